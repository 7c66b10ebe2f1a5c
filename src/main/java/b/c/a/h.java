/*
 * Exposes three layout resource ids of R as constants of this class.
 */
package b.c.a;

public final class h
{
	public static final int activity_main_chat = R.layout.activity_main_chat;
	public static final int activity_room_chat = R.layout.activity_room_chat;
	public static final int item_auto_complete = R.layout.item_auto_complete;
}

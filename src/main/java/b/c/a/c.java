/*
 * Exposes two color resource ids of R as constants of this class.
 */
package b.c.a;

public final class c
{
	public static final int text_grey_800_color = R.color.text_grey_800_color;
	public static final int red = R.color.red;
}

/*
 * Exposes string resource ids of R as constants; the dialogs and toasts of y take ids such as
 * these.
 */
package b.c.a;

public final class j
{
	/**
	 * y.c shows this as the title of every dialog it builds.
	 */
	public static final int app_name = R.string.app_name;
	public static final int chat = R.string.chat;
	public static final int server_error = R.string.server_error;
	public static final int error_no_network = R.string.error_no_network;
	public static final int chat_must_update = R.string.chat_must_update;
	public static final int chat_no_need_update = R.string.chat_no_need_update;
	/**
	 * y.c uses this as the label of its dialog's only button, the one that sends the handler its
	 * message.
	 */
	public static final int btnOK = R.string.btnOK;
	public static final int later = R.string.later;
	public static final int again = R.string.again;
	public static final int you_are_must_login = R.string.you_are_must_login;
	public static final int chat_user_disconnect = R.string.chat_user_disconnect;
	public static final int chat_disconnect = R.string.chat_disconnect;
	public static final int chat_ask_exit = R.string.chat_ask_exit;
	public static final int chat_connected = R.string.chat_connected;
	public static final int limited_chat_a_day = R.string.limited_chat_a_day;
}

/*
 * Exposes view ids of R as constants. Each constant holds the same int as the R.id field it
 * copies, so either one finds the same view. The ids cover three online labels with three progress
 * bars, a header title and back image, four list choices, and the chat screen's input, send,
 * record, exit, translate, countdown and waiting views with its message list.
 */
package b.c.a;

public final class f
{
	/**
	 * Labels and progress bars share the suffixes L1 to L3, one pair for each suffix.
	 */
	public static final int tvOnlineL1 = R.id.tvOnlineL1;
	public static final int tvOnlineL2 = R.id.tvOnlineL2;
	public static final int tvOnlineL3 = R.id.tvOnlineL3;
	public static final int progressBarOnlineL1 = R.id.progressBarOnlineL1;
	public static final int progressBarOnlineL2 = R.id.progressBarOnlineL2;
	public static final int progressBarOnlineL3 = R.id.progressBarOnlineL3;
	public static final int tv_title_header = R.id.tv_title_header;
	public static final int img_back_header = R.id.img_back_header;
	public static final int beginer = R.id.beginer;
	public static final int intermediate = R.id.intermediate;
	public static final int advanced = R.id.advanced;
	public static final int history = R.id.history;
	public static final int text1 = R.id.text1;
	public static final int im_translate_popup = R.id.im_translate_popup;
	public static final int btnExit = R.id.btnExit;
	public static final int btnSend = R.id.btnSend;
	public static final int tv_second = R.id.tv_second;
	public static final int btnRecord = R.id.btnRecord;
	public static final int inputMsg = R.id.inputMsg;
	public static final int list_view_messages = R.id.list_view_messages;
	public static final int ln_waitting = R.id.ln_waitting;
	public static final int coundonwn_timmer = R.id.coundonwn_timmer;
}

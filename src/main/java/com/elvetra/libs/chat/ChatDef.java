package com.elvetra.libs.chat;

public class ChatDef
{
	/** The level that the home screen sends, the filter returns and the room reads. */
	public static final String EXTRA_NAME_LEVEL = "level";
	/**
	 * Values carried under EXTRA_NAME_LEVEL, as ints.
	 */
	public static final int CHAT_LEVEL_BEGINNER = 1;
	public static final int CHAT_LEVEL_INTERMEDIATE = 2;
	/** A typed message that starts with this is sent as a report. */
	public static final String PREFIX_REPORT_COMMAND = "/report ";
}

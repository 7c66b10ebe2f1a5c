package com.elvetra.libs.chat;

public class MessageChat
{
	public static final int TYPE_TEXT = 0;
	/** A file received from the partner; the content is its path. */
	public static final int TYPE_FILE = 2;
	/** The user's own voice recording; the content is its path. */
	public static final int TYPE_RECORD = 3;

	private String fromName;
	private String content;
	private boolean self;
	private long date;
	private int type;

	/**
	 * A text message, of type TYPE_TEXT.
	 */
	public MessageChat(String fromName, String content, boolean self, long date)
	{
		this(fromName, content, self, date, TYPE_TEXT);
	}

	/**
	 * type should be one of the TYPE_ values. For TYPE_FILE and TYPE_RECORD, content is a path,
	 * not text.
	 */
	public MessageChat(String fromName, String content, boolean self, long date, int type)
	{
		this.fromName = fromName;
		this.content = content;
		this.self = self;
		this.date = date;
		this.type = type;
	}

	public String getFromName()
	{
		return fromName;
	}

	public void setFromName(String fromName)
	{
		this.fromName = fromName;
	}

	public String getContent()
	{
		return content;
	}

	public boolean getSelf()
	{
		return self;
	}

	public void setSelf(boolean self)
	{
		this.self = self;
	}

	public int getType()
	{
		return type;
	}
}

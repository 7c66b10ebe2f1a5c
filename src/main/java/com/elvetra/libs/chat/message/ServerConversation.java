package com.elvetra.libs.chat.message;

/** 150: a message of the pair; session_id is the sender's. */
public class ServerConversation
{
	/**
	 * The sender's session id, which tells whose message this is.
	 */
	public String session_id;
	public String message_content;
	public long date;
}

/*
 * Chat message body: session id, text and time, written by Gson under these names.
 */
package com.elvetra.libs.chat.message;

public class Converstation
{
	public String session_id;
	public String message_content;
	public long date;

	public Converstation(String session_id, String message_content, long date)
	{
		this.session_id = session_id;
		this.message_content = message_content;
		this.date = date;
	}
}

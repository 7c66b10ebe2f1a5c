/*
 * Carries the session id a client sends when it reconnects.
 */
package com.elvetra.libs.chat.message;

public class ClientReconnect
{
	public String session_id;

	public ClientReconnect(String session_id)
	{
		this.session_id = session_id;
	}
}

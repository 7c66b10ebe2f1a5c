package com.elvetra.libs.chat.message;

/** 145: the session id after a reconnect. */
public class ServerReconnect
{
	/**
	 * Replaces the old session id; a later reconnect sends this one.
	 */
	public String new_session;
}

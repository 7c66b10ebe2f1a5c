package com.elvetra.libs.chat.message;

/** 130: waiting for a partner under this session id. */
public class ServerWaiting
{
	/**
	 * Kept so that a ClientReconnect can resume this session.
	 */
	public String session_id;
}

package com.elvetra.libs.chat.message;

import com.elvetra.libs.chat.entry.Profile;

/** 140: a partner was found. */
public class ServerStart
{
	/**
	 * Read by Gson from the "op_profile" field.
	 */
	public Profile op_profile;
}

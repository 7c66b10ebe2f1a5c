/*
 * Logs a message at debug level with a, and at error level with b.
 */
package com.elvetra.libs.common;

import android.util.Log;

public class n
{
	public static void a(String tag, String msg)
	{
		Log.d(tag, msg);
	}

	public static void b(String tag, String msg)
	{
		Log.e(tag, msg);
	}
}

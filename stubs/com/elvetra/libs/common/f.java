package com.elvetra.libs.common;

import android.content.Context;

/**
 * Stand-in for the ad service, which is not rebuilt here: the interstitial only logs that it was
 * asked for.
 */
public class f
{
	public static void c(Context context)
	{
		n.a("f", "interstitial ad asked for");
	}
}

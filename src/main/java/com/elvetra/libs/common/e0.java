package com.elvetra.libs.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import b.c.a.n.e;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class e0
{
	/** Whether a network is connected. */
	public static boolean T(Context context)
	{
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// The active network info is null when no network is active.
		return info != null && info.isConnected();
	}

	/** Opens the store page of pkg. */
	public static void L(Context context, String pkg)
	{
		// When no app handles market: links, start only logs the failure.
		start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
	}

	/** The age in whole years of a "dd/MM/yyyy" birthday, 0 when blank or unreadable. */
	public static int f(String birthday)
	{
		try
		{
			Calendar born = Calendar.getInstance();
			born.setTime(new SimpleDateFormat("dd/MM/yyyy", Locale.US).parse(birthday));
			Calendar now = Calendar.getInstance();
			int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
			// Month and day packed as month*100 + day, with months counted from 0, so March 5 is
			// 205. Before this year's birthday, one year less.
			if (now.get(Calendar.MONTH) * 100 + now.get(Calendar.DATE)
					< born.get(Calendar.MONTH) * 100 + born.get(Calendar.DATE))
			{
				age--;
			}
			return age;
		}
		catch (Exception e)
		{
			// A null birthday also lands here.
			return 0;
		}
	}

	/** The device's language code. */
	public static String y()
	{
		return Locale.getDefault().getLanguage();
	}

	/** Applies the chosen app language, the device's when none is chosen, to the screen. */
	public static void h(Activity activity)
	{
		String language = e.g(activity);
		Resources res = activity.getResources();
		Configuration config = res.getConfiguration();
		// The empty string means no language was chosen.
		config.setLocale(new Locale(language.equals("") ? y() : language));
		// Only resources loaded after this use the new locale, so call it before views are
		// inflated.
		res.updateConfiguration(config, res.getDisplayMetrics());
	}

	/** Hands text to the device's translator. */
	public static void M(String text, Context context)
	{
		start(context, new Intent(Intent.ACTION_TRANSLATE).putExtra(Intent.EXTRA_TEXT, text));
	}

	static void start(Context context, Intent intent)
	{
		try
		{
			// A missing handler app throws; it is logged here and not raised.
			context.startActivity(intent);
		}
		catch (Exception ex)
		{
			n.b("e0", ex.toString());
		}
	}
}

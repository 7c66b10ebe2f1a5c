package b.c.a.n;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's stored settings.
 */
public class e
{
	static SharedPreferences p(Context context)
	{
		return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	/** The chosen app language, "" unless set. */
	public static String g(Context context)
	{
		return p(context).getString("language", "");
	}

	/** The chats started today. */
	public static int j(Context context)
	{
		return p(context).getInt("chat_count", 0);
	}

	/**
	 * Adds n to the stored count. It does not check the day; only r resets the count.
	 */
	public static void q(Context context, int n)
	{
		p(context).edit().putInt("chat_count", j(context) + n).apply();
	}

	/** Starts the count again when the stored day is not today. */
	public static void r(Context context)
	{
		// Locale.US keeps the digits the same whatever the device locale, so stored days compare
		// equal. The day follows the device's time zone.
		String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
		// With no day stored yet, this also resets the count.
		if (!today.equals(p(context).getString("chat_day", "")))
		{
			p(context).edit().putString("chat_day", today).putInt("chat_count", 0).apply();
		}
	}

	/** Whether the app is purchased; no billing runs here, so unpaid unless set. */
	public static boolean w(Context context)
	{
		return p(context).getBoolean("purchased", false);
	}

	/** Whether ads are on. */
	public static boolean t(Context context)
	{
		return p(context).getBoolean("ads", true);
	}
}

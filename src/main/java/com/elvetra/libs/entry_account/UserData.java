/*
 * Stores the signed-in user as one JSON string in the "account" preferences. isLogin only checks
 * that the key exists. getUserData returns null when nothing is stored, because Gson parses a null
 * string to null.
 */
package com.elvetra.libs.entry_account;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * The signed-in user, stored by the sign-in screen.
 */
public class UserData
{
	public String userId;
	public String userName;
	public String fullname;
	/** "dd/MM/yyyy" */
	public String birthday;
	public int gender;
	public int star;

	static SharedPreferences p(Context context)
	{
		return context.getSharedPreferences("account", Context.MODE_PRIVATE);
	}

	public static boolean isLogin(Context context)
	{
		return p(context).contains("user");
	}

	public static UserData getUserData(Context context)
	{
		return new Gson().fromJson(p(context).getString("user", null), UserData.class);
	}

	public void save(Context context)
	{
		p(context).edit().putString("user", new Gson().toJson(this)).apply();
	}
}

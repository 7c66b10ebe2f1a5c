/*
 * Keeps the chat server URL, session id, chat start time and past partners in the "chat"
 * preferences file. Every instance reads and writes that same file, so separate instances see each
 * other's values. Writes use apply, so a read right after a write already returns the new value.
 */
package com.elvetra.libs.chat;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvetra.libs.chat.entry.Profile;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The chat's stored values: one preferences file, whatever the context.
 */
public class UtilRefs
{
	private final SharedPreferences prefs;

	public UtilRefs(Context context)
	{
		prefs = context.getSharedPreferences("chat", Context.MODE_PRIVATE);
	}

	public void setServerChatURL(String url)
	{
		prefs.edit().putString("server", url).apply();
	}

	public String getServerChatURL()
	{
		return prefs.getString("server", null);
	}

	public void storeSessionId(String id)
	{
		prefs.edit().putString("session", id).apply();
	}

	public String getSessionId()
	{
		return prefs.getString("session", null);
	}

	public void setStartTimeChat(long time)
	{
		prefs.edit().putLong("start", time).apply();
	}

	public long getStartTimeChat()
	{
		return prefs.getLong("start", 0);
	}

	/** Past partners, newest first. */
	public List<Profile> getProfilePartners()
	{
		// Empty storage parses "[]" into an empty list that storeProfilePartner can add to.
		return new Gson().fromJson(prefs.getString("partners", "[]"),
				new TypeToken<List<Profile>>() {}.getType());
	}

	public void storeProfilePartner(Profile profile)
	{
		List<Profile> list = getProfilePartners();
		// Index 0 puts the newest partner first; the same partner stored twice appears twice.
		list.add(0, profile);
		prefs.edit().putString("partners", new Gson().toJson(list)).apply();
	}
}

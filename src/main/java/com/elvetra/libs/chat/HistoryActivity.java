/*
 * Lists the stored past partners in the order UtilRefs returns them, one row each, such as "Anna
 * (level 2)".
 */
package com.elvetra.libs.chat;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elvetra.libs.chat.entry.Profile;

import java.util.ArrayList;
import java.util.List;

/**
 * The past partners, newest first.
 */
public class HistoryActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		List<String> rows = new ArrayList<String>();
		// Read once at creation; partners stored later appear only when the screen is opened
		// again.
		for (Profile partner : new UtilRefs(this).getProfilePartners())
		{
			rows.add(partner.profile_name + " (level " + partner.profile_level + ")");
		}
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		setContentView(list);
	}
}

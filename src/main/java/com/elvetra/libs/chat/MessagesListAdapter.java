/*
 * Adapts a message list to one TextView per row, reading the caller's list directly, so changes to
 * that list show only after notifyDataSetChanged.
 */
package com.elvetra.libs.chat;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Shows each message's sender and content; the user's own stand on the right.
 */
public class MessagesListAdapter extends BaseAdapter
{
	private final Context context;
	private final List<MessageChat> messages;

	public MessagesListAdapter(Context context, List<MessageChat> messages)
	{
		this.context = context;
		this.messages = messages;
	}

	@Override
	public int getCount()
	{
		return messages.size();
	}

	@Override
	public Object getItem(int position)
	{
		return messages.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A recycled TextView is reused, so padding, text, gravity and color are all set again on
		// each call instead of being kept from the row's last message.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		MessageChat message = messages.get(position);
		view.setPadding(20, 10, 20, 10);
		// The type is not read here, so file and record messages show their path as text.
		view.setText(message.getFromName() + ": " + message.getContent());
		view.setGravity(message.getSelf() ? Gravity.END : Gravity.START);
		// ARGB colors: blue for the user's own messages, near-black for the partner's.
		view.setTextColor(message.getSelf() ? 0xFF1565C0 : 0xFF212121);
		return view;
	}
}

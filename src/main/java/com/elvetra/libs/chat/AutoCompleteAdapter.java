/*
 * Filters a fixed word list by case-insensitive prefix, puts the matches in place of the adapter's
 * items, and then tells a handler how many matched. The shown items change only in publishResults;
 * words itself is never modified.
 */
package com.elvetra.libs.chat;

import android.content.Context;
import android.os.Handler;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggests the words that start with the typed text, ignoring case; after each filtering the
 * handler gets the number of suggestions.
 */
public class AutoCompleteAdapter extends ArrayAdapter<String>
{
	private final List<String> words;
	private final Handler handler;

	public AutoCompleteAdapter(Context context, int layout, int textViewId, List<String> words,
			Handler handler)
	{
		// The shown items start as a separate empty list, not as words, so nothing is suggested
		// before the first filtering.
		super(context, layout, textViewId, new ArrayList<String>());
		this.words = words;
		this.handler = handler;
		setNotifyOnChange(false);
	}

	@Override
	public Filter getFilter()
	{
		return new Filter()
			{
				@Override
				protected FilterResults performFiltering(CharSequence typed)
				{
					List<String> found = new ArrayList<String>();
					// Null text matches nothing and empties the list; "ca" matches "Cat" and
					// "cart" but not "scan".
					String prefix = typed == null ? null : typed.toString().toLowerCase();
					for (String word : words)
					{
						if (prefix != null && word.toLowerCase().startsWith(prefix))
						{
							found.add(word);
						}
					}
					FilterResults results = new FilterResults();
					results.values = found;
					results.count = found.size();
					return results;
				}

				@Override
				@SuppressWarnings("unchecked")
				protected void publishResults(CharSequence typed, FilterResults results)
				{
					clear();
					addAll((List<String>) results.values);
					// what is 0 and obj is the match count boxed as an Integer, 0 when nothing
					// matched.
					handler.sendMessage(handler.obtainMessage(0, results.count));
				}
			};
	}
}

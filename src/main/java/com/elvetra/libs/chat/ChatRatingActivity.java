/*
 * Shows five numbered buttons in a row; pressing one finishes with that number as the result code,
 * so the caller reads the rating from resultCode and gets no intent data.
 */
package com.elvetra.libs.chat;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Rates the partner from 1 to 5; the rating is the result code, and back gives RESULT_CANCELED.
 */
public class ChatRatingActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		TextView title = new TextView(this);
		title.setText("Rate your partner");
		layout.addView(title);
		for (int k = 1; k <= 5; k++)
		{
			// Each pass needs its own final copy for the listener to capture, since k changes.
			final int rating = k;
			Button button = new Button(this);
			button.setText(String.valueOf(k));
			button.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Codes 1 to 5 differ from RESULT_OK (-1) and RESULT_CANCELED (0), so a
						// rating is never read as either.
						setResult(rating);
						finish();
					}
				});
			layout.addView(button);
		}
		setContentView(layout);
	}
}

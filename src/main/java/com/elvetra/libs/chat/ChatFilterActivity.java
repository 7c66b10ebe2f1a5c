/*
 * Builds its screen in code: a gender radio group, two age pickers and a Find button that finishes
 * with RESULT_OK. The result intent first copies every extra of the starting intent, so the level
 * given by the caller comes back unchanged, and then adds gender, age_min and age_max. Gender is
 * the checked button's id minus one, so the ids set in onCreate and the subtraction in onClick
 * must change together.
 */
package com.elvetra.libs.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

/**
 * Picks the partner's gender and age range; Find returns them with the level it was given.
 */
public class ChatFilterActivity extends Activity
{
	RadioGroup gender;
	NumberPicker ageMin;
	NumberPicker ageMax;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		gender = new RadioGroup(this);
		String[] genders = { "Male", "Female", "Any" };
		for (int k = 0; k < genders.length; k++)
		{
			// The button's id is the gender + 1: male 0, female 1, any 2.
			RadioButton button = new RadioButton(this);
			button.setId(k + 1);
			button.setText(genders[k]);
			gender.addView(button);
		}
		// Checks id 3, the Any button, so gender is 2 unless the user picks another.
		gender.check(3);
		layout.addView(gender);
		// Both pickers run from 1 to 100 and start at its two ends, so an untouched result asks
		// for ages 1 to 100.
		ageMin = addPicker(layout, "Age from", 1);
		ageMax = addPicker(layout, "to", 100);
		Button find = new Button(this);
		find.setText("Find");
		find.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Checked id 1 gives gender 0, id 3 gives 2.
					setResult(RESULT_OK, new Intent().putExtras(getIntent())
							.putExtra("gender", gender.getCheckedRadioButtonId() - 1)
							.putExtra("age_min", ageMin.getValue())
							.putExtra("age_max", ageMax.getValue()));
					finish();
				}
			});
		layout.addView(find);
		setContentView(layout);
	}

	private NumberPicker addPicker(LinearLayout layout, String label, int value)
	{
		TextView text = new TextView(this);
		text.setText(label);
		layout.addView(text);
		NumberPicker picker = new NumberPicker(this);
		// The range is set before the value because NumberPicker clamps setValue to its current
		// range; with the default maximum still in place, 100 would be clamped.
		picker.setMinValue(1);
		picker.setMaxValue(100);
		picker.setValue(value);
		layout.addView(picker);
		return picker;
	}
}

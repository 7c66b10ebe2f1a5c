/*
 * Shows a dialog with the given text in an editable field. Translate hands whatever the field
 * holds at that moment, edits included, to e0.M.
 */
package com.elvetra.libs.translate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.elvetra.libs.common.e0;

/**
 * The translate popup.
 */
public class p
{
	public static void b(final Context context, String text)
	{
		final EditText field = new EditText(context);
		field.setText(text);
		new AlertDialog.Builder(context).setView(field)
				.setPositiveButton("Translate", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							e0.M(field.getText().toString(), context);
						}
					}).show();
	}
}

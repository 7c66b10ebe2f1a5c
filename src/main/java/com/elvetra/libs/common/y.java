package com.elvetra.libs.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.Toast;

import b.c.a.j;

public class y
{
	/**
	 * res is a string resource id.
	 */
	public static void a(int res, Context context)
	{
		Toast.makeText(context, res, Toast.LENGTH_SHORT).show();
	}

	/**
	 * A dialog that only its OK button closes; OK sends the handler an empty message.
	 */
	public static void c(int res, Context context, final Handler handler)
	{
		new AlertDialog.Builder(context).setTitle(j.app_name).setMessage(res).setCancelable(false)
				.setPositiveButton(j.btnOK, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// The dialog closes on its own after this.
							handler.sendEmptyMessage(0);
						}
					}).show();
	}
}

/*
 * Robolectric run that starts the app's launcher activity with Env.server() called, waits for the
 * first load to end or a dialog to appear, then records the result. print walks the visible view
 * tree depth-first, first for the screen and then for the latest dialog if it is still showing;
 * the decor view is then drawn into a bitmap of its own size.
 */
package com.elvetra.libs.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: Robolectric is the host here. Opens the launcher activity as the launcher does, with
 * the chat server stand-in running, prints the texts that the screen shows and writes
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start
{
	@Test
	public void start() throws Exception
	{
		Env.server();
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class comes from the launch intent, so the activity started is whichever one the
		// manifest marks as the launcher.
		Activity home = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class), launch).setup().get();
		// A hidden level-1 progress bar marks the counts as loaded; a dialog covers loads stopped
		// by an alert.
		Env.until(() -> home.findViewById(b.c.a.f.progressBarOnlineL1).getVisibility() != View.VISIBLE
				|| ShadowDialog.getLatestDialog() != null);
		View screen = home.getWindow().getDecorView();
		print(screen);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
		{
			print(dialog.getWindow().getDecorView());
		}
		// NATIVE graphics mode lets draw put real pixels into this bitmap.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and FileOutputStream fails if the target
		// folder does not exist there.
		try (FileOutputStream png = new FileOutputStream("target/start.png"))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
	}

	static void print(View view)
	{
		// An invisible or gone view is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE)
		{
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
		{
			System.out.println("screen: " + ((TextView) view).getText());
		}
		// The instanceof check in the condition makes the loop run zero times for a plain view.
		for (int k = 0; view instanceof ViewGroup && k < ((ViewGroup) view).getChildCount(); k++)
		{
			print(((ViewGroup) view).getChildAt(k));
		}
	}
}

package com.elvetra.libs.common;

import android.content.Context;

import java.io.File;

public class h0
{
	/** The file name in a folder of the app's files dir, null when the folder cannot be made. */
	public static File b(Context context, String folder, String name)
	{
		File dir = new File(context.getFilesDir(), folder);
		// An existing folder is used as it is.
		if (!dir.isDirectory() && !dir.mkdirs())
		{
			return null;
		}
		return new File(dir, name);
	}
}

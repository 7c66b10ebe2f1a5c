/*
 * Records the microphone as AMR narrowband audio in a 3GP file under the app's "chat" folder and
 * measures how long it ran. startRecord must come before stopRecord, getSecond and getFileSave,
 * which use the recorder, times and file it sets. Failures while starting or stopping are only
 * logged.
 */
package com.elvetra.libs.chat;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;

import com.elvetra.libs.common.h0;
import com.elvetra.libs.common.n;

import java.io.File;

/**
 * Records the microphone into a file of the app's "chat" folder.
 */
public class Recorder
{
	/** The shortest recording that is kept, in seconds. */
	public static final int TIME_RECORD = 1;

	private final Context context;
	private final String name;
	private MediaRecorder recorder;
	private File file;
	private long start;
	private long stop;

	public Recorder(Context context, String name)
	{
		this.context = context;
		this.name = name;
	}

	public void startRecord()
	{
		// The name plus the current millis keeps file names apart, e.g. record_Tom12345.3gp.
		file = h0.b(context, "chat", "record_" + name + System.currentTimeMillis() + ".3gp");
		// elapsedRealtime does not jump when the wall clock is changed, so the duration stays
		// right.
		start = SystemClock.elapsedRealtime();
		try
		{
			// MediaRecorder needs this order: source, format, encoder, file, prepare, start;
			// another order throws and is only logged.
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(file.getAbsolutePath());
			recorder.prepare();
			recorder.start();
		}
		catch (Exception e)
		{
			n.b("Recorder", e.toString());
		}
	}

	public void stopRecord()
	{
		// The stop time is taken even when stopping throws.
		stop = SystemClock.elapsedRealtime();
		try
		{
			recorder.stop();
			recorder.release();
		}
		catch (Exception e)
		{
			n.b("Recorder", e.toString());
		}
	}

	/** The seconds between start and stop. */
	public int getSecond()
	{
		// Integer division truncates: 1999 ms gives 1 and 999 ms gives 0, which is below
		// TIME_RECORD.
		return (int) ((stop - start) / 1000);
	}

	public String getFileSave()
	{
		return file.getAbsolutePath();
	}

	public static void deleteRecord(String path)
	{
		new File(path).delete();
	}
}

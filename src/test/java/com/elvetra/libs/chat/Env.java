/*
 * Sets up the chat tests: starts the chat server once, captures what it prints, signs in a fixed
 * user, opens a room at a chosen level and supplies a second client as the partner. until runs the
 * main looper so posted work gets delivered, and it fails the test when its condition isn't met in
 * time. Partner records every frame and keeps the session id from waiting and reconnect frames.
 */
package com.elvetra.libs.chat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import chatserver.ChatServer;

import com.codebutler.android_websockets.f;
import com.codebutler.android_websockets.g;
import com.elvetra.libs.chat.entry.Condition;
import com.elvetra.libs.chat.entry.Profile;
import com.elvetra.libs.chat.message.ClientReconnect;
import com.elvetra.libs.chat.message.ClientRegister;
import com.elvetra.libs.chat.message.MessageServer;
import com.elvetra.libs.chat.message.ServerReconnect;
import com.elvetra.libs.chat.message.ServerWaiting;
import com.elvetra.libs.entry_account.UserData;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The tests' and the start's shared part: the server stand-in, the looper, a user, a partner. */
class Env
{
	static final String WS = "ws://chat.app.example:8025/";

	/** Starts the stand-in once per JVM (each sandbox loads this class again) and keeps what it prints. */
	static void server() throws Exception
	{
		// The marker sits in System properties because a static field would reset with each
		// reloaded copy of this class.
		if (System.getProperties().get("chat.printed") == null)
		{
			final PrintStream console = System.out;
			ByteArrayOutputStream printed = new ByteArrayOutputStream();
			System.getProperties().put("chat.printed", printed);
			// Only println(String) is echoed; print and the other println overloads reach the
			// buffer alone.
			System.setOut(new PrintStream(printed, true)
				{
					@Override
					public void println(String line)
					{
						console.println(line);
						super.println(line);
					}
				});
			ChatServer.launch();
		}
	}

	static String printed()
	{
		return System.getProperties().get("chat.printed").toString();
	}

	/** Runs the main looper until done holds. */
	static void until(BooleanSupplier done)
	{
		// At most 400 passes of 25 ms each, about 10 seconds plus run time, before the assert
		// fails.
		for (int k = 0; k < 400 && !done.getAsBoolean(); k++)
		{
			// Runs the tasks already posted to the main looper, such as handler messages from
			// background work.
			shadowOf(Looper.getMainLooper()).idle();
			LockSupport.parkNanos(25000000);
		}
		assertTrue(done.getAsBoolean());
	}

	static String alert()
	{
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static void click(int button)
	{
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static UserData signIn()
	{
		UserData user = new UserData();
		user.userId = "42";
		user.userName = user.fullname = "Tom";
		user.birthday = "01/01/2000";
		user.save(RuntimeEnvironment.getApplication());
		return user;
	}

	/** A signed-in user's room at a level that no other test uses, so that it pairs only with its own partner. */
	static RoomChatActivity room(int level) throws Exception
	{
		server();
		signIn();
		new UtilRefs(RuntimeEnvironment.getApplication()).setServerChatURL(WS);
		// setup runs create, start and resume, so the room is live when returned; the level goes
		// in the extra the room reads.
		return Robolectric.buildActivity(RoomChatActivity.class,
				new Intent().putExtra(ChatDef.EXTRA_NAME_LEVEL, level)).setup().get();
	}

	/** The other user of a room: a plain client of the protocol. */
	static class Partner implements f
	{
		/**
		 * Copy-on-write lets has iterate while callbacks add, without
		 * ConcurrentModificationException.
		 */
		final List<String> got = new CopyOnWriteArrayList<String>();
		final g ws = new g(URI.create(WS), this, null);
		final int level;
		String session;

		Partner(int level)
		{
			this.level = level;
			ws.o();
		}

		boolean has(String text)
		{
			for (String message : got)
			{
				if (message.contains(text))
				{
					return true;
				}
			}
			return false;
		}

		public void onConnect()
		{
			Condition condition = new Condition();
			condition.setCondition_gender(2);
			condition.setCondition_age_max(100);
			// With no session yet, the frame is a 110 register with gender 2, the filter's any,
			// ages 0 to 100 and a profile at this level; once a 130 or 145 has set session, a 115
			// reconnect is built instead.
			ws.y(session == null ? new MessageServer(110, new ClientRegister(condition,
					new Profile(0, level, 1, 30, 0, "", "Anna", 7, "en"), "p")).toJsonString()
					: new MessageServer(115, new ClientReconnect(session)).toJsonString());
		}

		public void onMessage(String message)
		{
			got.add(message);
			MessageServer frame = MessageServer.getFromJson(message);
			// 130 carries the id as session_id and 145 as new_session; the latest one wins.
			if (frame.type == 130)
			{
				session = ((ServerWaiting) frame.getMessage()).session_id;
			}
			if (frame.type == 145)
			{
				session = ((ServerReconnect) frame.getMessage()).new_session;
			}
		}

		public void onMessage(byte[] data)
		{
			got.add(RoomChatActivity.bytesToHex(data));
		}

		public void onError(Exception error)
		{
			// Errors and closes are recorded as the plain words "error" and "closed", so has can
			// check them, though any frame holding those words also matches.
			got.add("error");
		}

		public void onDisconnect(int code, String reason)
		{
			got.add("closed");
		}
	}
}

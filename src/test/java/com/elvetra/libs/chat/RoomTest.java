/*
 * Robolectric tests of RoomChatActivity connected to ChatServer: waiting, pairing with an
 * Env.Partner, messages, reports, drops and reconnects, exit and rating, the daily limit, files,
 * voice recordings, phrase suggestions and translation. pair calls Env.room for a level and then
 * adds a partner at that level, waiting until the room leaves its waiting state. Each test uses
 * its own level because ChatServer pairs any open, unpaired user of the same level whose condition
 * fits, and a user left waiting by another test could otherwise be taken as the partner. Checks
 * read the room's list, views and dialogs, and the frames the partner received.
 */
package com.elvetra.libs.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import b.c.a.f;
import b.c.a.j;
import b.c.a.n.e;

import com.elvetra.libs.chat.entry.Condition;
import com.elvetra.libs.chat.message.Converstation;
import com.elvetra.libs.chat.message.MessageServer;
import com.elvetra.libs.chat.message.Other;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.java_websocket.framing.CloseFrame;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class RoomTest
{
	final Context app = RuntimeEnvironment.getApplication();
	RoomChatActivity room;
	Env.Partner partner;

	void pair(int level) throws Exception
	{
		room = Env.room(level);
		partner(level);
	}

	void partner(int level)
	{
		partner = new Env.Partner(level);
		// Pairing is expected to hide lnWaitting and enable btnSend after ChatServer sends 140 to
		// both sides.
		Env.until(() -> room.lnWaitting.getVisibility() == View.GONE && room.btnSend.isEnabled());
	}

	void send(String text)
	{
		room.inputMsg.setText(text);
		room.btnSend.performClick();
	}

	/**
	 * A linear search of the room's messages for one with exactly this sender name and content.
	 */
	boolean shows(String from, String content)
	{
		for (MessageChat message : room.listMessages)
		{
			if (from.equals(message.getFromName()) && content.equals(message.getContent()))
			{
				return true;
			}
		}
		return false;
	}

	@Test
	public void waitsThenPairsAndExchangesMessages() throws Exception
	{
		room = Env.room(4);
		// With no partner, 3 idle seconds on the main looper must show 00:03 and keep sending
		// disabled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("00:03", room.tvCountdown.getText().toString());
		assertFalse(room.btnSend.isEnabled());
		partner(4);
		// ChatServer passes the room's profile to the partner as op_profile in the 140 frame,
		// where the name Tom is expected.
		assertTrue(partner.has("\"profile_name\":\"Tom\""));
		assertEquals(1, e.j(app));
		send(" ");
		send("hello");
		Env.until(() -> partner.has("hello") && shows("You", "hello"));
		assertTrue(shows("Tom", "hello"));
		// The blank message must not go out: after " " and "hello", the partner holds exactly one
		// type 150 frame, the server's echo of hello.
		assertEquals(1, partner.got.stream().filter(m -> m.contains("\"type\":150")).count());
		// ChatServer turns the partner's 120 frame into a 150 for both sides, and the room shows
		// it under the partner's name Anna.
		partner.ws.y(new MessageServer(MessageServer.TYPE_CLIENT_MESSAGE, new Converstation(partner.session, "hi Tom", 1)).toJsonString());
		Env.until(() -> shows("Anna", "hi Tom"));
	}

	@Test
	public void reportPrefixSendsAReport() throws Exception
	{
		pair(5);
		// Text that starts with PREFIX_REPORT_COMMAND is expected to go out as a report.
		// ChatServer prints it with its content and does not relay type 121, so the partner never
		// sees it.
		send(ChatDef.PREFIX_REPORT_COMMAND + "rude");
		Env.until(() -> Env.printed().contains("report {\"content\":\"rude\""));
		assertFalse(partner.has("rude"));
	}

	@Test
	public void partnerDropShowsALineUntilItComesBack() throws Exception
	{
		pair(6);
		// ChatServer answers this abnormal close with 170 to the room, because the closed socket
		// is still the partner's current one and the partner is paired.
		partner.ws.closeConnection(CloseFrame.ABNORMAL_CLOSE, "lost");
		Env.until(() -> room.tvAlert.getVisibility() == View.VISIBLE);
		assertEquals(app.getString(j.chat_user_disconnect), room.tvAlert.getText().toString());
		partner.ws.o();
		Env.until(() -> room.tvAlert.getVisibility() == View.GONE);
	}

	@Test
	public void lostSocketAsksToConnectAgain() throws Exception
	{
		pair(7);
		// Kept to prove that reconnecting gives a new session: ChatServer answers 115 with a fresh
		// UUID in 145 and, while the partner is open, sends 147 to both.
		String session = new UtilRefs(app).getSessionId();
		room.client.closeConnection(CloseFrame.ABNORMAL_CLOSE, "lost");
		Env.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(app.getString(j.chat_disconnect), Env.alert());
		Env.click(DialogInterface.BUTTON_POSITIVE);
		Env.until(() -> partner.has("\"type\":147") && room.btnSend.isEnabled());
		assertNotEquals(session, new UtilRefs(app).getSessionId());
		// Clears the recorded dialogs so the wait below sees only the second disconnect alert;
		// negative there must leave the room unable to send.
		ShadowAlertDialog.reset();
		room.client.closeConnection(CloseFrame.ABNORMAL_CLOSE, "lost");
		Env.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		Env.click(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(room.btnSend.isEnabled());
	}

	@Test
	public void closedSocketShowsTheReasonAndOkCloses() throws Exception
	{
		room = Env.room(8);
		Env.until(() -> room.client.u());
		room.client.q();
		Env.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// No partner joins this level; the alert must report 1000, the WebSocket normal-closure
		// code, unlike the 1006 abnormal closes used above.
		assertTrue(Env.alert().startsWith("Disconnected! Code: 1000"));
		Env.click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(room.isFinishing());
	}

	@Test
	public void exitAsksThenLeaves() throws Exception
	{
		pair(9);
		room.btnExit.performClick();
		assertEquals(app.getString(j.chat_ask_exit), Env.alert());
		Env.click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(room.isFinishing());
		// Leaving a paired room is expected to send 125, which makes ChatServer tell the partner
		// with 160.
		Env.until(() -> partner.has("\"type\":160"));
		// A room still waiting asks the same question on back. After onDestroy, its countdown text
		// must stay unchanged through 3 more seconds, so its timer stops with the screen.
		RoomChatActivity waiting = Env.room(10);
		waiting.onBackPressed();
		assertEquals(app.getString(j.chat_ask_exit), Env.alert());
		Env.click(DialogInterface.BUTTON_POSITIVE);
		String shown = waiting.tvCountdown.getText().toString();
		waiting.onDestroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(shown, waiting.tvCountdown.getText().toString());
	}

	@Test
	public void ratingLeavesPostsItAndCloses() throws Exception
	{
		pair(11);
		// Back in a paired room opens ChatRatingActivity first, and a canceled rating keeps the
		// room open.
		room.onBackPressed();
		Intent rate = shadowOf(room).getNextStartedActivity();
		assertEquals(ChatRatingActivity.class.getName(), rate.getComponent().getClassName());
		shadowOf(room).receiveResult(rate, Activity.RESULT_CANCELED, null);
		assertFalse(room.isFinishing());
		// A 125 from the partner makes ChatServer send 160 to the room, which must open the rating
		// screen again; peek waits for it without taking it off the queue.
		partner.ws.y(new MessageServer(125, new Other()).toJsonString());
		Env.until(() -> shadowOf(room).peekNextStartedActivity() != null);
		rate = shadowOf(room).getNextStartedActivity();
		ChatRatingActivity rating = Robolectric.buildActivity(ChatRatingActivity.class, rate).setup().get();
		ViewGroup stars = (ViewGroup) ((ViewGroup) rating.findViewById(android.R.id.content)).getChildAt(0);
		// The fifth child of the rating layout is expected to post rating=4, which ChatServer
		// prints from its form map; the room then finishes and its 125 gets 160 sent to the
		// partner.
		stars.getChildAt(4).performClick();
		shadowOf(room).receiveResult(rate, shadowOf(rating).getResultCode(), null);
		assertTrue(room.isFinishing());
		Env.until(() -> partner.has("\"type\":160") && Env.printed().contains("rating=4"));
	}

	@Test
	public void dailyLimitCountsTodaysChats() throws Exception
	{
		e.r(app);
		e.q(app, 21);
		room = Env.room(12);
		assertNull(room.client);
		// After e.r and e.q(app, 21), the room must open no client and show the limit alert naming
		// 20 chats.
		assertEquals(app.getString(j.limited_chat_a_day, 20), Env.alert());
		Condition condition = room.getCondition();
		// The condition must read level 12, gender 2, which ChatServer treats as any gender, and
		// ages 1 to 100.
		assertEquals("12 2 1 100", condition.condition_level + " " + condition.condition_gender + " "
				+ condition.condition_age_min + " " + condition.condition_age_max);
		e.q(app, -1);
		assertTrue(Env.room(13).client != null);
		// A different stored chat_day is expected to bring the count back to 0.
		app.getSharedPreferences("settings", 0).edit().putString("chat_day", "20000101").commit();
		e.r(app);
		assertEquals(0, e.j(app));
	}

	@Test
	public void filesGoBothWaysAndOpenInAPlayer() throws Exception
	{
		pair(14);
		// ChatServer relays 116, the binary frame and 117 to the room unchanged, and the room must
		// store the bytes as one file message.
		partner.ws.y(new MessageServer(116, new Other()).toJsonString());
		partner.ws.z(new byte[] { 1, 2, 3 });
		partner.ws.y(new MessageServer(117, new Other()).toJsonString());
		Env.until(() -> room.listMessages.size() == 1);
		MessageChat received = room.listMessages.get(0);
		assertEquals(MessageChat.TYPE_FILE, received.getType());
		File file = new File(received.getContent());
		// The file is expected under files/chat as receive_<session>_1.
		assertEquals(new File(app.getFilesDir(), "chat/receive_" + new UtilRefs(app).getSessionId() + "_1"), file);
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(file.toPath()));
		((ListView) room.findViewById(f.list_view_messages)).performItemClick(null, 1, 1);
		assertEquals("audio/*", shadowOf(room).getNextStartedActivity().getType());
		File sent = File.createTempFile("send", "");
		Files.write(sent.toPath(), new byte[] { 9, 8 });
		room.sendFile(sent.getPath());
		Env.until(() -> partner.has("\"type\":117"));
		// The partner must see 0908: the sent bytes 9 and 8 as two hex digits each, as bytesToHex
		// writes them.
		assertTrue(partner.has("0908"));
	}

	/**
	 * Presses btnRecord, moves the clock on by millis, releases, then runs the posted main-thread
	 * work so that the outcome is in listMessages before the caller checks.
	 */
	void hold(long millis)
	{
		room.btnRecord.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
		room.btnRecord.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void onlyLongRecordingsAreKept() throws Exception
	{
		room = Env.room(15);
		// 100 ms short of TIME_RECORD seconds must be dropped; 100 ms over must be kept as the
		// user's own TYPE_RECORD message.
		hold(Recorder.TIME_RECORD * 1000 - 100);
		assertEquals(0, room.listMessages.size());
		hold(Recorder.TIME_RECORD * 1000 + 100);
		MessageChat record = room.listMessages.get(0);
		assertTrue(record.getSelf() && record.getType() == MessageChat.TYPE_RECORD);
	}

	@Test
	public void typingOffersMatchingPhrases() throws Exception
	{
		room = Env.room(16);
		// The adapter appears only some time after opening, so it is awaited before typing.
		Env.until(() -> room.autoCompleteAdapter != null);
		room.inputMsg.setText("how");
		// "how" must give two phrases, the first "How old are you?", so the match ignores case;
		// "xyz" gives none.
		Env.until(() -> room.autoCompleteAdapter.getCount() == 2);
		assertEquals("How old are you?", room.autoCompleteAdapter.getItem(0));
		room.inputMsg.setText("xyz");
		Env.until(() -> room.autoCompleteAdapter.getCount() == 0);
	}

	@Test
	public void translateFollowsTheAppLanguage() throws Exception
	{
		// For en, the translate button is hidden. For vi, a click starts ACTION_TRANSLATE at once.
		// For fr, a click starts nothing, and only the positive button of the dialog that follows
		// does.
		String[] languages = { "en", "vi", "fr" };
		for (int k = 0; k < languages.length; k++)
		{
			// Written before each room opens, so that room sees the new language.
			app.getSharedPreferences("settings", 0).edit().putString("language", languages[k]).commit();
			room = Env.room(17 + k);
			View translate = room.findViewById(f.im_translate_popup);
			assertEquals(k == 0 ? View.GONE : View.VISIBLE, translate.getVisibility());
			translate.performClick();
			Intent started = shadowOf(room).getNextStartedActivity();
			assertEquals(k == 1 ? Intent.ACTION_TRANSLATE : null, started == null ? null : started.getAction());
		}
		Env.click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Intent.ACTION_TRANSLATE, shadowOf(room).getNextStartedActivity().getAction());
	}
}

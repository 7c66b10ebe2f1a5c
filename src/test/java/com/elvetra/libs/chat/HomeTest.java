/*
 * Robolectric tests of the home screen MainChatActivityRemove, with Env.server() called before
 * each test: online counts per level, update and no-network alerts, the sign-in gate, the filter
 * screen's result leading to RoomChatActivity, and the history list. open() builds the activity
 * and waits until loading has visibly ended. Most tests then click views and read the intents that
 * the activity's shadow recorded. Version limits travel as system properties that ChatServer reads
 * on each /v2/chat/online request, and the @After method clears them so that each test starts from
 * the server's defaults.
 */
package com.elvetra.libs.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import b.c.a.f;
import b.c.a.j;
import b.c.a.n.a_2;

import com.elvetra.libs.account.SignInActivity;
import com.elvetra.libs.chat.entry.Profile;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest
{
	final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Kept so that tests can pause and resume the same activity instance.
	 */
	ActivityController<MainChatActivityRemove> controller;
	MainChatActivityRemove home;

	@Before
	public void server() throws Exception
	{
		Env.server();
	}

	@After
	public void versions()
	{
		// Without this, a min of 4 set by one test would make every later test open with the
		// must-update alert.
		System.clearProperty("chat.version.min");
		System.clearProperty("chat.version.latest");
	}

	/**
	 * Runs setup() with the given intent, where null gives a plain start. It returns once the
	 * level-3 count has text or any alert dialog exists, since the online reply and the version or
	 * network alerts are the two ways that loading ends.
	 */
	void open(Intent intent)
	{
		controller = Robolectric.buildActivity(MainChatActivityRemove.class, intent).setup();
		home = controller.get();
		Env.until(() -> online(3).length() > 0 || ShadowAlertDialog.getLatestAlertDialog() != null);
	}

	String online(int level)
	{
		// The level picks the view by index level - 1, so only 1 to 3 are valid and any other
		// level throws ArrayIndexOutOfBoundsException; online(3) reads f.tvOnlineL3.
		return ((TextView) home.findViewById(new int[] { f.tvOnlineL1, f.tvOnlineL2, f.tvOnlineL3 }[level - 1]))
				.getText().toString();
	}

	void offline()
	{
		// The null active network stays set for the rest of the test, and the tests below expect
		// the screen to report it as error_no_network.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/**
	 * The package's launch intent must resolve to MainChatActivityRemove, and the counts must be
	 * fetched again on each resume.
	 */
	@Test
	public void launcherShowsOnlineCountsOnEachResume()
	{
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MainChatActivityRemove.class.getName(), launch.getComponent().getClassName());
		open(launch);
		assertEquals(View.INVISIBLE, home.findViewById(f.progressBarOnlineL3).getVisibility());
		// ChatServer puts its WebSocket address in data.server, and the screen is expected to
		// store it where UtilRefs reads it.
		assertEquals(Env.WS, new UtilRefs(app).getServerChatURL());
		// With the default versions (min 1, latest 3), no alert is expected.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		int before = Integer.parseInt(online(3));
		Env.Partner partner = new Env.Partner(3);
		Env.until(() -> partner.session != null);
		// ChatServer counts each open connection whose profile level is 3, so the new partner
		// should move the count from before to before + 1 (e.g. 0 to 1), and that new value
		// appears only after pause and resume fetch it again.
		controller.pause().resume();
		Env.until(() -> online(3).equals("" + (before + 1)));
		partner.ws.q();
	}

	@Test
	public void requiredUpdateOpensTheStoreOrCloses()
	{
		// ChatServer sets version status 1 when the sent version is below chat.version.min; with
		// 4, the test expects the app to fall below it and the must-update alert to show.
		System.setProperty("chat.version.min", "4");
		open(null);
		assertEquals(app.getString(j.chat_must_update), Env.alert());
		// The positive button must open the market details page for this package.
		Env.click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("market://details?id=" + app.getPackageName(),
				shadowOf(home).getNextStartedActivity().getDataString());
		// Shows the required-update dialog again so that its negative button can be checked; that
		// button must finish the activity.
		home.showUpdateAlert(true);
		Env.click(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(home.isFinishing());
	}

	@Test
	public void optionalUpdateShowsOncePerScreenAndLaterKeepsIt()
	{
		// A latest version of 4 with the default min of 1 is expected to give the optional
		// no_need_update alert instead.
		System.setProperty("chat.version.latest", "4");
		open(null);
		assertEquals(app.getString(j.chat_no_need_update), Env.alert());
		Env.click(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(home.isFinishing());
		controller.pause().resume();
		// Two log entries under the activity's tag are taken as the sign that the load after
		// resume has finished; only then does a dialog count of 1 show that the optional alert did
		// not appear a second time.
		Env.until(() -> ShadowLog.getLogsForTag(MainChatActivityRemove.TAG).size() == 2);
		assertEquals(1, ShadowAlertDialog.getShownDialogs().size());
	}

	@Test
	public void noNetworkShowsTheErrorAndOkCloses()
	{
		// Set before open so that the very first check already finds no network.
		offline();
		open(null);
		assertEquals(app.getString(j.error_no_network), Env.alert());
		Env.click(DialogInterface.BUTTON_POSITIVE);
		// Finishing is awaited rather than asserted at once, allowing the close to happen after
		// the click returns.
		Env.until(() -> home.isFinishing());
	}

	/**
	 * Drives the request task directly with an empty form against port 9 of the chat host.
	 * ChatServer listens only on 80, 443 and its WebSocket port, so the request fails and the
	 * handler must get a message whose obj is null.
	 */
	@Test
	public void failedRequestHandsNull()
	{
		// Starts as this, a value the handler never sends, so the wait below can tell a delivered
		// null apart from no reply yet.
		Object[] reply = { this };
		a_2 task = new a_2();
		task.g(new Handler(msg -> {
			reply[0] = msg.obj;
			return false;
		}));
		task.e(new ArrayList<NameValuePair>());
		task.c(1);
		task.h("http://chat.app.example:9/");
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		Env.until(() -> reply[0] != this);
		assertNull(reply[0]);
	}

	@Test
	public void signedOutLevelAsksToSignIn()
	{
		open(null);
		// Without Env.signIn(), a level button must ask for sign-in, and the positive button must
		// start SignInActivity.
		home.findViewById(f.beginer).performClick();
		assertEquals(app.getString(j.you_are_must_login), Env.alert());
		Env.click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(SignInActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	/** The filter screen that a signed-in user's level button opens. */
	ChatFilterActivity filter(int level)
	{
		// Signs in first, because a signed-out click only shows the sign-in alert.
		Env.signIn();
		open(null);
		home.findViewById(level).performClick();
		// getNextStartedActivity removes the filter intent from the shadow's queue, so later
		// checks see only activities started afterwards. Building the filter from that same intent
		// lets receiveResult find the request code that home used.
		return Robolectric.buildActivity(ChatFilterActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	@Test
	public void filterFindOpensTheRoomWithItsChoice()
	{
		ChatFilterActivity filter = filter(f.intermediate);
		filter.gender.check(2);
		filter.ageMin.setValue(20);
		filter.ageMax.setValue(30);
		ViewGroup form = (ViewGroup) filter.gender.getParent();
		// The last child of the form that holds the gender choice is taken as the find button.
		form.getChildAt(form.getChildCount() - 1).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
		shadowOf(home).receiveResult(filter.getIntent(), Activity.RESULT_OK, shadowOf(filter).getResultIntent());
		Intent room = shadowOf(home).getNextStartedActivity();
		assertEquals(RoomChatActivity.class.getName(), room.getComponent().getClassName());
		// The room intent must carry level 2 for the intermediate button, gender 1 for the option
		// checked as 2, and the ages 20 and 30 set on the two pickers.
		assertEquals("2 1 20 30", room.getIntExtra(ChatDef.EXTRA_NAME_LEVEL, 0) + " " + room.getIntExtra("gender", 0)
				+ " " + room.getIntExtra("age_min", 0) + " " + room.getIntExtra("age_max", 0));
	}

	/**
	 * Only RESULT_OK with the advanced-find request code may open a room; a back press from the
	 * filter and an unknown request code 4 start nothing.
	 */
	@Test
	public void onlyFindOfAFilterRequestOpensARoom()
	{
		ChatFilterActivity filter = filter(f.advanced);
		filter.onBackPressed();
		shadowOf(home).receiveResult(filter.getIntent(), shadowOf(filter).getResultCode(), null);
		home.onActivityResult(4, Activity.RESULT_OK, new Intent());
		assertNull(shadowOf(home).getNextStartedActivity());
		home.onActivityResult(MainChatActivityRemove.REQUEST_CODE_FIND_ADVANDCE, Activity.RESULT_OK, new Intent());
		assertEquals(RoomChatActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutTheFilterTheRoomOpensAtOnceButNeedsANetwork()
	{
		Env.signIn();
		// With needToAskInappPurchase false, the beginner button goes straight to the room; once
		// offline, the same click must only show a toast and start nothing.
		open(new Intent().putExtra("needToAskInappPurchase", false));
		home.findViewById(f.beginer).performClick();
		assertEquals(RoomChatActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		offline();
		home.findViewById(f.beginer).performClick();
		assertEquals(app.getString(j.error_no_network), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void historyListsPastPartnersNewestFirst()
	{
		UtilRefs refs = new UtilRefs(app);
		// Ann is stored before Bob, so newest-first puts Bob, as "Bob (level 2)", at position 0.
		refs.storeProfilePartner(new Profile(0, 1, 0, 20, 0, "", "Ann", 1, "en"));
		refs.storeProfilePartner(new Profile(0, 2, 0, 20, 0, "", "Bob", 2, "en"));
		open(null);
		home.findViewById(f.history).performClick();
		Intent history = shadowOf(home).getNextStartedActivity();
		Activity screen = Robolectric.buildActivity(HistoryActivity.class, history).setup().get();
		// The history screen's first content child is its ListView.
		ListView list = (ListView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("Bob (level 2)", list.getAdapter().getItem(0));
		assertEquals(2, list.getCount());
	}
}

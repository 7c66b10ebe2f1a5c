/*
 * Shows a chat menu with three level buttons and a history button, and fills in a per-level online
 * count fetched from a server. Each onResume re-reads the login state, then either starts the
 * online request or shows a no-network dialog that closes the screen. The request's handler writes
 * the counts, stores the returned server value through UtilRefs and may show an update alert,
 * while any failed reply shows an error dialog that finishes the activity. A level click needs
 * isLogin; it then either opens ChatFilterActivity for a result, which onActivityResult turns into
 * a RoomChatActivity launch, or opens the room directly.
 */
package com.elvetra.libs.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import b.c.a.f;
import b.c.a.h;
import b.c.a.j;
import b.c.a.n.a_2;
import b.c.a.n.e;

import com.elvetra.libs.account.SignInActivity;
import com.elvetra.libs.common.e0;
import com.elvetra.libs.common.n;
import com.elvetra.libs.common.y;
import com.elvetra.libs.entry_account.UserData;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MainChatActivityRemove extends Activity
{
	/**
	 * One request code per level, so onActivityResult accepts a filter result from any of the
	 * three levels.
	 */
	public static final int REQUEST_CODE_FIND_BEGINER = 1;
	public static final int REQUEST_CODE_FIND_INTERMEDIATE = 2;
	public static final int REQUEST_CODE_FIND_ADVANDCE = 3;
	
	/**
	 * Refreshed from UserData on every onResume, so a user who signs in through SignInActivity
	 * counts as logged in once this screen resumes.
	 */
	private boolean isLogin;
	/**
	 * Set by showUpdateAlert so that the fetch repeated on each resume shows the update alert at
	 * most once per activity instance.
	 */
	boolean isUpdateAlertShowed = false;
	/**
	 * True sends level clicks through ChatFilterActivity; onCreate overwrites this from the intent
	 * extra and a package check.
	 */
	private boolean needToAskInappPurchase = true;


	public static final String TAG = "MainChatActivity";


	@SuppressLint("NewApi")
	private void getOnlineNumber()
	{
		// The reply arrives in msg.obj; this handler is created in onResume, so the callback runs
		// on the main thread and may touch views.
		Handler handler = new Handler(new Handler.Callback()
			{
				@Override
				@SuppressLint("SetTextI18n")
				public boolean handleMessage(Message msg)
				{
					// Skips all UI work, including the error dialog, once the screen is closing.
					if (isFinishing())
					{
						return false;
					}

					JSONObject json = (JSONObject) msg.obj;
					if (json != null)
					{
						n.a(TAG, json.toString());
						try
						{
							if (json.getInt("code") == 200)
							{
								// A missing "data" object or level field throws JSONException,
								// which is caught below and ends in the server error dialog.
								int online1 = json.getJSONObject("data")
										.getInt("level_1");
								int online2 = json.getJSONObject("data")
										.getInt("level_2");
								int online3 = json.getJSONObject("data")
										.getInt("level_3");
								int isValidVersion = json.getJSONObject("data")
										.getJSONObject("version").getInt("status");
								int versionLasted = json.getJSONObject("data").
										getJSONObject("version").getInt("lasted");
								String server = json.getJSONObject("data").
										getString("server");
								
								new UtilRefs(MainChatActivityRemove.this).setServerChatURL(server);

								((TextView) findViewById(f.tvOnlineL1))
										.setText(online1 + "");
								((TextView) findViewById(f.tvOnlineL2))
										.setText(online2 + "");
								((TextView) findViewById(f.tvOnlineL3))
										.setText(online3 + "");
								findViewById(f.progressBarOnlineL1).
										setVisibility(View.INVISIBLE);
								findViewById(f.progressBarOnlineL2).
										setVisibility(View.INVISIBLE);
								findViewById(f.progressBarOnlineL3).
										setVisibility(View.INVISIBLE);
								// Example: status 0 with lasted 2 shows the optional alert, status
								// 0 with lasted 3 shows none, and status 1 shows the must-update
								// alert; status cannot be both 0 and 1, so one reply raises at
								// most one alert.
								if (!isUpdateAlertShowed)
								{
									if (isValidVersion == 0 && versionLasted != 3)
									{
										showUpdateAlert(false);
									}
									if (isValidVersion == 1)
									{
										showUpdateAlert(true);
									}
								}
								// Returning here on code 200 is the only path that shows no
								// server error dialog.
								return false;
							}
						}
						catch (Exception e)
						{
							n.b("Error", e.toString());
						}
					}
					else
					{
						n.a(TAG, "json = null");
					}
					// Reached after a null reply, a success code other than 200 and a parse
					// exception.
					y.c(j.server_error, MainChatActivityRemove.this,
							new Handler(new Handler.Callback()
								{
									@Override
									public boolean handleMessage(Message msg)
									{
										// Closing the error dialog finishes this screen unless it
										// is already finishing.
										if (isFinishing())
										{
											return false;
										}
										finish();
										return false;
									}
								}));
					return false;
				}
			});
		// Sends "version" as "3", the same literal that versionLasted is compared against above.
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(new BasicNameValuePair("version", Integer
				.toString(3)));
		a_2 task = new a_2();
		task.g(handler);
		task.e(postParams);
		// Times out after 4 seconds.
		task.c(4);
		task.h("https://chat.app.example/v2/chat/online");
		// The thread pool executor lets this task run alongside other AsyncTasks instead of
		// queueing on the default serial executor.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}


	

	final void onLevelClick(int whichClick)
	{
		if (!isLogin)
		{
			// Shows the sign-in prompt and opens no chat screen.
			askSignInAlert(MainChatActivityRemove.this);
			return;
		}
		if (needToAskInappPurchase)
		{
			Intent intent = new Intent(this, ChatFilterActivity.class);
			intent.putExtra(ChatDef.EXTRA_NAME_LEVEL, whichClick);
			// Any level other than the beginner and intermediate constants uses the advanced
			// request code.
			if (whichClick == ChatDef.CHAT_LEVEL_BEGINNER)
			{
				startActivityForResult(intent, REQUEST_CODE_FIND_BEGINER);
			}
			else if (whichClick == ChatDef.CHAT_LEVEL_INTERMEDIATE)
			{
				startActivityForResult(intent, REQUEST_CODE_FIND_INTERMEDIATE);
			}
			else
			{
				startActivityForResult(intent, REQUEST_CODE_FIND_ADVANDCE);
			}
		}
		else
		{
			// Opens the room without filter extras.
			startRoomChat(null);
		}
	}

	final void showUpdateAlert(final boolean isMustUpdate)
	{
		// Set before the dialog is built so a later reply cannot stack a second alert.
		isUpdateAlertShowed = true;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(j.app_name);
		builder.setMessage(
				isMustUpdate ? j.chat_must_update : j.chat_no_need_update);
		builder.setPositiveButton(j.btnOK, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// OK opens the store page for this package.
					e0.L(MainChatActivityRemove.this, getPackageName());
					dialog.dismiss();
				}
			});
		// For a required update the negative button reads Cancel and also finishes the screen;
		// otherwise it reads "later" and only dismisses.
		builder.setNegativeButton(isMustUpdate ? android.R.string.cancel
								  : j.later, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
					if (isMustUpdate)
					{
						finish();
					}
				}
			});
		// Not cancelable, so back or an outside tap cannot skip the choice.
		builder.setCancelable(false);
		builder.show();

	}

	private void startRoomChat(Intent extra)
	{
		// When e0.T returns false, the no-network message is shown and no room is opened.
		if (!e0.T(this))
		{
			y.a(j.error_no_network, this);
			return;
		}
		Intent intent = new Intent(this, RoomChatActivity.class);
		// Carries the filter choices returned by ChatFilterActivity; null on the direct path or
		// when the result held no intent.
		if (extra != null)
		{
			intent.putExtras(extra);
		}
		startActivity(intent);
	}

	public void askSignInAlert(final Context context)
	{
		// A null context returns without any dialog.
		if (context == null)
		{
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(j.app_name);
		builder.setMessage(j.you_are_must_login);
		builder.setPositiveButton(android.R.string.ok,
									   new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
					// isLogin is only updated at the next onResume after sign-in returns.
					context.startActivity(new Intent(context, SignInActivity.class));
				}
			});

		builder.setNegativeButton(android.R.string.cancel,
									   new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			});
		builder.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		// A cancelled filter or an unknown request code leaves this screen unchanged.
		if ((requestCode == REQUEST_CODE_FIND_BEGINER
				|| requestCode == REQUEST_CODE_FIND_INTERMEDIATE
				|| requestCode == REQUEST_CODE_FIND_ADVANDCE) && resultCode == RESULT_OK)
		{
			startRoomChat(data);
		}

	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		if (getActionBar() != null)
		{
			getActionBar().hide();
		}
		setContentView(h.activity_main_chat);

		e0.h(this);
		// Defaults to true when the launching intent has no such extra.
		needToAskInappPurchase = getIntent().
				getBooleanExtra("needToAskInappPurchase", true);
		// This package always skips the filter screen, whatever the extra says.
		if (getPackageName().equals("com.elvetra.phatamtienganh"))
		{
			needToAskInappPurchase = false;
		}

		((TextView) findViewById(f.tv_title_header)).setText(j.chat);
		findViewById(f.img_back_header).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					onBackPressed();
				}
			});

		View tvBegin = findViewById(f.beginer);
		View tvInter = findViewById(f.intermediate);
		View tvAdv = findViewById(f.advanced);
		View tvHistory = findViewById(f.history);
		tvBegin.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					onLevelClick(ChatDef.CHAT_LEVEL_BEGINNER);
				}
			});
		tvInter.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					onLevelClick(ChatDef.CHAT_LEVEL_INTERMEDIATE);
				}
			});
		tvAdv.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					onLevelClick(3);
				}
			});
		tvHistory.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(MainChatActivityRemove.this, HistoryActivity.class);
					startActivity(intent);
				}
			});
	}

    @Override
    protected void onResume()
	{
        super.onResume();
        if (!e.w(this) && e.t(this))
		{
            com.elvetra.libs.common.f.c(getApplicationContext());
        }
		isLogin = UserData.isLogin(this);
		
		// Runs on every resume, so the counts refresh on returning from a room, the filter or
		// history.
		if (e0.T(MainChatActivityRemove.this))
		{
			getOnlineNumber();
		}
		else
		{
			y.c(j.error_no_network, MainChatActivityRemove.this,
				new Handler(new Handler.Callback()
				{
					@Override
					public boolean handleMessage(Message msg)
					{
						if (isFinishing())
						{
							return false;
						}
						finish();
						return false;
					}
				}));
		}
    }
}

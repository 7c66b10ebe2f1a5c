/*
 * Runs a one-to-one chat screen over a websocket: the first connect registers the user with match
 * conditions taken from the launching intent, and later connects resume with the stored session
 * id. Incoming JSON is dispatched by numeric type in parseMessage, which stores session ids,
 * unlocks input once a partner profile arrives, and appends text lines. Binary frames are written
 * to a file between a 116 and a 117 message. UI changes are posted with runOnUiThread, and
 * appendMessage is the one place that adds to the message list and refreshes its adapter. Leaving
 * goes through the exit dialog, or through the rating screen, whose positive result sends type
 * 125, posts a rating and finishes.
 */
package com.elvetra.libs.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import b.c.a.c;
import b.c.a.d;
import b.c.a.f;
import b.c.a.h;
import b.c.a.i;
import b.c.a.j;
import b.c.a.n.a_2;
import b.c.a.n.e;

import com.codebutler.android_websockets.g;
import com.elvetra.libs.chat.entry.Condition;
import com.elvetra.libs.chat.entry.Profile;
import com.elvetra.libs.chat.message.ClientReconnect;
import com.elvetra.libs.chat.message.ClientRegister;
import com.elvetra.libs.chat.message.Converstation;
import com.elvetra.libs.chat.message.MessageServer;
import com.elvetra.libs.chat.message.Other;
import com.elvetra.libs.chat.message.Report;
import com.elvetra.libs.chat.message.ServerConversation;
import com.elvetra.libs.chat.message.ServerReconnect;
import com.elvetra.libs.chat.message.ServerStart;
import com.elvetra.libs.chat.message.ServerWaiting;
import com.elvetra.libs.common.e0;
import com.elvetra.libs.common.h0;
import com.elvetra.libs.common.n;
import com.elvetra.libs.entry_account.UserData;
import com.elvetra.libs.translate.p;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RoomChatActivity extends Activity {

	UserData userData;
	Profile op_profile;

	MessagesListAdapter adapter;
	AutoCompleteAdapter autoCompleteAdapter;
    AutoCompleteTextView inputMsg;
    CountDownTimer countDownTimer;
	Button btnSend;
	
	TextView tvCountdown;
	TextView tvRecordingSecond;

	g client;

	Button btnRecord, btnExit;
    TextView tvAlert;

	/**
	 * Backing list for adapter; it is only changed inside appendMessage's UI-thread runnable, and
	 * list row n maps to index n-1 because of the header view.
	 */
	List<MessageChat> listMessages;
	List<String> stringList;
	UtilRefs utils;
	private ListView listViewMessages;

	private String receiveFileName;
	/**
	 * Counts received files per activity, so each 116 message opens a new file name instead of
	 * overwriting the previous one.
	 */
	int fileNum = 0;

	LinearLayout lnWaitting;

	/**
	 * Chooses what onConnect sends: false means a fresh registration (type 110), true means a
	 * reconnect (type 115) with the stored session id. It is set after the first registration and
	 * cleared by the cancel button of the disconnect dialog.
	 */
	boolean isChatEnable = false;

	int counter = 10;
	int level;
	Recorder recoder;
	static final String TAG = "RoomChatActivity";
	
	public static final int REQUEST_ASK_FOR_EXIT = 1;
	
	protected static final char[] hexArray = "0123456789ABCDEF".toCharArray();
	/**
	 * Each byte becomes two upper-case hex digits, high nibble first; for example byte 0x1F gives
	 * v = 31, 31 >>> 4 = 1 gives '1' and 31 & 0x0F = 15 gives 'F', so "1F". Masking with 0xFF
	 * turns a negative byte such as -1 into 255, giving "FF" rather than a sign-extended index.
	 */
	public static String bytesToHex(byte[] bytes) {
	    char[] hexChars = new char[bytes.length * 2];
	    for ( int j = 0; j < bytes.length; j++ ) {
	        int v = bytes[j] & 0xFF;
	        hexChars[j * 2] = hexArray[v >>> 4];
	        hexChars[j * 2 + 1] = hexArray[v & 0x0F];
	    }
	    return new String(hexChars);
	}
	
	
	/**
	 * Builds a new websocket client for the configured chat URL and wires all socket callbacks.
	 * Each callback returns early once the activity is finishing, so late events do not touch
	 * views or send messages.
	 */
	private void connect() {
        String wsURI = new UtilRefs(this).getServerChatURL();

		client = new g(URI.create(wsURI), new com.codebutler.android_websockets.f() {

			@Override
			public void onConnect() {
				if (isFinishing())
					return;
				MessageServer messageServer;
				String message;
				// A reconnect only needs the session id saved from a type 130 or 145 message,
				// while the first connect sends the full profile plus match conditions.
				if (isChatEnable) {
					ClientReconnect clientReconnect = new ClientReconnect(
							utils.getSessionId());
					messageServer = new MessageServer(115,
							clientReconnect);
					message = messageServer.toJsonString();
					client.y(message);
				} else {
					int age = e0
							.f(userData.birthday);
					Profile profile = new Profile(userData.star, level,
							userData.gender, age, 0, "", userData.fullname,
							Integer.parseInt(userData.userId),
							e.g(RoomChatActivity.this));

					Condition condition = getCondition();

					ClientRegister register = new ClientRegister(condition,
							profile,getPackageName());
					messageServer = new MessageServer(110, register);

					message = messageServer.toJsonString();
					n.a(TAG, message);
					client.y(message);
					// Set only after the registration has been passed to the client, so any later
					// onConnect on this activity resumes the session instead of registering again.
					isChatEnable = true;
				}

			}

			@Override
			public void onMessage(String msg) {
				if (isFinishing())
					return;
				parseMessage(msg);
			}

			@Override
			public void onMessage(byte[] data) {
				if (isFinishing())
					return;
				// Binary frames are kept only while a 116 message has opened a stream; the field
				// is read once into a local so a concurrent null from a 117 or from finish() does
				// not hit mid-write.
				FileOutputStream out = fileOutputStream;
				if (out != null)
					try {
						out.write(data);
						Log.d("duong", "file size : "
								+ out.getChannel().size());
					} catch (IOException e) {
						n.b("Error", e.toString());
					}
			}

			@Override
			public void onError(Exception error) {
				if (isFinishing())
					return;
				error.printStackTrace();
				Log.d("duong", error.toString());
				
				runOnUiThread(new Runnable() {

					public void run() {
						showDisconectMessage();
					}
				});
			}

			@Override
			public void onDisconnect(int code, final String reason) {
				if (isFinishing())
					return;
				final String message = String.format(Locale.US,
						"Disconnected! Code: %d Reason: %s", code, reason);
				runOnUiThread(new Runnable() {

					public void run() {
						showErrorMessage(message);
					}
				});
                // Clears the stored session id when the socket closes, after the error dialog has
                // been queued.
                utils.storeSessionId(null);
			}

		}, null);
		client.o();
	}

	/**
	 * Reads the match filters from the launching intent. When an extra is absent the defaults are
	 * level 0, gender 2, ages 1 to 100, member 0 and country 0. With no intent, the Condition
	 * keeps its own initial values.
	 */
	final Condition getCondition() {
		Condition condition = new Condition();
		Intent intent = getIntent();
		if (intent != null) {
			condition.setCondition_level(intent.getIntExtra(
					"level", 0));
			condition.setCondition_gender(intent.getIntExtra(
					"gender", 2));
			condition.setCondition_age_min(intent.getIntExtra(
					"age_min", 1));

			condition.setCondition_age_max(intent.getIntExtra(
					"age_max", 100));
			condition.setCondition_member(intent.getIntExtra(
					"member", 0));
			condition.setCondition_country(intent.getIntExtra(
					"country", 0));
		}
		return condition;
	}

	/**
	 * Loads the suggestion lines off the UI thread, then builds the adapter and attaches it on the
	 * UI thread, since views may only be touched there.
	 */
	private void initAutoComplete() {
		Thread t = new Thread(new Runnable() {

			public void run() {
				stringList = getAutoComplete();

				runOnUiThread(new Runnable() {
					public void run() {
						autoCompleteAdapter = new AutoCompleteAdapter(
								RoomChatActivity.this, h.item_auto_complete,
								f.text1, stringList,
								new Handler(new Handler.Callback() {

									@Override
									public boolean handleMessage(Message msg) {
										// The adapter reports its current match count in msg.obj.
										// Five or more matches fix the dropdown height to the sum
										// of two dimension resources, fewer let it wrap. Zero
										// matches invalidate the data set so the dropdown closes.
										if (msg != null && msg.obj != null) {
											Integer item_count = (Integer) msg.obj;
											if (item_count >= 5) {
												inputMsg.setDropDownHeight(getResources()
														.getDimensionPixelOffset(d.auto_complete_height)
														+ getResources().getDimensionPixelOffset(
																d.padding_margin_large));
											} else {
												inputMsg.setDropDownHeight(LayoutParams.WRAP_CONTENT);
											}

											if (item_count > 0) {
												autoCompleteAdapter
														.notifyDataSetChanged();
											} else {												
												autoCompleteAdapter
														.notifyDataSetInvalidated();
											}

										}
										return false;
									}
								}));
						inputMsg.setAdapter(autoCompleteAdapter);
						// A threshold of 1 makes suggestions appear after the first typed
						// character.
						inputMsg.setThreshold(1);

					}
				});
			}
		});
		t.start();

	}

	/**
	 * Each known type is checked with its own if, so exactly one branch runs per message. Unknown
	 * types are ignored. View changes are posted with runOnUiThread, while field and preference
	 * writes happen on the calling thread.
	 */
	final void parseMessage(String msg) {
		if (isFinishing())
			return;
		Log.d("duong", msg);
		MessageServer messageServer = MessageServer.getFromJson(msg);
		if (messageServer.type == 130) {
			// Keep the session id assigned while waiting for a partner
			ServerWaiting serverWaiting = (ServerWaiting) messageServer
					.getMessage();

			utils.storeSessionId(serverWaiting.session_id);
		}
		if (messageServer.type == 140) {

			ServerStart serverStart = (ServerStart) messageServer.getMessage();

			utils.storeProfilePartner(serverStart.op_profile);
			// The partner profile is kept both in preferences and in op_profile, which later text
			// lines, file messages, reports and the rating all read. Those paths need a type 140
			// message to have arrived first.
			op_profile = serverStart.op_profile;
			runOnUiThread(new Runnable() {
				public void run() {
					lnWaitting.setVisibility(View.GONE);
                    inputMsg.setFocusable(true);
                    inputMsg.setEnabled(true);
					btnSend.setEnabled(true);
					tvAlert.setVisibility(View.GONE);
					if (countDownTimer != null)
						countDownTimer.cancel();
				}
			});
			e.q(this, 1);
			// Start time for the total_time value that submitRating sends.
			utils.setStartTimeChat(System.currentTimeMillis());
		}

		// The partner left: the red footer alert is shown but input stays as it is.
		if (messageServer.type == 170) {
			runOnUiThread(new Runnable() {
				public void run() {
					tvAlert.setText(j.chat_user_disconnect);
					tvAlert.setVisibility(View.VISIBLE);
				}
			});

		}

		// Re-enables input and hides the alert, undoing what a type 145 message disables.
		if (messageServer.type == 147) {

			runOnUiThread(new Runnable() {
				public void run() {
                    inputMsg.setFocusable(true);
                    inputMsg.setEnabled(true);
					btnSend.setEnabled(true);
					tvAlert.setVisibility(View.GONE);
				}
			});
		}
		if (messageServer.type == 145) {

			ServerReconnect reconnect = (ServerReconnect) messageServer
					.getMessage();
			// A reconnect message carries a replacement session id, which later outgoing messages
			// and reconnects use while input is locked.
			utils.storeSessionId(reconnect.new_session);
			runOnUiThread(new Runnable() {
				public void run() {
					tvAlert.setText(j.chat_user_disconnect);
					tvAlert.setVisibility(View.VISIBLE);
					inputMsg.setFocusable(false);
					btnSend.setEnabled(false);
				}
			});
		}
		if (messageServer.type == 160) {
			Log.d("duong", "MESSAGE_TYPE_SERVER_END");
			if(!isFinishing()) {
				runOnUiThread(new Runnable() {
					public void run() {
						showRatingDialog();
					}
				});
			}
		}

		if (messageServer.type == 150) {
			ServerConversation serverConversation = (ServerConversation) messageServer
					.getMessage();

			// A line is shown as the partner's unless its session id equals ours, in which case it
			// is marked as our own and labelled "You".
			MessageChat message = new MessageChat(op_profile.profile_name,
					serverConversation.message_content, false,
					serverConversation.date);
			if (serverConversation.session_id.equals(utils.getSessionId())) {
				message.setSelf(true);
				message.setFromName("You");
			}
			appendMessage(message);
		}
		if (messageServer.type == 116) {
			// File names are built as receive_<session>_<count>; for example session "abc" on the
			// third file gives "receive_abc_3". If no File comes back, the stream and the name
			// keep their previous values.
			fileNum++;
			File file = h0.b(this, "chat",
					"receive_" + utils.getSessionId() + "_" + fileNum);
			if (file != null) {
				receiveFileName = file.getAbsolutePath();
				try {
					fileOutputStream = new FileOutputStream(file);
				} catch (Exception e) {
					n.b("Error", e.toString());
				}
			}
		}

		// Closing the stream ends the file, which is then shown as a file message with its path
		// as content. Nulling the stream makes later binary frames ignored until the next 116.
		if (messageServer.type == 117) {
			try {
				// If close throws, the file message is not appended and the stream field is left
				// set.
				fileOutputStream.close();
				MessageChat message = new MessageChat(
						op_profile.profile_name, receiveFileName, false,
						System.currentTimeMillis(), MessageChat.TYPE_FILE);
				appendMessage(message);
				fileOutputStream = null;
			} catch (Exception e) {
				n.b("Error", e.toString());
			}
		}

	}
	
	
	
	/**
	 * Shared between parseMessage, the binary onMessage callback and finish(); it is non-null only
	 * between a 116 and a 117 message.
	 */
	FileOutputStream fileOutputStream;

	/**
	 * Callable from any thread because the list change and the adapter refresh are posted to the
	 * UI thread together, keeping the ListView and its data in step.
	 */
	final void appendMessage(final MessageChat message) {
		runOnUiThread(new Runnable() {

			public void run() {
				listMessages.add(message);
				adapter.notifyDataSetChanged();
				// Play a sound for incoming text messages
				if (!message.getSelf() && message.getType() != MessageChat.TYPE_FILE) {
					playBeep();
				}
			}
		});
	}

	/**
	 * Reuses the existing client by repeating the call connect() ends with. A new client is built
	 * only after onDestroy has dropped the old one.
	 */
	final void reconnect() {
		if (client != null)
			client.o();
		else
			connect();
	}

	/**
	 * Non-cancelable, so the user must either retry or give up. Giving up clears isChatEnable, so
	 * a later onConnect would register afresh, and it disables both send and record buttons.
	 */
	final void showDisconectMessage() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(j.app_name);
		alert.setMessage(j.chat_disconnect);
		alert.setPositiveButton(j.again,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						reconnect();
						dialog.dismiss();
					}
				});

		alert.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						isChatEnable = false;
						tvAlert.setText(j.chat_user_disconnect);
						tvAlert.setVisibility(View.VISIBLE);
						btnSend.setEnabled(false);
						btnRecord.setEnabled(false);
						dialog.dismiss();
					}
				});
		alert.setCancelable(false);
		alert.show();
	}

	final void showErrorMessage(String message) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(j.app_name);
		alert.setMessage(message);
		alert.setPositiveButton(j.btnOK, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();				
                  finish();
			}
		});

		alert.setCancelable(false);
		alert.show();
	}

	
    /**
     * Confirming sends type 125 with an empty payload before finishing, but only if a client
     * exists. Cancel just closes the dialog.
     */
    private void showExitMessage() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(j.app_name);
        alert.setMessage(j.chat_ask_exit);
        alert.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if(client != null) {
                            MessageServer messageServer = new MessageServer(125, new Other());
                            client.y(messageServer.toJsonString());
                        }
                        dialog.dismiss();
                        finish();
                    }
                });

        alert.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });

        alert.setCancelable(false);
        alert.show();
    }

	/**
	 * The outcome arrives in onActivityResult under REQUEST_ASK_FOR_EXIT, where a positive result
	 * code is taken as the rating.
	 */
	private void showRatingDialog() {
		startActivityForResult(new Intent(this, ChatRatingActivity.class), REQUEST_ASK_FOR_EXIT);
		
	}

	/**
	 * Sends the rating for the partner together with our user id, session id and chat duration in
	 * milliseconds. The handler ignores any reply.
	 */
	@SuppressLint("NewApi")
	private void submitRating(int rate) {
		Handler handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {

				return false;
			}
		});

		long total_time = System.currentTimeMillis() - utils.getStartTimeChat();
		List<NameValuePair> postParam = new ArrayList<NameValuePair>();
		// If op_profile is still null because no partner arrived, building the parameters throws,
		// and the catch returns without posting anything.
		try {
			postParam.add(new BasicNameValuePair("user_id", Integer
					.toString(op_profile.profile_userId)));
			postParam
					.add(new BasicNameValuePair("rating", Integer.toString(rate)));
			postParam.add(new BasicNameValuePair("from_user_id",
					userData.userId));
			postParam.add(new BasicNameValuePair("from_session_id", utils.getSessionId()));
			postParam.add(new BasicNameValuePair("total_time", Long
					.toString(total_time)));
			postParam.add(new BasicNameValuePair("language","en"));
		} catch (Exception e) {
			return; 
		}
				

		a_2 t = new a_2();
		t.g(handler);
		t.e(postParam);
		t.c(4);
		t.h("http://chat.app.example/v2/chat/rating");
		// Runs on AsyncTask's shared thread-pool executor, so it does not queue behind other
		// serial AsyncTasks.
		t.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}
	
	/**
	 * The open receive stream is closed on a separate thread while super.finish() proceeds at
	 * once, without waiting for the close.
	 */
	@Override
	public void finish(){
		Thread t=new Thread(new Runnable() {
			public void run() {
		        try {
					if (fileOutputStream != null) {
						fileOutputStream.close();
						fileOutputStream = null;
					}
		        } catch (Exception e) {
		        	n.b(TAG, e.toString());
		        }
			}
		});
		t.start();
		
		super.finish();
	}

	String langCode=""; 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		e.r(this);
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		if (this.getActionBar() != null)
			getActionBar().hide();
		setContentView(h.activity_room_chat);
		TextView tv_title_header = (TextView)findViewById(f.tv_title_header);
		tv_title_header.setText(j.chat);
		findViewById(f.img_back_header).setVisibility(View.GONE);
		ImageView im_translate_popup = (ImageView)findViewById(f.im_translate_popup);
				
		// When the stored language code is empty, e0.y() supplies it. The translate button is
		// hidden only for "other" and "en".
		langCode=e.g(this);
		
		if(langCode.equals("")){
			langCode=e0.y();
		}
		
		if(!langCode.equals("other")&&!langCode.equals("en")){			
			im_translate_popup.setVisibility(View.VISIBLE);
		}
		else{
			im_translate_popup.setVisibility(View.GONE);
		}
		
		im_translate_popup.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// "vi" is routed to e0.M and every other language to p.b.
				if(langCode.equals("vi"))
					e0.M("", RoomChatActivity.this);
				else p.b(RoomChatActivity.this, "");
			}
		});
		
		btnExit = (Button) findViewById(f.btnExit);
		btnExit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
					showExitMessage();
			}
		});
		
		recoder=new Recorder(this,"");
		btnSend = (Button) findViewById(f.btnSend);
		tvRecordingSecond=(TextView)findViewById(f.tv_second);
		btnRecord = (Button) findViewById(f.btnRecord);
		btnRecord.setVisibility(View.GONE);
		
		// Press starts recording and release stops it. Recordings shorter than
		// Recorder.TIME_RECORD seconds are deleted, longer ones are only appended locally as a
		// record message. Returning true for other actions keeps the gesture coming to this view.
		btnRecord.setOnTouchListener(new OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
					case MotionEvent.ACTION_DOWN:
						if(recoder==null){
							recoder=new Recorder(RoomChatActivity.this,"");
						}
						tvRecordingSecond.setVisibility(View.VISIBLE);
						recoder.startRecord();
						break;
					case MotionEvent.ACTION_UP:
						recoder.stopRecord();
						tvRecordingSecond.setVisibility(View.GONE);
						int second=recoder.getSecond();
						if(second<Recorder.TIME_RECORD){
							Recorder.deleteRecord(recoder.getFileSave());
						}
						else{
							appendMessage(new MessageChat("You",recoder.getFileSave(),true,System.currentTimeMillis(),MessageChat.TYPE_RECORD));
						}
						return false;					
				}
				return true;
			}
		});
		
		inputMsg = (AutoCompleteTextView) findViewById(f.inputMsg);
		inputMsg.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// The keyboard's send action reuses the send button's click handler, so both paths
				// behave the same.
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					btnSend.performClick();
					handled = true;
				}
				return handled;
			}
		});

		inputMsg.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		listViewMessages = (ListView) findViewById(f.list_view_messages);

		// The header occupies list position 0, which is why the item click handler subtracts one.
		TextView header = new TextView(this);
		header.setPadding(20, 10, 20, 10);
		header.setWidth(LayoutParams.MATCH_PARENT);
		header.setGravity(Gravity.CENTER);
		header.setText(getResources().getString(j.chat_connected));
		header.setTextColor(getResources().getColor(c.text_grey_800_color));
		listViewMessages.addHeaderView(header);

		// The footer doubles as the status line for disconnect alerts. It sits at position
		// listMessages.size() + 1, which the click bounds check excludes.
		tvAlert = new TextView(this);
		tvAlert.setPadding(20, 10, 20, 10);
		tvAlert.setWidth(LayoutParams.MATCH_PARENT);
		tvAlert.setGravity(Gravity.CENTER);
		tvAlert.setTextColor(getResources().getColor(c.red));
		tvAlert.setVisibility(View.GONE);
		listViewMessages.addFooterView(tvAlert);

        listViewMessages.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header view
                if (position < 1 || position > listMessages.size())
                    return;
                // For example, with three messages, positions 1 to 3 map to indices 0 to 2, and
                // only file messages open a viewer, treating the saved path as audio.
                MessageChat msg=listMessages.get(position-1);
                if(msg.getType()==MessageChat.TYPE_FILE){
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(new File(msg.getContent())), "audio/*");
                    startActivity(intent);
                }

            }
        });

		lnWaitting = (LinearLayout) findViewById(f.ln_waitting);
		tvCountdown = (TextView) findViewById(f.coundonwn_timmer);

		utils = new UtilRefs(getApplicationContext());
		userData = UserData.getUserData(this);

		// Requested chat level, sent inside the registration profile.
		level = getIntent().getIntExtra(ChatDef.EXTRA_NAME_LEVEL,
				ChatDef.CHAT_LEVEL_BEGINNER);

		btnSend.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The field is cleared before the empty check, so whitespace-only input is also
				// erased.
				String message = inputMsg.getText().toString().trim();
				inputMsg.setText("");
				if (message.equals(""))
					return;
				MessageServer msgServer;
				// Text starting with the report prefix becomes a report whose first field has
				// every occurrence of the prefix removed, and whose second field keeps the raw
				// text. Anything else is a conversation line stamped with the current session id.
				if (message.startsWith(ChatDef.PREFIX_REPORT_COMMAND)) {// REPORT
					Report report = new Report(
							message.replace(ChatDef.PREFIX_REPORT_COMMAND, ""),
							message, op_profile.profile_userId,
							Integer.parseInt(userData.userId));

					msgServer = new MessageServer(MessageServer.TYPE_CLIENT_REPORT,
							report);
				} else {// SEND CONVERSATION
					Converstation converstation = new Converstation(
							utils.getSessionId(), message, System.currentTimeMillis());
					msgServer = new MessageServer(MessageServer.TYPE_CLIENT_MESSAGE,
							converstation);
				}
				// The line is appended locally under userName even when no client exists and
				// nothing is sent.
				if (client != null) {
					client.y(msgServer.toJsonString());
				}

				MessageChat msg = new MessageChat(userData.userName, message, true,
						System.currentTimeMillis());
				appendMessage(msg);
			}
		});

		// Counts up rather than down: a duration of Integer.MAX_VALUE ms never ends in practice,
		// and the elapsed time is MAX_VALUE minus the remaining time. After 65 s it shows "01:05",
		// and minutes are not capped, so 3725 s shows "62:05". A type 140 message or onDestroy
		// cancels it.
		countDownTimer = new CountDownTimer(Integer.MAX_VALUE, 1000) {
			public void onTick(long millisUntilFinished) {
				// Shows the time spent waiting for a partner
				long seconds = (Integer.MAX_VALUE - millisUntilFinished) / 1000;
				tvCountdown.setText(String.format(Locale.US, "%02d:%02d",
						seconds / 60, seconds % 60));
			}

			public void onFinish() {

			}
		}.start();

		listMessages = new ArrayList<MessageChat>();
		adapter = new MessagesListAdapter(this, listMessages);
		listViewMessages.setAdapter(adapter);
		initAutoComplete();

		int max_chat_aday = e.j(this);
		// If e.j(this) returns more than 20, a non-cancelable dialog finishes the activity and no
		// connection is made.
		if (max_chat_aday > 20) {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			String message = getString(j.limited_chat_a_day, 20);
			alert.setTitle(j.app_name);
			alert.setMessage(message);
			alert.setPositiveButton(j.btnOK,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
							finish();
						}
					});
			alert.setCancelable(false);
			alert.show();
		} else {
			connect();
		}

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_ASK_FOR_EXIT:
			// Activity.RESULT_OK is -1 and RESULT_CANCELED is 0, so only positive codes set by the
			// rating screen count as a rating. Such a result sends type 125, posts the rating and
			// finishes.
			if (resultCode > 0) {

                if(client != null) {
                    MessageServer messageServer = new MessageServer(125, new Other());
                    client.y(messageServer.toJsonString());
                }
				submitRating(resultCode);
				finish();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed() {
		// Once the waiting panel is hidden a partner has been found, so back opens the rating
		// screen. While waiting, back asks to exit only if the exit button is enabled.
		if (lnWaitting.getVisibility() != View.VISIBLE) {
			showRatingDialog();
		} else if (btnExit.isEnabled()) {
			showExitMessage();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The client is dropped even when it is not closed here, so a later reconnect() would
		// build a new one via connect().
		if (client != null && client.u())
			client.q();
		client = null;
		if (countDownTimer != null)
			countDownTimer.cancel();

	}

	public void playBeep() {
		try {
			Uri notification = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Ringtone r = RingtoneManager.getRingtone(getApplicationContext(),
					notification);
			r.play();
		} catch (Exception e) {
			n.b("Error", e.toString());
		}
	}
    
	/**
	 * Reads the raw autocomplete resource line by line, skipping blank lines. Only the first line
	 * is trimmed. An empty resource makes the first trim throw, which is logged and yields an
	 * empty list.
	 */
	public ArrayList<String> getAutoComplete() {
		ArrayList<String> stringList = new ArrayList<String>();
		try (InputStream inputStream = getResources().openRawResource(
					i.autocomplete);
			BufferedReader br = new BufferedReader(new InputStreamReader(
					inputStream))) {
			String line = br.readLine().trim();
			while (line != null) {
				if (!line.equals(""))
					stringList.add(line);
				line = br.readLine();
			}
		} catch (Exception e) {
			n.b("Error", e.toString());
		}

		return stringList;
	}

	/**
	 * Mirrors the receiving side: a 116 message, then the whole file as one binary frame, then a
	 * 117 message. The file is read with a single read call into an array sized by an int cast of
	 * its length. With no client, the first send throws and is only logged.
	 */
	public void sendFile(String fileName) {
		try {

			// Send file event
			MessageServer messageServer = new MessageServer(116, new Other());
			client.y(messageServer.toJsonString());

			// Send file stream
			File file = new File(fileName);
			int size = (int) file.length();
			byte[] bytes = new byte[size];
			BufferedInputStream bis = new BufferedInputStream(
					new FileInputStream(file));
			bis.read(bytes, 0, bytes.length);
			bis.close();
			client.z(bytes);
			messageServer = new MessageServer(117, new Other());
			client.y(messageServer.toJsonString());
		} catch (Exception e) {
			n.b("Error", e.toString());
		}
	}

}

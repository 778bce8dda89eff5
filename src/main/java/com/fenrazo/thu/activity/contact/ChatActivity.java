/*
 * Runs a one-to-one chat screen with the user passed in the "to_user" extra, closing at once if
 * nobody is logged in or the target is the local user. Startup loads one page of chat history over
 * HTTP and, in parallel, makes sure an XMPP chat exists: when already connected it opens the chat
 * directly, otherwise it connects and logs in first and then opens it. The chat registers
 * messageListener, which appends incoming messages to the shared ChatItemAdapter, while
 * SendMsgTask sends on a pool thread and appends the sent message only after success. The emoji
 * panel is toggled through the face flag, which every listener resets.
 */
package com.fenrazo.thu.activity.contact;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrazo.thu.BaseActivity;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.face.AutoSpanEditText;
import com.fenrazo.thu.face.Face;
import com.fenrazo.thu.face.FaceAdapter;
import com.fenrazo.thu.face.FaceManager;
import com.fenrazo.thu.model.Chats;
import com.fenrazo.thu.model.User;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.service.XmppService;
import com.fenrazo.thu.ui.LoadingDailog;
import com.fenrazo.thu.ui.adapter.ChatItemAdapter;
import com.fenrazo.thu.utils.DateUtils;
import com.fenrazo.thu.utils.OldHttpUtils;
import com.fenrazo.thu.utils.Result;
import com.fenrazo.thu.utils.StringUtils;
import com.fenrazo.thu.utils.ViewSetting;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.packet.Message;

/**
 * 聊天室
 * 
 */
public class ChatActivity extends BaseActivity {

	private AutoSpanEditText etMsg;
	private Button btnSend;
	private ListView lvListView;
	private ChatItemAdapter adapter;
	private User toUser;
	/**
	 * Sent as the history query's page and size; nothing here changes page, so only the first 15
	 * records (page 0) are requested.
	 */
	private int page = 0, pageSize = 15;
	private ImageView ivFace;
	/**
	 * True while the emoji grid is hidden, so the next tap on rlFace opens it; false while it is
	 * shown.
	 */
	private boolean face = true;
	private RelativeLayout rlFace;
	private GridView gridView;
	private TextView tvTitle;
	/**
	 * 加载中···
	 */
	private LoadingDailog loadingDailog;

	/**
	 * Created when the activity is constructed, so its messages are handled on the main thread and
	 * can touch the list.
	 */
	private Handler ui_handler = new UIHandler();

	private class UIHandler extends Handler {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Posted by the delayed thread in SendMsgTask to scroll to the newest row a second
			// time.
			case 5:
				lvListView.setSelection(adapter.chatList.size() - 1);
				break;
			default:
				break;
			}
		}

	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_chat);
		this.fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head), "", 0);
		// Not logged in: the activity finishes before any view field, toUser or adapter is set.
		if (!LocalUserService.isLogin(ChatActivity.this)) {
			finish();
		} else {
			toUser = (User) getIntent().getSerializableExtra("to_user");
			FaceManager.init(this);
			ivFace = (ImageView) findViewById(R.id.ivFace);

			rlFace = (RelativeLayout) findViewById(R.id.rl_face);
			gridView = (GridView) findViewById(R.id.agridView);
			tvTitle = (TextView) findViewById(R.id.title_textView_center);
			lvListView = (ListView) findViewById(R.id.lv_listview);
			ViewSetting.setViewPadding(lvListView, 5);
			etMsg = (AutoSpanEditText) findViewById(R.id.tv_send_msg);
			btnSend = (Button) findViewById(R.id.btn_send_msg);

			// Compares uids only; opening a chat with oneself shows a toast and finishes without
			// creating the adapter.
			if (LocalUserService.getUid().equals(toUser.getUid())) {
				Toast.makeText(getApplicationContext(), "不可以和自己聊天", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				adapter = new ChatItemAdapter(getApplicationContext(), this);
				adapter.setUser(toUser);
				lvListView.setAdapter(adapter);
				tvTitle.setText(toUser.getNickName());
				// Either branch ends with CreateChatTask: LoadXmppServerTask starts it itself
				// after a successful connect and login.
				if (XmppService.isConnected().isSuccess()) {
					new CreateChatTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, toUser.getUid());
				} else {
					new LoadXmppServerTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, LocalUserService.getUid());// 登陆
																															// 聊天服务器
				}
				// History loads whether or not the XMPP connection succeeds.
				loadMessage();
			}
		}
	}

	@Override
	protected void loadNetWork() {

	}

	@Override
	protected void onListener() {
		rlFace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening the panel builds a fresh FaceAdapter over the FaceManager list each
				// time.
				if (face) {
					ivFace.setBackgroundResource(R.drawable.btn_insert_keyboard);
					gridView.setVisibility(View.VISIBLE);

					ArrayList<HashMap<String, String>> lstImageItem = new ArrayList<HashMap<String, String>>();
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("test", "test");
					lstImageItem.add(map);

					FaceAdapter a = new FaceAdapter(ChatActivity.this, FaceManager.getFaceManager().getFaceList());
					gridView.setAdapter(a);
					gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
							Face face = (Face) arg0.getItemAtPosition(arg2);
							int cursor = etMsg.getSelectionStart();
							// Inserts the face name at the cursor only while the text has at most
							// 91 characters; at 91 one more insert is allowed, at 92 taps are
							// ignored.
							if (etMsg.getText().toString().length() <= 91) {
								etMsg.getText().insert(cursor, face.getFaceName());
							}
						}
					});
					face = false;
				} else {
					ivFace.setBackgroundResource(R.drawable.btn_insert_face);
					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// Toggles the soft keyboard back when the panel is closed.
					inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					gridView.setVisibility(View.GONE);
					face = true;
				}
			}
		});

		// Tapping the text field always closes the emoji panel.
		etMsg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ivFace.setBackgroundResource(R.drawable.btn_insert_face);
				gridView.setVisibility(View.GONE);
				face = true;
			}
		});
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String msg = etMsg.getText().toString();
				// Blank input is not sent; the field is cleared right away, before the send result
				// is known.
				if (!StringUtils.isBlank(msg)) {
					new SendMsgTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, msg);
					etMsg.setText("");
				}
				ivFace.setBackgroundResource(R.drawable.btn_insert_face);
				gridView.setVisibility(View.GONE);
				face = true;
			}
		});
	}

	/**
	 * Shows a loading dialog, then requests history; both callbacks dismiss it.
	 */
	public void loadMessage() {
		loadingDailog = new LoadingDailog(this);
		loadingDailog.show();
		Map<String, String> params;
		params = new HashMap<String, String>();
        params.put("uid", LocalUserService.getUid());
        params.put("friendId", toUser.getUid());
        params.put("page", Integer.toString(page));
        params.put("pagesize", Integer.toString(pageSize));

        oldHttp.SecureObjectRequest(Chats.class, 300,
        		params, "http://api2.chatapp.example/chat/log",
                new OldHttpUtils.onResult<Chats>() {
                    @Override
                    public void onSuccess(Chats result) {
                    	LogUtils.i("消息数据："+result);
                    	// History goes to the front of the list so any messages already appended
                    	// stay after it, then the view scrolls to the last row.
                    	adapter.addChatListFront(result.getChats());
                    	adapter.notifyDataSetChanged();
                    	lvListView.setSelection(adapter.chatList.size()-1);
                    	loadingDailog.dismiss();
                    }

                    @Override
                    public void onFaild(int errCord, String errMsg) {
                    	loadingDailog.dismiss();
                    }
                });
	}

	@Override
	protected void close() {

	}

	/**
	 * Keeps the sent text in msgBody so onPostExecute can build the local record from it.
	 */
	class SendMsgTask extends AsyncTask<String, Void, Result<Void>> {

		private String msgBody;

		@Override
		protected Result<Void> doInBackground(String... params) {
			String friend = toUser.getUid();
			msgBody = params[0];
			return XmppService.sendFriendMsg(friend, msgBody);

		}

		@Override
		protected void onPostExecute(final Result<Void> result) {
			super.onPostExecute(result);
			// The message is added to the list only when isok runs and the send succeeded; a
			// failed send shows the server's message instead.
			FenraZoApp.resultOk(new FenraZoApp.onOptions() {

				@Override
				public void isok() {
					if (result.isSuccess()) {
						com.fenrazo.thu.model.Chat msgChat = new com.fenrazo.thu.model.Chat();
						msgChat.setBody(msgBody);
						msgChat.setFrom_uid(LocalUserService.getUid());
						// The timestamp is the device's local time at the moment the result
						// arrives.
						msgChat.setDate(DateUtils.yyyy_MM_dd_HH_mm_ss(new Date()));
						msgChat.setTo_uid(toUser.getUid());
						adapter.addChatEnd(msgChat);
						adapter.notifyDataSetChanged();
						lvListView.setSelection(adapter.chatList.size() - 1);
						// Waits 500 ms, then posts what 5 so the list scrolls again after the new
						// row is in place; an interrupt just repeats the wait, and the loop ends
						// after the first post.
						new Thread() {
							public void run() {
								boolean issleep = true;
								while (issleep) {
									try {
										Thread.sleep(500);
										android.os.Message msg = new android.os.Message();
										msg.what = 5;
										ui_handler.sendMessage(msg);
										issleep = false;
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}

							};
						}.start();
					} else {
						Toast.makeText(ChatActivity.this.getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void isNO() {
					LogUtils.e("发送消息出错>>>>>>>>>>>>>>");

				}
			});
		}

	}

	/**
	 * Receives messages for the chat opened by CreateChatTask; packets with no body are dropped.
	 */
	MessageListener messageListener = new MessageListener() {

        @Override
        public void processMessage(Chat chat, Message msg) {
                       String body = msg.getBody();
                       if (body == null) {
                               return;
                       }
                       com.fenrazo.thu.model.Chat msgChat = new com.fenrazo.thu.model.Chat();
                       msgChat.setBody(body);
                       // Incoming records use the device's current time, marked as sent by toUser
                       // to the local user.
                       msgChat.setDate(DateUtils.yyyy_MM_dd_HH_mm_ss(new Date()));
                       msgChat.setFrom_uid(toUser.getUid());
                       adapter.setUser(toUser);
                       msgChat.setTo_uid(LocalUserService.getUid());
                       adapter.addChatEnd(msgChat);
                       adapter.notifyDataSetChanged();
                                              
        }
};
	/**
	 * Opens or looks up the XMPP chat with the given friend id and attaches messageListener; with
	 * no onPostExecute, the returned Result is not checked.
	 */
	class CreateChatTask extends AsyncTask<String, Void, Result<Chat>> {

		@Override
		protected Result<Chat> doInBackground(String... params) {

			String friendId = params[0];
			return XmppService.getAndNotCreateFriendChat(friendId, messageListener);

		}

	}

	/**
	 * Connects first and tries the login only if connecting succeeded, passing the uid for both
	 * login arguments; a connect failure is returned as is.
	 */
	class LoadXmppServerTask extends AsyncTask<String, Void, Result<Void>> {

		@Override
		protected Result<Void> doInBackground(String... params) {
			Result<Void> result = XmppService.createConnect();
			if (result.isSuccess()) {
				String uid = params[0];
				result = XmppService.login(uid, uid);
			}
			return result;
		}

		@Override
		protected void onPostExecute(final Result<Void> result) {
			super.onPostExecute(result);
			FenraZoApp.resultOk(new FenraZoApp.onOptions() {

				@Override
				public void isok() {
					if (!result.isSuccess()) {
						Toast.makeText(ChatActivity.this.getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
					} else {
						// Only a successful connect and login leads on to opening the chat.
						new CreateChatTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, toUser.getUid());
					}
				}

				@Override
				public void isNO() {
					LogUtils.e("登陆到聊天服务器失败>>>>>>>>>>>>>>>>>>");
				}
			});
		}

	}
}

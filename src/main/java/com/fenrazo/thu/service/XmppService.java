/*
 * Static holder for one XMPP connection and the one-to-one chats with friends. Callers go
 * createConnect, then login, then the chat methods; sendFriendMsg and getAndNotCreateFriendChat
 * check isConnected first and otherwise fail with a message. Two maps keyed by friend uid hold the
 * shared state, the open Chat and the UI listener, and the incoming-chat listener, friendChat and
 * closeConnection all update them. Every method that touches the maps holds the class lock, the
 * same lock chatCreated takes.
 */
package com.fenrazo.thu.service;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fenrazo.thu.utils.Result;
import com.fenrazo.thu.utils.xmpp.XmppChatManagerListener;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 聊天服务器（XMPP）：连接、登录、与好友的单聊。
 * 聊天账号与应用的 uid 相同，好友的 JID 为 uid@聊天服务器域名。
 */
public class XmppService {

	private static final String TAG = "XmppService";

	/** 聊天服务器地址、端口与域名 **/
	private static final String HOST = "xmpp.app.example";
	private static final int PORT = 5222;
	private static final String DOMAIN = "xmpp.app.example";

	/**
	 * volatile so isConnected and getConnection, which do not lock, see the latest connection.
	 */
	private static volatile XMPPConnection connection;

	// 好友 uid -> 会话
	private static final Map<String, Chat> friendChats = new HashMap<String, Chat>();
	// 好友 uid -> 聊天界面的消息监听
	private static final Map<String, MessageListener> friendListeners = new HashMap<String, MessageListener>();

	// 好友发起的新会话：记下会话，并交给正在与他聊天的界面
	private static final ChatManagerListener friendChatListener = new ChatManagerListener() {
		@Override
		public void chatCreated(Chat chat, boolean createdLocally) {
			// Chats created on this side are already stored by friendChat, so only chats a friend
			// opens are handled here.
			if (createdLocally) {
				return;
			}
			synchronized (XmppService.class) {
				// parseName keeps the part of the participant JID before "@", which matches the
				// uid keys.
				String friendUid = StringUtils.parseName(chat.getParticipant());
				friendChats.put(friendUid, chat);
				chat.addMessageListener(friendListeners.get(friendUid));
			}
		}
	};

	public static XMPPConnection getConnection() {
		return connection;
	}

	/**
	 * 已连接并登录聊天服务器时成功
	 */
	public static Result<Void> isConnected() {
		Result<Void> result = new Result<Void>();
		XMPPConnection conn = connection;
		if (conn != null && conn.isConnected() && conn.isAuthenticated()) {
			result.setSuccess(true);
		} else {
			result.setMsg("未登录聊天服务器");
		}
		return result;
	}

	/**
	 * 连接聊天服务器（已连接时直接成功）
	 */
	public static synchronized Result<Void> createConnect() {
		Result<Void> result = new Result<Void>();
		if (connection != null && connection.isConnected()) {
			result.setSuccess(true);
			return result;
		}
		ConnectionConfiguration config = new ConnectionConfiguration(HOST, PORT, DOMAIN);
		// No TLS and no automatic reconnection; after a drop, isConnected fails until
		// createConnect builds a new connection.
		config.setSecurityMode(SecurityMode.disabled);
		config.setReconnectionAllowed(false);
		XMPPConnection conn = new XMPPConnection(config);
		try {
			conn.connect();
			conn.getChatManager().addChatListener(new XmppChatManagerListener());
			conn.getChatManager().addChatListener(friendChatListener);
			// The connection is published only after connect succeeds, and the chat map is emptied
			// because its Chat objects came from the previous connection.
			connection = conn;
			friendChats.clear();
			result.setSuccess(true);
		} catch (XMPPException e) {
			Log.e(TAG, "connect failed", e);
			result.setMsg("连接聊天服务器失败");
		}
		return result;
	}

	/**
	 * 用聊天账号登录（需先 createConnect）
	 */
	public static synchronized Result<Void> login(String user, String pwd) {
		Result<Void> result = new Result<Void>();
		if (connection == null || !connection.isConnected()) {
			result.setMsg("未连接聊天服务器");
			return result;
		}
		if (connection.isAuthenticated()) {
			// Already logged in: succeed only when the logged-in name equals user; a null user
			// fails here.
			if (user != null && user.equals(StringUtils.parseName(connection.getUser()))) {
				result.setSuccess(true);
			} else {
				result.setMsg("已登录其他聊天账号");
			}
			return result;
		}
		try {
			connection.login(user, pwd);
			result.setSuccess(true);
		} catch (XMPPException e) {
			Log.e(TAG, "login failed", e);
			result.setMsg("登录聊天服务器失败");
		}
		return result;
	}

	/**
	 * 断开连接（退出登录、切换账号时）
	 */
	public static synchronized void closeConnection() {
		final XMPPConnection conn = connection;
		// State is cleared before disconnecting, so calls made right after see no connection.
		connection = null;
		friendChats.clear();
		friendListeners.clear();
		if (conn != null) {
			// 断开时要写网络，不放在主线程
			new Thread() {
				public void run() {
					conn.disconnect();
				}
			}.start();
		}
	}

	/**
	 * 给好友发送一条文字消息
	 */
	public static synchronized Result<Void> sendFriendMsg(String friendUid, String body) {
		Result<Void> result = new Result<Void>();
		if (!isConnected().isSuccess()) {
			result.setMsg("未登录聊天服务器");
			return result;
		}
		try {
			friendChat(friendUid).sendMessage(body);
			result.setSuccess(true);
		} catch (XMPPException e) {
			Log.e(TAG, "send failed", e);
			result.setMsg("消息发送失败");
		}
		return result;
	}

	/**
	 * 取得与好友的会话（已有会话时不再新建），好友发来的消息在主线程交给 listener（它要更新界面）
	 */
	public static synchronized Result<Chat> getAndNotCreateFriendChat(String friendUid, final MessageListener listener) {
		Result<Chat> result = new Result<Chat>();
		if (!isConnected().isSuccess()) {
			result.setMsg("未登录聊天服务器");
			return result;
		}
		// Wraps the caller's listener so each incoming message reaches it on the main thread.
		MessageListener onMain = new MessageListener() {
			@Override
			public void processMessage(final Chat chat, final Message msg) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						listener.processMessage(chat, msg);
					}
				});
			}
		};
		// Replaces any earlier listener for this friend and detaches it from an existing chat, so
		// messages are not delivered twice.
		MessageListener old = friendListeners.put(friendUid, onMain);
		Chat chat = friendChats.get(friendUid);
		if (chat != null) {
			if (old != null) {
				chat.removeMessageListener(old);
			}
			chat.addMessageListener(onMain);
		} else {
			// New chat: friendChat creates it with onMain, now stored in friendListeners, as its
			// listener.
			chat = friendChat(friendUid);
		}
		result.setReturnObj(chat);
		result.setSuccess(true);
		return result;
	}

	// 与好友的会话，没有时新建
	private static Chat friendChat(String friendUid) {
		// Called only from the two synchronized methods above after isConnected passed, so
		// connection is non-null here.
		Chat chat = friendChats.get(friendUid);
		if (chat == null) {
			// The participant JID is the uid, "@" and DOMAIN.
			chat = connection.getChatManager().createChat(friendUid + "@" + DOMAIN, friendListeners.get(friendUid));
			friendChats.put(friendUid, chat);
		}
		return chat;
	}
}

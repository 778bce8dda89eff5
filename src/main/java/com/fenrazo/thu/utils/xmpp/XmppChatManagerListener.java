/*
 * Attaches a message listener to each chat that Smack reports, so every incoming message body is
 * logged and, when it looks like a JSON object, is parsed into an XmppMsg.
 */
package com.fenrazo.thu.utils.xmpp;

import android.util.Log;

import com.fenrazo.thu.model.XmppMsg;
import com.fenrazo.thu.service.XmppService;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 给我发信息的人 。
 */
public class XmppChatManagerListener implements ChatManagerListener {

	protected static final String TAG = "XmppChatManagerListener";



	@Override
	public void chatCreated(Chat chat, boolean able) {
		chat.addMessageListener(new MessageListener() {

			@Override
			public void processMessage(Chat chat, Message msg) {
				StringUtils.parseName(XmppService
						.getConnection().getUser());
				msg.getFrom();
				String body = msg.getBody();
				Log.d(TAG, "recevie msg from xmpp : " + body);
				
				
				// A null body is skipped. The brace check is only a cheap filter: malformed JSON
				// still reaches the parser, and its JSONException is caught and printed.
				if (body != null && body.startsWith("{")&&body.endsWith("}")) {
					try {
						JSONObject jsonObj = new JSONObject(body);
						XmppMsg m = new XmppMsg();
						m.readFrom(jsonObj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				

			}
		});
	}

}

package com.fenrazo.thu.activity.contact.model;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.model.Chat;
import com.fenrazo.thu.model.User;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.utils.OldHttpUtils;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 最近联系人：与每个好友的最后一条聊天
 * json : {"state":"OK","list":[{"user":{...},"chat":{"body":"","from_uid":"","to_uid":"","date":""}}]}
 */
public class ContactList {

	private List<Message> list = new ArrayList<Message>();

	public List<Message> getList() {
		return list;
	}

	/**
	 * 加载一页最近联系人
	 * @param oldHttp 请求工具
	 * @param page 页码，从0开始
	 * @param pageSize 每页条数
	 * @param options 加载成功(isok)或失败(isNO)的回调
	 */
	public void loadContact(OldHttpUtils oldHttp, int page, int pageSize, final FenraZoApp.onOptions options) {
		String uid = LocalUserService.getUid();
		if (uid == null) {
			options.isNO();
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("page", Integer.toString(page));
		params.put("pagesize", Integer.toString(pageSize));
		oldHttp.SecureStringRequest(oldHttp.GET, params, "http://api2.chatapp.example/chat/list",
				new OldHttpUtils.onResult<String>() {

					@Override
					public void onSuccess(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							if (!jsonObject.isNull("state") && !"OK".equals(jsonObject.getString("state"))) {
								LogUtils.e("最近联系人加载出错：" + result);
								options.isNO();
								return;
							}
							List<Message> messages = new ArrayList<Message>();
							if (!jsonObject.isNull("list")) {
								JSONArray array = jsonObject.getJSONArray("list");
								for (int i = 0; i < array.length(); i++) {
									messages.add(Message.readFrom(array.getJSONObject(i)));
								}
							}
							list = messages;
						} catch (JSONException e) {
							LogUtils.e("最近联系人数据错误：" + result);
							options.isNO();
							return;
						}
						FenraZoApp.resultOk(options);
					}

					@Override
					public void onFaild(int errCord, String errMsg) {
						LogUtils.e("最近联系人加载失败：" + errCord + ":" + errMsg);
						options.isNO();
					}
				});
	}

	/**
	 * 与一个好友的最后一条聊天
	 */
	public static class Message {
		private User user;		// 好友
		private Chat chat;		// 最后一条消息

		public User getUser() {
			return user;
		}

		public Chat getChat() {
			return chat;
		}

		static Message readFrom(JSONObject jsonObject) throws JSONException {
			Message message = new Message();
			message.user = new User();
			if (!jsonObject.isNull("user")) {
				message.user.readFrom(jsonObject.getJSONObject("user"));
			}
			message.chat = new Chat();
			if (!jsonObject.isNull("chat")) {
				JSONObject chatObj = jsonObject.getJSONObject("chat");
				message.chat.setBody(chatObj.optString("body"));
				message.chat.setFrom_uid(chatObj.optString("from_uid"));
				message.chat.setTo_uid(chatObj.optString("to_uid"));
				message.chat.setDate(chatObj.optString("date"));
			}
			return message;
		}

		@Override
		public String toString() {
			return "Message [user=" + user + ", chat=" + chat + "]";
		}
	}

}

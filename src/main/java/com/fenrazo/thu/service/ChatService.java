/*
 * Builds requests for chat history and the notification summary. getMessagesCount puts the user id
 * in a string map, sends it through HttpUtils.getRequest to a fixed endpoint, and returns the raw
 * JSONObject instead of a parsed Result.
 */
package com.fenrazo.thu.service;

import com.fenrazo.thu.model.Chats;
import com.fenrazo.thu.utils.HttpUtils;
import com.fenrazo.thu.utils.Result;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatService {

	/**
	 * Page and pagesize are stored as decimal strings. If filling the JSON throws, the returned
	 * Result is marked unsuccessful and carries an error message.
	 */
	public static Result<List<Chats>> log(String uid, String friendId, int page, int pagesize) {
		Result<List<Chats>> result = new Result<List<Chats>>();
		JSONObject params = new JSONObject();
		try {
			params.put("uid", uid);
			params.put("friendId", friendId);
			params.put("page", Integer.toString(page));
			params.put("pagesize", Integer.toString(pagesize));
		} catch (JSONException e) {
			result.setSuccess(false);
			result.setMsg("参数错误");
		}
		return result;

	}

	public static JSONObject getMessagesCount(String uid) {
		String requestUrl = "http://api2.backend.example//bin/notification_center/summary";
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		return HttpUtils.getRequest(requestUrl, params);
	}

}

/*
 * Wraps a JSON message pushed by the chat server, keeping the received JSONObject by reference and
 * returning that same object from toJsonObj.
 */
package com.fenrazo.thu.model;

import com.fenrazo.thu.utils.IJson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天服务器推送的 JSON 格式消息
 */
public class XmppMsg implements IJson {

	private JSONObject json;	// 原始数据

	@Override
	public JSONObject toJsonObj() {
		return json;
	}

	@Override
	public void readFrom(JSONObject jsonObject) throws JSONException {
		this.json = jsonObject;
	}

	@Override
	public String toString() {
		return "XmppMsg " + json;
	}

}

/*
 * Holds one service package offered by a studio: an id, a name, a price and a description, all
 * kept as strings. readFrom fills them from a JSON object, and the class exposes them through
 * getters only.
 */
package com.fenrazo.thu.model;

import com.fenrazo.thu.utils.IJson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工作室的服务包
 */
public class ServerPack implements IJson {

	private String id;
	private String title;		// 服务名称
	private String money;		// 价格
	private String content;	// 服务内容

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getMoney() {
		return money;
	}

	public String getContent() {
		return content;
	}

	@Override
	public JSONObject toJsonObj() {
		return null;
	}

	@Override
	public void readFrom(JSONObject jsonObject) throws JSONException {
		// isNull is true for a missing key and for JSON null alike, so any absent field keeps its
		// earlier value (null on a fresh object) instead of making getString throw.
		if (!jsonObject.isNull("id")) {
			this.id = jsonObject.getString("id");
		}
		if (!jsonObject.isNull("title")) {
			this.title = jsonObject.getString("title");
		}
		if (!jsonObject.isNull("money")) {
			this.money = jsonObject.getString("money");
		}
		if (!jsonObject.isNull("content")) {
			this.content = jsonObject.getString("content");
		}
	}

	@Override
	public String toString() {
		return "ServerPack [id=" + id + ", title=" + title + ", money=" + money
				+ ", content=" + content + "]";
	}

}

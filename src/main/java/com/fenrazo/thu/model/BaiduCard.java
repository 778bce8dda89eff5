/*
 * Wraps one map-card link, read from the "url" key of a JSON object or set directly; readFrom
 * leaves the link unchanged when the key is missing or null.
 */
package com.fenrazo.thu.model;

import com.fenrazo.thu.utils.IJson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工作室地图名片（百度地图链接）
 */
public class BaiduCard implements IJson {

	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public JSONObject toJsonObj() {
		return null;
	}

	@Override
	public void readFrom(JSONObject jsonObject) throws JSONException {
		if (!jsonObject.isNull("url")) {
			this.url = jsonObject.getString("url");
		}
	}

	@Override
	public String toString() {
		return "BaiduCard [url=" + url + "]";
	}

}

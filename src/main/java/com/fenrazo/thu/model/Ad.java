/*
 * Advertisement holding only an image address read from the "pic" key. It has no setter, and
 * toJsonObj returns null.
 */
package com.fenrazo.thu.model;

import com.fenrazo.thu.utils.IJson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告（旧接口 /ad/android）
 */
public class Ad implements IJson {

	private String pic;	// 广告图片

	public String getPic() {
		return pic;
	}

	@Override
	public JSONObject toJsonObj() {
		return null;
	}

	@Override
	public void readFrom(JSONObject jsonObject) throws JSONException {
		// An absent or JSON-null pic leaves the field null.
		if (!jsonObject.isNull("pic")) {
			this.pic = jsonObject.getString("pic");
		}
	}

	@Override
	public String toString() {
		return "Ad [pic=" + pic + "]";
	}

}

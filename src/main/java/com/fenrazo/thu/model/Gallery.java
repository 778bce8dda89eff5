/*
 * Album record with an id, a title and a cover string, set only by readFrom from a JSON object;
 * the getters just return them.
 */
package com.fenrazo.thu.model;

import com.fenrazo.thu.utils.IJson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 相册
 */
public class Gallery implements IJson {

	private String galleryId;		//相册id

	private String title;			//相册名称

	private String icon;			//相册封面

	public String getGalleryId() {
		return galleryId;
	}

	public String getTitle() {
		return title;
	}

	public String getIcon() {
		return icon;
	}

	@Override
	public JSONObject toJsonObj() {
		return null;
	}

	@Override
	public void readFrom(JSONObject jsonObject) throws JSONException {
		// A key that is missing or JSON null leaves its field untouched, which is null on a fresh
		// object.
		if (!jsonObject.isNull("galleryId")) {
			this.galleryId = jsonObject.getString("galleryId");
		}
		if (!jsonObject.isNull("title")) {
			this.title = jsonObject.getString("title");
		}
		if (!jsonObject.isNull("icon")) {
			this.icon = jsonObject.getString("icon");
		}
	}
}

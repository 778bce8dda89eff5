package com.fenrazo.thu.model;

import com.fenrazo.thu.utils.IJson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 心愿分类
 */
public class WishCategory implements IJson {

	private String categoryId;
	private String title;

	public String getCategoryId() {
		return categoryId;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public JSONObject toJsonObj() {
		return null;
	}

	@Override
	public void readFrom(JSONObject jsonObject) throws JSONException {
		if (!jsonObject.isNull("categoryId")) {
			this.categoryId = jsonObject.getString("categoryId");
		}
		if (!jsonObject.isNull("title")) {
			this.title = jsonObject.getString("title");
		}
	}

	@Override
	public String toString() {
		return "WishCategory [categoryId=" + categoryId + ", title=" + title + "]";
	}

}

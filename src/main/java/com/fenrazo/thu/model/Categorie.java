/*
 * Keeps a category id and title, read from JSON by readFrom. It is Serializable, so it can be
 * passed on in serialized form.
 */
package com.fenrazo.thu.model;

import com.fenrazo.thu.utils.IJson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Categorie implements IJson, Serializable {

	private String categoryId;

	private String title;

	/**
	 * 设置categoryId
	 * @param value 对categoryId进行赋值
	 */
	public void setCategoryId(String value) {
		this.categoryId = value;
	}

	/**
	 * 获取categoryId
	 * @return categoryId
	 */
	public String getCategoryId() {
		return this.categoryId;
	}

	/**
	 * 设置title
	 * @param value 对title进行赋值
	 */
	public void setTitle(String value) {
		this.title = value;
	}

	/**
	 * 获取title
	 * @return title
	 */
	public String getTitle() {
		return this.title;
	}

	@Override
	public JSONObject toJsonObj() {
		return null;
	}

	/**
	 * 读取JSONObject对象
	 */
	@Override
	public void readFrom(JSONObject jsonObject) throws JSONException {
		// Keys that are missing or JSON null leave the field unchanged, so a reused object can
		// keep values from an earlier read.
		if (!jsonObject.isNull("categoryId")) {
			this.categoryId = jsonObject.getString("categoryId");
		}
		if (!jsonObject.isNull("title")) {
			this.title = jsonObject.getString("title");
		}
	}

}

/*
 * Keeps the donation-flow JSON object as received, without picking out fields; toJsonObj hands
 * back that same object, so a change made through either side shows in both.
 */
package com.fenrazo.thu.model;

import com.fenrazo.thu.utils.IJson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 心愿的资助流水（/wish/{id}/donate/flow）
 */
public class DonateFlow implements IJson {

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
		return "DonateFlow " + json;
	}

}

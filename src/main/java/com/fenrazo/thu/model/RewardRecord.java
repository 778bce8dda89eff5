/*
 * Wraps a reward record as its raw JSONObject: readFrom keeps the given object by reference, and
 * toJsonObj and toString hand that same object back.
 */
package com.fenrazo.thu.model;

import com.fenrazo.thu.utils.IJson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打赏记录（/reward/{uid}/record）
 */
public class RewardRecord implements IJson {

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
		return "RewardRecord " + json;
	}

}

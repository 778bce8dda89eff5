/*
 * Reads the "state" value of a JSON reply into a string; readFrom leaves state null when the key
 * is missing or JSON null, and toJsonObj returns null.
 */
package com.fenrazo.thu.model.dto;

import com.fenrazo.thu.utils.IJson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 只带状态的返回结果（如 /push/bind）
 */
public class Status implements IJson {

	private String state;

	@Override
	public JSONObject toJsonObj() {
		return null;
	}

	@Override
	public void readFrom(JSONObject jsonObject) throws JSONException {
		if (!jsonObject.isNull("state")) {
			this.state = jsonObject.getString("state");
		}
	}

	@Override
	public String toString() {
		return "Status [state=" + state + "]";
	}
}

/*
 * Account flow entry that reads only its money field from JSON. toJsonObj returns null, so it is
 * never written back as JSON.
 */
package com.fenrazo.thu.model;

import com.fenrazo.thu.utils.IJson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账目流水
 */
public class AccountFlow implements IJson {

	private String money;	// 金额

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	@Override
	public JSONObject toJsonObj() {
		return null;
	}

	@Override
	public void readFrom(JSONObject jsonObject) throws JSONException {
		// An absent or JSON-null money keeps the previous value, which is null on a new object.
		// getString turns numbers into text.
		if (!jsonObject.isNull("money")) {
			this.money = jsonObject.getString("money");
		}
	}

	@Override
	public String toString() {
		return "AccountFlow [money=" + money + "]";
	}

}

/*
 * Holds a gift's category, price, description, id, giver and receive time, filled from JSON by
 * readFrom. The string fields are copied as sent. The giver is read from a nested "presenter"
 * object into a newly built User. Each field changes only when its key is present and not JSON
 * null.
 */
package com.fenrazo.thu.model;

import com.fenrazo.thu.utils.IJson;

import org.json.JSONException;
import org.json.JSONObject;

public class Gift implements IJson{


	private String category;// 类别

	/**
	 * Kept as the string sent, so callers must parse it before doing arithmetic.
	 */
	private String price;// 价钱

	private String intro;// 描述

	private String giftId;// 礼品Id

	private User user;// 赠送者信息

	private String receiveDate;// 领取时间

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getGiftId() {
		return giftId;
	}

	public void setGiftId(String giftId) {
		this.giftId = giftId;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public String getReceiveDate() {
		return receiveDate;
	}

	public void setReceiveDate(String receiveDate) {
		this.receiveDate = receiveDate;
	}

	@Override
	public JSONObject toJsonObj() {
		return null;
	}

	@Override
	public void readFrom(JSONObject jsonObject) throws JSONException {
		if (!jsonObject.isNull("category")) {
			this.category = jsonObject.getString("category");
		}
		if (!jsonObject.isNull("price")) {
			this.price = jsonObject.getString("price");
		}
		if (!jsonObject.isNull("intro")) {
			this.intro = jsonObject.getString("intro");
		}
		if (!jsonObject.isNull("giftId")) {
			this.giftId = jsonObject.getString("giftId");
		}
		// The JSON key is "presenter", not "user". A new User replaces any earlier one rather than
		// being updated in place.
		if (!jsonObject.isNull("presenter")) {
			JSONObject jsonUser = jsonObject.getJSONObject("presenter");
			User user = new User();
			user.readFrom(jsonUser);
			this.user = user;
		}
		if (!jsonObject.isNull("receiveDate")) {
			this.receiveDate = jsonObject.getString("receiveDate");
		}

	}
}

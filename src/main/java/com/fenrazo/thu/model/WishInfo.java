/*
 * Holds one support record read from JSON: who sponsored whom, for which wish, the amount and the
 * date, plus an icon and a gender, all stored as strings. readFrom copies each key that is present
 * and not JSON null, and the other fields keep their earlier values.
 */
package com.fenrazo.thu.model;

import com.fenrazo.thu.utils.IJson;

import org.json.JSONException;
import org.json.JSONObject;

public class WishInfo implements IJson {

	private String icon;
	private String gender;
	private String supportId;
	private String money;

	private String wishId;
	private String title;
	private String sponsorName;

	private String sponsorId;
	private String beSponsorName;
	private String beSponsorId;
	private String date;

	public String geticon() {
		return icon;
	}

	public void seticon(String value) {
		this.icon = value;
	}

	public String getgender() {
		return gender;
	}

	public void setgender(String value) {
		this.gender = value;
	}

	public String getsupportId() {
		return supportId;
	}

	public void setsupportId(String value) {
		this.supportId = value;
	}

	public String getmoney() {
		return money;
	}

	public void setmoney(String value) {
		this.money = value;
	}

	public String getwishId() {
		return wishId;
	}

	public void setwishId(String value) {
		this.wishId = value;
	}

	public String gettitle() {
		return title;
	}

	public void settitle(String value) {
		this.title = value;
	}

	public String getsponsorName() {
		return sponsorName;
	}

	public void setsponsorName(String value) {
		this.sponsorName = value;
	}

	public String getsponsorId() {
		return sponsorId;
	}

	public void setsponsorId(String value) {
		this.sponsorId = value;
	}

	public String getbeSponsorName() {
		return beSponsorName;
	}

	public void setbeSponsorName(String value) {
		this.beSponsorName = value;
	}

	public String getbeSponsorId() {
		return beSponsorId;
	}

	public void setbeSponsorId(String value) {
		this.beSponsorId = value;
	}

	public String getdate() {
		return date;
	}

	public void setdate(String value) {
		this.date = value;
	}

	@Override
	public JSONObject toJsonObj() {
		return null;
	}

	/**
	 * Each key fills the field of the same name, with no fallback keys and no overrides, so the
	 * order of the checks does not matter. On a new instance a missing key leaves its field null;
	 * reading into an instance that was already filled merges the new values over the old ones.
	 */
	@Override
	public void readFrom(JSONObject jsonObject) throws JSONException {
		if (!jsonObject.isNull("supportId"))
			supportId = jsonObject.getString("supportId");
		if (!jsonObject.isNull("wishId"))
			wishId = jsonObject.getString("wishId");
		if (!jsonObject.isNull("title"))
			title = jsonObject.getString("title");
		if (!jsonObject.isNull("sponsorName"))
			sponsorName = jsonObject.getString("sponsorName");
		if (!jsonObject.isNull("sponsorId"))
			sponsorId = jsonObject.getString("sponsorId");
		if (!jsonObject.isNull("beSponsorName"))
			beSponsorName = jsonObject.getString("beSponsorName");
		if (!jsonObject.isNull("beSponsorId"))
			beSponsorId = jsonObject.getString("beSponsorId");
		if (!jsonObject.isNull("date"))
			date = jsonObject.getString("date");

		if (!jsonObject.isNull("money"))
			money = jsonObject.getString("money");

		if (!jsonObject.isNull("icon"))
			icon = jsonObject.getString("icon");

		if (!jsonObject.isNull("gender"))
			gender = jsonObject.getString("gender");

	}

}

/*
 * Holds one wish record read from a JSON object: text fields, two money amounts, an audit flag, an
 * owner User and a list of Return entries. readFrom copies each key that is present and not JSON
 * null, and leaves every other field as it was, so reading a second object into the same instance
 * merges its values over the first. Return entries are built by readFrom from the "repaies" array.
 * The record and its Return entries are both Serializable.
 */
package com.fenrazo.thu.model;

import com.fenrazo.thu.utils.IJson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Wish implements IJson, Serializable {

	/**
	 * Fixed stream version; if it changes, instances serialized under the old value will fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String icon;
	private String wishId;
	private String completed;
	/**
	 * Boxed, so a wish whose JSON has none of the amount keys keeps null rather than zero; callers
	 * that unbox this or currentMoney must check for null first.
	 */
	private Double expectMoney;
	private Double currentMoney;
	private String surplusDay;
	private String status;
	private String title;
	private String giftNum;
	private String sponsorCount;

	private String finishedDate;
	private String intro;
	private String commentNum;
	private String categoryId;

	/**
	 * Stays false unless readFrom finds the isAudit key, and only the exact string YES sets it
	 * true.
	 */
	private boolean isAudit;

	public List<Return> getReturns() {
		return returns;
	}

	public void setReturns(List<Return> value) {
		this.returns = value;
	}

	public String geticon() {
		return icon;
	}

	public void seticon(String value) {
		this.icon = value;
	}

	public String getstatus() {
		return status;
	}

	public void setstatus(String value) {
		this.status = value;
	}

	public String getsurplusDay() {
		return surplusDay;
	}

	public void setsurplusDay(String value) {
		this.surplusDay = value;
	}

	public String getgiftNum() {
		return giftNum;
	}

	public void setgiftNum(String value) {
		this.giftNum = value;
	}

	public String getsponsorCount() {
		return sponsorCount;
	}

	public void setsponsorCount(String value) {
		this.sponsorCount = value;
	}

	public String getFinishedDate() {
		return finishedDate;
	}

	public void setFinishedDate(String finishedDate) {
		this.finishedDate = finishedDate;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getWishid() {
		return wishId;
	}

	public void setWishid(String wishid) {
		this.wishId = wishid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCompleted() {
		return completed;
	}

	public void setCompleted(String completed) {
		this.completed = completed;
	}

	public Double getExpectMoney() {
		return expectMoney;
	}

	public void setExpectMoney(Double expectMoney) {
		this.expectMoney = expectMoney;
	}

	public Double getCurrentMoney() {
		return currentMoney;
	}

	public void setCurrentMoney(Double currentMoney) {
		this.currentMoney = currentMoney;
	}

	private User user;
	/**
	 * Each time readFrom finds a repaies array it replaces this list as a whole rather than adding
	 * to it; the list is null until then.
	 */
	private List<Return> returns;

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public boolean isAudit() {
		return isAudit;
	}

	public void setAudit(boolean isAudit) {
		this.isAudit = isAudit;
	}

	@Override
	public JSONObject toJsonObj() {
		return null;
	}

	/**
	 * isNull is true for a missing key and for an explicit JSON null, so either case keeps the
	 * field's earlier value. getDouble throws JSONException when a money value is not numeric,
	 * which stops the read with the earlier fields already set.
	 */
	@Override
	public void readFrom(JSONObject jsonObject) throws JSONException {

		if (!jsonObject.isNull("title"))
			this.title = jsonObject.getString("title");
		if (!jsonObject.isNull("giftNum"))
			this.giftNum = jsonObject.getString("giftNum");
		if (!jsonObject.isNull("sponsorCount"))
			this.sponsorCount = jsonObject.getString("sponsorCount");
		// Lower-case wishid is read first, and a later wishId key overwrites it, so when both are
		// present wishId wins.
		if (!jsonObject.isNull("wishid"))
			this.wishId = jsonObject.getString("wishid");
		if (!jsonObject.isNull("completed"))
			this.completed = jsonObject.getString("completed");

		if (!jsonObject.isNull("expectMoney"))
			this.expectMoney = jsonObject.getDouble("expectMoney");
		if (!jsonObject.isNull("currentMoney"))
			this.currentMoney = jsonObject.getDouble("currentMoney");

		// The short keys expect and current are read after expectMoney and currentMoney and
		// override them: with {"expectMoney":100,"expect":80}, expectMoney ends up as 80.
		if (!jsonObject.isNull("expect"))
			this.expectMoney = jsonObject.getDouble("expect");
		if (!jsonObject.isNull("current"))
			this.currentMoney = jsonObject.getDouble("current");
		if (!jsonObject.isNull("surplusDay"))
			this.surplusDay = jsonObject.getString("surplusDay");
		if (!jsonObject.isNull("status"))
			this.status = jsonObject.getString("status");
		if (!jsonObject.isNull("icon"))
			this.icon = jsonObject.getString("icon");
		if (!jsonObject.isNull("finishedDate"))
			this.finishedDate = jsonObject.getString("finishedDate");
		if (!jsonObject.isNull("intro"))
			this.intro = jsonObject.getString("intro");
		if (!jsonObject.isNull("wishId"))
			this.wishId = jsonObject.getString("wishId");
		if (!jsonObject.isNull("commentNum"))
			this.commentNum = jsonObject.getString("commentNum");
		if (!jsonObject.isNull("categoryId"))
			this.categoryId = jsonObject.getString("categoryId");
		if (!jsonObject.isNull("isAudit")) {

			String isAudit = jsonObject.getString("isAudit");
			// The match is case-sensitive, so "yes" or "NO" both give false.
			if ("YES".equals(isAudit)) {
				this.isAudit = true;
			} else {
				this.isAudit = false;
			}
		}
		if (!jsonObject.isNull("owner")) {

			// A new User is built on every call, so a second readFrom that has an owner replaces
			// the earlier owner instead of updating it; reading the owner's fields is handed to
			// User.readFrom.
			User user = new User();
			JSONObject jsonUser = jsonObject.getJSONObject("owner");
			user.readFrom(jsonUser);
			setUser(user);
		}

		if (!jsonObject.isNull("repaies")) {
			JSONArray jObjarray = jsonObject.getJSONArray("repaies");
			// An empty repaies array gives an empty list, not null; each element must be a JSON
			// object or getJSONObject throws.
			List<Return> returslist = new ArrayList<Return>();
			for (int i = 0; i < jObjarray.length(); i++) {
				// The enclosing class may assign the inner class's private fields directly; any
				// key missing from an element leaves that field null.
				Return re = new Return();
				JSONObject oo = jObjarray.getJSONObject(i);

				if (!oo.isNull("id"))
					re.id = oo.getString("id");
				if (!oo.isNull("money"))
					re.money = oo.getString("money");
				if (!oo.isNull("content"))
					re.content = oo.getString("content");
				if (!oo.isNull("quota"))
					re.quota = oo.getString("quota");
				returslist.add(re);
			}
			setReturns(returslist);
		}

	}

	/**
	 * Non-static inner class, so each instance keeps a reference to the Wish that created it, and
	 * serializing a Return also serializes that Wish. One entry of the repaies array, with every
	 * value kept as a string.
	 */
	public class Return implements Serializable {

		private String id;
		private String money;
		private String content;
		private String quota;

		/**
		 * 返券id
		 */
		public String getid() {
			return id;
		}

		public void setid(String value) {
			this.id = value;
		}

		/**
		 * 返券金额
		 */
		public String getmoney() {
			return money;
		}

		public void setmoney(String value) {
			this.money = value;
		}

		/**
		 * 返券内容
		 */
		public String getcontent() {
			return content;
		}

		public void setcontent(String value) {
			this.content = value;
		}

		/**
		 * 额度
		 */
		public String getquota() {
			return quota;
		}

		public void setquota(String value) {
			this.quota = value;
		}
	}

}

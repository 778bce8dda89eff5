/*
 * Describes one gift card or card order. readFrom fills it from JSON, copying each of the fourteen
 * keys only when present and non-null and keeping every value as a string. It is Serializable, so
 * it can be written out whole with Java serialisation. Two helpers turn raw codes into display
 * values: getIssended reads the send flag and getCardTypeString gives the type label.
 */
package com.fenrazo.thu.model;

import com.fenrazo.thu.utils.IJson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼品卡
 */
public class GiftCard implements IJson, Serializable {
	/**
	 * Changing this number makes copies serialised under the old number fail to load.
	 */
	private static final long serialVersionUID = 1L;
	private String id;	// 礼品卡id
	private String cardId;	// 卡号
	private String tradeId;	// 交易id
	private String cardType;	// 卡类型：V 虚拟卡，P 实体卡
	private String faceValue;	// 面值
	private String balance;	// 余额
	private String surplus;	// 剩余张数
	private String num;	// 张数
	private String date;	// 购买时间（秒）
	private String recordTime;	// 发送时间（秒）
	private String phone;	// 接收手机号
	private String express;	// 快递公司
	private String goods_name;	// 商品名称
	private String issend;	// 是否已发送 YES/NO

	/**
	 * There is no setter for id, balance, num or surplus, so readFrom is the only way those fields
	 * get values.
	 */
	public String getId() {
		return id;
	}

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public String getTradeId() {
		return tradeId;
	}

	public void setTradeId(String tradeId) {
		this.tradeId = tradeId;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getFaceValue() {
		return faceValue;
	}

	public void setFaceValue(String faceValue) {
		this.faceValue = faceValue;
	}

	public String getBalance() {
		return balance;
	}

	public String getNum() {
		return num;
	}

	public String getSurplus() {
		return surplus;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getRecordTime() {
		return recordTime;
	}

	public void setRecordTime(String recordTime) {
		this.recordTime = recordTime;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getExpress() {
		return express;
	}

	public void setExpress(String express) {
		this.express = express;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public boolean getIssended() {
		// equalsIgnoreCase accepts "YES", "yes" or "Yes"; any other value, including null, gives
		// false.
		return "YES".equalsIgnoreCase(issend);
	}

	public void setIssend(String issend) {
		this.issend = issend;
	}

	public String getCardTypeString() {
		// Only an exact "V" gives the virtual-card label; "P", lowercase "v", any other code and
		// null all give the physical-card label.
		return "V".equals(cardType) ? "虚拟卡" : "实体卡";
	}

	@Override
	public JSONObject toJsonObj() {
		return null;
	}

	@Override
	public void readFrom(JSONObject jsonObject) throws JSONException {
		// A key that is missing or null keeps the field's previous value, so reading a second JSON
		// object into the same card can mix values from both.
		if (!jsonObject.isNull("id")) {
			this.id = jsonObject.getString("id");
		}
		if (!jsonObject.isNull("cardId")) {
			this.cardId = jsonObject.getString("cardId");
		}
		if (!jsonObject.isNull("tradeId")) {
			this.tradeId = jsonObject.getString("tradeId");
		}
		if (!jsonObject.isNull("cardType")) {
			this.cardType = jsonObject.getString("cardType");
		}
		if (!jsonObject.isNull("faceValue")) {
			this.faceValue = jsonObject.getString("faceValue");
		}
		if (!jsonObject.isNull("balance")) {
			this.balance = jsonObject.getString("balance");
		}
		if (!jsonObject.isNull("num")) {
			this.num = jsonObject.getString("num");
		}
		if (!jsonObject.isNull("surplus")) {
			this.surplus = jsonObject.getString("surplus");
		}
		if (!jsonObject.isNull("date")) {
			this.date = jsonObject.getString("date");
		}
		if (!jsonObject.isNull("recordTime")) {
			this.recordTime = jsonObject.getString("recordTime");
		}
		if (!jsonObject.isNull("phone")) {
			this.phone = jsonObject.getString("phone");
		}
		if (!jsonObject.isNull("express")) {
			this.express = jsonObject.getString("express");
		}
		if (!jsonObject.isNull("goods_name")) {
			this.goods_name = jsonObject.getString("goods_name");
		}
		if (!jsonObject.isNull("issend")) {
			this.issend = jsonObject.getString("issend");
		}
	}

	@Override
	public String toString() {
		return "GiftCard [id=" + id + ", cardId=" + cardId + ", tradeId="
				+ tradeId + ", cardType=" + cardType + ", faceValue="
				+ faceValue + ", date=" + date + ", issend=" + issend + "]";
	}

}

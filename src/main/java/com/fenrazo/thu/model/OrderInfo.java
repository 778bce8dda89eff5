/*
 * Holds the signed payment parameters returned by the server. readFrom fills them from JSON, and
 * every field is a string copied only when its key is present and non-null. There are getters but
 * no setters, so readFrom is the only way to fill the object.
 */
package com.fenrazo.thu.model;

import com.fenrazo.thu.utils.IJson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付订单（服务器签名后的支付参数）
 */
public class OrderInfo implements IJson {

	private String retcode;		// "0" 为下单成功
	private String appid;
	private String partnerid;
	private String prepayid;
	private String packagevalue;
	private String noncestr;
	private String timestamp;
	private String sign;

	public String getRetcode() {
		return retcode;
	}

	public String getAppid() {
		return appid;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public String getPackagevalue() {
		return packagevalue;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getSign() {
		return sign;
	}

	@Override
	public JSONObject toJsonObj() {
		return null;
	}

	@Override
	public void readFrom(JSONObject jsonObject) throws JSONException {
		// retcode is read like every other key; checking it for "0" is left to the caller.
		if (!jsonObject.isNull("retcode")) {
			this.retcode = jsonObject.getString("retcode");
		}
		if (!jsonObject.isNull("appid")) {
			this.appid = jsonObject.getString("appid");
		}
		if (!jsonObject.isNull("partnerid")) {
			this.partnerid = jsonObject.getString("partnerid");
		}
		if (!jsonObject.isNull("prepayid")) {
			this.prepayid = jsonObject.getString("prepayid");
		}
		if (!jsonObject.isNull("packagevalue")) {
			this.packagevalue = jsonObject.getString("packagevalue");
		}
		if (!jsonObject.isNull("noncestr")) {
			this.noncestr = jsonObject.getString("noncestr");
		}
		if (!jsonObject.isNull("timestamp")) {
			this.timestamp = jsonObject.getString("timestamp");
		}
		if (!jsonObject.isNull("sign")) {
			this.sign = jsonObject.getString("sign");
		}
	}

	@Override
	public String toString() {
		// Only retcode, appid and prepayid are printed, so the nonce, package value and sign do
		// not appear in toString output.
		return "OrderInfo [retcode=" + retcode + ", appid=" + appid
				+ ", prepayid=" + prepayid + "]";
	}

}

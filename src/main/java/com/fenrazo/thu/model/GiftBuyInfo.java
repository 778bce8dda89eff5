/*
 * Holds the outcome of a gift or flower purchase: balance, cost, count and state, all kept as
 * strings. readFrom sets each one only when its key is present and not JSON null.
 */
package com.fenrazo.thu.model;

import com.fenrazo.thu.utils.IJson;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftBuyInfo implements IJson{

	private String balance;//余额
	private String cost;//价格
	private String giftNum;//礼品或者鲜花数量
	
	private String state;//购买状态 

	@Override
	public JSONObject toJsonObj() {
		return null;
	}

	@Override
	public void readFrom(JSONObject jsonObject) throws JSONException {
		if(!jsonObject.isNull("balance")){
			this.balance = jsonObject.getString("balance");
		}
		if(!jsonObject.isNull("cost")){
			this.cost = jsonObject.getString("cost");
		}
		if(!jsonObject.isNull("giftNum")){
			this.giftNum = jsonObject.getString("giftNum");
		}
		// flowerNum is read after giftNum into the same field, so when both keys are present the
		// flowerNum value wins. For example, giftNum "3" and flowerNum "5" leave "5".
		if(!jsonObject.isNull("flowerNum")){
			this.giftNum = jsonObject.getString("flowerNum");
		}
		if(!jsonObject.isNull("state")){
			this.state = jsonObject.getString("state");
		}
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public String getGiftNum() {
		return giftNum;
	}

	public void setGiftNum(String giftNum) {
		this.giftNum = giftNum;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
	
}

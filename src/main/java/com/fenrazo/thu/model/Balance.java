/*
 * Holds balance figures (cart and gift counts, card, sale, donate, reward and total balances, plus
 * an int service value) and a delivery address, all filled from a JSON object by readFrom. One
 * shared instance lives in a static field. getInstances creates it on first use, getBalanceV
 * returns it as it is, and setBalanceV replaces it. readFrom overwrites a field only when its key
 * is present and not JSON null, so values from an earlier read survive a partial response. The
 * nested address is copied field by field into a fresh Address that replaces the old one.
 */
package com.fenrazo.thu.model;

import com.fenrazo.thu.utils.IJson;

import org.json.JSONException;
import org.json.JSONObject;

public class Balance implements IJson{
	/**
	 * Shared instance, null until getInstances or setBalanceV assigns it.
	 */
	private static Balance balanceV;
	/*
	 * 购物车数量
	 */
	private int cart;
	/*
	 * 礼品数量
	 */
	private int giftNum;
	/*
	 * 卡余额
	 */
	private Double card;
	private int service;
	/*
	 * 售卖获益余额
	 */
	private Double sale;
	/*
	 * 捐赠余额
	 */
	private Double donate;
	/*
	 * 赏金余额
	 */
	private Double reward;
	/*
	 * 总余额
	 */
	private Double balance;
	/*
	 * 收货地址
	 */
	private Address address = new Address();
	/*
	 * 仿单例属性
	 */
	public static Balance getInstances(){
		// The first call builds the instance; later calls return that same object until
		// setBalanceV swaps it.
		if(balanceV==null)
			balanceV=new Balance();
		return balanceV;
	}
	/**
	 * Unlike getInstances this never creates the instance, so it returns null before the first
	 * creation.
	 */
	public static Balance getBalanceV() {
		return balanceV;
	}
	public static void setBalanceV(Balance balanceV) {
		Balance.balanceV = balanceV;
	}
	@Override
	public JSONObject toJsonObj() {
		return null;
	}
	public Double getBalance() {
		return balance;
	}
	public void setBalance(Double balance) {
		this.balance = balance;
	}
	public int getGiftNum() {
		return giftNum;
	}
	public void setGiftNum(int giftNum) {
		this.giftNum = giftNum;
	}
	public Double getCard() {
		return card;
	}
	public void setCard(Double card) {
		this.card = card;
	}
	public int getCart() {
		return cart;
	}
	public void setCard(int cart) {
		this.cart = cart;
	}
	public Double getDonate() {
		return donate;
	}
	public void setDonate(Double donate) {
		this.donate = donate;
	}
	public Double getReward() {
		return reward;
	}
	public void setReward(Double reward) {
		this.reward = reward;
	}
	public Double getSale() {
		return sale;
	}
	public void setSale(Double sale) {
		this.sale = sale;
	}
	public Address getAddress() {
		return address;
	}
	public void setAddress(Address address) {
		this.address = address;
	}
	public int getService() {
		return service;
	}
	public void setService(int service) {
		this.service = service;
	}
	@Override
	public String toString() {
		return "Balance [cart=" + cart + ", giftNum=" + giftNum + ", card="
				+ card + ", service=" + service + ", sale=" + sale
				+ ", donate=" + donate + ", reward=" + reward + ", balance="
				+ balance + ", address=" + address + "]";
	}
	/***
	 * 读Json对象
	 */
	@Override
	public void readFrom(JSONObject jsonObject) throws JSONException {
		// isNull is true both for a missing key and for JSON null. getDouble and getInt also
		// accept numeric strings and throw JSONException when the value cannot be converted.
		if(!jsonObject.isNull("balance")){
			this.balance = jsonObject.getDouble("balance");
		}
		if(!jsonObject.isNull("giftNum")){
			this.giftNum = jsonObject.getInt("giftNum");
		}
		if(!jsonObject.isNull("card")){
			this.card = jsonObject.getDouble("card");
		}
		if(!jsonObject.isNull("cart")){
			this.cart = jsonObject.getInt("cart");
		}
		if(!jsonObject.isNull("donate")){
			this.donate = jsonObject.getDouble("donate");
		}
		if(!jsonObject.isNull("reward")){
			this.reward = jsonObject.getDouble("reward");
		}
		if(!jsonObject.isNull("sale")){
			this.sale = jsonObject.getDouble("sale");
		}
		if(!jsonObject.isNull("service")){
			this.service = jsonObject.getInt("service");
		}
		// A new Address is built rather than updating the old one, so address keys missing from
		// the JSON keep a new Address's defaults instead of earlier values.
		if(!jsonObject.isNull("address")){
			JSONObject jObj = jsonObject.getJSONObject("address");
			Address add = new Address();
			if(!jObj.isNull("addressId")){
				// Address fields are assigned directly, so they must stay visible to this package.
				add.addressId = jObj.getString("addressId");
			}
			if(!jObj.isNull("name")){
				add.name = jObj.getString("name");
			}
			if(!jObj.isNull("address")){
				add.address = jObj.getString("address");
			}
			if(!jObj.isNull("postcode")){
				add.postcode = jObj.getString("postcode");
			}
			if(!jObj.isNull("phone")){
				add.phone = jObj.getString("phone");
			}
			this.setAddress(add);
		}
	}
}

/*
 * Represents one order with its totals, deductions and service packages, read from JSON by
 * readFrom. Totals stay as strings except the two deductions, over and card, which are read as
 * Double. The "servicePackage" array becomes a list of inner ServicePackage objects stored in
 * returns. ServicePackage is a non-static inner class, so each package holds a reference to its
 * creating cart, and serializing a package also serializes that cart.
 */
package com.fenrazo.thu.model;

import com.fenrazo.thu.utils.IJson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCart implements IJson,Serializable {

	// 订单id
	private String orderid;

	// 名称
	private String name;

	// 总价
	private String money;

	// 积分抵扣
	private Double over;

	// 会员卡抵扣
	private Double card;

	// 实际支付
	private String pay;

	// 还差
	private String debt;

	// 交易状态
	private String status;

	// 服务包
	private List<ServicePackage> returns;

	@Override
	public String toString() {
		return "ShoppingCart [orderid=" + orderid + ", name=" + name
				+ ", money=" + money + ", over=" + over + ", card=" + card
				+ ", pay=" + pay + ", debt=" + debt + ", status=" + status
				+ ", returns=" + returns + "]";
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	/**
	 * Returns a boxed Double that stays null until readFrom or setOver assigns it, so unboxing it
	 * to double before then throws NullPointerException.
	 */
	public Double getOver() {
		return over;
	}

	public void setOver(Double over) {
		this.over = over;
	}

	public Double getCard() {
		return card;
	}

	public void setCard(Double card) {
		this.card = card;
	}

	public String getPay() {
		return pay;
	}

	public void setPay(String pay) {
		this.pay = pay;
	}

	public String getDebt() {
		return debt;
	}

	public void setDebt(String debt) {
		this.debt = debt;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public List<ServicePackage> getReturns() {
		return returns;
	}

	public void setReturns(List<ServicePackage> returns) {
		this.returns = returns;
	}

	@Override
	public JSONObject toJsonObj() {
		return null;
	}

	/**
	 * Copies the scalar keys first, then rebuilds the package list. Any key that is missing or
	 * JSON null leaves its field as it was, and a JSONException from a getter ends the read
	 * partway.
	 */
	@Override
	public void readFrom(JSONObject jsonObject) throws JSONException {
		if (!jsonObject.isNull("orderid")) {
			this.orderid = jsonObject.getString("orderid");
		}
		if (!jsonObject.isNull("name")) {
			this.name = jsonObject.getString("name");
		}
		if (!jsonObject.isNull("money")) {
			this.money = jsonObject.getString("money");
		}
		if (!jsonObject.isNull("pay")) {
			this.pay = jsonObject.getString("pay");
		}
		if (!jsonObject.isNull("debt")) {
			this.debt = jsonObject.getString("debt");
		}
		if (!jsonObject.isNull("status")) {
			this.status = jsonObject.getString("status");
		}
		// getDouble accepts a JSON number or a numeric string. A value it cannot convert throws
		// JSONException, leaving the string fields above already set.
		if (!jsonObject.isNull("over")) {
			this.over = jsonObject.getDouble("over");
		}
		if (!jsonObject.isNull("card")) {
			this.card = jsonObject.getDouble("card");
		}

		// The list is rebuilt from scratch and replaces any earlier one. An empty array yields an
		// empty list rather than null, while a missing key keeps the old list. For example,
		// [{"serviceId":"7","price":"9.5"}] gives one package with serviceId "7", price "9.5" and
		// the other six fields null.
		if (!jsonObject.isNull("servicePackage")) {
			JSONArray jObjarray = jsonObject.getJSONArray("servicePackage");
			List<ServicePackage> returslist = new ArrayList<>();
			for (int i = 0; i < jObjarray.length(); i++) {
				// Created in this instance's context, so the package is bound to this cart as its
				// enclosing instance.
				ServicePackage re = new ServicePackage();
				// Each element must be a JSON object; any other value makes getJSONObject throw.
				JSONObject oo = jObjarray.getJSONObject(i);
				if (!oo.isNull("serviceId")) {
					re.serviceId = oo.getString("serviceId");
				}
				if (!oo.isNull("number")) {
					re.number = oo.getString("number");
				}
				if (!oo.isNull("price")) {
					re.price = oo.getString("price");
				}
				if (!oo.isNull("serviceTitle")) {
					re.serviceTitle = oo.getString("serviceTitle");
				}
				if (!oo.isNull("content")) {
					re.content = oo.getString("content");
				}
				if (!oo.isNull("studioId")) {
					re.studioId = oo.getString("studioId");
				}
				if (!oo.isNull("studioType")) {
					re.studioType = oo.getString("studioType");
				}
				if (!oo.isNull("studioTitle")) {
					re.studioTitle = oo.getString("studioTitle");
				}

				returslist.add(re);
			}
			this.setReturns(returslist);
		}
	}

	/**
	 * Holds one service line of an order, with all eight values as strings. The enclosing readFrom
	 * sets its private fields directly, which Java allows between nested classes.
	 */
	public class ServicePackage implements Serializable {

		// id
		private String serviceId;

		// 个数
		private String number;

		// 价格
		private String price;

		// 名称
		private String serviceTitle;

		// 内容简介
		private String content;

		// 工作室id
		private String studioId;

		// 工作室类型
		private String studioType;

		// 工作室名称
		private String studioTitle;

		public String getServiceId() {
			return serviceId;
		}

		public void setServiceId(String serviceId) {
			this.serviceId = serviceId;
		}

		public String getNumber() {
			return number;
		}

		public void setNumber(String number) {
			this.number = number;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getServiceTitle() {
			return serviceTitle;
		}

		public void setServiceTitle(String serviceTitle) {
			this.serviceTitle = serviceTitle;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getStudioId() {
			return studioId;
		}

		public void setStudioId(String studioId) {
			this.studioId = studioId;
		}

		public String getStudioType() {
			return studioType;
		}

		public void setStudioType(String studioType) {
			this.studioType = studioType;
		}

		public String getStudioTitle() {
			return studioTitle;
		}

		public void setStudioTitle(String studioTitle) {
			this.studioTitle = studioTitle;
		}

		@Override
		public String toString() {
			return "ServicePackage [serviceId=" + serviceId + ", number="
					+ number + ", price=" + price + ", serviceTitle="
					+ serviceTitle + ", content=" + content + ", studioId="
					+ studioId + ", studioType=" + studioType
					+ ", studioTitle=" + studioTitle + "]";
		}
	}
}

/*
 * Holds one spending record read from a JSONObject in the constructor. Every field is a string
 * that is fixed after construction, because there are only getters. getIntType turns the type text
 * into a number for callers that branch on it.
 */
package com.fenrazo.thu.activity.space.purse.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 一条消费记录（/account/flowlist）
 * type：1 打赏，2 礼品卡，3 活动，4 歌曲，5、6 收入
 */
public class ConSumer implements Serializable {
	private static final long serialVersionUID = 1L;

	private String type;
	private String title;		// 标题
	private String time;		// 时间
	private String price;		// 金额
	private String uid;		// 打赏对象
	private String tradeId;	// 礼品卡交易id
	private String card_type;	// 礼品卡类型 V/P
	private String order_id;	// 订单号
	private String uname;		// 歌曲作者
	private String isoff;		// 歌曲上架状态 on/off
	private String goods_id;	// 歌曲id

	/**
	 * optString gives an empty string for absent keys, so no field is ever null. As a result, a
	 * missing key cannot be told apart from an empty value.
	 */
	public ConSumer(JSONObject jsonObject) {
		this.type = jsonObject.optString("type");
		this.title = jsonObject.optString("title");
		this.time = jsonObject.optString("time");
		this.price = jsonObject.optString("price");
		this.uid = jsonObject.optString("uid");
		this.tradeId = jsonObject.optString("tradeId");
		this.card_type = jsonObject.optString("card_type");
		this.order_id = jsonObject.optString("order_id");
		this.uname = jsonObject.optString("uname");
		this.isoff = jsonObject.optString("isoff");
		this.goods_id = jsonObject.optString("goods_id");
	}

	/**
	 * 记录类型的数字，无法识别时为0
	 */
	public int getIntType() {
		// For example "2" gives 2, while "" or "abc" give 0. Any text that parseInt rejects ends
		// in the catch below.
		try {
			return Integer.parseInt(type);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getTime() {
		return time;
	}

	public String getPrice() {
		return price;
	}

	public String getUid() {
		return uid;
	}

	public String getTradeId() {
		return tradeId;
	}

	public String getCard_type() {
		return card_type;
	}

	public String getOrder_id() {
		return order_id;
	}

	public String getUname() {
		return uname;
	}

	public String getIsoff() {
		return isoff;
	}

	public String getGoods_id() {
		return goods_id;
	}

	@Override
	public String toString() {
		// Only some fields go into the text; uid, card_type, order_id, uname, isoff and goods_id
		// are left out.
		return "ConSumer [type=" + type + ", title=" + title + ", time=" + time
				+ ", price=" + price + ", tradeId=" + tradeId + "]";
	}

}

/*
 * Holds a list of gift-card orders; getOrders creates and keeps an empty list when none is set, so
 * it never returns null. The nested GiftCard has the same simple name as the top-level model
 * GiftCard but is a separate, smaller type, so the import decides which one is meant.
 */
package com.fenrazo.thu.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼品卡订单列表
 */
public class GiftCardList {

	private List<GiftCard> orders;

	public List<GiftCard> getOrders() {
		if (orders == null) {
			orders = new ArrayList<GiftCard>();
		}
		return orders;
	}

	public void setOrders(List<GiftCard> orders) {
		this.orders = orders;
	}

	@Override
	public String toString() {
		return "GiftCardList [orders=" + orders + "]";
	}

	/**
	 * 礼品卡订单
	 */
	public static class GiftCard {
		private String tradeId;	// 交易id
		private String num;		// 数量
		private String date;		// 购买时间（秒）

		public String getTradeId() {
			return tradeId;
		}

		public void setTradeId(String tradeId) {
			this.tradeId = tradeId;
		}

		public String getNum() {
			return num;
		}

		public void setNum(String num) {
			this.num = num;
		}

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}

		@Override
		public String toString() {
			return "GiftCard [tradeId=" + tradeId + ", num=" + num + ", date=" + date + "]";
		}
	}

}

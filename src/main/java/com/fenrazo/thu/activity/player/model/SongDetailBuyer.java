/*
 * Holds a song's purchase records: each Sales entry has a buyer, a time in seconds and a price.
 * getSales and getCustomer create and keep empty instances when missing, so a caller can read a
 * buyer's nickname without null checks, though the nickname itself may be null.
 */
package com.fenrazo.thu.activity.player.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 歌曲的购买记录（新接口 /song/{id}/sale/list）
 */
public class SongDetailBuyer {

	private List<Sales> sales;

	public List<Sales> getSales() {
		if (sales == null) {
			sales = new ArrayList<Sales>();
		}
		return sales;
	}

	public void setSales(List<Sales> sales) {
		this.sales = sales;
	}

	@Override
	public String toString() {
		return "SongDetailBuyer [sales=" + sales + "]";
	}

	/**
	 * 一条购买记录
	 */
	public static class Sales {
		private Customer customer;	// 购买者
		/**
		 * Seconds as an int, 0 when never set; convert with 1000L to get milliseconds without int
		 * overflow.
		 */
		private int ctime;			// 购买时间（秒）
		/**
		 * Price is kept as a string, so it must be parsed before any arithmetic.
		 */
		private String price;		// 价格

		public Customer getCustomer() {
			if (customer == null) {
				customer = new Customer();
			}
			return customer;
		}

		public void setCustomer(Customer customer) {
			this.customer = customer;
		}

		public int getCtime() {
			return ctime;
		}

		public void setCtime(int ctime) {
			this.ctime = ctime;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		@Override
		public String toString() {
			return "Sales [customer=" + customer + ", ctime=" + ctime + ", price=" + price + "]";
		}
	}

	/**
	 * 购买者
	 */
	public static class Customer {
		private String id;
		private String icon;
		private String nickname;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getIcon() {
			return icon;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		@Override
		public String toString() {
			return "Customer [id=" + id + ", nickname=" + nickname + "]";
		}
	}

}

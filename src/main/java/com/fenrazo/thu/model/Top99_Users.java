/*
 * Plain bean for a user in a ranking list: id, icon, nickname, and counts of flowers, purchases
 * and sales. All counts are strings filled by setters. Nothing here converts or validates them, so
 * callers parse them before comparing numerically.
 */
package com.fenrazo.thu.model;

/**
 * 排行榜里的用户
 */
public class Top99_Users {

	private String id;	// 用户id
	private String icon;
	private String nickname;
	private String flower_count;	// 鲜花数
	private String buy_count;	// 购买数
	private String sale_count;	// 销售数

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

	public String getFlower_count() {
		return flower_count;
	}

	public void setFlower_count(String flower_count) {
		this.flower_count = flower_count;
	}

	public String getBuy_count() {
		return buy_count;
	}

	public void setBuy_count(String buy_count) {
		this.buy_count = buy_count;
	}

	public String getSale_count() {
		return sale_count;
	}

	public void setSale_count(String sale_count) {
		this.sale_count = sale_count;
	}

	@Override
	public String toString() {
		return "Top99_Users [id=" + id + ", icon=" + icon + ", nickname=" + nickname + ", flower_count=" + flower_count + ", buy_count=" + buy_count + ", sale_count=" + sale_count + "]";
	}

}

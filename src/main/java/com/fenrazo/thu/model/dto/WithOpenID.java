/*
 * Holds a third-party login: the platform's open id, a nickname, gender and icon, and the platform
 * type. All fields are private with plain getters and setters; nothing is validated or defaulted,
 * so unset fields stay null.
 */
package com.fenrazo.thu.model.dto;

/**
 * 第三方账号（QQ空间、微信、新浪微博）登录的参数
 */
public class WithOpenID {

	private String openId;
	private String nickname;
	private String gender;
	private String icon;
	/** 平台：qzone / weixin / sina **/
	private String type;

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}

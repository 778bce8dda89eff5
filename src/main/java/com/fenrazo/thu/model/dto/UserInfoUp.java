/*
 * Holds profile changes as public string fields covering name, sex, birthday, region, intro and
 * social accounts; there are getters but no setters, so callers assign the fields directly and
 * unset ones stay null.
 */
package com.fenrazo.thu.model.dto;

/**
 * 修改个人资料的参数
 */
public class UserInfoUp {

	public String nickname;
	public String sex;
	public String birthday;
	public String province;
	public String city;
	public String area;
	public String intro;
	public String qq;
	public String weibo;
	public String weixin;

	public String getNickname() {
		return nickname;
	}

	public String getSex() {
		return sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getArea() {
		return area;
	}

	public String getIntro() {
		return intro;
	}

	public String getQq() {
		return qq;
	}

	public String getWeibo() {
		return weibo;
	}

	public String getWeixin() {
		return weixin;
	}
}

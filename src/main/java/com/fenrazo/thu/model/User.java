/*
 * User model read from JSON, plus one static slot holding the current logged-in user. readFrom
 * assigns every parsed field on each call. A missing key, JSON null or the text "None"/"null" all
 * become null. Count fields go through readInt, so bad numbers also turn into null rather than
 * throwing. The address object is flattened into a space-separated location string. phone, pwd and
 * defaultIcon are never touched by readFrom and are only set by callers.
 */
package com.fenrazo.thu.model;

import com.fenrazo.thu.utils.IJson;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * 用户（旧接口 IJson 解析）。字段名与新接口的 NewUser 一致，
 * 数量类字段为 xxx_count，地址为 address{province,city,area}
 */
public class User implements IJson, Serializable {
	private static final long serialVersionUID = 1L;

	// 当前登录的用户
	private static User user;

	/**
	 * A single static reference shared by the whole process. It is null until setUser is called,
	 * and setUser(null) clears it.
	 */
	public static User getUser() {
		return user;
	}

	public static void setUser(User u) {
		user = u;
	}

	/** 注册时选择的默认头像 **/
	public String defaultIcon;

	private String uid;
	private String nickName;
	private String sex;				//male / female
	private String icon;
	private String spaceicon;		//空间封面
	private String realPhoto;		//参赛照片
	private String intro;
	/**
	 * Built by readFrom from address.province, city and area, joined with single spaces. Empty
	 * parts are skipped.
	 */
	private String location;		//省 市 区
	private String birthday;
	private String phone;			//注册用手机号
	private String email;
	private String pwd;
	private String mobile;			//绑定的手机号
	private String paypwd;			//是否设置了支付密码
	private String isFollowing;		//YES / NO
	private Integer flowerNum;
	private Integer fanNum;
	private Integer followingNum;
	private Integer photoNum;
	private Integer albumNum;
	private Integer songNum;
	private String voteNum;
	private String saleNum;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getSpaceicon() {
		return spaceicon;
	}

	public String getRealPhoto() {
		return realPhoto;
	}

	public String getIntro() {
		return intro;
	}

	public String getLocation() {
		return location;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getMobile() {
		return mobile;
	}

	public String getPaypwd() {
		return paypwd;
	}

	public String getIsFollowing() {
		return isFollowing;
	}

	public void setIsFollowing(String isFollowing) {
		this.isFollowing = isFollowing;
	}

	public Integer getFlowerNum() {
		return flowerNum;
	}

	public Integer getFanNum() {
		return fanNum;
	}

	public Integer getFollowingNum() {
		return followingNum;
	}

	public Integer getPhotoNum() {
		return photoNum;
	}

	public Integer getAlbumNum() {
		return albumNum;
	}

	public Integer getSongNum() {
		return songNum;
	}

	public String getVoteNum() {
		return voteNum;
	}

	public String getSaleNum() {
		return saleNum;
	}

	@Override
	public JSONObject toJsonObj() {
		return null;
	}

	@Override
	public void readFrom(JSONObject jsonObject) throws JSONException {
		// Unlike the other models, every field is assigned unconditionally. Parsing JSON that
		// lacks a key therefore resets that field to null.
		this.uid = readString(jsonObject, "uid");
		this.nickName = readString(jsonObject, "nickname");
		// The JSON key "gender" lands in sex, and likewise "pay_code" in paypwd. The field names
		// do not match the keys.
		this.sex = readString(jsonObject, "gender");
		this.icon = readString(jsonObject, "icon");
		this.spaceicon = readString(jsonObject, "space_icon");
		this.realPhoto = readString(jsonObject, "real_photo");
		this.intro = readString(jsonObject, "intro");
		this.birthday = readString(jsonObject, "birthday");
		this.email = readString(jsonObject, "email");
		this.mobile = readString(jsonObject, "mobile");
		this.paypwd = readString(jsonObject, "pay_code");
		this.isFollowing = readString(jsonObject, "is_following");
		this.voteNum = readString(jsonObject, "vote_count");
		this.saleNum = readString(jsonObject, "sale_count");
		this.flowerNum = readInt(jsonObject, "flowers_count");
		this.fanNum = readInt(jsonObject, "fans_count");
		this.followingNum = readInt(jsonObject, "followings_count");
		this.photoNum = readInt(jsonObject, "photo_count");
		this.albumNum = readInt(jsonObject, "album_count");
		this.songNum = readInt(jsonObject, "song_count");

		// optJSONObject gives null when address is missing or is not an object. In that case
		// location keeps its earlier value.
		JSONObject address = jsonObject.optJSONObject("address");
		if (address != null) {
			StringBuilder sb = new StringBuilder();
			String[] keys = { "province", "city", "area" };
			for (String key : keys) {
				String part = readString(address, key);
				// Example: province "A", city "" and area "C" give "A C". If all three parts are
				// empty, location becomes "".
				if (part != null && part.length() > 0) {
					if (sb.length() > 0) {
						sb.append(" ");
					}
					sb.append(part);
				}
			}
			this.location = sb.toString();
		}
	}

	// 服务器用 "None"、"null" 表示空值
	private static String readString(JSONObject jsonObject, String key) throws JSONException {
		// A missing key or JSON null both return null here, so getString below only runs for real
		// values.
		if (jsonObject.isNull(key)) {
			return null;
		}
		String value = jsonObject.getString(key);
		// The server's placeholder strings "None" and "null" are mapped to null, so callers see
		// one empty value.
		if ("None".equals(value) || "null".equals(value)) {
			return null;
		}
		return value;
	}

	private static Integer readInt(JSONObject jsonObject, String key) throws JSONException {
		String value = readString(jsonObject, key);
		if (value == null) {
			return null;
		}
		try {
			// Trimming lets " 12 " parse as 12. Text such as "1.5" or "abc" is caught and returns
			// null, so one bad count does not stop readFrom.
			return Integer.valueOf(value.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	@Override
	public String toString() {
		// Only uid, nickname, sex and icon are printed, which keeps contact fields and pwd out of
		// log output.
		return "User [uid=" + uid + ", nickName=" + nickName + ", sex=" + sex + ", icon=" + icon + "]";
	}
}

/*
 * Comment on a studio, read from JSON: the author as a User, a star rating, text and a time
 * string. readFrom sets each field only when its key is present and not null. The nested user
 * object is delegated to User.readFrom.
 */
package com.fenrazo.thu.model;

import com.fenrazo.thu.utils.IJson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工作室（录音棚、培训机构）的评论
 */
public class StudioComment implements IJson {

	private User user;			// 评论者
	private Float star;			// 星级
	private String content;		// 评论内容
	private String ctime;		// 评论时间

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Float getStar() {
		return star;
	}

	public void setStar(Float star) {
		this.star = star;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	@Override
	public JSONObject toJsonObj() {
		return null;
	}

	@Override
	public void readFrom(JSONObject jsonObject) throws JSONException {
		// A new User is built for each call and replaces any earlier one. If the key is absent,
		// the previous user is kept.
		if (!jsonObject.isNull("user")) {
			User u = new User();
			u.readFrom(jsonObject.getJSONObject("user"));
			this.user = u;
		}
		if (!jsonObject.isNull("star")) {
			// The rating comes from getDouble and is narrowed to float. A non-numeric value throws
			// JSONException after user has already been set.
			this.star = (float) jsonObject.getDouble("star");
		}
		if (!jsonObject.isNull("content")) {
			this.content = jsonObject.getString("content");
		}
		if (!jsonObject.isNull("ctime")) {
			this.ctime = jsonObject.getString("ctime");
		}
	}

	@Override
	public String toString() {
		return "StudioComment [user=" + user + ", star=" + star
				+ ", content=" + content + ", ctime=" + ctime + "]";
	}

}

/*
 * Comment on a wish, read from JSON: id, text, date string and the commenting user. readFrom sets
 * each field only when its key is present and not null. It passes the nested user object to
 * User.readFrom, which maps the server's "None"/"null" strings to null.
 */
package com.fenrazo.thu.model;

import com.fenrazo.thu.utils.IJson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 心愿的评论（吐槽）
 */
public class WishComment implements IJson {

	private String commentId;	// 评论id
	private String content;		// 评论内容
	private String date;		// 评论时间
	private User user;			// 评论者

	public String getCommentId() {
		return commentId;
	}

	public String getContent() {
		return content;
	}

	public String getDate() {
		return date;
	}

	public User getUser() {
		return user;
	}

	@Override
	public JSONObject toJsonObj() {
		return null;
	}

	@Override
	public void readFrom(JSONObject jsonObject) throws JSONException {
		if (!jsonObject.isNull("commentId")) {
			this.commentId = jsonObject.getString("commentId");
		}
		if (!jsonObject.isNull("content")) {
			this.content = jsonObject.getString("content");
		}
		if (!jsonObject.isNull("date")) {
			this.date = jsonObject.getString("date");
		}
		if (!jsonObject.isNull("user")) {
			User u = new User();
			// User.readFrom throws JSONException only on unreadable values. A user object with
			// missing keys still yields a User whose fields are null.
			u.readFrom(jsonObject.getJSONObject("user"));
			this.user = u;
		}
	}

	@Override
	public String toString() {
		return "WishComment [commentId=" + commentId + ", content=" + content
				+ ", date=" + date + ", user=" + user + "]";
	}

}

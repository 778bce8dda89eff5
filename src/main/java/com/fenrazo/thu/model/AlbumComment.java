/*
 * Holds one album comment filled from JSON by readFrom, which copies each of the four keys only
 * when it is present and non-null, so a missing key leaves that field as it was. The nested user
 * object is parsed by a new User's own readFrom.
 */
package com.fenrazo.thu.model;

import com.fenrazo.thu.utils.IJson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专辑评论
 */
public class AlbumComment implements IJson {

	private String commentId;	// 评论id
	private String content;		// 评论内容
	private String createDate;	// 评论时间
	private User user;			// 评论者

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	@Override
	public JSONObject toJsonObj() {
		return null;
	}

	@Override
	public void readFrom(JSONObject jsonObject) throws JSONException {
		// isNull is true both for a missing key and for a JSON null, so either case skips the
		// assignment instead of throwing.
		if (!jsonObject.isNull("commentId")) {
			this.commentId = jsonObject.getString("commentId");
		}
		if (!jsonObject.isNull("content")) {
			this.content = jsonObject.getString("content");
		}
		if (!jsonObject.isNull("createDate")) {
			this.createDate = jsonObject.getString("createDate");
		}
		if (!jsonObject.isNull("user")) {
			// A new User is built each time rather than the old one being refilled, so a User
			// reference already held elsewhere is not changed.
			User u = new User();
			u.readFrom(jsonObject.getJSONObject("user"));
			this.user = u;
		}
	}

	@Override
	public String toString() {
		return "AlbumComment [commentId=" + commentId + ", content=" + content
				+ ", createDate=" + createDate + ", user=" + user + "]";
	}

}

/*
 * Holds one item from the feed of followed users and is filled only through readFrom, since it has
 * getters but no setters. Each key is copied only when present and non-null; the nested user goes
 * through User.readFrom and the two counts go through getInt.
 */
package com.fenrazo.thu.model;

import com.fenrazo.thu.utils.IJson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注的人的动态
 */
public class FollowingNews implements IJson {

	private User user;				// 发布者
	private String type;			// album / song / music / photo
	private String title;			// 标题
	private String icon;			// 图片
	private String date;			// 发布时间
	/**
	 * Boxed Integer, so a missing count stays null rather than 0; unboxing it without a check
	 * throws NullPointerException.
	 */
	private Integer commentNum;	// 评论数
	private Integer voteNum;		// 赞数

	public User getUser() {
		return user;
	}

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getIcon() {
		return icon;
	}

	public String getDate() {
		return date;
	}

	public Integer getCommentNum() {
		return commentNum;
	}

	public Integer getVoteNum() {
		return voteNum;
	}

	@Override
	public JSONObject toJsonObj() {
		return null;
	}

	@Override
	public void readFrom(JSONObject jsonObject) throws JSONException {
		if (!jsonObject.isNull("user")) {
			User u = new User();
			u.readFrom(jsonObject.getJSONObject("user"));
			this.user = u;
		}
		if (!jsonObject.isNull("type")) {
			this.type = jsonObject.getString("type");
		}
		if (!jsonObject.isNull("title")) {
			this.title = jsonObject.getString("title");
		}
		if (!jsonObject.isNull("icon")) {
			this.icon = jsonObject.getString("icon");
		}
		if (!jsonObject.isNull("date")) {
			this.date = jsonObject.getString("date");
		}
		if (!jsonObject.isNull("commentNum")) {
			// getInt also accepts a numeric string such as "12", but throws JSONException for text
			// that is not a number, which ends readFrom before voteNum is read.
			this.commentNum = jsonObject.getInt("commentNum");
		}
		if (!jsonObject.isNull("voteNum")) {
			this.voteNum = jsonObject.getInt("voteNum");
		}
	}

	@Override
	public String toString() {
		return "FollowingNews [user=" + user + ", type=" + type + ", title="
				+ title + ", date=" + date + "]";
	}

}

/*
 * Model for a following-list response, extending NewBaseModel: a total count and one nested
 * FollowUser per followed user with uid, icon and nickname. getFollowings never returns null.
 */
package com.fenrazo.thu.activity.space.model;

import com.fenrazo.thu.model.NewBaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注（偶像）列表（/friend/{uid}/following/list）
 */
public class FollowEntity extends NewBaseModel {

	/**
	 * The total is kept as a String; parse it before any arithmetic.
	 */
	private String total;
	private List<FollowUser> followings;

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	/**
	 * An unset list becomes a stored empty list, so callers can iterate or add without a null
	 * check.
	 */
	public List<FollowUser> getFollowings() {
		if (followings == null) {
			followings = new ArrayList<FollowUser>();
		}
		return followings;
	}

	public void setFollowings(List<FollowUser> followings) {
		this.followings = followings;
	}

	@Override
	public String toString() {
		return "FollowEntity{" +
				"total='" + total + '\'' +
				", followings=" + followings +
				'}';
	}

	public static class FollowUser {
		private String uid;
		private String icon;
		private String nickname;

		public String getUid() {
			return uid;
		}

		public void setUid(String uid) {
			this.uid = uid;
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
			// The icon URL is left out of the string.
			return "FollowUser{" +
					"uid='" + uid + '\'' +
					", nickname='" + nickname + '\'' +
					'}';
		}
	}

}

/*
 * Holds the nearby users returned by a search, each with id, nickname and icon; getUsers creates
 * and keeps an empty list when none is set, so an absent list reads as zero users.
 */
package com.fenrazo.thu.activity.ranklist.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近的歌手（/search/nearby）
 */
public class NearByEntity {

	private List<NearByUser> users;

	public List<NearByUser> getUsers() {
		if (users == null) {
			users = new ArrayList<NearByUser>();
		}
		return users;
	}

	public void setUsers(List<NearByUser> users) {
		this.users = users;
	}

	@Override
	public String toString() {
		return "NearByEntity [users=" + users + "]";
	}

	/**
	 * 附近的用户
	 */
	public static class NearByUser {
		/**
		 * All three fields are strings with no defaults, so any of them can be null.
		 */
		private String id;			// 用户id
		private String nickname;
		private String icon;		// 头像

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getIcon() {
			return icon;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}

		@Override
		public String toString() {
			return "NearByUser [id=" + id + ", nickname=" + nickname + ", icon=" + icon + "]";
		}
	}

}

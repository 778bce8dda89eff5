/*
 * Model for a fans-list response, extending NewBaseModel, with one nested FanUser per fan carrying
 * uid, icon and nickname. getFans never returns null.
 */
package com.fenrazo.thu.activity.space.model;

import com.fenrazo.thu.model.NewBaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 粉丝列表（/friend/{uid}/fans/list）
 */
public class FanEntity extends NewBaseModel {

	private List<FanUser> fans;

	/**
	 * An unset list becomes a stored empty list, so callers can iterate or add without a null
	 * check.
	 */
	public List<FanUser> getFans() {
		if (fans == null) {
			fans = new ArrayList<FanUser>();
		}
		return fans;
	}

	public void setFans(List<FanUser> fans) {
		this.fans = fans;
	}

	@Override
	public String toString() {
		return "FanEntity{" +
				"fans=" + fans +
				'}';
	}

	public static class FanUser {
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
			return "FanUser{" +
					"uid='" + uid + '\'' +
					", nickname='" + nickname + '\'' +
					'}';
		}
	}

}

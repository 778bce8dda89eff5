/*
 * Plain bean for a user in a top-ten list, holding uid, icon and nickname as strings set through
 * setters.
 */
package com.fenrazo.thu.model;

/**
 * 排行榜（前十）里的用户
 */
public class Top10_User_item {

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
		return "Top10_User_item [uid=" + uid + ", icon=" + icon + ", nickname=" + nickname + "]";
	}

}

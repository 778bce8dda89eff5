/*
 * Plain holder for a song owner's id, nickname and icon, each a string set and read through plain
 * accessors with no checks; toString leaves out the icon.
 */
package com.fenrazo.thu.model;

/**
 * 歌曲的作者（新接口里的 owner）
 */
public class Owner {

	private String id;
	private String nickname;
	private String icon;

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
		return "Owner [id=" + id + ", nickname=" + nickname + "]";
	}

}

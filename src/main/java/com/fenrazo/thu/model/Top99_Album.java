/*
 * Plain bean for an album in a ranking list: id, icon, title, singer and praise count. The count
 * is kept as a string, so callers must parse it before doing any arithmetic on it.
 */
package com.fenrazo.thu.model;

/**
 * 排行榜里的专辑
 */
public class Top99_Album {

	private String id;	// 专辑id
	private String icon;
	private String title;
	private String artist;	// 演唱
	private String praise_count;	// 赞数

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getPraise_count() {
		return praise_count;
	}

	public void setPraise_count(String praise_count) {
		this.praise_count = praise_count;
	}

	@Override
	public String toString() {
		return "Top99_Album [id=" + id + ", icon=" + icon + ", title=" + title + ", artist=" + artist + ", praise_count=" + praise_count + "]";
	}

}

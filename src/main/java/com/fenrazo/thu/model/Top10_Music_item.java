/*
 * Plain bean for a song or album in a top-ten list: id, cover icon, title, singer and play
 * address, all strings set through setters. Nothing here parses or checks the values, so any of
 * them may be null.
 */
package com.fenrazo.thu.model;

/**
 * 排行榜（前十）里的歌曲或专辑
 */
public class Top10_Music_item {

	private String id;	// 歌曲或专辑id
	private String icon;
	private String title;
	private String artist;	// 演唱
	private String src;	// 播放地址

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

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	@Override
	public String toString() {
		return "Top10_Music_item [id=" + id + ", icon=" + icon + ", title=" + title + ", artist=" + artist + ", src=" + src + "]";
	}

}

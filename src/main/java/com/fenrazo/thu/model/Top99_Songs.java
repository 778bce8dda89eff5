/*
 * A ranking-list song that is also a Music. Four of its setters copy their value into the
 * inherited Music property as well, so code that reads the song as a Music sees the same id,
 * original singer, play count and vote count. The counts are stored as strings here and as
 * integers in Music. A CheckBox for the play button can be attached. It is excluded from fastjson
 * conversion and is transient.
 */
package com.fenrazo.thu.model;

import android.widget.CheckBox;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 排行榜里的歌曲（也是一首Music：id、原唱、播放数、赞数即Music的musicId、original、playNum、voteNum）
 */
public class Top99_Songs extends Music {

	private String id;	// 歌曲id
	private String icon;
	private String title;
	private String artist;	// 演唱
	private String original_singer;	// 原唱
	private String src;	// 播放地址
	private String play_count;	// 播放数
	private String praise_count;	// 赞数
	private String sale_count;	// 销售数
	/** 首页、排行榜上该歌曲的播放按钮（本地视图，不来自接口） */
	private transient CheckBox checkBox;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
		// Mirrors the id into Music's musicId. Setting musicId directly through Music leaves this
		// id out of step.
		setMusicId(id);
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

	public String getOriginal_singer() {
		return original_singer;
	}

	public void setOriginal_singer(String original_singer) {
		this.original_singer = original_singer;
		setOriginal(original_singer);
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public String getPlay_count() {
		return play_count;
	}

	public void setPlay_count(String play_count) {
		this.play_count = play_count;
		// Integer.valueOf throws NumberFormatException for null or non-integer text such as "1.2".
		// The string field has already been assigned by then, so play_count is updated while
		// playNum is not.
		setPlayNum(Integer.valueOf(play_count));
	}

	public String getPraise_count() {
		return praise_count;
	}

	public void setPraise_count(String praise_count) {
		this.praise_count = praise_count;
		// Same conversion as the play count, into Music's vote count. "35" gives 35, and
		// non-integer text throws after praise_count is set.
		setVoteNum(Integer.valueOf(praise_count));
	}

	public String getSale_count() {
		return sale_count;
	}

	public void setSale_count(String sale_count) {
		this.sale_count = sale_count;
	}

	/**
	 * fastjson skips this property both when writing and when reading JSON. Transient keeps the
	 * view out of Java serialization.
	 */
	@JSONField(serialize = false, deserialize = false)
	public CheckBox getCheckBox() {
		return checkBox;
	}

	@JSONField(serialize = false, deserialize = false)
	public void setCheckBox(CheckBox checkBox) {
		this.checkBox = checkBox;
	}

	@Override
	public String toString() {
		return "Top99_Songs [id=" + id + ", icon=" + icon + ", title=" + title + ", artist=" + artist + ", original_singer=" + original_singer + ", src=" + src + ", play_count=" + play_count + ", praise_count=" + praise_count + ", sale_count=" + sale_count + "]";
	}

}

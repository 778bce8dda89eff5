/*
 * Album record made of string fields, integer counts and a nested User, filled by readFrom from a
 * JSONObject or through the setters. readFrom copies each key only when it is present and not JSON
 * null, so it can be applied on top of existing values and leaves them unchanged for missing keys.
 * The owner is parsed by handing the nested object to User.readFrom. toJsonObj returns null, so
 * the class is never written back to JSON.
 */
package com.fenrazo.thu.model;

import com.fenrazo.thu.utils.IJson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @brief: <b>专辑model</b>
 */
public class Album implements IJson {

	private String albumId;
	private String title;
	private String icon;
	private String artist;
	private String genre;			// 曲风
	private User owner;			// 作者
	/**
	 * The counts are Integer rather than int, so null means the key never arrived, which is
	 * different from 0.
	 */
	private Integer musiccount;	// 歌曲数
	private String releaseDate;	// 发布时间
	private Integer voteNum;		// 赞数
	private Integer favoriteNum;
	private Integer playNum;		// 播放数
	private Integer commentNum;	// 评论数
	private String createDate;		// 创建时间
	private String isReleased;		// YES/NO

	public String getAlbumId() {
		return albumId;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getGenre() {
		return genre;
	}

	public void setGenre(String genre) {
		this.genre = genre;
	}

	public User getOwner() {
		return owner;
	}

	public void setOwner(User owner) {
		this.owner = owner;
	}

	public Integer getMusiccount() {
		return musiccount;
	}

	public void setMusiccount(Integer musiccount) {
		this.musiccount = musiccount;
	}

	public String getReleaseDate() {
		return releaseDate;
	}

	public void setReleaseDate(String releaseDate) {
		this.releaseDate = releaseDate;
	}

	public Integer getVoteNum() {
		return voteNum;
	}

	public void setVoteNum(Integer voteNum) {
		this.voteNum = voteNum;
	}

	public Integer getFavoriteNum() {
		return favoriteNum;
	}

	public void setFavoriteNum(Integer favoriteNum) {
		this.favoriteNum = favoriteNum;
	}

	public Integer getPlayNum() {
		return playNum;
	}

	public void setPlayNum(Integer playNum) {
		this.playNum = playNum;
	}

	public Integer getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(Integer commentNum) {
		this.commentNum = commentNum;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getIsReleased() {
		return isReleased;
	}

	public void setIsReleased(String isReleased) {
		this.isReleased = isReleased;
	}

	/**
	 * Returns null, so any code that writes objects out through IJson gets nothing for an album.
	 */
	@Override
	public JSONObject toJsonObj() {
		return null;
	}

	@Override
	public void readFrom(JSONObject jsonObject) throws JSONException {
		if (!jsonObject.isNull("albumId")) {
			this.albumId = jsonObject.getString("albumId");
		}
		if (!jsonObject.isNull("title")) {
			this.title = jsonObject.getString("title");
		}
		if (!jsonObject.isNull("icon")) {
			this.icon = jsonObject.getString("icon");
		}
		if (!jsonObject.isNull("artist")) {
			this.artist = jsonObject.getString("artist");
		}
		if (!jsonObject.isNull("genre")) {
			this.genre = jsonObject.getString("genre");
		}
		// A new User is built on each read, so an owner from an earlier read is replaced rather
		// than merged.
		if (!jsonObject.isNull("owner")) {
			User user = new User();
			user.readFrom(jsonObject.getJSONObject("owner"));
			this.owner = user;
		}
		if (!jsonObject.isNull("musiccount")) {
			// getInt accepts a number or a numeric string, so "12" becomes 12 and "12.7" becomes
			// 12 after truncation.
			this.musiccount = jsonObject.getInt("musiccount");
		}
		if (!jsonObject.isNull("releaseDate")) {
			this.releaseDate = jsonObject.getString("releaseDate");
		}
		if (!jsonObject.isNull("voteNum")) {
			this.voteNum = jsonObject.getInt("voteNum");
		}
		if (!jsonObject.isNull("favoriteNum")) {
			this.favoriteNum = jsonObject.getInt("favoriteNum");
		}
		if (!jsonObject.isNull("playNum")) {
			this.playNum = jsonObject.getInt("playNum");
		}
		if (!jsonObject.isNull("commentNum")) {
			this.commentNum = jsonObject.getInt("commentNum");
		}
		if (!jsonObject.isNull("createDate")) {
			this.createDate = jsonObject.getString("createDate");
		}
		if (!jsonObject.isNull("isReleased")) {
			// Kept as text, so callers compare strings instead of reading a boolean.
			this.isReleased = jsonObject.getString("isReleased");
		}
	}

	@Override
	public String toString() {
		// owner is printed through its own toString, and null Integer counts print as "null".
		return "Album [albumId=" + albumId + ", title=" + title + ", icon="
				+ icon + ", artist=" + artist + ", genre=" + genre
				+ ", owner=" + owner + ", musiccount=" + musiccount
				+ ", releaseDate=" + releaseDate + ", voteNum=" + voteNum
				+ ", favoriteNum=" + favoriteNum + ", playNum=" + playNum
				+ ", commentNum=" + commentNum + ", createDate=" + createDate
				+ ", isReleased=" + isReleased + "]";
	}

}

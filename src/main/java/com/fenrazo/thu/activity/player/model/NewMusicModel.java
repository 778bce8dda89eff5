/*
 * Holds a song's detail: text fields for credits, counts and price, a type string, and nested
 * Owner and Recorder objects. Getters for the nested objects create and keep empty ones when
 * missing, and getType turns a missing type into an empty string, so callers can compare or chain
 * without null checks. The other getters return whatever was set, including null.
 */
package com.fenrazo.thu.activity.player.model;

/**
 * @brief: <b>歌曲详情（新接口 /song/{id}/info）</b>
 */
public class NewMusicModel {

	private String id;
	private String title;
	private String icon;			// 封面
	private String src;			// 播放地址
	private String artist;			// 演唱
	private String original_singer;	// 原唱
	/**
	 * Price is a string, so any arithmetic needs parsing first.
	 */
	private String price;			// 单价
	private String style;			// 曲风
	private String lyricist;		// 作词
	private String composer;		// 作曲
	private String comment_count;	// 评论数
	/**
	 * Unlike the other counts, which are strings, the sale count is a boxed Integer and can be
	 * null, so unboxing it into an int throws when it is missing.
	 */
	private Integer sale_count;	// 销售数
	private String praise_count;	// 赞数
	private String play_count;		// 播放数
	private String type;			// original 原创 / cover 翻唱 / accompany 伴奏
	private Owner owner;			// 作者
	private Recorder recorder;		// 录音棚

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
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
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getLyricist() {
		return lyricist;
	}

	public void setLyricist(String lyricist) {
		this.lyricist = lyricist;
	}

	public String getComposer() {
		return composer;
	}

	public void setComposer(String composer) {
		this.composer = composer;
	}

	public String getComment_count() {
		return comment_count;
	}

	public void setComment_count(String comment_count) {
		this.comment_count = comment_count;
	}

	public Integer getSale_count() {
		return sale_count;
	}

	public void setSale_count(Integer sale_count) {
		this.sale_count = sale_count;
	}

	public String getPraise_count() {
		return praise_count;
	}

	public void setPraise_count(String praise_count) {
		this.praise_count = praise_count;
	}

	public String getPlay_count() {
		return play_count;
	}

	public void setPlay_count(String play_count) {
		this.play_count = play_count;
	}

	/**
	 * Returning an empty string instead of null lets callers call getType().equals("cover")
	 * without a null check when no type was set.
	 */
	public String getType() {
		if (type == null) {
			return "";
		}
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * The empty Owner is stored, so later getOwner calls and setters on it share one object; its
	 * fields stay null until set.
	 */
	public Owner getOwner() {
		if (owner == null) {
			owner = new Owner();
		}
		return owner;
	}

	public void setOwner(Owner owner) {
		this.owner = owner;
	}

	/**
	 * Same as getOwner: an empty Recorder is created once and kept.
	 */
	public Recorder getRecorder() {
		if (recorder == null) {
			recorder = new Recorder();
		}
		return recorder;
	}

	public void setRecorder(Recorder recorder) {
		this.recorder = recorder;
	}

	@Override
	public String toString() {
		// The text lists id, title, artist, price, type, owner and recorder only; the raw type
		// field is printed, so a missing type shows as null here even though getType returns an
		// empty string.
		return "NewMusicModel [id=" + id + ", title=" + title + ", artist="
				+ artist + ", price=" + price + ", type=" + type + ", owner="
				+ owner + ", recorder=" + recorder + "]";
	}

	/**
	 * 作者
	 */
	public static class Owner {
		/**
		 * Owner's fields are all strings with no defaults, so each getter can return null.
		 */
		private String id;
		private String nickname;
		private String icon;
		private String gender;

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

		public String getGender() {
			return gender;
		}

		public void setGender(String gender) {
			this.gender = gender;
		}

		@Override
		public String toString() {
			return "Owner [id=" + id + ", nickname=" + nickname + "]";
		}
	}

	/**
	 * 录制的录音棚
	 */
	public static class Recorder {
		private String title;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		@Override
		public String toString() {
			return "Recorder [title=" + title + "]";
		}
	}

}

/*
 * Holds one comment on a music item: its id, user id, music id, star rating and text, filled
 * through setters only.
 */
package com.fenrazo.thu.model.dto;

public class RecordingComment {

	public String id;
	public void setId(String id) {
		this.id = id;
	}

	public String uid;
	public void setUid(String uid) {
		this.uid = uid;
	}

	public String musicId;
	public void setMusicId(String musicId) {
		this.musicId = musicId;
	}

	/**
	 * star is a boxed Double, so it stays null when unset.
	 */
	public Double star;
	public void setStar(Double star) {
		this.star = star;
	}

	public String content;
	public void setContent(String content) {
		this.content = content;
	}

}

/*
 * Carries one report: who reports, which object (type and id), a comment id and the reason. The
 * type is fixed when the object is made, because the constructor is private and objectType has no
 * setter, so a caller must start from one of the four static factories and then fill the other
 * fields through setters.
 */
package com.fenrazo.thu.model.dto;

import java.io.Serializable;

/**
 * 举报：举报人、举报对象（类型与id）、评论id、理由
 */
public class ReportQuery implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Type strings stored in objectType; each factory below passes exactly one of them.
	 */
	private static final String TYPE_PHOTO = "photo";
	private static final String TYPE_ALBUM = "album";
	private static final String TYPE_SONG = "song";
	private static final String TYPE_WISH = "wish";

	private String uid;
	private String objectType;
	private String objectId;
	private String commentId;
	private String reason;

	private ReportQuery(String objectType) {
		this.objectType = objectType;
	}

	/** 举报图片 **/
	public static ReportQuery buildPhoto() {
		return new ReportQuery(TYPE_PHOTO);
	}

	/** 举报专辑（评论） **/
	public static ReportQuery buildAlbum() {
		return new ReportQuery(TYPE_ALBUM);
	}

	/** 举报歌曲（评论） **/
	public static ReportQuery buildSong() {
		return new ReportQuery(TYPE_SONG);
	}

	/** 举报心愿（评论） **/
	public static ReportQuery buildWish() {
		return new ReportQuery(TYPE_WISH);
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getObjectType() {
		return objectType;
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
}

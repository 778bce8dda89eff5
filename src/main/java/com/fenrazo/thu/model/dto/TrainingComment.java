/*
 * Holds a comment on a training school: the school id, the commenter uid, a star rating as a
 * double and the text, each set through a setter.
 */
package com.fenrazo.thu.model.dto;

/**
 * 培训机构的评论
 */
public class TrainingComment {

	/** 培训机构id **/
	public String id;
	public void setId(String id) {
		this.id = id;
	}

	public String uid;
	public void setUid(String uid) {
		this.uid = uid;
	}

	/** 星级 **/
	public double star;
	public void setStar(double star) {
		this.star = star;
	}

	public String content;
	public void setContent(String content) {
		this.content = content;
	}

}

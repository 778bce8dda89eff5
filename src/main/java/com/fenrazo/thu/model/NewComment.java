/*
 * Comment row whose four values are set only through the constructor, since there are no setters.
 */
package com.fenrazo.thu.model;

/**
 * 评论列表里的一条评论
 */
public class NewComment {

	private String user_icon;	// 评论者头像
	private String user_name;	// 评论者昵称
	/**
	 * Multiplying by 1000 as an int overflows for present-day values, so widen to long first, e.g.
	 * time * 1000L.
	 */
	private int time;			// 评论时间（秒）
	private String content;	// 评论内容

	public NewComment(String user_icon, String user_name, int time, String content) {
		this.user_icon = user_icon;
		this.user_name = user_name;
		this.time = time;
		this.content = content;
	}

	public String getUser_icon() {
		return user_icon;
	}

	public String getUser_name() {
		return user_name;
	}

	public int getTime() {
		return time;
	}

	public String getContent() {
		return content;
	}

	@Override
	public String toString() {
		return "NewComment [user_name=" + user_name + ", time=" + time
				+ ", content=" + content + "]";
	}

}

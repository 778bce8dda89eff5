/*
 * Plain holder for one chat message with body, sender, receiver and time, all kept as strings with
 * no parsing or checks.
 */
package com.fenrazo.thu.model;

/**
 * 一条聊天消息
 */
public class Chat {

	private String body;		// 消息内容
	private String from_uid;	// 发送者
	private String to_uid;		// 接收者
	/**
	 * The time is a formatted string, not a Date, so sorting or comparing by time needs parsing
	 * first.
	 */
	private String date;		// 时间 yyyy-MM-dd HH:mm:ss

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getFrom_uid() {
		return from_uid;
	}

	public void setFrom_uid(String from_uid) {
		this.from_uid = from_uid;
	}

	public String getTo_uid() {
		return to_uid;
	}

	public void setTo_uid(String to_uid) {
		this.to_uid = to_uid;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	@Override
	public String toString() {
		return "Chat [body=" + body + ", from_uid=" + from_uid + ", to_uid="
				+ to_uid + ", date=" + date + "]";
	}

}

/*
 * Holds a page of system notifications plus a total count; getNotification_list creates and keeps
 * an empty list on first use, so it never returns null. Each News entry carries a type, a subject
 * Item, an optional object Item, text and a time, with every value kept as a string.
 */
package com.fenrazo.thu.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统通知列表
 */
public class Notifications {

	/**
	 * total is set on its own and is not derived from the size of the list.
	 */
	private int total;
	private List<News> notification_list;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<News> getNotification_list() {
		if (notification_list == null) {
			notification_list = new ArrayList<News>();
		}
		return notification_list;
	}

	public void setNotification_list(List<News> notification_list) {
		this.notification_list = notification_list;
	}

	@Override
	public String toString() {
		return "Notifications [total=" + total + ", notification_list="
				+ notification_list + "]";
	}

	/**
	 * 一条通知
	 */
	public static class News {
		private String type;		// follow_user, praise_album ...
		private Item subject;		// 发起者
		private Item object;		// 对象（歌曲、专辑等），可为空
		/**
		 * The trailing underscore keeps the name apart from the Java keyword assert, which cannot
		 * be used as a field name.
		 */
		private String assert_;		// 通知内容
		private String ctime;		// 时间（秒）

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public Item getSubject() {
			return subject;
		}

		public void setSubject(Item subject) {
			this.subject = subject;
		}

		/**
		 * Can return null, because no empty Item is created when the object is missing.
		 */
		public Item getObject() {
			return object;
		}

		public void setObject(Item object) {
			this.object = object;
		}

		public String getAssert_() {
			return assert_;
		}

		public void setAssert_(String assert_) {
			this.assert_ = assert_;
		}

		public String getCtime() {
			return ctime;
		}

		public void setCtime(String ctime) {
			this.ctime = ctime;
		}

		@Override
		public String toString() {
			return "News [type=" + type + ", subject=" + subject + ", object="
					+ object + ", assert_=" + assert_ + ", ctime=" + ctime + "]";
		}
	}

	/**
	 * 通知里的发起者或对象
	 */
	public static class Item {
		private String id;
		private String title;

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

		@Override
		public String toString() {
			return "Item [id=" + id + ", title=" + title + "]";
		}
	}

}

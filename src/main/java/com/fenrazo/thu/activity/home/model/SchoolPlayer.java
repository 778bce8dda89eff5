/*
 * Holds a singing contest's activity and its list of players, each player carrying one entry work.
 * Every getter for a nested object or list creates and stores an empty instance when the field is
 * null, so callers can chain calls such as getWork().getTitle() without null checks. Only the
 * plain string getters can return null.
 */
package com.fenrazo.thu.activity.home.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 校园十佳歌手赛：活动与选手
 */
public class SchoolPlayer {

	private Activity activity;
	private List<Players> players;

	public Activity getActivity() {
		if (activity == null) {
			activity = new Activity();
		}
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public List<Players> getPlayers() {
		if (players == null) {
			players = new ArrayList<Players>();
		}
		return players;
	}

	public void setPlayers(List<Players> players) {
		this.players = players;
	}

	@Override
	public String toString() {
		return "SchoolPlayer [activity=" + activity + ", players=" + players + "]";
	}

	/**
	 * 活动
	 */
	public static class Activity {
		private String title;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		@Override
		public String toString() {
			return "Activity [title=" + title + "]";
		}
	}

	/**
	 * 选手
	 */
	public static class Players {
		private String id;			// 选手id
		private String icon;		// 头像
		private String real_name;	// 姓名
		private Work work;			// 参赛作品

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

		public String getReal_name() {
			return real_name;
		}

		public void setReal_name(String real_name) {
			this.real_name = real_name;
		}

		/**
		 * The created Work is stored in the field, so later calls, and any setters applied to it,
		 * act on the same object.
		 */
		public Work getWork() {
			if (work == null) {
				work = new Work();
			}
			return work;
		}

		public void setWork(Work work) {
			this.work = work;
		}

		@Override
		public String toString() {
			// The text shows id, name and work but leaves out icon.
			return "Players [id=" + id + ", real_name=" + real_name + ", work=" + work + "]";
		}
	}

	/**
	 * 参赛作品
	 */
	public static class Work {
		private String id;			// 歌曲id
		private String title;
		private String src;		// 播放地址
		/**
		 * The play count is kept as a string, so any arithmetic or sorting on it needs parsing
		 * first.
		 */
		private String play_count;	// 播放数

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
		}

		@Override
		public String toString() {
			// The text leaves out play_count.
			return "Work [id=" + id + ", title=" + title + ", src=" + src + "]";
		}
	}

}

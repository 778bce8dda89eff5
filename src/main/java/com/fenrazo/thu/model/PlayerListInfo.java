/*
 * Holds the players of one contest schedule; getPlayers creates and keeps an empty list on first
 * use, so it never returns null. Each Players entry carries ids, profile strings, a vote count and
 * a Work. The Work getter likewise creates an empty Work when none is set, so getWork().getTitle()
 * gives null rather than throwing.
 */
package com.fenrazo.thu.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动赛程的选手列表
 */
public class PlayerListInfo {

	private List<Players> players;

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
		return "PlayerListInfo [players=" + players + "]";
	}

	/**
	 * 选手
	 */
	public static class Players {
		/**
		 * The player id and uid are two separate fields, and nothing here checks how they relate.
		 */
		private String id;			// 选手id
		private String uid;		// 用户id
		private String icon;		// 头像
		private String real_name;	// 姓名
		/**
		 * Kept as a string, as are play_count and sale_count in Work, so numeric sorting needs
		 * parsing first; as text, "9" sorts after "10".
		 */
		private String vote_count;	// 票数
		private Work work;			// 参赛作品

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getUid() {
			return uid;
		}

		public void setUid(String uid) {
			this.uid = uid;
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

		public String getVote_count() {
			return vote_count;
		}

		public void setVote_count(String vote_count) {
			this.vote_count = vote_count;
		}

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
			return "Players [id=" + id + ", uid=" + uid + ", real_name="
					+ real_name + ", vote_count=" + vote_count + ", work=" + work + "]";
		}
	}

	/**
	 * 参赛作品
	 */
	public static class Work {
		/**
		 * A separate type from PlayerInfo.Work: it carries play and sale counts but no source,
		 * icon or recorder.
		 */
		private String id;			// 歌曲id
		private String title;
		private String play_count;
		private String sale_count;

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

		public String getPlay_count() {
			return play_count;
		}

		public void setPlay_count(String play_count) {
			this.play_count = play_count;
		}

		public String getSale_count() {
			return sale_count;
		}

		public void setSale_count(String sale_count) {
			this.sale_count = sale_count;
		}

		@Override
		public String toString() {
			return "Work [id=" + id + ", title=" + title + "]";
		}
	}

}

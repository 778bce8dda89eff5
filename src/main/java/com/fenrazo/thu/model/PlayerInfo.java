/*
 * Holds the details of one contest player: profile fields, the school or unit, the current
 * schedule state, and the entry work with its recording studio. The getters for Unit, Schedule,
 * Work and Work's Recorder create and keep an empty object when none is set. Chained calls such as
 * getWork().getRecorder().getTitle() therefore give null for a missing part instead of throwing.
 * The plain string fields, by contrast, simply return null when absent.
 */
package com.fenrazo.thu.model;

/**
 * 活动选手的详情（/activity/{a}/schedule/{s}/player/{p}/info）
 */
public class PlayerInfo {

	private String icon;		// 头像
	private String real_name;	// 姓名
	/**
	 * The vote count is a string, so sorting or adding needs parsing, and Integer.parseInt throws
	 * on a value that is not a number.
	 */
	private String vote_count;	// 票数
	private Unit unit;			// 所在学校（单位）
	private Schedule schedule;	// 当前赛程
	private Work work;			// 参赛作品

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

	public Unit getUnit() {
		// The empty Unit is stored, so later setters on it change this player, and toString then
		// prints it instead of null.
		if (unit == null) {
			unit = new Unit();
		}
		return unit;
	}

	public void setUnit(Unit unit) {
		this.unit = unit;
	}

	public Schedule getSchedule() {
		if (schedule == null) {
			schedule = new Schedule();
		}
		return schedule;
	}

	public void setSchedule(Schedule schedule) {
		this.schedule = schedule;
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
		// toString reads the fields directly, so it prints null for unset nested parts and does
		// not create them the way the getters do.
		return "PlayerInfo [real_name=" + real_name + ", vote_count=" + vote_count
				+ ", unit=" + unit + ", schedule=" + schedule + ", work=" + work + "]";
	}

	/**
	 * 学校（单位）
	 */
	public static class Unit {
		private String title;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		@Override
		public String toString() {
			return "Unit [title=" + title + "]";
		}
	}

	/**
	 * 赛程状态
	 */
	public static class Schedule {
		private String state;

		public String getState() {
			return state;
		}

		public void setState(String state) {
			this.state = state;
		}

		@Override
		public String toString() {
			return "Schedule [state=" + state + "]";
		}
	}

	/**
	 * 参赛作品
	 */
	public static class Work {
		/**
		 * This Work is a separate type from PlayerListInfo.Work, which has play and sale counts
		 * but no source, icon or recorder.
		 */
		private String id;			// 歌曲id
		private String title;
		private String icon;		// 封面
		private String src;		// 播放地址
		private String original;	// 原唱
		private Recorder recorder;	// 录音棚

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

		public String getOriginal() {
			return original;
		}

		public void setOriginal(String original) {
			this.original = original;
		}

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
			return "Work [id=" + id + ", title=" + title + ", src=" + src + "]";
		}
	}

	/**
	 * 录音棚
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

/*
 * Plain bean for a list of activities. Each activity has an id, title, page url, banner and a
 * nested Schedule holding the current stage's id and state. Nothing here parses JSON; callers fill
 * the objects through the setters. The list getter and the schedule getter create empty instances
 * on first access, so callers never get null from them.
 */
package com.fenrazo.thu.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动（赛事）列表
 */
public class Square_Activity {

	private List<Activities> activities;

	public List<Activities> getActivities() {
		// Lazy creation lets a caller add to the list at once. The new list is stored, so later
		// calls return the same instance. A null passed to setActivities is replaced here on the
		// next get.
		if (activities == null) {
			activities = new ArrayList<Activities>();
		}
		return activities;
	}

	public void setActivities(List<Activities> activities) {
		this.activities = activities;
	}

	@Override
	public String toString() {
		return "Square_Activity [activities=" + activities + "]";
	}

	/**
	 * 活动
	 */
	public static class Activities {
		private String id;			// 活动id
		private String title;		// 标题
		private String url;		// 活动页面
		private String banners;	// 横幅图片
		private Schedule schedule;	// 当前赛程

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

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getBanners() {
			return banners;
		}

		public void setBanners(String banners) {
			this.banners = banners;
		}

		public Schedule getSchedule() {
			// As with the activity list, a missing schedule becomes an empty Schedule whose id and
			// state are null. It is stored, so values set on it stick.
			if (schedule == null) {
				schedule = new Schedule();
			}
			return schedule;
		}

		public void setSchedule(Schedule schedule) {
			this.schedule = schedule;
		}

		@Override
		public String toString() {
			return "Activities [id=" + id + ", title=" + title + ", url=" + url
					+ ", banners=" + banners + ", schedule=" + schedule + "]";
		}
	}

	/**
	 * 赛程
	 */
	public static class Schedule {
		private String schedule_id;
		/** schedule_ok 进行中, schedule_not_begin 未开始, schedule_has_end 已完结, schedule_unfound */
		private String schedule_state;

		public String getSchedule_id() {
			return schedule_id;
		}

		public void setSchedule_id(String schedule_id) {
			this.schedule_id = schedule_id;
		}

		public String getSchedule_state() {
			return schedule_state;
		}

		public void setSchedule_state(String schedule_state) {
			this.schedule_state = schedule_state;
		}

		@Override
		public String toString() {
			return "Schedule [schedule_id=" + schedule_id + ", schedule_state="
					+ schedule_state + "]";
		}
	}

}

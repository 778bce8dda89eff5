/*
 * A ranking list for an activity: id, title, head count kept as a string, and the schedule it
 * belongs to. readFrom copies present, non-null keys and hands the nested schedule object to
 * Schedules.readFrom.
 */
package com.fenrazo.thu.model;

import com.fenrazo.thu.utils.IJson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动的排行榜
 */
public class Top implements IJson {

	private String id;
	private String title;			// 榜单名称
	private String total;			// 人数
	private Schedules schedule;	// 所属赛程

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getTotal() {
		return total;
	}

	public Schedules getSchedule() {
		// When the JSON had no schedule, an empty Schedules is created and stored. Callers never
		// get null, and later calls return the same object.
		if (schedule == null) {
			schedule = new Schedules();
		}
		return schedule;
	}

	@Override
	public JSONObject toJsonObj() {
		return null;
	}

	@Override
	public void readFrom(JSONObject jsonObject) throws JSONException {
		if (!jsonObject.isNull("id")) {
			this.id = jsonObject.getString("id");
		}
		if (!jsonObject.isNull("title")) {
			this.title = jsonObject.getString("title");
		}
		if (!jsonObject.isNull("total")) {
			this.total = jsonObject.getString("total");
		}
		if (!jsonObject.isNull("schedule")) {
			// A new Schedules replaces the old one only when the key is present; otherwise a
			// schedule created earlier by the getter stays.
			Schedules s = new Schedules();
			s.readFrom(jsonObject.getJSONObject("schedule"));
			this.schedule = s;
		}
	}

	@Override
	public String toString() {
		return "Top [id=" + id + ", title=" + title + ", total=" + total
				+ ", schedule=" + schedule + "]";
	}

}

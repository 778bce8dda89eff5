/*
 * Work of a vocal tutor, either a song or an album, read from JSON into id, type, title and icon
 * strings. readFrom sets only the keys that are present and not null. getType never returns null,
 * so comparisons on the type need no null check.
 */
package com.fenrazo.thu.model;

import com.fenrazo.thu.utils.IJson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 声乐导师的作品（歌曲或专辑）
 */
public class TeachWork implements IJson {

	private String workId;		// 歌曲或专辑id
	private String type;		// music 歌曲，否则为专辑
	private String title;
	private String icon;

	public String getWorkId() {
		return workId;
	}

	public String getType() {
		// Returning "" for a missing type lets callers write getType().equals("music") safely. A
		// work with no type then counts as not being a song.
		if (type == null) {
			return "";
		}
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getIcon() {
		return icon;
	}

	@Override
	public JSONObject toJsonObj() {
		return null;
	}

	@Override
	public void readFrom(JSONObject jsonObject) throws JSONException {
		if (!jsonObject.isNull("workId")) {
			this.workId = jsonObject.getString("workId");
		}
		if (!jsonObject.isNull("type")) {
			this.type = jsonObject.getString("type");
		}
		if (!jsonObject.isNull("title")) {
			this.title = jsonObject.getString("title");
		}
		if (!jsonObject.isNull("icon")) {
			this.icon = jsonObject.getString("icon");
		}
	}

	@Override
	public String toString() {
		return "TeachWork [workId=" + workId + ", type=" + type + ", title="
				+ title + ", icon=" + icon + "]";
	}

}

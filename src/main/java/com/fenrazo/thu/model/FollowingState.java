/*
 * Holds a follow state and the group id from the "state" and "groupId" keys. readFrom keeps the
 * old value for any key that is missing or null. The setters allow the object to be built without
 * JSON.
 */
package com.fenrazo.thu.model;

import com.fenrazo.thu.utils.IJson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注状态：state 为 "YES"（已关注）或 "NO"，groupId 为所在分组
 */
public class FollowingState implements IJson {

	private String state;
	private String groupId;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	@Override
	public JSONObject toJsonObj() {
		return null;
	}

	@Override
	public void readFrom(JSONObject jsonObject) throws JSONException {
		if (!jsonObject.isNull("state")) {
			this.state = jsonObject.getString("state");
		}
		if (!jsonObject.isNull("groupId")) {
			this.groupId = jsonObject.getString("groupId");
		}
	}

	@Override
	public String toString() {
		return "FollowingState [state=" + state + ", groupId=" + groupId + "]";
	}

}

/*
 * Wraps the friend and group endpoints in static calls. Calls that change data put uid and the
 * other fields into a JSONObject, wrap it with HttpUtils.getSecurityParams, and send it with a PUT
 * or POST helper that returns Result<Void>. Read calls use a plain String map and pass getList or
 * getJsonRetObj the key to read from the response. Group and friend ids go into the URL path
 * through String.format. A JSONException is only printed, so the request is still sent with
 * whatever fields were set.
 */
package com.fenrazo.thu.service;

import com.fenrazo.thu.model.FollowingNews;
import com.fenrazo.thu.model.FollowingState;
import com.fenrazo.thu.model.User;
import com.fenrazo.thu.model.UserGroup;
import com.fenrazo.thu.utils.HttpUtils;
import com.fenrazo.thu.utils.Result;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendService {

	/**
	 * The group id goes in the path; uid and friendId go in the wrapped body, which is sent
	 * through putJsonWithSecurityRet.
	 */
	public static Result<Void> groupChange(String groupId, String uid, String friendId) {
		String url = String.format("http://api2.backend.example/friend/group/%s/manage", groupId);
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("uid", uid);
			jsonObj.put("friendId", friendId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return HttpUtils.putJsonWithSecurityRet(url, HttpUtils.getSecurityParams(jsonObj));
	}

	/**
	 * Only uid goes in the body. The group to remove is named solely by the path segment, and the
	 * request goes through the POST helper.
	 */
	public static Result<Void> groupDelete(String groupId, String uid) {
		String url = String.format("http://api2.backend.example/friend/group/%s/delete", groupId);
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("uid", uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return HttpUtils.postSecurityJsonWithoutRet(url, HttpUtils.getSecurityParams(jsonObj));
	}

	/**
	 * The new groupTitle and uid are sent through putJsonWithoutRet. This is a different PUT
	 * helper from groupChange, though the body is still wrapped with getSecurityParams.
	 */
	public static Result<Void> groupUpdate(String groupId, String uid, String groupTitle) {
		String url = String.format("http://api2.backend.example/friend/group/%s/update", groupId);
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("groupTitle", groupTitle);
			jsonObj.put("uid", uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return HttpUtils.putJsonWithoutRet(url, HttpUtils.getSecurityParams(jsonObj));
	}

	/**
	 * No group id is sent, only the title and the owner's uid, to a fixed URL.
	 */
	public static Result<Void> groupCreate(String uid, String groupTitle) {
		String requestUrl = "http://api2.backend.example/friend/group/create";
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("groupTitle", groupTitle);
			jsonObj.put("uid", uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return HttpUtils.postSecurityJsonWithoutRet(requestUrl, HttpUtils.getSecurityParams(jsonObj));
	}

	/**
	 * Unlike the other reads, this goes through getSecurityList with a wrapped JSON body. "groups"
	 * is the key passed for the list of UserGroup items.
	 */
	public static Result<List<UserGroup>> groupList(String uid) {
		String url = "http://api2.backend.example/friend/group/list";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return HttpUtils.getSecurityList(UserGroup.class, url, HttpUtils.getSecurityParams(jsonObject), "groups");
	}

	/**
	 * The friend id goes in the path and the viewing user's uid in the plain map. getJsonRetObj is
	 * given "groupId" as its key for building the FollowingState.
	 */
	public static Result<FollowingState> followingState(String uid, String friendId) {
		String requestUrl = String.format("http://api2.backend.example/friend/%s/followings/state", friendId);
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		return HttpUtils.getJsonRetObj(FollowingState.class, requestUrl, params, "groupId");

	}

	/**
	 * The body carries only uid. Nothing in this call names the new state value.
	 */
	public static Result<Void> upFollowingState(String uid, String friendId) {
		String url = String.format("http://api2.backend.example/friend/%s/followings/state/update", friendId);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return HttpUtils.putJsonWithSecurityRet(url, HttpUtils.getSecurityParams(jsonObject));
	}

	/**
	 * uid in the path picks whose fans are listed; currentUid is sent separately as the viewer.
	 * The map holds only strings, so page 2 and pagesize 20 go out as "2" and "20".
	 */
	public static Result<List<User>> fansList(String uid, String currentUid, int page, int pagesize) {

		String requestUrl = String.format("http://api2.backend.example/friend/%s/fans/list", uid);
		Map<String, String> params = new HashMap<String, String>();
		params.put("currentUid", currentUid);
		params.put("page", Integer.toString(page));
		params.put("pagesize", Integer.toString(pagesize));
		return HttpUtils.getList(User.class, requestUrl, params, "fans");
	}

	/**
	 * The group argument is sent under the key "groupId". The list is read from "followings".
	 */
	public static Result<List<User>> followingList(String uid, String group, int page, int pagesize) {

		String requestUrl = String.format("http://api2.backend.example/friend/%s/following/list", uid);
		Map<String, String> params = new HashMap<String, String>();
		params.put("groupId", group);
		params.put("page", Integer.toString(page));
		params.put("pagesize", Integer.toString(pagesize));
		return HttpUtils.getList(User.class, requestUrl, params, "followings");
	}

	/**
	 * Takes the same parameters as followingList but uses the news path, reads the "news" key and
	 * builds FollowingNews items.
	 */
	public static Result<List<FollowingNews>> followingNews(String uid, String group, int page, int pagesize) {

		String requestUrl = String.format("http://api2.backend.example/friend/%s/following/news", uid);
		Map<String, String> params = new HashMap<String, String>();
		params.put("groupId", group);
		params.put("page", Integer.toString(page));
		params.put("pagesize", Integer.toString(pagesize));
		return HttpUtils.getList(FollowingNews.class, requestUrl, params, "news");
	}
}

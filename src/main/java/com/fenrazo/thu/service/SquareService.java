/*
 * Calls for an activity square: player panels, leaderboards, schedules, votes, player details and
 * entry songs. Reads pass a string map to HttpUtils.getList or getJsonRetObj2, together with the
 * response key that holds the data. Writes build a JSONObject, run it through
 * HttpUtils.getSecurityParams and then post or put it. IDs such as the activity, top or user id
 * are placed in the URL path with String.format.
 */
package com.fenrazo.thu.service;

import com.fenrazo.thu.model.Music;
import com.fenrazo.thu.model.Schedules;
import com.fenrazo.thu.model.Top;
import com.fenrazo.thu.model.User;
import com.fenrazo.thu.utils.HttpUtils;
import com.fenrazo.thu.utils.Result;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动听广场接口 
 * 
 */
public class SquareService {
	
	
	
	/**
	 * 获取选手面板
	 * @param page 当前页
	 * @param pageSize 页容量
	 * @param scheduleId 赛程id
	 * @param activityId 活动id
	 */
	public static Result<List<User>> getGroupPlayers(String page,String pageSize,String scheduleId,String activityId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", page);
		params.put("pageSize", pageSize);
		// scheduleId and activityId are optional: a null value leaves the key out entirely instead
		// of sending it.
		if(scheduleId!=null){
			params.put("scheduleId", scheduleId);
		}
		if(activityId!=null){
			params.put("activityId", activityId);
		}
		// String.format has no placeholders here, so it returns the URL unchanged.
		return HttpUtils.getList(User.class, String.format("http://api2.musicapp.example/activity/player/player_list"), params, "players");
	}
	
	
	/**
	 * 获取排行榜
	 * @param page 当前页
	 * @param pageSize 页容量
	 * @param topid 排行榜id
	 */
	public static Result<List<User>> getTopInfo(String page,String pageSize,String topid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", page);
		params.put("pageSize", pageSize);
		// Leaderboard entries are read as User objects from the "players" key, the same key the
		// player panel uses.
		return HttpUtils.getList(User.class, String.format("http://api2.musicapp.example/activity/top/%s/info", topid), params, "players");
	}
	
	/**
	 * 获取赛程列表
	 * @param schedulesid 活动id
	 * */
	public static Result<List<Schedules>> getScheduleList(String schedulesid) {
		Map<String, String> params = new HashMap<String, String>();
		// The map stays empty, so only the id in the path selects the schedules.
		return HttpUtils.getList(Schedules.class, String.format("http://api2.musicapp.example/activity/%s/schedule/list",schedulesid), params, "schedules");
	}
	
	/**
	 * 获取排行榜列表
	 * @param topid 活动id
	 */
	public static Result<List<Top>> getTopList(String topid) {
		Map<String, String> params = new HashMap<String, String>();
		// scheduleId is always sent as "0" for the leaderboard list.
		params.put("scheduleId", "0");
		return HttpUtils.getList(Top.class, String.format("http://api2.musicapp.example/activity/%s/top/list", topid), params, "tops");
	}
	
	
	/**
	 * 投票的API接口
	 * @param uid 用户id
	 */
	public static Result<Void>vote(String uid) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type","top20");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// vote sends a PUT to the same player info URL that info reads with GET, with a fixed type
		// of "top20" in the body.
		return HttpUtils.putJsonWithSecurityRet(String.format("http://api2.musicapp.example/activity/player/%s/info", uid), HttpUtils.getSecurityParams(jsonObject));
	}
	
	/**
	 * 获取选手详情
	 * @param uid 用户id
	 * @param activityId 活动id
	 * @param scheduleId 赛程id
	 * 
	 * */
	public static Result<User>  info(String uid,String activityId,String scheduleId) {
		
		Map<String, String> params = new HashMap<String, String>();
		if(activityId!=null){
			params.put("activityId", activityId);
		}
		if(scheduleId!=null){
			params.put("scheduleId", scheduleId);
		}
		// The user is read from the "user" key of the response; info2 reads "song" from the same
		// URL.
		return HttpUtils.getJsonRetObj2(User.class, String.format("http://api2.musicapp.example/activity/player/%s/info", uid), params, "user");
	}
	
	/**
	 * 获取选手的歌曲
	 * @param uid 用户id
	 * */
	public static Result<Music>  info2(String uid) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type","top20");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Here a secured JSON body is passed where info passes a plain parameter map.
		return HttpUtils.getJsonRetObj2(Music.class, String.format("http://api2.musicapp.example/activity/player/%s/info", uid), HttpUtils.getSecurityParams(jsonObject), "song");
	}
	
	
	/**
	 * 投票给歌
	 * @param sondId 歌曲id
	 * @param uid 用户id
	 * */
	public static Result<Void> voteToUser(String sondId,String uid) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("uid",uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The song id goes in the path, and the voting user's uid goes in the body.
		return HttpUtils.postSecurityJsonWithoutRet(String.format("http://api2.musicapp.example/activity/qidi/%s/vote", sondId), HttpUtils.getSecurityParams(jsonObject));
	}
	
	/**
	 * 商户详情
	 * */
	public static Result<Void> BusinessDetail(String unitid) {
		JSONObject jsonObject = new JSONObject();
		try {
			// The body holds a single "nil" key, and the unit id in the path selects the business.
			// The post goes through postSecurity2JsonWithoutRet rather than
			// postSecurityJsonWithoutRet.
			jsonObject.put("nil","");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return HttpUtils.postSecurity2JsonWithoutRet(String.format("http://api2.musicapp.example/activity/qidi/unit/%s/info", unitid), HttpUtils.getSecurityParams(jsonObject));
	}
	
	
	/**
	 * 参赛歌曲列表
	 * @param scheduleId 赛程id
	 */
	public static Result<List<Music>> favSongList(String scheduleId,int page, int pagesize) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", Integer.toString(page));
		params.put("pageSize", Integer.toString(pagesize));
		// The schedule's works are read as Music from the "works" key, with page and pageSize sent
		// as decimal strings.
		return HttpUtils.getList(Music.class, String.format("http://api2.musicapp.example/activity/%s/works/list", scheduleId), params, "works");
	}
}

package com.fenrazo.thu.service;

import com.alibaba.fastjson.JSON;
import com.fenrazo.thu.model.Music;
import com.fenrazo.thu.model.PlayList;
import com.fenrazo.thu.utils.HttpUtils;
import com.fenrazo.thu.utils.Result;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 歌单操作服务
 * 
 */
public class PlaylistService {
	/**
	 * 歌单的歌曲列表
	 * @param listId 歌单id
	 * @param page 当前页
	 * @param pagesize 页容量
	 * @return 歌曲列表结果
	 */
	public static Result<List<Music>> songList(String listId, int page, int pagesize) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", Integer.toString(page));
		params.put("pageSize", Integer.toString(pagesize));
		return HttpUtils.getList(Music.class, String.format("http://api2.musicapp.example/playlist/%s/list", listId), params, "songs");
	}
	
	/**
	 * 用户的歌单
	 * @param uid 用户id
	 * @return 歌单列表结果
	 */
	public static Result<List<PlayList.Play>> list(String uid) {
		Result<List<PlayList.Play>> result = new Result<List<PlayList.Play>>();
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		JSONObject json = HttpUtils.getRequest(String.format("http://api2.musicapp.example/user/%s/playlist", uid), params);
		PlayList playList = JSON.parseObject(json.toString(), PlayList.class);
		if (playList.isOk()) {
			result.setSuccess(true);
			result.setReturnObj(playList.getPlaylist());
		} else {
			result.setMsg(json.optString("msg", playList.getState()));
		}
		return result;
	}

	/**
	 * 删除歌单
	 * @param uid 用户id
	 * @param listId 歌单id
	 * @return
	 */
	public static Result<Void> delete(String uid, String listId) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return HttpUtils.postSecurityJsonWithoutRet(String.format("http://api2.musicapp.example/playlist/%s/delete", listId), HttpUtils.getSecurityParams(jsonObject));
	}
	
	/**
	 * 创建歌单
	 * @param uid 用户id
	 * @param title 歌单标题
	 * @return
	 */
	public static Result<Void> create(String uid, String title) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
			jsonObject.put("title", title);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return HttpUtils.postSecurityJsonWithoutRet("http://api2.musicapp.example/playlist/create", HttpUtils.getSecurityParams(jsonObject), "playlistId");
	}
	
	/**
	 * 歌单重命名
	 * @param uid 用户id
	 * @param listId 歌单id
	 * @param title 新标题
	 * @return
	 */
	public static Result<Void> rename(String uid, String listId, String title) {
		Map<String, String> params = new HashMap<String, String>();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
			jsonObject.put("title", title);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return HttpUtils.putJsonWithSecurityRet(String.format("http://api2.musicapp.example/playlist/%s/rename", listId), HttpUtils.getSecurityParams(jsonObject));
	}
	
	/**
	 * 歌单添加歌曲
	 * @param uid 用户id
	 * @param listId 歌单id
	 * @param songIds 歌曲id
	 * @return
	 */
	public static Result<Void> addSong(String uid, String listId, String... songIds) {
		return manage(uid, listId, "add", songIds);
	}
	
	/**
	 * 歌单删除歌曲
	 * @param uid 用户id
	 * @param listId 歌单id
	 * @param songIds 歌曲id
	 * @return
	 */
	public static Result<Void> delSong(String uid, String listId, String... songIds) {
		return manage(uid, listId, "delete", songIds);
	}
	
	/**
	 * 歌单管理
	 * @param uid 用户id
	 * @param listId 歌单id
	 * @param action 动作
	 * @param songIds 歌曲id列表
	 * @return
	 */
	public static Result<Void> manage(String uid, String listId, String action, String... songIds) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
			jsonObject.put("action", action);
			StringBuffer str_buff = new StringBuffer();
			for (int i=0, len=songIds.length; i<len; i++) {
				str_buff.append(String.valueOf(songIds[i]));
				if (i < len-1) str_buff.append(",");
			}
			jsonObject.put("songId", str_buff.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return HttpUtils.putJsonWithSecurityRet(String.format("http://api2.musicapp.example/playlist/%s/manage", listId), HttpUtils.getSecurityParams(jsonObject));
	}
}

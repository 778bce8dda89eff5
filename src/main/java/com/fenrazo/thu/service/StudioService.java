/*
 * Client calls for studios: joining or applying, placing orders, map cards, keyword search,
 * comments, detail pages and paged lists. Reads send a string map to HttpUtils.getList or
 * getJsonRetObj. Most writes build a JSONObject, pass it through HttpUtils.getSecurityParams and
 * post it, while applyJoin posts QueryParams output directly. The training, recording and list
 * helpers delegate to studioDetail or the three-argument studioList and fix only the category
 * string.
 */
package com.fenrazo.thu.service;

import android.util.Log;

import com.fenrazo.thu.model.BaiduCard;
import com.fenrazo.thu.model.Music;
import com.fenrazo.thu.model.Studio;
import com.fenrazo.thu.model.StudioComment;
import com.fenrazo.thu.model.dto.RecordingComment;
import com.fenrazo.thu.model.dto.StudioApplyJoin;
import com.fenrazo.thu.model.dto.TrainingComment;
import com.fenrazo.thu.utils.HttpUtils;
import com.fenrazo.thu.utils.QueryParams;
import com.fenrazo.thu.utils.Result;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 录音棚服务
 * 
 */
public class StudioService {
	private static final String TAG = "StudioService";

	/**
	 * Unlike apply, the query object is turned into parameters by QueryParams.getParams and posted
	 * without getSecurityParams.
	 */
	public static Result<Void> applyJoin(StudioApplyJoin query) {
		return HttpUtils.postJsonWithoutRet("http://api2.musicapp.example/studio/applyjoin",
				QueryParams.getParams(query));
	}

	public static Result<Void> studioOrder(String studioType, String userName,
			String phone, String content, String studioId) {
		JSONObject jsonObject = new JSONObject();
		// 毫秒时间戳
		long currentTime = System.currentTimeMillis();
		// The millisecond clock value is sent as a decimal string rather than as a JSON number.
		String timestamp = String.valueOf(currentTime);
		try {
			jsonObject.put("studioType", studioType);
			jsonObject.put("userName", userName);
			jsonObject.put("phone", phone);
			jsonObject.put("content", content);
			jsonObject.put("studioId", studioId);
			jsonObject.put("timestamp", timestamp);
			// uid is added only when a local user id exists and is non-empty, so orders without
			// one omit the key.
			if (LocalUserService.getUid() != null
					&& LocalUserService.getUid().length() > 0) {
				jsonObject.put("uid", LocalUserService.getUid());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// studioId appears both in the body and in the URL path.
		return HttpUtils.postSecurityJsonWithoutRet(
				String.format("http://api2.musicapp.example/studio2/%s/order", studioId),
				HttpUtils.getSecurityParams(jsonObject));
	}

	public static Result<BaiduCard> baiduCard(String id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("studioId", id);
		return HttpUtils.getJsonRetObj(BaiduCard.class, "http://api2.musicapp.example/studio/map",
				params);
	}

	public static Result<List<Studio>> search(String keyword, String cat) {
		Map<String, String> params = new HashMap<String, String>();
		// Both values are put even when null, and the list comes from the "list" key.
		params.put("category", cat);
		params.put("keyword", keyword);
		return HttpUtils.getList(Studio.class, "http://api2.musicapp.example/studio/search", params,
				"list");
	}

	public static Result<Void> apply(StudioApplyJoin params) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("phone", params.getPhone());
			// The join query's category is sent as "studioType", and "type" is fixed at "1".
			jsonObj.put("studioType", params.getCategory());
			jsonObj.put("title", params.getTitle());
			jsonObj.put("type", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return HttpUtils.postSecurityJsonWithoutRet("http://api2.musicapp.example/studio2/apply",
				HttpUtils.getSecurityParams(jsonObj));
	}

	public static Result<List<StudioComment>> commentList(String id, int page,
			int pagesize) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", Integer.toString(page));
		params.put("pagesize", Integer.toString(pagesize));
		return HttpUtils.getList(StudioComment.class,
				String.format("http://api2.musicapp.example/studio/%s/comment/list", id), params,
				"comments");
	}

	public static Result<Studio> trainingDetail(String id) {
		return studioDetail(id, "training");
	}

	public static Result<List<Studio>> trainingList(int page, int pagesize) {
		// Training uses the category "school" for lists but "training" for details. Recording
		// likewise uses "recorder" for lists but "recording" for details.
		return studioList(page, pagesize, "school");
	}

	public static Result<Studio> recordingDetail(String id) {
		return studioDetail(id, "recording");
	}

	public static Result<Void> doCommentTraining(TrainingComment query) {
		JSONObject jsonObject = new JSONObject();
		try {
			// query.id fills both the body "id" and the URL path, and the fixed category marks
			// this as a training comment.
			jsonObject.put("id", query.id);
			jsonObject.put("uid", query.uid);
			jsonObject.put("star", query.star);
			jsonObject.put("content", query.content);
			jsonObject.put("category", "training");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return HttpUtils.postSecurityJsonWithoutRet(
				String.format("http://api2.musicapp.example/studio/%s/comment", query.id),
				HttpUtils.getSecurityParams(jsonObject));
	}

	public static Result<Void> doCommentRecording(RecordingComment query) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("id", query.id);
			jsonObject.put("uid", query.uid);
			// A recording comment also sends the song as "songId", taken from musicId.
			jsonObject.put("songId", query.musicId);
			jsonObject.put("star", query.star);
			jsonObject.put("content", query.content);
			jsonObject.put("category", "recording");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return HttpUtils.postSecurityJsonWithoutRet(
				String.format("http://api2.musicapp.example/studio/%s/comment", query.id),
				HttpUtils.getSecurityParams(jsonObject));
	}

	public static Result<List<Music>> getUnMusicList(String id, String uid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		return HttpUtils.getList(Music.class,
				String.format("http://api2.musicapp.example/studio/%s/unmusic", id), params, "list");
	}

	public static Result<List<Studio>> recordingList(int page, int pagesize) {
		return studioList(page, pagesize, "recorder");
	}

	public static Result<List<Studio>> studioList(int page, int pagesize,
			String category, String keyword, String order, String city,
			String province, String area) {
		Map<String, String> params = new HashMap<String, String>();
		// page and studioType are always put, even when the category is null. keyword and order
		// are added only when non-empty, while city, province and area are added whenever
		// non-null, so an empty city is still sent.
		params.put("page", String.valueOf(page));
		params.put("studioType", category);
		if (keyword != null && keyword.length() > 0)
			params.put("keyword", keyword);
		if (order != null && order.length() > 0)
			params.put("order", order);
		if (city != null)
			params.put("city", String.valueOf(city));
		if (province != null)
			params.put("province", String.valueOf(province));
		if (area != null)
			params.put("area", String.valueOf(area));

		// A pagesize of zero or less leaves the key out, so studioList(1, 0, "recorder") sends
		// only page and studioType.
		if (pagesize > 0)
			params.put("pagesize", String.valueOf(pagesize));
		Log.e(TAG, "获取录音棚列表任务>>>>" + "http://api2.musicapp.example/studio2/search"
				+ "需要传递的参数params:" + params.toString());
		return HttpUtils.getList(Studio.class,
				"http://api2.musicapp.example/studio2/search", params, "studios");
	}

	public static Result<List<Studio>> studioList(int page, int pagesize,
			String category) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", String.valueOf(page));
		params.put("studioType", category);
		if (pagesize > 0)
			params.put("pagesize", String.valueOf(pagesize));
		Log.e(TAG, "获取录音棚列表>>>>接口:" + "http://api2.musicapp.example/studio2/search" + "传递的参数:"
				+ params.toString());
		return HttpUtils.getList(Studio.class, "http://api2.musicapp.example/studio2/search", params,
				"studios");
	}

	/**
	 * The category is sent as a query parameter, the id sits in the path, and getJsonRetObj parses
	 * the response as a Studio.
	 */
	public static Result<Studio> studioDetail(String id, String category) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("category", category);
		return HttpUtils.getJsonRetObj(Studio.class,
				String.format("http://api2.musicapp.example/studio/%s/info", id), params);
	}
}

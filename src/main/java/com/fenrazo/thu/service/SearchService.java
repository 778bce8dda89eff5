/*
 * Search calls: users, songs, albums and wishes all hit the same global search endpoint. Their
 * parameters come from QueryParams.getParams applied to a query object, and they differ only in
 * the model class and the response key that holds the list. nearby uses another endpoint and
 * parses its response by hand instead of through HttpUtils.getList.
 */
package com.fenrazo.thu.service;

import com.fenrazo.thu.model.Album;
import com.fenrazo.thu.model.Music;
import com.fenrazo.thu.model.User;
import com.fenrazo.thu.model.Wish;
import com.fenrazo.thu.model.dto.NearbyQuery;
import com.fenrazo.thu.model.dto.SearchAlbumQuery;
import com.fenrazo.thu.model.dto.SearchSongQuery;
import com.fenrazo.thu.model.dto.SearchUserQuery;
import com.fenrazo.thu.model.dto.SearchWishQuery;
import com.fenrazo.thu.utils.HttpUtils;
import com.fenrazo.thu.utils.QueryParams;
import com.fenrazo.thu.utils.Result;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索接口
 * 
 */
public class SearchService {
	private static final String TAG = "SearchService";
	
	/**
	 * 搜索用户
	 * @param params 搜索参数
	 * @return
	 */
	public static Result<List<User>> users(SearchUserQuery params) {
		return HttpUtils.getList(User.class, "http://api2.musicapp.example/search/gobal", QueryParams.getParams(params), "users");
	}
	
	/**
	 * 搜索歌曲
	 * @param params 搜索参数
	 * @return
	 */
	public static Result<List<Music>> songs(SearchSongQuery params) {
		return HttpUtils.getList(Music.class, "http://api2.musicapp.example/search/gobal", QueryParams.getParams(params), "songs");
	}
	
	/**
	 * 搜索专辑
	 * @param params 搜索参数
	 * @return
	 */
	public static Result<List<Album>> albums(SearchAlbumQuery params) {
		return HttpUtils.getList(Album.class, "http://api2.musicapp.example/search/gobal", QueryParams.getParams(params), "albums");
	}
	
	/**
	 * 搜索求歌
	 * @param params 搜索参数
	 * @return
	 */
	public static Result<List<Wish>> wish(SearchWishQuery params) {
		return HttpUtils.getList(Wish.class, "http://api2.musicapp.example/search/gobal", QueryParams.getParams(params), "wishs");
	}
	
	/**
	 * 附近的用户
	 * @param query 搜索参数
	 * @return
	 */
	public static Result<List<User>> nearby(NearbyQuery query) {
		Result<List<User>> lResult = new Result<List<User>>();
		
		JSONObject jsonObject = HttpUtils.getRequest("http://api3.musicapp.example/search/nearby", QueryParams.getParams(query));
		try {
			// A missing or null "success" counts as success, so only an explicit false takes the
			// error branch and reads "msg". For example, a body with only "total" and "users" is
			// parsed as a result.
			if (jsonObject.isNull("success") || jsonObject.getBoolean("success")) {
				lResult.setTotal(jsonObject.getInt("total"));
				
				JSONArray jsonArray = jsonObject.getJSONArray("users");
				
				// Each element becomes a User through readFrom, in server order. An empty array
				// gives an empty list with success set to true.
				List<User> tList = new ArrayList<User>(jsonArray.length());
				
				for (int idx=0; idx<jsonArray.length(); ++idx) {
					User user = new User();
					user.readFrom(jsonArray.getJSONObject(idx));
					tList.add(user);
				}
				
				lResult.setReturnObj(tList);	
				lResult.setSuccess(true);
			} else {
				lResult.setSuccess(false);
				lResult.setMsg(jsonObject.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			lResult.setSuccess(false);
			lResult.setMsg("数据解析错误");
		}
		return lResult;
	}
}

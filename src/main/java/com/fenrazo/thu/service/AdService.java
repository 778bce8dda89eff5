/*
 * Fetches ad banners from one endpoint. The "act" parameter chooses the placement, and every call
 * here sends type "5". banners parses the response as a single Ad, while square2 requests the same
 * square placement and parses the response as a list.
 */
package com.fenrazo.thu.service;

import android.util.Log;

import com.fenrazo.thu.model.Ad;
import com.fenrazo.thu.utils.HttpUtils;
import com.fenrazo.thu.utils.Result;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdService {

	private static final String TAG = "AdService";

	// 广场广告
	public static Result<Ad> square() {
		// square and homepage differ only in the act value.
		return banners("square", "5");
	}

	// 首页广告
	public static Result<Ad> homepage() {
		return banners("homepage", "5");
	}

	// banners 一对一的情况
	public static Result<Ad> banners(String pos, String type) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("act", pos);
		params.put("type", type);
		// The parameters are logged before the request is sent.
		Log.e(TAG, "首页广告>>>>>接口1:" + "http://api.service.example/ad/android" + "params:" + params.toString());
		return HttpUtils.getJsonRetObj(Ad.class, "http://api.service.example/ad/android", params);
	}

	// banners 一对多的情况
	public static Result<List<Ad>> square2() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("act", "square");
		params.put("type", "5");
		Log.e(TAG, "首页广告>>>>>接口2:" + "http://api.service.example/ad/android" + "params:" + params.toString());
		return HttpUtils.getList2(Ad.class, "http://api.service.example/ad/android", params);
	}
}

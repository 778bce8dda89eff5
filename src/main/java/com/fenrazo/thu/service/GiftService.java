/*
 * Gift listing, purchase and presenting. The list reads pass a String map, or null, to
 * HttpUtils.getList with the response key. buy and present wrap a JSONObject with
 * getSecurityParams and POST it. sendFlower is present with a fixed category.
 */
package com.fenrazo.thu.service;

import com.fenrazo.thu.model.Gift;
import com.fenrazo.thu.model.GiftBuyInfo;
import com.fenrazo.thu.utils.HttpUtils;
import com.fenrazo.thu.utils.Result;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftService {

	/**
	 * The page size key here is camel-case "pageSize", unlike FriendService's "pagesize".
	 */
	public static Result<List<Gift>> receiveList(String uid, int page, int pagesize) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("page", Integer.toString(page));
		params.put("pageSize", Integer.toString(pagesize));
		return HttpUtils.getList(Gift.class, "http://api2.backend.example/gift/receive_list", params, "gifts");
	}

	public static Result<GiftBuyInfo> buy(String uid, String giftId) {
		String url = "http://api2.backend.example/gift/buy";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
			jsonObject.put("giftId", giftId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return HttpUtils.postSecurityJsonRetObj(GiftBuyInfo.class, url, HttpUtils.getSecurityParams(jsonObject));

	}

	public static Result<Void> sendFlower(String uid, String friendId) {
		// Fixes the category as the string "1" and otherwise behaves exactly like present.
		return present("1", uid, friendId);
	}

	public static Result<Void> present(String category, String uid, String friendId) {
		String url = "http://api2.backend.example/gift/present";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("category", category);
			jsonObject.put("uid", uid);
			jsonObject.put("friendId", friendId);
			// The time is stored as a long JSON number of epoch milliseconds, not as a string as
			// in GiftCardService.
			jsonObject.put("timestamp", new Date().getTime());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return HttpUtils.postSecurityJsonWithoutRet(url, HttpUtils.getSecurityParams(jsonObject));
	}

	public static Result<List<Gift>> shelf() {
		// Passes null instead of an empty map as the parameters.
		return HttpUtils.getList(Gift.class, "http://api2.backend.example/gift/shelf", null, "shelf");
	}
}

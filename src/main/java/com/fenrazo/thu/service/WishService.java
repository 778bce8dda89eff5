/*
 * Static wrappers over the wish-pool HTTP API, each building its parameters and returning a Result
 * for the caller to check instead of throwing. Reads and PUTs pass a plain String map to
 * HttpUtils, while most writes build a JSONObject, wrap it with HttpUtils.getSecurityParams and
 * post it. The class holds no state, so calls may be made in any order. upload alone talks to
 * HttpClient directly and turns each failure into a Result message.
 */
package com.fenrazo.thu.service;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.model.Categorie;
import com.fenrazo.thu.model.DonateFlow;
import com.fenrazo.thu.model.Music;
import com.fenrazo.thu.model.Photo;
import com.fenrazo.thu.model.Wish;
import com.fenrazo.thu.model.WishComment;
import com.fenrazo.thu.model.WishEditStatus;
import com.fenrazo.thu.model.WishInfo;
import com.fenrazo.thu.model.WishProduct;
import com.fenrazo.thu.model.dto.PoolQuery;
import com.fenrazo.thu.model.dto.WishPostQuery;
import com.fenrazo.thu.service.httpclient.HttpClient;
import com.fenrazo.thu.service.httpclient.HttpClientException;
import com.fenrazo.thu.service.httpclient.HttpResponse;
import com.fenrazo.thu.utils.HttpUtils;
import com.fenrazo.thu.utils.QueryParams;
import com.fenrazo.thu.utils.Result;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WishService {

	/*
	 * 许愿头像上传
	 */
	public static Result<Void> iconUpdate(String wishid, String filepath) {
		// The wish id is sent as the "uid" form field of the upload.
		return upload("http://api.wishpool.example/wish/icon/upLoad", wishid,
				filepath);
	}

	/*
	 * 上传文件
	 */

	public static Result<Void> upload(String url, String uid, String filepath) {

		// Posts the file as a multipart part named "iconfile" with a "uid" field, reads the whole
		// body into a string, then decides success from its "state" field.
		Result<Void> result = new Result<Void>();

		HttpClient httpClient = new HttpClient(FenraZoApp.getInstance()
				.getApplicationContext());

		try {

			HttpResponse response = httpClient.post(url)
					.param("uid", uid).upload("iconfile", filepath);

			StringBuilder sb = new StringBuilder();

			response.read(sb);

			JSONObject jobj = new JSONObject(sb.toString());

			// isNull is true both when "state" is absent and when it is JSON null, and both lead
			// to the parse-failure message.
			if (!jobj.isNull("state")) {

				if (jobj.getString("state").equals("OK")) {
					Photo photo = new Photo();

					photo.readFrom(jobj);

					result.setSuccess(true);

				} else {

					result.setSuccess(false);

					// Any state other than "OK" is passed back verbatim as the error message.
					result.setMsg(jobj.getString("state"));

				}

			} else {

				result.setSuccess(false);

				result.setMsg("数据解析失败");

			}

		} catch (HttpClientException e) {

			// Transport failures get a network-error message; the JSON and IO failures below share
			// the parse-failure message.
			result.setSuccess(false);

			result.setMsg("网络错误");

		} catch (JSONException e) {

			result.setSuccess(false);

			result.setMsg("数据解析失败");

		} catch (IOException e) {

			result.setSuccess(false);

			result.setMsg("数据解析失败");

		}

		return result;

	}

	public static Result<Void> submitIconUrl(String uid, String imgUrl) {
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("imgUrl", imgUrl);
		} catch (JSONException e) {
			// A failed put is only printed; the request below is still sent with whatever fields
			// were added before it.
			e.printStackTrace();
		}

		return HttpUtils.postSecurityJsonWithoutRet(
				"http://api.wishpool.example/wish/icon/network",
				HttpUtils.getSecurityParams(json));
	}

	public static Result<WishEditStatus> getWishEditStatus(String uid,
			String pageIndex) {
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("pageIndex", pageIndex);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// String.format with no arguments returns the URL unchanged.
		return HttpUtils.getSecurityJsonRetObj(
				WishEditStatus.class,
				String.format("http://api.wishpool.example/wish/fromedit"),
				HttpUtils.getSecurityParams(json));
	}

	/**
	 * Uses the "categories" path with an empty map, unlike categories(), which calls "category"
	 * with null parameters.
	 */
	public static Result<List<Categorie>> getWishType() {
		return HttpUtils.getList(Categorie.class,
				"http://api.wishpool.example/wish/categories",
				new HashMap<String, String>(), "categories");
	}

	public static Result<Void> submitWishEditStatus(String uid, String pageIndex,
			String name, String endTime, String property, String type,
			String city, String area, String province, String money) {
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("pageIndex", pageIndex);

			json.put("name", name);
			// The end time is sent under the key "endTimeData", not "endTime".
			json.put("endTimeData", endTime);
			json.put("property", property);
			json.put("type", type);
			json.put("city", city);
			json.put("area", area);
			json.put("province", province);
			json.put("money", money);

			// Epoch milliseconds at the moment of the call, sent with each security-wrapped edit
			// post.
			json.put("timestamp", new Date().getTime());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return HttpUtils.postSecurityJsonWithoutRet(
				"http://api.wishpool.example/wish/toedit",
				HttpUtils.getSecurityParams(json));
	}

	/**
	 * Posts to the same toedit URL as submitWishEditStatus, carrying only a message besides uid
	 * and pageIndex.
	 */
	public static Result<Void> submitWishEditStatus2(String uid, String pageIndex,
			String message) {
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("pageIndex", pageIndex);

			json.put("message", message);

			json.put("timestamp", new Date().getTime());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return HttpUtils.postSecurityJsonWithoutRet(
				"http://api.wishpool.example/wish/toedit",
				HttpUtils.getSecurityParams(json));
	}

	public static Result<Void> submitWishEditStatus3(String uid, String pageIndex,
			int type, String id, String money, String content, String quota) {
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("pageIndex", pageIndex);

			// The int is converted so it travels as a JSON string, e.g. 2 becomes "2".
			json.put("type", String.valueOf(type));
			json.put("id", id);
			json.put("money", money);
			json.put("content", content);
			json.put("quota", quota);

			json.put("timestamp", new Date().getTime());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return HttpUtils.postSecurityJsonWithoutRet(
				"http://api.wishpool.example/wish/toedit",
				HttpUtils.getSecurityParams(json));
	}

	/**
	 * Same toedit endpoint; this variant carries contact and receiving-account details.
	 */
	public static Result<Void> submitWishEditStatus4(String uid, String pageIndex,
			String contacts, String phone, String IDNum,
			String receivablesType, String receivablesAccount,
			String accountBank, String accountName) {
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("pageIndex", pageIndex);

			json.put("contacts", contacts);
			json.put("phone", phone);
			json.put("IDNum", IDNum);
			json.put("receivablesType", receivablesType);
			json.put("receivablesAccount", receivablesAccount);
			json.put("accountBank", accountBank);
			json.put("accountName", accountName);

			json.put("timestamp", new Date().getTime());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return HttpUtils.postSecurityJsonWithoutRet(
				"http://api.wishpool.example/wish/toedit",
				HttpUtils.getSecurityParams(json));
	}

	/**
	 * Same toedit endpoint, identifying the wish by wishId in the body.
	 */
	public static Result<Void> submitWishEditStatus5(String uid, String pageIndex,
			String wishId) {
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("pageIndex", pageIndex);

			json.put("wishId", wishId);

			json.put("timestamp", new Date().getTime());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return HttpUtils.postSecurityJsonWithoutRet(
				"http://api.wishpool.example/wish/toedit",
				HttpUtils.getSecurityParams(json));
	}

	/**
	 * The query object is flattened to request parameters by QueryParams, and the list is read
	 * from the "wishs" key of the response.
	 */
	public static Result<List<Wish>> poolList(PoolQuery query) {
		return HttpUtils.getList(Wish.class,
				"http://api.wishpool.example/wish/list",
				QueryParams.getParams(query), "wishs");
	}

	public static Result<List<WishInfo>> supportList(String type, String wishId) {
		Map<String, String> params = new HashMap<String, String>();

		params.put("type", type);

		params.put("wishId", wishId);

		return HttpUtils.getList(WishInfo.class,
				"http://api.wishpool.example/wish/checkinfo", params, "wishInfo");
	}

	/**
	 * Same URL as info(); this one passes an explicit empty parameter map.
	 */
	public static Result<Wish> getWishDetailInfo(String wishId) {
		return HttpUtils.getJsonRetObj(
				Wish.class,
				String.format("http://api.wishpool.example/wish/%s/info", wishId),
				new HashMap<String, String>());
	}

	public static Result<Music> getFruitInfo(String wishId) {
		Map<String, String> params = new HashMap<String, String>();

		params.put("wishId", wishId);

		return HttpUtils.getJsonRetObj(Music.class,
				String.format("http://api.wishpool.example/wish/fruitshow"), params);
	}

	/**
	 * The caller's uid is sent under the key "sponsorId".
	 */
	public static Result<Void> support(String uid, String wishId, String money,
			String type) {
		JSONObject json = new JSONObject();
		try {
			json.put("sponsorId", uid);
			json.put("wishId", wishId);
			json.put("money", money);
			json.put("type", type);
			json.put("timestamp", new Date().getTime());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return HttpUtils.postSecurityJsonWithoutRet(
				"http://api.wishpool.example/wish/support",
				HttpUtils.getSecurityParams(json));
	}

	public static Result<List<DonateFlow>> donateFlow(String wishId, int page,
			int pagesize, String type) {
		Map<String, String> params = new HashMap<String, String>();

		// Paging values go as decimal strings, e.g. page 1 and pagesize 20 become "1" and "20"
		// under "page" and "pageSize".
		params.put("page", Integer.toString(page));

		params.put("pageSize", Integer.toString(pagesize));

		params.put("type", type);

		return HttpUtils.getList(DonateFlow.class, String.format(
				"http://api.wishpool.example/wish/%s/donate/flow", wishId), params,
				"flows");
	}

	public static Result<Void> apply(String uid, String wishId) {
		Map<String, String> params = new HashMap<String, String>();

		params.put("uid", uid);

		// A PUT carrying only the uid, with the wish id placed in the path.
		return HttpUtils.putJsonWithoutRet(
				String.format("http://api.wishpool.example/wish/%s/apply", wishId),
				params);
	}

	public static Result<Void> comment(String uid, String wishId, String content) {
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("content", content);
			json.put("timestamp", new Date().getTime());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The wish id goes into the path, so the body holds only uid, content and timestamp.
		return HttpUtils.postSecurityJsonWithoutRet(
				String.format("http://api.wishpool.example/wish/%s/comment", wishId),
				HttpUtils.getSecurityParams(json));
	}

	public static Result<List<WishComment>> commentList(String wishId, int page,
			int pagesize) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", Integer.toString(page));
		params.put("pageSize", Integer.toString(pagesize));
		return HttpUtils.getList(WishComment.class, String.format(
				"http://api.wishpool.example/wish/%s/comment/list", wishId), params,
				"comments");
	}

	public static Result<List<Categorie>> categories() {
		return HttpUtils.getList(Categorie.class,
				"http://api.wishpool.example/wish/category", null, "categories");
	}

	/**
	 * Uses the two-argument getJsonRetObj overload, with no parameter map.
	 */
	public static Result<Wish> info(String wishId) {
		return HttpUtils.getJsonRetObj(Wish.class,
				String.format("http://api.wishpool.example/wish/%s/info", wishId));
	}

	public static Result<Void> update(String wishId, WishPostQuery query) {
		// Posted through postJsonWithoutRet with flattened query parameters, without the security
		// wrapping used by create.
		return HttpUtils.postJsonWithoutRet(
				String.format("http://api.wishpool.example/wish/%s/update", wishId),
				QueryParams.getParams(query));
	}

	public static Result<Void> create(WishPostQuery query) {
		JSONObject json = new JSONObject();
		try {
			json.put("title", query.getTitle());
			json.put("categoryId", query.getCategoryId());
			// The query's expect value is sent under the key "expectMoney".
			json.put("expectMoney", query.getExpect());
			json.put("intro", query.getIntro());
			json.put("uid", query.getUid());
			json.put("increase", query.getIncrease());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Unlike the other secured posts, an extra "wishId" argument is passed to
		// postSecurityJsonWithoutRet.
		return HttpUtils.postSecurityJsonWithoutRet(
				"http://api.wishpool.example/wish/create",
				HttpUtils.getSecurityParams(json), "wishId");
	}

	public static Result<List<Wish>> finished(String uid, int page, int pagesize) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("page", Integer.toString(page));
		// This endpoint takes the lowercase key "pagesize", while donateFlow and commentList send
		// "pageSize".
		params.put("pagesize", Integer.toString(pagesize));
		return HttpUtils.getList(Wish.class,
				"http://api.wishpool.example/wish/finished", params, "wishs");
	}

	public static Result<Wish> notFinished(String currentUid, String uid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("currentUid", currentUid);
		params.put("uid", uid);
		// Returns a single Wish rather than a list, looked up by both the current viewer's uid and
		// the target uid.
		return HttpUtils.getJsonRetObj(Wish.class,
				"http://api.wishpool.example/wish/not_finished", params);
	}

	public static Result<List<WishProduct>> productList(String wishId) {
		// The product list is read from the "products" key of the response.
		return HttpUtils.getList(WishProduct.class, String.format(
				"http://api.wishpool.example/wish/%s/product_list", wishId),
				new HashMap<String, String>(), "products");
	}

}

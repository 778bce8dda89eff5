/*
 * Static wrappers around HttpUtils calls to a remote service: fetching app version info and share
 * content, counting visits, registering the device, and posting reports and feedback. regist
 * creates a key pair under the "ServerVerification.old" store and sends its public key. On success
 * it saves the server's returned key and the current time into that store. report and feedback
 * build a JSON body and pass it through HttpUtils.getSecurityParams before posting.
 */
package com.fenrazo.thu.service;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.model.ApkInfo;
import com.fenrazo.thu.model.ShareContent;
import com.fenrazo.thu.model.dto.ReportQuery;
import com.fenrazo.thu.utils.HttpUtils;
import com.fenrazo.thu.utils.RSA;
import com.fenrazo.thu.utils.Result;
import com.fenrazo.thu.utils.SharedUtils;
import com.lidroid.xutils.util.LogUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BinService {

	public static Result<ApkInfo> apkInfo() {
		return HttpUtils.getJsonRetObj(ApkInfo.class, "http://api.service.example/apk.php");
	}

	/**
	 * 增加访问次数
	 */
	public static void statistics() {
		Map<String, String> params = new HashMap<String, String>();
		// The uid is added only when a local user is known, while the uuid is always sent.
		if (LocalUserService.getUid() != null) {
			params.put("uid", LocalUserService.getUid());
		}
		params.put("uuid", FenraZoApp.getUUid().toString());
		HttpUtils.getRequest("http://api.service.example/bin/statistics", params);
	}

	/**
	 * app注册口
	 */
	public static JSONObject regist() {
		Map<String, String> params = new HashMap<String, String>();
		// Only the "Public.key" entry of the generated map is sent to the server.
		Map<String, String> keys = RSA.genNewKeys("ServerVerification.old");
		params.put("UUID", FenraZoApp.getUUid().toString());
		params.put("publicKey", keys.get("Public.key"));
		JSONObject jsonObject = HttpUtils.postRequest("https://api.service.example/bin/regist", params);
		String publicKey = null;
		try {
			// If "success" is missing, getBoolean throws a JSONException, which is caught below,
			// so the raw response is still returned.
			if (jsonObject.getBoolean("success")) {
				if (!jsonObject.isNull("publicKey")) {
					publicKey = jsonObject.getString("publicKey");
				}
				// A null or empty key from the server leaves the stored key and its time
				// unchanged.
				if (publicKey != null && !publicKey.isEmpty()) {// 将服务器返回来的公钥保存到产品的ServerVerification.old里面
					new SharedUtils("ServerVerification.old").setString("Public.key", publicKey, false);
					// Stored as milliseconds since the epoch, marking when the server key was
					// saved.
					new SharedUtils("ServerVerification.old").setLong("key.time", new Date().getTime());
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 举报接口
	 */
	public static Result<Void> report(ReportQuery query) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("uid", query.getUid());
			jsonObject.put("objectType", query.getObjectType());
			jsonObject.put("objectId", query.getObjectId());
			// Optional fields are added only when non-null.
			if (query.getCommentId() != null) {
				jsonObject.put("commentId", query.getCommentId());
			}
			if (query.getReason() != null) {
				jsonObject.put("reason", query.getReason());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogUtils.e("举报的接口:" + "http://api.service.example/bin/report" + "传递的参数query.getUid:" + query.getUid() + "query.getObjectType():" + query.getObjectType() + "query.getObjectId():"
					+ query.getObjectId() + "query.getCommentId():" + query.getCommentId() + "query.getReason():" + query.getReason());
		// Only a success or failure Result comes back, with no payload.
		return HttpUtils.postSecurityJsonWithoutRet("http://api.service.example/bin/report", HttpUtils.getSecurityParams(jsonObject));
	}

	/**
	 * 反馈接口
	 */
	public static Result<Void> feedback(String msg) {
		// Passing a null uid means no "uid" key is sent.
		return feedback(null, msg);
	}

	/**
	 * 反馈接口(带用户uid)
	 */
	public static Result<Void> feedback(String uid, String msg) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("msg", msg);
			if (uid != null) {
				jsonObject.put("uid", uid);
			}
			jsonObject.put("type", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return HttpUtils.postSecurityJsonWithoutRet("http://api.service.example/bin/feedback", HttpUtils.getSecurityParams(jsonObject));
	}

	/**
	 * 分享内容从服务器获取
	 */
	public static Result<ShareContent> share(String st) {
		Map<String, String> params = new HashMap<String, String>();
		// The caller's type string is sent as the "sharetype" query parameter.
		params.put("sharetype", st);
		return HttpUtils.getJsonRetObj(ShareContent.class, "http://api.service.example/bin/share/content", params);
	}

}

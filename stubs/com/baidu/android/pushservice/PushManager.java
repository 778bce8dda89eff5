// Stand-in for Baidu push com.baidu.android.pushservice.PushManager (binds locally, no push server).
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;

/**
 * 本机绑定：startWork 像推送服务注册成功后那样，向本应用的推送接收器发出 ACTION_RECEIVE / METHOD_BIND
 * 广播（errorCode 0），带上生成的 appid、userId、channelId。userId 与 channelId 存在本应用的
 * SharedPreferences 里，同一安装上多次绑定得到同样的值。stopWork 发出 METHOD_UNBIND。
 * 推送服务器送来的通知由 deliverNotificationForTest 代为送达：只有已绑定（startWork 之后、stopWork 之前）
 * 的应用收到，像百度推送那样以 ACTION_RECEIVER_NOTIFICATION_ARRIVED 广播交给推送接收器，由它显示通知。
 */
public class PushManager {

	private static final String PREFS = "baidu_push_binding";
	private static final SecureRandom RANDOM = new SecureRandom();

	private PushManager() {
	}

	/**
	 * loginType is ignored and no push server is contacted, so the key is never checked as the
	 * real service would check it.
	 */
	public static void startWork(Context context, int loginType, String apiKey) {
		Context app = appContext(context);
		SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String userId = prefs.getString("user_id", null);
		String channelId = prefs.getString("channel_id", null);
		if (userId == null || channelId == null) {
			// These ids are random digits made on the device and kept per install, and the bind
			// always reports error code 0, whereas the real service assigns the ids and can report
			// failure.
			userId = randomDigits(18);
			channelId = randomDigits(19);
			prefs.edit().putString("user_id", userId).putString("channel_id", channelId).commit();
		}
		prefs.edit().putBoolean("bound", true).commit();
		// appid is derived from the key's hash, a number from 1000000 to 9999999, not an id
		// returned by a server.
		String appid = String.valueOf(1000000 + (((apiKey == null ? 0 : apiKey.hashCode()) & 0x7fffffff) % 9000000));
		JSONObject content = new JSONObject();
		try {
			JSONObject response = new JSONObject();
			response.put("appid", appid);
			response.put("user_id", userId);
			response.put("channel_id", channelId);
			content.put("response_params", response);
			content.put("request_id", randomDigits(9));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		sendResult(app, PushConstants.METHOD_BIND, content);
	}

	public static void stopWork(Context context) {
		appContext(context).getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("bound", false).commit();
		JSONObject content = new JSONObject();
		try {
			content.put("request_id", randomDigits(9));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		sendResult(appContext(context), PushConstants.METHOD_UNBIND, content);
	}

	/** 仅供测试：推送服务器送来一条通知（标题、描述、自定义内容 JSON）；应用未绑定时收不到，返回 false */
	public static boolean deliverNotificationForTest(Context context, String title, String description, String customContent) {
		Context app = appContext(context);
		if (!app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("bound", false)) {
			return false;
		}
		Intent intent = new Intent(PushConstants.ACTION_RECEIVER_NOTIFICATION_ARRIVED);
		intent.setPackage(app.getPackageName());
		intent.putExtra(PushConstants.EXTRA_NOTIFICATION_TITLE, title);
		intent.putExtra(PushConstants.EXTRA_NOTIFICATION_CONTENT, description);
		intent.putExtra(PushConstants.EXTRA_EXTRA, customContent);
		app.sendBroadcast(intent);
		return true;
	}

	private static void sendResult(Context app, String method, JSONObject content) {
		Intent intent = new Intent(PushConstants.ACTION_RECEIVE);
		intent.setPackage(app.getPackageName());
		intent.putExtra(PushConstants.EXTRA_METHOD, method);
		intent.putExtra(PushConstants.EXTRA_ERROR_CODE, 0);
		intent.putExtra(PushConstants.EXTRA_CONTENT, content.toString());
		app.sendBroadcast(intent);
	}

	private static Context appContext(Context context) {
		Context app = context.getApplicationContext();
		return app != null ? app : context;
	}

	private static String randomDigits(int length) {
		StringBuilder sb = new StringBuilder(length);
		sb.append((char) ('1' + RANDOM.nextInt(8)));
		while (sb.length() < length) {
			sb.append((char) ('0' + RANDOM.nextInt(10)));
		}
		return sb.toString();
	}
}

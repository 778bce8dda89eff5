// Stand-in for Baidu Frontia com.baidu.frontia.api.FrontiaPushMessageReceiver.
package com.baidu.frontia.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushConstants;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 推送接收器基类：onReceive 按广播的 action（见 PushConstants）分派到下面的回调。
 */
public abstract class FrontiaPushMessageReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String custom = intent.getStringExtra(PushConstants.EXTRA_EXTRA);
		if (PushConstants.ACTION_RECEIVE.equals(action)) {
			String method = intent.getStringExtra(PushConstants.EXTRA_METHOD);
			int errorCode = intent.getIntExtra(PushConstants.EXTRA_ERROR_CODE, 0);
			JSONObject content = parse(intent.getStringExtra(PushConstants.EXTRA_CONTENT));
			String requestId = content.optString("request_id", null);
			if (PushConstants.METHOD_BIND.equals(method)) {
				JSONObject params = content.optJSONObject("response_params");
				if (params == null) {
					params = new JSONObject();
				}
				onBind(context, errorCode, params.optString("appid", null), params.optString("user_id", null),
						params.optString("channel_id", null), requestId);
			} else if (PushConstants.METHOD_UNBIND.equals(method)) {
				onUnbind(context, errorCode, requestId);
			}
		} else if (PushConstants.ACTION_MESSAGE.equals(action)) {
			onMessage(context, intent.getStringExtra(PushConstants.EXTRA_PUSH_MESSAGE_STRING), custom);
		} else if (PushConstants.ACTION_RECEIVER_NOTIFICATION_CLICK.equals(action)) {
			onNotificationClicked(context, intent.getStringExtra(PushConstants.EXTRA_NOTIFICATION_TITLE),
					intent.getStringExtra(PushConstants.EXTRA_NOTIFICATION_CONTENT), custom);
		} else if (PushConstants.ACTION_RECEIVER_NOTIFICATION_ARRIVED.equals(action)) {
			onNotificationArrived(context, intent.getStringExtra(PushConstants.EXTRA_NOTIFICATION_TITLE),
					intent.getStringExtra(PushConstants.EXTRA_NOTIFICATION_CONTENT), custom);
		}
	}

	private static JSONObject parse(String json) {
		if (json != null) {
			try {
				return new JSONObject(json);
			} catch (JSONException e) {
				// 内容不是 JSON 时按空内容处理
			}
		}
		return new JSONObject();
	}

	public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId,
			String requestId);

	public abstract void onUnbind(Context context, int errorCode, String requestId);

	public abstract void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
			String requestId);

	public abstract void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
			String requestId);

	public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

	public abstract void onMessage(Context context, String message, String customContentString);

	public abstract void onNotificationClicked(Context context, String title, String description,
			String customContentString);

	public abstract void onNotificationArrived(Context context, String title, String description,
			String customContentString);
}

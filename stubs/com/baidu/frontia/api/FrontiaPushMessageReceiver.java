// Stand-in for Baidu Frontia com.baidu.frontia.api.FrontiaPushMessageReceiver.
package com.baidu.frontia.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.baidu.android.pushservice.PushConstants;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 推送接收器基类：onReceive 按广播的 action（见 PushConstants）分派到下面的回调。
 * 到达的通知（ACTION_RECEIVER_NOTIFICATION_ARRIVED）先显示在通知栏，点开它时向本接收器发出
 * ACTION_RECEIVER_NOTIFICATION_CLICK（同样的标题、描述与自定义内容）。
 */
public abstract class FrontiaPushMessageReceiver extends BroadcastReceiver {

	private static final String CHANNEL = "baidu_push";
	private static final AtomicInteger NOTIFICATION_ID = new AtomicInteger();

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String custom = intent.getStringExtra(PushConstants.EXTRA_EXTRA);
		// Only bind and unbind results are dispatched, so onSetTags, onDelTags and onListTags are
		// never called by this stub, unlike the real receiver, which gets tag results.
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
			// The receiver draws the notification itself here, while in real Baidu push the push
			// service shows it.
			notify(context, intent);
			onNotificationArrived(context, intent.getStringExtra(PushConstants.EXTRA_NOTIFICATION_TITLE),
					intent.getStringExtra(PushConstants.EXTRA_NOTIFICATION_CONTENT), custom);
		}
	}

	private static void notify(Context context, Intent arrived) {
		Context app = context.getApplicationContext();
		Intent click = new Intent(PushConstants.ACTION_RECEIVER_NOTIFICATION_CLICK);
		click.setPackage(app.getPackageName());
		click.putExtras(arrived);
		int id = NOTIFICATION_ID.incrementAndGet();
		PendingIntent open = PendingIntent.getBroadcast(app, id, click,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, "推送", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(app, CHANNEL);
		} else {
			builder = new Notification.Builder(app);
		}
		builder.setSmallIcon(android.R.drawable.stat_notify_chat).setAutoCancel(true).setContentIntent(open)
				.setContentTitle(arrived.getStringExtra(PushConstants.EXTRA_NOTIFICATION_TITLE))
				.setContentText(arrived.getStringExtra(PushConstants.EXTRA_NOTIFICATION_CONTENT));
		manager.notify(id, builder.build());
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

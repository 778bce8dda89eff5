/*
 * Receives callbacks from the push SDK. After a successful bind, onBind saves the assigned user id
 * under "clientId" and the channel id under "channelId" in their own preferences file.
 * onNotificationClicked parses the notification's custom JSON and opens either the song detail
 * screen or the system notice screen. The remaining callbacks only build strings, parse or log.
 */
package com.fenrazo.thu.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.activity.contact.SystemNoticeActivity;
import com.fenrazo.thu.activity.player.NewSongDetailActivity;
import com.fenrazo.thu.utils.SharedUtils;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPushMessageReceiver extends FrontiaPushMessageReceiver {

	public static final String TAG = MyPushMessageReceiver.class
			.getSimpleName();
	private String channelId;
	private String clientId;

	/**
	 * 调用PushManager.startWork后，sdk将对push server发起绑定请求，这个过程是异步的。绑定请求的结果通过onBind返回。
	 * 如果您需要用单播推送，需要把这里获取的channel id和user id上传到应用server中，再调用server接口用channel id和user
	 * id给单个手机或者用户推送。
	 * 
	 * @param context
	 * @param errorCode
	 *            绑定接口返回值，0 - 成功
	 * @param appid
	 *            百度推送平台分配给应用的AppId
	 * @param userId
	 *            百度推送平台分配给用户的UserId
	 * @param channelId
	 *            百度推送平台分配给用户的ChannelId
	 * @param requestId
	 *            请求id
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		String responseString = "onBind errorCode=" + errorCode + " appid="
				+ appid + " userId=" + userId + " channelId=" + channelId
				+ " requestId=" + requestId;

		LogUtils.e(">>>>>>>>>>>>>>绑定操作的");
		// The ids are stored only when errorCode is 0, so a failed bind leaves any earlier values
		// in place.
		if (errorCode == 0) {
			new SharedUtils("BaiduPush").setString("clientId", userId, true);
			new SharedUtils("BaiduPush")
					.setString("channelId", channelId, true);
		}
	}

	@Override
	public void onMessage(Context context, String message,
			String customContentString) {
		String messageString = "透传消息 message=\"" + message
				+ "\" customContentString=" + customContentString;

		LogUtils.e(">>>>>>>>>>>>>>>>>>>>>>>接收透传消息的函数" + messageString);
		// Null or empty custom content skips parsing. Malformed JSON is caught and printed.
		if (!TextUtils.isEmpty(customContentString)) {
			JSONObject customJson = null;
			try {
				customJson = new JSONObject(customContentString);
				if (!customJson.isNull("mykey")) {
					String myvalue;
					myvalue = customJson.getString("mykey");
				}
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}
	}

	/**
	 * 接受通知点击的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容，为空或者json字符串
	 */
	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
		String notifyString = "通知点击 title=\"" + title + "\" description=\""
				+ description + "\" customContent=" + customContentString;

		LogUtils.e(">>>>>>>>>>>>>>>>>>>>>>>>>>通知点击的行为!");
		if (!TextUtils.isEmpty(customContentString)) {
			JSONObject customJson = null;
			try {
				customJson = new JSONObject(customContentString);

				// optString returns "" for a missing key, so open_site is never null here. With
				// "0" the notice screen opens, and with "3" the song detail screen opens. Any
				// other value, including a missing key, opens nothing.
				String open_site = customJson.optString("open_site");
				String id = customJson.optString("id");
				if (open_site != null && !open_site.equals("0")) {
					if (open_site.equals("3")) {
						Intent intent = new Intent(
								context.getApplicationContext(),
								NewSongDetailActivity.class);
						// The flag is needed because the activity is started from a receiver's
						// context rather than from an activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// The song id reaches the detail screen through FenraZoApp.store under
						// "musicId", not as an intent extra.
						FenraZoApp.store("musicId", id);
						context.startActivity(intent);
					}
				} else {
					Intent intent = new Intent(context.getApplicationContext(),
							SystemNoticeActivity.class);
					// The notice screen is opened with is_deal set to "NO".
					intent.putExtra("is_deal", "NO");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}
	}

	/**
	 * 设置通知到达的行为,本例中只是打印，
	 * 
	 * @param context
	 *            Context
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容，为空或者json字符串
	 */
	@Override
	public void onNotificationArrived(Context context, String title,
			String description, String customContentString) {
		String notifyString = "onNotificationArrived  title=\"" + title
				+ "\" description=\"" + description + "\" customContent="
				+ customContentString;
		LogUtils.e(">>>>>>>>>>>>>>>>>>>>>>>>>>通知到达后的的行为!");
		if (!TextUtils.isEmpty(customContentString)) {
			JSONObject customJson = null;
			try {
				customJson = new JSONObject(customContentString);
				if (!customJson.isNull("mykey")) {
					String myvalue;
					myvalue = customJson.getString("mykey");
				}
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}
		// The whole notification summary is logged under TAG after the optional parse.
		Log.e(TAG, "content:" + notifyString);
	}

	/**
	 * setTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示某些tag已经设置成功；非0表示所有tag的设置均失败。
	 * @param sucessTags
	 *            设置成功的tag
	 * @param failTags
	 *            设置失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onSetTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;

		LogUtils.e(">>>>>>>>>>>>>>setTags()操作的");
	}

	/**
	 * delTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示某些tag已经删除成功；非0表示所有tag均删除失败。
	 * @param sucessTags
	 *            成功删除的tag
	 * @param failTags
	 *            删除失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onDelTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;

		LogUtils.e(">>>>>>>>>>>>>>delTags()操作的");

	}

	/**
	 * listTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示列举tag成功；非0表示失败。
	 * @param tags
	 *            当前应用设置的所有tag。
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
		String responseString = "onListTags errorCode=" + errorCode + " tags="
				+ tags;
	}

	/**
	 * PushManager.stopWork() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示从云推送解绑定成功；非0表示失败。
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		String responseString = "onUnbind errorCode=" + errorCode
				+ " requestId = " + requestId;

		// A successful unbind only logs. The ids saved by onBind stay in preferences.
		if (errorCode == 0) {

			LogUtils.e(">>>>>>>>>>>>>>>>解绑定成功，设置未绑定flag，");
		}
	}
}

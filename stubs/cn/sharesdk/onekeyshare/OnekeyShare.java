// Stand-in for ShareSDK cn.sharesdk.onekeyshare.OnekeyShare (the one-key share panel).
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

/**
 * 一键分享。本机上没有任何第三方平台账号，show() 不弹出平台面板、不分享任何内容，
 * 只记下这次要分享的内容：测试可用 OnekeyShare.getLastShown() 读到（键为 title、titleUrl、text、url、
 * site、siteUrl、imageUrl、musicUrl、silent、notificationIcon、notificationTitle），
 * OnekeyShare.clearLastShown() 清除。
 */
public class OnekeyShare {

	private static final String TAG = "OnekeyShare";
	private static HashMap<String, Object> lastShown;

	private final HashMap<String, Object> shareParamsMap = new HashMap<String, Object>();

	public static synchronized HashMap<String, Object> getLastShown() {
		return lastShown == null ? null : new HashMap<String, Object>(lastShown);
	}

	public static synchronized void clearLastShown() {
		lastShown = null;
	}

	public void setNotification(int icon, String title) {
		shareParamsMap.put("notificationIcon", icon);
		shareParamsMap.put("notificationTitle", title);
	}

	public void setTitle(String title) {
		shareParamsMap.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		shareParamsMap.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		shareParamsMap.put("text", text);
	}

	public void setUrl(String url) {
		shareParamsMap.put("url", url);
	}

	public void setSite(String site) {
		shareParamsMap.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		shareParamsMap.put("siteUrl", siteUrl);
	}

	public void setImageUrl(String imageUrl) {
		shareParamsMap.put("imageUrl", imageUrl);
	}

	public void setMusicUrl(String musicUrl) {
		shareParamsMap.put("musicUrl", musicUrl);
	}

	public void setSilent(boolean silent) {
		shareParamsMap.put("silent", silent);
	}

	/**
	 * ShareSDK's show opens its platform panel and posts the share; here the parameters are only
	 * copied into lastShown, under the same class lock that getLastShown and clearLastShown take,
	 * and then logged.
	 */
	public void show(Context context) {
		synchronized (OnekeyShare.class) {
			lastShown = new HashMap<String, Object>(shareParamsMap);
		}
		Log.i(TAG, "no share platform account on this device; nothing shared: " + shareParamsMap);
	}
}

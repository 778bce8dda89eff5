// Stand-in for Umeng analytics com.umeng.analytics.MobclickAgent.
package com.umeng.analytics;

import android.util.Log;

/**
 * 友盟统计。本机不上报任何数据，只写一行日志。
 */
public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	private MobclickAgent() {
	}

	/** 退出统计账号 */
	public static void onProfileSignOff() {
		Log.d(TAG, "onProfileSignOff");
	}
}

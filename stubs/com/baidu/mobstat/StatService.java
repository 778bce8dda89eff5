// Stand-in for Baidu mobile statistics com.baidu.mobstat.StatService.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

/**
 * 百度移动统计。本机不上报任何数据，只写一行日志。
 */
public class StatService {

	private static final String TAG = "StatService";

	private StatService() {
	}

	/** 为网页里的统计代码绑定 JS 接口：这里不绑定，页面照常加载 */
	public static void bindJSInterface(Context context, WebView webView) {
		Log.d(TAG, "bindJSInterface " + context.getClass().getSimpleName());
	}
}

/*
 * Static access to one private preferences file. getPreferences opens it lazily, so getString and
 * store work whether or not init has run.
 */
package com.fenrazo.thu.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenrazo.thu.FenraZoApp;

/**
 * 旧界面使用的简单键值存储（单个 SharedPreferences 文件）
 */
public class SharedPreferenceUtils {

	private static final String PREFS_NAME = "fenrazo";

	private static SharedPreferences preferences;

	public static void init(Context context) {
		if (preferences == null) {
			// Only the application context reaches the static field, so no Activity is retained.
			preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		}
	}

	// 未调用 init 时使用应用上下文
	private static SharedPreferences getPreferences() {
		if (preferences == null) {
			init(FenraZoApp.getInstance());
		}
		return preferences;
	}

	/**
	 * 读取值，没有时返回 null
	 */
	public static String getString(String key) {
		return getPreferences().getString(key, null);
	}

	/**
	 * 保存值
	 */
	public static void store(String key, String value) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putString(key, value);
		// commit blocks the calling thread until the value is written to disk.
		editor.commit();
	}
}

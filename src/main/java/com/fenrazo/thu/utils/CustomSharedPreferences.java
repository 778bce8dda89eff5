/*
 * Wraps one named, private SharedPreferences file of the application. Reads default to "", and
 * writes go through one editor that is kept between writes until close drops it.
 */
package com.fenrazo.thu.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenrazo.thu.FenraZoApp;

/**
 * 按名字打开的 SharedPreferences，存取字符串（如已购列表的下载状态 downState）
 */
public class CustomSharedPreferences {

	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	public CustomSharedPreferences(String name) {
		preferences = FenraZoApp.getInstance().getSharedPreferences(name,
				Context.MODE_PRIVATE);
	}

	/** 读取值，没有时返回 "" */
	public String getValue(String key) {
		return preferences.getString(key, "");
	}

	/** 是否存有该键 */
	public boolean isContains(String key) {
		return preferences.contains(key);
	}

	/** 写入值（立即生效） */
	public void inputContent(String key, String value) {
		if (editor == null) {
			editor = preferences.edit();
		}
		editor.putString(key, value);
		// apply updates the in-memory values at once and writes to disk in the background.
		editor.apply();
	}

	/** 用完后调用：提交尚未写入的修改 */
	public void close() {
		if (editor != null) {
			// commit writes synchronously on the calling thread. Clearing editor makes the next
			// inputContent start a fresh editor.
			editor.commit();
			editor = null;
		}
	}
}

/*
 * Wraps one private SharedPreferences file of the app, named by the constructor argument, such as
 * one of the constants below. Strings are encrypted with AES on request, while int, long and float
 * values are always encrypted: each is written as its decimal text and read back by decrypting and
 * then parsing. Booleans are stored as plain booleans. Each writer opens an editor and commits it
 * on the calling thread.
 */
package com.fenrazo.thu.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenrazo.thu.FenraZoApp;

public class SharedUtils {

	public static final String OLD_RSA = "ServerVerification.old";
	public static final String NEW_RSA = "ServerVerification.new";
	public static final String USER_INFO = "UserInfo";
	public static final String LOAD_INFO = "LoadInfo";
	public static final String BAIDU_PUSH = "BaiduPush";
	public static final String DOWNLOAD_INFO = "DownLoadInfo";
	public static final String GIFTCARD_INFO = "GiftCardInfo";

	private SharedPreferences preferences;
	// 加密密匙
	private String AESkey;

	public SharedUtils(String name) {
		// 获取SharedPreferences对象
		preferences = FenraZoApp.getInstance().getSharedPreferences(name,
				Context.MODE_PRIVATE);
		// The same key from the app object serves every encrypt and decrypt call here, so values
		// written under one key only decrypt under that same key.
		AESkey = FenraZoApp.getAESkey();
	}

	// 判断是否有该数值
	public boolean contain(String key) {
		return preferences.contains(key);
	}

	// 读取值，isEncryptor 为 true 时解密
	public String getString(String key, boolean isEncryptor) {
		// A null default lets an absent key come back as null without calling decrypt.
		String value = preferences.getString(key, null);
		if (value != null) {
			if (isEncryptor) {
				value = AES.decrypt(value, AESkey);
			}
		}

		return value;
	}

	public Boolean getBoolean(String key) {
		// Reads a plain boolean, as written by setBoolean, and returns false when the key is
		// absent.
		return preferences.getBoolean(key, false);
	}

	public int getInt(String key) {
		int n = 0;
		String str = getString(key, true);
		if (str != null) {
			// The stored text is decrypted before parsing, so setString(k, "42", true) followed by
			// getInt(k) gives 42; text that does not parse throws NumberFormatException.
			n = Integer.valueOf(str);
		}
		return n;
	}

	public long getLong(String key) {
		long l = 0L;
		String str = getString(key, true);
		if (str != null) {
			l = Long.valueOf(str);
		}
		return l;
	}

	public float getFloat(String key) {
		float f = 0.0f;
		String str = getString(key, true);
		if (str != null) {
			f = Float.valueOf(str);
		}
		return f;
	}

	// 设置
	// 值加密
	public void setString(String key, String value, boolean isEncryptor) {
		// 如果是加密存储
		if (isEncryptor && value != null) {
			value = AES.encrypt(value, AESkey);
		}
		// A null value writes nothing and leaves any stored value in place rather than removing
		// it.
		if (value != null) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(key, value);
			// 确认更改
			editor.commit();
		}
	}

	public void setInt(String key, int value) {
		SharedPreferences.Editor editor = preferences.edit();
		// The int is stored as encrypted decimal text, not through putInt, so getInt must be used
		// to read it back.
		String body = AES.encrypt(String.valueOf(value), AESkey);
		editor.putString(key, body);
		// 确认更改
		editor.commit();
	}

	public void setLong(String key, long value) {
		String body = AES.encrypt(String.valueOf(value), AESkey);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, body);
		// 确认更改
		editor.commit();
	}

	public void setFlaot(String key, float value) {
		String body = AES.encrypt(String.valueOf(value), AESkey);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, body);
		// 确认更改
		editor.commit();
	}

	public void setBoolean(String key, boolean value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(key, value);
		// 确认更改
		editor.commit();
	}

	// 删除值
	public void remove(String key) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove(key);
		// 确认更改
		editor.commit();
	}

	// 删除本sharedPreferences中的所有值
	public void clear() {
		SharedPreferences.Editor editor = preferences.edit();
		editor.clear();
		// 确认更改
		editor.commit();
	}

}

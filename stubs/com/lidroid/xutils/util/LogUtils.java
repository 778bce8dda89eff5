// Stand-in for xUtils 2 com.lidroid.xutils.util.LogUtils (prints through android.util.Log).
package com.lidroid.xutils.util;

import android.util.Log;

/**
 * 日志工具：标签为调用处的 "类名.方法名(L:行号)"，各级别可由 allowX 开关关闭。
 */
public class LogUtils {

	public static boolean allowD = true;
	public static boolean allowE = true;
	public static boolean allowI = true;

	private LogUtils() {
	}

	/**
	 * Unlike xUtils, no customTagPrefix is added; trace[2] is the caller of d, e or i, and a
	 * shorter trace gives the fixed tag.
	 */
	private static String generateTag() {
		StackTraceElement[] trace = new Throwable().getStackTrace();
		if (trace.length < 3) {
			return "LogUtils";
		}
		StackTraceElement caller = trace[2];
		String className = caller.getClassName();
		className = className.substring(className.lastIndexOf('.') + 1);
		return String.format("%s.%s(L:%d)", className, caller.getMethodName(), caller.getLineNumber());
	}

	public static void d(String content) {
		if (!allowD) return;
		Log.d(generateTag(), String.valueOf(content));
	}

	public static void d(String content, Throwable tr) {
		if (!allowD) return;
		Log.d(generateTag(), String.valueOf(content), tr);
	}

	public static void e(String content) {
		if (!allowE) return;
		Log.e(generateTag(), String.valueOf(content));
	}

	public static void e(String content, Throwable tr) {
		if (!allowE) return;
		Log.e(generateTag(), String.valueOf(content), tr);
	}

	public static void i(String content) {
		if (!allowI) return;
		Log.i(generateTag(), String.valueOf(content));
	}

	public static void i(String content, Throwable tr) {
		if (!allowI) return;
		Log.i(generateTag(), String.valueOf(content), tr);
	}
}

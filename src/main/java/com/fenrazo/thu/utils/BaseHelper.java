/*
 * Thin wrappers: log writes at debug level through Log.d, and showDialog shows an alert whose
 * single button, given a null listener, just dismisses it.
 */
package com.fenrazo.thu.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

/**
 * 支付结果的提示与日志
 */
public class BaseHelper {

	public static void log(String tag, String info) {
		Log.d(tag, info);
	}

	public static void showDialog(Activity context, String title, String message, int icon) {
		// Needs an Activity because the dialog attaches to that Activity's window.
		new AlertDialog.Builder(context).setIcon(icon).setTitle(title).setMessage(message)
				.setPositiveButton("确定", null).show();
	}
}

// Stand-in for the repackaged trinea utils class com.thu.trinea.common.util.ToastUtils.
package com.thu.trinea.common.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 弹出一个短时的 Toast。
 */
public class ToastUtils {

	private ToastUtils() {
	}

	public static void show(Context context, CharSequence text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}

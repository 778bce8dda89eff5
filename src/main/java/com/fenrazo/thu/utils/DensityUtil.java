package com.fenrazo.thu.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp 与 px 转换
 */
public class DensityUtil {

	private static float density = 0f;

	/**
	 * 在 Application 中初始化，记录屏幕密度
	 */
	public static void init(Context context) {
		density = context.getResources().getDisplayMetrics().density;
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(float dpValue) {
		if (density <= 0f) {
			density = Resources.getSystem().getDisplayMetrics().density;
		}
		return (int) (dpValue * density + 0.5f);
	}
}

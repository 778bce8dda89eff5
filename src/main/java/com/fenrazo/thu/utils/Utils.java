/*
 * Converts dip to pixels by screen density, rounding positive results to the nearest pixel.
 */
package com.fenrazo.thu.utils;

import android.content.Context;

public class Utils {

	public static int dipToPx(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}

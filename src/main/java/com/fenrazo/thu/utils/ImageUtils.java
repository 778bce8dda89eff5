/*
 * Center-crops a bitmap to a given aspect ratio with one Bitmap.createBitmap call.
 */
package com.fenrazo.thu.utils;

import android.graphics.Bitmap;

public class ImageUtils {

	/** 从图片中间裁出宽高比为 width:height 的一块 */
	public static Bitmap ImageCrop(Bitmap bitmap, int width, int height) {
		if (bitmap == null || width <= 0 || height <= 0) {
			// Null input or a non-positive ratio returns the input itself, not a copy.
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int cropW = w;
		// Full width is tried first. Example: 1000×800 at 1:1 needs height 1000 > 800, so the crop
		// becomes 800×800 at x offset 100. The long cast keeps w*height from overflowing.
		int cropH = (int) ((long) w * height / width);
		if (cropH > h) {
			cropH = h;
			cropW = (int) ((long) h * width / height);
		}
		if (cropW <= 0 || cropH <= 0) {
			return bitmap;
		}
		return Bitmap.createBitmap(bitmap, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);
	}
}

/*
 * Two ways to shrink a bitmap into a newly created one. compressByQuality re-encodes it as JPEG at
 * falling quality until the byte size fits. compressBySize redraws it into a smaller ARGB_8888
 * bitmap with the same aspect ratio.
 */
package com.fenrazo.thu.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.ByteArrayOutputStream;

/**
 * 图片压缩。返回的总是一张新图，调用者可以回收原图。
 */
public class ImageCompressUtil {

	/**
	 * 按质量压缩：JPEG 质量逐步降低，直到不超过 maxSize（KB）
	 */
	public static Bitmap compressByQuality(Bitmap bitmap, int maxSize) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Quality steps 100, 90, … down to 10 and stops there even if the data is still too large.
		// Size is whole KB by integer division, so 1,500 bytes counts as 1.
		while (baos.toByteArray().length / 1024 > maxSize && quality > 10) {
			quality -= 10;
			baos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		byte[] data = baos.toByteArray();
		// JPEG carries no alpha, so any transparency is lost in the result.
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/**
	 * 按尺寸等比压缩：缩到宽不超过 maxWidth、高不超过 maxHeight
	 */
	public static Bitmap compressBySize(Bitmap bitmap, int maxWidth, int maxHeight) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// Example: 800×600 into 400×400 gives min(0.5, 0.667) = 0.5, so 400×300.
		float scale = Math.min((float) maxWidth / w, (float) maxHeight / h);
		if (scale > 1f) {
			// Clamping to 1 means small images are copied at their size, never enlarged.
			scale = 1f;
		}
		// max(1, …) keeps each side at least one pixel for extreme aspect ratios.
		int newW = Math.max(1, Math.round(w * scale));
		int newH = Math.max(1, Math.round(h * scale));
		Bitmap result = Bitmap.createBitmap(newW, newH, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(bitmap, new Rect(0, 0, w, h), new Rect(0, 0, newW, newH),
				new Paint(Paint.FILTER_BITMAP_FLAG));
		return result;
	}
}

/*
 * Holds a source bitmap and the last blurred result. process shrinks the source and blurs its
 * pixel array using two buffers. It then stores mResult and signals the handler, so
 * returnBlurredImage gives null until a process call has finished.
 */
package com.fenrazo.thu.utils;

import android.graphics.Bitmap;
import android.os.Handler;

/**
 * 图片模糊（做页面背景用）：先把图缩小，再做三遍横竖方向的均值模糊，效果接近高斯模糊。
 * process 在当前线程里算完后给 handler 发一条消息，再用 returnBlurredImage() 取结果。
 */
public class StackBlurManager {

	private static final int MAX_SIDE = 160;

	private final Bitmap mImage;
	private Bitmap mResult;

	public StackBlurManager(Bitmap image) {
		this.mImage = image;
	}

	public void process(int radius, Handler handler) {
		if (mImage == null || mImage.isRecycled()) {
			return;
		}
		// Example: 800×600 gives scale 0.2, so the image becomes 160×120 and radius 10 becomes 2.
		// Images already within 160 keep scale 1.
		float scale = Math.min(1f, (float) MAX_SIDE / Math.max(mImage.getWidth(), mImage.getHeight()));
		int w = Math.max(1, Math.round(mImage.getWidth() * scale));
		int h = Math.max(1, Math.round(mImage.getHeight() * scale));
		// The radius shrinks with the image so the blur stays in proportion, but never below 1.
		int r = Math.max(1, Math.round(radius * scale));
		Bitmap small = Bitmap.createScaledBitmap(mImage, w, h, true);
		int[] pixels = new int[w * h];
		int[] temp = new int[w * h];
		small.getPixels(pixels, 0, w, 0, 0, w, h);
		for (int i = 0; i < 3; i++) {
			blurAndTranspose(pixels, temp, w, h, r);
			// Each call transposes, so pixels (w×h) go to temp (h×w) and back to pixels (w×h). The
			// pair blurs rows, then columns, and the result ends up back in pixels.
			blurAndTranspose(temp, pixels, h, w, r);
		}
		mResult = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
		if (handler != null) {
			handler.sendEmptyMessage(0);
		}
	}

	public Bitmap returnBlurredImage() {
		return mResult;
	}

	/** 每一行做滑动窗口均值，结果按列写入 dst（宽高互换），调用两次即完成横竖两个方向 */
	private static void blurAndTranspose(int[] src, int[] dst, int w, int h, int r) {
		// The divisor stays 2r+1 at the edges because clamped indices repeat the edge pixel rather
		// than shrinking the window.
		int div = 2 * r + 1;
		for (int y = 0; y < h; y++) {
			int row = y * w;
			int a = 0, red = 0, g = 0, b = 0;
			for (int i = -r; i <= r; i++) {
				int p = src[row + Math.max(0, Math.min(i, w - 1))];
				// >>> 24 keeps alpha non-negative; >> would sign-extend alpha values above 127.
				a += p >>> 24;
				red += (p >> 16) & 0xff;
				g += (p >> 8) & 0xff;
				b += p & 0xff;
			}
			for (int x = 0; x < w; x++) {
				dst[x * h + y] = ((a / div) << 24) | ((red / div) << 16) | ((g / div) << 8) | (b / div);
				// Moving one step drops pixel x-r and adds x+r+1, both clamped, so each output
				// costs the same work whatever r is.
				int out = src[row + Math.max(0, x - r)];
				int in = src[row + Math.min(w - 1, x + r + 1)];
				a += (in >>> 24) - (out >>> 24);
				red += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
				g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
				b += (in & 0xff) - (out & 0xff);
			}
		}
	}
}

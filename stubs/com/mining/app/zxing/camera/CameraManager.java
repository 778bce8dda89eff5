// Stand-in for the camera of the "Mipca" QR capture demo, com.mining.app.zxing.camera.CameraManager.
package com.mining.app.zxing.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 相机（设备）。本机没有相机：镜头前只有测试自己交给它的图片（setPicture），没有图片时预览不出帧。
 * 每次 requestPreviewFrame 请求一帧，有图片时把它像相机预览一样以 NV21 字节（亮度平面加中性的色度）
 * 交给 handler：what 为请求的消息，arg1 宽，arg2 高，obj 为字节。
 */
public final class CameraManager {

	private static CameraManager cameraManager;
	private static Bitmap picture;

	private boolean previewing;
	private Handler previewHandler;
	private int previewMessage;

	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager();
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	/** 镜头前的图片，null 为没有 */
	public static void setPicture(Bitmap bitmap) {
		synchronized (CameraManager.class) {
			picture = bitmap;
		}
		if (cameraManager != null) {
			cameraManager.deliver();
		}
	}

	/**
	 * Empty in this stub, whereas the demo's manager opens the hardware camera here and throws
	 * IOException when it cannot.
	 */
	public void openDriver(SurfaceHolder holder) throws IOException {
	}

	public void closeDriver() {
		stopPreview();
	}

	public synchronized void startPreview() {
		previewing = true;
	}

	public synchronized void stopPreview() {
		previewing = false;
		previewHandler = null;
	}

	/** 请求下一帧预览 */
	public void requestPreviewFrame(Handler handler, int message) {
		synchronized (this) {
			if (!previewing) {
				return;
			}
			previewHandler = handler;
			previewMessage = message;
		}
		// Unlike a camera's one-shot preview callback, the frame is built and sent at once from
		// the held picture, or later when setPicture supplies one.
		deliver();
	}

	private void deliver() {
		Bitmap bitmap;
		Handler handler;
		synchronized (CameraManager.class) {
			bitmap = picture;
		}
		synchronized (this) {
			handler = previewHandler;
			if (bitmap == null || handler == null) {
				return;
			}
			previewHandler = null;
		}
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] argb = new int[w * h];
		bitmap.getPixels(argb, 0, w, 0, 0, w, h);
		byte[] nv21 = new byte[w * h + 2 * ((w + 1) / 2) * ((h + 1) / 2)];
		for (int i = 0; i < w * h; i++) {
			int r = (argb[i] >> 16) & 0xff, g = (argb[i] >> 8) & 0xff, b = argb[i] & 0xff;
			nv21[i] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
		}
		for (int i = w * h; i < nv21.length; i++) {
			nv21[i] = (byte) 128;
		}
		handler.obtainMessage(previewMessage, w, h, nv21).sendToTarget();
	}
}

/*
 * Builds the intents for picking an image from the gallery, optionally with crop extras, and for
 * taking a photo, then turns their activity results into CropHandler callbacks. Every path meets
 * at the file behind params.uri: the camera and the cropper write to it, a plain gallery pick is
 * copied into it, and compress reads it and writes a smaller JPEG to a new cache file.
 * handleResult acts only on request codes 127 and 128, so these intents must be started under
 * them. A camera result with cropping enabled goes back out through handler.handleIntent as a crop
 * under 127 and returns through the same method.
 */
package com.fenrazo.thu.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选图、拍照、裁剪、压缩。请求码：127 从相册选图（带裁剪），128 拍照。
 * 结果在 onActivityResult 里交给 handleResult，再回调 CropHandler。
 */
public class CropHelper {

	/**
	 * Both a gallery pick and the crop that follows a photo return under this code, so they share
	 * the file checks at the end of handleResult.
	 */
	private static final int REQUEST_CROP = 127;
	private static final int REQUEST_CAMERA = 128;
	/**
	 * Relative to the external storage root; generateUri creates the folder and clearCacheDir
	 * empties it.
	 */
	private static final String CROP_CACHE_DIR = "fenrazo/crop";

	/** 缓存目录里一个新的图片文件地址 */
	public static Uri generateUri() {
		File dir = new File(Environment.getExternalStorageDirectory(), CROP_CACHE_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Only a URI is returned and no file is created, so handleResult's exists checks show
		// whether anything was written to it.
		return Uri.fromFile(new File(dir, "crop_" + System.currentTimeMillis() + ".jpg"));
	}

	public static Intent buildGalleryIntent(CropParams params) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType(params.type);
		// Without enable, the picker gets no crop extras and returns just the chosen image, which
		// handleResult then copies into params.uri.
		if (params.enable) {
			putCropExtras(intent, params);
		}
		return intent;
	}

	public static Intent buildCameraIntent(CropParams params) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, params.uri);
		return intent;
	}

	/** 裁剪 params.uri 处的图片，结果写回 params.uri */
	private static Intent buildCropIntent(CropParams params) {
		// Input and output are both params.uri, so the crop replaces the photo in place.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(params.uri, params.type);
		putCropExtras(intent, params);
		return intent;
	}

	private static void putCropExtras(Intent intent, CropParams params) {
		intent.putExtra("crop", params.crop);
		intent.putExtra("scale", params.scale);
		intent.putExtra("aspectX", params.aspectX);
		intent.putExtra("aspectY", params.aspectY);
		intent.putExtra("outputX", params.outputX);
		intent.putExtra("outputY", params.outputY);
		intent.putExtra("return-data", params.returnData);
		intent.putExtra("outputFormat", params.outputFormat);
		intent.putExtra("noFaceDetection", params.noFaceDetection);
		intent.putExtra("scaleUpIfNeeded", params.scaleUpIfNeeded);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, params.uri);
	}

	public static void handleResult(CropHandler handler, int requestCode, int resultCode, Intent data) {
		// Other request codes are ignored, so any onActivityResult can pass its results through
		// here.
		if (handler == null || (requestCode != REQUEST_CROP && requestCode != REQUEST_CAMERA)) {
			return;
		}
		// Cancel is reported before CropParams is looked up; a result other than OK or CANCELED is
		// dropped with no callback.
		if (resultCode == Activity.RESULT_CANCELED) {
			handler.onCancel();
			return;
		}
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		CropParams params = handler.getCropParams();
		if (params == null) {
			handler.onFailed("CropParams is null");
			return;
		}
		// params.uri must be a file URI, because its path is used as a local file.
		File file = new File(params.uri.getPath());
		if (requestCode == REQUEST_CAMERA) {
			if (!file.exists()) {
				handler.onFailed("拍照失败");
			} else if (params.enable) {
				handler.handleIntent(buildCropIntent(params), REQUEST_CROP);
			} else {
				onCropped(handler, params);
			}
			return;
		}
		// 相册没有裁剪、只返回了所选图片时，把图片复制到 params.uri
		if (!file.exists() && data != null && data.getData() != null
				&& !copy(params.context, data.getData(), file)) {
			// Reached only when the file was missing, the result carried a content URI, and
			// copying from that URI failed.
			handler.onFailed("读取图片失败");
			return;
		}
		// Also reached when nothing was written and the result carried no URI to copy from.
		if (!file.exists()) {
			handler.onFailed("裁剪失败");
			return;
		}
		onCropped(handler, params);
	}

	private static void onCropped(CropHandler handler, CropParams params) {
		// Reported before compressing, so the handler already has the full-size URI even if
		// compression then fails.
		handler.onPhotoCropped(params.uri);
		if (params.compress) {
			Uri compressed = compress(params);
			if (compressed == null) {
				handler.onFailed("压缩图片失败");
			} else {
				handler.onCompressed(compressed);
			}
		}
	}

	/** 按 compressWidth × compressHeight 缩小、以 compressQuality 存成新文件 */
	private static Uri compress(CropParams params) {
		String path = params.uri.getPath();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// The sample size doubles only while one more halving keeps both sides at or above the
		// target. For example, a 3000×2000 image with an 800×600 target gives 1500×1000 at sample
		// 2, which passes; 750 is below 800, so the loop stops at sample 2.
		while (options.outWidth / (sample * 2) >= params.compressWidth
				&& options.outHeight / (sample * 2) >= params.compressHeight) {
			sample *= 2;
		}
		// Fresh options leave inJustDecodeBounds off, so this decode loads the pixels.
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		// The compressed image goes to a new cache file, and the file at params.uri is kept.
		Uri uri = generateUri();
		OutputStream out = null;
		try {
			out = new FileOutputStream(uri.getPath());
			bitmap.compress(Bitmap.CompressFormat.JPEG, params.compressQuality, out);
			return uri;
		} catch (IOException e) {
			return null;
		} finally {
			bitmap.recycle();
			close(out);
		}
	}

	/**
	 * Streams the content URI into the file in 8 KB chunks; a null stream or an IOException
	 * returns false.
	 */
	private static boolean copy(Context context, Uri from, File to) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getContentResolver().openInputStream(from);
			if (in == null) {
				return false;
			}
			out = new FileOutputStream(to);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			close(in);
			close(out);
		}
	}

	private static void close(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}

	/** 删除缓存目录里的图片 */
	public static void clearCacheDir() {
		// Deletes the entries directly inside the folder; listFiles gives null when the folder is
		// missing, which ends the method here.
		File dir = new File(Environment.getExternalStorageDirectory(), CROP_CACHE_DIR);
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			file.delete();
		}
	}
}

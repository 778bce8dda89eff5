/*
 * Writes a bitmap to a file path, choosing PNG or JPEG from the extension and creating missing
 * directories first.
 */
package com.fenrazo.thu.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片文件工具
 */
public class ImageTools {

	/**
	 * 把图片存到 path（.png 结尾存 PNG，否则存 JPEG），所在目录不存在时先创建
	 */
	public static void saveBitmap(Bitmap bitmap, String path) throws IOException {
		File file = new File(path);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		// The extension test ignores case, so ".PNG" also saves as PNG.
		Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
				? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		FileOutputStream out = new FileOutputStream(file);
		try {
			// Quality 100 is the highest JPEG setting, and PNG ignores it. A false result becomes
			// an IOException, and whatever was already written stays in the file.
			if (!bitmap.compress(format, 100, out)) {
				throw new IOException("保存图片失败：" + path);
			}
			out.flush();
		} finally {
			// Closing in finally releases the stream on failure too.
			out.close();
		}
	}
}

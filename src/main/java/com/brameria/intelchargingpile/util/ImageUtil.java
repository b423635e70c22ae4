/*
 * Decodes an image file at reduced resolution so that its longer side is at most MAX_SIDE pixels.
 */
package com.brameria.intelchargingpile.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 图片压缩
 */
public class ImageUtil {
	/** 压缩后较长边的上限（px） */
	private static final int MAX_SIDE = 800;

	/**
	 * 按 2 的幂降采样读取图片，较长边不超过 MAX_SIDE。文件不存在或无法解码时抛出
	 * FileNotFoundException，因此返回值不为 null。fileName 仅为图片名，不影响结果。
	 */
	public static Bitmap compressImage(Context context, String filePath, String fileName)
			throws FileNotFoundException {
		if (filePath == null || !new File(filePath).isFile()) {
			throw new FileNotFoundException(filePath);
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode reads only the dimensions into options, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int sampleSize = 1;
		// Example: a 3000x2000 image gives 3000 > 800, then 1500 > 800, then 750, so the sample
		// size is 4. If the dimensions could not be read, the loop does not run and the null check
		// below handles the failed decode.
		while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
		if (bitmap == null) {
			throw new FileNotFoundException("无法解码图片: " + filePath);
		}
		return bitmap;
	}
}

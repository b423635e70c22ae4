/*
 * Adds up the sizes of the files directly inside a directory and formats the total for display.
 */
package com.brameria.intelchargingpile.util;

import java.io.File;
import java.util.Locale;

/**
 * 缓存大小统计
 */
public class DataCleanManager {

	/**
	 * 目录下直接文件（不含子目录）的总大小；为 0 时正好返回 "0"，否则如 "1.5KB"。
	 * 只算直接文件，与清理时只删直接子项一致。
	 */
	public static String getCacheSize(File dir) {
		long size = 0;
		// listFiles gives null for a null path, a missing path or a plain file, and all of these
		// report "0".
		File[] files = dir == null ? null : dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile()) {
					size += file.length();
				}
			}
		}
		if (size == 0) {
			return "0";
		}
		if (size < 1024) {
			return size + "B";
		}
		if (size < 1024 * 1024) {
			// Example: 1536 bytes gives 1536 / 1024.0 = 1.5, shown as "1.5KB". Locale.US keeps the
			// decimal point a dot.
			return String.format(Locale.US, "%.1fKB", size / 1024.0);
		}
		return String.format(Locale.US, "%.1fMB", size / (1024.0 * 1024));
	}
}

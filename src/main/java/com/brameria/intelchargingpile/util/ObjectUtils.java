/*
 * Serializes an object into a private app file named after its simple class name.
 */
package com.brameria.intelchargingpile.util;

import android.content.Context;

import java.io.ObjectOutputStream;

/**
 * 对象序列化保存
 */
public class ObjectUtils {

	/**
	 * 把可序列化对象写入应用私有文件（以类名命名），任何异常都忽略
	 */
	public static void wirteObject(Context context, Object object) {
		try {
			// MODE_PRIVATE overwrites an existing file, so each class keeps only the most recently
			// written object. A non-serializable object fails inside the catch below.
			ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(
					object.getClass().getSimpleName() + ".obj", Context.MODE_PRIVATE));
			try {
				out.writeObject(object);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

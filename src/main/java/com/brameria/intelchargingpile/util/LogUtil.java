/*
 * Sends log messages both to Android's Log and to a text file, and shows toasts through the
 * application object. The four-argument log method does all the work; the shorter overloads fill
 * in a null throwable, the default tag and the INFO level. On each call it checks the log folder
 * and file, picks the android.util.Log method for the level, opens the file in append or overwrite
 * mode depending on its size, writes one record and closes the writer in finally.
 */
package com.brameria.intelchargingpile.util;

import android.annotation.SuppressLint;
import android.util.Log;
import android.widget.Toast;

import com.brameria.intelchargingpile.activities.application.SoftApplication;
import com.brameria.intelchargingpile.activities.contant.Constants;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class LogUtil {

	/**
	 * Tag used by the one-argument log overload, which also fixes the level to INFO.
	 */
	private static final String DEFAULT_TAG = "callback";
	/**
	 * Checked by log and by the String toast overloads; the int toast overloads show regardless of
	 * it.
	 */
	private static final boolean isLog = true;// 开关
	/**
	 * One shared formatter stamps every record with local time in year-month-day
	 * hour:minute:second form.
	 */
	private static final SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * @param tag
	 * @param level
	 *            Log.INFO,Log.ERROR
	 * @param msg
	 * @param tr
	 */
	public static void log(String tag, int level, String msg, Throwable tr) {
		if (isLog) {
			File fileDir = new File(Constants.FILE_PATH_BASE);
			File file = new File(Constants.FILE_PATH_LOG);
			// Starts true, so when the folder already exists the file is not created here;
			// FileWriter creates it on the first write.
			boolean isExistFolder = true;
			if (!fileDir.exists()) {
				// The file is created only right after the folder is made, and a false
				// createNewFile or an IOException turns writing off for this call.
				if (fileDir.mkdirs()) {
					if (!file.exists()) {
						try {
							isExistFolder = file.createNewFile();
						} catch (IOException e) {
							isExistFolder = false;
						}
					}
				} else {
					// A failed mkdirs leaves isExistFolder true, so writing is still attempted and
					// any resulting exception is caught below.
					System.out.println("创建的文件夹不成功");
				}
			}
			if (isExistFolder) {
				FileWriter fileWriter = null;
				try {
					// Only VERBOSE, DEBUG, INFO, WARN and ERROR are handled; any other level, such
					// as Log.ASSERT, logs nothing and leaves fileWriter null.
					switch (level) {
					case Log.VERBOSE:
						if (tr == null) {
							Log.v(tag, msg);
						} else {
							Log.v(tag, msg, tr);
						}
						// Integer division truncates to whole mebibytes, so overwriting starts
						// only at 11 MiB. For example, 11,000,000 bytes gives 10 and the record is
						// appended, while 11,534,336 bytes gives 11 and the file is emptied before
						// this record.
						if (file.length() / 1024 / 1024 > 10) {
							fileWriter = new FileWriter(file, false);
						} else {
							fileWriter = new FileWriter(file, true);
						}
						// Each record is the level name, time, tag, message and throwable,
						// separated by carriage returns; a null throwable is written as the text
						// null.
						fileWriter.write("VERBOSE:");
						fileWriter.write("时间：" + simpleFormat.format(new Date(System.currentTimeMillis()))
								+ "\r");
						fileWriter.write("打印的类为：" + tag + "\r");
						fileWriter.write("输出的信息:" + msg + "\r");
						fileWriter.write("异常信息：" + tr + "\r");
						fileWriter.flush();
						break;
					case Log.DEBUG:
						if (tr == null) {
							Log.d(tag, msg);
						} else {
							Log.d(tag, msg, tr);
						}
						if (file.length() / 1024 / 1024 > 10) {
							fileWriter = new FileWriter(file, false);
						} else {
							fileWriter = new FileWriter(file, true);
						}
						fileWriter.write("DEBUG:");
						fileWriter.write("时间：" + simpleFormat.format(new Date(System.currentTimeMillis()))
								+ "\r");
						fileWriter.write("打印的类为：" + tag + "\r");
						fileWriter.write("输出的信息:" + msg + "\r");
						fileWriter.write("异常信息：" + tr + "\r");
						fileWriter.flush();
						break;
					case Log.INFO:
						if (tr == null) {
							Log.i(tag, msg);
						} else {
							Log.i(tag, msg, tr);
						}
						if (file.length() / 1024 / 1024 > 10) {
							fileWriter = new FileWriter(file, false);
						} else {
							fileWriter = new FileWriter(file, true);
						}
						fileWriter.write("INFO:");
						fileWriter.write("时间：" + simpleFormat.format(new Date(System.currentTimeMillis()))
								+ "\r");
						fileWriter.write("打印的类为：" + tag + "\r");
						fileWriter.write("输出的信息:" + msg + "\r");
						fileWriter.write("异常信息：" + tr + "\r");
						fileWriter.flush();
						break;
					case Log.WARN:
						if (tr == null) {
							Log.w(tag, msg);
						} else {
							Log.w(tag, msg, tr);
						}
						if (file.length() / 1024 / 1024 > 10) {
							fileWriter = new FileWriter(file, false);
						} else {
							fileWriter = new FileWriter(file, true);
						}
						fileWriter.write("WARN:");
						fileWriter.write("时间：" + simpleFormat.format(new Date(System.currentTimeMillis()))
								+ "\r");
						fileWriter.write("打印的类为：" + tag + "\r");
						fileWriter.write("输出的信息:" + msg + "\r");
						fileWriter.write("异常信息：" + tr + "\r");
						fileWriter.flush();
						break;
					case Log.ERROR:
						if (tr == null) {
							Log.e(tag, msg, tr);
						} else {
							Log.e(tag, msg, tr);
						}
						if (file.length() / 1024 / 1024 > 10) {
							fileWriter = new FileWriter(file, false);
						} else {
							fileWriter = new FileWriter(file, true);
						}
						fileWriter.write("ERROR:");
						fileWriter.write("时间：" + simpleFormat.format(new Date(System.currentTimeMillis()))
								+ "\r");
						fileWriter.write("打印的类为：" + tag + "\r");
						fileWriter.write("输出的信息:" + msg + "\r");
						fileWriter.write("异常信息：" + tr + "\r");
						fileWriter.flush();
						break;

					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Closing in finally releases the file handle even when a write throws.
					try {
						if (fileWriter != null) {
							fileWriter.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else {
				System.out.println("没有创建日志文件");
			}
		}
	}

	/**
	 * Same as the four-argument form with no throwable, so the file record shows null in the
	 * throwable slot.
	 */
	public static void log(String tag, int level, String msg) {
		log(tag, level, msg, null);
	}

	public static void log(String msg) {
		log(DEFAULT_TAG, Log.INFO, msg, null);
	}

	/**
	 * 输出toast
	 * 
	 * @param info
	 */
	public static void showToast(String info) {
		// Shown only while isLog is true, using the short duration; as with any Toast, the call
		// must come from a thread that has a Looper.
		if (isLog) {
			Toast.makeText(SoftApplication.softApplication, info, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 输出toast
	 * 
	 * @param info
	 */
	public static void showToastLong(String info) {
		if (isLog) {
			Toast.makeText(SoftApplication.softApplication, info, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 输出toast
	 * 
	 * @param resId
	 */
	public static void showToast(int resId) {
		// Unlike the String overloads, the resource-id overloads ignore isLog and always show the
		// toast.
		Toast.makeText(SoftApplication.softApplication, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 输出toast
	 * 
	 * @param resId
	 */
	public static void showToastLong(int resId) {
		Toast.makeText(SoftApplication.softApplication, resId, Toast.LENGTH_LONG).show();
	}
}

/*
 * Checks whether a network is connected and reads the telephony device and subscriber IDs.
 */
package com.brameria.intelchargingpile.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络状态与设备标识
 */
public class NetUtil {

	/**
	 * 当前是否有已连接的网络
	 */
	public static boolean isNetDeviceAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager or no active network both count as offline.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 没有权限或取不到时返回 null
	 */
	public static String getIMEI(Context context) {
		try {
			// Any exception, such as a SecurityException when the phone-state permission is
			// missing, is turned into null; getDeviceId may also return null by itself.
			return telephony(context).getDeviceId();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 没有权限或取不到时返回 null
	 */
	public static String getIMSI(Context context) {
		try {
			return telephony(context).getSubscriberId();
		} catch (Exception e) {
			return null;
		}
	}

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}
}

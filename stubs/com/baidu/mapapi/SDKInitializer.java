/* Stand-in for the Baidu map SDK (a native, keyed SDK, not rebuilt): start-up only records that it ran. */
package com.baidu.mapapi;

import android.content.Context;

public final class SDKInitializer {

	private static boolean initialized;

	private SDKInitializer() {
	}

	public static void initialize(Context context) {
		initialized = true;
	}

	public static boolean isInitialized() {
		return initialized;
	}
}

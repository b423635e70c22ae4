/*
 * Reads the screen width in pixels from the context's display metrics.
 */
package com.brameria.intelchargingpile.util;

import android.content.Context;

public class DensityUtil {

	/**
	 * 屏幕宽度（px），Activity 和 Application 都可传入
	 */
	public static int getWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}

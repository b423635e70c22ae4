/*
 * Hides the soft keyboard for the window that holds a given view.
 */
package com.brameria.intelchargingpile.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class CommonUtil {

	/**
	 * 收起 view 所在窗口的软键盘；view 为 null 时不处理
	 */
	public static void closeSoftKeyboard(Context context, View view) {
		if (view == null) {
			return;
		}
		// hideSoftInputFromWindow with flags 0 works on the view's window token, so the view must
		// be attached for the call to have any effect.
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}

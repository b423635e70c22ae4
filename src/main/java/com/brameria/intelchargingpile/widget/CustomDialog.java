/*
 * Shows a dialog from a layout resource, centred and sized to four fifths of the screen width.
 */
package com.brameria.intelchargingpile.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.brameria.intelchargingpile.util.DensityUtil;

/**
 * 自定义布局的对话框：构造时即设置布局，居中，宽为屏幕的五分之四。
 * 构造后即可 findViewById 取布局中的控件。
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int layoutResId, int themeResId) {
		super(context, themeResId);
		setContentView(layoutResId);
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.CENTER;
		// Integer division runs first: a 1080 px screen gives 216 * 4 = 864 px, and 1079 px gives
		// 860 px.
		params.width = DensityUtil.getWidth(context) / 5 * 4;
		window.setAttributes(params);
	}
}

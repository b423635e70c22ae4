/*
 * Builds and immediately shows small Android dialogs in the Theme_dialog style, each from its own
 * layout, and returns them so the caller can dismiss them later. Each method follows the same
 * order: set the content view, attach the caller's listener to the layout's clickable views,
 * adjust the window's layout params, then show. Listeners are attached as given and never wrapped,
 * so closing a dialog after a click is left to the caller.
 */
package com.brameria.intelchargingpile.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.brameria.intelchargingpile.R;

public class DialogUtil {

	/**
	 * 报名弹出框
	 */
	public static Dialog createBaoming(Activity mContext, View.OnClickListener onclick) {
		Dialog dialog = new Dialog(mContext, R.style.Theme_dialog);
		dialog.setContentView(R.layout.baoming_dialog);
		// Only btn_baoming receives the listener here.
		dialog.findViewById(R.id.btn_baoming).setOnClickListener(onclick);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		LayoutParams params = dialogWindow.getAttributes();
		// Integer division runs first, so the width is four fifths rounded down to a multiple of
		// 4. A width of 1080 gives 216 * 4 = 864, and 1084 also gives 216 * 4 = 864.
		params.width = DensityUtil.getWidth(mContext) / 5 * 4;
		// Changed params take effect only once they are written back with setAttributes.
		dialogWindow.setAttributes(params);
		dialog.show();
		return dialog;
	}

	public static Dialog createDateTime(Activity mContext, View.OnClickListener onclick) {
		Dialog dialog = new Dialog(mContext, R.style.Theme_dialog);
		dialog.setContentView(R.layout.date_time_dialog);
		dialog.findViewById(R.id.btn_queding).setOnClickListener(onclick);
		Window dialogWindow = dialog.getWindow();
		// This dialog is anchored at the bottom, unlike the centered createBaoming and
		// cancelActive dialogs, but keeps the same four-fifths width.
		dialogWindow.setGravity(Gravity.BOTTOM);
		LayoutParams params = dialogWindow.getAttributes();
		params.width = DensityUtil.getWidth(mContext) / 5 * 4;
		dialogWindow.setAttributes(params);
		dialog.show();
		return dialog;
	}

	public static Dialog cancelActive(Activity mContext, View.OnClickListener onclick) {
		Dialog dialog = new Dialog(mContext, R.style.Theme_dialog);
		dialog.setContentView(R.layout.dialog_cancelactive);
		dialog.findViewById(R.id.tv_cancel_jieshu).setOnClickListener(onclick);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		LayoutParams params = dialogWindow.getAttributes();
		params.width = DensityUtil.getWidth(mContext) / 5 * 4;
		dialogWindow.setAttributes(params);
		dialog.show();
		return dialog;
	}

	public static Dialog createBottomDialog(Activity mContext, View.OnClickListener onclick) {
		Dialog dialog = new Dialog(mContext, R.style.Theme_dialog);
		dialog.setContentView(R.layout.bottom_dialog);
		// All three text views share one listener, so the listener has to tell them apart by the
		// clicked view's id.
		dialog.findViewById(R.id.textView1).setOnClickListener(onclick);
		dialog.findViewById(R.id.textView2).setOnClickListener(onclick);
		dialog.findViewById(R.id.textView3).setOnClickListener(onclick);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		LayoutParams params = dialogWindow.getAttributes();
		// Full width here, with no four-fifths reduction, so the bottom dialog spans the whole
		// value returned by DensityUtil.getWidth.
		params.width = DensityUtil.getWidth(mContext);
		dialogWindow.setAttributes(params);
		dialog.show();
		return dialog;
	}

	public static Dialog createTipDialog(Activity mContext, String tip, String left, String right,
			View.OnClickListener onclick) {
		Dialog dialog = new Dialog(mContext, R.style.Theme_dialog);
		dialog.setContentView(R.layout.dialog_tip);
		TextView tipTV = (TextView) dialog.findViewById(R.id.content);
		// The content text is clickable too and reports to the same listener as the two buttons.
		tipTV.setOnClickListener(onclick);
		// A text that StringUtil.isNotNull rejects is replaced by an empty string, so the view
		// shows nothing for it.
		tipTV.setText(StringUtil.isNotNull(tip) ? tip : "");
		TextView leftTV = (TextView) dialog.findViewById(R.id.cancle);
		leftTV.setOnClickListener(onclick);
		leftTV.setText(StringUtil.isNotNull(left) ? left : "");
		TextView rightTV = (TextView) dialog.findViewById(R.id.sure);
		rightTV.setOnClickListener(onclick);
		rightTV.setText(StringUtil.isNotNull(right) ? right : "");
		// No gravity is set here, so the position comes from the window's defaults for
		// Theme_dialog.
		Window dialogWindow = dialog.getWindow();
		LayoutParams params = dialogWindow.getAttributes();
		params.width = DensityUtil.getWidth(mContext);
		// Sets how strongly the content behind the dialog is dimmed, on a scale where 0 is none
		// and 1 is fully dark.
		params.dimAmount = 0.7f;
		dialogWindow.setAttributes(params);
		dialog.show();
		return dialog;
	}

}

/*
 * Shows a loading dialog with a frame animation and a message line. createDialog sets the layout,
 * so only dialogs built through it have the views that onStart and setMessage look up.
 */
package com.brameria.intelchargingpile.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.intelchargingpile.R;

/**
 * 加载中对话框：帧动画加一行提示文字
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	/**
	 * activity 作为对话框的所属界面
	 */
	public static CustomProgressDialog createDialog(Context context, Activity activity) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.customprogressdialog);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		// The dialog cannot be dismissed by touching outside it; the back key is left to its
		// default handling.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOwnerActivity(activity);
		return dialog;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The image's background must be an AnimationDrawable; it is started each time the dialog
		// is shown.
		ImageView imageView = (ImageView) findViewById(R.id.loadingImageView);
		((AnimationDrawable) imageView.getBackground()).start();
	}

	/**
	 * 设置提示文字
	 */
	public CustomProgressDialog setMessage(String msg) {
		((TextView) findViewById(R.id.id_tv_loadingmsg)).setText(msg);
		// Returns the dialog itself so the call can be chained with show().
		return this;
	}
}

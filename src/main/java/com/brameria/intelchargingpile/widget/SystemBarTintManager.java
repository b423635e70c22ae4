/*
 * Colours the status bar and navigation bar areas by adding a view of each bar's height to the top
 * and bottom of the activity's DecorView. Both views start hidden; the enable setters show or hide
 * them, and setStatusBarTintResource sets the status bar view's background. Below KITKAT no views
 * are made, so every setter does nothing.
 */
package com.brameria.intelchargingpile.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 给状态栏/导航栏着色：在DecorView顶部/底部各加一个与系统栏同高的View，API 19以下什么也不做
 * 
 */
public class SystemBarTintManager {

	private View statusBarTintView;
	private View navBarTintView;

	public SystemBarTintManager(Activity activity) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return;
		}
		ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
		statusBarTintView = addTintView(activity, decorView, "status_bar_height", Gravity.TOP);
		navBarTintView = addTintView(activity, decorView, "navigation_bar_height", Gravity.BOTTOM);
	}

	private View addTintView(Context context, ViewGroup decorView, String dimenName, int gravity) {
		Resources res = context.getResources();
		int id = res.getIdentifier(dimenName, "dimen", "android");
		// The height comes from the platform's dimen resource; if the resource is not found, the
		// view has height 0.
		int height = id > 0 ? res.getDimensionPixelSize(id) : 0;
		View view = new View(context);
		view.setVisibility(View.GONE);
		// The view is added last, so it is drawn over the window content at the given edge.
		decorView.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height, gravity));
		return view;
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		if (statusBarTintView != null) {
			statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
		}
	}

	public void setNavigationBarTintEnabled(boolean enabled) {
		if (navBarTintView != null) {
			navBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * 状态栏背景资源，0表示清除背景
	 */
	public void setStatusBarTintResource(int res) {
		if (statusBarTintView != null) {
			statusBarTintView.setBackgroundResource(res);
		}
	}
}

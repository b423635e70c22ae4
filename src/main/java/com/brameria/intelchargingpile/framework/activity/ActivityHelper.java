/*
 * Gathers screen helpers around one Activity. The static methods for network requests, toasts and
 * paging results use the application object, while the instance methods own a single progress
 * dialog. The dialog reference is cleared after every dismiss, so each instance shows at most one
 * dialog.
 */
package com.brameria.intelchargingpile.framework.activity;

import android.app.Activity;
import android.view.WindowManager;
import android.widget.Toast;

import com.brameria.intelchargingpile.R;
import com.brameria.intelchargingpile.activities.application.SoftApplication;
import com.brameria.intelchargingpile.framework.bean.BaseResponse;
import com.brameria.intelchargingpile.framework.network.HttpRequestAsyncTask;
import com.brameria.intelchargingpile.framework.network.Request;
import com.brameria.intelchargingpile.util.NetUtil;
import com.brameria.intelchargingpile.widget.CustomProgressDialog;
import com.brameria.intelchargingpile.widget.xlistview.XListView;

import java.util.List;

/**
 * 界面公共操作：联网请求、提示、加载框和分页结果处理。BaseActivity 与
 * SlidingFragmentActivity 把这些都委托给它；BaseFragment 只委托联网请求和分页结果处理
 * （doDealWithResult 的代码从 BaseFragment 原样移来）。
 * 每个实例只管理一个加载框，需要两个互不影响的加载框时就用两个实例。
 */
public class ActivityHelper {
	private final Activity activity;
	private CustomProgressDialog customProgressDialog;

	public ActivityHelper(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 联网请求。没有网络时只提示，不发请求，监听器也不会被调用。
	 */
	public static void getNetWorkDate(Request request,
			HttpRequestAsyncTask.OnCompleteListener<?> onCompleteListener) {
		// This checks only the device's network state; an unreachable server still shows up as a
		// failed request.
		if (NetUtil.isNetDeviceAvailable(SoftApplication.softApplication)) {
			SoftApplication.softApplication.requestNetWork(request, onCompleteListener);
		} else {
			showToast(R.string.network_is_not_available);
		}
	}

	/**
	 * 服务器返回的 msg 可能为空，为空时不提示。
	 */
	public static void showToast(String info) {
		if (info == null) {
			return;
		}
		Toast.makeText(SoftApplication.softApplication, info, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(int resId) {
		Toast.makeText(SoftApplication.softApplication, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 先关掉本实例正在显示的加载框，再显示新的。窗口已失效时只打印异常。
	 */
	public void showProgressDialog(String msg) {
		// Without this step, a second call would lose the reference to a dialog still on screen.
		dismissProgressDialog();
		customProgressDialog = CustomProgressDialog.createDialog(activity, activity);
		customProgressDialog.setMessage(msg);
		try {
			customProgressDialog.show();
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
	}

	public void dismissProgressDialog() {
		if (customProgressDialog != null && customProgressDialog.isShowing()) {
			customProgressDialog.dismiss();
		}
		// Cleared even when the dialog was not showing, so a later dismiss does nothing.
		customProgressDialog = null;
	}

	/**
	 * 分页结果处理，每页 10 条，不足 10 条即不能再上拉加载。
	 */
	public static void doDealWithResult(BaseFragment.IOnDealResult onDeal, BaseResponse result,
			List<?> list, XListView xListView, int pageNo) {
		// Traces: page 1 with 7 items disables loading without a toast; page 3 with 7 items shows
		// a toast and disables it; page 2 with 10 items enables it. Page 1 with a null list only
		// shows a toast and leaves xListView untouched, so xListView may be null in that case.
		if (result != null) {
			if (list == null) {
				// 数据加载完毕，返回的是空
				if (pageNo > 1) {
					showToast("数据加载完毕");
					xListView.setPullLoadEnable(false);
				}
				// 本来就没数据的
				else {
					showToast("暂时没有相关信息！");
				}
			} else {
				// 数据不足10条时
				if (list.size() < 10) {
					if (pageNo == 1) {
						xListView.setPullLoadEnable(false);// 表示不能上拉刷新
					} else {
						showToast("数据加载完毕");
						xListView.setPullLoadEnable(false);// 表示不能上拉刷新
					}
				} else {
					xListView.setPullLoadEnable(true);// 表示能上拉刷新
				}
				// The callback runs only when a list came back, never for a null result or a null
				// list.
				if (onDeal != null) {
					onDeal.doResult();
				}
			}
		} else {
			// 返回的是空
			showToast("请求数据为空！");
			xListView.setPullLoadEnable(false);
		}
	}
}

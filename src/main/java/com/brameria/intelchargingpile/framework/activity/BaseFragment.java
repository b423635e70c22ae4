/*
 * Abstract base fragment that saves its host activity on attach, builds its view through subclass
 * hooks, and offers toast, screen-size, progress-dialog and network helpers. onCreateView calls
 * onLayoutView, reads the "flag" argument into id, then passes the view to initView. The
 * screen-size helpers use the activity saved in onAttach, so they only work after attach. Both
 * tracked progress dialogs share one close path in dismissProgressDialog. Network requests and
 * list-result handling go to ActivityHelper.
 */
package com.brameria.intelchargingpile.framework.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.brameria.intelchargingpile.R;
import com.brameria.intelchargingpile.activities.application.SoftApplication;
import com.brameria.intelchargingpile.framework.bean.BaseResponse;
import com.brameria.intelchargingpile.framework.network.HttpRequestAsyncTask;
import com.brameria.intelchargingpile.framework.network.Request;
import com.brameria.intelchargingpile.widget.CustomProgressDialog;
import com.brameria.intelchargingpile.widget.xlistview.XListView;

import java.util.List;

public abstract class BaseFragment extends Fragment implements
		View.OnClickListener {
	protected Context context;
	protected Activity baseFragmentActivity;
	private View view;
	public int id;
	private CustomProgressDialog customProgressDialog;
	private ProgressDialog progressDialog;
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// context keeps the application context, while baseFragmentActivity keeps the activity
		// itself for window access.
		context = activity.getApplicationContext();
		baseFragmentActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = onLayoutView(inflater, container, savedInstanceState);
		Bundle args = getArguments();
		// With no arguments id becomes -1. With arguments that lack "flag", Bundle.getInt returns
		// 0 instead.
		id = args != null ? args.getInt("flag") : -1;
		// If a subclass returns null, initView is skipped and null is returned as the fragment's
		// view.
		if (view != null) {
			initView(view);
		}
		return view;
	}

	protected abstract View onLayoutView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState);

	protected abstract void initView(View v);

	protected abstract void onclickEvent(View v);


	/**
	 * 联网请求
	 */

	public void getNetWorkDate(Request request,
			HttpRequestAsyncTask.OnCompleteListener onCompleteListener) {
		// Only hands off to ActivityHelper. No progress dialog is shown here.
		ActivityHelper.getNetWorkDate(request, onCompleteListener);
	}

	public void showToast(String info) {
		// Toasts use the context held by SoftApplication rather than the fragment's activity.
		Toast.makeText(SoftApplication.softApplication, info,
				Toast.LENGTH_SHORT).show();
	}

	public void showToastLong(String info) {
		Toast.makeText(SoftApplication.softApplication, info,
				Toast.LENGTH_LONG).show();
	}

	public void showToast(int resId) {
		Toast.makeText(SoftApplication.softApplication, resId,
				Toast.LENGTH_SHORT).show();
	}

	public void showToastLong(int resId) {
		Toast.makeText(SoftApplication.softApplication, resId,
				Toast.LENGTH_LONG).show();
	}

	/**
	 * 获取屏幕宽度
	 */
	public int getScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		// baseFragmentActivity is null before onAttach, so calling this earlier throws a
		// NullPointerException.
		Display display = baseFragmentActivity.getWindowManager().getDefaultDisplay();
		display.getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * 获取屏幕高度
	 */
	public int getScreenHeight() {
		DisplayMetrics dm = new DisplayMetrics();
		Display display = baseFragmentActivity.getWindowManager()
				.getDefaultDisplay();
		display.getMetrics(dm);
		return dm.heightPixels;
	}

	@Override
	public void onClick(View v) {
		// Any view whose click listener is this fragment ends up in the subclass's onclickEvent.
		onclickEvent(v);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	// *********************************************************************//

	public void showProgressDialog() {
		// A dialog that is still showing is dismissed before it is replaced, so the field tracks
		// only one dialog. A dialog that is not showing is just overwritten.
		if (customProgressDialog != null && customProgressDialog.isShowing()) {
			customProgressDialog.dismiss();
			customProgressDialog = null;
		}
		customProgressDialog = CustomProgressDialog.createDialog(getActivity(),getActivity());
		customProgressDialog.setMessage("加载中...");
		// If the activity's window is gone, show() throws BadTokenException. The error is only
		// logged, and the field still holds the unshown dialog.
		try {
			customProgressDialog.show();
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
	}

	public void showProgressDialog(String msg) {
		if (customProgressDialog != null && customProgressDialog.isShowing()) {
			customProgressDialog.dismiss();
			customProgressDialog = null;
		}
		customProgressDialog = CustomProgressDialog.createDialog(
				getActivity(), getActivity());
		customProgressDialog.setMessage(msg);
		try {
			customProgressDialog.show();
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
	}

	public void showLoadingProcessDialog() {
		DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Consumes the search and home keys so they cannot close the dialog. Other
				// keys, back included, fall through to default handling.
				if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_HOME) {
					return true;
				} else {
					return false;
				}
			}
		};
		// Uses the same replace-before-create rule as the custom dialog, but on the separate
		// progressDialog field.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		progressDialog = new ProgressDialog(getActivity(),
				R.style.MyDialog);
		// The dialog cannot be dismissed by touching outside it.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setIndeterminate(false);
		progressDialog.setOnKeyListener(onKeyListener);
		progressDialog.show();
		// This runs after show(), so the loading layout replaces the content ProgressDialog sets
		// up when it is first shown.
		progressDialog.setContentView(R.layout.dialog_loading_process);
	}

	/**
	 * This dialog is not stored, so the caller must show and dismiss it. dismissProgressDialog
	 * never touches it.
	 */
	public ProgressDialog createProgressDialog(String msg) {
		ProgressDialog pro = new ProgressDialog(getActivity());
		pro.setMessage(msg);
		pro.setCanceledOnTouchOutside(false);
		return pro;
	}

	public void dismissProgressDialog() {
		// Each tracked dialog is closed only if it is showing, so the call does nothing when
		// neither is open.
		if (customProgressDialog != null && customProgressDialog.isShowing()) {
			customProgressDialog.dismiss();
			customProgressDialog = null;
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	// **********************************************************************//

	public interface IOnDealResult {
		/**
		 * Callback passed through to ActivityHelper.doDealWithResult.
		 */
		public void doResult();
	}

	public void doDealWithResult(IOnDealResult onDeal, BaseResponse result, List<?> list,
			XListView xListView, int pageNo) {
		// Passes the response, list, list view and page number unchanged to ActivityHelper.
		ActivityHelper.doDealWithResult(onDeal, result, list, xListView, pageNo);
	}
}

/*
 * Template base for screens. onCreate sets the window mode, caches the application and context,
 * then runs the subclass hooks in a fixed order. The activity is its own click listener and passes
 * clicks on to onClickEvent. Network, toast and paging calls go to ActivityHelper's static
 * methods, while the two progress dialogs belong to two separate helper instances.
 */
package com.brameria.intelchargingpile.framework.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.intelchargingpile.R;
import com.brameria.intelchargingpile.activities.application.SoftApplication;
import com.brameria.intelchargingpile.framework.bean.BaseResponse;
import com.brameria.intelchargingpile.framework.network.HttpRequestAsyncTask;
import com.brameria.intelchargingpile.framework.network.Request;
import com.brameria.intelchargingpile.util.CommonUtil;
import com.brameria.intelchargingpile.widget.xlistview.XListView;

import java.util.List;

/**
 * 所有普通界面的基类。onCreate 依次调用 setContentLayout、setStatusBarColor、
 * dealLogicBeforeInitView、initView、dealLogicAfterInitView；点击统一交给 onClickEvent。
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
	/** 为 true 时全屏且无标题栏，子类须在 super.onCreate 之前设置 */
	protected boolean isAllowFullScreen = false;
	/**
	 * Set in onCreate before any hook runs, so every hook can use it; null before that.
	 */
	protected SoftApplication softApplication;
	protected Activity mContext;
	private final ActivityHelper helper = new ActivityHelper(this);
	/** showMessageProgressDialog 用的加载框，与 showProgressDialog 的互不影响 */
	private final ActivityHelper messageDialogHelper = new ActivityHelper(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before any content is added, which is why this runs
		// before setContentLayout; calling it later throws AndroidRuntimeException.
		if (isAllowFullScreen) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		softApplication = SoftApplication.softApplication;
		mContext = this;
		// The views must exist before initView and the later hooks use them.
		setContentLayout();
		setStatusBarColor();
		dealLogicBeforeInitView();
		initView();
		dealLogicAfterInitView();
	}

	public abstract void setContentLayout();

	public abstract void dealLogicBeforeInitView();

	public abstract void initView();

	public abstract void dealLogicAfterInitView();

	public abstract void onClickEvent(View v);

	@Override
	public void onClick(View v) {
		// Lets subclasses pass this activity to setOnClickListener and handle all clicks in one
		// switch.
		onClickEvent(v);
	}

	/**
	 * 状态栏着色，默认不处理，需要的界面自行覆盖。
	 */
	public void setStatusBarColor() {
	}

	/**
	 * The flag exists only from KitKat on, so callers on older versions must check Build.VERSION
	 * before calling this.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			// Sets or clears only the translucent-status bit and leaves the other window flags
			// unchanged.
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	/**
	 * A subtype of the fragment callback, so activity code can hand it straight to
	 * ActivityHelper.doDealWithResult.
	 */
	public interface IOnDealResult extends BaseFragment.IOnDealResult {
	}

	/**
	 * 联网请求
	 */
	public void getNetWorkDate(Request request,
			HttpRequestAsyncTask.OnCompleteListener<?> onCompleteListener) {
		ActivityHelper.getNetWorkDate(request, onCompleteListener);
	}

	public void showToast(String info) {
		ActivityHelper.showToast(info);
	}

	public void showToast(int resId) {
		ActivityHelper.showToast(resId);
	}

	public void showProgressDialog() {
		helper.showProgressDialog("加载中...");
	}

	public void dismissProgressDialog() {
		helper.dismissProgressDialog();
	}

	public void showMessageProgressDialog(String msg) {
		messageDialogHelper.showProgressDialog(msg);
	}

	public void dismissMessageProgressDialog() {
		messageDialogHelper.dismissProgressDialog();
	}

	public void doDealWithResult(IOnDealResult onDeal, BaseResponse result, List<?> list,
			XListView xListView, int pageNo) {
		ActivityHelper.doDealWithResult(onDeal, result, list, xListView, pageNo);
	}

	/**
	 * 设置标题栏文字；showBack 为 true 时显示返回按钮，点击关闭本界面。
	 */
	public void inittitle(RelativeLayout head, String title, boolean showBack) {
		((TextView) head.findViewById(R.id.tv_title)).setText(title);
		// The head layout must contain tv_title, and title_left when showBack is true; with
		// showBack false the back view keeps its layout visibility.
		if (showBack) {
			View back = head.findViewById(R.id.title_left);
			back.setVisibility(View.VISIBLE);
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	/**
	 * 当前版本号文字
	 */
	public String getAppVersionName() {
		// Depends on softApplication, which onCreate sets.
		return softApplication.getAppVersionName();
	}

	public void dismissSoftKeyboard(Activity activity) {
		CommonUtil.closeSoftKeyboard(activity, activity.getCurrentFocus());
	}

	/**
	 * 用系统分享面板分享应用
	 */
	public void showShare() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, "推荐你使用「" + getString(R.string.app_name) + "」，找车位、约车位、共享车位都方便。");
		// The chooser is always shown, even when a default share app is set.
		startActivity(Intent.createChooser(intent, "分享"));
	}
}

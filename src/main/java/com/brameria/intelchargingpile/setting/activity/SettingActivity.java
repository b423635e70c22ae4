/*
 * Settings screen that routes row taps to their actions. These are logout, calling customer
 * service, opening the store page, clearing the cache, a timed update check, and opening feedback
 * or about screens. Calling, clearing the cache, feedback and about require a login and otherwise
 * open LoginActivity. The logout button's visibility follows the application's login flag. It is
 * set in initView and refreshed in onResume. The sound toggle starts from the stored preference
 * and writes each change back.
 */
package com.brameria.intelchargingpile.setting.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.intelchargingpile.R;
import com.brameria.intelchargingpile.activities.activity.AboutUsActivity;
import com.brameria.intelchargingpile.activities.login.activity.LoginActivity;
import com.brameria.intelchargingpile.framework.activity.BaseActivity;
import com.brameria.intelchargingpile.framework.spfs.SharedPrefHelper;
import com.brameria.intelchargingpile.util.DataCleanManager;
import com.brameria.intelchargingpile.util.LogUtil;
import com.brameria.intelchargingpile.widget.CustomDialog;
import com.brameria.intelchargingpile.widget.togglebutton.ToggleButton;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;

public class SettingActivity extends BaseActivity {

	private static String tag = "SettingActivity";

	/**
	 * Filled by ViewUtils.inject in setContentLayout, so it is null until the layout is set.
	 */
	@ViewInject(R.id.tb_soundisopen)
	// 声音设置
	ToggleButton tb_isopen;

	@ViewInject(R.id.tv_name)
	private TextView tv_name;

	/**
	 * Dereferenced in onResume, so initView must assign it before the activity resumes.
	 */
	private Button loginout_button;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_setting);
		// Injection has to follow setContentView, because it looks up the annotated views in the
		// layout just set.
		ViewUtils.inject(this);
	}

	@Override
	public void dealLogicBeforeInitView() {
		LogUtil.log(tag, Log.INFO, "用户是否登录：（登录true,没有登录false）"
				+ softApplication.isLogin());
	}

	@Override
	public void initView() {

		RelativeLayout title_left = ((RelativeLayout) findViewById(R.id.title_left));

		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText("设置");
		tv_name.setText(getAppVersionName());
		// 设置
		findViewById(R.id.rl_modify_password).setOnClickListener(this);
		findViewById(R.id.rl_onekeycall).setOnClickListener(this);
		findViewById(R.id.rl_clearcache).setOnClickListener(this);
		findViewById(R.id.rl_friends_share).setOnClickListener(this);
		findViewById(R.id.rl_aboutus).setOnClickListener(this);
		findViewById(R.id.rl_version_update).setOnClickListener(this);
		findViewById(R.id.rl_problem_feedback).setOnClickListener(this);
		loginout_button = (Button) findViewById(R.id.loginout_button);
		loginout_button.setOnClickListener(this);
		if (!softApplication.isLogin()) {
			loginout_button.setVisibility(View.GONE);
		} else {
			loginout_button.setVisibility(View.VISIBLE);
		}

		// The stored state is applied before the listener is attached, so restoring it does not go
		// through onToggle.
		boolean isSound = SharedPrefHelper.getInstance().IsSound();
		if (isSound) {
			tb_isopen.setToggleOn();
		} else {
			tb_isopen.setToggleOff();
		}

		tb_isopen.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
				// Keeps the preference and the application's basic style flag in step: on writes
				// true to both, off writes false to both.
				if (on) {
					SharedPrefHelper.getInstance().setIsSound(true);
					softApplication.setStyleBasic(true);
				} else {
					SharedPrefHelper.getInstance().setIsSound(false);
					softApplication.setStyleBasic(false);
				}
			}
		});
	}

	@Override
	public void dealLogicAfterInitView() {

	}

	@Override
	protected void onResume() {
		// Login state can change while another screen is open, for example after signing in on
		// LoginActivity, so the button is rechecked on every return.
		if (!softApplication.isLogin()) {
			loginout_button.setVisibility(View.GONE);
		} else {
			loginout_button.setVisibility(View.VISIBLE);
		}
		super.onResume();
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;

		case R.id.loginout_button:
			// Clears the in-memory login flag, the stored user info JSON and the remember-account
			// flag, then closes this screen and opens LoginActivity.
			softApplication.setLoginStatus(false);
			SharedPrefHelper.getInstance().setUserInfoJson("");
			SharedPrefHelper.getInstance().setRememberAccount(false);
			this.finish();
			startIntent(LoginActivity.class);
			break;
		// 一键呼叫
		case R.id.rl_onekeycall:
			if (softApplication.isLogin()) {
				showCallServiceDialog();
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}

			break;
		// 好友分享
		case R.id.rl_friends_share:

			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			Intent mainintent = new Intent(Intent.ACTION_VIEW, uri);

			// Lets the store open as its own task rather than on top of this activity's stack.
			mainintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				startActivity(mainintent);
			} catch (ActivityNotFoundException e) {
				// No app store is installed to open the page.
				showToast("未安装应用市场");
			}

			break;
		// 版本升级
		case R.id.rl_version_update:
			checkUpdate();
			break;
		// 问题反馈
		case R.id.rl_problem_feedback:
			if (softApplication.isLogin()) {

				startIntent(ProblemFeedbackActivity.class);
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		// 清除缓存
		case R.id.rl_clearcache:
			if (softApplication.isLogin()) {
				// clearCache runs synchronously here. The dialog and the completion toast are
				// timed by a fixed 1000 ms delay, not by the clearing itself.
				showMessageProgressDialog("正在清理...");
				clearCache();

				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						showToast("清理完成!");
						dismissMessageProgressDialog();
					}
				}, 1000);
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		// 关于我们
		case R.id.rl_aboutus:
			if (softApplication.isLogin()) {

				startIntent(AboutUsActivity.class);
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		}
	}

	private void startIntent(Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(this, cls);

		startActivity(intent);

	}

	// 拨打客服电话的确认对话框
	@SuppressLint("ResourceAsColor")
	public void showCallServiceDialog() {

		// Reuses the logout dialog layout; its message view is overwritten with the call prompt
		// below.
		final CustomDialog loginoutDialog = new CustomDialog(this,
				R.layout.app_loginout_dialog, R.style.Theme_dialog);
		Button btn_loginout_confirm = (Button) loginoutDialog
				.findViewById(R.id.btn_loginout_confirm);
		Button btn_loginout_cancel = (Button) loginoutDialog
				.findViewById(R.id.btn_loginout_cancel);
		TextView tv_show_loginout = (TextView) loginoutDialog
				.findViewById(R.id.tv_show_loginout);
		TextView tv_service_phone = (TextView) loginoutDialog
				.findViewById(R.id.tv_show_loginout);
		tv_service_phone.setText("您是否要拨打客服电话？");

		btn_loginout_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call directly instead of opening the dialer, which on
				// Android needs the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL);
				Uri data = Uri.parse("tel:400-555-0100");
				intent.setData(data);
				startActivity(intent);
				loginoutDialog.dismiss();
			}
		});

		btn_loginout_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loginoutDialog.dismiss();

			}
		});
		loginoutDialog.show();
	}

	// 清除应用缓存
	public void clearCache() {
		// listFiles returns null when the cache directory cannot be listed, and that case is
		// reported by a toast.
		if (this.getCacheDir().listFiles() != null) {
			File[] filepth = this.getCacheDir().listFiles();
			// Each pass deletes only direct children; File.delete does not remove a directory that
			// still holds files.
			for (File file : filepth) {
				file.delete();
			}
			try {
				// Recurses until DataCleanManager reports the size as the string "0". An exception
				// from the size check is printed and ends the method.
				if (!"0".equals(DataCleanManager
						.getCacheSize(this.getCacheDir()))) {
					clearCache();
				} else {
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			showToast("该手机文件系统不支持");
		}
	}

	// 检查版本更新（目前只提示暂无更新）
	private void checkUpdate() {
		showMessageProgressDialog("正在检查更新！");
		// The 1000 ms delay only keeps the progress dialog visible; no request is made before the
		// toast.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				showToast("暂无更新！");
				dismissMessageProgressDialog();
			}
		}, 1000);

	}
}

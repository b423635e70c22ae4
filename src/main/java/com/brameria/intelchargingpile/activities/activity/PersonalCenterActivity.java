/*
 * Shows the personal-center menu and sends each menu tap to its target screen, sending some taps
 * to login or a toast when the user is logged out. onResume calls initSlidMenu so the name and
 * avatar follow the current login state.
 */
package com.brameria.intelchargingpile.activities.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brameria.intelchargingpile.R;
import com.brameria.intelchargingpile.activities.application.SoftApplication;
import com.brameria.intelchargingpile.activities.loc.SelectCityListActivity;
import com.brameria.intelchargingpile.activities.login.activity.LoginActivity;
import com.brameria.intelchargingpile.framework.activity.BaseActivity;
import com.brameria.intelchargingpile.setting.activity.SettingActivity;
import com.brameria.intelchargingpile.util.StringUtil;
import com.brameria.intelchargingpile.util.TurnToActivityUtils;
import com.brameria.intelchargingpile.widget.networkimageview.NetWorkImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 个人中心
 */
public class PersonalCenterActivity extends BaseActivity {

	@ViewInject(R.id.tv_name)
	private TextView tv_username;

	@ViewInject(R.id.iv_head)
	private NetWorkImageView iv_head;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_main_behind);
		ViewUtils.inject(this);
	}

	@Override
	public void dealLogicBeforeInitView() {
	}

	@Override
	public void initView() {
		inittitle((RelativeLayout) findViewById(R.id.head), "个人中心", true);
	}

	@Override
	public void dealLogicAfterInitView() {
	}

	@Override
	@OnClick({ R.id.title_left, R.id.ll_userhead, R.id.myappoint, R.id.mywallet, R.id.myorder, R.id.mysave, R.id.mycar, R.id.myinfo,
			R.id.myshare, R.id.myset })
	public void onClickEvent(View view) {

		switch (view.getId()) {

		// The header goes to the user-info screen when logged in and to login otherwise.
		case R.id.ll_userhead:
			showToast("dianji");
			if (SoftApplication.softApplication.isLogin()) {
				TurnToActivityUtils.turnToNormalActivity(this, UserInfoActivity.class, null);
			} else {
				TurnToActivityUtils.turnToNormalActivity(this, LoginActivity.class, null);
			}
			break;
		// Wallet opens with no login check, unlike info and settings.
		case R.id.mywallet:
			TurnToActivityUtils.turnToNormalActivity(this, MyWalletActivity.class, null);
			break;
		case R.id.myappoint:
			showToast("dianji");
			break;
		case R.id.myinfo:
			// Info and settings refuse with a long toast, and do not redirect, when the user is
			// logged out.
			if (SoftApplication.softApplication.isLogin()) {
				TurnToActivityUtils.turnToNormalActivity(this, MyMessageActivity.class, null);
			} else {
				Toast.makeText(this, "请先登录！", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.myset:
			if (SoftApplication.softApplication.isLogin()) {
				TurnToActivityUtils.turnToNormalActivity(this, SettingActivity.class, null);
			} else {
				Toast.makeText(this, "请先登录！", Toast.LENGTH_LONG).show();
			}
			break;

		case R.id.title_left:
			finish();
			break;
		case R.id.tv_right_icon_1:
			showToast("定位");
			TurnToActivityUtils.turnToNormalActivity(this, SelectCityListActivity.class, null);
			break;
		}
	}

	/**
	 * 更新侧滑栏的信息
	 */
	public void initSlidMenu() {

		// A logged-in user with a null or empty nickname gets a blank name, not the "未登录" text.
		if (SoftApplication.softApplication.isLogin()) {
			tv_username.setText(StringUtil.isNotNull(SoftApplication.softApplication.getUserInfo().nickname) ? SoftApplication.softApplication.getUserInfo().nickname
					: "");
			if (SoftApplication.softApplication.getUserInfo().img == null
					|| SoftApplication.softApplication.getUserInfo().img.equals("")) {
				iv_head.setImageResource(R.drawable.default_header_icon);
			} else {
				// The avatar URL is the server address directly followed by the user's img path,
				// with no separator added, and the default header icon is the fallback.
				String imgStr = SoftApplication.softApplication.getAppInfo().serverAddress
						+ SoftApplication.softApplication.getUserInfo().img;
				iv_head.loadBitmap(imgStr, R.drawable.default_header_icon);
			}
		} else {
			// Logged-out state uses the login drawable, not the default header icon.
			iv_head.setImageResource(R.drawable.login);
			tv_username.setText("未登录");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing on every resume picks up a login, logout or profile change made on another
		// screen.
		initSlidMenu();

	}
}

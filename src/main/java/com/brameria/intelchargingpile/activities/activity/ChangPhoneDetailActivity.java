/*
 * Change-phone screen built on the login layout. The user enters a phone number and requests a
 * verification code. On success that starts a countdown on the request button. Submitting the
 * number and code calls the login endpoint. A successful reply stores the returned user, marks the
 * app logged in, remembers the phone number and closes the screen. The countdown uses a
 * java.util.Timer on a background thread that posts ticks to a main-thread Handler, because only
 * that thread may change the button label.
 */
package com.brameria.intelchargingpile.activities.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.intelchargingpile.R;
import com.brameria.intelchargingpile.activities.login.bean.UserInfo;
import com.brameria.intelchargingpile.activities.login.parser.LoginParser;
import com.brameria.intelchargingpile.activities.login.response.LoginResponse;
import com.brameria.intelchargingpile.activities.register.activity.RegisterActivity;
import com.brameria.intelchargingpile.framework.activity.BaseActivity;
import com.brameria.intelchargingpile.framework.bean.SubBaseResponse;
import com.brameria.intelchargingpile.framework.network.HttpRequestAsyncTask;
import com.brameria.intelchargingpile.framework.network.Request;
import com.brameria.intelchargingpile.framework.network.RequestMaker;
import com.brameria.intelchargingpile.framework.network.ServerInterfaceDefinition;
import com.brameria.intelchargingpile.framework.parser.SubBaseParser;
import com.brameria.intelchargingpile.framework.spfs.SharedPrefHelper;
import com.brameria.intelchargingpile.util.LogUtil;
import com.brameria.intelchargingpile.util.NetUtil;
import com.brameria.intelchargingpile.util.StringUtil;
import com.brameria.intelchargingpile.util.VerifyCheck;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ChangPhoneDetailActivity extends BaseActivity {
	// 手机号，验证码
	private EditText et_username, et_identifying_code;
	// 获取验证码按钮
	private TextView tv_identifying_code;
	// 右侧标题文字
	@ViewInject(R.id.tv_right_content)
	private TextView tv_right_content;
	private static String tag = "LoginActivity";
	// 标题的返回按钮
	private RelativeLayout title_left;
	// 右边标题title_right
	@ViewInject(R.id.title_right)
	private RelativeLayout title_right;
	// 秒数
	private int timeCount;
	// 计时器
	private Timer timer;
	/**
	 * Created empty in dealLogicBeforeInitView and replaced by the list in a successful login
	 * response.
	 */
	private List<UserInfo> userInfos;

	/**
	 * Created without a Looper argument, so it handles messages on the thread that built the
	 * activity, which is the UI thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HANDLER_COUNTDOWN:
				// 每隔1秒
				int countdown = (Integer) msg.obj - 240;
				if (countdown > 0) {
					tv_identifying_code.setText("(" + countdown + "s)");
				} else {
					stopCountdown();
				}
				break;
			}
		}
	};
	private final int HANDLER_COUNTDOWN = 1;
	private final int MAXTIME = 300;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_login);
		ViewUtils.inject(this);
	}

	@Override
	public void dealLogicBeforeInitView() {

		userInfos = new ArrayList<UserInfo>();
	}

	@Override
	public void initView() {
		title_left = (RelativeLayout) findViewById(R.id.title_left);
		title_left.setOnClickListener(this);

		// 设置标题
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("更换手机号");
		title_left.setVisibility(View.VISIBLE);

		// 提交保存登录信息
		findViewById(R.id.tv_login).setOnClickListener(this);
		// 获取用户名
		et_username = (EditText) findViewById(R.id.et_username);
		// 获取验证码
		et_identifying_code = (EditText) findViewById(R.id.et_identifying_code);

		// 注册
		findViewById(R.id.tv_user_register).setOnClickListener(this);
		// 获取验证码
		tv_identifying_code = (TextView) findViewById(R.id.tv_identifying_code);
		tv_identifying_code.setOnClickListener(this);

	}

	@Override
	public void dealLogicAfterInitView() {
		boolean isAutoLogin = SharedPrefHelper.getInstance().isRememberAccount();
		if (isAutoLogin) {
			String username = SharedPrefHelper.getInstance().getPhoneNumber();

		}
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		// 返回按钮
		case R.id.title_left:
			finish();
			break;
		case R.id.title_right:
			Intent registerIntent = new Intent(softApplication, RegisterActivity.class);
			startActivity(registerIntent);
			break;
		// 提交保存登录信息
		case R.id.tv_login:
			// Both inputs are trimmed before validation, so surrounding spaces never reach the
			// checks or the request.
			String username = et_username.getText().toString().trim();
			String identifyingcode = et_identifying_code.getText().toString().trim();
			doLogin(username, identifyingcode);
			break;
		// 获取验证码
		case R.id.tv_identifying_code:
			getIdentifyingCode();
			break;
		default:
			break;
		}
	}

	/***
	 * 用手机号和验证码登录
	 * 
	 * @param username
	 * @param identifyingcode
	 */
	private void doLogin(final String username, String identifyingcode) {
		// Checks run in order: network, empty phone, phone format, then empty code. The code
		// itself is only checked for emptiness. The first failure shows a toast and sends nothing.
		if (!NetUtil.isNetDeviceAvailable(softApplication)) {
			showToast(R.string.network_is_not_available);
		}else if (StringUtil.isNullOrEmpty(username)) {
			showToast("手机号码不能为空");
		} else if (!VerifyCheck.isMobilePhoneVerify(username)) {
			showToast("手机号码格式不正确");
		} else if (StringUtil.isNullOrEmpty(identifyingcode)) {
			showToast("验证码不能为空");
		} else {
			HashMap<String, Object> params = new HashMap<String, Object>();
			// username is final so the callback can save it as the remembered phone number after a
			// successful login.
			params.put("mobile", username);
			params.put("code", identifyingcode);
			Request request = RequestMaker.getInstance().getRequest(params, new LoginParser(),
					ServerInterfaceDefinition.OPT_LOGIN);
			showProgressDialog();
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<LoginResponse>() {
				@Override
				public void onComplete(LoginResponse result, String resultString) {
					dismissProgressDialog();
					if (result != null) {
						if (result.code == 0) {
							showToast(result.msg);
							userInfos = result.userInfos;
							// Each non-null entry overwrites the stored user. With several
							// entries, the last one is kept as the current user.
							for (UserInfo userInfo : userInfos) {
								if (userInfo != null) {
									softApplication.setUserInfo(userInfo);
									softApplication.setLoginStatus(true);
									SharedPrefHelper.getInstance().setPhoneNumber(username);
									SharedPrefHelper.getInstance().setRememberAccount(true);
									finish();
								} else {
									LogUtil.log(tag, Log.INFO, "返回的注册信息为空");
								}
							}

						} else {
							showToast(result.msg);
						}
					} else {
						// Unlike the code request, a null login result is reported to the user,
						// not just logged.
						showToast(R.string.network_request_error);
					}
				}
			});
		}
	}

	/**
	 * 获取手机验证码
	 */
	private void getIdentifyingCode() {
		if (!NetUtil.isNetDeviceAvailable(softApplication)) {
			showToast(R.string.network_is_not_available);
		}else{
			final String username = et_username.getText().toString().trim();
			if (StringUtil.isNullOrEmpty(username)) {
				showToast("手机号码不能为空");
			} else if (!VerifyCheck.isMobilePhoneVerify(username)) {
				showToast("手机号码格式不正确");
			} else {
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("mobile", username);
				// The request can only be sent once the phone number passes the same empty and
				// format checks as login.
				params.put("type", 1);
				Request request = RequestMaker.getInstance().getRequest(params, new SubBaseParser(),
						ServerInterfaceDefinition.OPT_GET_REGISTER_CODE);
				showProgressDialog();
				getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {
	
					@Override
					public void onComplete(SubBaseResponse result, String resultString) {
						dismissProgressDialog();
						if (result != null) {
							if (result.code == 0) {
								showToast(result.msg);
								// The countdown, and with it the disabled button, starts only
								// after the server accepts the request with code 0.
								startCountdown();
							} else {
								showToast(result.msg);
								LogUtil.log(tag, Log.INFO,
										getResources().getString(R.string.network_request_code) + result.code);
								LogUtil.log(tag, Log.INFO,
										getResources().getString(R.string.network_request_msg) + result.msg);
							}
						} else {
							LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_error));
						}
					}
				});
			}
		}
	}

	/**
	 * Runs on the UI thread from the handler. It stops further ticks and makes the button usable
	 * again with a resend label.
	 */
	public void stopCountdown() {
		if (timer != null) {
			timer.cancel();
		}
		tv_identifying_code.setClickable(true);
		tv_identifying_code.setText("重新发送");
	}

	public void startCountdown() {
		// The button is disabled before the first tick, so it can't be tapped again during the
		// one-second delay.
		timeCount = MAXTIME;
		tv_identifying_code.setClickable(false);
		// A cancelled java.util.Timer can't schedule new tasks, so any earlier timer is cancelled
		// and a fresh one is built. This keeps a single task ticking.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.what = HANDLER_COUNTDOWN;
				// Post-increment semantics: the current count is boxed into the message, then
				// decremented. The first tick, one second after start, carries 300.
				msg.obj = timeCount--;
				handler.sendMessage(msg);
			}
		}, 1000, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The countdown's timer thread ends with the screen.
		if (timer != null) {
			timer.cancel();
		}
	}
}

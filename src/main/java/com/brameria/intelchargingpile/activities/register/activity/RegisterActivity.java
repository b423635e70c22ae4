/*
 * Registration screen: the user enters a phone number, asks for a verification code, then submits
 * the number and the code to register. Clicks go through onClickEvent to getIdentifyingCode or
 * doRegister. Each of these checks the input locally, sends a request through getNetWorkDate and
 * handles the parsed SubBaseResponse in a callback. A successful code request starts a Timer whose
 * ticks are posted to handler on the main thread. The handler updates the code button until
 * stopCountdown makes it clickable again; startCountdown and onDestroy cancel any timer still
 * running.
 */
package com.brameria.intelchargingpile.activities.register.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.intelchargingpile.R;
import com.brameria.intelchargingpile.activities.activity.UserAgreementActivity;
import com.brameria.intelchargingpile.activities.login.bean.UserInfo;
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
import com.brameria.intelchargingpile.util.TurnToActivityUtils;
import com.brameria.intelchargingpile.util.VerifyCheck;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends BaseActivity {
	private static String tag = "LoginActivity";

	/**
	 * Fields marked ViewInject are filled by ViewUtils.inject in setContentLayout, so they are
	 * null until that call has run.
	 */
	@ViewInject(R.id.user_tv)
	private TextView user_tv;

	@ViewInject(R.id.tv_login)
	private TextView tv_login;

	// 手机号
	private EditText et_username;
	// 验证码
	private EditText et_identifying_code;

	private List<UserInfo> userInfos;

	@ViewInject(R.id.title_right)
	private RelativeLayout title_right;

	@ViewInject(R.id.tv_right_content)
	private TextView tv_right_content;

	private RelativeLayout title_left;

	private TextView tv_identifying_code;

	@Override
	public void setContentLayout() {
		// Uses the activity_login layout; initView then sets the title and the button text to 注册
		// for this screen.
		setContentView(R.layout.activity_login);
		ViewUtils.inject(this);
	}

	@Override
	public void dealLogicBeforeInitView() {
		userInfos = new ArrayList<UserInfo>();
	}

	@Override
	public void initView() {
		user_tv.setText("点击注册表示同意");

		title_left = (RelativeLayout) findViewById(R.id.title_left);
		title_left.setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("注册");
		title_left.setVisibility(View.VISIBLE);

		findViewById(R.id.tv_login).setOnClickListener(this);
		et_username = (EditText) findViewById(R.id.et_username);
		et_identifying_code = (EditText) findViewById(R.id.et_identifying_code);

		tv_identifying_code = (TextView) findViewById(R.id.tv_identifying_code);
		tv_identifying_code.setOnClickListener(this);

		title_right.setVisibility(View.VISIBLE);
		tv_right_content.setVisibility(View.VISIBLE);
		tv_login.setText("注册");

		tv_right_content.setText("");
	}

	@Override
	public void dealLogicAfterInitView() {
		boolean isAutoLogin = SharedPrefHelper.getInstance()
				.isRememberAccount();
		if (isAutoLogin) {
			SharedPrefHelper.getInstance().getPhoneNumber();
		}

	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.tv_identifying_code:
			getIdentifyingCode();
			break;
		case R.id.tv_login:
			
			// Both inputs are trimmed first, so spaces typed around the number or the code do not
			// fail the checks in doRegister.
			String username = et_username.getText().toString().trim();
			String identifyingcode = et_identifying_code.getText().toString()
					.trim();
			
			doRegister(username, identifyingcode);
			break;
		case R.id.user_agreement:

			// 用户协议
			TurnToActivityUtils.turnToNormalActivity(RegisterActivity.this,
					UserAgreementActivity.class, null);

			break;
		case R.id.title_left:
			finish();
			break;
		case R.id.title_right:
			Intent registerIntent = new Intent(softApplication,
					RegisterActivity.class);
			startActivity(registerIntent);
			break;

		default:
			break;
		}
	}

	/**
	 * 注册
	 */
	private void doRegister(String username, String identifyingcode) {
		// 检查网络是否连接
		if (!NetUtil.isNetDeviceAvailable(softApplication)) {
			showToast(R.string.network_is_not_available);
			return;// 不再继续执行
		}

		// The checks run in order and stop at the first failure: empty number, then number format
		// through VerifyCheck, then empty code. Only the code's presence is checked here, not its
		// content.
		if (StringUtil.isNullOrEmpty(username)) {
			showToast("手机号码不能为空");
			return;
		} else if (!VerifyCheck.isMobilePhoneVerify(username)) {
			showToast("手机号码格式不正确");
			return;
		} else if (StringUtil.isNullOrEmpty(identifyingcode)) {
			showToast("验证码不能为空");
			return;
		}
		/**
		 * 访问网络数据
		 */
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", username);
		params.put("code", identifyingcode);

		// Pairing the parameters with a SubBaseParser is what makes the callback below receive a
		// SubBaseResponse.
		Request request = RequestMaker.getInstance().getRequest(params,
				new SubBaseParser(),
				ServerInterfaceDefinition.OPT_REGISTER);
		
		// The dialog opened here is dismissed as the first step of the callback, whatever the
		// result.
		showProgressDialog();
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {
			
			@Override
			public void onComplete(SubBaseResponse result, String resultString) {
				dismissProgressDialog();
				if (result != null) {
					// Code 0 means success: the server's message is shown and finish closes the
					// screen, back to the previous activity. Any other code only shows the message
					// and leaves the form open for another try.
					if (result.code == 0) {
						showToast(result.msg);
						finish();
					} else {
						showToast(result.msg);
					}
				} else {
					// A null result means no parsed response came back, so a generic network error
					// is shown.
					showToast(R.string.network_request_error);
				}		
			}
		});
	}

	/**
	 * 获取手机验证码
	 * 
	 */
	private void getIdentifyingCode() {
		// 检查网络是否连接
		if (!NetUtil.isNetDeviceAvailable(softApplication)) {
			showToast(R.string.network_is_not_available);
			return;// 不再继续执行
		}
		// Only the phone number is needed here, and it gets the same empty and format checks as in
		// doRegister.
		String username = et_username.getText().toString().trim();
		if (StringUtil.isNullOrEmpty(username)) {
			showToast("手机号码不能为空");
			return;
		} else if (!VerifyCheck.isMobilePhoneVerify(username)) {
			showToast("手机号码格式不正确");
			return;
		}

		/**
		 * 访问网络数据
		 */
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", username);
		Request request = RequestMaker.getInstance().getRequest(params,
				new SubBaseParser(),
				ServerInterfaceDefinition.OPT_GET_REGISTER_CODE);
		
		showProgressDialog();
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {
			@Override
			public void onComplete(SubBaseResponse result, String resultString) {
				dismissProgressDialog();
				if (result != null) {
					// The countdown starts, and the button is disabled, only on success. After a
					// failure the button stays clickable, so the user can retry at once.
					if (result.code == 0) {
						showToast("验证码已发送");
						startCountdown();
					} else {
						showToast(result.msg);
						LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_code)+ result.code);
						LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_msg) + result.msg);
					}
				} else {
					// A null result is only logged and shows the user no toast.
					LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_error));
				}
			}
		});
	}

	private final int HANDLER_COUNTDOWN = 1;
	/**
	 * MAXTIME is 300 seconds, but the handler subtracts 240, so only the last 60 seconds appear on
	 * the button.
	 */
	private final int MAXTIME = 5 * 60;
	/**
	 * timeCount is decremented on the Timer thread, and its value reaches the UI only through the
	 * message.
	 */
	private int timeCount;
	private Timer timer;

	/**
	 * Created as an activity field on the main thread, so messages sent from the Timer thread are
	 * handled there and may touch views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case HANDLER_COUNTDOWN:
				// 只显示最后60秒的倒计时
				int timeout = (Integer) msg.obj - 240;
				if (timeout > 0) {
					tv_identifying_code.setText("(" + timeout + "s)");
				} else {
					stopCountdown(); // 停止倒计时
				}
				break;
			}

		}
	};

	/**
	 * 停止计时
	 */
	public void stopCountdown() {
		if (timer != null) {
			timer.cancel();
		}
		// Makes clickable again the button that startCountdown disabled, and relabels it for a
		// resend.
		tv_identifying_code.setClickable(true); // 允许点击
		tv_identifying_code.setText("重新发送");
	}

	/**
	 * 开始计时
	 */
	public void startCountdown() {
		// Resetting timeCount before the new timer starts makes a repeated request count down from
		// 300 again.
		timeCount = MAXTIME;
		tv_identifying_code.setClickable(false); // 禁止点击
		// A timer still running from an earlier code request is replaced, not left ticking.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer(); // 异步
		// The first tick fires after one second and then every second after; msg.obj takes the
		// value before the decrement.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.what = HANDLER_COUNTDOWN;
				msg.obj = timeCount--;
				handler.sendMessage(msg); // 会调用handleMessage方法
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

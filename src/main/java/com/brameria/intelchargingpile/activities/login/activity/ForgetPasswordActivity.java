/*
 * Lets a user reset a password using a phone number, an SMS code and a new password typed twice.
 * getIdentifyingCode checks the number and asks the server for a code; on success startCountdown
 * runs a Timer that posts a falling count each second to handler, which relabels and re-enables
 * the code button. getForgetPassword validates the fields in order, hashes the new password with
 * CrcUtil.MD5 and sends it with the code, closing the screen when the server returns code 0. The
 * timer is cancelled on restart, when the count runs out, and in onDestroy.
 */
package com.brameria.intelchargingpile.activities.login.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brameria.intelchargingpile.R;
import com.brameria.intelchargingpile.framework.activity.BaseActivity;
import com.brameria.intelchargingpile.framework.bean.SubBaseResponse;
import com.brameria.intelchargingpile.framework.network.HttpRequestAsyncTask;
import com.brameria.intelchargingpile.framework.network.Request;
import com.brameria.intelchargingpile.framework.network.RequestMaker;
import com.brameria.intelchargingpile.framework.network.ServerInterfaceDefinition;
import com.brameria.intelchargingpile.framework.parser.SubBaseParser;
import com.brameria.intelchargingpile.util.CrcUtil;
import com.brameria.intelchargingpile.util.LogUtil;
import com.brameria.intelchargingpile.util.NetUtil;
import com.brameria.intelchargingpile.util.StringUtil;
import com.brameria.intelchargingpile.util.VerifyCheck;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class ForgetPasswordActivity extends BaseActivity{

	private static final String tag = "ForgetPasswordActivity";

	@ViewInject(R.id.et_username)
	private EditText et_username;

	@ViewInject(R.id.et_password)
	private EditText et_password;
	
	@ViewInject(R.id.et_identifying_code)
	private EditText et_identifying_code;

	@ViewInject(R.id.et_confirm_password)
	private EditText et_confirm_password;

	@ViewInject(R.id.tv_identifying_code)
	private TextView tv_identifying_code;
	
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	
	/**
	 * Ticks left in the countdown; lowered on the timer thread and read on the main thread by
	 * handler.
	 */
	private int timeCount;

	private final int HANDLER_COUNTDOWN = 1;
	/**
	 * Countdown length in one-second ticks, of which only the first 60 are shown on the button.
	 */
	private final int MAXTIME = 300;
	private Timer timer;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_forget_password);
	}

	@Override
	public void dealLogicBeforeInitView() {

	}

	@Override
	public void initView() {
		// Must run before tv_title or any other @ViewInject field is used.
		ViewUtils.inject(this);
		tv_title.setText("忘记密码");
		tv_identifying_code.setOnClickListener(this);
		findViewById(R.id.tv_confirm).setOnClickListener(this);
		findViewById(R.id.title_left).setOnClickListener(this);
	}

	@Override
	public void dealLogicAfterInitView() {

	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.tv_identifying_code:
			getIdentifyingCode();
			break;
		case R.id.tv_confirm:
			getForgetPassword();
			break;
		case R.id.title_left:
			finish();
			break;
		}
	}

	private void getForgetPassword() {
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
		} else {
			String userId = et_username.getText().toString().trim();
			String code = et_identifying_code.getText().toString().trim();
			String newpassword = et_password.getText().toString().trim();
			String confirmpassword = et_confirm_password.getText().toString().trim();
			// Checks run in this order and only the first failure is shown. The length rule
			// applies to the trimmed password, so "  12345 " fails with 5 characters.
			if (StringUtil.isNullOrEmpty(userId)) {
				showToast("手机号码不能为空");
			} else if (!VerifyCheck.isMobilePhoneVerify(userId)) {
				showToast("手机号码格式不正确");
			} else if (StringUtil.isNullOrEmpty(code)) {
				showToast("验证码不能为空");
			} else if (StringUtil.isNullOrEmpty(newpassword)) {
				showToast("密码不能为空");
			} else if (newpassword.length() < 6) {
				showToast("密码不能小于6位");
			} else if (!confirmpassword.equals(newpassword)) {
				showToast("两次输入的密码不一致");
			} else {
				HashMap<String, Object> maps = new HashMap<String, Object>();
				maps.put("mobile", userId);
				maps.put("code", code);
				maps.put("type", "1");
				// If hashing throws, the stack trace is printed and the request goes out with no
				// pwd entry.
				try {
					maps.put("pwd", CrcUtil.MD5(newpassword));
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				Request request = RequestMaker.getInstance().getRequest(maps, new SubBaseParser(), ServerInterfaceDefinition.OPT_GET_FORGET_PASSWORD);
				showProgressDialog();
				getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {
					@Override
					public void onComplete(SubBaseResponse result, String resultString) {
						dismissProgressDialog();
						if (result != null) {
							// Code 0 shows the server's message and closes the screen; other codes
							// are shown and logged, and a null result is only logged.
							if (result.code == 0) {
								showToast(result.msg);
								finish();
							} else {
								showToast(result.msg);
								LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_code) + result.code);
								LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_msg) + result.msg);
							}
						} else {
							LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_error));
						}
					}
				});
			}
		}
	}

	private void getIdentifyingCode() {
		if (!NetUtil.isNetDeviceAvailable(softApplication)) {
			showToast(R.string.network_is_not_available);
		} else {
			String username = et_username.getText().toString().trim();
			if (StringUtil.isNullOrEmpty(username)) {
				showToast("手机号码不能为空");
			} else if (!VerifyCheck.isMobilePhoneVerify(username)) {
				showToast("手机号码格式不正确");
			} else {
				HashMap<String, Object> maps = new HashMap<String, Object>();
				maps.put("mobile", username);
				maps.put("type", "1");

				Request request = RequestMaker.getInstance().getRequest(maps, new SubBaseParser(), ServerInterfaceDefinition.OPT_GET_REGISTER_CODE);
				showProgressDialog();
				getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {
					@Override
					public void onComplete(SubBaseResponse result, String resultString) {
						dismissProgressDialog();
						if (result != null) {
							if (result.code == 0) {
								showToast(result.msg);
								// The countdown starts only once the server accepts the request,
								// not when the button is tapped.
								startCountdown();
							} else {
								showToast(result.msg);
								LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_code) + result.code);
								LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_msg) + result.msg);
							}
						} else {
							LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_error));
						}
					}
				});
			}
		}
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HANDLER_COUNTDOWN:
				// 只在前60秒显示倒计时，之后允许重新发送
				int curCount = (Integer) msg.obj - (MAXTIME - 60);

				if (curCount > 0) {
					tv_identifying_code.setText("(" + curCount + "s)");
				} else {
					tv_identifying_code.setText("重新发送");
					tv_identifying_code.setClickable(true);
				}
				// timeCount reaches 0 after the 300th tick, which posts 1, and the timer is then
				// cancelled.
				if (timeCount <= 0) {
					stopCountdown();
				}
				break;

			default:
				break;
			}
		}
	};

	public void stopCountdown(){
		if(timer != null){
			timer.cancel();
		}
		tv_identifying_code.setClickable(true);
		tv_identifying_code.setText("重新发送");
	}


	public void startCountdown(){
		// Cancelling the old timer means a repeat request never leaves two timers lowering
		// timeCount.
		if (timer != null) {
			timer.cancel();
		}
		timeCount = MAXTIME;
		// The button stays unclickable until handler enables it again, 60 ticks later.
		tv_identifying_code.setClickable(false);

		timer = new Timer();
		// The first tick fires after one second and then once per second. timeCount-- hands out
		// the current value before lowering it, so messages carry 300, 299 and so on.
		timer.schedule(new TimerTask() {  
			@Override  
			public void run() {  
				Message msg = Message.obtain();
				msg.what = HANDLER_COUNTDOWN;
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

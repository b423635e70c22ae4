/*
 * Verifies the logged-in user's phone before moving on to setting a payment password. initView
 * shows the stored mobile number masked, or sends a user who is not logged in to the login screen.
 * Tapping the code button asks the server, by the user's uid, to send a code. On success, a Timer
 * posts a tick each second to a Handler, which shows a 60-second countdown on the button and then
 * re-enables it. The confirm button only checks that a code was requested and entered before
 * passing it to SetPayPasswordActivity.
 */
package com.brameria.intelchargingpile.activities.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brameria.intelchargingpile.R;
import com.brameria.intelchargingpile.activities.application.SoftApplication;
import com.brameria.intelchargingpile.activities.login.activity.LoginActivity;
import com.brameria.intelchargingpile.framework.activity.BaseActivity;
import com.brameria.intelchargingpile.framework.bean.SubBaseResponse;
import com.brameria.intelchargingpile.framework.network.HttpRequestAsyncTask;
import com.brameria.intelchargingpile.framework.network.Request;
import com.brameria.intelchargingpile.framework.network.RequestMaker;
import com.brameria.intelchargingpile.framework.network.ServerInterfaceDefinition;
import com.brameria.intelchargingpile.framework.parser.SubBaseParser;
import com.brameria.intelchargingpile.util.LogUtil;
import com.brameria.intelchargingpile.util.NetUtil;
import com.brameria.intelchargingpile.util.StringUtil;
import com.brameria.intelchargingpile.util.TurnToActivityUtils;
import com.brameria.intelchargingpile.util.VerifyCheck;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class GettCaptchaActivity extends BaseActivity {

	private static final int REGISTER_RETURN_VALUE = 10000;
	private TextView tv_phone;
	private EditText et_identifying_code;
	private TextView tv_identifying_code;

	private static String tag = "RegisterActivity";
	private String phoneString;
	private String tv_phoneString;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_getcaptcha);
		SoftApplication.unDestroyActivityList.add(this);
	}

	@Override
	public void dealLogicBeforeInitView() {
	}

	@Override
	public void initView() {
		((TextView) findViewById(R.id.tv_title)).setText("验证手机号");
		findViewById(R.id.title_left).setOnClickListener(this);

		tv_phone = (TextView) findViewById(R.id.et_username);
		et_identifying_code = (EditText) findViewById(R.id.et_identifying_code);
		tv_identifying_code = (TextView) findViewById(R.id.tv_identifying_code);
		tv_identifying_code.setOnClickListener(this);

		findViewById(R.id.tv_register).setOnClickListener(this);
		
		if(softApplication.isLogin()){
			phoneString = softApplication.getUserInfo().mobile;
			// Keeps the first three characters and everything from index 7 on, so an 11-digit
			// number shows its first three and last four digits around ****; the number needs at
			// least 7 characters or substring throws.
			tv_phoneString = phoneString.substring(0, 3)+"****"+phoneString.substring(7, phoneString.length());
			tv_phone.setText(tv_phoneString);
		}else{
			// phoneString stays null on this branch, so a later tap on the code button is rejected
			// by the empty-number toast in getIdentifyingCode.
			TurnToActivityUtils.turnToNormalActivity(GettCaptchaActivity.this,LoginActivity.class,null);
		}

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
		case R.id.tv_register://验证手机号
			// timer is assigned only in startCountdown, which runs only after the server accepted
			// the send request, so a non-null timer means a code was sent at least once;
			// stopCountdown cancels it but never clears it.
			if(timer == null){// 尚未获取验证码
				showToast("请先获取验证码！");
			}else if (StringUtil.isNullOrEmpty(et_identifying_code.getText()
					.toString().trim())) {
				showToast("验证码不能为空！");
			} else // 验证码随支付密码交服务器校验
				TurnToActivityUtils.turnToNormalActivity(GettCaptchaActivity.this, SetPayPasswordActivity.class,
						et_identifying_code.getText().toString().trim());
			break;
		case R.id.title_left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取验证码
	 */
	private void getIdentifyingCode() {
		if (!NetUtil.isNetDeviceAvailable(softApplication)) {
			showToast(R.string.network_is_not_available);
		} else if (StringUtil.isNullOrEmpty(phoneString)) {
			showToast("手机号码不能为空");
		} else if (!VerifyCheck.isMobilePhoneVerify(phoneString)) {
			showToast("手机号码格式不正确");
		} else {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("uid", softApplication.getUserInfo().uid);
			Request request = RequestMaker.getInstance().getRequest(hashMap,
					new SubBaseParser(), ServerInterfaceDefinition.OPT_PWDCODE);
			showProgressDialog();

			getNetWorkDate(request,
					new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {

						@Override
						public void onComplete(SubBaseResponse result,
								String resultString) {
							dismissProgressDialog();
							// A null result is only logged, with no toast, so the user sees just
							// the progress dialog close.
							if (result != null) {
								if (result.code == 0) {
									// 成功
									showToast("验证码已发送！");
									startCountdown();// 开始倒计时

								} else {
									showToast(result.msg);
									LogUtil.log(tag, Log.INFO,
											getResources().getString(
													R.string.network_request_msg)
													+ result.msg);
								}
							} else {
								LogUtil.log(tag, Log.INFO, getResources()
										.getString(R.string.network_request_error));
							}
						}
					});
		}

	}

	// 设置Edittext按钮是否可以点击
	public void stopCountdown() {
		if (timer != null) {
			timer.cancel();
		}
		tv_identifying_code.setClickable(true);
		tv_identifying_code.setText("重新发送");
	}

	// 防止重复登录验证码倒计时
	private Timer timer;
	private int timeCount;
	private final int HANDLER_COUNTDOWN = 0x01;
	/**
	 * MAXTIME is the counter's starting value, not the displayed length: the handler subtracts
	 * MAXTIME - 60, so the countdown ends once the counter has dropped by 60.
	 */
	private final int MAXTIME = 300;

	public void startCountdown() {
		timeCount = MAXTIME;
		tv_identifying_code.setClickable(false);
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message message = Message.obtain();
				message.what = HANDLER_COUNTDOWN;
				// Post-decrement sends the current value, so the first tick, one second after
				// scheduling, carries 300, then 299, and so on. The value goes through the Handler
				// because the TimerTask runs off the main thread, and views may only be touched on
				// the main thread.
				message.obj = timeCount--;
				handler.sendMessage(message);
			}
		}, 1000, 1000);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HANDLER_COUNTDOWN:
				// curCount is obj minus 240: obj 300 shows (60s), obj 241 shows (1s), and obj 240
				// gives 0, which cancels the timer and restores the button about 61 seconds after
				// the send.
				int curCount = (Integer) msg.obj - (MAXTIME - 60);
				if (curCount > 0) {
					tv_identifying_code.setText("(" + curCount + "s)");
				} else {
					stopCountdown();
				}
				break;
			}
		}
	};
}

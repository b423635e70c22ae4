/*
 * Drives phone-number login with an SMS verification code. The code button and the login button
 * each check network availability and the phone format before sending their request through
 * getNetWorkDate. A successful code request starts a Timer whose ticks go through the main-thread
 * handler to count down on the button. A successful login stores the returned user in
 * SoftApplication and SharedPrefHelper, then boolHavingOrder asks for the user's orders and opens
 * either PaySuccessActivity or BespeakChargeActivity before finishing.
 */
package com.brameria.intelchargingpile.activities.login.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.intelchargingpile.R;
import com.brameria.intelchargingpile.activities.activity.BespeakChargeActivity;
import com.brameria.intelchargingpile.activities.activity.ChargeDescActivity;
import com.brameria.intelchargingpile.activities.activity.PaySuccessActivity;
import com.brameria.intelchargingpile.activities.application.SoftApplication;
import com.brameria.intelchargingpile.activities.login.bean.UserInfo;
import com.brameria.intelchargingpile.activities.login.parser.LoginParser;
import com.brameria.intelchargingpile.activities.login.response.LoginResponse;
import com.brameria.intelchargingpile.activities.parser.OrderInfoParser;
import com.brameria.intelchargingpile.activities.register.activity.RegisterActivity;
import com.brameria.intelchargingpile.activities.response.OrderInfoResponse;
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
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

//登录页面
public class LoginActivity extends BaseActivity{
	
	/**
	 * Log tag passed to LogUtil by the request callbacks.
	 */
	private static String tag = "LoginActivity";
	@ViewInject(R.id.title_right)
	private RelativeLayout title_right;
	private RelativeLayout title_left;
	private EditText et_username,et_identifying_code;
	private TextView tv_identifying_code;
	@ViewInject(R.id.tv_right_content)
	private TextView tv_right_content;
	/**
	 * Replaced by the list from a successful LoginResponse.
	 */
	private List<UserInfo> userInfos;//登录以后的用户信息
	
	/**
	 * Created fresh by each startCountdown and null until the first code is sent, which is why
	 * stopCountdown checks for null.
	 */
	private Timer timer;
	/**
	 * Decremented on the Timer's background thread and reset to MAXTIME at each start.
	 */
	private int timeCount;
	private final int HANDLER_COUNTDOWN = 1;
	/**
	 * Countdown length in one-second ticks; the handler shows only the last 60 of them.
	 */
	private final int MAXTIME = 300;
	
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_login);
		SoftApplication.unDestroyActivityList.add(this);
		// Must run after setContentView so the @ViewInject fields can find their views; initView
		// dereferences title_right and tv_right_content, so it depends on this having run.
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
		((TextView)findViewById(R.id.tv_title)).setText("登录");
		title_left.setVisibility(View.VISIBLE);
		findViewById(R.id.tv_login).setOnClickListener(this);
		et_username = (EditText) findViewById(R.id.et_username);
		et_identifying_code = (EditText) findViewById(R.id.et_identifying_code);
		tv_identifying_code = (TextView) findViewById(R.id.tv_identifying_code);
		tv_identifying_code.setOnClickListener(this);
		title_right.setVisibility(View.VISIBLE);
		title_right.setOnClickListener(this);
		// Only the label is hidden; title_right stays visible and clickable, so tapping that area
		// still opens RegisterActivity.
		tv_right_content.setVisibility(View.GONE);
		tv_right_content.setText("注册");
	}
	
	@Override
	public void dealLogicAfterInitView() {
		// When an account was remembered by an earlier successful login, the stored phone number
		// is prefilled.
		boolean isAutoLogin = SharedPrefHelper.getInstance().isRememberAccount();
		if(isAutoLogin){
			String username = SharedPrefHelper.getInstance().getPhoneNumber();
			et_username.setText(username);
		}
	}

	/**
	 * The annotation binds only user_agreement to this method; the other ids are wired with
	 * setOnClickListener(this) in initView.
	 */
	@OnClick(R.id.user_agreement)
	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		//注册
		case R.id.title_right:
			Intent registerIntent = new Intent(softApplication,RegisterActivity.class);
			startActivity(registerIntent);
			break;
		case R.id.tv_login:
			String username = et_username.getText().toString().trim();
			String identifyingcode = et_identifying_code.getText().toString().trim();
			doLogin(username,identifyingcode);
			break;
		case R.id.tv_identifying_code:
			getIdentifyingCode();
			break;
		case R.id.user_agreement:
			TurnToActivityUtils.turnToNormalActivity(this, ChargeDescActivity.class, "FUWU");
			break;
		}
	}
	
	
	/**
	 * Checks run in order: network, empty phone, phone format, empty code; the first failure shows
	 * a toast and no request is sent.
	 */
	private void doLogin(String username,String identifyingcode) {
		if(!NetUtil.isNetDeviceAvailable(softApplication)){
			showToast(R.string.network_is_not_available);
		}else{
			if(StringUtil.isNullOrEmpty(username)){
				showToast("手机号码不能为空");
			}else if(!VerifyCheck.isMobilePhoneVerify(username)){
				showToast("手机号码格式不正确");
			}else if(StringUtil.isNullOrEmpty(identifyingcode)){
				showToast("验证码不能为空");
			}else{
				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				hashMap.put("mobile", username);
				hashMap.put("code", identifyingcode);
				
				Request request = RequestMaker.getInstance().getRequest(hashMap,new LoginParser(),ServerInterfaceDefinition.OPT_LOGIN);
				showProgressDialog();
				getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<LoginResponse>() {

					@Override
					public void onComplete(LoginResponse result,String resultString) {
						// Dismissed before any branching so every result path closes the dialog.
						dismissProgressDialog();
						if(result != null){
							if(result.code == 0){
								showToast(result.msg);
								userInfos = result.userInfos;
								// Each non-null entry overwrites the user held in SoftApplication
								// and prefs, so with several entries the last non-null one wins.
								for(UserInfo userInfo : userInfos){
									if(userInfo != null){
										softApplication.setUserInfo(userInfo);
										softApplication.setLoginStatus(true);
										SharedPrefHelper.getInstance().setIsLogin(true);
										SharedPrefHelper.getInstance().setPhoneNumber(username);
										SharedPrefHelper.getInstance().setRememberAccount(true);
										// The raw response text is persisted alongside the parsed
										// user.
										SharedPrefHelper.getInstance().setUserInfoJson(resultString);
									}else{
										LogUtil.log(tag, Log.INFO, "返回的注册信息为空");
									}
								}
								// Called after the loop so the uid read in boolHavingOrder belongs
								// to the user just stored.
								boolHavingOrder();
							}else{
								showToast(result.msg);
							}
						}else{
							showToast(R.string.network_request_error);
						}
					}
				});
			}
		}
	}
	
	public void boolHavingOrder() {
		if(!NetUtil.isNetDeviceAvailable(SoftApplication.softApplication)){
			showToast(R.string.network_is_not_available);
		}else{
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			// Reads the uid of the user set during login.
			hashMap.put("uid", SoftApplication.softApplication.getUserInfo().uid);
			hashMap.put("status", 1);
			Request request = RequestMaker.getInstance().getRequest(hashMap,new OrderInfoParser(),ServerInterfaceDefinition.OPT_MY_ORDER);
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<OrderInfoResponse>(){

				@Override
				public void onComplete(OrderInfoResponse result,String resultString) {
					if(result != null) {
						if(result.code == 0){
							// A non-empty order list sets the having-order flag and opens
							// PaySuccessActivity; an empty list, a non-zero code or a null result
							// all open BespeakChargeActivity.
							if(result.orderInfos.size() != 0 ){
								//有订单去订单支付完成页
								softApplication.setHavingOrderStatus(true);
								TurnToActivityUtils.turnToNormalActivity(LoginActivity.this, PaySuccessActivity.class, null);
							}else{//无订单直接去预约
								TurnToActivityUtils.turnToNormalActivity(LoginActivity.this, BespeakChargeActivity.class, null);
							}
						}else{//查询失败去预约充电界面
							TurnToActivityUtils.turnToNormalActivity(LoginActivity.this, BespeakChargeActivity.class, null);
						}
					}else{//请求出错去预约
						TurnToActivityUtils.turnToNormalActivity(LoginActivity.this, BespeakChargeActivity.class, null);
					}
					// Closes the login screen after whichever navigation ran; when the network
					// check fails, neither navigation nor finish happens and the user stays here.
					finish();
				}
			});
		}
	}
	/**
	 * 获取验证码
	 */

	private void getIdentifyingCode() {
		if(!NetUtil.isNetDeviceAvailable(softApplication)){
			showToast(R.string.network_is_not_available);
		}else{
			String username = et_username.getText().toString().trim();
			if(StringUtil.isNullOrEmpty(username)){
				showToast("手机号码不能为空");
			}else if(!VerifyCheck.isMobilePhoneVerify(username)){
				showToast("手机号码格式不正确");
			}else{
				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				hashMap.put("mobile", username);
				Request request = RequestMaker.getInstance().getRequest(hashMap,new SubBaseParser(),ServerInterfaceDefinition.OPT_GET_REGISTER_CODE);
				showProgressDialog();
				getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {

					@Override
					public void onComplete(SubBaseResponse result,String resultString) {
						dismissProgressDialog();
						if(result != null){
							if(result.code == 0){
								showToast("验证码已发送");
								// The countdown starts only when the server answers with code 0.
								startCountdown();
							}else{
								showToast(result.msg);
								LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_code)+result.code);
								LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_msg)+result.msg);
							}
						}else{
							LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_error));
						}
					}
				});
			}
		}
	}
	
	/**
	 * 停止获取验证码倒计时
	 */
	public void stopCountdown() {
		if (timer != null)
			timer.cancel();
		// Re-enables the button that startCountdown disabled.
		tv_identifying_code.setClickable(true);
		tv_identifying_code.setText("重新发送");
	}
	
	/**
	 * 开始获取验证码倒计时
	 */
	public void startCountdown() {
		timeCount = MAXTIME;
		// Blocks a second tap while counting; timer is replaced without cancelling, so this
		// disable is what keeps two timers from running at once.
		tv_identifying_code.setClickable(false);
		
		timer = new Timer();
		
		// TimerTask runs on the Timer's own thread, so it only posts messages; the first tick
		// comes after 1 s, then one every 1 s.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.what = HANDLER_COUNTDOWN;
				// Post-decrement sends the current value and then lowers it, so the first message
				// carries 300.
				msg.obj = timeCount--;
				handler.sendMessage(msg);
			}
		}, 1000, 1000);
	}
	
	/**
	 * A Handler built without a Looper binds to the thread that constructs the activity, the main
	 * thread, so handleMessage may update views.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HANDLER_COUNTDOWN:
				int curCount = (Integer) msg.obj;
				// 界面只显示最后60秒的倒计时
				int index = curCount - (MAXTIME - 60);
				if (index > 0) {
					tv_identifying_code.setText("(" + index + "s)");
				} else {
					stopCountdown();
				}
				break;
			default:
				break;
			}
		}
	};
}

/*
 * Plays a splash animation on the welcome layout and then waits briefly on a background thread.
 * After the wait, it posts a message to a handler that picks the next screen. If stored user JSON
 * exists, the first parsed user becomes the current logged-in user, and an order query with status
 * 1 is sent for that uid. A non-empty order list opens PaySuccessActivity; a missing network, a
 * failed or null response, or no orders opens BespeakChargeActivity. Without a stored user it goes
 * straight to BespeakChargeActivity, and each path ends by finishing this activity. JPush is told
 * about resume and pause.
 */
package com.brameria.intelchargingpile.activities.welcome.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.brameria.intelchargingpile.R;
import com.brameria.intelchargingpile.activities.activity.BespeakChargeActivity;
import com.brameria.intelchargingpile.activities.activity.PaySuccessActivity;
import com.brameria.intelchargingpile.activities.application.SoftApplication;
import com.brameria.intelchargingpile.activities.login.bean.UserInfo;
import com.brameria.intelchargingpile.activities.parser.OrderInfoParser;
import com.brameria.intelchargingpile.activities.response.OrderInfoResponse;
import com.brameria.intelchargingpile.framework.activity.BaseActivity;
import com.brameria.intelchargingpile.framework.network.HttpRequestAsyncTask;
import com.brameria.intelchargingpile.framework.network.Request;
import com.brameria.intelchargingpile.framework.network.RequestMaker;
import com.brameria.intelchargingpile.framework.network.ServerInterfaceDefinition;
import com.brameria.intelchargingpile.framework.spfs.SharedPrefHelper;
import com.brameria.intelchargingpile.util.NetUtil;
import com.brameria.intelchargingpile.util.StringUtil;
import com.brameria.intelchargingpile.util.TurnToActivityUtils;

import java.util.HashMap;

@SuppressLint("HandlerLeak")
public class WelcomeActivity extends BaseActivity {

	private RelativeLayout rl_welcome;
	/**
	 * 每次等待的总时间,改变此值即可改变欢迎界面的停留时间
	 */
	private static final int WAIT_TIME = 100;

	/**
	 * 从闪屏启动另一个Activity
	 */
	private static final int MSG_START_ANOTHER_ACTIVITY = 10110;

	/**
	 * Stays null unless stored user JSON is found; the handler tests it to choose between the
	 * order check and the booking screen.
	 */
	UserInfo userInfo;

	/**
	 * 消息处理Handler
	 */
	private Handler mSplashHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Only MSG_START_ANOTHER_ACTIVITY is acted on; any other message is ignored.
			switch (msg.what) {

			case MSG_START_ANOTHER_ACTIVITY:
				// Once the stored JSON is non-empty, the list from parse() must hold at least one
				// user, or get(0) throws.
				if (StringUtil.isNotNull(SharedPrefHelper.getInstance().getUserInfoJson())) {
					userInfo = SoftApplication.parse().userInfos.get(0);
				}

				/* 跳转到相应的Activity */
				if (userInfo != null) {
					// The user must be stored on the application before boolHavingOrder runs,
					// because that method reads getUserInfo().uid for the request.
					SoftApplication.softApplication.setUserInfo(userInfo);
					softApplication.setLoginStatus(true);
					boolHavingOrder();
				} else {
					// With no stored user there is no order to check, so the booking screen opens
					// directly.
					Intent intent = new Intent(WelcomeActivity.this, BespeakChargeActivity.class);
					startActivity(intent);
					finish();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the base class already sees full screen during its setup.
		isAllowFullScreen = true;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_welcome);
	}

	@Override
	public void dealLogicBeforeInitView() {

	}

	@Override
	public void initView() {
		// dealLogicAfterInitView starts the animation on this layout, so it must be found here
		// first.
		rl_welcome = (RelativeLayout) findViewById(R.id.rl_welcome);
	}

	@Override
	public void dealLogicAfterInitView() {
		// isFirst starts as false and is never reassigned, so the animation branch is the one that
		// runs.
		boolean isFirst = false;
		this.getSharedPreferences("SP_WELCOME", Context.MODE_PRIVATE);
		if (isFirst) {
			// 为true时跳转到滚动图片的欢迎界面
			turnToSplashActivity();
		} else {
			Animation mAnimation = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.splash_anim);
			rl_welcome.startAnimation(mAnimation);
			// 为动画设置监听事件
			mAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@SuppressWarnings("static-access")
				@Override
				public void onAnimationEnd(Animation animation) {
					// The wait happens on a separate thread so the main thread is not blocked.
					// mSplashHandler was created with the activity on the main thread, so the
					// navigation in handleMessage runs there.
					new Thread() {
						@Override
						public void run() {
							super.run();
							try {
								// sleep is static and pauses this worker thread for WAIT_TIME ms
								// (100). If it is interrupted, the message is never sent and the
								// welcome screen stays.
								this.sleep(WAIT_TIME);
								mSplashHandler.sendEmptyMessage(MSG_START_ANOTHER_ACTIVITY);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}.start();
				}
			});
		}

	}

	@Override
	public void onClickEvent(View v) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// JPush is notified in step with the activity lifecycle: onResume here and onPause below.
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}


	/**
	 * 判断是否有正在充电的订单
	 */
	public void boolHavingOrder() {
		// Without a network no request is made: a toast is shown, the booking screen opens and
		// this activity finishes.
		if (!NetUtil.isNetDeviceAvailable(SoftApplication.softApplication)) {
			showToast(R.string.network_is_not_available);
			TurnToActivityUtils.turnToNormalActivity(WelcomeActivity.this, BespeakChargeActivity.class, null);
			finish();
		} else {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// The uid and the status value 1 go into the parameter map that RequestMaker turns
			// into an OPT_MY_ORDER request parsed by OrderInfoParser.
			map.put("uid", SoftApplication.softApplication.getUserInfo().uid);
			map.put("status", 1);

			Request request = RequestMaker.getInstance().getRequest(map, new OrderInfoParser(),
					ServerInterfaceDefinition.OPT_MY_ORDER);
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<OrderInfoResponse>() {

				@Override
				public void onComplete(OrderInfoResponse result, String resultString) {
					// Only a non-null result with code 0 and at least one order sets the
					// having-order status and opens PaySuccessActivity; for example, code 0 with
					// two orders goes there, while code 0 with none, any other code, or a null
					// result opens BespeakChargeActivity.
					if (result != null) {
						if (result.code == 0) {
							if (result.orderInfos.size() != 0) {
								softApplication.setHavingOrderStatus(true);
								TurnToActivityUtils.turnToNormalActivity(WelcomeActivity.this, PaySuccessActivity.class, null);
							} else {
								TurnToActivityUtils.turnToNormalActivity(WelcomeActivity.this, BespeakChargeActivity.class, null);
							}
						} else {
							TurnToActivityUtils.turnToNormalActivity(WelcomeActivity.this, BespeakChargeActivity.class, null);
						}
					} else {
						TurnToActivityUtils.turnToNormalActivity(WelcomeActivity.this, BespeakChargeActivity.class, null);
					}
					// Runs after whichever branch fired, so Back from the next screen never
					// returns to the welcome page.
					finish();
				}
			});
		}
	}

	/**
	 * 跳转到SplashActivity
	 */
	private void turnToSplashActivity() {
		Intent intent = new Intent(this, SplashActivity.class);
		startActivity(intent);
		// Finishing here keeps the welcome page off the back stack, as the other exits do.
		finish();
	}
}

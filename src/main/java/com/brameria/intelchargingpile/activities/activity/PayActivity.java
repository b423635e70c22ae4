/*
 * Runs the checkout for an appointment fee, paid only from the wallet balance. onResume fetches
 * the balance and shows it. The pay button first asks the server whether a payment password is
 * set; if none is set it opens the captcha screen, otherwise it shows a password popup. A full
 * password is sent as an MD5 digest for verification, and only a verified password triggers the
 * wallet payment request. postOrderInfo is read from the launching intent and shared by every
 * step.
 */
package com.brameria.intelchargingpile.activities.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brameria.intelchargingpile.R;
import com.brameria.intelchargingpile.activities.application.SoftApplication;
import com.brameria.intelchargingpile.activities.bean.PostOrderInfo;
import com.brameria.intelchargingpile.activities.login.activity.LoginActivity;
import com.brameria.intelchargingpile.framework.activity.BaseActivity;
import com.brameria.intelchargingpile.framework.bean.SubBaseResponse;
import com.brameria.intelchargingpile.framework.network.HttpRequestAsyncTask;
import com.brameria.intelchargingpile.framework.network.Request;
import com.brameria.intelchargingpile.framework.network.RequestMaker;
import com.brameria.intelchargingpile.framework.network.ServerInterfaceDefinition;
import com.brameria.intelchargingpile.framework.parser.SubBaseParser;
import com.brameria.intelchargingpile.util.CrcUtil;
import com.brameria.intelchargingpile.util.DensityUtil;
import com.brameria.intelchargingpile.util.DialogUtil;
import com.brameria.intelchargingpile.util.LogUtil;
import com.brameria.intelchargingpile.util.NetUtil;
import com.brameria.intelchargingpile.util.StringUtil;
import com.brameria.intelchargingpile.util.TurnToActivityUtils;
import com.brameria.intelchargingpile.widget.gridpasswordview.GridPasswordView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;

/**
 * 收银台
 */
@SuppressLint("NewApi")
public class PayActivity extends BaseActivity {

	private RelativeLayout title, title_left;
	@ViewInject(R.id.tv_appoint)
	private TextView tv_appoint;
	private String id, continueTime;
	@ViewInject(R.id.tv_total)
	private TextView tv_total;
	private RadioGroup radioGroup;

	/**
	 * Selects the payment method: 1 is the wallet. The radio listener can only ever set it back to
	 * 1.
	 */
	private int PAY_FLAG = 1;
	/**
	 * The initial empty instance is always replaced in dealLogicBeforeInitView by the intent
	 * extra.
	 */
	private PostOrderInfo postOrderInfo = new PostOrderInfo();
	/**
	 * Holds the pwd field from the balance reply; only its emptiness is checked.
	 */
	private String password;
	private GridPasswordView gridPasswordView;
	private PopupWindow popupWindow;
	@ViewInject(R.id.tv_wallet)
	private TextView tv_wallet;
	/**
	 * Last balance string from getMoney, kept for display.
	 */
	String money;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_pay_cashier);
		// Registered in the application's activity list; postWalletPayInfo calls finishActivitys
		// on that application after a successful payment.
		SoftApplication.unDestroyActivityList.add(this);
		// xUtils injection must follow setContentView, or the @ViewInject fields stay null.
		ViewUtils.inject(this);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// The caller must pass a PostOrderInfo under the key "bean"; without it this is null and
		// the log line below throws.
		postOrderInfo = (PostOrderInfo) getIntent().getSerializableExtra("bean");
		LogUtil.log("传过来的-----" + postOrderInfo.toString());
		// Both labels show the appointment money with a yuan sign, or stay blank when
		// StringUtil.isNotNull rejects it.
		tv_total.setText(StringUtil.isNotNull(postOrderInfo.appointMoney) ? "￥" + postOrderInfo.appointMoney : "");
		tv_appoint.setText(StringUtil.isNotNull(postOrderInfo.appointMoney) ? "￥" + postOrderInfo.appointMoney : "");
	}

	@Override
	@SuppressLint("NewApi")
	public void initView() {
		initTitle();
		initViewAndOnclick();
	}

	@Override
	public void dealLogicAfterInitView() {
	}

	/**
	 * The annotation binds only tv_whypay; title_left and bt_pay are wired by hand in
	 * initViewAndOnclick.
	 */
	@Override
	@OnClick(R.id.tv_whypay)
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.bt_pay:
			// Only flag 1 starts a payment. Flags 2 and 4 do nothing, 3 only shows a toast, and
			// any other value shows the error toast.
			if (PAY_FLAG == 1) {
				turnToWalletPay();
			} else if (PAY_FLAG != 2) {
				if (PAY_FLAG == 3) {
					showToast("微信支付");
				} else {
					if (PAY_FLAG != 4) {
						showToast("支付异常");
					}
				}
			}
			break;
		case R.id.title_left:
			finish();
			break;
		case R.id.tv_whypay:
			TurnToActivityUtils.turnToNormalActivity(this, ChargeDescActivity.class, "PAY");
			break;
		default:
			break;
		}
	}

	public void initViewAndOnclick() {
		// Passing this works because the BaseActivity type is accepted as a View.OnClickListener,
		// so these clicks reach onClickEvent.
		findViewById(R.id.title_left).setOnClickListener(this);
		findViewById(R.id.bt_pay).setOnClickListener(this);
		radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				// Any other checked id leaves PAY_FLAG unchanged.
				case R.id.wallet:
					PAY_FLAG = 1;
					break;
				default:
					break;
				}
			}
		});
	}

	public void initTitle() {
		title = (RelativeLayout) findViewById(R.id.head);
		title_left = (RelativeLayout) findViewById(R.id.title_left);
		((TextView) findViewById(R.id.tv_title)).setText("预约费用");
		title_left.setVisibility(View.VISIBLE);
	}

	public void turnToWalletPay() {

		// Wallet payment always begins with the password-set check, which may move on to the
		// popup.
		boolIsSetPsw();

	}

	private void verPayPassword() {
		View pswView = View.inflate(softApplication, R.layout.popuwindow_paypsw, null);
		// The popup is 5/6 of the screen width; for example, a 1080 px wide screen gives 900 px,
		// and the height wraps the content.
		popupWindow = new PopupWindow(pswView, DensityUtil.getWidth(softApplication) * 5 / 6, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		// The popup must be focusable, or the password grid cannot take keyboard input.
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.poparea_anim_style);
		InputMethodManager systemService = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		systemService.showSoftInput(pswView, InputMethodManager.SHOW_FORCED);
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The activity window is dimmed to half opacity while the popup is up, and the dismiss
		// listener restores it to 1.0.
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp);
		popupWindow.setOnDismissListener((new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1.0f;
				getWindow().setAttributes(lp);
			}
		}));
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		TextView tv_money = (TextView) pswView.findViewById(R.id.tv_money);
		tv_money.setText(StringUtil.isNotNull(postOrderInfo.appointMoney) ? "￥" + postOrderInfo.appointMoney : "");
		gridPasswordView = (GridPasswordView) pswView.findViewById(R.id.gpv);
		// Typing alone does nothing; the check fires only when the grid reaches its maximum
		// length.
		gridPasswordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
			@Override
			public void onChanged(String psw) {
			}

			@Override
			public void onMaxLength(String psw) {
				verifyPayPassword(psw);
			}
		});
		pswView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing the popup also runs the dismiss listener, so the dimming is undone.
				popupWindow.dismiss();
			}
		});
	}

	private void verifyPayPassword(String payPassword) {
		if (!NetUtil.isNetDeviceAvailable(softApplication)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", softApplication.getUserInfo().uid);
		try {
			// Only the digest is sent. If hashing throws, the map has no pwd key and the request
			// still goes out.
			map.put("pwd", CrcUtil.MD5(payPassword));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Request request = RequestMaker.getInstance().getRequest(map,
				new SubBaseParser(), ServerInterfaceDefinition.OPT_VERPAYPSW);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {
			@Override
			public void onComplete(SubBaseResponse result, String resultString) {
				// A null result is ignored, so the popup stays open with the entered password.
				if (null != result) {
					LogUtil.log(result.toString());
					// Code 0 means the password matched. Any other code clears the grid and
					// refocuses it for another try, while the popup stays open.
					if (result.code == 0) {
						postWalletPayInfo();
					} else {
						showToast("密码错误，请重新输入！");
						gridPasswordView.clearPassword();
						gridPasswordView.requestFocus();
					}
				}
			}
		});
	}

	/**
	 * 账户余额支付
	 */
	public void postWalletPayInfo() {
		if (!NetUtil.isNetDeviceAvailable(SoftApplication.softApplication)) {
			showToast(R.string.network_is_not_available);
			return;
		}

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userId", softApplication.getUserInfo().uid);
		map.put("orderId", postOrderInfo.id);
		// When appointMoney fails isNotNull, the literal text "null" is sent as payMoney.
		map.put("payMoney", StringUtil.isNotNull(postOrderInfo.appointMoney) ? postOrderInfo.appointMoney : "null");
		map.put("type", 0);
		Request request = RequestMaker.getInstance().getRequest(map, new SubBaseParser(),
				ServerInterfaceDefinition.OPT_WALLETPAY);
		// The progress dialog is dismissed first thing in the callback, so every reply path, null
		// included, removes it.
		showProgressDialog();
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {
			@Override
			public void onComplete(SubBaseResponse result, String resultString) {
				dismissProgressDialog();
				if (null != result) {
					if (result.code == 0) {
						// Code 0 is a paid order: the registered activities are finished and the
						// success screen gets the same order bean.
						SoftApplication.softApplication.finishActivitys();
						TurnToActivityUtils.turnToNormalActivity(PayActivity.this, PaySuccessActivity.class,
								postOrderInfo);
					} else if (result.code == 2) {
						showDelTipDialog();
					} else {
						showToast(result.msg);
					}
				} else {
					LogUtil.log(getResources().getString(R.string.network_request_error));
				}
			}
		});

	}

	/**
	 * Checks the network before login, so an offline user sees the network toast instead of the
	 * login screen.
	 */
	private void boolIsSetPsw() {
		/**
		 * 判断账户是否设置支付密码
		 */
		if (!NetUtil.isNetDeviceAvailable(softApplication)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		if (!softApplication.isLogin()) {
			TurnToActivityUtils.turnToNormalActivity(this, LoginActivity.class, null);
			return;
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", softApplication.getUserInfo().uid);
		Request request = RequestMaker.getInstance().getRequest(map,
				new SubBaseParser(), ServerInterfaceDefinition.OPT_BALANCE);
		// The balance endpoint's reply is read as raw JSON, because the pwd field sits inside
		// resultData.
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {
			@Override
			public void onComplete(SubBaseResponse result, String resultString) {
				if (null != result) {
					if (result.code == 0) {
						LogUtil.log("**" + resultString);
						JSONObject object = JSONObject
								.parseObject(resultString).getJSONObject(
										"resultData");
						// A nonzero code or a missing resultData ends the flow silently with no
						// feedback.
						if (null != object) {
							password = object.getString("pwd");
							// An empty pwd means no payment password is set yet, so the captcha
							// screen is opened instead of the popup.
							if (StringUtil.isNullOrEmpty(password)) {
								TurnToActivityUtils.turnToNormalActivity(
										PayActivity.this,
										GettCaptchaActivity.class, null);
							} else {
								verPayPassword();
							}
						}
					}
				} else {
					LogUtil.log(getResources().getString(R.string.network_request_error));
				}
			}
		});
	}

	/**
	 * Shares OPT_BALANCE with boolIsSetPsw but reads resultData.money and shows it in tv_wallet.
	 */
	private void getMoney() {
		if (!NetUtil.isNetDeviceAvailable(softApplication)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", softApplication.getUserInfo().uid);
		Request request = RequestMaker.getInstance().getRequest(map, new SubBaseParser(),
				ServerInterfaceDefinition.OPT_BALANCE);
		showProgressDialog();
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {
			@Override
			public void onComplete(SubBaseResponse result, String resultString) {
				dismissProgressDialog();
				if (null != result) {
					if (result.code == 0) {
						LogUtil.log("**" + resultString);
						JSONObject jsonObject = JSONObject.parseObject(resultString);
						JSONObject object = jsonObject.getJSONObject("resultData");
						jsonObject.getJSONObject("profit");

						if (null != object) {
							money = object.getString("money");
							tv_wallet.setText("￥" + money);
						}
					}
				} else {
					LogUtil.log(getResources().getString(R.string.network_request_error));
				}
			}
		});

	}

	/**
	 * Kept in a field so the shared click listener can dismiss the dialog it belongs to.
	 */
	private Dialog delDialog;

	public void showDelTipDialog() {
		String content = "您的余额不足以支付预约费！";
		delDialog = DialogUtil.createTipDialog(this, content, "现在去充值？", "确定", myDialogClickListener);
	}

	View.OnClickListener myDialogClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The button with id cancle is the one that opens recharge; sure only closes the
			// dialog.
			case R.id.cancle:
				TurnToActivityUtils.turnToNormalActivity(PayActivity.this, RechargeActivity.class, null);
				delDialog.dismiss();
				break;
			case R.id.sure:
				delDialog.dismiss();
				break;
			}
		}
	};

	@Override
	public void onResume() {

		super.onResume();
		// Runs on every resume, including the first show, so the balance is refreshed after
		// returning from recharge.
		getMoney();
	}
}

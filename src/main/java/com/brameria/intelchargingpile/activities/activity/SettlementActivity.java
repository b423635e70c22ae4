/*
 * Shows the settlement screen for a parking order. It fills its fields from an OrderInfo passed in
 * the intent and asks the server for the current fee, repeating that request every five minutes
 * through a background thread that posts to mHandler. needfee is the shared state: caculateFee
 * sets it and the pay button reads it. A positive or zero value pays from the wallet once a
 * payment password is found and verified (boolIsSetPsw, then verPayPassword, verifyPayPassword and
 * postWalletPayInfo); a negative value requests a refund to the wallet. On success both paths
 * close the tracked activities and open VoucherActivity.
 */
package com.brameria.intelchargingpile.activities.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brameria.intelchargingpile.R;
import com.brameria.intelchargingpile.activities.application.SoftApplication;
import com.brameria.intelchargingpile.activities.bean.OrderInfo;
import com.brameria.intelchargingpile.activities.login.activity.LoginActivity;
import com.brameria.intelchargingpile.framework.activity.BaseActivity;
import com.brameria.intelchargingpile.framework.bean.SubBaseResponse;
import com.brameria.intelchargingpile.framework.network.HttpRequestAsyncTask;
import com.brameria.intelchargingpile.framework.network.Request;
import com.brameria.intelchargingpile.framework.network.RequestMaker;
import com.brameria.intelchargingpile.framework.network.ServerInterfaceDefinition;
import com.brameria.intelchargingpile.framework.parser.SubBaseParser;
import com.brameria.intelchargingpile.util.CrcUtil;
import com.brameria.intelchargingpile.util.DateUtil;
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

/***
 * 结算界面
 * 
 */
@SuppressLint("NewApi")
public class SettlementActivity extends BaseActivity {
	/**
	 * Looked up by hand in initTitle rather than injected, so they are null until initView runs.
	 */
	private RelativeLayout title, title_left;
	@ViewInject(R.id.tv_id)
	private TextView tv_id;
	@ViewInject(R.id.tv_card)
	private TextView tv_card;
	@ViewInject(R.id.tv_bcid)
	private TextView tv_bcid;
	@ViewInject(R.id.tv_parkid)
	private TextView tv_parkid;
	@ViewInject(R.id.tv_maxtime)
	private TextView tv_maxtime;
	/** 开始时间*/
	@ViewInject(R.id.tv_starttime)
	private TextView tv_starttime;
	/** 结束时间*/
	@ViewInject(R.id.tv_endtime)
	private TextView tv_endtime;
	/** 停车时长  */
	@ViewInject(R.id.tv_usetime)
	private TextView tv_usetime;
	@ViewInject(R.id.tv_apptoitfee)
	private TextView tv_apptoitfee;
	/** 实时费用 */
	@ViewInject(R.id.tv_fee)
	private TextView tv_fee;

	/**需要补交的费用*/
	@ViewInject(R.id.tv_needfee)
	private TextView tv_needfee;
	/** 需要退还的费用 */
	@ViewInject(R.id.tv_backfee)
	private TextView tv_backfee;
	/**支付*/
	@ViewInject(R.id.bt_pay)
	private Button bt_pay;

	private RadioGroup radioGroup;
	private Dialog delDialog;
	private PopupWindow popupWindow;

	/**
	 * Holds the pwd value from the balance response; it is only tested for emptiness to choose
	 * between the password popup and the password-setup screen.
	 */
	private String password;
	private String id;
	private String continueTime;
	/**
	 * Selects the payment branch in onClickEvent; it starts at 1 (wallet), and the radio listener
	 * sets it to 1 only for the wallet button.
	 */
	private int PAY_FLAG = 1;
	/**
	 * Current fee minus prepaid appointment money, e.g. 12.5 - 10 = 2.5 to pay, or 8 - 10 = -2 to
	 * refund 2. It stays 0 until the first successful fee response, and 0 counts as the pay path.
	 */
	float needfee;
	/**
	 * Raw string from the fee response; despite its name it is the current fee shown in tv_fee.
	 */
	String returnMoney;
	/**
	 * Overwritten in dealLogicBeforeInitView by the intent extra, so this default instance is
	 * never displayed.
	 */
	private OrderInfo orderInfo=new OrderInfo();

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_feeinstr);
		// Registering here lets finishActivitys close this screen after a successful payment or
		// refund.
		SoftApplication.unDestroyActivityList.add(SettlementActivity.this);
		// Must follow setContentView so the ViewInject fields resolve against the inflated layout.
		ViewUtils.inject(this);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// The "bean" extra is required; without it orderInfo is null and the log call below
		// throws.
		orderInfo=(OrderInfo) getIntent().getSerializableExtra("bean");
		LogUtil.log("传过来的-----"+orderInfo.toString());
		/** 加载 xml 布局时，判断所有控件的数据是否为空，若为空，则显示为空 ；*/
		tv_id.setText(StringUtil.isNotNull(orderInfo.id)?orderInfo.id:"");
		tv_card.setText(StringUtil.isNotNull(orderInfo.parking_vehicle)?orderInfo.parking_vehicle:"");
		tv_bcid.setText(StringUtil.isNotNull(orderInfo.name)?orderInfo.name:"");
		tv_parkid.setText(StringUtil.isNotNull(orderInfo.serialNo)?orderInfo.serialNo:"");
		tv_maxtime.setText(StringUtil.isNotNull(orderInfo.end_Date)?orderInfo.end_Date:"");
		tv_starttime.setText(StringUtil.isNotNull(orderInfo.beginDate)?orderInfo.beginDate:"");
		tv_endtime.setText(StringUtil.isNotNull(orderInfo.endDate)?orderInfo.endDate:"");
		
		/** 计算 所用的时间 ，即停车时长 ；*/
		long newtime =DateUtil.getMillisecondsFromString(orderInfo.endDate)-DateUtil.getMillisecondsFromString(orderInfo.beginDate);
		// newtime is end minus begin in milliseconds, so the parking duration is only correct when
		// both date strings parse.
		String st_newtime = DateUtil.fomatTime(newtime);
		tv_usetime.setText(st_newtime);
		tv_apptoitfee.setText(StringUtil.isNotNull(orderInfo.appoint_money)?"￥"+orderInfo.appoint_money:"");
		
		/** 发送 实时计费请求；*/
		caculateFee();
		/** 开启计费线程  每五分钟计费一次 ；*/
		(billing = new Thread(new Runnable() {
			@Override
			public void run() {
				// Loops until onDestroy clears flag. Each pass sleeps 300000 ms (5*60*1000) and
				// then posts msgKey1, so the fee request and view updates run on the handler's
				// thread rather than here.
				while(flag){
					try {
						Thread.sleep(5*60*1000);
						Message msg =new Message();
						msg.what=msgKey1;
						mHandler.sendMessage(msg);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		})).start();
	}

	@Override
	@SuppressLint("NewApi")
	public void initView() {
		initTitle();
		initViewAndOnclick();
	}

	@Override
	public void dealLogicAfterInitView() {}
	
	@Override
	@OnClick({R.id.whypay})
	public void onClickEvent(View v){
		switch (v.getId()) {
		case R.id.bt_pay:
			/** 支付 ： */
			if (PAY_FLAG == 1) {
				turnToWalletPay();
			} else if (PAY_FLAG == 2) {
			} else if (PAY_FLAG == 3) {
				/** 微信支付 */
				showToast("微信支付");
			} else if (PAY_FLAG == 4) {
			} else {
				showToast("支付异常");
			}
			break;
		case R.id.whypay:
			/** 跳到收费准则界面 ：*/
			TurnToActivityUtils.turnToNormalActivity(SettlementActivity.this, ChargeDescActivity.class, "PAY");
			break;
		case R.id.title_left:
			finish();
			break;
		default:
			break;
		}
	}

	/***
	 * 控件的初始化和点击事件
	 */
	public void initViewAndOnclick() {
		findViewById(R.id.title_left).setOnClickListener(this);
		findViewById(R.id.bt_pay).setOnClickListener(this);
		radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.wallet:
					PAY_FLAG = 1;
					break;
				default:
					break;
				}
			}
		});
	}

	/***
	 * 标题的初始化
	 */
	public void initTitle() {
		title = (RelativeLayout) findViewById(R.id.head);
		title_left = (RelativeLayout) findViewById(R.id.title_left);
		((TextView) findViewById(R.id.tv_title)).setText("支付");
		title_left.setVisibility(View.VISIBLE);
	}

	/***
	 * 用到余额支付
	 */
	public void turnToWalletPay() {
		// The sign of needfee picks the path: zero or more needs password verification before
		// paying, while a negative value goes straight to the refund request.
		if (needfee >= 0) {
			boolIsSetPsw();
		} else {
			returnWalletPay();
		}
	}

	private GridPasswordView gridPasswordView;

	/***
	 * 输入支付密码
	 */
	private void verPayPassword() {
		// The popup is 5/6 of the screen width and dims the window to alpha 0.5; the dismiss
		// listener restores alpha 1, whether the popup is closed by the close icon or by an
		// outside touch.
		View view = View.inflate(softApplication, R.layout.popuwindow_paypsw,
				null);
		popupWindow = new PopupWindow(view,
				DensityUtil.getWidth(softApplication) * 5 / 6,
				WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.poparea_anim_style);
		// 自动弹出软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER,
				0, 0);
		// Verification starts only when the grid is full (onMaxLength); partial input in onChanged
		// is ignored.
		gridPasswordView = (GridPasswordView) view.findViewById(R.id.gpv);
		gridPasswordView
				.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {

					@Override
					public void onChanged(String psw) {
					}

					@Override
					public void onMaxLength(String psw) {
						verifyPayPassword(psw);
					}
				});
		view.findViewById(R.id.iv_close).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});
	}

	/**
	 * Sends uid and the MD5 of the entered digits. Code 0 proceeds to postWalletPayInfo; any other
	 * code clears the grid for another try. A null result does nothing and leaves the popup open.
	 */
	private void verifyPayPassword(String pwd) {
		if (!NetUtil.isNetDeviceAvailable(softApplication)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("uid", softApplication.getUserInfo().uid);

		try {
			// If hashing throws, the request is still sent without a pwd entry.
			hashMap.put("pwd", CrcUtil.MD5(pwd));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Request request = RequestMaker.getInstance().getRequest(hashMap,
				new SubBaseParser(),
				ServerInterfaceDefinition.OPT_VERPAYPSW);

		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {

			@Override
			public void onComplete(SubBaseResponse result,String resultString) {
				LogUtil.log(String.valueOf(result));
				if (result != null) {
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
	 * 提交余额支付
	 */
	public void postWalletPayInfo() {
		if (!NetUtil.isNetDeviceAvailable(SoftApplication.softApplication)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("userId", softApplication.getUserInfo().uid);
		hashMap.put("orderId", StringUtil.isNotNull(orderInfo.id)?orderInfo.id:"");
		// Sent as a string, with negatives clamped to "0.0"; e.g. needfee 2.5 gives "2.5".
		hashMap.put("payMoney", needfee <= 0 ? 0f + "" : needfee + "");
		hashMap.put("type", 1);

		Request request = RequestMaker.getInstance().getRequest(hashMap,
				new SubBaseParser(),
				ServerInterfaceDefinition.OPT_WALLETPAY);
		showProgressDialog();
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {

			@Override
			public void onComplete(SubBaseResponse result,String resultString) {
				dismissProgressDialog();
				if (result != null) {
					if (result.code == 0) {
						// Code 0 closes the tracked activities and opens the voucher screen. Code
						// 2 shows the insufficient-balance dialog, and any other code shows the
						// server message.
						SoftApplication.softApplication.finishActivitys();
						TurnToActivityUtils.turnToNormalActivity(
								SettlementActivity.this,
								VoucherActivity.class, null);
					} else if (result.code == 2) {
						showDelTipDialog();
					} else {
						showToast(result.msg);
					}
				} else {
					LogUtil.log(getResources().getString(
							R.string.network_request_error));
				}
			}
		});
	}

	/***
	 * 返现到钱包
	 */
	public void returnWalletPay() {
		if (!NetUtil.isNetDeviceAvailable(SoftApplication.softApplication)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		// uid is parsed to an Integer only for this request; a non-numeric uid throws
		// NumberFormatException before anything is sent.
		hashMap.put("uid", Integer.valueOf(softApplication.getUserInfo().uid));
		hashMap.put("orderId",StringUtil.isNotNull(orderInfo.id)?orderInfo.id:"");
		// The refund amount is the negated needfee, e.g. -2.0 gives "2.0"; a value of zero or more
		// sends "0.0".
		hashMap.put("returnMoney", needfee < 0 ? -needfee + "" : 0f + "");
		Request request = RequestMaker.getInstance().getRequest(hashMap,
				new SubBaseParser(),
				ServerInterfaceDefinition.OPT_RETURNWALLET);
		showProgressDialog();
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {

			@Override
			public void onComplete(SubBaseResponse result,String resultString) {
				dismissProgressDialog();
				if (result != null) {
					if (result.code == 0) {
						TurnToActivityUtils.turnToNormalActivity(
								SettlementActivity.this,
								VoucherActivity.class, null);
						SoftApplication.softApplication
								.finishActivitys();
					} else {
						showToast(result.msg);
					}
				} else {
					LogUtil.log(getResources().getString(
							R.string.network_request_error));
				}
			}
		});
	}


	/***
	 * 计算费用；
	 */
	public void caculateFee() {
		// Runs once at start and then on each five-minute tick. With no network it shows a toast
		// and keeps the previous needfee and texts.
		if (!NetUtil.isNetDeviceAvailable(SoftApplication.softApplication)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("id", orderInfo.id);
		Request request = RequestMaker.getInstance().getRequest(hashMap,
				new SubBaseParser(),
				ServerInterfaceDefinition.OPT_CACULATEFEE);
		// The progress dialog also appears on every periodic refresh, not only on the first load.
		showProgressDialog();
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {

			@Override
			public void onComplete(SubBaseResponse result,String resultString) {
				dismissProgressDialog();
				if (result != null) {
					if (result.code == 0) {
						// returnMoney is read from the top level of the raw response string, not
						// from the parsed result object.
						JSONObject object=JSON.parseObject(resultString);
						returnMoney=object.getString("returnMoney");
						tv_fee.setText(StringUtil.isNotNull(returnMoney)?"￥"+returnMoney:"");
						// Float.parseFloat throws if returnMoney or appoint_money is null or not
						// numeric.
						needfee=Float.parseFloat(returnMoney)-Float.parseFloat(orderInfo.appoint_money);
						if (needfee >= 0) {
							tv_needfee.setText("￥" + needfee);
							tv_backfee.setText("￥0");
							bt_pay.setText("确认支付");
						} else {
							// The refund is shown as a positive amount by negating needfee, and
							// the button text switches to the refund label.
							tv_backfee.setText("￥" + -needfee);
							tv_needfee.setText("￥0");
							bt_pay.setText("退款到钱包");
						}
					} else {
						showToast(result.msg);
					}
				} else {
					LogUtil.log(getResources().getString(R.string.network_request_error));
				}
			}
		});
	}

	/***
	 * 判断是否设置过支付密码
	 */
	private void boolIsSetPsw() {
		// When not logged in, opens LoginActivity instead. Otherwise the balance response's
		// resultData.pwd decides: non-empty opens the password popup, empty opens
		// GettCaptchaActivity, and a non-zero code or missing resultData does nothing.
		if (!NetUtil.isNetDeviceAvailable(softApplication)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		if (!softApplication.isLogin()) {
			TurnToActivityUtils.turnToNormalActivity(SettlementActivity.this,
					LoginActivity.class, null);
		} else {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("uid", softApplication.getUserInfo().uid);

			Request request = RequestMaker.getInstance().getRequest(hashMap,
					new SubBaseParser(), ServerInterfaceDefinition.OPT_BALANCE);

			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {

				@Override
				public void onComplete(SubBaseResponse result,String resultString) {
					if (result != null) {
						if (result.code == 0) {
							LogUtil.log("**" + resultString);
							JSONObject jobj = JSONObject
									.parseObject(resultString);
							JSONObject resultData = jobj
									.getJSONObject("resultData");
							if (resultData != null) {
								password = resultData.getString("pwd");
								if (!StringUtil.isNullOrEmpty(password)) {
									verPayPassword();
								} else {
									/** 跳转到设置密码 */
									TurnToActivityUtils.turnToNormalActivity(
											SettlementActivity.this,
											GettCaptchaActivity.class, null);
								}
							}
						}
					} else {
						LogUtil.log(getResources().getString(
								R.string.network_request_error));
					}
				}
			});
		}
	}

	/**
	 * Shared between the billing thread and the UI thread; flag is volatile so the thread sees
	 * onDestroy clearing it.
	 */
	private static final int msgKey1=1;
	private volatile boolean flag=true;
	private Thread billing;
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case msgKey1:
				/** 五分钟调用一次 计费 接口  */
				caculateFee();
				break;
			}
		}
	};
	
	/***
	 * 余额不足时弹出充值提示对话框
	 */
	public void showDelTipDialog() {
		// Shown when the wallet payment returns code 2.
		String tip = "您的余额不足以支付预约费！";
		String btnOkText = "现在去充值？";
		delDialog = DialogUtil.createTipDialog(this, tip, btnOkText, "确定",
				myDialogClickListener);
	}

	View.OnClickListener myDialogClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The cancle button opens RechargeActivity and closes the dialog; sure only closes it.
			switch (v.getId()) {
			case R.id.cancle:
				// 跳转到充值界面
				TurnToActivityUtils.turnToNormalActivity(SettlementActivity.this,
						RechargeActivity.class, null);
				delDialog.dismiss();
				break;
			case R.id.sure:
				delDialog.dismiss();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// flag is cleared before the interrupt so the woken thread exits, and removeMessages drops
		// a queued tick so caculateFee does not run after destruction.
		flag=false;
		billing.interrupt();
		mHandler.removeMessages(msgKey1);
	}

}

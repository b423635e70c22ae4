/*
 * Shows the user's open parking order and drives its ground lock. On resume, when logged in, it
 * loads the order from the server, binds the Bluetooth service and starts a one-second ticker
 * thread. The ticker posts to a main-thread handler that redraws elapsed time, remaining time and
 * the circular progress, and asks for the fee again every 900 ticks. Lock status reports from the
 * service set NUP, which the settle flow checks 5 s after sending the raise command before it ends
 * the order and opens the settlement screen. A sliding menu, a navigation sheet for two map apps
 * and an AMap location fix used as the navigation start point complete the screen.
 */
package com.brameria.intelchargingpile.activities.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMapException;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.NaviPara;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.utils.OpenClientUtil;
import com.brameria.intelchargingpile.R;
import com.brameria.intelchargingpile.activities.application.SoftApplication;
import com.brameria.intelchargingpile.activities.bean.OrderInfo;
import com.brameria.intelchargingpile.activities.bean.PostOrderInfo;
import com.brameria.intelchargingpile.activities.login.activity.LoginActivity;
import com.brameria.intelchargingpile.activities.parser.EndOrderInfoParser;
import com.brameria.intelchargingpile.activities.parser.OrderInfoParser;
import com.brameria.intelchargingpile.activities.response.OrderInfoResponse;
import com.brameria.intelchargingpile.bluetooth.BlueToothService;
import com.brameria.intelchargingpile.framework.bean.SubBaseResponse;
import com.brameria.intelchargingpile.framework.network.HttpRequestAsyncTask.OnCompleteListener;
import com.brameria.intelchargingpile.framework.network.Request;
import com.brameria.intelchargingpile.framework.network.RequestMaker;
import com.brameria.intelchargingpile.framework.network.ServerInterfaceDefinition;
import com.brameria.intelchargingpile.framework.parser.SubBaseParser;
import com.brameria.intelchargingpile.framework.spfs.SharedPrefHelper;
import com.brameria.intelchargingpile.setting.activity.SettingActivity;
import com.brameria.intelchargingpile.util.CommonUtil;
import com.brameria.intelchargingpile.util.DialogUtil;
import com.brameria.intelchargingpile.util.LogUtil;
import com.brameria.intelchargingpile.util.NetUtil;
import com.brameria.intelchargingpile.util.StringUtil;
import com.brameria.intelchargingpile.util.TurnToActivityUtils;
import com.brameria.intelchargingpile.widget.CircleProgressBar1;
import com.brameria.intelchargingpile.widget.CustomDialog;
import com.brameria.intelchargingpile.widget.networkimageview.NetWorkImageView;
import com.brameria.intelchargingpile.widget.slidingmenu.SlidingFragmentActivity;
import com.brameria.intelchargingpile.widget.slidingmenu.SlidingMenu;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Implements Runnable for the 12-s location timeout that init posts on handler, and
 * AMapLocationListener to receive location fixes.
 */
public class PaySuccessActivity extends SlidingFragmentActivity implements OnClickListener, AMapLocationListener,
		Runnable {
	/**
	 * These three buttons are injected by ViewUtils.inject and hidden in onCreate; their click
	 * cases in onClick run only if something makes them visible again.
	 */
	@ViewInject(R.id.bt_con)
	private Button bt_con;
	@ViewInject(R.id.bt_admin)
	private Button bt_admin;
	@ViewInject(R.id.bt_user)
	private Button bt_user;
	/**
	 * Starts as an empty OrderInfo, so navigation, fee and lock code read default fields until
	 * GetOrderDetail replaces it with the first order in the response; endOrderDetail replaces it
	 * again before opening the settlement screen.
	 */
	private OrderInfo orderInfo = new OrderInfo();
	private PostOrderInfo postOrderInfo;
	private ImageView circlePointImg;
	private CircleProgressBar1 mBar;
	/**
	 * Created again on every successful order load and used only to parse the two order dates.
	 */
	SimpleDateFormat df;
	private Handler handler = new Handler();
	/**
	 * Raw order date strings in "yyyy-MM-dd HH:mm:ss"; datebeginDate and datemaxDate hold their
	 * parsed values.
	 */
	String end_Date,beginDate;
	@ViewInject(R.id.tv_bcid)
	private TextView tv_bcid;
	@ViewInject(R.id.tv_usedTime)
	private TextView tv_usedTime;
	@ViewInject(R.id.tv_utilTime)
	private TextView tv_utilTime;
	@ViewInject(R.id.tv_usedFee)
	private TextView tv_usedFee;
	@ViewInject(R.id.tv_name)
	private TextView tv_username;
	@ViewInject(R.id.tv_phone)
	private TextView tv_phone;
	@ViewInject(R.id.iv_head)
	private NetWorkImageView iv_head;
	@ViewInject(R.id.rb_open)
	private RadioButton rb_open;
	@ViewInject(R.id.rb_close)
	private RadioButton rb_close;
	/**
	 * Read by the ticker thread, hence volatile; onPause and onDestroy clear it to end the loop,
	 * and onResume sets it before loading the order so the next ticker can run.
	 */
	private volatile boolean flag = true;
	/**
	 * The one thread allowed to keep looping; assigning a new thread here makes any older ticker
	 * leave its loop after its current sleep.
	 */
	private volatile Thread ticker;
	/**
	 * Whole percent of the order time used; lastpro keeps the last drawn value so the bar is
	 * redrawn only when the percent changes.
	 */
	int newpro;
	int lastpro;
	/**
	 * Built by showPop; its two buttons send clicks to this activity's onClick, where
	 * dialog_cancel and dialog_ok dismiss it.
	 */
	private CustomDialog customDialog;
	private CustomDialog forceSettleDialog;
	/**
	 * The what value of every ticker message; mHandler acts only on this value.
	 */
	private static final int msgKey1 = 1;
	Calendar c;
	private LocationManagerProxy locationManager;
	private AMapLocation aMapLocation;
	/**
	 * Last AMap fix, 0 until one arrives; startBaiduNavi uses it as the start point.
	 */
	private double slat, slng;
	CharSequence sysTimeStr;
	/**
	 * Fee text taken from the raw caculateFee response and shown with the yuan suffix.
	 */
	String returnMoney;
	private Dialog delDialog;
	private PopupWindow popWindow_nav;
	Date datebeginDate, datemaxDate;
	// 是否已连接
	private boolean isConnected = false;
	/**
	 * True only while doConnect is running; while it is set, doControlClose and doControlOpen take
	 * the reconnect branch.
	 */
	private boolean isConnecting = false;
	/**
	 * The order's manger_code, or "" when absent; passed with every raise or lower command.
	 */
	public String mAdmin;
	float needfee;
	private String mPwd = null;
	/**
	 * Set before a command or password write; showChecked returns early while it is false and
	 * clears it after reporting a result.
	 */
	protected boolean isDoingControl = false;
	/**
	 * Set on the first successful connect and not cleared in the code shown, so later bt_con taps
	 * only show a toast.
	 */
	protected boolean isConnectSuccess = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paysuccess);
		setBehindContentView(R.layout.activity_main_behind);
		ViewUtils.inject(this);

		bt_admin.setVisibility(View.GONE);
		bt_user.setVisibility(View.GONE);
		bt_con.setVisibility(View.GONE);
		// Asks the application to finish the activities it tracks before this one is added to
		// unDestroyActivityList.
		SoftApplication.softApplication.finishActivitys();
		SoftApplication.unDestroyActivityList.add(this);
		setSlidiingMenu();
		// initView calls init, which starts locating, so on the first resume locationManager is
		// already set and no second request is made.
		initView();

	}

	/**
	 * Sets the slidingMenu field that the title_left case opens; it runs in onCreate, before any
	 * click can reach onClick.
	 */
	public void setSlidiingMenu() {
		slidingMenu = getSlidingMenu();
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setFadeDegree(0.35f);
	}

	/**
	 * Runs on every onResume so a login or logout elsewhere shows here; an empty nickname or
	 * mobile shows as "", and the avatar URL is the server address followed by the user's image
	 * path.
	 */
	public void initSlidMenu() {
		if (SoftApplication.softApplication.isLogin()) {
			tv_username
					.setText((StringUtil.isNotNull(SoftApplication.softApplication.getUserInfo().nickname)) ? SoftApplication.softApplication
							.getUserInfo().nickname : "");
			tv_phone.setText((StringUtil.isNotNull(SoftApplication.softApplication.getUserInfo().mobile)) ? SoftApplication.softApplication
					.getUserInfo().mobile : "");
			if (SoftApplication.softApplication.getUserInfo().img != null
					&& !SoftApplication.softApplication.getUserInfo().img.equals("")) {
				String url = SoftApplication.softApplication.getAppInfo().serverAddress
						+ SoftApplication.softApplication.getUserInfo().img;
				iv_head.loadBitmap(url, R.drawable.default_header_icon);
			} else {
				iv_head.setImageResource(R.drawable.default_header_icon);
			}

		} else {
			iv_head.setImageResource(R.drawable.login);
			tv_username.setText("未登录");
			tv_phone.setText("");
		}
	}

	/**
	 * The title comes first, then locating, then the progress views that mHandler later draws
	 * into; a long press on the settle button opens the force-settle dialog instead of the normal
	 * one.
	 */
	public void initView() {
		initTitle();
		init();
		circlePointImg = (ImageView) findViewById(R.id.circle_point_img);
		mBar = (CircleProgressBar1) findViewById(R.id.myProgress);
		// 长按强制结算
		findViewById(R.id.bt_settlement).setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				showForceSettlePop();
				return true;
			}
		});
	}
	/**
	 * One handler for the injected views and for the settle dialog's buttons, which showPop wires
	 * here. For menu entries, a user who is not logged in is sent to LoginActivity for some cases
	 * and only gets a toast for myinfo, myshare and myset.
	 */
	@OnClick({ R.id.myorder, R.id.myinfo,
		R.id.mysave, R.id.myset, R.id.myshare, R.id.ll_userhead, R.id.myappoint, R.id.mywallet, R.id.mycar,
		R.id.title_left, R.id.iv_map, R.id.iv_nav, R.id.takeup, R.id.rb_open, R.id.rb_close, R.id.bt_admin,
		R.id.bt_user, R.id.bt_con, R.id.bt_settlement })
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_userhead:
			if (SoftApplication.softApplication.isLogin()) {
				TurnToActivityUtils.turnToNormalActivity(this, UserInfoActivity.class, null);
			} else {
				TurnToActivityUtils.turnToNormalActivity(this, LoginActivity.class, null);
			}
			break;
		case R.id.myorder:
			if (SoftApplication.softApplication.isLogin()) {
			TurnToActivityUtils.turnToNormalActivity(this, MyOrderActivity.class, null);
			} else {
				TurnToActivityUtils.turnToNormalActivity(this, LoginActivity.class, null);
			}
			break;
		case R.id.mywallet:
			if (SoftApplication.softApplication.isLogin()) {
			TurnToActivityUtils.turnToNormalActivity(this, MyWalletActivity.class, null);
			} else {
				TurnToActivityUtils.turnToNormalActivity(this, LoginActivity.class, null);
			}
			break;
		case R.id.myappoint:
			if (SoftApplication.softApplication.isLogin()) {
			TurnToActivityUtils.turnToNormalActivity(this, VoucherActivity.class, null);
			} else {
				TurnToActivityUtils.turnToNormalActivity(this, LoginActivity.class, null);
			}
			break;
		case R.id.mycar:
			if (SoftApplication.softApplication.isLogin()) {
			TurnToActivityUtils.turnToNormalActivity(this, SharedParkActivity.class, null);
			} else {
				TurnToActivityUtils.turnToNormalActivity(this, LoginActivity.class, null);
			}
			break;
		case R.id.mysave:
			if (SoftApplication.softApplication.isLogin()) {
			TurnToActivityUtils.turnToNormalActivity(this, MyCollectionActivity.class, null);
			} else {
				TurnToActivityUtils.turnToNormalActivity(this, LoginActivity.class, null);
			}
			break;
		case R.id.myinfo:
			if (SoftApplication.softApplication.isLogin()) {
			TurnToActivityUtils.turnToNormalActivity(this, MyMessageActivity.class, null);
			} else {
				Toast.makeText(this, "请先登录！", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.myshare:
			if (SoftApplication.softApplication.isLogin()) {
				TurnToActivityUtils.turnToNormalActivity(this, RecruitActivity.class, null);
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
			slidingMenu.showMenu();
			break;
		case R.id.iv_map:
			TurnToActivityUtils.turnToNormalActivity(this, MarkerActivity.class, orderInfo);
			break;
		case R.id.iv_nav:
			navPopWindow();
			break;
		case R.id.takeup:
			TurnToActivityUtils.turnToNormalActivity(this, ChargeDescActivity.class, "CHAOSHI");
			break;
		case R.id.rb_open:
			doControlClose();
			break;
		case R.id.rb_close:
			doControlOpen();
			break;
		case R.id.bt_admin:
			showAdmin();
			break;
		case R.id.bt_user:
			showUser();
			break;
		case R.id.bt_con:
			// Starts discovery and re-registers the callback; findNewDevice then connects only to
			// a device whose name equals the order's simCard.
			if (!isConnectSuccess) {
				showProgressDialog("正在搜寻");
				mBlueService.discoveryDevices(true);
				mBlueService.setCallBack(serviceCallBack);
			} else {
				showToast("地锁已经连接成功！");
			}
			break;
		case R.id.bt_settlement:
			showPop();
			break;
		case R.id.dialog_cancel:
			customDialog.dismiss();
			break;
		case R.id.dialog_ok:
			doControlClose();
			// Settling needs the lock to be up. This sends the close command, then waits 5 s for a
			// status report with state 5 (NUP == 5) before ending the order. Otherwise the progress
			// dialog closes, a toast is shown and the order stays open.
			LogUtil.log("----" + NUP);
			customDialog.dismiss();
			showProgressDialog("正在请求...");
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if (NUP == 5) {
						endOrderDetail();
					} else {
						dismissProgressDialog();
						showToast("升锁没有成功！");
					}
				}
			}, 5000);
			break;
		default:
			break;
		}
	}

	public void initTitle() {
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.head);
		RelativeLayout title_left = (RelativeLayout) findViewById(R.id.title_left);
		TextView topTitle = (TextView) findViewById(R.id.tv_title);
		topTitle.setText("停车订单");
		title_left.setVisibility(View.VISIBLE);
	}

	/**
	 * Asks for the user's orders with status 1 and uses the first one. Because onResume calls this
	 * each time, every successful load binds the service again and starts a fresh ticker, which
	 * takes over from the previous one.
	 */
	public void GetOrderDetail() {
		if (!NetUtil.isNetDeviceAvailable(SoftApplication.softApplication)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("uid", SoftApplication.softApplication.getUserInfo().uid);
		hashMap.put("status", 1);
		Request request = RequestMaker.getInstance().getRequest(hashMap, new OrderInfoParser(),
				ServerInterfaceDefinition.OPT_MY_ORDER);
		showProgressDialog();
		getNetWorkDate(request, new OnCompleteListener<OrderInfoResponse>() {

			@Override
			public void onComplete(OrderInfoResponse result, String resultString) {
				dismissProgressDialog();
				if (result != null) {
					if (result.code == 0) {
						orderInfo = result.orderInfos.get(0);
						// The card label is the order name followed by its serial number.
						tv_bcid.setText((StringUtil.isNotNull(orderInfo.name + orderInfo.serialNo)) ? orderInfo.name
								+ orderInfo.serialNo : "");
						beginDate=orderInfo.beginDate;
						end_Date=orderInfo.end_Date;
						mAdmin = StringUtil.isNotNull(orderInfo.manger_code) ? orderInfo.manger_code : "";
						// Binding completes asynchronously; mBlueService stays null until
						// onServiceConnected, and until then the lock controls send nothing.
						bindBluetoothService();
						df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						try {
							datebeginDate = df.parse(beginDate);
							datemaxDate = df.parse(end_Date);
						} catch (ParseException e1) {

							e1.printStackTrace();

						}
						// The fee request and the ticker start only after the dates have been
						// parsed. A ParseException is only logged, and the dates keep their old
						// values. The ticker starts only once both dates are set.
						caculateFee();
						if (datebeginDate != null && datemaxDate != null) {
							(ticker = new Thread(runnable)).start();
						}

					} else {
						showToast(result.msg);
					}
				}
			}
		});
	}

	/**
	 * Sends the order id, or "" when missing. On code 0 it opens SettlementActivity with the
	 * returned order; it closes the progress dialog that the normal settle flow showed before
	 * waiting on the lock.
	 */
	public void endOrderDetail() {
		if (!NetUtil.isNetDeviceAvailable(SoftApplication.softApplication)) {
			showToast(R.string.network_is_not_available);
			return;
		}

		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("orderId", StringUtil.isNotNull(orderInfo.id) ? orderInfo.id : "");
		Request request = RequestMaker.getInstance().getRequest(hashMap, new EndOrderInfoParser(),
				ServerInterfaceDefinition.OPT_END_ORDER);
		getNetWorkDate(request, new OnCompleteListener<OrderInfoResponse>() {

			@Override
			public void onComplete(OrderInfoResponse result, String resultString) {
				dismissProgressDialog();
				if (result != null) {
					if (result.code == 0) {
						orderInfo = result.orderInfos.get(0);
						TurnToActivityUtils.turnToNormalActivity(PaySuccessActivity.this, SettlementActivity.class,
								orderInfo);
					} else {
						showToast(result.msg);
					}
				}
			}
		});
	}

	// 生成价格
	public void caculateFee() {
		if (!NetUtil.isNetDeviceAvailable(SoftApplication.softApplication)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("id", orderInfo.id);
		Request request = RequestMaker.getInstance().getRequest(hashMap, new SubBaseParser(),
				ServerInterfaceDefinition.OPT_CACULATEFEE);
		getNetWorkDate(request, new OnCompleteListener<SubBaseResponse>() {

			@Override
			public void onComplete(SubBaseResponse result, String resultString) {
				if (result != null) {
					if (result.code == 0) {
						JSONObject object = JSON.parseObject(resultString);
						returnMoney = object.getString("returnMoney");
						tv_usedFee.setText(StringUtil.isNotNull(returnMoney) ? returnMoney + "元" : "");
					} else {
						showToast(result.msg);
					}
				} else {
					LogUtil.log(getResources().getString(R.string.network_request_error));
				}
			}
		});
	}

	// runthread
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Runs on a plain thread and only posts to mHandler, so the UI is updated on the main
			// thread. Clearing flag, or starting another ticker, ends the loop after the current
			// 1-s sleep.
			while (flag && ticker == Thread.currentThread()) {
				try {
					Thread.sleep(1000);
					Message msg = new Message();
					msg.what = msgKey1;
					mHandler.sendMessage(msg);

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};
	/**
	 * Counts ticks from all tickers since the activity was created and is never reset, so the fee
	 * is asked for again at ticks 900, 1800 and so on.
	 */
	int counter = 0;
	/**
	 * Created on the main thread, so handleMessage runs there and may touch views.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case msgKey1:
				counter++;
				// 每秒计数一次，15分钟重新计算一次费用
				if (counter % (60 * 15) == 0) {
					caculateFee();
				}
				// With begin 10:00, end 12:00 and now 10:30, newtime is 1800000 ms, totaltime
				// 7200000 ms and the percent is 180000000 / 7200000 = 25; countdowntime is 5400000
				// ms, shown as "1小时30分0秒". After the end time the percent passes 100 and the
				// countdown turns negative.
				long newtime = new Date().getTime() - datebeginDate.getTime();
				long countdowntime = datemaxDate.getTime() - new Date().getTime();
				long totaltime = datemaxDate.getTime() - datebeginDate.getTime();
				LogUtil.log("newtime:" + newtime + "totaltime" + totaltime + "百分比：" + (int) ((newtime * 100) / totaltime)
						+ "******");
				newpro = (int) ((newtime * 100) / totaltime);
				if (newpro != lastpro) {
					mBar.setProgress(newpro, circlePointImg);
					lastpro = newpro;
				}
				String st_newtime = fomatTime(newtime);
				tv_usedTime.setText(st_newtime);
				String st_countdowntime = fomatTime(countdowntime);
				tv_utilTime.setText(st_countdowntime);
				break;
			}
		}
	};

	/**
	 * Splits milliseconds into day, hour, minute and second and prints the days as hours. 90061000
	 * ms (1 d 1 h 1 min 1 s) prints as "25小时1分1秒". A negative input, such as the countdown after
	 * the end date, gives negative fields.
	 */
	public String fomatTime(long newtime) {
		long day = newtime / (24 * 60 * 60 * 1000);
		long hour = (newtime / (60 * 60 * 1000) - day * 24);
		long min = ((newtime / (60 * 1000)) - day * 24 * 60 - hour * 60);
		long s = (newtime / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
		return (day * 24 + hour) + "小时" + min + "分" + s + "秒";
	}

	/**
	 * Builds a new full-screen transparent sheet on each call; touching outside or pressing any of
	 * the three buttons dismisses it. The window attributes are read and written back unchanged,
	 * both on show and on dismiss.
	 */
	@SuppressLint("SimpleDateFormat")
	public void navPopWindow() {
		View view = View.inflate(PaySuccessActivity.this, R.layout.actionsheet, null);
		popWindow_nav = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popWindow_nav.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popWindow_nav.setOutsideTouchable(true);
		popWindow_nav.setFocusable(true);
		WindowManager.LayoutParams lp = PaySuccessActivity.this.getWindow().getAttributes();
		PaySuccessActivity.this.getWindow().setAttributes(lp);
		popWindow_nav.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = PaySuccessActivity.this.getWindow().getAttributes();
				PaySuccessActivity.this.getWindow().setAttributes(lp);
			}
		});
		popWindow_nav.showAtLocation(PaySuccessActivity.this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		view.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow_nav.dismiss();
			}
		});
		view.findViewById(R.id.baidu).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startBaiduNavi();
				popWindow_nav.dismiss();
			}
		});
		view.findViewById(R.id.gaode).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startGaodeNavi();
				popWindow_nav.dismiss();
			}
		});
	}

	/**
	 * Routes from the last AMap fix (0, 0 if none has arrived) to the order's coordinates; if the
	 * Baidu app cannot navigate, it offers to install it through dialog type 2.
	 */
	public void startBaiduNavi() {
		double mLat2 = orderInfo.lat;
		double mLon2 = orderInfo.lng;
		LatLng pt2 = new LatLng(mLat2, mLon2);
		LatLng pt1 = new LatLng(slat, slng);
		NaviParaOption para = new NaviParaOption().startPoint(pt1).endPoint(pt2).startName("").endName("");
		try {
			BaiduMapNavigation.openBaiduMapNavi(para, getApplicationContext());
		} catch (BaiduMapAppNotSupportNaviException e) {
			showAppDialog(2);
			e.printStackTrace();
		}
	}

	/**
	 * Gives AMap only the target point, so the app picks its own start; an AMapException leads to
	 * install dialog type 1.
	 */
	public void startGaodeNavi() {
		NaviPara naviPara = new NaviPara();
		naviPara.setTargetPoint(new com.amap.api.maps.model.LatLng(orderInfo.lat, orderInfo.lng));
		naviPara.setNaviStyle(4);
		try {
			AMapUtils.openAMapNavi(naviPara, getApplicationContext());
		} catch (AMapException e) {
			showAppDialog(1);
		}
	}

	/**
	 * Which map app the install dialog refers to: 1 for AMap, 2 for Baidu, -1 before any dialog;
	 * the confirm button reads it.
	 */
	int Tag = -1;

	/**
	 * The parameter flag hides the ticker field of the same name here. Values other than 1 or 2
	 * leave the text null and Tag unchanged. DialogUtil builds the dialog, and the divider and
	 * confirm button are then made visible.
	 */
	public void showAppDialog(int flag) {
		String content = null;
		if (flag == 1) {
			Tag = 1;
			content = "您尚未安装高德地图app或app版本过低，点击确认安装？";
		} else if (flag == 2) {
			Tag = 2;
			content = "您尚未安装百度地图app或app版本过低，点击确认安装？";
		}
		delDialog = DialogUtil
				.createTipDialog(PaySuccessActivity.this, content, "取消", "确定", myDialogClickListener);
		View line1 = delDialog.findViewById(R.id.line1);
		TextView sure = (TextView) delDialog.findViewById(R.id.sure);
		line1.setVisibility(View.VISIBLE);
		sure.setVisibility(View.VISIBLE);
	}

	/**
	 * Confirm opens the download for the app named by Tag and closes the dialog; cancel only
	 * closes it.
	 */
	OnClickListener myDialogClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.sure:
				if (Tag == 1) {
					AMapUtils.getLatestAMapApp(getApplicationContext());
				} else if (Tag == 2) {
					OpenClientUtil.getLatestBaiduMapApp(getApplicationContext());
				}
				delDialog.dismiss();
				break;
			case R.id.cancle:
				delDialog.dismiss();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * stopLocation nulls locationManager, which is what makes onResume start locating again;
	 * clearing flag ends the ticker loop.
	 */
	@Override
	public void onPause() {
		super.onPause();
		stopLocation();

		flag = false;
		mHandler.removeCallbacks(runnable);
	}

	@Override
	protected void onResume() {
		super.onResume();
		initSlidMenu();
		// onPause stops locating; locating starts again here.
		if (locationManager == null) {
			init();
		}
		// Set before GetOrderDetail, so the ticker it starts does not leave its loop at once.
		flag = true;
		if (SoftApplication.softApplication.isLogin()) {
			GetOrderDetail();
		} else {
			TurnToActivityUtils.turnToNormalActivity(this, LoginActivity.class, null);
		}
	}

	/**
	 * Unbinds only once the service has connected, since mBlueService is set only in
	 * onServiceConnected.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		stopLocation();
		flag = false;
		mHandler.removeCallbacks(runnable);
		if(mBlueService !=null){
			unbindService(serviceConnection);
		}
	}

	/**
	 * The interface requires these four methods; fixes are stored only by the AMapLocation
	 * overload below.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	/**
	 * A null fix is ignored, so the previous coordinates stay.
	 */
	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location != null) {
			aMapLocation = location;
			slat = location.getLatitude();
			slng = location.getLongitude();
			LogUtil.log("ffff-----" + slat + "----" + slng);
		}
	}

	private SlidingMenu slidingMenu;

	/**
	 * Posted by init 12 s after a request; if no fix has arrived by then, locating stops,
	 * otherwise updates keep coming every 2 minutes.
	 */
	@Override
	public void run() {
		if (aMapLocation == null) {
			stopLocation();// 销毁掉定位
		}
	}

	/**
	 * Safe to call twice: the second call finds locationManager null and only sets it null again.
	 */
	private void stopLocation() {
		// 停止定位
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager.destroy();
		}
		locationManager = null;
	}

	/**
	 * 初始化定位
	 * 
	 */
	private void init() {
		locationManager = LocationManagerProxy.getInstance(this);
		locationManager.requestLocationData("lbs", 2 * 60 * 1000, 10, this);
		handler.postDelayed(this, 12000);// 设置超过12秒还没有定位到就停止定位
	}

	/**
	 * The last device that discovery reported, whatever its name; the raise and lower methods try
	 * to reconnect to it.
	 */
	BluetoothDevice mDevice;
	BlueToothService.IBlutoothServiceCallBack serviceCallBack = new BlueToothService.IBlutoothServiceCallBack() {

		@Override
		public void statusChanged(String openStatus) {
			showResult(openStatus);
		}

		@Override
		public void readData(String data) {

		}

		@Override
		public void pwdChecked(String pwdStatus) {

		}

		// Moves to the UI thread before touching dialogs and toasts. A matching name stops
		// discovery and connects; each other name adds to notFoundCount, and the toast appears
		// only when the count reaches exactly 5.
		@Override
		public void findNewDevice(BluetoothDevice device) {
			mDevice = device;
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (StringUtil.isNotNull(orderInfo.simCard) && orderInfo.simCard.equals(device.getName())) {
						LogUtil.log("连接地锁");
						mBlueService.discoveryDevices(false);
						showProgressDialog("正在连接地锁");
						doConnect(device);
					} else {
						notFoundCount++;
						if (notFoundCount == 5) {
							showToast("没有搜索到该地锁");
						}

					}

				}

			});

		}

	};
	int notFoundCount = 0;
	protected BlueToothService mBlueService;

	/**
	 * Uses BIND_AUTO_CREATE, so binding starts the service if it is not running.
	 */
	private void bindBluetoothService() {
		LogUtil.log("绑定service-------------");
		Intent service = new Intent(PaySuccessActivity.this, BlueToothService.class);
		PaySuccessActivity.this.bindService(service, serviceConnection, BIND_AUTO_CREATE);
	}

	ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Registering the callback here is what sends lock status reports to showResult.
			mBlueService = ((BlueToothService.MyBinder) service).getService();
			mBlueService.setCallBack(serviceCallBack);

		}
	};
	/**
	 * Last lock state from showResult: 5 or 4, and -1 before any report. The settle flow reads it
	 * 5 s after sending the raise command.
	 */
	private int NUP = -1;
	/**
	 * Power level from the last status report, -1 until one arrives; postLockStatus then sends a
	 * single space for power.
	 */
	int powerNum = -1;

	private void showResult(String openStatus) {
		if (StringUtil.isNullOrEmpty(openStatus)) {

			return;
		}

		// The status is a decimal byte that may be signed; adding 256 makes it non-negative. For
		// "-107", 149 is 0x95, so N is 149 % 16 = 5 and M1 is 9.
		String hexValue = Integer.toHexString(openStatus == null ? -1 : Integer.parseInt(openStatus) + 256);
		LogUtil.log("开关状态值？" + hexValue);
		int N = openStatus == null ? -1 : Integer.parseInt(hexValue, 16) % 16;
		// M1 is (value + 256) / 16, the high four bits plus 16 when the value was not negative. The
		// power level below is taken from it.
		int M1 = openStatus == null ? -1 : Integer.parseInt(hexValue, 16) / 16;
		LogUtil.log("锁状态N？" + N);
		LogUtil.log("电量M？" + M1);
		// States other than 5 and 4 are only logged; NUP and both button images keep their
		// previous values.
		if (N == 5) {
			NUP = 5;
			rb_open.setBackgroundResource(R.drawable.dsb);
			rb_close.setBackgroundResource(R.drawable.djg);
		} else if (N == 4) {
			NUP = 4;
			rb_close.setBackgroundResource(R.drawable.djb);
			rb_open.setBackgroundResource(R.drawable.dsg);
		}

		// The power level is the high four bits: % 16 drops the 16 a non-negative status adds, so
		// "85" (0x55) gives 5 and "5" gives 0.
		powerNum = M1 % 16;
		// String concatenation puts a 0 after powerNum - 1, so a power of 5 logs "40%", the same
		// value postLockStatus sends.
		LogUtil.log("当前电量为：" + (powerNum - 1) + 0 + "%");
	}

	/**
	 * Keeps the low four bits of the reply, so "19" gives 3; codes 1 to 4 each show their own
	 * toast, any other code shows nothing, and isDoingControl is cleared either way.
	 */
	protected void showChecked(String pwdStatus) {
		if (StringUtil.isNullOrEmpty(pwdStatus) || !isDoingControl) {

			return;
		}

		int pwdResult = pwdStatus == null ? -1 : Integer.parseInt(pwdStatus) % 16;
		if (pwdResult == 1) {
			showToast("用户密码正确");
		}
		if (pwdResult == 2) {
			showToast("用户密码错误");
		}
		if (pwdResult == 3) {
			showToast("管理员密码正确");
		}
		if (pwdResult == 4) {
			showToast("管理员密码错误");
		}

		isDoingControl = false;

	}

	/**
	 * A failed connect is not retried: isConnecting goes back to false and the connecting dialog
	 * closes, so the next lock tap takes the reconnect branch (disconnect and discovery).
	 */
	private void doConnect(final BluetoothDevice device) {

		isConnecting = true;
		// connectDevice returns the outcome directly; on success the dialog text changes and the
		// dialog closes 3 s later.
		if (mBlueService.connectDevice(device)) {
			isConnected = true;
			isConnecting = false;
			showProgressDialog("连接成功");
			isConnectSuccess = true;
			isDoingControl = true;
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					dismissProgressDialog();
				}
			}, 3000);

		} else {
			isConnected = false;
			isConnecting = false;
			dismissProgressDialog();

		}
	}

	public void doControlClose() {
		// Without the service (not yet connected, or the order did not load) nothing is sent.
		// Any missing link sends no command. It drops the current connection and restarts
		// discovery, and the user has to tap again once the lock is found. connectDevice is called
		// again even when already connected.
		if (mBlueService != null && (isConnecting || !isConnected || !mBlueService.connectDevice(mDevice))) {
			showProgressDialog("正在连接地锁");
			mBlueService.disconnectDevice();
			mBlueService.discoveryDevices(true);
			mBlueService.setCallBack(serviceCallBack);
		} else {
			// Sends the command with the admin code and reports status 1 with the current power
			// straight away, without waiting for the lock's status report.
			if (mBlueService != null) {
				isDoingControl = true;
				mBlueService.doControlClose(mAdmin);
				postLockStatus(powerNum, 1);
			}
		}

	}

	/**
	 * Same steps as doControlClose, but it sends the open command and reports lock status 0.
	 */
	public void doControlOpen() {
		if (mBlueService != null && (isConnecting || !isConnected || !mBlueService.connectDevice(mDevice))) {
			showProgressDialog("正在连接地锁");
			mBlueService.disconnectDevice();
			mBlueService.discoveryDevices(true);
			mBlueService.setCallBack(serviceCallBack);
		} else {
			if (mBlueService != null) {
				isDoingControl = true;
				mBlueService.doControlOpen(mAdmin);
				postLockStatus(powerNum, 0);
			}
		}

	}

	/**
	 * Both fields are prefilled from shared preferences and both must be non-empty. They are saved
	 * before being written to the lock, and isDoingControl is set so a password reply can be shown
	 * by showChecked. The dialog is two thirds of the screen wide.
	 */
	public void showAdmin() {
		final Dialog dialog = new Dialog(PaySuccessActivity.this, R.style.dialog);
		View view = View.inflate(PaySuccessActivity.this, R.layout.pwd_admin_dialog, null);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(getScreenWidth() * 2 / 3,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		dialog.setContentView(view, p);
		final EditText pwd_admin = (EditText) view.findViewById(R.id.pwd_admin);
		final EditText pwd_user = (EditText) view.findViewById(R.id.pwd_user);
		String lockPwdAdmin = SharedPrefHelper.getInstance().getLockPwdAdmin();
		String lockPwd = SharedPrefHelper.getInstance().getLockPwd();
		pwd_admin.setText(lockPwdAdmin);
		pwd_user.setText(lockPwd);
		pwd_admin.setSelection(pwd_admin.length());
		pwd_user.setSelection(lockPwd.length());
		Button pwd_cancel = (Button) view.findViewById(R.id.pwd_cancel);
		Button pwd_ok = (Button) view.findViewById(R.id.pwd_ok);
		pwd_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUtil.closeSoftKeyboard(PaySuccessActivity.this, pwd_admin);
				dialog.dismiss();
			}
		});
		pwd_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String pwdAdmin = pwd_admin.getText().toString().trim();
				String pwdUser = pwd_user.getText().toString().trim();
				if (StringUtil.isNullOrEmpty(pwdAdmin)) {
					showToast("请输入管理员密码");

				} else if (StringUtil.isNullOrEmpty(pwdUser)) {
					showToast("请输入用户密码");

				} else {
					SharedPrefHelper.getInstance().setLockPwdAdmin(pwdAdmin);
					SharedPrefHelper.getInstance().setLockPwd(pwdUser);
					isDoingControl = true;
					mBlueService.writePwd(pwdAdmin, pwdUser);
					CommonUtil.closeSoftKeyboard(PaySuccessActivity.this, pwd_admin);
					dialog.dismiss();

				}
			}
		});

		dialog.show();
	}

	/**
	 * Like showAdmin with a single field; the password is saved and handed to the service with
	 * setPwd, and isDoingControl is left as it is.
	 */
	public void showUser() {
		final Dialog dialog = new Dialog(PaySuccessActivity.this, R.style.dialog);
		View view = View.inflate(PaySuccessActivity.this, R.layout.pwd_dialog, null);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(getScreenWidth() * 2 / 3,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		dialog.setContentView(view, p);
		final EditText pwd_et = (EditText) view.findViewById(R.id.pwd_et);
		String lockPwd = SharedPrefHelper.getInstance().getLockPwd();
		pwd_et.setText(lockPwd);
		pwd_et.setSelection(lockPwd.length());
		Button pwd_cancel = (Button) view.findViewById(R.id.pwd_cancel);
		Button pwd_ok = (Button) view.findViewById(R.id.pwd_ok);
		pwd_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUtil.closeSoftKeyboard(PaySuccessActivity.this, pwd_et);
				dialog.dismiss();
			}
		});
		pwd_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String pwd = pwd_et.getText().toString().trim();
				if (StringUtil.isNullOrEmpty(pwd)) {
					showToast("请输入密码");
				} else {
					SharedPrefHelper.getInstance().setLockPwd(pwd);
					mBlueService.setPwd(pwd);
					CommonUtil.closeSoftKeyboard(PaySuccessActivity.this, pwd_et);
					dialog.dismiss();

				}
			}
		});

		dialog.show();
	}

	/**
	 * Time of the last back press that showed the exit toast; 0 means the first press always shows
	 * it.
	 */
	private long mExitTime = 0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A second press within 2000 ms finishes the main activities and ends the process; a
			// press at 0 s shows the toast, one at 1.5 s exits, one at 2.5 s would show the toast
			// again. The menu key is consumed and does nothing.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "再按一次退出!", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				SoftApplication.softApplication.finishMainActivitys();
				finish();
				System.exit(0);
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Builds a new dialog on each call; both buttons send clicks to this activity's onClick, where
	 * confirm sends the raise command and waits on NUP.
	 */
	public void showPop() {
		customDialog = new CustomDialog(PaySuccessActivity.this, R.layout.dialog_nickname, R.style.Theme_dialog);
		TextView dialog_title = (TextView) customDialog.findViewById(R.id.dialog_text);
		dialog_title.setText("请驶离停车位，升锁并结算");
		dialog_title.setTextSize(18f);

		Button dialog_cancel = (Button) customDialog.findViewById(R.id.dialog_cancel);
		dialog_cancel.setText("取消");
		dialog_cancel.setTextSize(16f);
		dialog_cancel.setOnClickListener(this);

		Button dialog_ok = (Button) customDialog.findViewById(R.id.dialog_ok);
		dialog_ok.setText("升锁并结算");
		dialog_ok.setTextSize(16f);
		dialog_ok.setOnClickListener(this);

		customDialog.setCanceledOnTouchOutside(true);

		customDialog.show();
	}

	/**
	 * Ends the order at once through endOrderDetail, without sending a lock command or checking
	 * NUP.
	 */
	public void showForceSettlePop() {
		forceSettleDialog = new CustomDialog(PaySuccessActivity.this, R.layout.dialog_nickname, R.style.Theme_dialog);
		TextView dialog_title = (TextView) forceSettleDialog.findViewById(R.id.dialog_text);
		dialog_title.setText("您确定要强制结算订单？");
		dialog_title.setTextSize(18f);

		Button dialog_cancel = (Button) forceSettleDialog.findViewById(R.id.dialog_cancel);
		dialog_cancel.setText("取消");
		dialog_cancel.setTextSize(16f);
		dialog_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				forceSettleDialog.dismiss();

			}
		});

		Button dialog_ok = (Button) forceSettleDialog.findViewById(R.id.dialog_ok);
		dialog_ok.setText("确定");
		dialog_ok.setTextSize(16f);
		dialog_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				forceSettleDialog.dismiss();
				endOrderDetail();

			}
		});

		forceSettleDialog.setCanceledOnTouchOutside(true);

		forceSettleDialog.show();
	}

	// 上传锁状态
	public void postLockStatus(int power, int status) {
		if (!NetUtil.isNetDeviceAvailable(SoftApplication.softApplication)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("id", orderInfo.lockId);
		hashMap.put("power", power != -1 ? ((power - 1) * 10) + "" : " ");
		hashMap.put("lockStatus", status);
		Request request = RequestMaker.getInstance().getRequest(hashMap, new SubBaseParser(),
				ServerInterfaceDefinition.OPT_LOCKSTATUS);
		getNetWorkDate(request, new OnCompleteListener<SubBaseResponse>() {

			@Override
			public void onComplete(SubBaseResponse result, String resultString) {
				if (result != null) {
					if (result.code == 0) {
						LogUtil.log("锁状态提交成功");

					}

				}
			}
		});
	}
}

/*
 * Shows the logged-in user's shared parking spots one at a time and drives the Bluetooth ground
 * lock that belongs to the spot on screen. initView requests up to 50 entries; a reply with code 0
 * and a non-empty list replaces list, binds BlueToothService and shows entry 0, while an empty
 * list offers a binding dialog instead. The field index selects the current entry, and left/right
 * taps move it, redraw the views and restart lock discovery. Discovered devices are matched by
 * name against the entry's simCard and connected through doConnect; open/close taps then send
 * commands carrying the entry's manger_code, and status callbacks update the lock icons. For a
 * rented entry (deposit_status 3) a background thread posts a message every second, and mHandler
 * refreshes the elapsed time, the countdown and the progress ring.
 */
package com.brameria.intelchargingpile.activities.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brameria.intelchargingpile.R;
import com.brameria.intelchargingpile.activities.activity.SharedParkActivity;
import com.brameria.intelchargingpile.activities.application.SoftApplication;
import com.brameria.intelchargingpile.activities.bean.SharedParkInfo;
import com.brameria.intelchargingpile.activities.login.activity.LoginActivity;
import com.brameria.intelchargingpile.activities.parser.SharedParkInfoParser;
import com.brameria.intelchargingpile.activities.response.SharedParkInfoResponse;
import com.brameria.intelchargingpile.bluetooth.BlueToothService;
import com.brameria.intelchargingpile.framework.activity.BaseFragment;
import com.brameria.intelchargingpile.framework.network.HttpRequestAsyncTask;
import com.brameria.intelchargingpile.framework.network.Request;
import com.brameria.intelchargingpile.framework.network.RequestMaker;
import com.brameria.intelchargingpile.framework.network.ServerInterfaceDefinition;
import com.brameria.intelchargingpile.framework.spfs.SharedPrefHelper;
import com.brameria.intelchargingpile.util.CommonUtil;
import com.brameria.intelchargingpile.util.DateUtil;
import com.brameria.intelchargingpile.util.DialogUtil;
import com.brameria.intelchargingpile.util.LogUtil;
import com.brameria.intelchargingpile.util.NetUtil;
import com.brameria.intelchargingpile.util.StringUtil;
import com.brameria.intelchargingpile.util.TurnToActivityUtils;
import com.brameria.intelchargingpile.widget.CircleProgressBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MyParkPortFragment extends BaseFragment {
	
	/**
	 * All bound in initView; bt_settlementfr is used only as a TextView, for its background colour
	 * and clickability.
	 */
	private TextView tv_bcidfr,tv_flagfr,tv_usedTime,tv_usedFee,tv_starttime,tv_endtime,tv_utilTime,bt_settlementfr;
	private RadioButton rb_openfr,rb_closefr;
	private LinearLayout ln_utilTime;
	private Button bt_admin,bt_user,bt_con;

	private ImageView circlePointImg;  //环形球状
	private CircleProgressBar mBar;
	
	/**
	 * Stays empty until a server reply arrives; onDestroy relies on its emptiness to tell whether
	 * the Bluetooth service was ever bound.
	 */
	private List<SharedParkInfo> list = new ArrayList<SharedParkInfo>();
	/**
	 * Position of the entry on screen; the left/right handlers keep it within 0..list.size()-1,
	 * and every callback reads the entry through it.
	 */
	private  int index =0;
	
	/**
	 * Set by findNewDevice when a lock matches; doControlOpen and doControlClose pass it back to
	 * connectDevice.
	 */
	BluetoothDevice mDevice;
	/**
	 * Both are written by doConnect; if isConnecting is true or isConnected is false, a control
	 * tap rescans instead of sending a command.
	 */
	private boolean isConnected = false;
	private boolean isConnecting = false;
	
	/**
	 * The ticker started by doThread; kept here so that the next doThread call, a failed date
	 * parse or onDestroy can interrupt it.
	 */
	Thread threadTime;
	Runnable runnable;
	SimpleDateFormat df ;

	/**
	 * Start and end of the rental period, parsed in showDetail and read on every tick.
	 */
	Date datebeginDate;
	Date datemaxDate;
	/**
	 * Percent of the period elapsed, in the range 0..100 once the start time has passed; lastpro
	 * holds the last value drawn.
	 */
	int lastpro ;
	int newpro ;
	/**
	 * Forces exactly one ring redraw on the first tick after a rented entry is shown, even when
	 * the percent equals lastpro.
	 */
	boolean isFirstTick = false;
    
	protected BlueToothService mBlueService; // 蓝牙服务
	/**
	 * Set before each lock command or password write; showChecked reports a reply only while it is
	 * true, then clears it.
	 */
	protected boolean isDoingControl = false;
	private static final int REQUEST_ENABLE_BT = 1; // 请求打开蓝牙
	private BluetoothAdapter mBluetoothAdapter; // 蓝牙适配器
	/**
	 * Only ever set to true, in doConnect; once true, the bt_con tap shows a toast instead of
	 * scanning.
	 */
	protected boolean isConnectSuccess = false;
	/**
	 * The what value of each tick message; it is the only case mHandler handles.
	 */
	private static final int msgKey1 = 1;

	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the fragment, so tick
	 * messages sent from the ticker thread update the views on that thread.
	 */
	private Handler mHandler = new Handler() {
		@SuppressLint("SimpleDateFormat")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case msgKey1:
				if(list.get(index).deposit_status == 3){
					// Milliseconds since the start; this is negative while the start time is still
					// in the future.
					long newtime = new Date().getTime() - datebeginDate.getTime();
					// Length of the whole period. It is zero when begin and end are equal,
					// including the case where showDetail fell back to end_Date.
					long totaltime = datemaxDate .getTime() - datebeginDate.getTime();
					// Skipping the percent when the total is zero avoids a division by zero; the
					// text updates below still run.
					if(!(totaltime ==0)){
					// Example: start 10:00, end 12:00, now 11:30 gives 5400000*100/7200000 = 75;
					// once past 12:00 the value is capped at 100.
					newpro =(int)(newtime*100/totaltime)>=100?100: (int)(newtime*100/totaltime);
					// Redraws only when the percent changes, or once right after showDetail sets
					// isFirstTick for a rented entry.
					if(isFirstTick ||( !(newpro == lastpro ))){
						mBar.setProgress(newpro,circlePointImg);
						lastpro = newpro;
						isFirstTick=false;
					}
							
					}
					
					// A negative elapsed time shows the not-yet-started text instead of a
					// formatted duration.
					if(newtime>= 0){
					String st_newtime = DateUtil.fomatTime(newtime);
					tv_usedTime.setText(st_newtime);
					}else{
						tv_usedTime.setText("还没到开始时间");
					}
					
				}
				// Computed outside the status check, so it runs on every tick. With 30 minutes
				// left it formats 1800000 ms; at zero or below it shows the past-end text.
				long countdowntime = datemaxDate.getTime() - new Date().getTime();
				if(countdowntime > 0){
					String st_countdowntime = DateUtil.fomatTime(countdowntime);
					tv_utilTime.setText(st_countdowntime);
				}else{
					tv_utilTime.setText("(已超过结束时间)");
				}
				
				break;
			}
		}

	};
	

	@Override
	protected View onLayoutView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's layout params from the XML are not applied
		// against a container.
		return inflater.inflate(R.layout.fragment_myparkport, null);
	}

	@SuppressLint("NewApi") @Override
	protected void initView(View container) {
		LogUtil.log("onInitView");
		tv_bcidfr = (TextView) container.findViewById(R.id.tv_bcidfr); // 车位编号
		tv_flagfr = (TextView) container.findViewById(R.id.tv_flagfr);// 状态
		tv_usedTime = (TextView) container.findViewById(R.id.tv_usedTime);// 计时
		tv_usedFee = (TextView) container.findViewById(R.id.tv_usedFee);// 计费
		tv_starttime = (TextView) container.findViewById(R.id.tv_starttime);// 开始时间,起始时间
		tv_endtime = (TextView) container.findViewById(R.id.tv_endtime);// 结束时间
		tv_utilTime = (TextView) container.findViewById(R.id.tv_utilTimefr);// 截止时间
		ln_utilTime = (LinearLayout) container.findViewById(R.id.ln_utilTimefr);// 截止布局
		
		bt_settlementfr = (TextView) container.findViewById(R.id.bt_settlementfr);//已出租时，点击结算
		rb_openfr = (RadioButton) container.findViewById(R.id.rb_openfr);//开锁
		rb_closefr = (RadioButton) container.findViewById(R.id.rb_closefr);//关锁
	
		bt_admin= (Button) container.findViewById(R.id.bt_admin);
		bt_user = (Button) container.findViewById(R.id.bt_user);
		bt_con = (Button) container.findViewById(R.id.bt_con);
		
		// The password and connect buttons are hidden, but their click handlers are still
		// registered below.
		bt_admin.setVisibility(View.GONE);
		bt_user.setVisibility(View.GONE);
		bt_con.setVisibility(View.GONE);
		
		container.findViewById(R.id.bt_con).setOnClickListener(this);
		rb_openfr.setOnClickListener(this);
		rb_closefr.setOnClickListener(this);
		bt_admin.setOnClickListener(this);//管理员密码设置
		bt_user.setOnClickListener(this);
		
		bt_settlementfr = (TextView) container
				.findViewById(R.id.bt_settlementfr);//已出租时，点击结算
		container.findViewById(R.id.bt_settlementfr).setOnClickListener(
				this);
		// These two areas are the previous/next controls handled in onclickEvent.
		container.findViewById(R.id.rl_bgleft).setOnClickListener(this);
		container.findViewById(R.id.rl_bgright).setOnClickListener(this);
		circlePointImg = (ImageView) container.findViewById(R.id.circle_point_img);
		mBar = (CircleProgressBar) container.findViewById(R.id.myProgress);
		// Without a login the login screen opens and no entries are fetched, so list stays empty.
		if(SoftApplication.softApplication.isLogin()){
			getShareParkInfo();
		}else{
		TurnToActivityUtils.turnToNormalActivity(getActivity(),
				LoginActivity.class, null);
		}

	}

	@Override
	protected void onclickEvent(View view) {
		switch (view.getId()) {	
		case R.id.bt_admin: // 管理员密码
			showAdmin();
			break;
		case R.id.bt_user: // 用户密码
			showUser();
			break;
		case R.id.bt_con:
			// A new scan is started only until the first successful connect.
			if(!isConnectSuccess){
			showProgressDialog("正在搜寻");
			// Any current link is dropped before rescanning, and the callback is re-registered so
			// that results reach findNewDevice.
			mBlueService.disconnectDevice();
			mBlueService.discoveryDevices(true);
			mBlueService.setCallBack(serviceCallBack);
			}else{
				showToast("地锁已经连接成功！");
			}
			break;
		case R.id.bt_settlementfr:// 结算
		
			if(SoftApplication.softApplication.isLogin()){
				TurnToActivityUtils.turnToNormalActivity(getActivity(),
						SharedParkActivity.class, null);
			}else{
			TurnToActivityUtils.turnToNormalActivity(getActivity(),
					LoginActivity.class, null);
			}
			break;
		case R.id.rl_bgleft:
 			// Clamped at the first entry. On a real move the scan state and lock icons are reset,
 			// the old lock counts as no longer connected and discovery restarts for the new entry's lock.
 			index--;
			if (index < 0) {
				showToast("没有更多了...");
				index = 0;
			}else{
				isFirst = true;
				missCount=0;
				showDetail(index);
				initStatus();
				mBlueService.disconnectDevice();
				isConnected = false;
				mBlueService.discoveryDevices(true);
				mBlueService.setCallBack(serviceCallBack);//往service里面添加回调
			}

			break;
		case R.id.rl_bgright:
 			// Clamped at the last entry: with 3 entries, index 2 becomes 3, fails the check and is
 			// set back to 2. A real move resets the same scan state as the left branch.
 			index++;
			if (index > list.size() - 1) {
				showToast("没有更多了...");
				index = list.size() - 1;
			}else{
				isFirst = true;
				missCount=0;
				showDetail(index);
				initStatus();
				mBlueService.disconnectDevice();
				isConnected = false;
				mBlueService.discoveryDevices(true);
				mBlueService.setCallBack(serviceCallBack);
			}
			break;
		case R.id.rb_openfr:// 关锁
			doControlClose();
			break;
		case R.id.rb_closefr:// 开锁
			doControlOpen();
			break;
		default:
			break;
		}
	}

	/**
	 * Sends uid, size 50 and type 1 to OPT_SHAREDPARK. If no network is available it only shows a
	 * toast; otherwise a progress dialog stays up until onComplete.
	 */
	public void getShareParkInfo() {
		if (!NetUtil
				.isNetDeviceAvailable(SoftApplication.softApplication)) {
			showToast(R.string.network_is_not_available);
		} else {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("uid", SoftApplication.softApplication.getUserInfo().uid);
			hashMap.put("size", 50);
			hashMap.put("type", 1);
			Request request = RequestMaker.getInstance().getRequest(hashMap,
					new SharedParkInfoParser(),
					ServerInterfaceDefinition.OPT_SHAREDPARK);
			showProgressDialog();
			getNetWorkDate(request,
					new HttpRequestAsyncTask.OnCompleteListener<SharedParkInfoResponse>() {
						@Override
						public void onComplete(SharedParkInfoResponse result, String resultString) {
							dismissProgressDialog();
							if (result != null) {
								if (result.code == 0 ) {
									if(result.sharedParkInfos.size()!=0){
										list = result.sharedParkInfos;
										// Binding is asynchronous, so mBlueService remains null
										// until onServiceConnected runs; control taps before that
										// do nothing.
										bindBluetoothService();
										
										showDetail(0);
									}else{
										showDelTipDialog();//弹出去绑定的弹出框
									}
								}else {
									showToast(result.msg);
								}
							} else {
								showToast(R.string.network_request_error);
							}
						}
					});

		}
	}


	/**
	 * The parameter shadows the field of the same name. Status 1 and 2 reset the ring, and status
	 * 3 parses the period and starts the ticker.
	 */
	public void showDetail(int index) {
		
		// Values 1, 2 and 3 map to location labels; any other value gives an empty label, so the
		// title still contains the two separating spaces.
		int positionType = list.get(index).position_type;
		String locStr = "";
		switch(positionType){
		case 1:
			locStr="地下";
			break;
		case 2:
			locStr="地上";
			break;
		case 3:
			locStr="室内";
			break;
		default:
			break;
		}

		tv_bcidfr.setText(list.get(index).lot_name +" "+locStr+" "+ list.get(index).parking_serial);
		
		tv_usedTime.setText(" ");
		tv_usedFee.setText(list.get(index).parking_fee + "元/小时");
		 // A present begin time uses size 30 for both time fields, and an unset one uses size 18
		 // with a placeholder text.
		 if(StringUtil.isNotNull(DateUtil.getOnlytime(list.get(index).begin_Date, 0))){
			 tv_starttime.setTextSize(30);
			 tv_endtime.setTextSize(30);
		 }else{
			 tv_starttime.setTextSize(18);
			 tv_endtime.setTextSize(18);
		 }
		 
		tv_starttime.setText(StringUtil.isNotNull(DateUtil.getOnlytime(list.get(index).begin_Date, 0)) ?DateUtil.getOnlytime(list.get(index).begin_Date, 0):"未设置");
		tv_endtime.setText(StringUtil.isNotNull(DateUtil.getOnlytime(list.get(index).end_Date, 0))?DateUtil.getOnlytime(list.get(index).end_Date, 0):"未设置");
		ln_utilTime.setVisibility(View.GONE);
		// A status other than 1, 2 or 3 matches no case and leaves the flag text, button state and
		// ring exactly as the previous entry left them.
		switch (list.get(index).deposit_status) {
		case 1:// 空闲中
			
			tv_flagfr.setText("空闲中");
			// Cleared so that a tick still queued from an earlier rented entry does not force a
			// redraw.
			isFirstTick = false;
			mBar.setProgress(0,circlePointImg);
			bt_settlementfr.setBackgroundColor(getResources().getColor(R.color.blue_2494e4));
			bt_settlementfr.setClickable(true);
			 tv_starttime.setTextSize(18);
			 tv_endtime.setTextSize(18);
			tv_starttime.setText("未设置");
			tv_endtime.setText("未设置");
			break;
		case 2:// 出租中
			tv_flagfr.setText("出租中");
			isFirstTick = false;
			bt_settlementfr.setBackgroundColor(getResources().getColor(R.color.gray));
			bt_settlementfr.setClickable(false);
			mBar.setProgress(0,circlePointImg);
			break;
		case 3:// 已租用
			 isFirstTick = true;
			ln_utilTime.setVisibility(View.VISIBLE);
			tv_flagfr.setText("已租用");
			bt_settlementfr.setBackgroundColor(getResources().getColor(
					R.color.gray));
			bt_settlementfr.setClickable(false);

			// SimpleDateFormat is not thread-safe; a new one is created here and used only on this
			// thread.
			df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				// Both dates use the format "yyyy-MM-dd HH:mm:ss". If beginDate is empty, end_Date
				// is used as the start, which makes the total time zero. On a parse failure no timer
				// runs for this entry, and the one of an earlier entry stops.
				datebeginDate = df.parse(StringUtil.isNotNull(list.get(index).beginDate) ? list.get(index).beginDate:list.get(index).end_Date);
				datemaxDate = df.parse(list.get(index).end_Date);
			} catch (ParseException e1) {
				e1.printStackTrace();
				if (threadTime != null) {
					threadTime.interrupt();
				}
				break;
			}
			// Reached only when both dates parse; doThread replaces any ticker that is already
			// running.
			doThread();
			break;
		}
	}
	
	

	
	/**
	 * The dialog is kept in delDialog so that myDialogClickListener can dismiss it.
	 */
	public void showDelTipDialog() {
		String content = "您未绑定或认证车锁，请绑定后操作！";
				String title="现在去绑定？";
				String okText="确定";
				delDialog = DialogUtil.createTipDialog(getActivity(), content,
						title, okText, myDialogClickListener);
		
	}

	private Dialog delDialog;

	View.OnClickListener myDialogClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			// The cancle button, not sure, opens SharedParkActivity and closes the dialog; sure
			// only closes it.
			case R.id.cancle:
				TurnToActivityUtils.turnToNormalActivity(MyParkPortFragment.this.getActivity(),SharedParkActivity.class,null);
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
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		LogUtil.log("onPause");
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.log("onDestroy");
		
		LogUtil.log("解绑service-------------");
		// The service was bound when a non-empty list arrived, whether or not it has connected yet.
		if (!list.isEmpty()) {
			// Cleared before unbinding so that discovery results still in flight are ignored.
			isAlive=false;
			getActivity().unbindService(serviceConnection);
		}
		// Without this interrupt the ticker would keep posting messages to mHandler after the
		// fragment is destroyed.
		if (threadTime != null) {
			threadTime.interrupt();
		}
	}

	// 每秒发送一次消息，刷新计时和倒计时
	public void doThread() {
		// Loops posting msgKey1 every 1000 ms until interrupted. Each call stops the thread of the
		// call before, and onDestroy stops the last one.
		if (threadTime != null) {
			threadTime.interrupt();
		}
		// An interrupt that arrives while the thread sleeps throws InterruptedException, and the
		// catch block returns, which ends the loop.
		threadTime = new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					try {
						Thread.sleep(1000);
						// A new Message is created on each pass, because a message cannot be sent
						// again while it is still queued.
						Message msg = new Message();
						msg.what = msgKey1;
						mHandler.sendMessage(msg);
					} catch (InterruptedException e) {
						e.printStackTrace();
						return;
					}
				}
			}
		});
		threadTime.start();
	}

	/**
	 * BIND_AUTO_CREATE creates the service if it is not already running; the binder arrives later
	 * in onServiceConnected.
	 */
	private void bindBluetoothService() {
		LogUtil.log("绑定service-------------");
		Intent service = new Intent(getActivity(), BlueToothService.class);
		getActivity().bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * onServiceDisconnected is empty, so mBlueService keeps its last reference after the service
	 * goes away.
	 */
	ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
		
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mBlueService = ((BlueToothService.MyBinder) service).getService();// 获取service
			// The callback is registered as soon as the binder arrives, so discovery results reach
			// this fragment from then on.
			mBlueService.setCallBack(serviceCallBack);
		}
	};

	/**
	 * isFirst controls the one-time "not found" toast during a scan. It is a separate
	 * field from isFirstTick, which controls the progress-ring redraw.
	 */
	boolean isFirst = true;
	/**
	 * Counts non-matching devices seen in the current scan; it is reset on each left/right move.
	 */
	int missCount=0;
	boolean isAlive = true;
	
	/**
	 * Service callbacks may arrive off the UI thread, so findNewDevice moves its work onto the UI
	 * thread before reading list or touching views.
	 */
	BlueToothService.IBlutoothServiceCallBack serviceCallBack = new BlueToothService.IBlutoothServiceCallBack() {
		@Override
		public void findNewDevice(BluetoothDevice device) {
			// isAlive is cleared in onDestroy so that discovery results arriving after teardown do
			// not post work to the Activity.
			if(isAlive){
			getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// A device is accepted only if its Bluetooth name equals the simCard of the
					// selected entry. The first match stops discovery, becomes mDevice for the later
					// open/close commands and starts the connect.
					if (StringUtil.isNotNull(list.get(index).simCard) && list.get(index).simCard.equals(device.getName())) {
						mDevice = device;
						LogUtil.log("连接地锁"+"   设置管理员密码："+list.get(index).manger_code);
						// Discovery is stopped before connecting, so no later results change
						// mDevice during the connect.
						mBlueService.discoveryDevices(false);
						showProgressDialog("正在连接地锁");
						doConnect(device);
						}else{
							// After 5 non-matching devices the "not found" toast is shown once.
							// Navigating left or right resets both missCount and isFirst.
							missCount++;
							if(isFirst && missCount==5){
							showToast("没有搜索到该地锁");
							isFirst = false;
							}
						}
				}
			});
			}
		}

		@Override
		public void readData(String text) {
		}

		@Override
		public void statusChanged(String text) {
			// Only statusChanged is acted on here; readData and pwdChecked ignore their input.
			showResult(text);
		}

		@Override
		public void pwdChecked(String text) {
		}
	};
	
	/**
	 * Reads result as a decimal signed byte, shifts negatives by 256 into 0..255, then splits it
	 * into its low nibble N (lock state) and high nibble M (battery). Example "-75" becomes 181 =
	 * 0xb5, giving N 5 and M 11.
	 */
	private void showResult(String result) {
		if (!StringUtil.isNullOrEmpty(result)) {
			int N, M;
			String NM = Integer.toHexString(result == null ? -1 : Integer
					.parseInt(result) < 0 ? Integer.parseInt(result) + 256 : Integer
					.parseInt(result));
			LogUtil.log("开关状态值？16进制-->" + NM+"  10进制-->"+result);
			N = result == null ? -1 : Integer.parseInt(NM, 16) % 16;
			M = result == null ? -1 : Integer.parseInt(NM, 16) / 16;
			LogUtil.log("锁状态N？" + N);
			LogUtil.log("电量M？" + M);
			// N 5 highlights rb_openfr and N 4 highlights rb_closefr; any other state leaves the
			// icons unchanged.
			if (N == 5) {
				// 关锁
				rb_openfr.setBackgroundResource(R.drawable.dsb);
				rb_closefr.setBackgroundResource(R.drawable.djg);
			} else if (N == 4) {
				// 开锁
				rb_closefr.setBackgroundResource(R.drawable.djb);
				rb_openfr.setBackgroundResource(R.drawable.dsg);
			}
			// Logs (M-1) followed by "0%": M 11 logs 100%, and "69" = 0x45 gives M 4, which logs
			// 30%.
			LogUtil.log("当前电量为："+((M!=16?M:1)-1) + "0%");
		}
	}
	
	/**
	 * Puts both buttons back on the drawables that showResult uses for the button it does not
	 * highlight, so neither button appears selected.
	 */
	public void initStatus(){
		rb_closefr.setBackgroundResource(R.drawable.djg);
		rb_openfr.setBackgroundResource(R.drawable.dsg);
	}
	
	/**
	 * 检测密码是否正确
	 * 
	 * @param text
	 */
	protected void showChecked(String text) {
		if (!StringUtil.isNullOrEmpty(text)) {
			if (isDoingControl) {
				// Only the low nibble of the decimal value counts: "19" % 16 gives 3, the
				// admin-correct case, while 0 or values above 4 show nothing.
				int code = text == null ? -1 : Integer.parseInt(text) % 16;
				if (code == 1) {
					showToast("密码正确");
				}
				if (code == 2) {
					showToast("密码错误");
				}
				if (code == 3) {
					showToast("管理员密码正确");
				}
				if (code == 4) {
					showToast("管理员密码错误");
				}
				// Cleared even when no toast matched, so each command yields at most one report.
				isDoingControl = false;
			}
		}
	}
	
	/**
	 * On failure the connecting dialog is closed and no retry follows, so the next open or close
	 * tap rescans. The success dialog is closed after 3000 ms.
	 */
	private void doConnect(BluetoothDevice device) {
		isConnecting = true;
		if (mBlueService.connectDevice(device)) {
			isConnected = true;
			isConnecting = false;
			showProgressDialog("连接成功");
			isConnectSuccess = true;
			// Set so that the lock's first check reply after connecting is reported by
			// showChecked.
			isDoingControl = true;
			// The success dialog is closed after 3000 ms by a Handler on the current thread, which
			// is the UI thread when the call comes from findNewDevice.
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

			// If the lock is not connected, the command is not sent. Instead the device is dropped
			// and a fresh scan is started, and the user has to tap again once it connects. Before
			// the service has connected, the tap does nothing.
			if (mBlueService != null && (isConnecting || !isConnected || !mBlueService.connectDevice(mDevice))) {
				showProgressDialog("正在连接地锁");
				mBlueService.disconnectDevice();
				mBlueService.discoveryDevices(true);
				mBlueService.setCallBack(serviceCallBack);
			} else {
				if (mBlueService != null) {
					isDoingControl = true;
					// The selected entry's manger_code is sent along with the command.
					mBlueService.doControlClose(list.get(index).manger_code);
				}
			}
			
	}
	
	/**
	 * Gates the same way as doControlClose. When the lock is connected, connectDevice(mDevice) is
	 * called again as part of the test, and the open command is sent only if that call returns
	 * true.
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
				mBlueService.doControlOpen(list.get(index).manger_code);
			}
		}
		
}
	
	// 弹出管理员密码框
	public void showAdmin() {
		// The dialog is two-thirds of the screen width, and both fields are prefilled from
		// SharedPrefHelper.
		final Dialog dialog = new Dialog(getActivity(), R.style.dialog);
		View view = View.inflate(getActivity(), R.layout.pwd_admin_dialog, null);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
				getScreenWidth() * 2 / 3, LinearLayout.LayoutParams.WRAP_CONTENT);
		dialog.setContentView(view, p);
		final EditText pwd_admin = (EditText) view.findViewById(R.id.pwd_admin);
		final EditText pwd_user = (EditText) view.findViewById(R.id.pwd_user);
		String lockPwdAdmin = SharedPrefHelper.getInstance().getLockPwdAdmin();
		String lockPwd = SharedPrefHelper.getInstance().getLockPwd();
		pwd_admin.setText(lockPwdAdmin);
		pwd_user.setText(lockPwd);
		pwd_admin.setSelection(pwd_admin.length());
		// The cursor is placed at the end of each prefilled password.
		pwd_user.setSelection(lockPwd.length());
		Button pwd_cancel = (Button) view.findViewById(R.id.pwd_cancel);
		Button pwd_ok = (Button) view.findViewById(R.id.pwd_ok);
		// 点击取消按钮事件
		pwd_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtil.closeSoftKeyboard(getActivity(), pwd_admin);
				dialog.dismiss();
			}
		});
		pwd_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String pwdAdmin = pwd_admin.getText().toString().trim();
				String pwdUser = pwd_user.getText().toString().trim();
				// Both fields are required. On OK both are saved to preferences first and then
				// written to the lock, with isDoingControl set so the reply is reported.
				if (StringUtil.isNullOrEmpty(pwdAdmin)) {
					showToast("请输入管理员密码");
				} else if(StringUtil.isNullOrEmpty(pwdUser)){
					showToast("请输入用户密码");
				}else {
					SharedPrefHelper.getInstance().setLockPwdAdmin(pwdAdmin);
					SharedPrefHelper.getInstance().setLockPwd(pwdUser);
					isDoingControl = true;
					mBlueService.writePwd(pwdAdmin, pwdUser);
					
					CommonUtil.closeSoftKeyboard(getActivity(), pwd_admin);
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}

	// 弹出密码框
	public void showUser() {
		final Dialog dialog = new Dialog(getActivity(), R.style.dialog);
		View view = View.inflate(getActivity(), R.layout.pwd_dialog, null);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
				getScreenWidth() * 2 / 3, LinearLayout.LayoutParams.WRAP_CONTENT);
		dialog.setContentView(view, p);
		final EditText pwd_et = (EditText) view.findViewById(R.id.pwd_et);
		String lockPwd = SharedPrefHelper.getInstance().getLockPwd();
		pwd_et.setText(lockPwd);
		pwd_et.setSelection(lockPwd.length());
		Button pwd_cancel = (Button) view.findViewById(R.id.pwd_cancel);
		Button pwd_ok = (Button) view.findViewById(R.id.pwd_ok);
		// 点击取消按钮事件
		pwd_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtil.closeSoftKeyboard(getActivity(), pwd_et);
				dialog.dismiss();
			}
		});
		pwd_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String pwd = pwd_et.getText().toString().trim();
				if (StringUtil.isNullOrEmpty(pwd)) {
					showToast("请输入密码");
				} else {
					// Unlike the admin dialog, this path does not set isDoingControl, so
					// showChecked reports nothing for it unless a command is already pending.
					SharedPrefHelper.getInstance().setLockPwd(pwd);
					mBlueService.setPwd(pwd);
					CommonUtil.closeSoftKeyboard(getActivity(), pwd_et);
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}
	
}

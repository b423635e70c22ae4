/*
 * Shows charging and parking stations near a point on an AMap map, with a left sliding menu, an
 * auto-rotating image banner and a version check at startup. onCreate builds the map, menu and
 * banner, then asks the server for the current version. getNearDriveAddress draws station markers
 * for the user's first location fix, for tab changes, and for each settled camera move, after
 * animMarker bounces the fixed center pin. Shared state is slat/slng for the user position,
 * centLat/centLng for the map center, TYPE for the station type and listMarkers for the markers
 * cleared before reloads. A scheduled executor advances the banner by posting to the main-thread
 * handler.
 */
package com.brameria.intelchargingpile.activities.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.brameria.intelchargingpile.R;
import com.brameria.intelchargingpile.activities.adapter.BannerPagerAdapter;
import com.brameria.intelchargingpile.activities.adapter.HorizontalListViewAdapter;
import com.brameria.intelchargingpile.activities.application.SoftApplication;
import com.brameria.intelchargingpile.activities.bean.Banner;
import com.brameria.intelchargingpile.activities.bean.CheckInfo;
import com.brameria.intelchargingpile.activities.bean.MapInfo;
import com.brameria.intelchargingpile.activities.fragments.MyParkPortFragment;
import com.brameria.intelchargingpile.activities.login.activity.LoginActivity;
import com.brameria.intelchargingpile.activities.login.bean.UserInfo;
import com.brameria.intelchargingpile.activities.parser.MapInfoParser;
import com.brameria.intelchargingpile.activities.response.MapInfoResponse;
import com.brameria.intelchargingpile.framework.bean.SubBaseResponse;
import com.brameria.intelchargingpile.framework.network.HttpRequestAsyncTask;
import com.brameria.intelchargingpile.framework.network.Request;
import com.brameria.intelchargingpile.framework.network.RequestMaker;
import com.brameria.intelchargingpile.framework.network.ServerInterfaceDefinition;
import com.brameria.intelchargingpile.framework.parser.SubBaseParser;
import com.brameria.intelchargingpile.setting.activity.SettingActivity;
import com.brameria.intelchargingpile.util.DensityUtil;
import com.brameria.intelchargingpile.util.LogUtil;
import com.brameria.intelchargingpile.util.NetUtil;
import com.brameria.intelchargingpile.util.ObjectUtils;
import com.brameria.intelchargingpile.util.StringUtil;
import com.brameria.intelchargingpile.util.TurnToActivityUtils;
import com.brameria.intelchargingpile.widget.HorizontalListView;
import com.brameria.intelchargingpile.widget.SubViewPager;
import com.brameria.intelchargingpile.widget.networkimageview.NetWorkImageView;
import com.brameria.intelchargingpile.widget.slidingmenu.SlidingFragmentActivity;
import com.brameria.intelchargingpile.widget.slidingmenu.SlidingMenu;
import com.brameria.intelchargingpile.zxing.activity.CaptureActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

@SuppressLint("NewApi")
public class BespeakChargeActivity extends SlidingFragmentActivity implements LocationSource, AMapLocationListener,
		AMap.OnMarkerClickListener, View.OnClickListener, AMap.OnCameraChangeListener, AMap.OnMapLoadedListener {

	private MapView mapView;
	private AMap aMap;
	private UiSettings mUiSettings;
	private HorizontalListViewAdapter adapter;
	private SlidingMenu slidingMenu;
	/**
	 * Station type sent with marker reloads. The second and third tabs set it to 0 and 1, and
	 * animMarker reuses it after a camera move.
	 */
	private int TYPE = 0;
	private int STATUS = 0;
	/**
	 * Tab labels for the horizontal list; their indices match the cases in onItemClick.
	 */
	private List<String> list = new ArrayList<String>();
	private PopupWindow popWindow;
	private PopupWindow popWindow_nav;
	private RelativeLayout title, title_left;
	// 自定义map图标
	private List<Marker> listMarkers = new ArrayList<Marker>();
	/**
	 * Runs on the main thread and receives the messages startCycle posts from its executor thread.
	 * Any message moves the banner one page forward and wraps after the last page: with 3 pages
	 * and currentPosition 2, the next page is 0.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 轮播到下一张，最后一张之后回到第一张
			subViewPager.setCurrentItem(currentPosition + 1 < bannerPageradapter.getCount() ? currentPosition + 1 : 0);
		}
	};
	/**
	 * Pin kept at the pixel center of the map view; created in onMapLoaded, and its geographic
	 * position is read when a bounce ends to pick where stations are loaded.
	 */
	private Marker centerMarker;
	/**
	 * Incremented for every station marker added, across all reloads.
	 */
	private int markerNum = 0;
	private Marker mPositionMark;
	/**
	 * Camera target from the last onCameraChangeFinish, used to skip finish events whose target
	 * did not change.
	 */
	private LatLng mStartPosition;
	/**
	 * Destination returned by the search screen through onActivityResult.
	 */
	double selat, selng;
	/**
	 * Current map center; onMarkerClick ignores a marker sitting exactly here.
	 */
	private double centLat, centLng;
	/**
	 * Drop target used by jumpPoint.
	 */
	private double targetLat, targetLng;

	/**
	 * Touch tracking for the banner: last raw coordinates plus accumulated x and y travel, which
	 * decide whether a gesture is a horizontal swipe.
	 */
	private float mLastMotionX;
	private float mLastMotionY;
	private boolean mIsBeingDragged;
	private float xDistance;
	private float yDistance;

	@ViewInject(R.id.listview)
	private HorizontalListView listView;

	private SubViewPager subViewPager;
	private BannerPagerAdapter bannerPageradapter;
	/**
	 * One indicator view per banner, in the same order as the pages.
	 */
	private ArrayList<View> dots; // 小点点显示
	private List<Banner> banners;
	private LinearLayout.LayoutParams margin;
	private LinearLayout ll_dots;

	private HttpUtils httpUtils;
	private HttpHandler<String> xhHandler;

	int pagesize = 10;
	int pageindex = 1;
	int high;
	int width;

	MarkerOptions markerOptions;

	/**
	 * Previously selected page, so its dot can be unchecked when another page is selected.
	 */
	private int oldPosition;
	/**
	 * True while a finger is on the banner; startCycle skips auto-advance while it is set.
	 */
	private boolean stopLoopBanner;
	/**
	 * Time of the last finger release; auto-advance waits at least 1000 ms after it.
	 */
	private long lastActionUpTime;
	/**
	 * Created once by initBanner and shut down in onDestroy.
	 */
	private ScheduledExecutorService scheduledExecutor;
	/**
	 * Replaced by a fresh instance each time the first tab is chosen, and removed again when
	 * another tab is chosen.
	 */
	MyParkPortFragment myParkPortFragment = new MyParkPortFragment();

	private int currentPosition = 0;

	public String cours;
	/**
	 * Banner endpoint, built from the configured server address when the activity is constructed.
	 */
	private String path = SoftApplication.softApplication.getAppInfo().serverAddress
			+ "/zhidianzhuang/app/pic/selectAll.do";

	/**
	 * Time of the last back press, for the press-twice-within-2-seconds exit.
	 */
	private long mExitTime = 0;
	@ViewInject(R.id.tv_name)
	private TextView tv_username;
	@ViewInject(R.id.tv_phone)
	private TextView tv_phone;
	@ViewInject(R.id.iv_head)
	private NetWorkImageView iv_head;
	@ViewInject(R.id.right)
	private ImageView right;
	/****************** 地图 ***************************/
	private LocationSource.OnLocationChangedListener mListener;
	private LocationManagerProxy mAMapLocationManager;
	private AMapLocation aMapLocation;
	/**
	 * Skips the center bounce and reload on the first qualifying camera finish, which comes from
	 * the initial camera placement.
	 */
	private boolean mIsFirst = true;
	/**
	 * Last known user position; 0,0 counts as unknown and falls back to the coordinates stored in
	 * the application.
	 */
	private double slat = 0, slng = 0;
	/**
	 * Built on the first animMarker call and restarted on later calls.
	 */
	private ValueAnimator animator = null;
	/**
	 * Uptime of the previous camera finish with a new target, used for the 0.8 s throttle.
	 */
	long start;
	private Marker marker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen in the application's activity list.
		SoftApplication.mainActivityList.add(this);
		setContentView(R.layout.activity_query_station);
		setBehindContentView(R.layout.activity_main_behind);
		SoftApplication.softApplication.finishActivitys();
		// Both layouts are set before injection so the @ViewInject views exist when ViewUtils
		// looks them up.
		ViewUtils.inject(this);
		// initView must run before the menu and banner setup because it creates aMap, which later
		// callbacks use.
		initView(savedInstanceState);
		setSlidiingMenu();
		initBanner();
		checkVesion();

	}

	/**
	 * 设置侧边栏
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

	@SuppressLint("NewApi")
	public void initView(Bundle savedInstanceState) {
		mapView = (MapView) findViewById(R.id.mapView);
		// The map view needs the saved state forwarded before init() calls getMap.
		mapView.onCreate(savedInstanceState);
		findViewById(R.id.right).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.button1).setOnClickListener(this);
		findViewById(R.id.shaomiao).setOnClickListener(this);
		findViewById(R.id.wenti).setOnClickListener(this);
		// Creates and configures aMap so the listeners below can be attached.
		init();
		aMap.setOnMarkerClickListener(this);
		aMap.setOnMapLoadedListener(this);
		aMap.setOnCameraChangeListener(this);
		list.add("我的车位");
		list.add("我要停车");
		list.add("我要充电");
		adapter = new HorizontalListViewAdapter(this);
		adapter.setList(list);
		listView.setAdapter(adapter);
		// Highlights the middle tab at start, matching the default TYPE of 0.
		adapter.setSelectedPosition(1);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.setSelectedPosition(position);
				adapter.notifyDataSetChanged();
				// Clears the current station markers before any tab switch so two result sets
				// never mix.
				markerRemove();
				switch (position) {
				case 0:
					turnToMyParkFragment();
					break;
				case 1:
					// The fragment covers the content frame; removing it shows the map again.
					if (myParkPortFragment.isAdded()) {
						getSupportFragmentManager().beginTransaction().remove(myParkPortFragment).commit();
					}
					TYPE = 0;
					// Loads around the user's position slat/slng, not the current map center.
					getNearDriveAddress(slat, slng, 0);
					break;
				case 2:
					if (myParkPortFragment.isAdded()) {
						getSupportFragmentManager().beginTransaction().remove(myParkPortFragment).commit();
					}
					TYPE = 1;
					getNearDriveAddress(slat, slng, 1);

					break;

				default:
					break;
				}

			}
		});
	}

	public void turnToMyParkFragment() {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		myParkPortFragment = new MyParkPortFragment();
		fragmentTransaction.replace(R.id.frame_content, myParkPortFragment);
		fragmentTransaction.commit();
	}

	@Override
	@OnClick({ R.id.ll_userhead, R.id.myappoint, R.id.mywallet, R.id.myorder, R.id.mysave, R.id.mycar, R.id.myinfo, R.id.myshare,
			R.id.btn_Sreach, R.id.myset })
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.right:
			if (SoftApplication.softApplication.isLogin()) {
				TurnToActivityUtils.turnToNormalActivity(BespeakChargeActivity.this, MyMessageActivity.class,
						null);
			} else {
				Toast.makeText(BespeakChargeActivity.this, "请先登录！", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.ll_userhead:
			if (SoftApplication.softApplication.isLogin()) {
				TurnToActivityUtils.turnToNormalActivity(BespeakChargeActivity.this, UserInfoActivity.class, null);
			} else {
				TurnToActivityUtils.turnToNormalActivity(BespeakChargeActivity.this, LoginActivity.class,
						null);
			}
			break;
		case R.id.myorder:
			if (SoftApplication.softApplication.isLogin()) {
				TurnToActivityUtils.turnToNormalActivity(BespeakChargeActivity.this, MyOrderActivity.class, null);
			} else {
				TurnToActivityUtils.turnToNormalActivity(BespeakChargeActivity.this, LoginActivity.class,
						null);
			}
			break;
		case R.id.mywallet:
			if (SoftApplication.softApplication.isLogin()) {
				TurnToActivityUtils.turnToNormalActivity(BespeakChargeActivity.this, MyWalletActivity.class, null);
			} else {
				TurnToActivityUtils.turnToNormalActivity(BespeakChargeActivity.this, LoginActivity.class,
						null);
			}
			break;
		case R.id.myappoint:
			if (SoftApplication.softApplication.isLogin()) {
				TurnToActivityUtils.turnToNormalActivity(BespeakChargeActivity.this, VoucherActivity.class,
						null);
			} else {
				TurnToActivityUtils.turnToNormalActivity(BespeakChargeActivity.this, LoginActivity.class,
						null);
			}
			break;
		case R.id.mycar:
			if (SoftApplication.softApplication.isLogin()) {
				TurnToActivityUtils.turnToNormalActivity(BespeakChargeActivity.this, SharedParkActivity.class,
						null);
			} else {
				TurnToActivityUtils.turnToNormalActivity(BespeakChargeActivity.this, LoginActivity.class,
						null);
			}
			break;
		case R.id.mysave:
			if (SoftApplication.softApplication.isLogin()) {
				TurnToActivityUtils.turnToNormalActivity(BespeakChargeActivity.this,
						MyCollectionActivity.class, null);
			} else {
				TurnToActivityUtils.turnToNormalActivity(BespeakChargeActivity.this, LoginActivity.class,
						null);
			}
			break;
		case R.id.myinfo:
			if (SoftApplication.softApplication.isLogin()) {
				TurnToActivityUtils.turnToNormalActivity(BespeakChargeActivity.this, MyMessageActivity.class,
						null);
			} else {
				Toast.makeText(BespeakChargeActivity.this, "请先登录！", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.myshare:
			if (SoftApplication.softApplication.isLogin()) {
				TurnToActivityUtils.turnToNormalActivity(BespeakChargeActivity.this, RecruitActivity.class,
						null);
			} else {
				Toast.makeText(BespeakChargeActivity.this, "请先登录！", Toast.LENGTH_LONG).show();

			}
			break;
		case R.id.myset:
			if (SoftApplication.softApplication.isLogin()) {
				TurnToActivityUtils.turnToNormalActivity(BespeakChargeActivity.this, SettingActivity.class,
						null);
			} else {
				Toast.makeText(BespeakChargeActivity.this, "请先登录！", Toast.LENGTH_LONG).show();

			}
			break;
		case R.id.back:
			slidingMenu.showMenu();
			break;
		case R.id.btn_Sreach:
			// Request code 1 is the one handled in onActivityResult.
			TurnToActivityUtils.turnToNormalActivityForResult(BespeakChargeActivity.this, SearchActivity.class, 1,
					null);
			break;
		case R.id.button1:
			// Zoom, tilt and bearing are kept so re-centering changes only the target.
			float mZoom = aMap.getCameraPosition().zoom;// 获取目前的缩放等级
			float mTilt = aMap.getCameraPosition().tilt;// 获取目前的俯仰角0°~45°（垂直与地图时为0）
			float mBearing = aMap.getCameraPosition().bearing;// 目前旋转选择的角度
			// deactivate() in onPause releases the location manager, so it is created again here
			// to get a fresh fix.
			if (mAMapLocationManager == null) {
				mAMapLocationManager = LocationManagerProxy.getInstance(this);
				mAMapLocationManager.requestLocationData("lbs", -1, 10, this);
			}
			// 0,0 means no position is known, so the camera is not moved.
			if (slat != 0 && slng != 0) {
				aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
						new LatLng(slat, slng), mZoom, mTilt, mBearing)));
			}
			break;
		case R.id.shaomiao:
			TurnToActivityUtils.turnToNormalActivity(BespeakChargeActivity.this, CaptureActivity.class, null);
			break;
		case R.id.wenti:
			TurnToActivityUtils.turnToNormalActivity(BespeakChargeActivity.this, ChargeDescActivity.class, "WALLET");
			break;

		default:
			break;
		}
	}

	public void initTitle() {
		title = (RelativeLayout) findViewById(R.id.head);
		title_left = (RelativeLayout) findViewById(R.id.title_left);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		TextView view = (TextView) findViewById(R.id.tv_right_content);
		tv_title.setText("账单管理");
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);

	}

	/**
	 * 初始化AMap对象
	 */
	private void init() {
		// Fetches and configures the map only once, even if init() runs again.
		if (aMap == null) {
			aMap = mapView.getMap();
			mUiSettings = aMap.getUiSettings();
			setUpMap();
		}

	}

	private void setUpMap() {

		// 设置定位监听
		aMap.setLocationSource(this);
		// 设置默认定位按钮是否显示
		aMap.getUiSettings().setMyLocationButtonEnabled(false);
		// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		aMap.setMyLocationEnabled(true);
		// 设置定位的类型为定位模式 ，可以由定位、跟随或地图根据面向方向旋转几种
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
		// Seeds the camera only before any fix, using the application's stored coordinates at zoom
		// 15.
		if (slat == 0 && slng == 0) {
			slat = SoftApplication.softApplication.getLat();
			slng = SoftApplication.softApplication.getLng();
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(slat, slng), 15));
		}
		mUiSettings.setLogoPosition(2);
		mUiSettings.setScaleControlsEnabled(true);
		mUiSettings.setZoomControlsEnabled(false);
		mUiSettings.setRotateGesturesEnabled(false);

	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
		// Refreshes the menu header on every resume so a login or logout made on another screen
		// shows up.
		initSlidMenu();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
		// Stops location updates while the screen is hidden.
		deactivate();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		deactivate();
		// Stops the banner timer thread; it was created in initBanner during onCreate.
		scheduledExecutor.shutdown();
	}

	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onLocationChanged(AMapLocation aLocation) {

		// mListener is null after deactivate, so fixes arriving after that are ignored.
		if (mListener != null && aLocation != null) {

			slat = aLocation.getLatitude();
			slng = aLocation.getLongitude();
			// A 0,0 fix falls back to the stored coordinates; any other fix is saved in the
			// application for later launches.
			if (slat == 0 && slng == 0) {
				slat = SoftApplication.softApplication.getLat();
				slng = SoftApplication.softApplication.getLng();
			} else {
				SoftApplication.softApplication.setLat(slat);
				SoftApplication.softApplication.setLng(slng);
			}
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(slat, slng), 15));
			float bearing = aMap.getCameraPosition().bearing;
			aMap.setMyLocationRotateAngle(bearing);// 设置小蓝点旋转角度
			// The first fix always loads type 0, whatever tab is selected.
			getNearDriveAddress(slat, slng, 0);
			LogUtil.log("调用了几次？");

		}

	}

	/**
	 * 定位激活
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		// AMap calls this once setMyLocationEnabled(true) is set in setUpMap; the null check keeps
		// a second call from creating another manager.
		mListener = listener;
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			// 单次网络定位，最小距离10米
			mAMapLocationManager.requestLocationData("lbs", -1, 10, this);
		}
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		// Because the manager is reset to null, onPause and onDestroy can both call this; the
		// second call only clears the listener.
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
		}
		mAMapLocationManager = null;

	}

	/****************** 地图 ***************************/
	/**
	 * 获取地图中心点周边的服务站信息
	 */
	private void getNearDriveAddress(Double geoLat, Double geoLng, final int type) {
		// Without a network a toast is shown and no request is made, so the existing markers stay.
		if (!NetUtil.isNetDeviceAvailable(BespeakChargeActivity.this)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("lat", geoLat);
		paramsMap.put("lng", geoLng);
		paramsMap.put("type", type);
		// Posts lat, lng and type; MapInfoParser turns the reply into a MapInfoResponse.
		Request request = RequestMaker.getInstance().getRequest(paramsMap, new MapInfoParser(),
				ServerInterfaceDefinition.OPT_GET_NEAR_ADDRESS);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<MapInfoResponse>() {

			@Override
			public void onComplete(MapInfoResponse result, String resultString) {
				// Only code 0 draws markers; any other result leaves the map unchanged.
				if (result != null && 0 == result.code) {
					for (int i = 0; i < result.mapInfos.size(); i++) {
						Log.i("aaa", JSONObject.toJSONString(result.mapInfos.get(i)));
						// Records the requested type on each station item.
						result.mapInfos.get(i).type = type;
						// Stations without coordinates are skipped instead of being placed.
						if (result.mapInfos.get(i).lat == null || result.mapInfos.get(i).lng == null) {
							continue;
						} else {
							LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							// A label view is inflated for each station and rendered into the
							// marker icon with fromView. It reads "name | kongxian" and uses a
							// gray background when kongxian is 0 and a blue one otherwise.
							View contentview = inflater.inflate(R.layout.map_markview1, null);
							TextView tv_num = (TextView) contentview.findViewById(R.id.tv_num);
							tv_num.setText(result.mapInfos.get(i).bcName + " | " + result.mapInfos.get(i).kongxian);
							if (result.mapInfos.get(i).kongxian == 0) {
								tv_num.setBackgroundResource(R.drawable.ic_gray);
							} else {
								tv_num.setBackgroundResource(R.drawable.ic_blue);
							}
							MarkerOptions markerOption = new MarkerOptions()
									.position(
											new LatLng(result.mapInfos.get(i).lat, result.mapInfos.get(i).lng))
									.title(result.mapInfos.get(i).address)
									.snippet(JSONObject.toJSONString(result.mapInfos.get(i)))
									.icon(BitmapDescriptorFactory.fromView(contentview)).draggable(true);

							// The MapInfo object set on the marker is what openPopWindow reads;
							// the snippet keeps a JSON copy.
							Marker marker = aMap.addMarker(markerOption);
							marker.setObject(result.mapInfos.get(i));
							// Tracked so markerRemove can take it off the map later.
							listMarkers.add(marker);
							markerNum++;
						}
					}
				}
			}
		});
	}

	/**
	 * 点击定位点或中心点以外的Marker时弹出详情
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		// Exact double comparison: a marker at precisely the user's position or the current center
		// gets no popup. Returning true marks the click as handled, so AMap skips its own marker
		// click handling.
		if ((marker.getPosition().latitude == slat && marker.getPosition().longitude == slng)
				|| marker.getPosition().latitude == centLat && marker.getPosition().longitude == centLng) {
		} else {
			openPopWindow(marker);
		}
		return true;
	}

	@SuppressLint("SimpleDateFormat")
	public void openPopWindow(Marker marker) {
		View view = View.inflate(this, R.layout.pop_station_detail, null);
		TextView txt_station_name = (TextView) view.findViewById(R.id.txt_station_name);
		TextView txt_station_distance = (TextView) view.findViewById(R.id.txt_station_distance);
		TextView txt_address = (TextView) view.findViewById(R.id.txt_address);
		RatingBar rb_zonghe = (RatingBar) view.findViewById(R.id.rb_zonghe);

		// The popup takes 19/20 of the screen width.
		popWindow = new PopupWindow(view, DensityUtil.getWidth(SoftApplication.softApplication) * 19 / 20,
				WindowManager.LayoutParams.WRAP_CONTENT);
		popWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Outside-touchable plus focusable lets a tap outside or the back key dismiss the popup.
		popWindow.setOutsideTouchable(true);
		popWindow.setFocusable(true);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		getWindow().setAttributes(lp);
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				getWindow().setAttributes(lp);
			}
		});
		popWindow.setAnimationStyle(R.style.poparea_anim_style);
		popWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 10);
		// Only station markers carry a MapInfo object; onMarkerClick keeps out the markers at the
		// user position and the map center.
		final MapInfo mapInfo = (MapInfo) marker.getObject();
		txt_station_name.setText(mapInfo.bcName);
		// Divides by 1000, labels the result in kilometres and truncates to two decimals: 12345
		// becomes 12.345, times 100 gives 1234.5, the int cast gives 1234, and the label shows
		// 12.34.
		txt_station_distance.setText((int) ((mapInfo.distance / 1000.0) * 100) / 100.0 + "公里" + "   |");
		txt_address.setText(mapInfo.address);
		rb_zonghe.setRating(mapInfo.appraisal);
		view.findViewById(R.id.nav).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showToast("dianji");
			}
		});
		view.findViewById(R.id.det).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (SoftApplication.softApplication.isLogin()) {
					// Passes the station item to the detail screen, or sends the user to log in
					// first.
					TurnToActivityUtils.turnToNormalActivity(BespeakChargeActivity.this,
							SomeParkPortActivity.class, mapInfo);
				} else {
					TurnToActivityUtils.turnToNormalActivity(BespeakChargeActivity.this, LoginActivity.class,
							null);
				}
				popWindow.dismiss();
			}
		});
	}

	// 滑动菜单
	// 加载滑动菜单基本信息

	public void initSlidMenu() {
		// When logged in, shows the nickname and mobile number, or blanks if they are empty. The
		// avatar URL is the server address plus the user's image path, with the default icon while
		// loading or when no path exists.
		if (SoftApplication.softApplication.isLogin()) {
			tv_username.setText(StringUtil.isNotNull(SoftApplication.softApplication.getUserInfo().nickname) ? SoftApplication.softApplication.getUserInfo().nickname
					: "");
			tv_phone.setText(StringUtil.isNotNull(SoftApplication.softApplication.getUserInfo().mobile) ? SoftApplication.softApplication.getUserInfo().mobile
					: "");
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

	public void initBanner() {
		margin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Sets a 10 px right margin between the banner dots.
		margin.setMargins(0, 0, 10, 0);

		dots = new ArrayList<View>();
		bannerPageradapter = new BannerPagerAdapter(this);

		ll_dots = (LinearLayout) findViewById(R.id.ll_dots);
		subViewPager = (SubViewPager) findViewById(R.id.subViewPager);
		subViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The modulo keeps page positions inside the dot list; the dot for the new page is
				// checked and the old one unchecked.
				dots.get(position % dots.size()).setBackgroundResource(R.drawable.radio_checked);
				dots.get(oldPosition % dots.size()).setBackgroundResource(R.drawable.radio_unchecked);
				oldPosition = position;
				currentPosition = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		subViewPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Feeds the pager's own gesture detector first. onTouch returns false below, so
				// the pager still handles the event normally.
				subViewPager.getGestureDetector().onTouchEvent(event);

				float x = event.getRawX();
				float y = event.getRawY();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// A touch pauses auto-advance and starts a fresh distance count.
					stopLoopBanner = true;
					xDistance = yDistance = 0f;
					mLastMotionX = x;
					mLastMotionY = y;
					break;
				case MotionEvent.ACTION_MOVE:
					final float xDiff = Math.abs(x - mLastMotionX);
					final float yDiff = Math.abs(y - mLastMotionY);
					xDistance += xDiff;
					yDistance += yDiff;

					// Treated as a horizontal drag when the accumulated x travel is at least the y
					// travel. For example, moves of (8,3) then (6,5) sum to x 14 and y 8, so
					// parents are told not to intercept and the swipe is not taken by outer views
					// such as the sliding menu. Only the horizontal branch updates the last
					// coordinates.
					if (xDistance > yDistance || Math.abs(xDistance - yDistance) < 0.00001f) {
						mIsBeingDragged = true;
						mLastMotionX = x;
						mLastMotionY = y;
						v.getParent().requestDisallowInterceptTouchEvent(true);
					} else {
						mIsBeingDragged = false;
						v.getParent().requestDisallowInterceptTouchEvent(false);
					}
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					// Release or cancel restarts auto-advance, which still waits 1000 ms from this
					// time.
					lastActionUpTime = System.currentTimeMillis();
					stopLoopBanner = false;// 重新启动无限轮播
					if (mIsBeingDragged) {
						v.getParent().requestDisallowInterceptTouchEvent(false);
					}
					break;
				}
				return false;
			}

		});

		banners = new ArrayList<Banner>();
		httpUtils = new HttpUtils();

		getFocusImg(path);
		// Guards against starting a second timer thread.
		if (scheduledExecutor == null) {
			startCycle();
		}

	}

	// 获取服务器轮播图片地址
	public void getFocusImg(String path) {

		// Asynchronous POST to the banner endpoint. A failure does nothing, so no banners or dots
		// appear.
		xhHandler = httpUtils.send(HttpRequest.HttpMethod.POST, path, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String jsonString = responseInfo.result;
				// Expects an object whose resultData array holds items with id, title and url
				// fields.
				JSONArray jsonArray = JSONObject.parseObject(jsonString).getJSONArray("resultData");
				List<Banner> list = new ArrayList<Banner>();
				for (int i = 0; i < jsonArray.size(); i++) {

					JSONObject object = jsonArray.getJSONObject(i);
					Banner banner = new Banner();
					banner.setId(object.getString("id"));
					banner.setTitle(object.getString("title"));
					banner.setImagepath(object.getString("url"));
					list.add(banner);
					Log.i("ccc", "list :--" + list.toString());
				}
				// New banners are appended to the list, and one dot is added per banner with only
				// the first one checked.
				banners.addAll(list);
				for (int i = 0; i < banners.size(); i++) {
					ImageView imageDot = new ImageView(BespeakChargeActivity.this);
					if (i == 0) {
						imageDot.setBackgroundResource(R.drawable.radio_checked);
					} else {
						imageDot.setBackgroundResource(R.drawable.radio_unchecked);
					}
					imageDot.setLayoutParams(margin);
					dots.add(imageDot);
					ll_dots.addView(imageDot);
				}
				Log.i("ccc", banners.toString());
				// The adapter is attached only after data arrives, so the pager stays empty until
				// then.
				bannerPageradapter.setBannerList(banners);
				subViewPager.setAdapter(bannerPageradapter);
				bannerPageradapter.notifyDataSetChanged();
				Log.i("bbb", list.toString());
			}
		});
	}

	// 发布定时器
	private void startCycle() {
		// Ticks every 3 s after a 3 s delay on a background thread that only posts a message. A
		// tick is skipped while touched or within 1000 ms of release: a release at t skips a tick
		// at t+0.5 s, and the next tick at t+3.5 s advances the page.
		scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutor.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				if (!stopLoopBanner && System.currentTimeMillis() - lastActionUpTime > 1000) {
					handler.sendEmptyMessage(0);
				}
			}
		}, 3, 3, TimeUnit.SECONDS);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The first press shows a toast and records the time. A second press within 2000 ms
			// saves the user info on a background thread, then ends the process. Presses at 0 s
			// and 1.5 s exit; presses at 0 s and 2.5 s only show the toast again.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "再按一次退出!", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {

				final UserInfo userInfo = SoftApplication.softApplication.getUserInfo();
				new Thread() {
					@Override
					public void run() {

						if (userInfo != null) {
							ObjectUtils.wirteObject(BespeakChargeActivity.this, userInfo);
						}
						// 写完再退出，先退出会杀掉这个线程
						System.exit(0);
					};
				}.start();
			}
			break;
		// The menu key is consumed and does nothing; result stays true.
		case KeyEvent.KEYCODE_MENU:
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;

	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		if (centerMarker != null) {
			// Keeps the center pin at the view's middle while the camera moves, since the marker
			// itself is placed by coordinates.
			centerMarker.setPositionByPixels(mapView.getWidth() / 2, mapView.getHeight() / 2);
		}
	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		// Ignores finish events whose target did not change. The time test compares against the
		// previous finish with a new target, not the last accepted one. Finishes at 0 s, 0.5 s and
		// 1.0 s each see a 0.5 s gap, so the later two do not trigger a reload.
		if (mStartPosition == null || !cameraPosition.target.equals(mStartPosition)) {

			long time = SystemClock.uptimeMillis();
			if (time != start) {
				float deltaTime = (time - start) / 1000f;
				if (deltaTime >= 0.8) {
					if (!mIsFirst && aMap != null) {
						// Waits 100 ms before bouncing the pin and reloading around the new
						// center.
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								animMarker();
							}
						}, 100);
					}
					mIsFirst = false;

				}
				start = time;
			}
		}
		// The center is recorded on every finish, throttled or not, which is what onMarkerClick
		// compares against.
		mStartPosition = cameraPosition.target;
		centLat = mStartPosition.latitude;
		centLng = mStartPosition.longitude;
	}

	@Override
	public void onMapLoaded() {
		// The pin is placed by pixels, so it is created only once the map has loaded and the view
		// has a size.
		screenCenter();
	}

	public void screenCenter() {

		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.setFlat(false);
		markerOptions.anchor(0.5f, 0.5f);
		// The 0,0 position is replaced right away by the pixel placement below. The centered
		// anchor puts the icon's middle on the view center, and setToTop keeps it above the
		// station markers.
		markerOptions.position(new LatLng(0, 0));
		markerOptions.icon(BitmapDescriptorFactory
				.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.centermark)));
		centerMarker = aMap.addMarker(markerOptions);
		centerMarker.setPositionByPixels(mapView.getWidth() / 2, mapView.getHeight() / 2);
		centerMarker.setToTop();
	}

	public void markerRemove() {
		// Takes every tracked marker off the map; an empty list returns at once.
		if (listMarkers.size() != 0) {
			for (int i = 0; i < listMarkers.size(); i++) {
				listMarkers.get(i).remove();
			}
		} else {
			return;
		}

	}

	/**
	 * Drops the marker from 50 px above the camera target down to the target. It interpolates
	 * coordinates with a bounce curve over about 1 s and reposts itself until t reaches 1: at 500
	 * ms elapsed the input is 0.5. It also overwrites mStartPosition, which onCameraChangeFinish
	 * reads.
	 */
	public void jumpPoint(final Marker marker, CameraPosition cameraPosition) {

		mStartPosition = cameraPosition.target;
		targetLat = mStartPosition.latitude;
		targetLng = mStartPosition.longitude;
		final Handler handler = new Handler();
		final long start = SystemClock.uptimeMillis();
		Projection proj = aMap.getProjection();
		Point startPoint = proj.toScreenLocation(new LatLng(targetLat, targetLng));
		startPoint.offset(0, -50);
		final LatLng startLatLng = proj.fromScreenLocation(startPoint);
		final Interpolator interpolator = new BounceInterpolator();
		handler.post(new Runnable() {
			@Override
			public void run() {
				long elapsed = SystemClock.uptimeMillis() - start;
				float t = interpolator.getInterpolation((float) elapsed / 1000);
				double lng = t * targetLng + (1 - t) * startLatLng.longitude;
				double lat = t * targetLat + (1 - t) * startLatLng.latitude;
				LatLng latLng = new LatLng(lat, lng);
				if (latLng != null) {
					marker.setPosition(new LatLng(lat, lng));
				}
				if (t < 1.0) {
					handler.postDelayed(this, 0);
				}
			}
		});
	}

	private void animMarker() {
		if (animator != null) {
			animator.start();
		} else {
			// Lifts the pin from half the view height to 30 px above it in 150 ms, then reverses
			// once, so the full bounce takes about 300 ms. Later calls restart this same animator,
			// which keeps the height from its first creation.
			animator = ValueAnimator.ofFloat(mapView.getHeight() / 2, mapView.getHeight() / 2 - 30);
			animator.setInterpolator(new DecelerateInterpolator());
			animator.setDuration(150);
			animator.setRepeatCount(1);
			animator.setRepeatMode(ValueAnimator.REVERSE);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					Float va = (Float) animation.getAnimatedValue();
					centerMarker.setPositionByPixels(mapView.getWidth() / 2, Math.round(va));
				}
			});
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					// Runs after both legs of the bounce. It clears the old markers, records the
					// pin's geographic position and loads stations there for the current TYPE.
					markerRemove();
					centLat = centerMarker.getPosition().latitude;
					centLng = centerMarker.getPosition().longitude;
					getNearDriveAddress(centerMarker.getPosition().latitude,
							centerMarker.getPosition().longitude, TYPE);
				}
			});
			animator.start();
		}
	}

	private void endAnim() {
		if (animator != null && animator.isRunning()) {
			// Ending a running animator jumps to its end, which fires onAnimationEnd and its
			// reload.
			animator.end();
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				// Coordinates missing from the search result default to 0. animateCamera later
				// produces a camera finish, which bounces the pin and reloads around the new
				// point.
				selat = data.getDoubleExtra("geoLat", 0);
				selng = data.getDoubleExtra("geoLng", 0);
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(selat, selng), 15));
				break;

			default:
				break;
			}
		}
	}

	// checkVesion
	public void checkVesion() {
		if (!NetUtil.isNetDeviceAvailable(SoftApplication.softApplication)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		// Sends type 1 to the version-check endpoint.
		paramsMap.put("type", 1);
		Request request = RequestMaker.getInstance().getRequest(paramsMap, new SubBaseParser(),
				ServerInterfaceDefinition.OPT_CHECKVERSION);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {

			@Override
			public void onComplete(SubBaseResponse result, String resultString) {
				if (result != null) {
					if (0 == result.code) {
						LogUtil.log(resultString);
						// The version data is read from the raw response string's resultData
						// object into a CheckInfo.
						String objectsString = JSON.parseObject(resultString).getString("resultData");
						CheckInfo checkInfo = JSON.parseObject(objectsString, CheckInfo.class);
						String version = checkInfo.version;
						String down_url = checkInfo.url;
						// Versions are compared only for string equality, so any difference in
						// either direction opens the update dialog.
						if (StringUtil.isNotNull(version) && StringUtil.isNotNull(getVersionName())
								&& !version.equals(getVersionName())) {
							showUpdateDialog(down_url, version);
						}
					} else {
						showToast(result.msg);
					}
				} else {
					showToast(R.string.network_request_error);
				}
			}
		});
	}

	private String getVersionName() {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是你当前类的包名，0代表是获取版本信息
		PackageInfo packInfo;
		// Stays at its default if the package lookup throws.
		String version = "";
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	private void showUpdateDialog(final String url, String version) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("检测到新版本:" + version);
		builder.setMessage("是否下载更新?");
		// Download starts the file transfer; Cancel only closes the dialog.
		builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				downLoadApk(url);
			}

		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				return;
			}
		});
		builder.show();
	}

	/**
	 * Runs on the download thread. It returns null unless external storage is mounted, though the
	 * file itself is written to the app's internal files directory.
	 */
	public File getFileFromServer(String path, ProgressDialog pd) throws Exception {
		// 如果相等的话表示当前的sdcard挂载在手机上并且是可用的
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Only the connect step has a 5 s limit; reads have none set here.
			conn.setConnectTimeout(5000);
			// 获取到文件的大小
			pd.setMax(conn.getContentLength());
			InputStream is = conn.getInputStream();
			// 存在应用私有目录，别的应用改不了
			File file = new File(getFilesDir(), "musicschool2.apk");
			FileOutputStream fos = new FileOutputStream(file);
			BufferedInputStream bis = new BufferedInputStream(is);
			byte[] buffer = new byte[1024];
			int len;
			int total = 0;
			// Copies in 1 KB chunks and reports the running byte total as progress.
			while ((len = bis.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				total += len;
				// 获取当前下载量
				pd.setProgress(total);
			}
			fos.close();
			bis.close();
			is.close();
			// 安装程序要能读到
			file.setReadable(true, false);
			return file;
		} else {
			return null;
		}
	}

	protected void downLoadApk(final String url) {
		final ProgressDialog pd; // 进度条对话框
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		pd.show();
		// The download runs off the main thread. After it finishes the thread waits 3 s, then
		// starts the install. Any exception closes the dialog and sends message -1 to
		// downloadHandler.
		new Thread() {
			@Override
			public void run() {
				try {
					File file = getFileFromServer(url, pd);
					sleep(3000);
					installApk(file);
					pd.dismiss(); // 结束掉进度条对话框
				} catch (Exception e) {
					pd.dismiss();
					Message msg = new Message();
					msg.what = -1;
					downloadHandler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Shows the download-failure toast on the main thread for message -1.
	 */
	Handler downloadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1:
				Toast.makeText(getApplicationContext(), "下载新版本失败", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	// 安装新版本
	protected void installApk(File file) {
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// A new-task flag is included with the install request, and the process is killed right
		// after the installer starts.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		// 退出程序
		android.os.Process.killProcess(android.os.Process.myPid());
	}

}

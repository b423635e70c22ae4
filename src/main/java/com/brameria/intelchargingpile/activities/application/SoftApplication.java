/*
 * Holds process-wide state as an Application subclass: a static self reference, device and app
 * info, the current user and login flag, the map location, and lists of activities that can be
 * finished together. onCreate builds the app info, loads any saved user, prepares image
 * placeholder configs and starts the map and push SDKs. Network calls go through requestNetWork,
 * and getAuthJsonObject signs each request with the logged-in user's uid and hashed password, or
 * with the app's own uid and hash when no user is logged in. quit and logout return the state to
 * that anonymous mode.
 */
package com.brameria.intelchargingpile.activities.application;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.SDKInitializer;
import com.brameria.intelchargingpile.R;
import com.brameria.intelchargingpile.activities.login.bean.UserInfo;
import com.brameria.intelchargingpile.activities.login.parser.LoginParser;
import com.brameria.intelchargingpile.activities.login.response.LoginResponse;
import com.brameria.intelchargingpile.framework.config.AppConfig;
import com.brameria.intelchargingpile.framework.config.AppInfo;
import com.brameria.intelchargingpile.framework.network.HttpRequestAsyncTask;
import com.brameria.intelchargingpile.framework.network.Request;
import com.brameria.intelchargingpile.framework.spfs.SharedPrefHelper;
import com.brameria.intelchargingpile.util.CrcUtil;
import com.brameria.intelchargingpile.util.DateUtil;
import com.brameria.intelchargingpile.util.NetUtil;
import com.brameria.intelchargingpile.util.StringUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SoftApplication extends Application {
	public static SoftApplication softApplication;
	/**
	 * finishActivitys and quit finish and clear this list; finishMainActivitys does the same for
	 * mainActivityList.
	 */
	public static List<Activity> unDestroyActivityList = new ArrayList<Activity>();
	public static List<Activity> mainActivityList = new ArrayList<Activity>();

	private static AppInfo appInfo;
	private static UserInfo userInfo;
	/**
	 * Used as the signing secret while logged in; logout replaces it with the MD5 of appInfo.crc.
	 */
	private static String passwordWithMd5 = "";
	private static boolean isLogin;
	private static boolean havingOrder;
	public static Context applicationContext;
	public BitmapUtils bitmapUtils;
	public BitmapDisplayConfig defaultConfig, headerConfig;
	//地图所需的城市，经纬度
	private static String city;// 当前城市.
	public double lat;// 纬度
	public double lng;// 经度

    // 当前用户昵称
    public static String currentUserNick = "";

	private static boolean isSound;
	@Override
	public void onCreate() {
		// Assigned first because initAppInfo passes softApplication to AppConfig, and later
		// helpers read it through getInstance.
		softApplication = this;
		applicationContext = this;
		super.onCreate();
		
        appInfo = initAppInfo();
        // Loading the user here also sets isLogin, which setJpushAlias at the end of onCreate
        // depends on.
        userInfo = getUserInfo();
        bitmapUtils = new BitmapUtils(this);
        defaultConfig = new BitmapDisplayConfig();
		defaultConfig.setLoadingDrawable(getResources().getDrawable(R.drawable.nopic));
		defaultConfig.setLoadFailedDrawable(getResources().getDrawable(R.drawable.nopic));
		headerConfig = new BitmapDisplayConfig();
		headerConfig.setLoadingDrawable(getResources().getDrawable(R.drawable.icon_header_def));
		headerConfig.setLoadFailedDrawable(getResources().getDrawable(R.drawable.icon_header_def));

        //百度地图
        SDKInitializer.initialize(this);

		JPushInterface.setDebugMode(true); // 开启调试日志
		JPushInterface.init(this); // 初始化 JPush
		// The saved sound preference decides whether push notifications use sound or vibration.
		isSound=SharedPrefHelper.getInstance().IsSound();
		setStyleBasic(isSound);
        setJpushAlias();
	}

	public static SoftApplication getInstance() {
		return softApplication;
	}

	private AppInfo initAppInfo() {
		AppInfo appInfo = AppConfig.getAppConfigInfo(softApplication);
		// A null IMEI or IMSI is replaced, so these fields are never null when they are later
		// written into request JSON.
		appInfo.imei = NetUtil.getIMEI(getApplicationContext()) == null ? ""
				: NetUtil.getIMEI(getApplicationContext());
		appInfo.imsi = NetUtil.getIMSI(getApplicationContext()) == null ? ""
				: NetUtil.getIMSI(getApplicationContext());

		appInfo.osVersion = getOSVersion();
		appInfo.appVersionCode = getAppVersionCode();
		return appInfo;
	}

	public String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * Returns 0 if the package lookup fails.
	 */
	public int getAppVersionCode() {
		// 通过包管理器获得当前包的信息
		PackageManager manager = this.getPackageManager();
		// 包信息
		PackageInfo info = null;
		// 返回版本号
		int versionCode = 0;
		try {
			// getPackageName()表示当前应用的包名
			info = manager.getPackageInfo(this.getPackageName(), 0);
			versionCode = info.versionCode;// 获得版本号
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionCode;
	}
	public String getAppVersionName() {
		// 通过包管理器获得当前包的信息
		PackageManager manager = this.getPackageManager();
		// 包信息
		PackageInfo info = null;
		// 返回版本名
		String versionName = "";
		try {
			// getPackageName()表示当前应用的包名
			info = manager.getPackageInfo(this.getPackageName(), 0);
			versionName = info.versionName;// 获得版本名
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionName;
	}
	/**
	 * 获取AppInfo
	 * 
	 * @return
	 */
	public AppInfo getAppInfo() {
		return appInfo;
	}

	/**
	 * 获得From
	 * 
	 * @return
	 */
	public String getFrom() {
		return appInfo == null ? "" : appInfo.os;
	}

	/**
	 * 获得接口用户名
	 * 
	 * @return
	 */
	public String getApiUser() {
		return appInfo == null ? "" : appInfo.api_user;
	}

	/**
	 * 获得接口密码
	 * 
	 * @return
	 */
	public String getApiPassword() {
		return appInfo == null ? "" : appInfo.api_pwd;
	}

	/**
	 * 获得公共信息的json数据
	 * 
	 * @param json
	 * @return
	 */
	public String getAuthJsonObject(String json) {
		// Reloads the user first, so isLogin reflects any saved login before the uid and the
		// secret are chosen.
		userInfo = getUserInfo();
		try {
			String timestamp = DateUtil.getCurrentDateTimeyyyyMMddHHmmss();
			JSONObject jSonObject = new JSONObject();

			jSonObject.put("app_key", appInfo.appKey);
			jSonObject.put("imei", appInfo.imei);
			jSonObject.put("os", appInfo.os);
			jSonObject.put("os_version", appInfo.osVersion);
			jSonObject.put("app_version", appInfo.appVersionCode);
			jSonObject.put("ver", appInfo.ver);
			jSonObject.put("uid", isLogin ? userInfo.uid : appInfo.uid);
			jSonObject.put("time_stamp", timestamp);
			// The crc combines the timestamp, the IMEI, the uid, a secret and the request body:
			// when logged in it uses userInfo.uid with passwordWithMd5, otherwise appInfo.uid with
			// the MD5 of appInfo.crc.
			jSonObject.put(
					"crc",
					CrcUtil.getCrc(timestamp, appInfo.imei,
							isLogin ? userInfo.uid : appInfo.uid,
							isLogin ? passwordWithMd5 : CrcUtil.MD5(appInfo.crc), json));

			return jSonObject.toJSONString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any exception while building the object is printed and null is returned, so callers must
		// handle null.
		return null;
	}




	/**
	 * 关闭Activity列表中的所有Activity
	 */
	public void quit() {
		// Null entries are skipped, and the list is cleared afterwards so finished activities are
		// no longer held.
		for (Activity activity : unDestroyActivityList) {
			if (activity != null)
				activity.finish();
		}
		unDestroyActivityList.clear();

		// After the activities close, logout switches the signing state back to the anonymous app
		// values.
		logout();
	}
	/**
	 * 移除所有的acitvity
	 */
	public void finishActivitys() {
		for (Activity activity : unDestroyActivityList) {
			if (activity != null) {
				activity.finish();
			}
		}
		unDestroyActivityList.clear();
	}

	/**
	 * 移除所有的acitvity
	 */
	public void finishMainActivitys() {
		for (Activity activity : mainActivityList) {
			if (activity != null) {
				activity.finish();
			}
		}
		mainActivityList.clear();
	}

	/**
	 * 网络请求
	 * 
	 */
	public void requestNetWork(Request request,
			HttpRequestAsyncTask.OnCompleteListener<?> onCompleteListener) {
		// Each call creates its own task, so concurrent requests never share a listener.
		HttpRequestAsyncTask httpRequestTask = new HttpRequestAsyncTask();
		httpRequestTask.setOnCompleteListener(onCompleteListener);
		httpRequestTask.execute(request);
	}

	public void logout() {
		userInfo = null;
		isLogin = false;
		try {
			// The hash is computed inside a catch, so the user and login flag are already cleared
			// even if hashing fails.
			passwordWithMd5 = CrcUtil.MD5(appInfo.crc);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setUserInfo(UserInfo result) {
		userInfo = result;
	}

	public void updateUserInfo(UserInfo result) {
		// Unlike setUserInfo, a null result is ignored and the current user is kept.
		if (result == null) {
			return;
		}
		userInfo = result;
	}

	public String getPasswordWithMd5() {
		return passwordWithMd5;
	}

	public void setPasswordWithMd5(String passwordWithMD5) {
		passwordWithMd5 = passwordWithMD5;
	}

	public boolean isLogin() {
		return isLogin;
	}

	public boolean havingOrder() {
		return havingOrder;
	}

	public UserInfo getUserInfo() {
		// Only a call made while no user is cached reads preferences; later calls return the
		// cached user.
		if (userInfo == null) {
			// 判断是否有登录,有登录返回user数据,无登录返回null
			String userInfoJson = SharedPrefHelper.getInstance()
					.getUserInfoJson();
			if (StringUtil.isNotNull(userInfoJson)) {
				// The stored login JSON is parsed again and its first user is taken; finding saved
				// JSON also marks the user as logged in.
				userInfo = parse().userInfos.get(0);
				setLoginStatus(true);
			} else {
				setLoginStatus(false);
			}
		}
		return userInfo;
	}

	/**
	 * 设置登录状态
	 * 
	 * @param status
	 */
	public void setLoginStatus(boolean status) {
		isLogin = status;
		// The flag is also persisted, so the stored preference matches the in-memory state.
		SharedPrefHelper.getInstance().setIsLogin(isLogin);
	}

	/**
	 * 设置是否有订单
	 * 
	 * @param status
	 */
	public void setHavingOrderStatus(boolean status) {
		havingOrder = status;
	}


	public static String getCity() {
		return city;
	}

	public static void setCity(String city) {
		SoftApplication.city = city;
	}

	public double getLat() {
		// lat and lng are instance fields read through the static instance, so these give the same
		// result from any reference to the application.
		return softApplication.lat;
	}

	public void setLat(Double lat) {
		softApplication.lat = lat;
	}

	public double getLng() {
		return softApplication.lng;
	}

	public void setLng(Double lng) {
		softApplication.lng = lng;
	}
	//设置通知提示
	public void setStyleBasic(boolean issound) {
		BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(
				SoftApplication.this);
		builder.notificationFlags = Notification.FLAG_AUTO_CANCEL; // 设置为点击后自动消失
		// Sound and vibration are exclusive: true sets only the default sound and false sets only
		// the default vibration.
		if(issound){
			builder.notificationDefaults = Notification.DEFAULT_SOUND; // 设置为铃声
			
		}else{
			builder.notificationDefaults = Notification.DEFAULT_VIBRATE; // 设置为震动
			
		}
		// Registers the builder with JPush under id 1.
		JPushInterface.setPushNotificationBuilder(1, builder);

	}
	public void setJpushAlias(){
		// The alias is set only when logged in and uses the user's uid; the callback ignores the
		// result.
		if(softApplication.isLogin()){
			JPushInterface.setAlias(getApplicationContext(),
					softApplication.getUserInfo().uid, new TagAliasCallback() {
						@Override
						public void gotResult(int code, String alias,
								Set<String> tags) {

						}
					});

		}

	}
	/**
	 * Parses the login JSON saved in preferences on every call; getUserInfo calls it only after
	 * checking that the JSON is present.
	 */
	public static  LoginResponse parse() {
		// 解析json
		LoginParser loginParser = new LoginParser();
		return loginParser.parse(SharedPrefHelper.getInstance()
				.getUserInfoJson());
	

	}
}

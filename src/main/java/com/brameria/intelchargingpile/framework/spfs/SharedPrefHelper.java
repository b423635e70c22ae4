/*
 * Reads and writes app settings and login data as key/value pairs in one private SharedPreferences
 * file. Callers reach it through the lazily created singleton, and every getter and setter goes
 * through sp(). Each getter supplies its own default for a missing key: true for sound, false for
 * remember-account, and "" for strings. Each setter commits its single key before returning.
 */
package com.brameria.intelchargingpile.framework.spfs;

import android.content.Context;
import android.content.SharedPreferences;

import com.brameria.intelchargingpile.activities.application.SoftApplication;

/**
 * 应用设置与登录信息的本地存储。每次都从当前的 SoftApplication 取 SharedPreferences，
 * 不缓存 Context。
 */
public class SharedPrefHelper {
	private static final String SP_NAME = "intelchargingpile_prefs";
	private static final String IS_SOUND = "isSound";
	private static final String IS_LOGIN = "isLogin";
	private static final String USER_INFO_JSON = "userInfoJson";
	private static final String REMEMBER_ACCOUNT = "rememberAccount";
	private static final String PHONE_NUMBER = "phoneNumber";
	private static final String LOCK_PWD = "lockPwd";
	private static final String LOCK_PWD_ADMIN = "lockPwdAdmin";

	private static SharedPrefHelper sharedPrefHelper;

	private SharedPrefHelper() {
	}

	/**
	 * Synchronized so that two threads making the first call cannot build two instances; the
	 * object holds no state besides the constant key names.
	 */
	public static synchronized SharedPrefHelper getInstance() {
		if (sharedPrefHelper == null) {
			sharedPrefHelper = new SharedPrefHelper();
		}
		return sharedPrefHelper;
	}

	/**
	 * Looks up the file on every call, so SoftApplication.softApplication must already be set
	 * whenever any getter or setter runs.
	 */
	private SharedPreferences sp() {
		return SoftApplication.softApplication.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	/** 通知是否响铃，默认响铃 */
	public boolean IsSound() {
		return sp().getBoolean(IS_SOUND, true);
	}

	public void setIsSound(boolean isSound) {
		// commit() writes to storage synchronously, so a value read right after a setter returns
		// is the new one.
		sp().edit().putBoolean(IS_SOUND, isSound).commit();
	}

	public void setIsLogin(boolean isLogin) {
		sp().edit().putBoolean(IS_LOGIN, isLogin).commit();
	}

	/** 登录返回的用户 json，空串表示未登录 */
	public String getUserInfoJson() {
		return sp().getString(USER_INFO_JSON, "");
	}

	public void setUserInfoJson(String userInfoJson) {
		sp().edit().putString(USER_INFO_JSON, userInfoJson).commit();
	}

	public boolean isRememberAccount() {
		return sp().getBoolean(REMEMBER_ACCOUNT, false);
	}

	public void setRememberAccount(boolean rememberAccount) {
		sp().edit().putBoolean(REMEMBER_ACCOUNT, rememberAccount).commit();
	}

	public String getPhoneNumber() {
		return sp().getString(PHONE_NUMBER, "");
	}

	public void setPhoneNumber(String phoneNumber) {
		sp().edit().putString(PHONE_NUMBER, phoneNumber).commit();
	}

	/** 地锁用户密码，从不返回 null */
	public String getLockPwd() {
		return sp().getString(LOCK_PWD, "");
	}

	public void setLockPwd(String lockPwd) {
		sp().edit().putString(LOCK_PWD, lockPwd).commit();
	}

	public String getLockPwdAdmin() {
		return sp().getString(LOCK_PWD_ADMIN, "");
	}

	public void setLockPwdAdmin(String lockPwdAdmin) {
		sp().edit().putString(LOCK_PWD_ADMIN, lockPwdAdmin).commit();
	}
}

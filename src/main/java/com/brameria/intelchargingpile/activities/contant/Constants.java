/*
 * Shared application constants: a success code, a preference key, storage paths under one base
 * directory, String type codes and int status steps.
 */
package com.brameria.intelchargingpile.activities.contant;

import android.os.Environment;

/**
 * FILE_PATH_BASE and the paths built from it are not compile-time constants, so they are computed
 * once, when this class is first initialized, from the external storage directory at that moment;
 * String literals such as SP_WELCOME are inlined where used and read no storage state.
 */
public class Constants {

	/** 错误码:成功 */
	public static final int ERROR_CODE_OK = 0;

	/** Flash欢迎样式 */
	public static final String SP_WELCOME = "SP_WELCOME";

	/** 文件路径基本目录 */
	public static final String FILE_PATH_BASE = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/MMTestDrive";
	/** 头像文件路径 */
	public static final String FILE_PATH_PHOTO = FILE_PATH_BASE + "/.photo";
	/** 照片、自拍等临时存储路径 */
	public static final String FILE_PATH_TEMP = FILE_PATH_BASE + "/temp";
	/** 本地地址簿数据库文件路径 */
	public static final String FILE_PATH_ADDRESS_DB = FILE_PATH_BASE
			+ "/city.db";
	/** 聊天内容的数据库文件路径 */
	public static final String FILE_PATH_CHAT_DB = FILE_PATH_BASE + "/chat.db";
	/** 崩溃记录文件路径 */
	public static final String FILE_PATH_LOG = FILE_PATH_BASE + "/log.txt";
	/** 分享图标缓存路径 */
	public static final String FILE_PATH_SHARE = FILE_PATH_BASE + "/icon";

	/** 专车定制 */
	public static final String SPECIAL_CAR = "0";
	/** 团购试驾 */
	public static final String AUCTION_CAR = "2";
	/** 选车试驾 */
	public static final String CHOOSE_TYPE = "1";
	/** 平行进口 */
	public static final String PARITY_TYPE = "2";
	/** 试驾点评 */
	public static final String TESTDRIVE_TYPE = "3";
	/** 正规美容店 */
	public static final String GARAGE_OFFICIAL = "1";
	/** 普通美容店 */
	public static final String GARAGE_NORMAL = "0";
	/** 团购商 */
	public static final String GARAGE_SALE = "2";
	/** 4s店名称占位 */
	public static final String FOUR_S_NAME = "填写名称";
	/** 4s店地址占位 */
	public static final String FOUR_S_ADDRESS = "填写地址";
	/** 4s店电话占位 */
	public static final String FOUR_S_TELEPHONE = "填写手机";

	/**
	 * ERROR and USER share "0", and AUCTION_CAR, PARITY_TYPE and GARAGE_SALE share "2", so a value
	 * alone cannot show which constant it matched; compare it only against the codes of the
	 * context that set it.
	 */
	public static final String ERROR = "0";
	public static final String SHOPUSER = "1";
	public static final String USER = "0";
	public static final String JUDGE_PAGE_CHANGE_YES = "1";
	public static final String JUDGE_PAGE_CHANGE_NO = "0";
	/**
	 * Sequential int steps from 0 to 4, ending with CANCEL at 4.
	 */
	public static final int WAITING_SELECTION = 0;
	public static final int WAITING_CONFIRM = 1;
	public static final int WAITING_REVIEW = 2;
	public static final int ALREADY_REVIEW = 3;
	public static final int CANCEL = 4;

	public static final String PAY_EARNEST_MONEY = "1";
	public static final String APP_CONFIG_FILE_NAME = "AppConfig.json";

}

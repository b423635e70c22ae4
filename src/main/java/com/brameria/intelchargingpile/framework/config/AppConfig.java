/*
 * Reads the app settings by parsing a JSON asset into AppInfo with fastjson, each time it is
 * called.
 */
package com.brameria.intelchargingpile.framework.config;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.brameria.intelchargingpile.activities.contant.Constants;

import java.io.InputStream;

/**
 * 读取 assets 下的应用配置（服务器地址、appKey 等）。
 */
public class AppConfig
{
	/**
	 * 读取失败时返回各字段为空的 AppInfo，从不返回 null。
	 */
	public static AppInfo getAppConfigInfo(Context context)
	{
		AppInfo appInfo = null;
		try
		{
			InputStream in = context.getAssets().open(Constants.APP_CONFIG_FILE_NAME);
			try
			{
				appInfo = JSON.parseObject(in, AppInfo.class);
			}
			finally
			{
				// Closed in finally, so the asset stream is released even when parsing throws.
				in.close();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// A missing asset, unreadable JSON or a null parse result all end here with a fresh
		// AppInfo.
		return appInfo != null ? appInfo : new AppInfo();
	}
}

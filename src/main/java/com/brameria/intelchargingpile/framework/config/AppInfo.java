/*
 * Plain holder of device identity, app version, server address and API account values, with every
 * field public and mutable and no checks on what is assigned.
 */
package com.brameria.intelchargingpile.framework.config;

public class AppInfo
{
	public String appKey;
	public String imei;
	public String imsi;
	public String os;
	public String osVersion;
	public int appVersionCode;//当前应用version_code
	public String sourceId;
	public String serverAddress;
	public String crc;
	public String ver;
	public String uid;
	public String api_user;	//api请求用户
	public String api_pwd;
	public String official_tel;
	
	/**
	 * Joins every field as name=value pairs in declaration order, and a null String field prints
	 * as the text null.
	 */
	@Override
	public String toString()
	{
		return "AppInfo ["  + "appKey=" + appKey
				+ ", imei=" + imei + ", imsi=" + imsi + ", os=" + os
				+ ", osVersion=" + osVersion + ", appVersionCode="
				+ appVersionCode + ", sourceId=" + sourceId
				+ ", serverAddress=" + serverAddress + ", crc=" + crc
				+ ", ver=" + ver + ", uid=" + uid + ", api_user=" + api_user
				+ ", api_pwd=" + api_pwd + ", official_tel=" + official_tel
				+ "]";
	}
	
	
}

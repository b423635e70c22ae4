/*
 * Holds the server's current time as the raw nowTime string, alongside the code and msg fields
 * inherited from BaseResponse.
 */
package com.brameria.intelchargingpile.framework.response;

import com.brameria.intelchargingpile.framework.bean.BaseResponse;

public class ServerTimeResponse extends BaseResponse
{

	/**
	 * 返回服务器的时间
	 */
	private static final long serialVersionUID = 3702325065075340222L;

	public String nowTime;

	@Override
	public String toString()
	{
		return "ServerTimeResponse [nowTime=" + nowTime + "]";
	}
	
}

/*
 * Turns the JSON body of an avatar upload reply into an UpLoadingImageResponse holding the error
 * code, the message and head_url. Missing keys leave their default values. If the text is not
 * valid JSON, the exception is caught and the partly filled response is returned instead of null.
 */
package com.brameria.intelchargingpile.framework.uploadimage;

import com.alibaba.fastjson.JSONObject;
import com.brameria.intelchargingpile.framework.parser.BaseParser;

/**
 * 头像上传的返回：errCode、msg 和顶层的 head_url（服务器上的相对路径）。
 */
public class UpLoadingImageParser extends BaseParser<UpLoadingImageResponse>
{
	@Override
	public UpLoadingImageResponse parse(String json)
	{
		UpLoadingImageResponse response = null;
		try
		{
			// Created before parsing, so a failure further down still returns this object with any
			// fields filled so far.
			response = new UpLoadingImageResponse();
			JSONObject jsonObject = JSONObject.parseObject(json);
			response.code = jsonObject.getIntValue(ERROR_CODE);
			response.msg = jsonObject.getString(MSG);
			response.head_url = jsonObject.getString("head_url");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return response;
	}
}

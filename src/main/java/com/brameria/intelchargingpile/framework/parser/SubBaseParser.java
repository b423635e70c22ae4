/*
 * Parses a reply into a SubBaseResponse with only the code and message filled in.
 */
package com.brameria.intelchargingpile.framework.parser;

import com.alibaba.fastjson.JSONObject;
import com.brameria.intelchargingpile.framework.bean.SubBaseResponse;

/**
 * 只取 errCode 和 msg；其余数据由调用方从原始返回内容中自行读取。
 */
public class SubBaseParser extends BaseParser<SubBaseResponse>
{
	@Override
	public SubBaseResponse parse(String json)
	{
		SubBaseResponse response = null;
		try
		{
			// Created before parsing, so a reply that is not a JSON object still returns a
			// response with default fields rather than null.
			response = new SubBaseResponse();
			JSONObject jsonObject = JSONObject.parseObject(json);
			// A missing code reads as 0.
			response.code = jsonObject.getIntValue(ERROR_CODE);
			response.msg = jsonObject.getString(MSG);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return response;
	}
}

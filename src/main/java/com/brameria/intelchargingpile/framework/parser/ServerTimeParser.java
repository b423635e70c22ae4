/*
 * Reads a JSON reply into a ServerTimeResponse, copying errCode, msg and nowTime.
 */
package com.brameria.intelchargingpile.framework.parser;

import com.alibaba.fastjson.JSONObject;
import com.brameria.intelchargingpile.framework.response.ServerTimeResponse;

public class ServerTimeParser extends BaseParser<ServerTimeResponse>
{
	@Override
	public ServerTimeResponse parse(String json)
	{
		ServerTimeResponse response = null;
		// Any exception is printed and the already created object is returned with whatever fields
		// were set before the failure.
		try
		{
			response = new ServerTimeResponse();

			JSONObject jsonObject = JSONObject.parseObject(json);

			// getIntValue yields 0 when errCode is absent.
			response.code = jsonObject.getIntValue(ERROR_CODE);
			response.msg = jsonObject.getString(MSG);
			response.nowTime = jsonObject.getString("nowTime");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return response;
	}

}

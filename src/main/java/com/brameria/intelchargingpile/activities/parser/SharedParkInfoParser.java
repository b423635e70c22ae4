/*
 * Parses a shared parking list reply. errCode and msg are copied onto the response, and the
 * resultData array becomes sharedParkInfos through fastjson. Failures are printed and the response
 * is returned anyway.
 */
package com.brameria.intelchargingpile.activities.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brameria.intelchargingpile.activities.bean.SharedParkInfo;
import com.brameria.intelchargingpile.activities.response.SharedParkInfoResponse;
import com.brameria.intelchargingpile.framework.parser.BaseParser;

public class SharedParkInfoParser extends BaseParser<SharedParkInfoResponse> {
	@Override
	public SharedParkInfoResponse parse(String json) {
		SharedParkInfoResponse response = null;
		try {
			response = new SharedParkInfoResponse();
			JSONObject jsonObject = JSONObject.parseObject(json);
			response.code = jsonObject.getIntValue("errCode");
			response.msg = jsonObject.getString("msg");
			String resultData = jsonObject.getString("resultData");
			// If resultData is absent, the list is null rather than empty.
			response.sharedParkInfos = JSON
					.parseArray(resultData, SharedParkInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
}

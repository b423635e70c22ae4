/*
 * Parses a time list reply. errCode and msg are copied onto the response, and the resultData array
 * is mapped into TimeInfo items. Exceptions are printed and swallowed.
 */
package com.brameria.intelchargingpile.activities.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brameria.intelchargingpile.activities.bean.TimeInfo;
import com.brameria.intelchargingpile.activities.response.TimeInfoResponse;
import com.brameria.intelchargingpile.framework.parser.BaseParser;

public class TimeInfoParser extends BaseParser<TimeInfoResponse> {
	@Override
	public TimeInfoResponse parse(String json) {
		TimeInfoResponse response = null;
		try {
			response = new TimeInfoResponse();
			JSONObject jsonObject = JSONObject.parseObject(json);
			response.code = jsonObject.getIntValue("errCode");
			response.msg = jsonObject.getString("msg");
			String resultData = jsonObject.getString("resultData");
			// resultData must be a JSON array, and a missing key leaves timeInfos null.
			response.timeInfos = JSON.parseArray(resultData, TimeInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
}

/*
 * Parses a map reply. errCode and msg go onto the response, and the resultData array becomes the
 * mapInfos list through fastjson. Any exception is printed and the partly filled response is
 * returned.
 */
package com.brameria.intelchargingpile.activities.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brameria.intelchargingpile.activities.bean.MapInfo;
import com.brameria.intelchargingpile.activities.response.MapInfoResponse;
import com.brameria.intelchargingpile.framework.parser.BaseParser;

public class MapInfoParser extends BaseParser<MapInfoResponse> {
	@Override
	public MapInfoResponse parse(String json) {
		MapInfoResponse response = null;
		try {
			response = new MapInfoResponse();
			JSONObject jsonObject = JSONObject.parseObject(json);
			response.code = jsonObject.getIntValue("errCode");
			response.msg = jsonObject.getString("msg");
			String resultData = jsonObject.getString("resultData");
			// resultData must hold a JSON array. If the key is absent, mapInfos ends up null.
			response.mapInfos = JSON.parseArray(resultData, MapInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
}

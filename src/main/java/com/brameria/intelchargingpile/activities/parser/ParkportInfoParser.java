/*
 * Parses a reply whose resultData is one object, mapped to a BcidInfo and wrapped in a one-element
 * bcidInfos list, alongside errCode and msg.
 */
package com.brameria.intelchargingpile.activities.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brameria.intelchargingpile.activities.bean.BcidInfo;
import com.brameria.intelchargingpile.activities.response.ParkportInfoResponse;
import com.brameria.intelchargingpile.framework.parser.BaseParser;

import java.util.ArrayList;
import java.util.List;

public class ParkportInfoParser extends BaseParser<ParkportInfoResponse> {

	@Override
	public ParkportInfoResponse parse(String json) {
		// There is no try/catch here, so invalid JSON or a null reply throws straight to the
		// caller.
		ParkportInfoResponse response = new ParkportInfoResponse();
		JSONObject jsonObject = JSONObject.parseObject(json);
		response.code = jsonObject.getIntValue("errCode");
		response.msg = jsonObject.getString("msg");
		String resultData=jsonObject.getString("resultData");
		// If resultData is absent, fastjson gives null and the list holds one null entry.
		BcidInfo info=JSON.parseObject(resultData, BcidInfo.class);
		List<BcidInfo> infos=new ArrayList<>();
		infos.add(info);
		response.bcidInfos=infos;
		
		return response;
	}

}

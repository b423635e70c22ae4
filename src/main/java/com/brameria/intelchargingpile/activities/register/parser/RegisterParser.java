/*
 * Turns the registration reply JSON into a RegisterResponse. errCode and msg fill the base fields,
 * and the top-level userId and isnormal fill one RegisterInfo wrapped in a one-item list.
 */
package com.brameria.intelchargingpile.activities.register.parser;

import com.alibaba.fastjson.JSONObject;
import com.brameria.intelchargingpile.activities.register.bean.RegisterInfo;
import com.brameria.intelchargingpile.activities.register.response.RegisterResponse;
import com.brameria.intelchargingpile.framework.parser.BaseParser;

import java.util.ArrayList;
import java.util.List;

public class RegisterParser extends BaseParser<RegisterResponse> {
	@Override
	public RegisterResponse parse(String result) {
		RegisterResponse registerResponse = null;
		// Any exception is printed and swallowed. The response object, created before parsing, is
		// still returned with whatever fields were set by then.
		try {
			registerResponse = new RegisterResponse();
			JSONObject jsonObject = JSONObject.parseObject(result);
			// With fastjson, getIntValue gives 0 when errCode is absent, the same value a success
			// code has.
			registerResponse.code = jsonObject.getIntValue("errCode");
			registerResponse.msg = jsonObject.getString("msg");
			List<RegisterInfo> mRegisterInfos = new ArrayList<RegisterInfo>();
			RegisterInfo mRegisterInfo = new RegisterInfo();
			mRegisterInfo.userId = jsonObject.getString("userId");
			mRegisterInfo.isnormal = jsonObject.getString("isnormal");
			mRegisterInfos.add(mRegisterInfo);
			
			registerResponse.registerInfos = mRegisterInfos;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return registerResponse;
	}
	
}

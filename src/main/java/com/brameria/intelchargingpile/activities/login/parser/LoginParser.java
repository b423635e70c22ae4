/*
 * Turns a login reply into a LoginResponse. errCode and msg are copied onto the response, and the
 * resultdata object is mapped onto one UserInfo by fastjson and wrapped in a one-element list.
 */
package com.brameria.intelchargingpile.activities.login.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brameria.intelchargingpile.activities.login.bean.UserInfo;
import com.brameria.intelchargingpile.activities.login.response.LoginResponse;
import com.brameria.intelchargingpile.framework.parser.BaseParser;

import java.util.ArrayList;
import java.util.List;

public class LoginParser extends BaseParser<LoginResponse> {

	@Override
	public LoginResponse parse(String json) {
		LoginResponse response = null;
		try {
			response = new LoginResponse();
			JSONObject jsonObject = JSONObject.parseObject(json);
			// getIntValue yields 0 when errCode is absent.
			response.code = jsonObject.getIntValue("errCode");
			response.msg = jsonObject.getString("msg");
			List<UserInfo> infos = new ArrayList<UserInfo>();
			UserInfo info = new UserInfo();
			// The key here is lowercase resultdata, while most parsers in this package read
			// resultData.
			String resultdata=jsonObject.getString("resultdata");
			info= JSON.parseObject(resultdata, UserInfo.class);
			infos.add(info);
			response.userInfos = infos;
		} catch (Exception e) {
			// Errors are printed and swallowed, so the caller still gets the response with
			// whatever was set before the failure, for example userInfos left null.
			e.printStackTrace();
		}
		return response;
	}
}

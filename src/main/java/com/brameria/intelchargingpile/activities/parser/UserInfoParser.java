/*
 * Builds a UserInfoResponse from the lowercase resultdata object. The parser copies a fixed set of
 * fields by hand and parses the licensePlates array into MyCarBean items. Fields it does not set
 * keep their defaults: null, or an empty string for the four contact fields. Nothing is caught, so
 * bad input throws to the caller.
 */
package com.brameria.intelchargingpile.activities.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brameria.intelchargingpile.activities.bean.MyCarBean;
import com.brameria.intelchargingpile.activities.login.bean.UserInfo;
import com.brameria.intelchargingpile.activities.response.UserInfoResponse;
import com.brameria.intelchargingpile.framework.parser.BaseParser;

public class UserInfoParser extends BaseParser<UserInfoResponse> {

	@Override
	public UserInfoResponse parse(String json) {
		UserInfoResponse response = new UserInfoResponse();
		JSONObject jsonObject = JSONObject.parseObject(json);
		response.code = jsonObject.getIntValue("errCode");
		response.msg = jsonObject.getString("msg");
		// If resultdata is absent this is null, and the reads below then throw.
		JSONObject userInfo = jsonObject.getJSONObject("resultdata");
		UserInfo info = new UserInfo();
		info.uid = userInfo.getString("uid");
		info.img = userInfo.getString("img");
		info.idcard = userInfo.getString("idcard");
		info.nickname = userInfo.getString("nickname");
		info.mobile = userInfo.getString("mobile");
		info.realname = userInfo.getString("realname");
		info.sex = userInfo.getString("sex");
		info.age = userInfo.getString("age");
		info.isBind=userInfo.getIntValue("isBind");//是否绑定车辆
		// The licensePlates array is serialized back to text and parsed as MyCarBean. The key must
		// be present as an array, since a missing key throws here.
		info.licensePlates=JSON
				.parseArray(userInfo.getJSONArray("licensePlates").toJSONString(), MyCarBean.class);
		response.mUserInfo = info;
		return response;
	}

}

/*
 * Turns a profile reply into a PerfectInformationResponse. The profile fields sit at the top level
 * beside errCode and msg, not inside a nested result object. Each PerfectInformationInfo field is
 * read with getString from the key of the same name, so any missing key leaves that field null.
 * The single record is wrapped in a one-element list, and parse errors are printed and swallowed.
 */
package com.brameria.intelchargingpile.activities.login.parser;

import com.alibaba.fastjson.JSONObject;
import com.brameria.intelchargingpile.activities.login.bean.PerfectInformationInfo;
import com.brameria.intelchargingpile.activities.login.response.PerfectInformationResponse;
import com.brameria.intelchargingpile.framework.parser.BaseParser;

import java.util.ArrayList;
import java.util.List;

public class PerfectInformationParser extends
		BaseParser<PerfectInformationResponse> {

	@Override
	public PerfectInformationResponse parse(String json) {
		PerfectInformationResponse response = null;
		try {
			response = new PerfectInformationResponse();
			JSONObject jsonObject = JSONObject.parseObject(json);
			// A missing errCode gives 0.
			response.code = jsonObject.getIntValue("errCode");
			response.msg = jsonObject.getString("msg");
			List<PerfectInformationInfo> infos = new ArrayList<PerfectInformationInfo>();
			PerfectInformationInfo info = new PerfectInformationInfo();
			// Keys are case-sensitive and must match the field names exactly, including
			// IDValidate.
			info.userId = jsonObject.getString("userId");
			info.isnormal = jsonObject.getString("isnormal");
			info.name = jsonObject.getString("name");
			info.sex = jsonObject.getString("sex");
			info.photo = jsonObject.getString("photo");
			info.sign = jsonObject.getString("sign");
			info.hobby = jsonObject.getString("hobby");
			info.driveAge = jsonObject.getString("driveAge");
			info.IDValidate = jsonObject.getString("IDValidate");

			info.driveValidate = jsonObject.getString("driveValidate");
			info.carValidate = jsonObject.getString("carValidate");
			info.type = jsonObject.getString("type");

			info.telephone = jsonObject.getString("telephone");
			info.myCode = jsonObject.getString("myCode");
			info.city = jsonObject.getString("city");
			info.shopName = jsonObject.getString("shopName");
			info.address = jsonObject.getString("address");
			info.workphone = jsonObject.getString("workphone");
			info.brief = jsonObject.getString("brief");
			info.shopId = jsonObject.getString("shopId");

			// The list gets exactly one entry even when every profile key was missing.
			infos.add(info);
			response.perfectInformationInfos = infos;

		} catch (Exception e) {
			// response was created before parsing began, so it is never null here. If the text is
			// not valid JSON, perfectInformationInfos stays unset.
			e.printStackTrace();
		}
		return response;
	}
}

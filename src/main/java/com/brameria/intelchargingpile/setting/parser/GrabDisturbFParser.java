/*
 * Turns a JSON reply into a GrabDisturbFResponse: errCode and msg go to the response, and a result
 * object, when present, becomes a one-element list holding a GrabDisturbFBean with isDisturbF,
 * fromTimeF and toTimeF copied as strings.
 */
package com.brameria.intelchargingpile.setting.parser;

import com.alibaba.fastjson.JSONObject;
import com.brameria.intelchargingpile.framework.parser.BaseParser;
import com.brameria.intelchargingpile.setting.bean.GrabDisturbFBean;
import com.brameria.intelchargingpile.setting.response.GrabDisturbFResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取抢单免打扰Response的解析类
 */
public class GrabDisturbFParser extends BaseParser<GrabDisturbFResponse> {

	@Override
	public GrabDisturbFResponse parse(String json) {
		GrabDisturbFResponse GrabDisturbFResponse = null;
		try {
			GrabDisturbFResponse = new GrabDisturbFResponse();
			JSONObject obj = JSONObject.parseObject(json);
			// getIntValue yields 0 when errCode is absent, so a missing code reads the same as a
			// zero code.
			GrabDisturbFResponse.code = obj.getIntValue("errCode");
			GrabDisturbFResponse.msg = obj.getString("msg");
			JSONObject jb = obj.getJSONObject("result");
			// Without a result object the list stays null rather than empty.
			if (jb != null) {
				List<GrabDisturbFBean> GrabDisturbFBeans = new ArrayList<GrabDisturbFBean>();
				GrabDisturbFBean GrabDisturbFBean = new GrabDisturbFBean();
				GrabDisturbFBean.isDisturbF=jb.getString("isDisturbF");
				GrabDisturbFBean.toTimeF=jb.getString("toTimeF");
				GrabDisturbFBean.fromTimeF=jb.getString("fromTimeF");
				GrabDisturbFBeans.add(GrabDisturbFBean);
				GrabDisturbFResponse.grabDisturbFBeans= GrabDisturbFBeans;
			}
			
		} catch (Exception e) {
			// A parse failure is only printed, and the response created above is still returned
			// with whatever fields were set before the failure.
			e.printStackTrace();
		}
		return GrabDisturbFResponse;
	}
	
}

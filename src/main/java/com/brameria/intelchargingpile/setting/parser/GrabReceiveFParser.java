/*
 * Reads a JSON reply into a GrabReceiveFResponse: errCode and msg are copied, and when a result
 * object is present its isReceiveF string is wrapped in a one-element list of GrabReceiveFBean.
 */
package com.brameria.intelchargingpile.setting.parser;

import com.alibaba.fastjson.JSONObject;
import com.brameria.intelchargingpile.framework.parser.BaseParser;
import com.brameria.intelchargingpile.setting.bean.GrabReceiveFBean;
import com.brameria.intelchargingpile.setting.response.GrabReceiveFResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取抢单消息接收Response的解析类
 */
public class GrabReceiveFParser extends BaseParser<GrabReceiveFResponse> {

	@Override
	public GrabReceiveFResponse parse(String json) {
		GrabReceiveFResponse GrabReceiveFResponse = null;
		try {
			GrabReceiveFResponse = new GrabReceiveFResponse();
			JSONObject obj = JSONObject.parseObject(json);
			GrabReceiveFResponse.code = obj.getIntValue("errCode");
			GrabReceiveFResponse.msg = obj.getString("msg");
			JSONObject jb = obj.getJSONObject("result");
			// A missing result leaves grabReceiveFBeans null, while a missing isReceiveF key
			// inside it gives a bean whose field is null.
			if (jb != null) {
				List<GrabReceiveFBean> GrabReceiveFBeans = new ArrayList<GrabReceiveFBean>();
				GrabReceiveFBean GrabReceiveFBean = new GrabReceiveFBean();
				GrabReceiveFBean.isReceiveF=jb.getString("isReceiveF");
				GrabReceiveFBeans.add(GrabReceiveFBean);
				GrabReceiveFResponse.grabReceiveFBeans= GrabReceiveFBeans;
			}
			
		} catch (Exception e) {
			// Errors such as malformed JSON are only printed, and the response is still returned
			// with the fields set before the failure.
			e.printStackTrace();
		}
		return GrabReceiveFResponse;
	}
	
}

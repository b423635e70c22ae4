/*
 * Converts a JSON reply into a PushReceiveResponse by copying errCode into code and msg into msg.
 * If a result object exists, its isReceive string is stored in a single PushReceiveBean inside a
 * new list.
 */
package com.brameria.intelchargingpile.setting.parser;

import com.alibaba.fastjson.JSONObject;
import com.brameria.intelchargingpile.framework.parser.BaseParser;
import com.brameria.intelchargingpile.setting.bean.PushReceiveBean;
import com.brameria.intelchargingpile.setting.response.PushReceiveResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取推送消息接收Response的解析类
 */
public class PushReceiveParser extends BaseParser<PushReceiveResponse> {

	@Override
	public PushReceiveResponse parse(String json) {
		PushReceiveResponse pushReceiveResponse = null;
		try {
			pushReceiveResponse = new PushReceiveResponse();
			JSONObject obj = JSONObject.parseObject(json);
			// A missing errCode reads as 0 through getIntValue, and a missing msg reads as null.
			pushReceiveResponse.code = obj.getIntValue("errCode");
			pushReceiveResponse.msg = obj.getString("msg");
			JSONObject jb = obj.getJSONObject("result");
			// The list holds exactly one bean when result exists; otherwise pushReceiveBeans is
			// left null.
			if (jb != null) {
				List<PushReceiveBean> pushReceiveBeans = new ArrayList<PushReceiveBean>();
				PushReceiveBean pushReceiveBean = new PushReceiveBean();
				pushReceiveBean.isReceive=jb.getString("isReceive");
				pushReceiveBeans.add(pushReceiveBean);
				pushReceiveResponse.pushReceiveBeans= pushReceiveBeans;
			}
			
		} catch (Exception e) {
			// Parse errors only reach the stack trace, and the partly filled response is returned
			// as it stands.
			e.printStackTrace();
		}
		return pushReceiveResponse;
	}
	
}

/*
 * Maps a JSON reply onto a PushDisturbResponse. The top level supplies code (from errCode) and
 * msg. When a result object is present, it supplies one PushDisturbBean holding isDisturb,
 * fromTime and toTime as strings, which is placed alone in a new list.
 */
package com.brameria.intelchargingpile.setting.parser;

import com.alibaba.fastjson.JSONObject;
import com.brameria.intelchargingpile.framework.parser.BaseParser;
import com.brameria.intelchargingpile.setting.bean.PushDisturbBean;
import com.brameria.intelchargingpile.setting.response.PushDisturbResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取推送消息免打扰设置Response的解析类
 */
public class PushDisturbParser extends BaseParser<PushDisturbResponse> {

	@Override
	public PushDisturbResponse parse(String json) {
		PushDisturbResponse pushDisturbResponse = null;
		try {
			pushDisturbResponse = new PushDisturbResponse();
			JSONObject obj = JSONObject.parseObject(json);
			// For a reply with errCode 1 and no result, code becomes 1 and pushDisturbBeans
			// remains null.
			pushDisturbResponse.code = obj.getIntValue("errCode");
			pushDisturbResponse.msg = obj.getString("msg");
			JSONObject jb = obj.getJSONObject("result");
			if (jb != null) {
				List<PushDisturbBean> pushDisturbBeans = new ArrayList<PushDisturbBean>();
				PushDisturbBean pushDisturbBean = new PushDisturbBean();
				pushDisturbBean.isDisturb=jb.getString("isDisturb");
				// The times are neither parsed nor checked, so any string format in the reply
				// passes straight through.
				pushDisturbBean.toTime=jb.getString("toTime");
				pushDisturbBean.fromTime=jb.getString("fromTime");
				pushDisturbBeans.add(pushDisturbBean);
				pushDisturbResponse.pushDisturbBeans= pushDisturbBeans;
			}
			
		} catch (Exception e) {
			// A failure is printed and swallowed, so the caller gets a response back instead of an
			// exception.
			e.printStackTrace();
		}
		return pushDisturbResponse;
	}
	
}

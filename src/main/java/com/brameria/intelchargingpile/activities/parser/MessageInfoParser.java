/*
 * Parses a message list reply. errCode and msg are copied, and the resultData array is mapped into
 * MessageInfo items. Exceptions are printed and swallowed, and the response object is returned
 * either way.
 */
package com.brameria.intelchargingpile.activities.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brameria.intelchargingpile.activities.bean.MessageInfo;
import com.brameria.intelchargingpile.activities.response.MessageInfoResponse;
import com.brameria.intelchargingpile.framework.parser.BaseParser;

public class MessageInfoParser extends BaseParser<MessageInfoResponse> {
	@Override
	public MessageInfoResponse parse(String json) {
		MessageInfoResponse response = null;
		try {
			response = new MessageInfoResponse();
			JSONObject jsonObject = JSONObject.parseObject(json);
			response.code = jsonObject.getIntValue("errCode");
			response.msg = jsonObject.getString("msg");
			String resultData = jsonObject.getString("resultData");
			// If resultData is not an array, the parse throws and messageInfos stays unset.
			response.messageInfos = JSON.parseArray(resultData, MessageInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

}

/*
 * Parses an order list reply into OrderInfoResponse. errCode and msg are copied, and the
 * resultData array becomes orderInfos. EndOrderInfoParser fills the same response type from a
 * single object.
 */
package com.brameria.intelchargingpile.activities.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brameria.intelchargingpile.activities.bean.OrderInfo;
import com.brameria.intelchargingpile.activities.response.OrderInfoResponse;
import com.brameria.intelchargingpile.framework.parser.BaseParser;

public class OrderInfoParser extends BaseParser<OrderInfoResponse> {
	@Override
	public OrderInfoResponse parse(String json) {
		OrderInfoResponse response = null;
		try {
			response = new OrderInfoResponse();
			JSONObject jsonObject = JSONObject.parseObject(json);
			response.code = jsonObject.getIntValue("errCode");
			response.msg = jsonObject.getString("msg");
			String resultData = jsonObject.getString("resultData");
			// A missing resultData leaves orderInfos null, and a non-array value throws, which the
			// catch swallows.
			response.orderInfos = JSON
					.parseArray(resultData, OrderInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
}

/*
 * Parses the reply that ends an order. errCode and msg are copied onto the response. resultData is
 * mapped to a single OrderInfo and wrapped in a one-element list, so it fills the same
 * OrderInfoResponse as OrderInfoParser but from an object rather than an array.
 */
package com.brameria.intelchargingpile.activities.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brameria.intelchargingpile.activities.bean.OrderInfo;
import com.brameria.intelchargingpile.activities.response.OrderInfoResponse;
import com.brameria.intelchargingpile.framework.parser.BaseParser;
import com.brameria.intelchargingpile.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class EndOrderInfoParser extends BaseParser<OrderInfoResponse> {
	@Override
	public OrderInfoResponse parse(String json) {
		OrderInfoResponse response = null;
		try {
			response = new OrderInfoResponse();
			JSONObject jsonObject = JSONObject.parseObject(json);
			response.code = jsonObject.getIntValue("errCode");
			response.msg = jsonObject.getString("msg");
			// When StringUtil.isNotNull rejects resultData, an empty string goes to fastjson
			// instead, which gives null, so the list then holds one null entry.
			String resultData=StringUtil.isNotNull(jsonObject.getString("resultData"))?jsonObject.getString("resultData"):"";
			OrderInfo orderInfo=JSON.parseObject(resultData,OrderInfo.class);
			List<OrderInfo> orderInfos=new ArrayList<>();
			orderInfos.add(orderInfo);
			response.orderInfos=orderInfos;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
}

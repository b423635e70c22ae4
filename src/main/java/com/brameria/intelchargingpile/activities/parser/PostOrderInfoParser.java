/*
 * Parses the reply to posting an order. errCode and msg are copied, and when resultData has
 * content it is mapped to one PostOrderInfo, logged and wrapped in a one-element list. Nothing is
 * caught, so invalid JSON throws to the caller.
 */
package com.brameria.intelchargingpile.activities.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brameria.intelchargingpile.activities.bean.PostOrderInfo;
import com.brameria.intelchargingpile.activities.response.PostOrderInfoResponse;
import com.brameria.intelchargingpile.framework.parser.BaseParser;
import com.brameria.intelchargingpile.util.LogUtil;
import com.brameria.intelchargingpile.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class PostOrderInfoParser extends BaseParser<PostOrderInfoResponse> {

	@Override
	public PostOrderInfoResponse parse(String json) {
		PostOrderInfoResponse response = new PostOrderInfoResponse();
		JSONObject jsonObject = JSONObject.parseObject(json);
		response.code = jsonObject.getIntValue("errCode");
		response.msg = jsonObject.getString("msg");
		String resultData=jsonObject.getString("resultData");
	
		// postOrderInfos is assigned only when StringUtil.isNotNull accepts resultData. Otherwise
		// it keeps its default, and callers must allow for that.
		if(StringUtil.isNotNull(resultData)){
			PostOrderInfo info=JSON.parseObject(resultData, PostOrderInfo.class);
			LogUtil.log("----"+info.toString());
			List<PostOrderInfo> infos=new ArrayList<>();
			infos.add(info);
			response.postOrderInfos=infos;
		}
		return response;
	}
}

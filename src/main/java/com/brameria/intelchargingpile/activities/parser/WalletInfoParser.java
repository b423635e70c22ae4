/*
 * Parses a wallet reply. errCode and msg are copied onto the response, and the resultData array
 * becomes walletInfos through fastjson. Any exception is printed and the partly filled response is
 * still returned.
 */
package com.brameria.intelchargingpile.activities.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brameria.intelchargingpile.activities.bean.WalletInfo;
import com.brameria.intelchargingpile.activities.response.WalletInfoResponse;
import com.brameria.intelchargingpile.framework.parser.BaseParser;

public class WalletInfoParser extends BaseParser<WalletInfoResponse> {
	@Override
	public WalletInfoResponse parse(String json) {
		WalletInfoResponse response = null;
		try {
			response = new WalletInfoResponse();
			JSONObject jsonObject = JSONObject.parseObject(json);
			response.code = jsonObject.getIntValue("errCode");
			response.msg = jsonObject.getString("msg");
			String resultData = jsonObject.getString("resultData");
			// resultData must be a JSON array. A missing key leaves walletInfos null.
			response.walletInfos = JSON.parseArray(resultData, WalletInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
}

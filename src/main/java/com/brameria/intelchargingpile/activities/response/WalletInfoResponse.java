/*
 * Response type adding a list of WalletInfo to the base response fields; its toString prints only
 * that list, not the inherited fields.
 */
package com.brameria.intelchargingpile.activities.response;

import com.brameria.intelchargingpile.activities.bean.WalletInfo;
import com.brameria.intelchargingpile.framework.bean.BaseResponse;

import java.util.List;

public class WalletInfoResponse extends BaseResponse {
	private static final long serialVersionUID = -7629942944639869365L;
	public List<WalletInfo> walletInfos;
	@Override
	public String toString() {
		return "WalletInfo [walletInfos=" + walletInfos + "]";
	}
	
	

}

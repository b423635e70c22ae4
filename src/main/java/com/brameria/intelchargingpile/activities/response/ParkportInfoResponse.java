/*
 * Response type adding a list of BcidInfo to the base response fields; its toString prints only
 * that list, not the inherited fields.
 */
package com.brameria.intelchargingpile.activities.response;

import com.brameria.intelchargingpile.activities.bean.BcidInfo;
import com.brameria.intelchargingpile.framework.bean.BaseResponse;

import java.util.List;

public class ParkportInfoResponse extends BaseResponse {
	private static final long serialVersionUID = -7629942944639869365L;
	public List<BcidInfo> bcidInfos;

	@Override
	public String toString() {
		return "ParkportInfoResponse [parkInfos=" + bcidInfos + "]";
	}
	

}

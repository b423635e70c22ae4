/*
 * Response type adding a list of SharedParkInfo to the base response fields; its toString prints
 * only that list and leaves out the inherited fields.
 */
package com.brameria.intelchargingpile.activities.response;

import com.brameria.intelchargingpile.activities.bean.SharedParkInfo;
import com.brameria.intelchargingpile.framework.bean.BaseResponse;

import java.util.List;

public class SharedParkInfoResponse extends BaseResponse {
	private static final long serialVersionUID = -7629942944639869365L;
	public List<SharedParkInfo> sharedParkInfos;

	@Override
	public String toString() {
		return "SharedParkInfoResponse [sharedParkInfos=" + sharedParkInfos
				+ "]";
	}

}

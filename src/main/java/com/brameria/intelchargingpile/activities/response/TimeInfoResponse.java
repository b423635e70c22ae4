/*
 * Response type adding a list of TimeInfo to the base response fields; its toString prints only
 * that list, not the inherited fields.
 */
package com.brameria.intelchargingpile.activities.response;

import com.brameria.intelchargingpile.activities.bean.TimeInfo;
import com.brameria.intelchargingpile.framework.bean.BaseResponse;

import java.util.List;

public class TimeInfoResponse extends BaseResponse {
	private static final long serialVersionUID = -7629942944639869365L;
	public List<TimeInfo> timeInfos;

	@Override
	public String toString() {
		return "TimeInfoResponse [timeInfos=" + timeInfos + "]";
	}

}

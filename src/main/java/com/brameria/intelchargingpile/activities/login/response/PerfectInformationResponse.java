/*
 * Profile reply holding the PerfectInformationInfo list built by PerfectInformationParser,
 * alongside the inherited code and msg. toString prints only that list.
 */
package com.brameria.intelchargingpile.activities.login.response;

import com.brameria.intelchargingpile.activities.login.bean.PerfectInformationInfo;
import com.brameria.intelchargingpile.framework.bean.BaseResponse;

import java.util.List;

public class PerfectInformationResponse extends BaseResponse {

	private static final long serialVersionUID = -3547501854049606448L;
	public List<PerfectInformationInfo> perfectInformationInfos;

	@Override
	public String toString() {
		return "PerfectInformationResponse [perfectInformationInfos="
				+ perfectInformationInfos + "]";
	}

}

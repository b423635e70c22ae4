/*
 * Response type for registration: it adds to the base response a list of RegisterInfo, which
 * RegisterParser fills with exactly one entry.
 */
package com.brameria.intelchargingpile.activities.register.response;

import com.brameria.intelchargingpile.activities.register.bean.RegisterInfo;
import com.brameria.intelchargingpile.framework.bean.BaseResponse;

import java.util.List;

public class RegisterResponse extends BaseResponse {

	private static final long serialVersionUID = -367538662037185381L;
	public List<RegisterInfo> registerInfos;
	@Override
	public String toString() {
		return "RegisterResponse [registerInfos=" + registerInfos + "]";
	}

}

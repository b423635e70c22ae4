/*
 * Login reply holding the UserInfo list built by LoginParser, alongside the inherited code and
 * msg. toString prints only the list.
 */
package com.brameria.intelchargingpile.activities.login.response;

import com.brameria.intelchargingpile.activities.login.bean.UserInfo;
import com.brameria.intelchargingpile.framework.bean.BaseResponse;

import java.util.List;

public class LoginResponse extends BaseResponse {

	private static final long serialVersionUID = -7629942944639869365L;
	public List<UserInfo> userInfos;

	@Override
	public String toString() {
		return "LoginResponse [userInfos=" + userInfos + "]";
	}

}

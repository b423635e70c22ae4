/*
 * Response type carrying one UserInfo rather than a list, on top of the base response fields, with
 * no toString of its own.
 */
package com.brameria.intelchargingpile.activities.response;

import com.brameria.intelchargingpile.activities.login.bean.UserInfo;
import com.brameria.intelchargingpile.framework.bean.BaseResponse;

public class UserInfoResponse extends BaseResponse {
	private static final long serialVersionUID = -7629942944639869365L;
	public UserInfo mUserInfo;

}

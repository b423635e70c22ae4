/*
 * Extends BaseResponse with a single FindScoreInfo record; nothing in this class fills it, so it
 * stays null until assigned.
 */
package com.brameria.intelchargingpile.setting.response;

import com.brameria.intelchargingpile.framework.bean.BaseResponse;
import com.brameria.intelchargingpile.setting.bean.FindScoreInfo;

public class FindScoreResponse extends BaseResponse {

	private static final long serialVersionUID = -2050800646517888283L;
	
	public FindScoreInfo findScoreInfo;
}

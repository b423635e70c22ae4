/*
 * Adds the pushDisturbBeans list to BaseResponse. PushDisturbParser sets it to a one-bean list
 * when the reply has a result, and otherwise it stays null. toString omits the inherited fields.
 */
package com.brameria.intelchargingpile.setting.response;

import com.brameria.intelchargingpile.framework.bean.BaseResponse;
import com.brameria.intelchargingpile.setting.bean.PushDisturbBean;

import java.util.List;

public class PushDisturbResponse extends BaseResponse{

	private static final long serialVersionUID = -521751120461900171L;
	/**
	 * 推送消息免打扰设置
	 */
	public List<PushDisturbBean> pushDisturbBeans;

	@Override
	public String toString() {
		return "PushDisturbResponse [pushDisturbBeans=" + pushDisturbBeans + "]";
	}
	
}

/*
 * Adds the pushReceiveBeans list to BaseResponse. PushReceiveParser sets it to a one-bean list
 * when the reply has a result, and otherwise it stays null. toString omits the inherited fields.
 */
package com.brameria.intelchargingpile.setting.response;

import com.brameria.intelchargingpile.framework.bean.BaseResponse;
import com.brameria.intelchargingpile.setting.bean.PushReceiveBean;

import java.util.List;

public class PushReceiveResponse extends BaseResponse{

	private static final long serialVersionUID = 6846397983687473097L;
	/**
	 * 推送消息接收设置
	 */
	public List<PushReceiveBean> pushReceiveBeans;

	@Override
	public String toString() {
		return "PushReceiveResponse [pushReceiveBeans=" + pushReceiveBeans + "]";
	}
	
}

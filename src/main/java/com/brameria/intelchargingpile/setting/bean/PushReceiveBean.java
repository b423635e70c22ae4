/*
 * Holds the isReceive flag as a string, which PushReceiveParser copies from the result object
 * without any conversion.
 */
package com.brameria.intelchargingpile.setting.bean;

import java.io.Serializable;

public class PushReceiveBean implements Serializable {

	/**
	 * 推送消息接收设置实体
	 */
	private static final long serialVersionUID = -805137068785197208L;
	public String isReceive;
	@Override
	public String toString() {
		return "PushReceiveBean [isReceive=" + isReceive + "]";
	}
	
}

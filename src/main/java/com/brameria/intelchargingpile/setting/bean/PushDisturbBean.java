/*
 * Holds the isDisturb flag and the fromTime and toTime strings; PushDisturbParser copies them
 * unchanged from the same-named keys of a reply's result object.
 */
package com.brameria.intelchargingpile.setting.bean;

import java.io.Serializable;

public class PushDisturbBean implements Serializable {

	/**
	 * 推送消息免打扰设置实体
	 */
	private static final long serialVersionUID = 5695394623989941423L;
	public String isDisturb;
	public String fromTime;
	public String toTime;
	@Override
	public String toString() {
		return "PushDisturbBean [isDisturb=" + isDisturb + ", fromTime=" + fromTime + ", toTime=" + toTime + "]";
	}
	
}

/*
 * Carries the isDisturbF flag and the fromTimeF and toTimeF window as plain strings;
 * GrabDisturbFParser fills one from a reply's result object.
 */
package com.brameria.intelchargingpile.setting.bean;

import java.io.Serializable;

public class GrabDisturbFBean implements Serializable {

	private static final long serialVersionUID = -6086572052186140709L;
	
	public String isDisturbF;
	public String fromTimeF;
	public String toTimeF;
	@Override
	public String toString() {
		return "GrabDisturbFBean [isDisturbF=" + isDisturbF + ", fromTimeF=" + fromTimeF + ", toTimeF=" + toTimeF + "]";
	}
}

/*
 * Holds the isReceiveF flag as a string, which GrabReceiveFParser copies unchanged from the result
 * object's isReceiveF key.
 */
package com.brameria.intelchargingpile.setting.bean;

import java.io.Serializable;

public class GrabReceiveFBean implements Serializable {

	private static final long serialVersionUID = 8444638008641379457L;
	
	public String isReceiveF;

	@Override
	public String toString() {
		return "GrabReceiveFBean [isReceiveF=" + isReceiveF + "]";
	}
	
}

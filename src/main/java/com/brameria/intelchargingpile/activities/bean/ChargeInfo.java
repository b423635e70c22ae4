/*
 * Serializable group of four integer counts, held by BcidInfo.spaceNum; each reads zero until
 * assigned.
 */
package com.brameria.intelchargingpile.activities.bean;

import java.io.Serializable;

public class ChargeInfo implements Serializable {
	private static final long serialVersionUID = 7186526560446769302L;
	public int totalKuai;
	public int totalKuaiXian;
	public int totalMan; 
	public int totalManXian; 
}

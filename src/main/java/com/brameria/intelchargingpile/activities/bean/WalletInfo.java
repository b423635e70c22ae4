/*
 * Serializable wallet entry whose amounts, times and flags are Strings; only currMonth is an int,
 * reading zero until assigned.
 */
package com.brameria.intelchargingpile.activities.bean;

import java.io.Serializable;

public class WalletInfo implements Serializable{
	private static final long serialVersionUID = 7186526560446769302L;
	public String id;
	public String paytype ;
	public String type;
	public String instime ;
	public String money;
	public String orderid ;
	public String bankname;
	public String paytime;
	public String isUseWallet;
	public int currMonth;
	
	/**
	 * Prints every field, so a log line reproduces the full entry, bankname included.
	 */
	@Override
	public String toString() {
		return "WalletInfo [id=" + id + ", paytype=" + paytype + ", type="
				+ type + ", instime=" + instime + ", money=" + money
				+ ", orderid=" + orderid + ", bankname=" + bankname
				+ ", paytime=" + paytime + ", isUseWallet=" + isUseWallet
				+ ", currMonth=" + currMonth + "]";
	}
	

}

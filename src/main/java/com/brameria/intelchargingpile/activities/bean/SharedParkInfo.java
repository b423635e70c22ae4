/*
 * Serializable record for one shared space, holding lock and SIM identifiers, a date range in two
 * spellings and integer codes for position, deposit and fee.
 */
package com.brameria.intelchargingpile.activities.bean;

import java.io.Serializable;

public class SharedParkInfo implements Serializable{
	private static final long serialVersionUID = 7186526560446769302L; 
	public String lot_name; 
	public String spaceId;  
	public int position_type; 
	public int id;  
	public int deposit_status; 
	public String serialNo;
	public String begin_Date; 
	public String end_Date; 
	public String lockId;
	/**
	 * An int, unlike the String fee fields in the other records here, so fractional amounts cannot
	 * be stored.
	 */
	public int parking_fee; 
	public String manger_code;
	public String beginDate; 
	public String lock_serial;
	public String parking_serial; 
	public String simCard; 
	
	@Override
	public String toString() {
		return "BankInfo [deposit_status=" + deposit_status + ", serialNo="
				+ serialNo + ", lock_serial=" + lock_serial + ", beginDate="
				+ beginDate + ", begin_Date=" + begin_Date + ", end_Date="
				+ end_Date + ", position_type=" + position_type
				+ ", simCard=" + simCard + "]";
	}
	

}

package com.brameria.intelchargingpile.activities.bean;

import java.io.Serializable;

/**
 * Serializable rental time slot: start and end times, fee and weeks are Strings, while isChoosen,
 * id and uid are ints that read zero until assigned.
 */
public class TimeInfo implements Serializable{
	private static final long serialVersionUID = 7186526560446769302L;
	public int isChoosen; 
	public String rent_end_time; 
	public String rent_start_time; 
	public String rent_fee;
	public String weeks; 
	public int id; 
	public int uid;
	public String spaceId; 
	
	/**
	 * rent_end_time and spaceId are not printed.
	 */
	@Override
	public String toString() {
		return "BankInfo [id=" + id + ", rent_start_time="
				+ rent_start_time + ", weeks=" + weeks + ", rent_fee=" + rent_fee
				+ ", isChoosen=" + isChoosen + ", uid=" + uid + 
				"]";
	}
	
}

/*
 * Serializable record for one space, mostly Strings with a few int codes such as status,
 * positionType, chargeType and spaceStatus.
 */
package com.brameria.intelchargingpile.activities.bean;

import java.io.Serializable;

public class ParkportInfo implements Serializable{
	private static final long serialVersionUID = 7186526560446769302L;
	/**
	 * createDate and createdate, like modifyDate/modifydate, beginDate/begindate,
	 * buildingno/buildingNo and serialno/serialNo, are distinct fields differing only in case;
	 * writing one leaves the other unchanged, so code must read the same spelling it fills.
	 */
	public String createDate; 
	public String isused;
	public String serialno;
	public int status;
	public String parkingFee; 
	public String expireDate; 
	public String id;
	public String lockid;
	public String managerType;
	public int positionType;
	public String bcName;
	public String buildingno;
	public String beginDate; 
	public String comment;
	public String enddate; 
	public String createdate; 
	public String roomno;
	public String lockNum;
	public String street;
	public String checkStatus; 
	public String orderId; 
	public int bcid;
	public String city;
	public String serialNo;
	public String uid; 
	public String property; 
	public String modifyDate; 
	public String county;
	public String lat;
	public String lng;
	public String positionAddtional; 
	public int chargeType; 
	public int spaceStatus;
	public String buildingNo;
	public String modifydate;
	public String name;
	public String parkingVehicle;  
	public String begindate; 
	public String province;
	
}

/*
 * Serializable order record mixing String and int fields; it carries paired spellings such as
 * beginDate and begin_Date, and emerMobile and emer_mobile, which are separate fields that must
 * each be set on their own.
 */
package com.brameria.intelchargingpile.activities.bean;

import java.io.Serializable;

public class OrderInfo implements Serializable{
	private static final long serialVersionUID = 7186526560446769302L;
	public String simCard; 
	public String beginDate; 
	public String createDate;  
	public String endDate; 
	public String fk_parkplace_id;
	public String id;
	public String lockId;
	public String manger_code;
	public String parking_vehicle; 
	public String pay_money;
	public String mobile;
	public String emerMobile;
	public String serialNo; 
	public String begin_Date; 
	public String end_Date; 
	
	/**
	 * Primitive doubles default to 0.0, so an unset position cannot be told apart from the
	 * coordinate 0.
	 */
	public double lat;
	public double lng;
	public String name;
	public int status;
	public int bcid;
	
	public int fk_user_id;
	public String entranceDate;
	public int invoiced;
	public String emer_mobile;
	public String continuedTime;
	public String appoint_money;
	public int iscontinued;
	public int isdelete;
	public String needPay;
	
	
	
	/**
	 * Both emerMobile and emer_mobile are printed, so a log shows which of them was filled; the
	 * money fields are omitted.
	 */
	@Override
	public String toString() {
		return "UserInfo [status=" + status + ", fk_user_id=" + fk_user_id
				+ ", beginDate=" + beginDate + ", entranceDate="
				+ entranceDate + ", endDate=" + endDate + ", invoiced="
				+ invoiced + ", serialNo=" + serialNo + ",fk_parkplace_id="
				+ fk_parkplace_id + ",name="+ name +",parking_vehicle="+ parking_vehicle
				+ ",createDate="+ createDate+",bcid="+ bcid+",mobile="+mobile+", emerMobile=" + emerMobile +", emer_mobile=" + emer_mobile+", continuedTime=" + continuedTime+
				"]";
	}
	

}

/*
 * Serializable order record in which every field, including money amounts, flags and status, is a
 * String, so any arithmetic or comparison needs explicit parsing.
 */
package com.brameria.intelchargingpile.activities.bean;

import java.io.Serializable;

public class PostOrderInfo implements Serializable{
	private static final long serialVersionUID = 7186526560446769302L;
	public String createdate;
	public String continuedtype; 
	public String fkParkplaceId;  
	public String parkingSpace; 
	public String appointMoney;  
	public String enddate;
	public String status;
	public String isdelete;
	public String serialno;
	public String id; 
	public String overdueTime;
	public String entranceDate; 
	public String emerMobile;
	public String continuedtime; 
	public String iscontinued; 
	public String name;
	public String invoiceId; 
	public String begindate;
	public String payType; 
	public String user;
	public String fkUserId; 
	public String payMoney; 
	
	public String parkingVehicle; 
	/**
	 * Logs ids, dates and the continuation, invoice and delete flags under the labels shown;
	 * payMoney, status, name and parkingVehicle are left out, so these do not show in logs.
	 */
	@Override
	public String toString() {
		return "PostOrderInfo [id=" + id + ", appointMoney=" + appointMoney
				+ ", beginDate=" + begindate + ", entranceDate="
				+ entranceDate + ", endDate=" + enddate + ", fkParkplaceId="
				+ fkParkplaceId + ", fkUserId=" + fkUserId + ",continuedtime=" + continuedtime+",continuedtype=" 
				+ continuedtype +",invoiceId=" +invoiceId + ",iscontinued=" + iscontinued+ ",isdelete=" + isdelete+ ",overdueTime=" + overdueTime
				+ ", overdueTime=" + overdueTime +
				 "]";
	}
}

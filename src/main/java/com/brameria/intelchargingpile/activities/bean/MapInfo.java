/*
 * Serializable record for one map entry, combining location, pricing text and several counts;
 * toString builds a one-line log text from a subset of the fields.
 */
package com.brameria.intelchargingpile.activities.bean;

import java.io.Serializable;

public class MapInfo implements Serializable{
	private static final long serialVersionUID = 7186526560446769302L;
	public int coll_type;
	public int id;
	public int chargeType;
	public String addTime;
	public String address; 
	public String bankCard;  
	public String contract; 
	public String contractPeopel;
	public int appraisal;
	public int appraiseNum;
	public String bcName;
	public String chargeNum;
	/**
	 * Boxed Double, unlike the primitive lat and lng in OrderInfo: it can be null, and unboxing a
	 * null throws NullPointerException.
	 */
	public Double lat;
	public Double lng;
	public String maps;
	public String regionid;
	/**
	 * Primitive, so it reads 0.0 until assigned.
	 */
	public double distance;
	public int total;
	public String price;
	public int kongxian;
	public int stars;
	public String name;
	public String status;
	public String usenum;
	public String yuyue;
	public String surplus; 
	public String totalMan;
	public int type;
	public String totalManXian;
	public String totalXian;
	
	/**
	 * Fields such as price, stars, status and distance are left out of this text.
	 */
	@Override
	public String toString() {
		return "UserInfo [addTime=" + addTime + ", address=" + address
				+ ", bankCard=" + bankCard + ", contract=" + contract
				+ ", contractPeopel=" + contractPeopel + ", lat=" + lat
				+ ", lng=" + lng + ",total=" + total + ",usenum="+ usenum + ",maps="+ maps + ",id="+ id
				+ ",name="+ name  + ",regionid="+ regionid+ ", chargeType="+ chargeType +"type"+type+
				"]";
	}
}

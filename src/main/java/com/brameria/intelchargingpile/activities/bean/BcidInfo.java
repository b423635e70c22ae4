/*
 * Serializable data holder for one site record: its address, coordinates kept as text, money
 * fields, an aggregate of counts in spaceNum and a list of per-space records in spaces.
 */
package com.brameria.intelchargingpile.activities.bean;

import java.io.Serializable;
import java.util.List;

public class BcidInfo implements Serializable {
	private static final long serialVersionUID = 7186526560446769302L;
	public int id; 
	public String addTime;
	public String address;
	public String appraisalNum;
	public String bankCard;
	public String chargeMoney;
	public String chargeServeMoney; 
	public String contract;
	public String contractPeopel;
	public String lat;
	public String lng;
	public String lockMoney;
	public String maps;
	public String motorCycles;
	public String name; 
	public String openDate;
	public String parkRule;
	public String reserveMoney;  
	public int price; 
	public int regionid;  
	public ChargeInfo spaceNum;  
	public int isCollect;  
	public int chargeNum; 
	/**
	 * Serializing this object also serializes each ParkportInfo, so the List implementation used
	 * at run time must itself be serializable.
	 */
	public List<ParkportInfo> spaces;  
}

/*
 * Serializable vehicle record; iselectrical is an int, while the other flags, status and
 * isDefault, are Strings.
 */
package com.brameria.intelchargingpile.activities.bean;

import java.io.Serializable;

public class MyCarBean implements Serializable {

	private static final long serialVersionUID = 1L;
	public String id;
	public int iselectrical;
	public String licensePlate; 
	public String fkUserId; 
	public String status; 
	public String isDefault; 
	public String travelImg;  
	public String brand;
	public String color; 
	
	/**
	 * Prints only licensePlate and iselectrical, with no separator between each label and its
	 * value.
	 */
	@Override
	public String toString() {
		return "licensePlate"+licensePlate+"isSelectrical"+iselectrical;
	}
}

/*
 * Serializable profile and shop record whose fields are all plain strings, including flags such as
 * isnormal and the three Validate fields, so callers compare text rather than booleans or numbers.
 * PerfectInformationParser fills it by copying each field from the top-level key of exactly the
 * same name.
 */
package com.brameria.intelchargingpile.activities.login.bean;

import java.io.Serializable;

public class PerfectInformationInfo implements Serializable {

	private static final long serialVersionUID = 3307568105194347382L;
	public String userId;
	public String isnormal;
	public String name;
	public String sex;
	public String photo;
	public String sign;
	public String hobby;
	public String driveAge;
	public String IDValidate;
	public String driveValidate;
	public String carValidate;
	public String type;
	public String telephone;
	public String myCode;
	public String city;
	public String shopName;
	public String address;
	public String workphone;
	public String brief;
	public String shopId;

	/**
	 * Prints all twenty fields in declaration order, so a field added above must also be added
	 * here to show up in this output.
	 */
	@Override
	public String toString() {
		return "PerfectInformationInfo [userId=" + userId + ", isnormal="
				+ isnormal + ", name=" + name + ", sex=" + sex + ", photo="
				+ photo + ", sign=" + sign + ", hobby=" + hobby + ", driveAge="
				+ driveAge + ", IDValidate=" + IDValidate + ", driveValidate="
				+ driveValidate + ", carValidate=" + carValidate + ", type="
				+ type + ", telephone=" + telephone + ", myCode=" + myCode
				+ ", city=" + city + ", shopName=" + shopName + ", address="
				+ address + ", workphone=" + workphone + ", brief=" + brief
				+ ", shopId=" + shopId + "]";
	}

}

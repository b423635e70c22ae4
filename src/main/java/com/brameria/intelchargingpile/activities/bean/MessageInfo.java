/*
 * Serializable message record whose fields are all Strings, id and type included.
 */
package com.brameria.intelchargingpile.activities.bean;

import java.io.Serializable;

public class MessageInfo implements Serializable {
	private static final long serialVersionUID = 7186526560446769302L;
	public String createDate;
	public String entityid;
	public String id;
	public String type;
	public String uid; 
	public String jsonString; 
	public String date; 
	public String content;
	/**
	 * Only createDate, entityid, id, type and uid are printed; jsonString, date and content are
	 * omitted.
	 */
	@Override
	public String toString() {
		return "MessageInfo [createDate=" + createDate + ", entityid="
				+ entityid + ", id=" + id + ", type=" + type + ", uid=" + uid
				+ "]";
	} 
	
	
}

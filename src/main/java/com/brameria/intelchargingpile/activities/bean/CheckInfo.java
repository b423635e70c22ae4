/*
 * Serializable version record; every field but id is a String, so flags such as is_forced arrive
 * as text.
 */
package com.brameria.intelchargingpile.activities.bean;

import java.io.Serializable;

public class CheckInfo implements Serializable {
	private static final long serialVersionUID = 7186526560446769302L;
	public String version; 
	public String is_forced;
	public String is_manager;
	public String type;
	public String url;
	public String content; 
	public int id;
}

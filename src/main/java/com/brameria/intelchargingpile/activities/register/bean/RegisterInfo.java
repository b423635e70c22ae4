/*
 * Serializable holder for the user id and the isnormal value that RegisterParser reads from the
 * registration reply.
 */
package com.brameria.intelchargingpile.activities.register.bean;

import java.io.Serializable;

/**用户注册实体类
 * 
 * */
public class RegisterInfo implements Serializable {
	private static final long serialVersionUID = 4508278853194218284L;
	/**用户id*/
	public String userId;
	public String isnormal;
	@Override
	public String toString() {
		return "RegisterInfo [userId=" + userId + ", isnormal=" + isnormal
				+ "]";
	}	
	
	
}

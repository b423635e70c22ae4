/*
 * Adds to BaseResponse the grabReceiveFBeans list built by GrabReceiveFParser, which either holds
 * one bean or is left null. toString shows the list alone.
 */
package com.brameria.intelchargingpile.setting.response;

import com.brameria.intelchargingpile.framework.bean.BaseResponse;
import com.brameria.intelchargingpile.setting.bean.GrabReceiveFBean;

import java.util.List;

public class GrabReceiveFResponse extends BaseResponse{

	private static final long serialVersionUID = 7704458003517742516L;
	
	public List<GrabReceiveFBean> grabReceiveFBeans;

	@Override
	public String toString() {
		return "GrabReceiveFResponse [grabReceiveFBeans=" + grabReceiveFBeans + "]";
	}

}

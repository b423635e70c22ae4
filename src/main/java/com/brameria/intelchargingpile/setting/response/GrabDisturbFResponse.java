/*
 * Extends BaseResponse with the grabDisturbFBeans list that GrabDisturbFParser fills, which is
 * null when the reply had no result. toString prints only this list and leaves out the inherited
 * fields.
 */
package com.brameria.intelchargingpile.setting.response;

import com.brameria.intelchargingpile.framework.bean.BaseResponse;
import com.brameria.intelchargingpile.setting.bean.GrabDisturbFBean;

import java.util.List;

public class GrabDisturbFResponse extends BaseResponse{

	private static final long serialVersionUID = -2761763116393499663L;
	
	public List<GrabDisturbFBean> grabDisturbFBeans;

	@Override
	public String toString() {
		return "GrabDisturbFResponse [grabDisturbFBeans=" + grabDisturbFBeans + "]";
	}

}

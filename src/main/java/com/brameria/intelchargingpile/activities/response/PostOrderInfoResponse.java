/*
 * Response type adding a list of PostOrderInfo to the base response fields; its toString prints
 * only that list, not the inherited fields.
 */
package com.brameria.intelchargingpile.activities.response;

import com.brameria.intelchargingpile.activities.bean.PostOrderInfo;
import com.brameria.intelchargingpile.framework.bean.BaseResponse;

import java.util.List;

public class PostOrderInfoResponse extends BaseResponse {
	private static final long serialVersionUID = -7629942944639869365L;
	public List<PostOrderInfo> postOrderInfos;

	@Override
	public String toString() {
		return "PostOrderInfoResponse [postOrderInfos=" + postOrderInfos + "]";
	}
	

}

/*
 * Response type adding a list of MessageInfo to the base response fields; its toString prints only
 * that list, not the inherited fields.
 */
package com.brameria.intelchargingpile.activities.response;

import com.brameria.intelchargingpile.activities.bean.MessageInfo;
import com.brameria.intelchargingpile.framework.bean.BaseResponse;

import java.util.List;

public class MessageInfoResponse extends BaseResponse {
	private static final long serialVersionUID = -7629942944639869365L;
	public List<MessageInfo> messageInfos;

	@Override
	public String toString() {
		return "MessageInfoResponse [messageInfos=" + messageInfos + "]";
	}
	
	

}

/*
 * Response type adding a list of MapInfo to the base response fields; toString prints only that
 * list, not the inherited fields.
 */
package com.brameria.intelchargingpile.activities.response;

import com.brameria.intelchargingpile.activities.bean.MapInfo;
import com.brameria.intelchargingpile.framework.bean.BaseResponse;

import java.util.List;

public class MapInfoResponse extends BaseResponse {
	private static final long serialVersionUID = -7629942944639869365L;
	public List<MapInfo> mapInfos;

	@Override
	public String toString() {
		return "MapInfoResponse [mapInfos=" + mapInfos + "]";
	}
	

}

/* Stand-in for the Baidu map SDK (not rebuilt): the route handed to BaiduMapNavigation.openBaiduMapNavi. */
package com.baidu.mapapi.navi;

import com.baidu.mapapi.model.LatLng;

public class NaviParaOption {

	private LatLng startPoint;
	private LatLng endPoint;
	private String startName;
	private String endName;

	public NaviParaOption startPoint(LatLng point) {
		startPoint = point;
		return this;
	}

	public NaviParaOption endPoint(LatLng point) {
		endPoint = point;
		return this;
	}

	public NaviParaOption startName(String name) {
		startName = name;
		return this;
	}

	public NaviParaOption endName(String name) {
		endName = name;
		return this;
	}

	public LatLng getStartPoint() {
		return startPoint;
	}

	public LatLng getEndPoint() {
		return endPoint;
	}

	public String getStartName() {
		return startName;
	}

	public String getEndName() {
		return endName;
	}
}

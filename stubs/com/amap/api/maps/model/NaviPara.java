/* Stand-in for the AMap map SDK (not rebuilt): the destination handed to AMapUtils.openAMapNavi. */
package com.amap.api.maps.model;

public final class NaviPara {

	private LatLng targetPoint;
	private int naviStyle;

	public LatLng getTargetPoint() {
		return targetPoint;
	}

	public void setTargetPoint(LatLng targetPoint) {
		this.targetPoint = targetPoint;
	}

	public int getNaviStyle() {
		return naviStyle;
	}

	public void setNaviStyle(int naviStyle) {
		this.naviStyle = naviStyle;
	}
}

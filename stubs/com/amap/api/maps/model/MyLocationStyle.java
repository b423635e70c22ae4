/* Stand-in for the AMap map SDK (a map renderer, not rebuilt): how the "my location" dot would be drawn;
 * the stand-in draws no dot, so nothing is kept. */
package com.amap.api.maps.model;

public final class MyLocationStyle {

	public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
		return this;
	}

	public MyLocationStyle strokeColor(int color) {
		return this;
	}

	public MyLocationStyle radiusFillColor(int color) {
		return this;
	}

	public MyLocationStyle strokeWidth(float width) {
		return this;
	}
}

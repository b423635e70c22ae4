/* Stand-in for the AMap map SDK (a map renderer, not rebuilt): screen pixels <-> map points, web-mercator
 * (256 * 2^zoom pixels around the world) with the camera target at the centre of the map view. */
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.LatLng;

public final class Projection {

	private final LatLng target;
	private final double worldSize;
	private final int centerX;
	private final int centerY;

	/**
	 * Tilt and bearing are ignored here; the SDK's projection follows the rotated, tilted map.
	 */
	Projection(LatLng target, float zoom, int width, int height) {
		this.target = target;
		worldSize = 256 * Math.pow(2, zoom);
		centerX = width / 2;
		centerY = height / 2;
	}

	public Point toScreenLocation(LatLng point) {
		double dx = (point.longitude - target.longitude) / 360 * worldSize;
		double dy = y(point.latitude) - y(target.latitude);
		return new Point((int) Math.round(centerX + dx), (int) Math.round(centerY + dy));
	}

	public LatLng fromScreenLocation(Point point) {
		int dx = point.x - centerX;
		int dy = point.y - centerY;
		double lng = target.longitude + dx * 360 / worldSize;
		double lat = dy == 0 ? target.latitude : latitude(y(target.latitude) + dy);
		return new LatLng(lat, lng);
	}

	/** Pixels from the top of the world map. */
	private double y(double latitude) {
		double s = Math.sin(Math.toRadians(latitude));
		return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * worldSize;
	}

	private double latitude(double y) {
		return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / worldSize))));
	}
}

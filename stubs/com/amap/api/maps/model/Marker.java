/* Stand-in for the AMap map SDK (a map renderer, not rebuilt): a marker that AMap keeps (nothing is drawn). */
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Point;

import com.amap.api.maps.AMap;

public final class Marker {

	private final AMap map;
	private final String title;
	private final List<BitmapDescriptor> icons;
	private LatLng position;
	/** A screen anchor set by setPositionByPixels, or null. */
	private Point pixels;
	private Object object;
	private boolean removed;

	/** Made by AMap.addMarker, from a copy of the options. */
	public Marker(AMap map, MarkerOptions options) {
		this.map = map;
		title = options.title;
		icons = new ArrayList<BitmapDescriptor>(options.icons);
		position = options.position;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	/** With a screen anchor, the map point under it for the current camera. */
	public LatLng getPosition() {
		return pixels != null ? map.getProjection().fromScreenLocation(pixels) : position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
		pixels = null;
	}

	/** Pins the marker to a point of the map view, whatever the camera does. */
	public void setPositionByPixels(int x, int y) {
		pixels = new Point(x, y);
	}

	/** Nothing is drawn, so there is no drawing order to change. */
	public void setToTop() {
	}

	/** Takes the marker off the map. */
	public void remove() {
		removed = true;
	}

	public boolean isRemoved() {
		return removed;
	}

	public String getTitle() {
		return title;
	}

	public List<BitmapDescriptor> getIcons() {
		return icons;
	}
}

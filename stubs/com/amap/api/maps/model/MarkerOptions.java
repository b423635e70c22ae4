/* Stand-in for the AMap map SDK (a map renderer, not rebuilt): what AMap.addMarker puts on the map. */
package com.amap.api.maps.model;

import java.util.ArrayList;

public final class MarkerOptions {

	LatLng position;
	String title;
	final ArrayList<BitmapDescriptor> icons = new ArrayList<BitmapDescriptor>();

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	/** Nothing is drawn: the snippet, frame period, anchor, dragging and flatness have nothing to change. */
	public MarkerOptions snippet(String snippet) {
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		icons.clear();
		if (icon != null) {
			icons.add(icon);
		}
		return this;
	}

	/** Frames shown in turn. */
	public MarkerOptions icons(ArrayList<BitmapDescriptor> frames) {
		icons.clear();
		if (frames != null) {
			icons.addAll(frames);
		}
		return this;
	}

	public MarkerOptions period(int period) {
		return this;
	}

	public MarkerOptions anchor(float u, float v) {
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		return this;
	}

	public MarkerOptions setFlat(boolean flat) {
		return this;
	}
}

/* Stand-in for the AMap map SDK (a map renderer, not rebuilt): what AMap.addMarker puts on the map. */
package com.amap.api.maps.model;

import java.util.ArrayList;

public final class MarkerOptions {

	LatLng position;
	String title;
	String snippet;
	final ArrayList<BitmapDescriptor> icons = new ArrayList<BitmapDescriptor>();
	private int period = 20;
	private float anchorU = 0.5f;
	private float anchorV = 1f;
	private boolean draggable;
	private boolean flat;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		icons.clear();
		if (icon != null) {
			icons.add(icon);
		}
		return this;
	}

	/** Frames shown in turn, one every period. */
	public MarkerOptions icons(ArrayList<BitmapDescriptor> frames) {
		icons.clear();
		if (frames != null) {
			icons.addAll(frames);
		}
		return this;
	}

	public MarkerOptions period(int period) {
		this.period = period;
		return this;
	}

	public MarkerOptions anchor(float u, float v) {
		anchorU = u;
		anchorV = v;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}

	public MarkerOptions setFlat(boolean flat) {
		this.flat = flat;
		return this;
	}
}

/* Stand-in for the AMap map SDK (a map renderer, not rebuilt): makes camera changes for AMap.moveCamera. */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class CameraUpdateFactory {

	/** The farthest zoom level. */
	private static final float MIN_ZOOM = 3;

	private CameraUpdateFactory() {
	}

	public static CameraUpdate newCameraPosition(final CameraPosition position) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(CameraPosition current) {
				return position;
			}
		};
	}

	public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(CameraPosition current) {
				// The zoom is used as given; the SDK holds it within the map's zoom range.
				return new CameraPosition(target, zoom, current.tilt, current.bearing);
			}
		};
	}

	public static CameraUpdate zoomOut() {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(CameraPosition current) {
				return new CameraPosition(current.target, Math.max(MIN_ZOOM, current.zoom - 1), current.tilt,
						current.bearing);
			}
		};
	}
}

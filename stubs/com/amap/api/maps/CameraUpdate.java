/* Stand-in for the AMap map SDK (a map renderer, not rebuilt): a camera change made by CameraUpdateFactory. */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public abstract class CameraUpdate {

	CameraUpdate() {
	}

	/** The camera after this change. */
	abstract CameraPosition apply(CameraPosition current);
}

/* Stand-in for the AMap map SDK (a map renderer, not rebuilt): the app's feed of "my location" fixes. */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

	/** Called by AMap when the location layer is enabled. */
	void activate(OnLocationChangedListener listener);

	/** Called by AMap when the location layer is disabled or the map is destroyed. */
	void deactivate();

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}

/* Stand-in for the AMap location SDK (a location device, not rebuilt): a fix as delivered by LocationManagerProxy. */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	public AMapLocation(String provider) {
		super(provider);
	}

	public AMapLocation(Location location) {
		super(location);
	}
}

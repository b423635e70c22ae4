/* Stand-in for the AMap location SDK (a location device, not rebuilt): receives fixes from LocationManagerProxy. */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}

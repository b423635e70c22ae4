/* Stand-in for the AMap location SDK (a location device, not rebuilt): delivers the fix set with
 * setTestLocation (none by default) to the registered listeners on the main thread. */
package com.amap.api.location;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationManagerProxy {

	/** How often a single-fix request looks again while there is no fix. */
	private static final long RETRY_MS = 1000;

	private static volatile double[] testLocation;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, Runnable> requests = new HashMap<AMapLocationListener, Runnable>();

	private LocationManagerProxy() {
	}

	/** Each call gives a fresh, working manager. */
	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	/** Test setting: the position every fix reports from now on. */
	public static void setTestLocation(double lat, double lng) {
		testLocation = new double[] { lat, lng };
	}

	/** Test setting: no fix at all (the default). */
	public static void clearTestLocation() {
		testLocation = null;
	}

	/**
	 * minTime <= 0: one fix, as soon as there is one (looked for every second). Otherwise a fix
	 * right away and then every minTime ms while registered. minDistance is not used.
	 */
	public void requestLocationData(final String provider, final long minTime, float minDistance,
			final AMapLocationListener listener) {
		removeUpdates(listener);
		Runnable request = new Runnable() {
			@Override
			public void run() {
				if (requests.get(listener) != this) {
					return;
				}
				double[] fix = testLocation;
				if (fix == null || minTime > 0) {
					handler.postDelayed(this, minTime > 0 ? minTime : RETRY_MS);
				} else {
					requests.remove(listener);
				}
				if (fix != null) {
					// The provider only labels the fix; the SDK uses it to pick network or GPS
					// positioning.
					AMapLocation location = new AMapLocation(provider);
					location.setLatitude(fix[0]);
					location.setLongitude(fix[1]);
					location.setTime(System.currentTimeMillis());
					listener.onLocationChanged(location);
				}
			}
		};
		requests.put(listener, request);
		handler.post(request);
	}

	public void removeUpdates(AMapLocationListener listener) {
		Runnable request = requests.remove(listener);
		if (request != null) {
			handler.removeCallbacks(request);
		}
	}

	/** Stops every request of this manager. */
	public void destroy() {
		for (Runnable request : requests.values()) {
			handler.removeCallbacks(request);
		}
		requests.clear();
	}
}

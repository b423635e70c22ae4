/* Stand-in for the AMap map SDK (a map renderer, not rebuilt): makes marker icons. */
package com.amap.api.maps.model;

import android.graphics.Bitmap;
import android.view.View;

public final class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	/** The view is kept as it is, so a test can read its labels. */
	public static BitmapDescriptor fromView(View view) {
		return new BitmapDescriptor(view);
	}

	public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
		// Drops the bitmap; the SDK's descriptor holds the image.
		return new BitmapDescriptor(null);
	}

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(null);
	}
}

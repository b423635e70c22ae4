/* Stand-in for the AMap map SDK (a map renderer, not rebuilt): a marker icon, kept as the view, bitmap or
 * resource it was made from (nothing is drawn). */
package com.amap.api.maps.model;

import android.graphics.Bitmap;
import android.view.View;

public final class BitmapDescriptor {

	private final View view;
	private final Bitmap bitmap;
	private final int resourceId;

	BitmapDescriptor(View view, Bitmap bitmap, int resourceId) {
		this.view = view;
		this.bitmap = bitmap;
		this.resourceId = resourceId;
	}

	public View getView() {
		return view;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	/** 0 unless made by fromResource. */
	public int getResourceId() {
		return resourceId;
	}
}

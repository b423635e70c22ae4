/* Stand-in for the AMap map SDK (a map renderer, not rebuilt): a marker icon, kept as the view it was made
 * from (nothing is drawn). */
package com.amap.api.maps.model;

import android.view.View;

public final class BitmapDescriptor {

	private final View view;

	BitmapDescriptor(View view) {
		this.view = view;
	}

	/** null unless made by fromView. */
	public View getView() {
		return view;
	}
}

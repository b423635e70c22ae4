/* Stand-in for the AMap map SDK (a map renderer, not rebuilt): keeps the camera, markers, location layer
 * and listeners of one MapView and answers them as the map would, without drawing. */
package com.amap.api.maps;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

public class AMap {

	public static final int LOCATION_TYPE_LOCATE = 1;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	private final View view;
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private CameraPosition cameraPosition = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
	private LocationSource locationSource;
	private boolean myLocationEnabled;
	private OnMarkerClickListener onMarkerClickListener;
	private OnCameraChangeListener onCameraChangeListener;
	private OnMapLoadedListener onMapLoadedListener;
	private boolean loadedDelivered;
	private boolean destroyed;

	/** Receives the fixes the LocationSource reports; the stand-in draws no "my location" dot. */
	private final LocationSource.OnLocationChangedListener myLocationListener = new LocationSource.OnLocationChangedListener() {
		@Override
		public void onLocationChanged(Location location) {
		}
	};

	AMap(View view) {
		this.view = view;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/** If the location layer is on, the new source is activated at once. */
	public void setLocationSource(LocationSource source) {
		locationSource = source;
		if (myLocationEnabled && source != null) {
			source.activate(myLocationListener);
		}
	}

	/** true activates the LocationSource at once, false deactivates it. */
	public void setMyLocationEnabled(boolean enabled) {
		boolean wasEnabled = myLocationEnabled;
		myLocationEnabled = enabled;
		if (locationSource == null) {
			return;
		}
		if (enabled) {
			locationSource.activate(myLocationListener);
		} else if (wasEnabled) {
			locationSource.deactivate();
		}
	}

	/** The stand-in draws no "my location" dot: the type, style and angle have nothing to change. */
	public void setMyLocationType(int type) {
	}

	public void setMyLocationStyle(MyLocationStyle style) {
	}

	public void setMyLocationRotateAngle(float angle) {
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	/** Applies the change at once; the camera listener hears of it through the main looper. */
	public void moveCamera(CameraUpdate update) {
		final CameraPosition position = update.apply(cameraPosition);
		cameraPosition = position;
		post(new Runnable() {
			@Override
			public void run() {
				deliverMapLoaded();
				if (onCameraChangeListener != null) {
					onCameraChangeListener.onCameraChange(position);
					onCameraChangeListener.onCameraChangeFinish(position);
				}
			}
		});
	}

	/** No animation: the same as moveCamera. */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		return marker;
	}

	/** All markers not removed (the whole map counts as on screen). */
	public List<Marker> getMapScreenMarkers() {
		for (Iterator<Marker> it = markers.iterator(); it.hasNext();) {
			if (it.next().isRemoved()) {
				it.remove();
			}
		}
		return new ArrayList<Marker>(markers);
	}

	/** For the current camera and the map view's current size. */
	public Projection getProjection() {
		return new Projection(cameraPosition.target, cameraPosition.zoom, view.getWidth(), view.getHeight());
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		onCameraChangeListener = listener;
	}

	/** The map counts as loaded at the next turn of the main looper; onMapLoaded is called once. */
	public void setOnMapLoadedListener(OnMapLoadedListener listener) {
		onMapLoadedListener = listener;
		post(new Runnable() {
			@Override
			public void run() {
				deliverMapLoaded();
			}
		});
	}

	/** Test hook: a tap on the marker; returns what the click listener returns (false without one). */
	public boolean performMarkerClick(Marker marker) {
		return onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker);
	}

	/** From MapView.onDestroy: stops the location layer and all pending callbacks. */
	void destroy() {
		if (myLocationEnabled && locationSource != null) {
			locationSource.deactivate();
		}
		destroyed = true;
	}

	/** onMapLoaded comes before any camera callback. */
	private void deliverMapLoaded() {
		if (!loadedDelivered && onMapLoadedListener != null) {
			loadedDelivered = true;
			onMapLoadedListener.onMapLoaded();
		}
	}

	private void post(final Runnable task) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed) {
					task.run();
				}
			}
		});
	}
}

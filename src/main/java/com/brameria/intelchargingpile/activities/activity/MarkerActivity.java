/*
 * Centres a map on the order's parking space at zoom level 15 and pins one marker there, titled
 * with the order's name followed by its serial number. The activity's resume, pause and destroy
 * callbacks are forwarded to the map view.
 */
package com.brameria.intelchargingpile.activities.activity;

import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.brameria.intelchargingpile.R;
import com.brameria.intelchargingpile.activities.application.SoftApplication;
import com.brameria.intelchargingpile.activities.bean.OrderInfo;
import com.brameria.intelchargingpile.framework.activity.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 在地图上显示当前订单的车位
 */
public class MarkerActivity extends BaseActivity {

	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.mapView)
	private MapView mapView;

	/**
	 * Read from the "bean" extra; initView uses it without a null check, so callers must always
	 * pass one.
	 */
	private OrderInfo orderInfo;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.marker_activity);
		ViewUtils.inject(this);
	}

	@Override
	public void dealLogicBeforeInitView() {
		orderInfo = (OrderInfo) getIntent().getSerializableExtra("bean");
	}

	@Override
	public void initView() {
		tv_title.setText("车位位置");
		// The MapView has to be created before getMap() is used below; passing null restores no
		// saved map state.
		mapView.onCreate(null);
		// The order is still empty (lat/lng 0) until PaySuccessActivity has loaded it; show the
		// user's own position then.
		double lat = orderInfo.lat;
		double lng = orderInfo.lng;
		// Both values must be exactly zero to fall back; an order at lat 0 with lng 120 keeps its
		// own coordinates.
		if (lat == 0 && lng == 0) {
			lat = SoftApplication.softApplication.getLat();
			lng = SoftApplication.softApplication.getLng();
		}
		LatLng latLng = new LatLng(lat, lng);
		AMap aMap = mapView.getMap();
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
		aMap.addMarker(new MarkerOptions().position(latLng).title(orderInfo.name + orderInfo.serialNo));
	}

	@Override
	public void dealLogicAfterInitView() {

	}

	@OnClick(R.id.title_left)
	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each MapView call follows the matching super call, so the map pauses, resumes and is
		// destroyed together with the screen.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
}

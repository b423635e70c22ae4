/* Stand-in for the Baidu map SDK (not rebuilt): hands navigation to the Baidu map app, as the SDK does. */
package com.baidu.mapapi.navi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;

public final class BaiduMapNavigation {

	private static final String BAIDU_MAP_PACKAGE = "com.baidu.BaiduMap";

	private BaiduMapNavigation() {
	}

	/** Opens driving directions in the Baidu map app; throws if the app is not installed. */
	public static void openBaiduMapNavi(NaviParaOption para, Context context)
			throws BaiduMapAppNotSupportNaviException {
		try {
			context.getPackageManager().getPackageInfo(BAIDU_MAP_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new BaiduMapAppNotSupportNaviException("Baidu map app not installed");
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/direction?origin="
				+ place(para.getStartPoint(), para.getStartName()) + "&destination="
				+ place(para.getEndPoint(), para.getEndName()) + "&mode=driving"));
		intent.setPackage(BAIDU_MAP_PACKAGE);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private static String place(LatLng point, String name) {
		return "latlng:" + point.latitude + "," + point.longitude + "|name:" + Uri.encode(name != null ? name : "");
	}
}

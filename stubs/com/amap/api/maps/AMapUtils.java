/* Stand-in for the AMap map SDK (not rebuilt): hands navigation to the AMap app, as the SDK does. */
package com.amap.api.maps;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.NaviPara;

public final class AMapUtils {

	private static final String AMAP_PACKAGE = "com.autonavi.minimap";

	private AMapUtils() {
	}

	/** Opens navigation in the AMap app; throws if the app is not installed. */
	public static void openAMapNavi(NaviPara para, Context context) throws AMapException {
		try {
			context.getPackageManager().getPackageInfo(AMAP_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new AMapException("AMap app not installed");
		}
		LatLng target = para.getTargetPoint();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://navi?sourceApplication="
				+ context.getPackageName() + "&lat=" + target.latitude + "&lon=" + target.longitude + "&dev=0&style="
				+ para.getNaviStyle()));
		intent.setPackage(AMAP_PACKAGE);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Opens the AMap app's download page. */
	public static void getLatestAMapApp(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://mobile.amap.com/"));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}

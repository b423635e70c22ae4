/* Stand-in for the JPush client SDK (a push service, not rebuilt): how push notifications would be shown. */
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {

	/** Notification.FLAG_* bits. */
	public int notificationFlags;
	/** Notification.DEFAULT_* bits (sound, vibration). */
	public int notificationDefaults;

	public BasicPushNotificationBuilder(Context context) {
	}
}

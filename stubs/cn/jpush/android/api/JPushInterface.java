/* Stand-in for the JPush client SDK (a push service, not rebuilt): records what the app configures,
 * needs no network, never throws. Static getters let tests check the state. */
package cn.jpush.android.api;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class JPushInterface {

	private static boolean initialized;
	private static String alias;
	private static final Map<Integer, BasicPushNotificationBuilder> builders = new HashMap<Integer, BasicPushNotificationBuilder>();

	private JPushInterface() {
	}

	/** The stand-in logs nothing: no debug mode to switch. */
	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
		// Only a flag is set; JPush's init starts its push service here.
		initialized = true;
	}

	public static void setPushNotificationBuilder(Integer id, BasicPushNotificationBuilder builder) {
		builders.put(id, builder);
	}

	/** Stores the alias and answers the callback with code 0 on the main thread. */
	public static void setAlias(Context context, final String newAlias, final TagAliasCallback callback) {
		alias = newAlias;
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					// Always code 0 and no tags; the SDK reports the server's result, which may be
					// an error code.
					callback.gotResult(0, newAlias, null);
				}
			});
		}
	}

	/** Nothing to do without a push service. */
	public static void onResume(Context context) {
	}

	/** Nothing to do without a push service. */
	public static void onPause(Context context) {
	}

	public static boolean isInitialized() {
		return initialized;
	}

	public static String getAlias() {
		return alias;
	}

	public static BasicPushNotificationBuilder getPushNotificationBuilder(int id) {
		return builders.get(id);
	}

	/** Test hook: forgets everything recorded (the state is process-wide). */
	public static void reset() {
		initialized = false;
		alias = null;
		builders.clear();
	}
}

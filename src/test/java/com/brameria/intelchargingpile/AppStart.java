/*
 * Starts a BackendServer, resolves the manifest's launcher activity and walks the app as a user
 * would. It builds each started activity in turn and prints the activity's class name and the
 * visible texts that AppTest.texts collects. The walk ends when a screen starts nothing within its
 * polling window, or after five screens; the server is then stopped.
 */
package com.brameria.intelchargingpile;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.amap.api.location.LocationManagerProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import server.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, run alone by the README's start command (not part of the test suite): starts
 * the backend replacement, launches the manifest's launcher activity as a launcher would, follows
 * the activities it opens and prints each screen's class and the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		BackendServer server = BackendServer.start();
		// Fixes the position the location library reports, so map screens get a location without a
		// device.
		LocationManagerProxy.setTestLocation(30.2741, 120.1551);
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Uses the first matching launcher entry; setPackage limits the query to this package.
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(intent, 0).get(0);
		intent.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
		for (int screens = 0; intent != null && screens < 5; screens++) {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
			// Waits up to 30 rounds for the screen to start another one. Each round advances the
			// main looper's clock by 100 ms and sleeps 50 ms so network replies can arrive, about
			// 1.5 s of real time in all. If the intent is still null after the rounds, the outer
			// loop ends once this screen is printed.
			for (int i = 0; i < 30 && (intent = nextStarted()) == null; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
				Thread.sleep(50);
			}
			// Printed after the wait, so texts filled in from server replies appear.
			System.out.println("== " + cls.getName());
			System.out.println(AppTest.texts(activity.getWindow().getDecorView()));
		}
		server.stop();
	}

	private Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}

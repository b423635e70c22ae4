/*
 * Checks where start-up leads. After its splash, WelcomeActivity starts either the map screen or,
 * for a logged-in user with a paid booking, the pay-success screen. SplashActivity shows a
 * four-page guide only on the first start. route() drives the welcome screen's timing on the main
 * looper and returns the Intent it fired.
 */
package com.brameria.intelchargingpile;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.brameria.intelchargingpile.activities.activity.BespeakChargeActivity;
import com.brameria.intelchargingpile.activities.activity.PaySuccessActivity;
import com.brameria.intelchargingpile.activities.application.SoftApplication;
import com.brameria.intelchargingpile.activities.welcome.activity.SplashActivity;
import com.brameria.intelchargingpile.activities.welcome.activity.WelcomeActivity;

import org.junit.Test;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J01 start-up routing and J02 the first-run guide. */
public class WelcomeTest extends AppTest {

	@Test
	public void loggedOutGoesToMap() throws Exception {
		assertEquals(BespeakChargeActivity.class.getName(), route().getComponent().getClassName());
		assertFalse(SoftApplication.softApplication.isLogin());
	}

	@Test
	public void loggedInGoesToRunningOrderOrMap() throws Exception {
		String uid = login("13800000011");
		// Even after logout() on the application object, start-up is expected to end with the user
		// logged in.
		SoftApplication.softApplication.logout();
		assertEquals(BespeakChargeActivity.class.getName(), route().getComponent().getClassName());
		assertTrue(SoftApplication.softApplication.isLogin());
		assertFalse(SoftApplication.softApplication.havingOrder());

		server.setMoney("13800000011", "100.00");
		// A paid booking gives a running order, and start-up then goes to the pay-success screen.
		bookAndPay(uid, 101);
		assertEquals(PaySuccessActivity.class.getName(), route().getComponent().getClassName());
		assertTrue(SoftApplication.softApplication.havingOrder());

		// Offline, routing falls back to the map while the login stays.
		setNetwork(null);
		assertEquals(BespeakChargeActivity.class.getName(), route().getComponent().getClassName());
		assertTrue(SoftApplication.softApplication.isLogin());
	}

	@Test
	public void guideOnlyOnFirstStart() {
		SplashActivity guide = start(SplashActivity.class, null);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		assertEquals(4, pager.getAdapter().getCount());
		// The guide starts nothing until its last page is tapped.
		assertNull(nextStarted());
		pager.setCurrentItem(2);
		// Idling lets the pager lay out the page it moved to.
		shadowOf(Looper.getMainLooper()).idle();
		// A tap on the third page starts nothing.
		tap(pager, R.drawable.welcome_icon03);
		assertNull(nextStarted());
		pager.setCurrentItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		tap(pager, R.drawable.welcome_icon04);
		assertEquals(BespeakChargeActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(guide.isFinishing());

		// A second start skips the guide and goes straight to the map.
		SplashActivity again = start(SplashActivity.class, null);
		assertEquals(BespeakChargeActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(again.isFinishing());
	}

	/** A tap on the guide page that shows this image. */
	private void tap(ViewPager pager, int image) {
		// The pager holds only pages near the current one, so the page is found by the resource
		// its image came from, not by child index.
		for (int i = 0; i < pager.getChildCount(); i++) {
			ImageView v = (ImageView) pager.getChildAt(i).findViewById(R.id.iv_imageView);
			if (shadowOf(v.getDrawable()).getCreatedFromResId() == image) {
				v.performClick();
				return;
			}
		}
		throw new AssertionError("page not shown");
	}

	/** Starts the welcome screen, lets the splash animation run out and returns where it leads. */
	private Intent route() throws Exception {
		final WelcomeActivity welcome = start(WelcomeActivity.class, null);
		// One second in, the splash is still running; by the second second the screen must have
		// finished and fired its Intent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(welcome.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return welcome.isFinishing();
			}
		});
		return nextStarted();
	}
}

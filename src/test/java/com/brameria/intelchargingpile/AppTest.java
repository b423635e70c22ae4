/*
 * Supplies the shared harness for the screen tests: a fresh BackendServer per test, HTTP helpers
 * that post to it in the app's info=<json> form, helpers that start activities and click or type
 * into their views, and polling waits that run the main looper until a condition holds. The app's
 * requests run on real threads while the test thread owns the looper. Every check on a reply must
 * therefore go through waitFor, waitToast, rows or awaitStarted, not straight after a click. The
 * teardown resets static app state, so a test may log in or set flags freely.
 */
package com.brameria.intelchargingpile;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.LocationManagerProxy;
import com.brameria.intelchargingpile.activities.application.SoftApplication;
import com.brameria.intelchargingpile.bluetooth.BlueToothService;
import com.brameria.intelchargingpile.framework.spfs.SharedPrefHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;
import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: each test gets a fresh backend replacement on the address that
 * AppConfig.json names, and leaves the app's static state as it found it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Replaced in startServer before every test; subclasses read captchas, users, orders and
	 * spaces from it.
	 */
	protected BackendServer server;

	@Before
	public void startServer() throws Exception {
		server = BackendServer.start();
	}

	@After
	public void stopServer() {
		// Runs after every test, passed or failed; otherwise SoftApplication's static login, order
		// flag and activity lists would carry into the next test.
		server.stop();
		LocationManagerProxy.clearTestLocation();
		JPushInterface.reset();
		SoftApplication.softApplication.logout();
		SoftApplication.softApplication.setHavingOrderStatus(false);
		SoftApplication.unDestroyActivityList.clear();
		SoftApplication.mainActivityList.clear();
	}

	/** Runs the main looper until the condition holds; requests reach the server on real threads. */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		// Allows thirty seconds of wall time in total. The condition is checked before the
		// deadline, so a condition met on the last round still passes.
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			// Runs whatever the request threads have posted to the main looper before the
			// condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Lets the app's requests in flight come back and the main looper settle. */
	protected void settle() throws Exception {
		// A fixed 400 ms with no condition, for cases where nothing observable marks the end.
		long end = System.currentTimeMillis() + 400;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Posts info=json to the server as the app does, returning the raw reply. */
	protected String post(String path, String json) throws Exception {
		// Uses the server address the app reads from its app info, so the test and the app reach
		// the same BackendServer.
		HttpURLConnection c = (HttpURLConnection) new URL(
				SoftApplication.softApplication.getAppInfo().serverAddress + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = c.getOutputStream();
		// The JSON is URL-encoded as a single form field named info; for example, {"a":1} is sent
		// as info=%7B%22a%22%3A1%7D.
		out.write(("info=" + URLEncoder.encode(json, "UTF-8")).getBytes("UTF-8"));
		out.close();
		// getInputStream throws an IOException on an HTTP error status, so such a reply fails the
		// test here.
		InputStream in = c.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Reads until the stream reports end of input with -1; the buffer is never empty, so read
		// never returns 0.
		for (int n; (n = in.read(buf)) > 0; ) {
			body.write(buf, 0, n);
		}
		in.close();
		return body.toString("UTF-8");
	}

	/** Sends key/value pairs to a server path under /zhidianzhuang/app/ and expects success. */
	protected JSONObject call(String path, Object... kv) throws Exception {
		JSONObject in = new JSONObject();
		// Arguments alternate key and value: call("x.do", "uid", "7", "type", 0) sends
		// {"uid":"7","type":0}. An odd count throws on kv[i + 1].
		for (int i = 0; i < kv.length; i += 2) {
			in.put((String) kv[i], kv[i + 1]);
		}
		JSONObject out = JSONObject.parseObject(post("/zhidianzhuang/app/" + path, in.toJSONString()));
		// Fails with the server's msg as the message when errCode is not 0.
		assertEquals(out.getString("msg"), 0, out.getIntValue("errCode"));
		return out;
	}

	/** Books the space for 浙A12345 (an unpaid booking); returns the order id. */
	protected String book(String uid, Object space) throws Exception {
		// Takes the new order's id from the reply's resultData.id.
		return call("order/addOrder.do", "uid", uid, "spaceId", space, "licensePlate", "浙A12345")
				.getJSONObject("resultData").getString("id");
	}

	/** Books the space and pays the booking fee from the wallet, which starts the order; returns its id. */
	protected String bookAndPay(String uid, Object space) throws Exception {
		String id = book(uid, space);
		// Type 0 selects the wallet payment, so the user needs enough money; tests set it first
		// with server.setMoney.
		call("pay/walletPay.do", "uid", uid, "orderId", id, "type", 0);
		return id;
	}

	protected BackendServer.Order order(String id) {
		// Scans the server's orders linearly, comparing ids as strings; returns null if no order
		// has that id.
		for (BackendServer.Order o : server.orders) {
			if (String.valueOf(o.id).equals(id)) {
				return o;
			}
		}
		return null;
	}

	/** Logs in with a text-message code and stores the reply as LoginActivity does. */
	protected String login(String mobile) throws Exception {
		// Requests a captcha first so that captchaFor has one to return for the login request.
		post("/zhidianzhuang/app/user/getCaptcha.do", "{\"mobile\":\"" + mobile + "\"}");
		String body = post("/zhidianzhuang/app/user/login.do", "{\"mobile\":\"" + mobile
				+ "\",\"code\":\"" + server.captchaFor(mobile) + "\"}");
		// Stored before logout and getUserInfo, so the user info the app reads next comes from
		// this reply.
		SharedPrefHelper.getInstance().setUserInfoJson(body);
		SoftApplication.softApplication.logout();
		SoftApplication.softApplication.getUserInfo();
		// The reply's user object sits under resultdata, in lower case, unlike resultData in the
		// order replies.
		return JSONObject.parseObject(body).getJSONObject("resultdata").getString("uid");
	}

	/** The system would create the lock service on the first bindService: every bind gets its binder. */
	protected BlueToothService bindLockService() {
		Application app = RuntimeEnvironment.getApplication();
		// Switches the BLE feature on before create, so the service sees BLE as present when it
		// starts.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		Intent intent = new Intent(app, BlueToothService.class);
		BlueToothService service = Robolectric.buildService(BlueToothService.class, intent).create().get();
		// Every later bindService for this component gets this service's binder, so screens bind
		// to this instance.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BlueToothService.class),
				service.onBind(intent));
		return service;
	}

	protected <T extends Activity> T start(Class<T> cls, Intent intent) {
		// A passed intent keeps its extras; setClass replaces any component it named with cls.
		Intent i = intent == null ? new Intent() : intent;
		i.setClass(RuntimeEnvironment.getApplication(), cls);
		// setup takes the activity through create, start and resume, and makes it visible, before
		// returning it.
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	protected Intent nextStarted() {
		// Removes the intent from Robolectric's queue, so each started activity is returned once;
		// returns null when none is pending.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The next screen started, once a reply has led to one. */
	protected Intent awaitStarted() throws Exception {
		// A one-element array lets the anonymous Callable hand back the intent it consumed.
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = nextStarted();
				return next[0] != null;
			}
		});
		return next[0];
	}

	protected String toast() {
		// Returns null when no toast has been shown since the last reset.
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for this toast, then forgets the toasts shown, so that the same text can be waited for again. */
	protected void waitToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(toast());
			}
		});
		// Without the reset, a later wait for the same text would pass at once on this toast.
		ShadowToast.reset();
	}

	protected static Callable<Boolean> finished(final Activity a) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// True as soon as finish has been called, before the activity is destroyed.
				return a.isFinishing();
			}
		};
	}

	/** Taps the list's load-more footer. */
	protected static void loadMore(ListView list) {
		// The footer is the adapter's last position. Its view is built fresh with no convertView
		// and then clicked, which relies on the adapter attaching the listener in getView.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
	}

	/** Waits until the list holds count rows (header and footer views aside) and has laid them out. */
	protected ListView rows(final ListView list, final int count) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The layout check makes sure the rows exist as laid-out views, not just in the
				// adapter. Example: an adapter count of 12 with one header and one footer means 10
				// rows.
				return list.getAdapter() != null && !list.isLayoutRequested()
						&& list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == count;
			}
		});
		return list;
	}

	/** Sets the device's network, null for none; returns the one it had. */
	protected static NetworkInfo setNetwork(NetworkInfo net) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returned so that a test can put the original network back afterwards.
		NetworkInfo had = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(net);
		return had;
	}

	/** Waits for the pay screens' pay-password popup and types the password into it. */
	protected void typePayPassword(String pwd) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				// The popup counts only once it is showing and contains the gpv view.
				return p != null && p.isShowing() && p.getContentView().findViewById(R.id.gpv) != null;
			}
		});
		// The password goes into gpv's first child, which must be a TextView.
		View gpv = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gpv);
		((TextView) ((ViewGroup) gpv).getChildAt(0)).setText(pwd);
	}

	protected void click(Activity a, int id) {
		View v = a.findViewById(id);
		// Fails with the missing id in the message instead of a NullPointerException.
		assertTrue("no view " + id, v != null);
		v.performClick();
	}

	protected void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** All texts a view tree shows, in order. */
	public static String texts(View v) {
		// Example: a visible layout with TextViews "A" and "B" gives "A | B | ".
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		// An invisible or gone view hides its whole subtree, so nothing below it is collected.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty TextViews add nothing; buttons count too, since they extend TextView.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append(" | ");
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), sb);
			}
		}
	}
}

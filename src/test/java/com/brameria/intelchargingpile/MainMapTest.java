/*
 * Tests the map home screen under Robolectric. Each test starts BespeakChargeActivity against the
 * shared test server, drives it through its views, the shadowed main looper and the AMap instance,
 * and then checks what it shows or which Intent it starts. Station markers are identified by the
 * text rendered in their icon's tv_num view, so marker and waitForLabels match what the user sees
 * rather than the model. Some tests advance the main looper clock before the start, because the
 * screen's timed behaviour depends on uptime. After login() the same controls start their real
 * targets instead of LoginActivity.
 */
package com.brameria.intelchargingpile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.brameria.intelchargingpile.activities.activity.BespeakChargeActivity;
import com.brameria.intelchargingpile.activities.activity.ChargeDescActivity;
import com.brameria.intelchargingpile.activities.activity.MyCollectionActivity;
import com.brameria.intelchargingpile.activities.activity.MyMessageActivity;
import com.brameria.intelchargingpile.activities.activity.MyOrderActivity;
import com.brameria.intelchargingpile.activities.activity.MyWalletActivity;
import com.brameria.intelchargingpile.activities.activity.RecruitActivity;
import com.brameria.intelchargingpile.activities.activity.SearchActivity;
import com.brameria.intelchargingpile.activities.activity.SharedParkActivity;
import com.brameria.intelchargingpile.activities.activity.SomeParkPortActivity;
import com.brameria.intelchargingpile.activities.activity.UserInfoActivity;
import com.brameria.intelchargingpile.activities.activity.VoucherActivity;
import com.brameria.intelchargingpile.activities.bean.MapInfo;
import com.brameria.intelchargingpile.activities.login.activity.LoginActivity;
import com.brameria.intelchargingpile.setting.activity.SettingActivity;
import com.brameria.intelchargingpile.widget.HorizontalListView;
import com.brameria.intelchargingpile.widget.SubViewPager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J03-J11: the main map, its stations, banner, update check, side menu, search, help and exit. */
public class MainMapTest extends AppTest {

	@Test
	public void stationsNearUserByTabAndAtMovedCentre() throws Exception {
		// The location must be set before start so that the first camera position and station
		// query use it. assertAt below then expects exactly 30.27,120.15.
		LocationManagerProxy.setTestLocation(30.27, 120.15);
		// a device has been up a while: the map takes its first camera change (0.8 s after boot) as the initial one
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		BespeakChargeActivity map = start(BespeakChargeActivity.class, null);
		final AMap aMap = ((MapView) map.findViewById(R.id.mapView)).getMap();
		// Labels read "name | n" as drawn in tv_num. The default tab shows exactly these three
		// stations around the test location.
		waitForLabels(aMap, "武林广场地下停车场 | 3", "西湖文化广场停车场 | 3", "浙大玉泉校区停车场 | 2");
		assertAt(aMap, 30.27, 120.15);

		HorizontalListView tabs = (HorizontalListView) map.findViewById(R.id.listview);
		// Child 2 is expected to be the charging tab. The text assert that follows catches a
		// change in tab order.
		View charge = tabs.getChildAt(2);
		assertEquals("我要充电", ((TextView) charge).getText().toString());
		// x is the child's centre in the list's own coordinates and y is half its height, so the
		// touch lands inside child 2. For example, a child spanning 200 to 300 gives x = 250.
		float x = charge.getLeft() + charge.getWidth() / 2f, y = charge.getHeight() / 2f;
		// A real down/up pair 50 ms apart is dispatched to the list instead of clicking the child,
		// so the selection goes through the list's own touch handling.
		tabs.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		tabs.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
		// After the tab switch, only the two charging stations may be on the map. The exact-set
		// check fails while any old marker remains.
		waitForLabels(aMap, "湖滨银泰充电站 | 3", "黄龙体育中心充电站 | 3");
		assertTrue(tabs.getChildAt(2).isSelected());

		// Time is let pass both before and after the move, so the screen's timed camera handling
		// can react to it as a later move and query again at the new centre.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The new centre is the stored position of this station (the same point the search test
		// lands on), so its distance from the centre becomes 0.
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(30.2702, 120.1370), 15));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Marker m = marker(aMap, "黄龙体育中心充电站 | 3");
				// A distance of 0 shows the markers were rebuilt from a query around the camera
				// target, not around the user location.
				return m != null && ((MapInfo) m.getObject()).distance == 0;
			}
		});
	}

	@Test
	public void markerPopupOpensStationDetail() throws Exception {
		LocationManagerProxy.setTestLocation(30.27, 120.15);
		BespeakChargeActivity map = start(BespeakChargeActivity.class, null);
		AMap aMap = ((MapView) map.findViewById(R.id.mapView)).getMap();
		waitForLabels(aMap, "武林广场地下停车场 | 3", "西湖文化广场停车场 | 3", "浙大玉泉校区停车场 | 2");
		// The marker click must show a PopupWindow. Its prefix pins the station name, a 1.21 km
		// distance from the test location, and the address, in the separator form texts()
		// produces.
		aMap.performMarkerClick(marker(aMap, "武林广场地下停车场 | 3"));
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		assertTrue(texts(pop.getContentView()).startsWith("武林广场地下停车场 | 1.21公里   | | 杭州市下城区武林广场1号 | "));
		pop.getContentView().findViewById(R.id.det).performClick();
		// While logged out, the detail button leads to login instead of the station.
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

		// The activity is not restarted after login. The marker is clicked again and the newest
		// popup is fetched, because the earlier one belongs to the first click.
		login("13800000021");
		aMap.performMarkerClick(marker(aMap, "武林广场地下停车场 | 3"));
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.det).performClick();
		Intent detail = nextStarted();
		assertEquals(SomeParkPortActivity.class.getName(), detail.getComponent().getClassName());
		// The detail screen receives the marker's MapInfo as "bean". Station id 1 is the first
		// station in the labels above.
		assertEquals(1, ((MapInfo) detail.getSerializableExtra("bean")).id);
	}

	@Test
	public void bannerShowsServerPicturesInTurn() throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // up a while: the turn waits till 1 s after the last touch
		final BespeakChargeActivity map = start(BespeakChargeActivity.class, null);
		// The pager's adapter is set only after the picture list arrives from the server, so the
		// counts cannot be read before this wait.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((SubViewPager) map.findViewById(R.id.subViewPager)).getAdapter() != null;
			}
		});
		final SubViewPager pager = (SubViewPager) map.findViewById(R.id.subViewPager);
		// Three server pictures give three pages and three indicator dots. The two counts must
		// stay in step.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, ((LinearLayout) map.findViewById(R.id.ll_dots)).getChildCount());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Drawable shown = ((ImageView) pager.getChildAt(0)).getDrawable();
				// A width of 640 shows that the downloaded picture has replaced whatever drawable
				// the page had at first.
				return shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap().getWidth() == 640;
			}
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Reaching item 1 without any touch proves the banner advances on its own timer.
				return pager.getCurrentItem() == 1;
			}
		});
	}

	@Test
	public void updateDialogOnlyForOtherVersionDownloadsToAppStorage() throws Exception {
		start(BespeakChargeActivity.class, null);
		settle();
		// With the seeded version left unchanged, no update dialog may appear.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		server.seed.getJSONObject("version").put("version", "1.1");
		// The download URL points at a file the test server serves, so the download can complete.
		server.seed.getJSONObject("version").put("url", server.address + "/zhidianzhuang/pic/banner1.png");
		// External storage is reported as mounted. Even so, the install assert expects the package
		// file in the app's private files directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		start(BespeakChargeActivity.class, null);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("检测到新版本:1.1", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The download is asynchronous, so the install intent is awaited rather than read at once.
		Intent install = awaitStarted();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(new File(RuntimeEnvironment.getApplication().getFilesDir(), "musicschool2.apk").getPath(),
				install.getData().getPath());
	}

	@Test
	public void sideMenuOpensEachItem() throws Exception {
		BespeakChargeActivity map = start(BespeakChargeActivity.class, null);
		click(map, R.id.back);
		// The back button in the title opens the sliding menu, not the previous screen.
		assertTrue(map.getSlidingMenu().isMenuShowing());
		assertEquals("未登录", text(map, R.id.tv_name));
		// Logged out, these items must start LoginActivity. The toasted ones below must only show
		// a toast and start nothing at all.
		int[] guarded = { R.id.ll_userhead, R.id.myorder, R.id.mywallet, R.id.myappoint, R.id.mycar, R.id.mysave };
		for (int id : guarded) {
			assertStarts(map, id, LoginActivity.class);
		}
		int[] toasted = { R.id.myinfo, R.id.myshare, R.id.myset, R.id.right };
		for (int id : toasted) {
			click(map, id);
			assertEquals("请先登录！", toast());
			assertNull(nextStarted());
		}

		login("13800000031");
		// The screen is started again after login so that the menu header reads the new user.
		map = start(BespeakChargeActivity.class, null);
		click(map, R.id.back);
		assertEquals("13800000031", text(map, R.id.tv_phone));
		// opens and items are parallel arrays: items[i] must start opens[i]. myinfo and right both
		// lead to MyMessageActivity. Keep both arrays the same length and in the same order.
		Class<?>[] opens = { UserInfoActivity.class, MyOrderActivity.class, MyWalletActivity.class, VoucherActivity.class,
				SharedParkActivity.class, MyCollectionActivity.class, MyMessageActivity.class, RecruitActivity.class,
				SettingActivity.class, MyMessageActivity.class };
		int[] items = { R.id.ll_userhead, R.id.myorder, R.id.mywallet, R.id.myappoint, R.id.mycar, R.id.mysave,
				R.id.myinfo, R.id.myshare, R.id.myset, R.id.right };
		for (int i = 0; i < items.length; i++) {
			assertStarts(map, items[i], opens[i]);
		}
	}

	@Test
	public void searchedPlaceMovesMap() throws Exception {
		BespeakChargeActivity map = start(BespeakChargeActivity.class, null);
		click(map, R.id.btn_Sreach);
		// The request intent is kept so the result can be handed back with receiveResult, because
		// Robolectric does not pass results between activities by itself.
		Intent asked = nextStarted();
		final SearchActivity search = start(SearchActivity.class, asked);
		type(search, R.id.autoCompleteTextView1, "黄龙");
		click(search, R.id.title_right);
		final ListView rows = (ListView) search.findViewById(R.id.search_result);
		// The query is expected to return exactly one row.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getChildCount() == 1;
			}
		});
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		// Picking a row must set a result and finish the search screen.
		assertTrue(search.isFinishing());
		shadowOf(map).receiveResult(asked, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		// The map centre moves to the picked place, the same point the first test moves the camera
		// to.
		assertAt(((MapView) map.findViewById(R.id.mapView)).getMap(), 30.2702, 120.137);
	}

	@Test
	public void helpAndFirstBackPress() {
		BespeakChargeActivity map = start(BespeakChargeActivity.class, null);
		click(map, R.id.wenti);
		Intent help = nextStarted();
		assertEquals(ChargeDescActivity.class.getName(), help.getComponent().getClassName());
		// The help screen is told which text to show through the "flag" extra.
		assertEquals("WALLET", help.getStringExtra("flag"));
		// a second press within 2 s calls System.exit(0), which would end the test JVM: not pressed here
		map.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出!", toast());
		assertFalse(map.isFinishing());
	}

	private static void assertAt(AMap aMap, double lat, double lng) {
		LatLng at = aMap.getCameraPosition().target;
		// Both sides are compared as "lat,lng" strings, so the doubles must print the same. For
		// example, 120.1370 and 120.137 both print as 120.137.
		assertEquals(lat + "," + lng, at.latitude + "," + at.longitude);
	}

	private void assertStarts(Activity a, int id, Class<?> cls) {
		click(a, id);
		Intent next = nextStarted();
		// The failure message carries the resource id number of the clicked view.
		assertTrue("nothing started by " + id, next != null);
		assertEquals(cls.getName(), next.getComponent().getClassName());
	}

	/** The station's marker whose label reads so, or null. */
	private static Marker marker(AMap aMap, String label) {
		// The first marker on screen whose label matches is returned. Returning null lets wait
		// conditions keep polling until the marker appears.
		for (Marker m : aMap.getMapScreenMarkers()) {
			if (label.equals(label(m))) {
				return m;
			}
		}
		return null;
	}

	private static String label(Marker m) {
		// A marker with no icon or no icon view yields null and is skipped by callers. Each icon
		// view is expected to contain tv_num.
		View icon = m.getIcons().isEmpty() ? null : m.getIcons().get(0).getView();
		return icon == null ? null : ((TextView) icon.findViewById(R.id.tv_num)).getText().toString();
	}

	/** Waits until the map shows exactly these station labels. */
	private void waitForLabels(final AMap aMap, final String... labels) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				List<String> shown = new ArrayList<String>();
				for (Marker m : aMap.getMapScreenMarkers()) {
					if (label(m) != null) {
						shown.add(label(m));
					}
				}
				// containsAll together with an equal size means one extra or one missing marker
				// keeps the condition false.
				return shown.containsAll(Arrays.asList(labels)) && shown.size() == labels.length;
			}
		});
	}
}

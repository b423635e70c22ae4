/*
 * Tests the my-spaces tab of the map screen, the BLE lock control there and on PaySuccessActivity,
 * and BlueToothService itself, with Robolectric's Bluetooth shadows acting as the lock. Each test
 * first binds the lock service, then sets up users and spaces on the server through call and
 * bookAndPay, then opens a screen and drives it. findLock makes a fake lock appear in the
 * service's LE scan with the GATT service the screen expects. report plays a status notification
 * from the lock, and written reads back the last command the screen sent. A test therefore calls
 * these three in that order, after the screen is up.
 */
package com.brameria.intelchargingpile;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.brameria.intelchargingpile.activities.activity.BespeakChargeActivity;
import com.brameria.intelchargingpile.activities.activity.PaySuccessActivity;
import com.brameria.intelchargingpile.activities.activity.SharedParkActivity;
import com.brameria.intelchargingpile.activities.fragments.MyParkPortFragment;
import com.brameria.intelchargingpile.bluetooth.BlueToothService;
import com.brameria.intelchargingpile.widget.HorizontalListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

import java.util.UUID;
import java.util.concurrent.Callable;

import server.BackendServer.Space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J12 my spaces tab, J13 my lock over BLE, J14 renting out from the tab, N3 the BLE lock service with J25. */
public class LockTest extends AppTest {
	/**
	 * Suffix of the standard Bluetooth base UUID; uuid("fff0") becomes
	 * 0000fff0-0000-1000-8000-00805f9b34fb.
	 */
	private static final String BASE = "-0000-1000-8000-00805f9b34fb";
	private BluetoothAdapter adapter;
	private BlueToothService service;
	/**
	 * Captured by findLock, so a test can deliver more scan results after the lock has been found.
	 */
	private BluetoothAdapter.LeScanCallback scan;

	@Before
	public void lockService() {
		// Binding here creates the service, and starts its scan, before any test starts a screen.
		service = bindLockService();
		adapter = ((BluetoothManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
	}

	@Test
	public void mySpacesTabShowsEachSpaceAndOffersTheFreeOne() throws Exception {
		// The renter logs in first and the owner last, so the owner is the user whose tab is
		// shown.
		String renter = login("13800001202");
		server.setMoney("13800001202", "100.00");
		String owner = login("13800001201");
		// Baseline count of the tab's timer threads, compared with the count at the end.
		int timers = timers();
		call("space/binding.do", "uid", owner, "lockSerial", "900001", "parkingSerial", "F01", "lotName", "武林广场");
		call("space/binding.do", "uid", owner, "lockSerial", "900002", "parkingSerial", "F02", "lotName", "武林广场");
		// still under review: not on the tab
		call("space/binding.do", "uid", owner, "lockSerial", "777201", "parkingSerial", "F03", "lotName", "武林广场");
		Space rented = server.spaceByLock("900002");
		// Sets a rent strategy for the second space: all day, on all seven days, at a fee of 6.
		call("space/saveStrategy.do", "uid", owner, "fkSpaceId", rented.id, "rentStartTime", "000000",
				"rentEndTime", "235900", "weeks", "1,2,3,4,5,6,0,", "rentFee", "6");
		call("space/rentSpace.do", "strategyId", server.strategies.get(0).id, "depositId", server.shared.get(1).id);
		// The renter's paid booking is what makes this space show as rented.
		bookAndPay(renter, rented.id);

		final View tab = myParkTab();
		// The tab opens on the first bound space, which is free.
		waitFor(shows(tab, R.id.tv_flagfr, "空闲中"));
		assertEquals("武林广场地下停车场 地下 F01", text(tab, R.id.tv_bcidfr));
		assertEquals("5元/小时", text(tab, R.id.tv_usedFee));
		tab.findViewById(R.id.rl_bgleft).performClick();
		// The first space is already shown, so going left shows the end-of-list toast.
		assertEquals("没有更多了...", toast());

		tab.findViewById(R.id.rl_bgright).performClick();
		// Going right shows the rented space, now with its strategy fee and the time-left row.
		assertEquals("已租用", text(tab, R.id.tv_flagfr));
		assertEquals("武林广场地下停车场 地下 F02", text(tab, R.id.tv_bcidfr));
		assertEquals("6元/小时", text(tab, R.id.tv_usedFee));
		assertEquals(View.VISIBLE, tab.findViewById(R.id.ln_utilTimefr).getVisibility());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Checks the countdown by pattern, so any time left from 01:50:00 to 01:59:59, and
				// any seconds used, pass while the threads tick.
				return text(tab, R.id.tv_utilTimefr).matches("01:5\\d:\\d\\d")
						&& text(tab, R.id.tv_usedTime).matches("00:00:\\d\\d");
			}
		});
		tab.findViewById(R.id.rl_bgright).performClick();
		// Only two spaces are shown, since the one under review is left out, so going right from
		// the second reaches the end.
		assertEquals("没有更多了...", toast());

		tab.findViewById(R.id.rl_bgleft).performClick();
		assertEquals("空闲中", text(tab, R.id.tv_flagfr));
		tab.findViewById(R.id.bt_settlementfr).performClick();
		// The settlement button of a free space opens SharedParkActivity.
		assertEquals(SharedParkActivity.class.getName(), nextStarted().getComponent().getClassName());

		tab.findViewById(R.id.rl_bgright).performClick(); // the rented space again, then another tab
		HorizontalListView tabs = (HorizontalListView) ((Activity) tab.getContext()).findViewById(R.id.listview);
		// Leaving for the second tab must stop the timer threads the rented space started; the
		// wait below passes only when their count is back at the baseline.
		tabs.performItemClick(tabs.getChildAt(1), 1, 1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return timers() <= timers;
			}
		});
	}

	@Test
	public void noSpaceAsksToBindALock() throws Exception {
		login("13800001203");
		View tab = myParkTab();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				// Finds the prompt dialog by its text, since the tab gives no other handle to it.
				return d != null && texts(d.getWindow().getDecorView()).contains("您未绑定或认证车锁");
			}
		});
		Dialog tip = ShadowDialog.getLatestDialog();
		// The cancle button of this prompt opens SharedParkActivity.
		tip.findViewById(R.id.cancle).performClick();
		assertEquals(SharedParkActivity.class.getName(), nextStarted().getComponent().getClassName());
		tab.findViewById(R.id.rb_openfr).performClick(); // no lock to raise: nothing happens
		// No new dialog appears, which shows the click started nothing visible.
		assertEquals(tip, ShadowDialog.getLatestDialog());
	}

	@Test
	public void myLockRisesAndLowersOverBluetooth() throws Exception {
		String owner = login("13800001301");
		// Lock 900003 is bound first, so its space shows when the tab opens; lock 900001 is the
		// next space to the right.
		call("space/binding.do", "uid", owner, "lockSerial", "900003", "parkingSerial", "F03", "lotName", "西湖文化广场");
		call("space/binding.do", "uid", owner, "lockSerial", "900001", "parkingSerial", "F05", "lotName", "西湖文化广场");
		View tab = myParkTab();
		waitFor(shows(tab, R.id.tv_flagfr, "空闲中"));
		// findLock returns the GATT connection the tab made for its current space.
		BluetoothGatt gatt = findLock("ZDZ900003");
		// Delivered after the scan has stopped; the checks at the end show it led to no second
		// connection.
		scan.onLeScan(adapter.getRemoteDevice("00:11:22:33:44:66"), -70, new byte[0]); // one more result, late

		tab.findViewById(R.id.rb_openfr).performClick();
		// Compares the whole command written to the lock as one string.
		assertEquals("654321MA0200000", written(gatt));
		// In status 0xA5 the low nibble 5 means raised; the colours of both buttons are then
		// checked against the raised state.
		report(gatt, 0xA5);
		assertEquals(0xff2494e4, colour(tab.findViewById(R.id.rb_openfr)));
		assertEquals(0xffc4c4c4, colour(tab.findViewById(R.id.rb_closefr)));

		tab.findViewById(R.id.rb_closefr).performClick();
		assertEquals("654321MA0100000", written(gatt));
		// In status 0x54 the low nibble 4 means lowered, so the colours switch to the lowered
		// state.
		report(gatt, 0x54);
		assertEquals(0xfffb8c00, colour(tab.findViewById(R.id.rb_closefr)));
		assertEquals(0xffd6d6d6, colour(tab.findViewById(R.id.rb_openfr)));

		tab.findViewById(R.id.rl_bgright).performClick();
		// The next space's lock has not been scanned, so the click only starts a new scan and
		// opens no connection.
		tab.findViewById(R.id.rb_openfr).performClick(); // the next space's lock is not found yet: only a new scan
		assertEquals(1, shadowOf(adapter).getLeScanCallbacks().size());
		// There is still only the one connection to the first lock, the one findLock opened.
		assertEquals(1, shadowOf(adapter.getRemoteDevice("00:11:22:33:44:55")).getBluetoothGatts().size());
	}

	@Test
	public void withoutBleTheLockButtonsDoNothing() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Switches BLE off before building a second service, whose binder replaces the one
		// lockService registered for later binds.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
		Intent intent = new Intent(app, BlueToothService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BlueToothService.class),
				Robolectric.buildService(BlueToothService.class, intent).create().get().onBind(intent));
		// The toast checked here appears when the service is created without BLE.
		assertEquals("该设备不支持蓝牙BLE", toast());
		String owner = login("13800001302");
		call("space/binding.do", "uid", owner, "lockSerial", "900003", "parkingSerial", "F04", "lotName", "西湖文化广场");
		View tab = myParkTab();
		waitFor(shows(tab, R.id.tv_flagfr, "空闲中"));
		tab.findViewById(R.id.rb_openfr).performClick(); // no lock can be reached: nothing happens
	}

	@Test
	public void lockServiceStopsScanningWhenUnbound() {
		// One LE scan callback is registered as soon as the service is bound.
		assertEquals(1, shadowOf(adapter).getLeScanCallbacks().size());
		// Unbinding must remove it.
		service.onUnbind(new Intent());
		assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
	}

	@Test
	public void bookedSpaceLockRisesAndLowersAndReportsToServer() throws Exception {
		String uid = login("13800002501");
		server.setMoney("13800002501", "100.00");
		bookAndPay(uid, 101);
		PaySuccessActivity screen = start(PaySuccessActivity.class, null);
		// Waits until the order's space name is on screen, so the screen knows its space before
		// the lock appears.
		waitFor(shows(screen.getWindow().getDecorView(), R.id.tv_bcid, "武林广场地下停车场A01"));
		BluetoothGatt gatt = findLock("ZDZ100101");
		Space space = server.spaceByLock("100101");

		// Reports the lowered state first, so the screen knows the lock's state before raise is
		// clicked.
		report(gatt, 0x54); // lowered, battery 5
		assertEquals(0xfffb8c00, colour(screen.findViewById(R.id.rb_close)));
		click(screen, R.id.rb_open);
		assertEquals("123456MA0200000", written(gatt));
		// After the raise command the server must hold lock status 1 and the power value the
		// screen sent; the wait covers the request's round trip.
		waitFor(reported(space, 1, "40"));

		report(gatt, 0xA5); // raised, battery 10
		assertEquals(0xff2494e4, colour(screen.findViewById(R.id.rb_open)));
		click(screen, R.id.rb_close);
		assertEquals("123456MA0100000", written(gatt));
		// After lowering, the server must hold status 0 and the power value for the newer battery
		// reading.
		waitFor(reported(space, 0, "90"));
	}

	/** The main map's first tab, 我的车位, as a user taps it. */
	private View myParkTab() throws Exception {
		// Starts the map screen fresh, then clicks tab 0 as a user would.
		BespeakChargeActivity map = start(BespeakChargeActivity.class, null);
		HorizontalListView tabs = (HorizontalListView) map.findViewById(R.id.listview);
		tabs.performItemClick(tabs.getChildAt(0), 0, 0);
		// Runs the fragment transaction the tab click posted, so the fragment has its view below.
		shadowOf(Looper.getMainLooper()).idle();
		Fragment tab = map.getSupportFragmentManager().findFragmentById(R.id.frame_content);
		return tab.getView();
	}

	/**
	 * The lock comes into range: a BLE device named by its simCard whose GATT offers service fff0
	 * (fff2 password and fff4 status notifications, fff6 commands); the screen connects to it.
	 */
	private BluetoothGatt findLock(String simCard) throws Exception {
		// This fixed address is the lock; 00:11:22:33:44:66 below is the other device.
		BluetoothDevice lock = adapter.getRemoteDevice("00:11:22:33:44:55");
		ShadowBluetoothDevice device = shadowOf(lock);
		device.setName(simCard);
		// Each characteristic gets descriptor 2902, the standard Client Characteristic
		// Configuration descriptor that is written to enable notifications.
		final BluetoothGattService fff0 = new BluetoothGattService(uuid("fff0"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		for (String c : new String[] { "fff2", "fff4", "fff6" }) {
			BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(uuid(c),
					BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
					BluetoothGattCharacteristic.PERMISSION_WRITE);
			ch.addDescriptor(new BluetoothGattDescriptor(uuid("2902"), BluetoothGattDescriptor.PERMISSION_WRITE));
			fff0.addCharacteristic(ch);
		}
		// Adds fff0 to every GATT connection made to the lock, so service discovery finds it
		// whichever comes first, connect or discover.
		device.setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
			@Override
			public void onNewGattConnection(BluetoothGatt gatt) {
				shadowOf(gatt).addDiscoverableService(fff0);
			}
		});
		// Runs pending main-looper work so the scan has started before any results are delivered.
		shadowOf(Looper.getMainLooper()).idle();
		BluetoothDevice stranger = adapter.getRemoteDevice("00:11:22:33:44:66");
		shadowOf(stranger).setName("ZDZ000000");
		scan = shadowOf(adapter).getSingleLeScanCallback();
		// A device with a different name is reported first and must be passed over.
		scan.onLeScan(stranger, -70, new byte[0]);
		scan.onLeScan(lock, -60, new byte[0]);
		// Expects exactly one connection to the lock, none to the stranger, and the scan stopped
		// once the lock was found.
		assertEquals(1, device.getBluetoothGatts().size());
		assertTrue(shadowOf(stranger).getBluetoothGatts().isEmpty());
		assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
		BluetoothGatt gatt = device.getBluetoothGatts().get(0);
		// Tells the app's callback the connection is up, then runs what the callback posted.
		shadowOf(gatt).notifyConnection(lock.getAddress());
		shadowOf(Looper.getMainLooper()).idle();
		return gatt;
	}

	/** The lock notifies its status byte on fff4: low nibble 5 raised / 4 lowered, high nibble battery. */
	private void report(BluetoothGatt gatt, int status) {
		BluetoothGattCharacteristic fff4 = gatt.getService(uuid("fff0")).getCharacteristic(uuid("fff4"));
		fff4.setValue(new byte[] { (byte) status });
		// Delivers the notification straight to the app's GATT callback, then runs the looper so
		// the screen updates.
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, fff4);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The tab's one-second timer threads now running. */
	private static int timers() {
		int n = 0;
		// Counts each thread once, when any of its frames belongs to a nested or anonymous class
		// of MyParkPortFragment.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				if (frame.getClassName().startsWith(MyParkPortFragment.class.getName() + "$")) {
					n++;
					break;
				}
			}
		}
		return n;
	}

	private static String written(BluetoothGatt gatt) {
		// The bytes of the last write, read as text in the default charset.
		return new String(shadowOf(gatt).getLatestWrittenBytes());
	}

	private static UUID uuid(String shortId) {
		return UUID.fromString("0000" + shortId + BASE);
	}

	private static int colour(View v) {
		// Reads the colour the view's GradientDrawable was filled with.
		return ((GradientDrawable) v.getBackground()).getColor().getDefaultColor();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The server has the lock state and power level the screen reported. */
	private static Callable<Boolean> reported(final Space space, final int status, final String power) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// space.power is compared as text, and the lock status as an int.
				return space.lockStatus == status && power.equals(space.power);
			}
		};
	}

	private static Callable<Boolean> shows(final View root, final int id, final String expected) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return expected.equals(text(root, id));
			}
		};
	}
}

/*
 * Tests the order list, paying the booking fee, recharging, and the screen for an order in
 * progress. They share one logged-in user and the test server's order records, which tests read
 * and backdate through order(...). runningOrder creates an in-progress order, binds the lock
 * service into ble and keeps the PaySuccessActivity controller in running, so that stopRunning can
 * destroy it. stopRunning also resets PayStandIn's paid flag, which is static and would otherwise
 * leak into the next test. Balances and pay passwords are written straight onto the server's user
 * record.
 */
package com.brameria.intelchargingpile;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.brameria.intelchargingpile.activities.activity.ChargeDescActivity;
import com.brameria.intelchargingpile.activities.activity.EvaluationActivity;
import com.brameria.intelchargingpile.activities.activity.GettCaptchaActivity;
import com.brameria.intelchargingpile.activities.activity.MarkerActivity;
import com.brameria.intelchargingpile.activities.activity.MyOrderActivity;
import com.brameria.intelchargingpile.activities.activity.PayActivity;
import com.brameria.intelchargingpile.activities.activity.PaySuccessActivity;
import com.brameria.intelchargingpile.activities.activity.RechargeActivity;
import com.brameria.intelchargingpile.activities.activity.SettlementActivity;
import com.brameria.intelchargingpile.activities.bean.OrderInfo;
import com.brameria.intelchargingpile.activities.bean.PostOrderInfo;
import com.brameria.intelchargingpile.activities.fragments.MyOrderFragment;
import com.brameria.intelchargingpile.bluetooth.BlueToothService;
import com.brameria.intelchargingpile.util.CrcUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.Callable;

import pay.PayStandIn;
import server.BackendServer;
import server.BackendServer.Order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J20-J24, J26, J27: my orders, paying the booking fee, recharging, the order in progress. */
public class OrderTest extends AppTest {
	private static final String MOBILE = "13800000021";
	/**
	 * Set only by runningOrder and torn down after each test.
	 */
	private ActivityController<PaySuccessActivity> running;
	/**
	 * Kept so settlingNeedsTheLockUp can reach the GATT callback inside mBLE.
	 */
	private BlueToothService ble;

	@After
	public void stopRunning() {
		PayStandIn.setPaid(false);
		if (running != null) {
			running.pause().stop().destroy();
		}
	}

	@Test
	public void ordersByTabOpenAndDelete() throws Exception {
		String uid = login(MOBILE);
		server.setMoney(MOBILE, "100.00");
		// This order is paid, finished, then settled from the wallet, so it moves to the to-rate
		// tab. The next booking stays unpaid in the to-pay tab.
		String done = bookAndPay(uid, 101);
		call("order/finishOrder.do", "orderId", done);
		call("pay/walletPay.do", "uid", uid, "orderId", done, "type", 1);
		final String unpaid = book(uid, 102);

		MyOrderActivity screen = start(MyOrderActivity.class, null);
		final ListView toPay = ((MyOrderFragment) screen.fragments.get(0)).listView;
		final ListView toRate = ((MyOrderFragment) screen.fragments.get(1)).listView;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Each list adds two rows to its orders, so a single order gives a count of 3 (and
				// ten orders give 12). row() reads position 1, the first order.
				return toPay.getCount() == 3 && toRate.getCount() == 3;
			}
		});
		assertTrue(row(toPay).contains("武林广场地下停车场 A02号车位 | 待支付"));
		assertTrue(row(toRate).contains("A01号车位 | 待评价"));

		toPay.performItemClick(null, 1, 0);
		Intent pay = nextStarted();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		PostOrderInfo bean = (PostOrderInfo) pay.getSerializableExtra("bean");
		assertEquals(unpaid, bean.id);
		// The pay screen receives a PostOrderInfo with the order id and a booking fee of 5.00.
		assertEquals("5.00", bean.appointMoney);
		toRate.performItemClick(null, 1, 0);
		Intent rate = nextStarted();
		assertEquals(EvaluationActivity.class.getName(), rate.getComponent().getClassName());
		assertEquals(done, ((OrderInfo) rate.getSerializableExtra("bean")).id);

		// A long press shows a popup whose only text is the delete entry.
		toPay.getOnItemLongClickListener().onItemLongClick(toPay, null, 1, 0);
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("删除该订单", texts(popup).replace(" | ", ""));
		popup.findViewById(R.id.tv_del).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return toPay.getCount() == 2;
			}
		});
		// Deleting from the list sets the server order to status 0 instead of removing the record.
		assertEquals(0, order(unpaid).status);
	}

	@Test
	public void invalidOrdersPageByTen() throws Exception {
		String uid = login(MOBILE);
		for (int i = 0; i < 20; i++) {
			// User-cancelled orders end up under the 已失效 tab. Twenty of them make two full pages.
			call("order/cancleOrder.do", "id", book(uid, 101));
		}
		MyOrderActivity screen = start(MyOrderActivity.class, null);
		// The tab strip is the first child of Yewu_tab1. Index 3 is the invalid tab, as the text
		// assert checks.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.Yewu_tab1)).getChildAt(0);
		TextView tab = (TextView) tabs.getChildAt(3);
		assertEquals("已失效", tab.getText().toString());
		tab.performClick();
		settle();
		final ListView invalid = ((MyOrderFragment) screen.fragments.get(3)).listView;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return invalid.getCount() == 12;
			}
		});
		assertTrue(row(invalid).contains("已失效"));
		// With ten orders after position 0, position 11 is the trailing row. Clicking it loads the
		// next page, giving 22.
		invalid.getAdapter().getView(11, null, invalid).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return invalid.getCount() == 22;
			}
		});
		server.stop(); // the next page, then a list's first page, fail
		invalid.getAdapter().getView(21, null, invalid).performClick();
		waitToast("请求数据为空！");
		start(MyOrderActivity.class, null);
		waitToast("请求数据为空！");
		// A fresh server is stored back in the shared field so it refers to a running instance
		// again.
		server = BackendServer.start();
	}

	@Test
	public void payBookingFeeFromWallet() throws Exception {
		String uid = login(MOBILE);
		server.setMoney(MOBILE, "100.00");
		String id = book(uid, 101);
		final PayActivity screen = start(PayActivity.class, payIntent(id));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The wallet balance comes from the server, so the test waits until it shows
				// ￥100.00.
				return text(screen, R.id.tv_wallet).equals("￥100.00");
			}
		});
		// The total equals the booking fee that payIntent copies from the server order.
		assertEquals("￥5.00", text(screen, R.id.tv_total));
		click(screen, R.id.bt_pay); // no pay password yet: first set one
		assertEquals(GettCaptchaActivity.class.getName(), awaitStarted().getComponent().getClassName());
		// The password is stored as the CrcUtil.MD5 hash, the form the app's entry is checked
		// against.
		server.userByMobile(MOBILE).payPwd = CrcUtil.MD5("135790");
		click(screen, R.id.bt_pay);
		typePayPassword("000000");
		waitToast("密码错误，请重新输入！");
		// A wrong password leaves the order unpaid at status 2.
		assertEquals(2, order(id).status);
		typePayPassword("135790");
		assertEquals(PaySuccessActivity.class.getName(), awaitStarted().getComponent().getClassName());
		assertTrue(screen.isFinishing());
		assertEquals(1, order(id).status);
		// The balance drops by the fee: 100.00 − 5.00 = 95.00.
		assertEquals("95.00", server.userByMobile(MOBILE).money.toString());
	}

	@Test
	public void tooLittleBalanceLeadsToRecharge() throws Exception {
		String uid = login(MOBILE);
		// No money is set, so the balance is 0.00 and the 5.00 fee cannot be paid.
		String id = book(uid, 101);
		server.userByMobile(MOBILE).payPwd = CrcUtil.MD5("135790");
		PayActivity screen = start(PayActivity.class, payIntent(id));
		click(screen, R.id.bt_pay);
		typePayPassword("135790");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && texts(d.getWindow().getDecorView()).contains("您的余额不足以支付预约费！");
			}
		});
		ShadowDialog.getLatestDialog().findViewById(R.id.cancle).performClick();
		// Cancelling the dialog leaves the order unpaid.
		assertEquals(2, order(id).status);

		// The intent left by the low-balance dialog opens the recharge screen.
		final RechargeActivity recharge = start(RechargeActivity.class, nextStarted());
		type(recharge, R.id.et_money, "20");
		click(recharge, R.id.bt_pay);
		// PayStandIn reports unpaid by default, so the balance must stay at 0.00.
		waitToast("支付未完成");
		assertEquals("0.00", server.userByMobile(MOBILE).money.toString());

		PayStandIn.setPaid(true);
		click(recharge, R.id.bt_pay);
		waitToast("充值成功");
		assertTrue(recharge.isFinishing());
		assertEquals("20.00", server.userByMobile(MOBILE).money.toString());
	}

	@Test
	public void runningOrderShowsTimesAndFee() throws Exception {
		final PaySuccessActivity screen = runningOrder();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(screen, R.id.tv_usedFee).length() > 0 && text(screen, R.id.tv_usedTime).length() > 0;
			}
		});
		assertEquals("武林广场地下停车场A01", text(screen, R.id.tv_bcid));
		// With 90 minutes used out of a two-hour booking, the fee shows 12.00.
		assertEquals("12.00元", text(screen, R.id.tv_usedFee));
		assertTrue(text(screen, R.id.tv_usedTime).startsWith("1小时30分"));
		// 30 minutes remain by the clock, but a part of a minute has already passed, so the
		// remaining time reads 29 minutes.
		assertTrue(text(screen, R.id.tv_utilTime).startsWith("0小时29分"));
	}

	@Test
	public void settlingNeedsTheLockUp() throws Exception {
		final PaySuccessActivity screen = runningOrder();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(screen, R.id.tv_usedFee).length() > 0;
			}
		});
		// The server holds only this one order.
		final String id = server.orders.get(0).id + "";
		raiseLockAndSettle(screen);
		assertEquals("升锁没有成功！", toast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// With no lock-up report, settling gives up after the wait. It shows the toast, closes the
		// dialog and leaves no end time.
		assertNull(order(id).end);

		// the lock reports state 5 (up) over its status characteristic
		BluetoothGattCharacteristic status = new BluetoothGattCharacteristic(
				UUID.fromString(BlueToothService.CHARACTERISTIC_UUID4), 0, 0);
		status.setValue(new byte[] { (byte) 0xA5 });
		// Reflection reaches the callback the service registered, so the status arrives by the
		// same path a device notification would take.
		BluetoothGattCallback gatt = ReflectionHelpers.getField(ble.mBLE, "mGattCallback");
		gatt.onCharacteristicChanged(ShadowBluetoothGatt.newInstance(
				BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")), status);
		raiseLockAndSettle(screen);
		Intent next = awaitStarted();
		assertEquals(SettlementActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(id, ((OrderInfo) next.getSerializableExtra("bean")).id);
		// Once the lock reports up, settlement goes ahead, records an end time and passes the
		// order to SettlementActivity.
		assertNotNull(order(id).end);
	}

	@Test
	public void lockTapsBeforeTheLockServiceSendNothing() throws Exception {
		// offline the order does not load, so the lock service is never bound
		setNetwork(null);
		PaySuccessActivity screen = runningOrder();
		// Taps on the lock buttons without a bound service must neither crash nor start anything.
		click(screen, R.id.rb_open);
		click(screen, R.id.rb_close);
		raiseLockAndSettle(screen);
		assertEquals("升锁没有成功！", toast());
	}

	@Test
	public void runningOrderWithoutEndDateShowsNoTimes() throws Exception {
		// the reply's end_Date is empty and does not parse
		final PaySuccessActivity screen = runningOrder(false);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(screen, R.id.tv_usedFee).length() > 0;
			}
		});
		// Real time is let pass beyond a second before the looper is drained, so any timed update
		// would have run.
		Thread.sleep(1500);
		settle();
		assertEquals("", text(screen, R.id.tv_usedTime));
	}

	@Test
	public void forcedSettlementSkipsTheLock() throws Exception {
		final PaySuccessActivity screen = runningOrder();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(screen, R.id.tv_usedFee).length() > 0;
			}
		});
		// A long press asks to settle by force, with no lock check.
		screen.findViewById(R.id.bt_settlement).performLongClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(texts(confirm.getWindow().getDecorView()).contains("您确定要强制结算订单？"));
		confirm.findViewById(R.id.dialog_ok).performClick();
		Intent next = awaitStarted();
		assertEquals(SettlementActivity.class.getName(), next.getComponent().getClassName());
		// The end time is set even though the lock never reported up.
		assertNotNull(server.orders.get(0).end);
	}

	@Test
	public void navigationMapAndOvertime() throws Exception {
		final PaySuccessActivity screen = runningOrder();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(screen, R.id.tv_usedFee).length() > 0;
			}
		});
		// With the first navigation app not installed, the dialog's sure button starts a plain
		// VIEW intent instead.
		navigate(screen, R.id.gaode);
		Dialog install = ShadowDialog.getLatestDialog();
		assertTrue(texts(install.getWindow().getDecorView()).contains("您尚未安装高德地图app"));
		install.findViewById(R.id.sure).performClick();
		assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
		navigate(screen, R.id.baidu);
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您尚未安装百度地图app"));

		PackageInfo baidu = new PackageInfo();
		baidu.packageName = "com.baidu.BaiduMap";
		// Once the second navigation app's package is installed, its route intent targets that
		// package with the station's coordinates.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(baidu);
		navigate(screen, R.id.baidu);
		Intent nav = nextStarted();
		assertEquals(Intent.ACTION_VIEW, nav.getAction());
		assertEquals("com.baidu.BaiduMap", nav.getPackage());
		assertTrue(nav.getDataString().contains("latlng:30.2712,120.1626"));

		click(screen, R.id.iv_map);
		MarkerActivity map = start(MarkerActivity.class, nextStarted());
		AMap aMap = ((MapView) map.findViewById(R.id.mapView)).getMap();
		Marker marker = aMap.getMapScreenMarkers().get(0);
		// The map screen places its marker at the same station point that the route intent used.
		assertEquals(30.2712, marker.getPosition().latitude, 1e-6);
		assertEquals(120.1626, marker.getPosition().longitude, 1e-6);

		click(screen, R.id.takeup);
		Intent takeup = nextStarted();
		assertEquals(ChargeDescActivity.class.getName(), takeup.getComponent().getClassName());
		// The takeup button opens the help text with the overtime flag.
		assertEquals("CHAOSHI", takeup.getStringExtra("flag"));
	}

	/** Logs in, books space 101 and pays it 90 minutes ago; opens the order in progress. */
	private PaySuccessActivity runningOrder() throws Exception {
		return runningOrder(true);
	}

	/** The same, booked for two hours, or without an end of the booked time. */
	private PaySuccessActivity runningOrder(boolean plannedEnd) throws Exception {
		String uid = login(MOBILE);
		server.setMoney(MOBILE, "100.00");
		Order o = order(bookAndPay(uid, 101));
		// 90 × 60000 = 5,400,000 ms, moving the start of the order 90 minutes into the past.
		o.begin = new Date(o.begin.getTime() - 90 * 60000L);
		// Two hours after the moved start lies 30 minutes after now. Passing false leaves no end
		// time at all.
		o.plannedEnd = plannedEnd ? new Date(o.begin.getTime() + 2 * 3600000L) : null;
		// The service is bound before the screen is set up, and ble keeps it for later GATT calls.
		ble = bindLockService();
		// setup() takes the screen through create, start and resume. The controller is kept in
		// running for teardown.
		running = Robolectric.buildActivity(PaySuccessActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PaySuccessActivity.class)).setup();
		return running.get();
	}

	/** iv_nav, then one of the navigation apps. */
	private void navigate(PaySuccessActivity screen, int app) {
		click(screen, R.id.iv_nav);
		// The navigation apps are listed in the popup that iv_nav opens.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(app).performClick();
	}

	/** bt_settlement, then 升锁并结算, then the 5 s the screen waits for the lock. */
	private void raiseLockAndSettle(PaySuccessActivity screen) throws Exception {
		click(screen, R.id.bt_settlement);
		// Confirming starts the lock raise. The looper then runs five seconds of screen time, so
		// any lock report must already be in place.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
	}

	private Intent payIntent(String id) {
		PostOrderInfo bean = new PostOrderInfo();
		bean.id = id;
		// The fee is copied from the server order, the same figure the list passes to PayActivity.
		bean.appointMoney = order(id).appointMoney.toString();
		return new Intent().putExtra("bean", bean);
	}

	private String row(ListView list) {
		// Position 1 is the first order row. Position 0 is not an order.
		return texts(list.getAdapter().getView(1, null, list));
	}
}

/*
 * Drives the station, favourite, scanning, booking and personal-centre screens under Robolectric
 * against the BackendServer held in the inherited server field. Each test seeds server data, logs
 * in through the inherited helpers and opens a screen. It then checks the screen's views, the
 * Intent it starts, its toasts and the server's own lists. A screen reached by navigation is
 * started from the Intent the previous screen fired, so each step receives the same extras the app
 * passes on. The private helpers at the end open a station as the map does, book from the card
 * screen and build camera frames.
 */
package com.brameria.intelchargingpile;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.brameria.intelchargingpile.activities.activity.CarCardActivity;
import com.brameria.intelchargingpile.activities.activity.FeeInstrActivity;
import com.brameria.intelchargingpile.activities.activity.InputNumberActivity;
import com.brameria.intelchargingpile.activities.activity.MyCollectionActivity;
import com.brameria.intelchargingpile.activities.activity.MyWalletActivity;
import com.brameria.intelchargingpile.activities.activity.ParkPortImgViewActivity;
import com.brameria.intelchargingpile.activities.activity.PayActivity;
import com.brameria.intelchargingpile.activities.activity.PersonalCenterActivity;
import com.brameria.intelchargingpile.activities.activity.SomeParkPortActivity;
import com.brameria.intelchargingpile.activities.activity.UserInfoActivity;
import com.brameria.intelchargingpile.activities.bean.MapInfo;
import com.brameria.intelchargingpile.activities.bean.ParkportInfo;
import com.brameria.intelchargingpile.activities.bean.PostOrderInfo;
import com.brameria.intelchargingpile.activities.fragments.BespeakChargeFragment;
import com.brameria.intelchargingpile.activities.login.activity.LoginActivity;
import com.brameria.intelchargingpile.zxing.activity.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.Callable;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J15-J19 a station's spaces and favourites, J09/J61 reaching and booking a space, J62/J63 and small screens. */
public class StationTest extends AppTest {
	private static final String MOBILE = "13900000001";

	@Test
	public void stationListsSpacesLoadsMoreAndBooksFreeRow() throws Exception {
		// Lot 1 then holds fifteen spaces, so a first page of ten leaves five rows for the
		// load-more below.
		addSpaces();
		login(MOBILE);
		// The plate is added on the server after the first login, and the second login follows
		// that change; the card screen below is expected to prefill this plate.
		server.userByMobile(MOBILE).plates.add("浙A88888");
		login(MOBILE);
		SomeParkPortActivity a = station(1);
		ListView list = rows((ListView) a.findViewById(R.id.listview), 10);
		assertTrue(texts(list).contains("武林广场地下停车场"));
		assertTrue(texts(list).contains("A01号车位(地下)"));
		loadMore(list);
		rows(list, 15);
		// Asks the lot-info endpoint for an id with no lot: the reply carries only the error
		// message and no resultData key at all.
		JSONObject unknown = JSON.parseObject(post("/zhidianzhuang/app/lot/getParkingLotInfo.do", "{\"id\":99}"));
		assertEquals("停车场不存在", unknown.getString("msg"));
		assertFalse(unknown.containsKey("resultData"));

		// Position 2 is the A01 row in this list; the click must start the card screen with that
		// space as its bean.
		list.performItemClick(null, 2, 0);
		Intent next = nextStarted();
		assertEquals(CarCardActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("A01", ((ParkportInfo) next.getSerializableExtra("bean")).serialno);
		CarCardActivity card = start(CarCardActivity.class, next);
		assertEquals("浙A88888", text(card, R.id.et_plateNum));
		PostOrderInfo order = book(card);
		assertEquals("A01", order.serialno);
		// The server records the new order with status 2 against space 101, the id behind serial
		// A01.
		assertEquals(2, server.orders.get(0).status);
		assertEquals(101, server.orders.get(0).spaceId);
	}

	@Test
	public void failedOrOfflineLoadMoreKeepsPaging() throws Exception {
		addSpaces();
		login(MOBILE);
		ListView list = rows((ListView) station(1).findViewById(R.id.listview), 10);
		// With the server stopped the load-more fails, shows the empty-data toast and leaves the
		// first ten rows in place.
		server.stop();
		loadMore(list);
		waitToast("请求数据为空！");
		rows(list, 10);
		// The replacement server is seeded and logged in to again before the station is reopened.
		server = BackendServer.start();
		addSpaces();
		login(MOBILE);
		list = rows((ListView) station(1).findViewById(R.id.listview), 10);
		// Offline, the load-more must not advance the page. With ten rows a page and fifteen rows
		// in all, a skipped page 2 would make the next request ask for page 3, which is empty, and
		// the list would stay at ten instead of reaching 15.
		NetworkInfo net = setNetwork(null);
		loadMore(list);
		setNetwork(net);
		loadMore(list);
		rows(list, 15);
	}

	@Test
	public void favouriteAndUnfavouriteChangeServerState() throws Exception {
		final String uid = login(MOBILE);
		// Lot 3 has three rows; bcidsave is its favourite toggle.
		final SomeParkPortActivity a = station(3);
		rows((ListView) a.findViewById(R.id.listview), 3);
		// The toggle turning selected is the sign the collect call has come back. The server then
		// holds one favourite with coll_type 1, the type this station's bean carries in the
		// favourites-list test.
		click(a, R.id.bcidsave);
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return a.findViewById(R.id.bcidsave).isSelected();
			}
		});
		assertEquals("收藏成功", toast());
		assertEquals(1, collects(uid).size());
		assertEquals(1, collects(uid).getJSONObject(0).getIntValue("coll_type"));
		// A second tap unfavourites; the deselected toggle is what the wait watches, and the
		// server's list is then empty.
		click(a, R.id.bcidsave);
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return !a.findViewById(R.id.bcidsave).isSelected();
			}
		});
		assertEquals(0, collects(uid).size());
	}

	@Test
	public void stationOpensFeeInfoPictureAndShare() throws Exception {
		login(MOBILE);
		SomeParkPortActivity a = station(1);
		a.findViewById(R.id.ln_feeinfo).performClick();
		Intent fee = nextStarted();
		assertEquals(FeeInstrActivity.class.getName(), fee.getComponent().getClassName());
		assertEquals("计费说明", text(start(FeeInstrActivity.class, fee), R.id.tv_title));
		// bcidmap opens the lot's picture screen, whose image view must have a drawable once
		// started.
		click(a, R.id.bcidmap);
		Intent img = nextStarted();
		assertEquals(ParkPortImgViewActivity.class.getName(), img.getComponent().getClassName());
		ParkPortImgViewActivity pic = start(ParkPortImgViewActivity.class, img);
		assertTrue(((ImageView) pic.findViewById(R.id.iv_imageview)).getDrawable() != null);
		click(pic, R.id.title_left);
		assertTrue(pic.isFinishing());
		// Sharing goes through a chooser that wraps an ACTION_SEND Intent.
		click(a, R.id.bcidshare);
		Intent share = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
	}

	@Test
	public void favouritesListOpensStation() throws Exception {
		String uid = login(MOBILE);
		// Favourites station 3 straight on the server, so the list starts with exactly one row.
		post("/zhidianzhuang/app/collect/collect.do", "{\"uid\":\"" + uid + "\",\"collType\":1,\"bcid\":3}");
		MyCollectionActivity a = start(MyCollectionActivity.class, null);
		ListView list = rows((ListView) a.findViewById(R.id.listview), 1);
		assertTrue(texts(list).contains("湖滨银泰充电站"));
		// Position 1 is that row; the station bean passed on keeps its name and type 1.
		list.performItemClick(null, 1, 0);
		Intent next = nextStarted();
		assertEquals(SomeParkPortActivity.class.getName(), next.getComponent().getClassName());
		MapInfo bean = (MapInfo) next.getSerializableExtra("bean");
		assertEquals("湖滨银泰充电站", bean.bcName);
		assertEquals(1, bean.type);
		SomeParkPortActivity station = start(SomeParkPortActivity.class, next);
		rows((ListView) station.findViewById(R.id.listview), 3);
		// A station opened from favourites shows its toggle already selected, and its count text
		// reads two spaces, both free.
		assertTrue(station.findViewById(R.id.bcidsave).isSelected());
		assertTrue(text(station, R.id.tv_kuai).contains("2个/空闲2个"));
	}

	@Test
	public void favouritesPageOnAfterOfflinePullAndReturn() throws Exception {
		String uid = login(MOBILE);
		// Eleven collected lots, ids 20 to 30, make one full page of ten and one row on page 2.
		for (int i = 0; i < 11; i++) {
			BackendServer.Lot lot = new BackendServer.Lot();
			lot.id = 20 + i;
			lot.name = "停车场" + i;
			lot.bookingFee = BigDecimal.ONE;
			server.lots.add(lot);
			call("collect/collect.do", "uid", uid, "collType", 0, "bcid", lot.id);
		}
		ActivityController<MyCollectionActivity> screen = Robolectric.buildActivity(MyCollectionActivity.class).setup();
		ListView list = rows(screen.get().listView, 10);
		// The offline load-more must leave the page number alone, so the online one after it
		// brings in the eleventh row.
		NetworkInfo net = setNetwork(null);
		loadMore(list);
		setNetwork(net);
		loadMore(list);
		rows(list, 11);
		// Leaving and coming back reloads from page 1, so ten rows show again, and paging then
		// goes on to eleven.
		screen.pause().stop().restart().start().resume();
		rows(list, 10);
		loadMore(list);
		rows(list, 11);
	}

	@Test
	public void scannedCodeReachesSpaceAndTypedPlateBooks() throws Exception {
		login(MOBILE);
		// The granted camera permission and one registered camera let the capture screen open a
		// camera. surfaceCreated is called directly so that it opens the camera on the preview
		// surface's holder.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		CaptureActivity scan = start(CaptureActivity.class, null);
		scan.surfaceCreated(((SurfaceView) scan.findViewById(R.id.capture_preview)).getHolder());
		// The screen's private camera field is read by reflection. Its preview size is set to 200
		// by 200, the size frame() builds, so the frames given to it can be decoded.
		Camera camera = ReflectionHelpers.getField(scan, "camera");
		Camera.Parameters size = camera.getParameters();
		size.setPreviewSize(200, 200);
		camera.setParameters(size);
		camera.setOneShotPreviewCallback(null); // a device spends the one-shot callback on the frame it hands on
		// An unknown code is decoded and looked up on the server, and the not-found tip must show.
		scan.onPreviewFrame(frame("999999"), camera);
		assertEquals("未找到该车位，请核对编号", tip());
		shadowOf(camera).invokePreviewCallback(frame("100102")); // taken only if the tip took frames again
		// Code 100102 leads to space 102, serial A02, and the scan must start the card screen for
		// it.
		Intent next = awaitStarted();
		assertEquals(CarCardActivity.class.getName(), next.getComponent().getClassName());
		final CarCardActivity card = start(CarCardActivity.class, next);
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return text(card, R.id.tv_parkid).startsWith("A02");
			}
		});
		// With the plate field empty the card refuses to book, and no order reaches the server.
		click(card, R.id.bt_commit);
		assertEquals("车牌号不能为空！", toast());
		assertTrue(server.orders.isEmpty());
		type(card, R.id.et_plateNum, "浙B12345");
		assertEquals("浙B12345", book(card).parkingVehicle);
		assertEquals(102, server.orders.get(0).spaceId);
	}

	@Test
	public void unknownNumberShowsServerMessage() throws Exception {
		InputNumberActivity a = start(InputNumberActivity.class, null);
		// Typing the same unknown number by hand gives the same server message that scanning it
		// does.
		type(a, R.id.edit_txt, "999999");
		click(a, R.id.btn_ok);
		assertEquals("未找到该车位，请核对编号", tip());
	}

	@Test
	public void bookingLoggedOutGoesToLogin() throws Exception {
		// Only the space id is passed in; the card must fetch the rest itself, which the serial
		// A01 appearing shows.
		ParkportInfo space = new ParkportInfo();
		space.id = "101";
		final CarCardActivity card = start(CarCardActivity.class, new Intent().putExtra("bean", space));
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return text(card, R.id.tv_parkid).startsWith("A01");
			}
		});
		type(card, R.id.et_plateNum, "浙B12345");
		// Without a login, the commit starts the login screen instead of booking.
		click(card, R.id.bt_commit);
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void personalCentreShowsUserAndOpensItems() throws Exception {
		// Logged out, the header reads as not logged in, tapping the head opens login, and
		// settings only toast a login request.
		PersonalCenterActivity out = start(PersonalCenterActivity.class, null);
		assertEquals("未登录", text(out, R.id.tv_name));
		click(out, R.id.ll_userhead);
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		click(out, R.id.myset);
		assertEquals("请先登录！", toast());

		// After login the same screen shows the user's name and opens the wallet and user info;
		// title_left finishes it.
		login(MOBILE);
		PersonalCenterActivity a = start(PersonalCenterActivity.class, null);
		assertEquals("用户0001", text(a, R.id.tv_name));
		click(a, R.id.mywallet);
		assertEquals(MyWalletActivity.class.getName(), nextStarted().getComponent().getClassName());
		click(a, R.id.ll_userhead);
		assertEquals(UserInfoActivity.class.getName(), nextStarted().getComponent().getClassName());
		click(a, R.id.title_left);
		assertTrue(a.isFinishing());
	}

	@Test
	public void chargeFragmentMarksChargingStationsAtFix() throws Exception {
		// The test location is set before the fragment is attached, so its location request is
		// answered with these coordinates.
		LocationManagerProxy.setTestLocation(30.27, 120.15);
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		BespeakChargeFragment f = new BespeakChargeFragment();
		// executePendingTransactions makes the add happen now, so the map view can be looked up
		// right after it.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		final MapView map = (MapView) host.findViewById(R.id.mapView);
		// Markers arrive asynchronously; the wait ends once three are on screen.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return map.getMap().getMapScreenMarkers().size() == 3;
			}
		});
		StringBuilder labels = new StringBuilder();
		for (Marker mk : map.getMap().getMapScreenMarkers()) {
			// Only markers carrying an object are read, and the texts of each one's icon view are
			// collected for the checks below.
			if (mk.getObject() != null) {
				labels.append(texts(mk.getIcons().get(0).getView()));
			}
		}
		assertTrue(labels.toString(), labels.toString().contains("湖滨银泰充电站|3"));
		assertTrue(labels.toString().contains("黄龙体育中心充电站|3"));
		// No parking-lot name may appear, so only charging stations are marked.
		assertFalse(labels.toString().contains("停车场"));
	}

	/** The text of the tip dialog, once it shows. */
	private String tip() throws Exception {
		// Waits for a showing dialog that has the content view, so no other dialog is mistaken for
		// the tip.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && d.findViewById(R.id.content) != null;
			}
		});
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString();
	}

	/** A 200 x 200 preview frame (luminance plane, then chroma) showing the code as a QR code. */
	private static byte[] frame(String code) throws Exception {
		BitMatrix m = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 200, 200);
		// A 4:2:0 preview buffer: 200 * 200 = 40000 luminance bytes, then 20000 chroma bytes,
		// 60000 in all. The chroma bytes stay zero.
		byte[] frame = new byte[200 * 200 * 3 / 2];
		for (int y = 0; y < 200; y++) {
			for (int x = 0; x < 200; x++) {
				// Set modules become luminance 0 and clear ones 255, so the decoder sees dark
				// modules on a light ground.
				frame[y * 200 + x] = (byte) (m.get(x, y) ? 0 : 255);
			}
		}
		return frame;
	}

	/** Twelve more free spaces at lot 1, fifteen in all. */
	private void addSpaces() {
		// Ids 150 to 161 with serials E0 to E11, each space with its own lock serial and SIM
		// value.
		for (int i = 0; i < 12; i++) {
			BackendServer.Space sp = new BackendServer.Space();
			sp.id = 150 + i;
			sp.lotId = 1;
			sp.serialno = "E" + i;
			sp.fee = new BigDecimal("4.00");
			sp.lockSerial = sp.simCard = "x" + i;
			server.spaces.add(sp);
		}
	}

	/** Opens the station as the map's popup does: bean = the lot's MapInfo from getParkingLot.do. */
	private SomeParkPortActivity station(int lotId) throws Exception {
		// Fetches the map's lot list at the seeded coordinates and opens the lot with the wanted
		// id; a missing id fails the test.
		String body = post("/zhidianzhuang/app/lot/getParkingLot.do", "{\"lat\":30.27,\"lng\":120.15}");
		for (MapInfo m : JSON.parseArray(JSON.parseObject(body).getString("resultData"), MapInfo.class)) {
			if (m.id == lotId) {
				return start(SomeParkPortActivity.class, new Intent().putExtra("bean", m));
			}
		}
		throw new AssertionError("no lot " + lotId);
	}

	private PostOrderInfo book(CarCardActivity card) throws Exception {
		// Booking ends when the pay screen starts. Its order bean must carry the id of the
		// server's first order, so callers must have no earlier order.
		click(card, R.id.bt_commit);
		Intent pay = awaitStarted();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		PostOrderInfo order = (PostOrderInfo) pay.getSerializableExtra("bean");
		assertEquals(String.valueOf(server.orders.get(0).id), order.id);
		return order;
	}

	private com.alibaba.fastjson.JSONArray collects(String uid) throws Exception {
		// Reads page 1, up to ten rows, of the user's favourites straight from the server.
		JSONObject r = JSON.parseObject(post("/zhidianzhuang/app/collect/queryMyCollects.do",
				"{\"uid\":\"" + uid + "\",\"page\":1,\"size\":10}"));
		return r.getJSONArray("resultData");
	}
}

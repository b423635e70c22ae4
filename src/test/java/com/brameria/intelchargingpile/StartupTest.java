/*
 * Tests application start-up (server address from config, map and push SDK initialisation,
 * restoring a stored login), the HTTP request layer, the RequestMaker builders and the shared
 * dialogs. A request completes through listener(), which puts the parsed result, the raw reply
 * text and the calling thread's looper into the reply slots. send clears the looper slot, fires
 * the request through SoftApplication and polls until the listener has filled that slot, so every
 * assertion after it sees a finished request.
 */
package com.brameria.intelchargingpile;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.baidu.mapapi.SDKInitializer;
import com.brameria.intelchargingpile.activities.activity.FeeInstrActivity;
import com.brameria.intelchargingpile.activities.activity.MyOrderActivity;
import com.brameria.intelchargingpile.activities.application.SoftApplication;
import com.brameria.intelchargingpile.framework.activity.BaseFragment;
import com.brameria.intelchargingpile.framework.bean.SubBaseResponse;
import com.brameria.intelchargingpile.framework.network.HttpRequestAsyncTask;
import com.brameria.intelchargingpile.framework.network.Request;
import com.brameria.intelchargingpile.framework.network.RequestMaker;
import com.brameria.intelchargingpile.framework.network.ServerInterfaceDefinition;
import com.brameria.intelchargingpile.framework.parser.SubBaseParser;
import com.brameria.intelchargingpile.framework.spfs.SharedPrefHelper;
import com.brameria.intelchargingpile.util.DialogUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** N1 application start-up, N5 the networking layer and its request builders, the shared dialogs. */
public class StartupTest extends AppTest {
	/**
	 * Slot 0 holds the parsed response, slot 1 the raw text and slot 2 the looper the listener ran
	 * on.
	 */
	private final Object[] reply = new Object[3];

	@Test
	public void startReadsConfigAndRestoresStoredLogin() throws Exception {
		SoftApplication app = SoftApplication.softApplication;
		assertEquals(server.address, app.getAppInfo().serverAddress);
		assertTrue(SDKInitializer.isInitialized());
		assertTrue(JPushInterface.isInitialized());
		assertFalse(app.isLogin());

		String uid = login("13800000001");
		app.logout();
		// Logging out and then re-running onCreate simulates a restart: the user JSON stored by
		// login restores the session and sets the push alias to the uid.
		app.onCreate();
		assertTrue(app.isLogin());
		assertEquals(uid, app.getUserInfo().uid);
		assertEquals(uid, JPushInterface.getAlias());

		// With the stored JSON emptied, start-up finds no user and stays logged out.
		SharedPrefHelper.getInstance().setUserInfoJson("");
		app.logout();
		app.onCreate();
		assertFalse(app.isLogin());
	}

	@Test
	public void requestReachesServerAndFailureGivesNull() throws Exception {
		send(ServerInterfaceDefinition.OPT_GET_REGISTER_CODE, "13800000002");
		assertEquals(0, ((SubBaseResponse) reply[0]).code);
		assertTrue(((String) reply[1]).contains("errCode"));
		// The listener runs on the main looper even though the request itself goes off the main
		// thread.
		assertEquals(Looper.getMainLooper(), reply[2]);
		assertTrue(server.captchaFor("13800000002") != null);

		server.stop();
		// With the server stopped the listener is still called, but with a null result and null
		// text. start returns the server the field must point at for later use.
		send(ServerInterfaceDefinition.OPT_GET_REGISTER_CODE, "13800000003");
		assertNull(reply[0]);
		assertNull(reply[1]);
		server = server.start();
	}

	@Test
	public void offlineSendsNothing() throws Exception {
		// With no network, the request is never sent and the listener never runs. settle lets
		// pending work finish before the server and toast are checked.
		setNetwork(null);
		FeeInstrActivity screen = start(FeeInstrActivity.class, null);
		screen.getNetWorkDate(request("13800000004"), listener());
		settle();
		assertNull(reply[2]);
		assertNull(server.captchaFor("13800000004"));
		assertEquals(screen.getString(R.string.network_is_not_available), toast());
	}

	@Test
	public void buildersSendTheirArguments() throws Exception {
		Request list = RequestMaker.getInstance().getMyboamingList(1, 10, "7");
		assertEquals(ServerInterfaceDefinition.OPT_MYBAOMINGLIST, list.getSid());
		// The builder serialises its arguments as JSON in the info parameter and always adds an
		// auth parameter.
		assertEquals("{\"pageIndex\":1,\"pageSize\":10,\"userId\":\"7\"}", list.getParams().get("info"));
		assertNotNull(list.getParams().get("auth"));
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", "7");
		Request bank = RequestMaker.getInstance().getBankRequest(map, new SubBaseParser(),
				ServerInterfaceDefinition.OPT_MYBANKCARDS);
		assertEquals("{\"uid\":\"7\"}", bank.getParams().get("info"));
	}

	@Test
	public void dialogButtonsReachTheListenerAndFragmentDialogsClose() throws Exception {
		FeeInstrActivity screen = start(FeeInstrActivity.class, null);
		final int[] taps = new int[1];
		View.OnClickListener tap = new View.OnClickListener() {
			public void onClick(View v) {
				taps[0]++;
			}
		};
		// Both dialogs pass their buttons' clicks to the given listener, so two clicks give a
		// count of 2.
		DialogUtil.createDateTime(screen, tap).findViewById(R.id.btn_queding).performClick();
		DialogUtil.cancelActive(screen, tap).findViewById(R.id.tv_cancel_jieshu).performClick();
		assertEquals(2, taps[0]);

		login("13800000005");
		// MyOrderActivity needs a login, and its first fragment stands in for any BaseFragment.
		BaseFragment orders = (BaseFragment) start(MyOrderActivity.class, null).fragments.get(0);
		orders.showLoadingProcessDialog();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		orders.dismissProgressDialog();
		assertFalse(loading.isShowing());
	}

	private Request request(String mobile) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("mobile", mobile);
		return RequestMaker.getInstance().getRequest(map, new SubBaseParser(),
				ServerInterfaceDefinition.OPT_GET_REGISTER_CODE);
	}

	private HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse> listener() {
		return new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {
			@Override
			public void onComplete(SubBaseResponse result, String resultString) {
				reply[0] = result;
				reply[1] = resultString;
				reply[2] = Looper.myLooper();
			}
		};
	}

	private void send(ServerInterfaceDefinition sid, String mobile) throws Exception {
		// The looper slot is cleared first so waitFor cannot be satisfied by a previous reply.
		reply[2] = null;
		SoftApplication.softApplication.requestNetWork(request(mobile), listener());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return reply[2] != null;
			}
		});
	}
}

/*
 * Tests the message centre list, the message detail screen and the push notification setup. The
 * list test builds message history on the server by booking orders and backdating them, then
 * drives MyMessageActivity through an ActivityController so it can page, open a message and
 * restart. The detail test feeds hand-made MessageInfo beans of each type. The push test reruns
 * the application's onCreate after changing the stored sound setting.
 */
package com.brameria.intelchargingpile;

import android.app.Notification;
import android.content.Intent;
import android.widget.ListView;

import com.brameria.intelchargingpile.activities.activity.MessageDetailActivity;
import com.brameria.intelchargingpile.activities.activity.MyMessageActivity;
import com.brameria.intelchargingpile.activities.application.SoftApplication;
import com.brameria.intelchargingpile.activities.bean.MessageInfo;
import com.brameria.intelchargingpile.framework.spfs.SharedPrefHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Date;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J37 the message centre, J38 a message's detail, N2 the push notification style. */
public class MessageTest extends AppTest {

	@Test
	public void messageCentrePagesThroughOrderMessages() throws Exception {
		String uid = login("13800003701");
		call("order/cancleOrder.do", "id", book(uid, 101)); // the user's own cancellation leaves no message
		for (int i = 0; i < 21; i++) { // each booking left unpaid past the pay window is cancelled with one
			// Moving the creation time to the epoch puts the new booking far past the pay window.
			order(book(uid, 101)).created = new Date(0);
			// The message search that follows each backdated booking is what turns that booking
			// into a cancellation message. Each loop adds exactly one, 21 in all.
			call("message/searchMyMessage.do", "uid", uid);
		}
		// This booking is not backdated, so it must remain at status 2 after the list loads and
		// the sweep runs.
		String inTime = book(uid, 101);
		ActivityController<MyMessageActivity> controller = Robolectric.buildActivity(MyMessageActivity.class).setup();
		// The first load shows one page of ten messages.
		ListView list = rows(controller.get().listView, 10);
		String shown = texts(list);
		// Messages come newest first. Ids 1002 to 1022 carry the 21 messages, so the top entry
		// names order 1022.
		assertTrue(shown, shown.matches(".*订单已取消 \\| [-0-9: ]+ \\| 您的订单1022（武林广场地下停车场A01号车位）未按时支付，已取消。 .*"));
		assertEquals(2, order(inTime).status);
		loadMore(list);
		// A load-more call appends the second page, giving 20 rows.
		rows(list, 20);

		// Position 1 is the first message (1022), as the entityid check confirms.
		list.performItemClick(null, 1, 1);
		Intent detail = nextStarted();
		assertEquals(MessageDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1022", ((MessageInfo) detail.getSerializableExtra("bean")).entityid);
		// Cycling through stop and restart reloads the list from page one, so it falls back to 10
		// rows.
		controller.pause().stop().restart().start().resume();
		rows(list, 10);
		loadMore(list);
		rows(list, 20);
		loadMore(list);
		rows(list, 21);
		// The third page holds only one message, which triggers the end-of-data toast.
		assertEquals("数据加载完毕", toast());
		// Position 21 is the oldest message, order 1002.
		assertEquals("1002", ((MessageInfo) list.getItemAtPosition(21)).entityid);
	}

	@Test
	public void messageDetailExplainsEachType() throws Exception {
		String[] types = { "0", "1", "2", "3", null };
		// says[i] is the text expected for types[i]. A null type falls to the error wording.
		String[] says = { "的订单已支付成功", "于30分钟后开始", "将于30分钟后到期", "没有及时付款", "接口异常" };
		for (int i = 0; i < types.length; i++) {
			MessageInfo m = new MessageInfo();
			m.type = types[i];
			m.entityid = "1008";
			m.content = "内容" + i;
			m.createDate = "2024-05-01 10:0" + i + ":00";
			MessageDetailActivity screen = start(MessageDetailActivity.class, new Intent().putExtra("bean", m));
			assertEquals(m.content, text(screen, R.id.tv_type));
			assertEquals(m.createDate, text(screen, R.id.tv_time));
			String detail = text(screen, R.id.tv_detail);
			// Known types must mention the entity id 1008, and the null type must not. The !=
			// compares the two booleans.
			assertTrue(detail, detail.contains(says[i]) && (types[i] == null) != detail.contains("1008"));
		}
	}

	@Test
	public void pushStyleFollowsStoredSoundSetting() {
		SharedPrefHelper.getInstance().setIsSound(false);
		// onCreate is run again so that the push builder is rebuilt from the stored setting. With
		// sound off, only vibration remains as the default.
		SoftApplication.softApplication.onCreate();
		assertEquals(Notification.DEFAULT_VIBRATE, JPushInterface.getPushNotificationBuilder(1).notificationDefaults);
		assertEquals(Notification.FLAG_AUTO_CANCEL, JPushInterface.getPushNotificationBuilder(1).notificationFlags);
	}
}

/*
 * Tests for the owner's side of space sharing: binding a lock to a space, listing bound spaces by
 * review state, managing rental plans, and editing one plan's time window, weekdays and price.
 * Setup posts straight to backend endpoints through call(). Screens are then started and their
 * views compared with the server's records in server.shared and server.strategies. A child screen
 * is started from the intent its parent launched, and its result is handed back with giveResult,
 * since Robolectric does not carry results between screens on its own. The tap helper clicks list
 * rows by their visible position.
 */
package com.brameria.intelchargingpile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSON;
import com.brameria.intelchargingpile.activities.activity.PortLockActivity;
import com.brameria.intelchargingpile.activities.activity.RentParkActivity;
import com.brameria.intelchargingpile.activities.activity.SelectDayTimeActivity;
import com.brameria.intelchargingpile.activities.activity.SharedParkActivity;
import com.brameria.intelchargingpile.activities.activity.setPriceActivity;
import com.brameria.intelchargingpile.activities.activity.setRentTimeActivity;
import com.brameria.intelchargingpile.activities.bean.SharedParkInfo;
import com.brameria.intelchargingpile.activities.bean.TimeInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer.Space;
import server.BackendServer.Strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J44 my bound spaces, J45 binding a lock, J46 rental plans, J47 a rental window, J48 weekdays, J49 price. */
public class SharingTest extends AppTest {

	/**
	 * Binds with a fixed lot name, then finds the new space by its lock serial and returns its id
	 * as a string, the form the uid and spaceId parameters take.
	 */
	private String bind(String owner, String lock, String serial) throws Exception {
		call("space/binding.do", "uid", owner, "lockSerial", lock, "parkingSerial", serial, "lotName", "武林广场");
		return String.valueOf(server.spaceByLock(lock).id);
	}

	@Test
	public void boundSpacesOpenByReviewState() throws Exception {
		String owner = login("13800004401");
		bind(owner, "900001", "S01");
		bind(owner, "777001", "S02");
		bind(owner, "777002", "S03");
		// The third bound space (S03) gets deposit status 5, which the list shows as a failed
		// review. The lock 900001 comes back idle and the two 777 locks as under review.
		server.shared.get(2).depositStatus = 5;
		SharedParkActivity screen = start(SharedParkActivity.class, null);
		ListView list = rows((ListView) screen.findViewById(R.id.listview), 3);
		String shown = texts(list);
		assertTrue(shown, shown.contains("武林广场地下停车场 地下 S01 | 5元/小时 | 空闲中"));
		assertTrue(shown, shown.contains("S02 | 5元/小时 | 审核中"));
		assertTrue(shown, shown.contains("S03 | 5元/小时 | 审核未通过"));

		// The three review states branch apart. An under-review row opens a dialog naming its
		// serial. A rejected row only toasts and starts nothing. The idle row opens
		// RentParkActivity with its SharedParkInfo under "bean".
		tap(list, 1);
		Dialog review = ShadowDialog.getLatestDialog();
		assertTrue(texts(review.getWindow().getDecorView()).contains("您的车位S02和车锁的绑定正在审核"));
		review.findViewById(R.id.sure).performClick();
		assertFalse(review.isShowing());
		tap(list, 2);
		assertEquals("该车位审核未通过！", toast());
		assertEquals(null, nextStarted());
		tap(list, 0);
		Intent rent = nextStarted();
		assertEquals(RentParkActivity.class.getName(), rent.getComponent().getClassName());
		assertEquals("S01", ((SharedParkInfo) rent.getSerializableExtra("bean")).parking_serial);

		click(screen, R.id.iv_addcard);
		assertEquals(PortLockActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void bindingALockAddsMySpace() throws Exception {
		String owner = login("13800004501");
		PortLockActivity screen = start(PortLockActivity.class, null);
		// Everything except the lock number is filled in, so the lock-number check is the one that
		// fires.
		type(screen, R.id.portid, "G01");
		type(screen, R.id.bcid, "浙大玉泉");
		click(screen, R.id.bt_commit);
		assertEquals("地锁编号不能为空", toast());

		type(screen, R.id.lockid, "777003");
		click(screen, R.id.bt_commit);
		waitFor(finished(screen));
		assertEquals("提交成功！", toast());
		Space space = server.spaceByLock("777003");
		assertEquals(owner, String.valueOf(space.owner));
		assertEquals("G01", space.serialno);
		// The stored lot name has a suffix that the typed text lacks.
		assertEquals("浙大玉泉校区停车场", server.shared.get(0).lotName);
	}

	@Test
	public void rentalPlansAreOfferedAndDeleted() throws Exception {
		String owner = login("13800004601");
		// In the weeks string 0 stands for Sunday, so "1,3,0," is listed as 一 三 日.
		String spaceId = plan(owner, "080000", "120000", "1,3,0,", "6");
		call("space/saveStrategy.do", "uid", owner, "fkSpaceId", spaceId, "rentStartTime", "180000",
				"rentEndTime", "220000", "weeks", "6,0,", "rentFee", "9");
		SharedParkActivity spaces = start(SharedParkActivity.class, null);
		tap(rows((ListView) spaces.findViewById(R.id.listview), 1), 0);
		// The controller is kept so the screen can be paused and restarted later, which makes it
		// reload its plans.
		ActivityController<RentParkActivity> rent = Robolectric.buildActivity(RentParkActivity.class, nextStarted()).setup();
		RentParkActivity screen = rent.get();
		ListView list = rows((ListView) screen.findViewById(R.id.listview), 2);
		String shown = texts(list);
		// The fee "6" is shown with two decimals per hour.
		assertTrue(shown, shown.contains("08:00 - 12:00 | 一 三 日 | 6.00元/时"));
		assertTrue(shown, shown.contains("18:00 - 22:00 | 六 日 | 9.00元/时"));
		tap(list, 0);
		assertEquals(server.strategies.get(0).id, ((TimeInfo) nextStarted().getSerializableExtra("bean")).id);
		click(screen, R.id.iv_addcard);
		assertEquals(spaceId, ((TimeInfo) nextStarted().getSerializableExtra("bean")).spaceId);

		// Ticking the second plan and renting marks that strategy chosen and sets the space's
		// deposit status to 2.
		list.getChildAt(1).findViewById(R.id.box).performClick();
		click(screen, R.id.bt_rent);
		waitToast("操作成功");
		assertEquals(2, server.shared.get(0).depositStatus);
		assertEquals(1, server.strategies.get(1).isChoosen);

		// The right title button switches to delete mode and relabels itself. In that mode tapping
		// a row deletes it instead of opening it.
		click(screen, R.id.title_right);
		assertEquals("完成", text(screen, R.id.tv_right_content));
		tap(list, 0);
		waitToast("删除成功");
		assertEquals(1, server.strategies.size());
		assertEquals("180000", server.strategies.get(0).start);
		// The adapter count includes footer views, so they are subtracted to count only plan rows.
		assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());

		tap(list, 0); // the last one goes, a new one is added, and the screen comes back
		waitToast("删除成功");
		// With every plan gone, the empty-state add button is shown.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ln_addcard).getVisibility());
		call("space/saveStrategy.do", "uid", owner, "fkSpaceId", spaceId, "rentStartTime", "090000",
				"rentEndTime", "100000", "weeks", "2,", "rentFee", "5");
		rent.pause().stop().restart().start().resume();
		// After the restart the list holds one plan plus the footer; child 1 is the footer, whose
		// add button must still carry the space id.
		rows(list, 1).getChildAt(1).findViewById(R.id.iv_addcard).performClick();
		assertEquals(spaceId, ((TimeInfo) nextStarted().getSerializableExtra("bean")).spaceId);
	}

	@Test
	public void rentalWindowIsEditedWithDaysAndPrice() throws Exception {
		String owner = login("13800004701");
		String spaceId = plan(owner, "080000", "120000", "1,3,0,", "6");
		// The plan is parsed the same way RentParkActivity lists it, so the bean matches what the
		// edit screen normally receives.
		TimeInfo shown = JSON.parseArray(call("space/myStrategy.do", "uid", owner, "spaceId", spaceId)
				.getString("resultData"), TimeInfo.class).get(0); // as RentParkActivity lists it
		setRentTimeActivity screen = start(setRentTimeActivity.class, new Intent().putExtra("bean", shown));
		// hour() does not zero-pad, so 08:00 reads as 8:0.
		assertEquals("8:0 12:0 一 三 日 6.00元/时", hour(screen, R.id.timePicstart) + " " + hour(screen, R.id.timePicend)
				+ " " + text(screen, R.id.tv_daytime) + " " + text(screen, R.id.tv_money));
		setTime(screen, R.id.timePicend, 12, 30);

		click(screen, R.id.ln_day);
		Intent ask = nextStarted();
		SelectDayTimeActivity days = start(SelectDayTimeActivity.class, ask);
		// Tapping ln_day7 turns Sunday off, leaving 一 三 with a trailing blank.
		click(days, R.id.ln_day7);
		click(days, R.id.title_left);
		giveResult(screen, ask, days);
		assertEquals("一 三 ", text(screen, R.id.tv_daytime));

		click(screen, R.id.ln_money);
		ask = nextStarted();
		setPriceActivity price = start(setPriceActivity.class, ask);
		type(price, R.id.et_edittext, " 8 ");
		click(price, R.id.bt_save);
		giveResult(screen, ask, price);
		assertEquals("8/小时", text(screen, R.id.tv_money));

		// A start of 13:00 after the 12:30 end is rejected, and the server's plan stays unchanged.
		setTime(screen, R.id.timePicstart, 13, 0);
		click(screen, R.id.title_right);
		assertEquals("结束时间必须大于开始时间！", toast());
		assertEquals("080000", server.strategies.get(0).start);

		setTime(screen, R.id.timePicstart, 8, 0);
		click(screen, R.id.title_right);
		waitFor(finished(screen));
		Strategy st = server.strategies.get(0);
		assertEquals(1, server.strategies.size());
		// There is still only one strategy, so the save updated the plan rather than adding one.
		// Times go out as HHmmss, weeks as "1,3," and the fee as 8.00.
		assertEquals("080000-123000 1,3, 8.00", st.start + "-" + st.end + " " + st.weeks + " " + st.fee);
	}

	@Test
	public void weekdaysPickedAreReturnedOnBack() throws Exception {
		// The str extra preselects the days. Tapping ln_day1 turns Monday off and ln_day3 turns
		// Wednesday on, giving 三 六 日.
		SelectDayTimeActivity screen = start(SelectDayTimeActivity.class, new Intent().putExtra("str", "一 六 日"));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_6).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.iv_3).getVisibility());
		click(screen, R.id.ln_day1);
		click(screen, R.id.ln_day3);
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(screen.isFinishing());
		// Back returns RESULT_OK with two forms: a display string, and a post string where Sunday
		// is 0.
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		Intent result = shadowOf(screen).getResultIntent();
		assertEquals("三 六 日", result.getStringExtra("result"));
		assertEquals("3,6,0,", result.getStringExtra("post"));
	}

	/** A space of the owner's with one rental plan; returns the space id. */
	private String plan(String owner, String start, String end, String weeks, String fee) throws Exception {
		// Every plan binds lock 900001, so a test can call this only once.
		String spaceId = bind(owner, "900001", "R01");
		call("space/saveStrategy.do", "uid", owner, "fkSpaceId", spaceId, "rentStartTime", start,
				"rentEndTime", end, "weeks", weeks, "rentFee", fee);
		return spaceId;
	}

	private static String hour(Activity a, int id) {
		TimePicker picker = (TimePicker) a.findViewById(id);
		// Hour and minute are joined unpadded, for example 8:0.
		return picker.getHour() + ":" + picker.getMinute();
	}

	private void setTime(Activity a, int id, int hour, int minute) {
		TimePicker picker = (TimePicker) a.findViewById(id);
		picker.setHour(hour);
		picker.setMinute(minute);
	}

	/** Hands the result the finished screen set back to the screen that asked for it. */
	private void giveResult(Activity caller, Intent ask, Activity done) {
		assertTrue(done.isFinishing());
		// receiveResult delivers the finished screen's result code and intent to the caller's
		// onActivityResult for the original request.
		shadowOf(caller).receiveResult(ask, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	private static void tap(ListView list, int position) {
		// The position is also passed as the row id. A child index equals the position only while
		// the list is scrolled to the top.
		list.performItemClick(list.getChildAt(position), position, position);
	}
}

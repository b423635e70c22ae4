/*
 * Tests the money flow after a booking: ending an order, settling it on the settlement screen, the
 * parking certificate, rating, the wallet and income statements, withdrawal and setting the pay
 * password. endedOrder is the usual start. It logs in, funds the wallet, books and pays space 101,
 * back-dates the order and finishes it through the server, and it leaves the user id in uid for
 * settle and myOrders, which must therefore run after it. Screens are opened with an order as
 * their "bean" extra. Each test checks both the shown text and the server's order status and
 * balance.
 */
package com.brameria.intelchargingpile;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brameria.intelchargingpile.activities.activity.CashActivity;
import com.brameria.intelchargingpile.activities.activity.EvaluationActivity;
import com.brameria.intelchargingpile.activities.activity.GettCaptchaActivity;
import com.brameria.intelchargingpile.activities.activity.MyIncomeDetailActivity;
import com.brameria.intelchargingpile.activities.activity.MyWalletActivity;
import com.brameria.intelchargingpile.activities.activity.MyWalletDetailActivity;
import com.brameria.intelchargingpile.activities.activity.RechargeActivity;
import com.brameria.intelchargingpile.activities.activity.ScoreActivity;
import com.brameria.intelchargingpile.activities.activity.SetPayPasswordActivity;
import com.brameria.intelchargingpile.activities.activity.SettlementActivity;
import com.brameria.intelchargingpile.activities.activity.VoucherActivity;
import com.brameria.intelchargingpile.activities.bean.OrderInfo;
import com.brameria.intelchargingpile.activities.parser.EndOrderInfoParser;
import com.brameria.intelchargingpile.activities.parser.OrderInfoParser;
import com.brameria.intelchargingpile.util.CrcUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J28-J36: settling an order, the parking certificate, rating, the wallet and its statements. */
public class WalletTest extends AppTest {
	private static final String ME = "13800000001";
	private static final String APP = "/zhidianzhuang/app/";
	/**
	 * User id from the last login made in endedOrder or in a test; settle, myOrders and the raw
	 * posts read it.
	 */
	private String uid;

	/**
	 * Logs in with 20.00 in the wallet, books space 101 (booking fee 5.00, 6.00 an hour), pays the booking
	 * and parks `minutes`, then ends the order as the order screen does (J26); returns the ended order.
	 */
	private OrderInfo endedOrder(int minutes, String feePerHour) throws Exception {
		uid = login(ME);
		server.setMoney(ME, "20.00");
		String id = bookAndPay(uid, 101);
		BackendServer.Order o = order(id);
		// Moving the begin time back makes the server see the order as running that long: 90
		// minutes is 5400000 ms.
		o.begin = new Date(o.begin.getTime() - minutes * 60000L);
		// A null fee keeps the space's own hourly rate.
		if (feePerHour != null) {
			o.feePerHour = new BigDecimal(feePerHour);
		}
		return new EndOrderInfoParser().parse(post(APP + "order/finishOrder.do", "{\"orderId\":\"" + id + "\"}"))
				.orderInfos.get(0);
	}

	/** An ended order settled through the server (status 8), as the order list gives it (J21). */
	private OrderInfo settledOrder() throws Exception {
		return settle(endedOrder(90, null));
	}

	private OrderInfo settle(OrderInfo ended) throws Exception {
		// Pays through the wallet with type 1, after which the order is listed under status 8; the
		// first such order is returned.
		call("pay/walletPay.do", "uid", uid, "orderId", ended.id, "type", 1);
		return myOrders(8);
	}

	private OrderInfo myOrders(int status) throws Exception {
		// Returns the first order with the given status from page 1 of the user's orders.
		return new OrderInfoParser().parse(post(APP + "order/searchMyOrders.do", "{\"uid\":\"" + uid
				+ "\",\"status\":" + status + ",\"page\":1,\"size\":10}")).orderInfos.get(0);
	}

	private String money(String mobile) {
		return server.userByMobile(mobile).money.toPlainString();
	}

	private Intent bean(java.io.Serializable bean) {
		return new Intent().putExtra("bean", bean);
	}

	/**
	 * Polls for the next started Intent naming this class; a null Intent counts as not yet
	 * started.
	 */
	private Callable<Boolean> started(final Class<?> cls) {
		return new Callable<Boolean>() {
			public Boolean call() {
				Intent next = nextStarted();
				return next != null && next.getComponent().getClassName().equals(cls.getName());
			}
		};
	}

	/**
	 * True once any text in the screen's window contains the string.
	 */
	private Callable<Boolean> shows(final android.app.Activity a, final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return texts(a.getWindow().getDecorView()).contains(text);
			}
		};
	}

	@Test
	public void settlementPaysTheRestFromTheWallet() throws Exception {
		OrderInfo ended = endedOrder(90, null);
		SettlementActivity screen = start(SettlementActivity.class, bean(ended));
		// Waiting for the total means the order has loaded. For 90 minutes, 12.00 is two hours at
		// 6.00; less the 5.00 booking fee already paid, 7.0 is still due, so the button reads as a
		// payment.
		waitFor(shows(screen, "￥12.00"));
		assertEquals("￥7.0", text(screen, R.id.tv_needfee));
		assertEquals("确认支付", text(screen, R.id.bt_pay));
		assertEquals("浙A12345", text(screen, R.id.tv_card));
		assertTrue(text(screen, R.id.tv_usetime).startsWith("01:30:"));

		// The pay password is stored on the server as the MD5 of the six digits before the dialog
		// asks for them.
		server.userByMobile(ME).payPwd = CrcUtil.MD5("135790");
		click(screen, R.id.bt_pay);
		typePayPassword("135790");
		waitFor(started(VoucherActivity.class));
		assertEquals(8, order(ended.id).status);
		// 20.00 less the 5.00 booking and the 7.00 remainder leaves 8.00, and status 8 marks the
		// order settled.
		assertEquals("8.00", money(ME));
	}

	@Test
	public void settlementWithTooLittleBalanceOffersRecharge() throws Exception {
		OrderInfo ended = endedOrder(90, null);
		// The balance is cut to 1.00 after the booking, below the 7.00 still due.
		server.setMoney(ME, "1.00");
		server.userByMobile(ME).payPwd = CrcUtil.MD5("135790");
		SettlementActivity screen = start(SettlementActivity.class, bean(ended));
		waitFor(shows(screen, "￥12.00"));
		click(screen, R.id.bt_pay);
		typePayPassword("135790");
		// The wallet's refusal shows as the dialog with a cancle button, and that button leads to
		// recharging.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && d.findViewById(R.id.cancle) != null;
			}
		});
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.cancle).performClick();
		assertEquals(RechargeActivity.class.getName(), nextStarted().getComponent().getClassName());
		// Nothing is charged: the order stays at status 1 and the balance at 1.00.
		assertEquals(1, order(ended.id).status);
		assertEquals("1.00", money(ME));
	}

	@Test
	public void settlementRefundsTheDifference() throws Exception {
		// At 2.00 an hour, 30 minutes costs 2.00, less than the 5.00 booking fee, so 3.0 goes back
		// to the wallet.
		OrderInfo ended = endedOrder(30, "2.00");
		SettlementActivity screen = start(SettlementActivity.class, bean(ended));
		waitFor(shows(screen, "退款到钱包"));
		assertEquals("￥3.0", text(screen, R.id.tv_backfee));

		// A refund asks for no pay password; the click alone settles the order.
		click(screen, R.id.bt_pay);
		waitFor(started(VoucherActivity.class));
		assertEquals(8, order(ended.id).status);
		// 20.00 - 5.00 + 3.00 = 18.00.
		assertEquals("18.00", money(ME));
	}

	@Test
	public void certificateShowsTheLastOrderAndLeadsToRating() throws Exception {
		OrderInfo settled = settledOrder();
		// Started without extras, the certificate loads the user's last order itself.
		VoucherActivity screen = start(VoucherActivity.class, null);
		waitFor(shows(screen, "12.00元"));
		assertEquals("浙A12345", text(screen, R.id.tv_card));
		assertEquals(settled.beginDate.substring(0, 10), text(screen, R.id.tv_startdate));
		assertEquals(settled.endDate.substring(11, 16), text(screen, R.id.tv_endtime));
		// 90 minutes of parking shows as 01:30.
		assertEquals("01:30", text(screen, R.id.tv_usetime));
		// A volume key press must not close the certificate.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(screen.isFinishing());

		click(screen, R.id.rl_pingjia);
		Intent next = nextStarted();
		assertEquals(ScoreActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(settled.id, ((OrderInfo) next.getSerializableExtra("bean")).id);
	}

	@Test
	public void finishedOrderDetailRatesOnlyWhenSettled() throws Exception {
		OrderInfo ended = endedOrder(30, "2.00");
		// Settles the refund case through the return-to-wallet call with the 3.0 difference,
		// giving status 8 without the screen.
		post(APP + "pay/returnMyWallet.do", "{\"uid\":" + uid + ",\"orderId\":\"" + ended.id + "\",\"returnMoney\":\"3.0\"}");
		OrderInfo settled = myOrders(8);
		EvaluationActivity screen = start(EvaluationActivity.class, bean(settled));
		assertEquals(ended.id, text(screen, R.id.tv_id));
		assertEquals("￥2.00", text(screen, R.id.tv_fee));
		assertEquals("￥3.0", text(screen, R.id.tv_backfee));
		// A settled order that has not been rated lets the rating row be tapped.
		assertTrue(screen.findViewById(R.id.rl_pingjia).isClickable());
		click(screen, R.id.rl_pingjia);
		assertEquals(ScoreActivity.class.getName(), nextStarted().getComponent().getClassName());

		// After a comment the order moves to status 3, and its detail no longer offers rating.
		post(APP + "appraisal/comment.do", "{\"userid\":\"" + uid + "\",\"orderId\":\"" + ended.id + "\",\"appraisal\":\"5.0\"}");
		screen = start(EvaluationActivity.class, bean(myOrders(3)));
		assertFalse(screen.findViewById(R.id.rl_pingjia).isClickable());
		settled.pay_money = ""; // an order without its fee opens too
		assertEquals("", text(start(EvaluationActivity.class, bean(settled)), R.id.tv_fee));
	}

	@Test
	public void ratingReachesTheLot() throws Exception {
		OrderInfo settled = settledOrder();
		ScoreActivity screen = start(ScoreActivity.class, bean(settled));
		((RatingBar) screen.findViewById(R.id.rating_bars)).setRating(4);
		click(screen, R.id.btn_apply);
		waitToast("评价成功");
		// The rating moves the order to status 3 and is stored on the server's first lot.
		assertEquals(3, order(settled.id).status);
		assertEquals("[4.0]", server.lots.get(0).ratings.toString());
	}

	@Test
	public void walletShowsBalanceAndIncome() throws Exception {
		login(ME);
		server.setMoney(ME, "15.50");
		// Income is set straight on the server's user record.
		server.userByMobile(ME).income = new BigDecimal("6.00");
		MyWalletActivity screen = start(MyWalletActivity.class, null);
		waitFor(shows(screen, "15.50元"));
		assertEquals("6.00元", text(screen, R.id.tv_income));

		click(screen, R.id.mywallet);
		Intent next = nextStarted();
		assertEquals(MyWalletDetailActivity.class.getName(), next.getComponent().getClassName());
		// The detail screen gets the balance as its flag extra, without the currency suffix.
		assertEquals("15.50", next.getStringExtra("flag"));
		click(screen, R.id.myincome);
		assertEquals(MyIncomeDetailActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void walletStatementListsEveryMovement() throws Exception {
		// After settling, the wallet holds 8.00 and two debits: 5.00 for the booking, then 7.00 at
		// settlement.
		settledOrder();
		MyWalletDetailActivity screen = start(MyWalletDetailActivity.class, new Intent().putExtra("flag", "8.00"));
		waitFor(shows(screen, "-7.00"));
		String rows = texts(screen.findViewById(R.id.listview));
		// The newer -7.00 row must come above the -5.00 one.
		assertTrue(rows, rows.indexOf("-7.00") < rows.indexOf("-5.00"));
		// The shown balance is the flag passed in.
		assertEquals("8.00", text(screen, R.id.tv_balance));

		click(screen, R.id.bt_charge);
		assertEquals(RechargeActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void statementsSurviveAFailedRequest() throws Exception {
		uid = login(ME);
		server.setMoney(ME, "10.00");
		// Ten withdrawals of 1 from 10.00 give ten statement rows, one full page, and leave 0.00.
		for (int i = 0; i < 10; i++) {
			call("profit/txBank.do", "uid", uid, "accno", "4111111111111111", "chargemoney", "1");
		}
		MyWalletDetailActivity screen = start(MyWalletDetailActivity.class, null);
		ListView list = rows((ListView) screen.findViewById(R.id.listview), 10);
		server.stop();
		loadMore(list); // the next page
		waitToast("请求数据为空！");
		// With the server stopped, the first page fails too, yet the balance still comes from the
		// flag.
		screen = start(MyWalletDetailActivity.class, new Intent().putExtra("flag", "0.00")); // the first page
		waitToast("请求数据为空！");
		assertEquals("0.00", text(screen, R.id.tv_balance));
		start(MyIncomeDetailActivity.class, null);
		waitToast("请求数据为空！");
		// A new server replaces the stopped one in the shared field.
		server = BackendServer.start();
	}

	@Test
	public void settlementStopsItsFeeTickerWhenClosed() throws Exception {
		// Threads of this kind from earlier screens are recorded first so they are not counted as
		// this screen's ticker.
		Set<Thread> before = tickers();
		ActivityController<SettlementActivity> c = Robolectric.buildActivity(SettlementActivity.class,
				bean(endedOrder(90, null)).setClass(RuntimeEnvironment.getApplication(), SettlementActivity.class)).setup();
		waitFor(shows(c.get(), "￥12.00"));
		final Set<Thread> ticker = tickers();
		ticker.removeAll(before);
		// Once the total shows, exactly one new thread must be running in SettlementActivity's
		// nested classes.
		assertEquals(1, ticker.size());
		// Destroying the screen must end that thread; the wait fails if it stays alive.
		c.pause().stop().destroy();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !ticker.iterator().next().isAlive();
			}
		});
	}

	/** Threads that run the settlement screen's fee ticker. */
	private static Set<Thread> tickers() {
		Set<Thread> set = new HashSet<Thread>();
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			// A thread counts when its current stack holds a frame of a nested or anonymous class
			// of SettlementActivity, whose names are the outer name followed by $.
			if (Arrays.toString(e.getValue()).contains(SettlementActivity.class.getName() + "$")) {
				set.add(e.getKey());
			}
		}
		return set;
	}

	@Test
	public void incomeStatementListsIncomeAndLeadsToWithdrawal() throws Exception {
		// The owner logs in first so that their id exists; endedOrder then logs in as ME, who
		// books space 101.
		String owner = login("13800000002");
		OrderInfo ended = endedOrder(90, null);
		// The owner of the first server space is set before settling, so the settled 12.00 shows
		// in the owner's income.
		server.spaces.get(0).owner = Integer.parseInt(owner);
		settle(ended);
		for (int i = 0; i < 11; i++) { // ten older income rows, and under them a recharge
			BackendServer.Bill b = new BackendServer.Bill();
			b.uid = Integer.parseInt(owner);
			b.type = i < 10 ? "4" : "2";
			b.paytype = "1";
			b.money = new BigDecimal(i < 10 ? "1.00" : "100.00");
			b.time = new Date();
			// Inserting at index 0 puts each new bill ahead of those already listed, the
			// settlement income included.
			server.bills.add(0, b);
		}
		// Logging in again as the owner makes the income screen read the owner's statement.
		login("13800000002");
		MyIncomeDetailActivity screen = start(MyIncomeDetailActivity.class, null);
		waitFor(shows(screen, "+12.00"));
		assertEquals("12.00", text(screen, R.id.tv_balance));
		ListView list = rows((ListView) screen.findViewById(R.id.listview), 10);
		assertTrue(texts(list).contains("收入"));
		loadMore(list);
		rows(list, 11); // page 2 of the income alone, without the recharge

		// In income mode the bottom button reads as withdrawal and opens the cash screen.
		assertEquals("提现", text(screen, R.id.bt_charge));
		click(screen, R.id.bt_charge);
		assertEquals(CashActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void withdrawalToAValidCard() throws Exception {
		login(ME);
		server.setMoney(ME, "100.00");
		CashActivity screen = start(CashActivity.class, null);
		// This number fails the screen's card format check, so the toast comes at once.
		type(screen, R.id.et_card, "6222020200112233441");
		type(screen, R.id.et_money, "30");
		click(screen, R.id.submit_button);
		assertEquals("提现银行卡格式不正确！", toast());

		// A card that passes submits 30 of the 100.00: the balance falls to 70.00, a type 3 bill
		// heads the list and the amount field is cleared.
		type(screen, R.id.et_card, "4111111111111111");
		click(screen, R.id.submit_button);
		waitToast("提现申请已提交");
		assertEquals("70.00", money(ME));
		assertEquals("3", server.bills.get(0).type);
		assertEquals("", text(screen, R.id.et_money));
	}

	@Test
	public void payPasswordAfterTheTextedCode() throws Exception {
		login(ME);
		GettCaptchaActivity screen = start(GettCaptchaActivity.class, null);
		// The mobile is shown with its middle four digits starred.
		assertEquals("138****0001", text(screen, R.id.et_username));
		click(screen, R.id.tv_identifying_code);
		waitToast("验证码已发送！");
		// Types a code sure to differ from the one sent: 111111 if the server sent 000000, else
		// 000000.
		type(screen, R.id.et_identifying_code, "000000".equals(server.captchaFor(ME)) ? "111111" : "000000");
		setPayPassword(screen); // the server checks the code
		waitToast("验证码错误");
		// A wrong code leaves the pay password empty on the server.
		assertEquals("", server.userByMobile(ME).payPwd);
		type(screen, R.id.et_identifying_code, server.captchaFor(ME));
		setPayPassword(screen);
		waitToast("支付密码设置成功！");
		assertEquals(CrcUtil.MD5("135790"), server.userByMobile(ME).payPwd);
	}

	/** Goes on from the code screen and enters 135790 twice. */
	private void setPayPassword(GettCaptchaActivity screen) {
		click(screen, R.id.tv_register);
		Intent next = nextStarted();
		assertEquals(SetPayPasswordActivity.class.getName(), next.getComponent().getClassName());
		// The first child of each password view takes the digits, and both get the same six
		// digits.
		SetPayPasswordActivity pwd = start(SetPayPasswordActivity.class, next);
		((TextView) ((ViewGroup) pwd.findViewById(R.id.gpv_first)).getChildAt(0)).setText("135790");
		((TextView) ((ViewGroup) pwd.findViewById(R.id.gpv_sec)).getChildAt(0)).setText("135790");
	}
}

/*
 * Drives the login, register, password-reset and phone-change screens through their views against
 * the BackendServer that AppTest starts. Each test reads the captcha the server issued for a
 * number with server.captchaFor, then checks the toasts shown and the state left in
 * SoftApplication, SharedPrefHelper and the server. Each step types into a field, clicks, then
 * blocks in waitToast or waitFor until the reply has run on the main looper, so the steps must
 * stay in order. A user exists on the server for a number only after a login or registration,
 * which is why some tests log in first.
 */
package com.brameria.intelchargingpile;

import android.app.Activity;

import com.brameria.intelchargingpile.activities.activity.BespeakChargeActivity;
import com.brameria.intelchargingpile.activities.activity.ChangPhoneActivity;
import com.brameria.intelchargingpile.activities.activity.ChangPhoneDetailActivity;
import com.brameria.intelchargingpile.activities.activity.PaySuccessActivity;
import com.brameria.intelchargingpile.activities.application.SoftApplication;
import com.brameria.intelchargingpile.activities.login.activity.ForgetPasswordActivity;
import com.brameria.intelchargingpile.activities.login.activity.LoginActivity;
import com.brameria.intelchargingpile.activities.register.activity.RegisterActivity;
import com.brameria.intelchargingpile.framework.spfs.SharedPrefHelper;
import com.brameria.intelchargingpile.util.CrcUtil;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J50 log in with a text-message code, J51 register, J52 reset the password, J53 change the phone number. */
public class AccountTest extends AppTest {

	@Test
	public void loginWithCodeStoresLoginAndOpensMap() throws Exception {
		LoginActivity screen = start(LoginActivity.class, null);
		type(screen, R.id.et_username, "12345");
		// With a malformed number the click must be refused before any code is sent, so the toast
		// checked is the format error.
		click(screen, R.id.tv_identifying_code);
		waitToast("手机号码格式不正确");

		type(screen, R.id.et_username, "13800000011");
		click(screen, R.id.tv_identifying_code);
		waitToast("验证码已发送");
		// Once the code is sent, the button stops taking clicks and counts down, starting from the
		// text "(60s)".
		assertFalse(screen.findViewById(R.id.tv_identifying_code).isClickable());
		waitText(screen, R.id.tv_identifying_code, "(60s)");

		String code = server.captchaFor("13800000011");
		// Picks a code that cannot match the issued one: if the server issued "000000" it types
		// "111111", otherwise "000000".
		type(screen, R.id.et_identifying_code, code.equals("000000") ? "111111" : "000000");
		click(screen, R.id.tv_login);
		waitToast("验证码错误");
		// A wrong code must leave the app logged out.
		assertFalse(SoftApplication.softApplication.isLogin());

		type(screen, R.id.et_identifying_code, code);
		click(screen, R.id.tv_login);
		waitToast("登录成功");
		// The screen finishes and hands over to the map screen; nextStarted consumes that intent.
		waitFor(finished(screen));
		assertEquals(BespeakChargeActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(SoftApplication.softApplication.isLogin());
		// Uses the same logout-then-getUserInfo order as the login helper in AppTest, so the uid
		// compared below is read through getUserInfo after logout.
		SoftApplication.softApplication.logout();
		String uid = String.valueOf(server.userByMobile("13800000011").uid);
		assertEquals(uid, SoftApplication.softApplication.getUserInfo().uid);
		assertTrue(SharedPrefHelper.getInstance().getUserInfoJson().contains("13800000011"));
		assertFalse(SoftApplication.softApplication.havingOrder());
	}

	@Test
	public void loginWithRunningOrderOpensOrderScreen() throws Exception {
		String mobile = "13800000012";
		// Sets the user up entirely over HTTP, without the screens, and gives it money so that
		// bookAndPay's wallet payment succeeds.
		post("/zhidianzhuang/app/user/getCaptcha.do", "{\"mobile\":\"" + mobile + "\"}");
		post("/zhidianzhuang/app/user/login.do", "{\"mobile\":\"" + mobile + "\",\"code\":\"" + server.captchaFor(mobile) + "\"}");
		server.setMoney(mobile, "100.00");
		bookAndPay(String.valueOf(server.userByMobile(mobile).uid), 101);
		// After payment the first order must have status 1, the state that makes the later login
		// open the order screen.
		assertEquals(1, server.orders.get(0).status);

		LoginActivity screen = start(LoginActivity.class, null);
		type(screen, R.id.et_username, mobile);
		click(screen, R.id.tv_identifying_code);
		waitToast("验证码已发送");
		type(screen, R.id.et_identifying_code, server.captchaFor(mobile));
		click(screen, R.id.tv_login);
		waitFor(finished(screen));
		// With a running order, the login goes to PaySuccessActivity instead of the map.
		assertEquals(PaySuccessActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(SoftApplication.softApplication.havingOrder());
	}

	@Test
	public void registerCreatesUser() throws Exception {
		RegisterActivity screen = start(RegisterActivity.class, null);
		// The register screen reuses the login layout's tv_login button, relabelled.
		assertEquals("注册", text(screen, R.id.tv_login));
		type(screen, R.id.et_username, "13800000013");
		click(screen, R.id.tv_identifying_code);
		waitToast("验证码已发送");
		type(screen, R.id.et_identifying_code, server.captchaFor("13800000013"));
		click(screen, R.id.tv_login);
		waitToast("注册成功，请登录");
		assertTrue(screen.isFinishing());
		assertTrue(server.userByMobile("13800000013") != null);
		// Registering finishes the screen without logging the user in.
		assertFalse(SoftApplication.softApplication.isLogin());
	}

	@Test
	public void forgetPasswordSetsNewPassword() throws Exception {
		// Logs in first so the server has a user for this number, whose stored pwd is checked at
		// the end.
		login("13800000014");
		ForgetPasswordActivity screen = start(ForgetPasswordActivity.class, null);
		type(screen, R.id.et_username, "13800000014");
		click(screen, R.id.tv_identifying_code);
		waitToast("验证码已发送");
		type(screen, R.id.et_identifying_code, server.captchaFor("13800000014"));
		type(screen, R.id.et_password, "abc123");
		// The mismatching confirmation must be rejected before the matching one is tried.
		type(screen, R.id.et_confirm_password, "abc124");
		click(screen, R.id.tv_confirm);
		waitToast("两次输入的密码不一致");
		type(screen, R.id.et_confirm_password, "abc123");
		click(screen, R.id.tv_confirm);
		waitToast("密码已重置");
		assertTrue(screen.isFinishing());
		// The server keeps the value CrcUtil.MD5 gives for the new password, not the password
		// itself.
		assertEquals(CrcUtil.MD5("abc123"), server.userByMobile("13800000014").pwd);
	}

	@Test
	public void changePhoneReplacesCurrentUser() throws Exception {
		login("13800000015");
		ChangPhoneActivity phone = start(ChangPhoneActivity.class, null);
		click(phone, R.id.bt_change);
		// The intent that ChangPhoneActivity started is passed on, so the detail screen gets
		// whatever extras it carried.
		ChangPhoneDetailActivity screen = start(ChangPhoneDetailActivity.class, nextStarted());
		type(screen, R.id.et_username, "13800000016");
		click(screen, R.id.tv_identifying_code);
		waitToast("验证码已发送");
		type(screen, R.id.et_identifying_code, server.captchaFor("13800000016"));
		click(screen, R.id.tv_login);
		waitToast("登录成功");
		assertTrue(screen.isFinishing());
		assertEquals("13800000016", SoftApplication.softApplication.getUserInfo().mobile);
		assertEquals("13800000016", SharedPrefHelper.getInstance().getPhoneNumber());
		// Once a captcha has been used, it is no longer held for that number.
		assertNull(server.captchaFor("13800000016"));
	}

	/**
	 * Polls the view's text through waitFor until it equals expected, and fails after waitFor's
	 * 30-second limit.
	 */
	private void waitText(final Activity a, final int id, final String expected) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return expected.equals(text(a, id));
			}
		});
	}
}

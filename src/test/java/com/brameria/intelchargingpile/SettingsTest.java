/*
 * Robolectric tests drive the settings screen, the feedback form and the help pages through their
 * views, then check stored preferences, started intents, toasts and what reached the test backend.
 * Each test relies on helpers inherited from AppTest (login, start, click, type, text, toast,
 * nextStarted, waitFor) and on its server field, which holds the backend's records. Tests that
 * need a signed-in user call login before starting a screen, so the screen opens already logged
 * in. The read helper at the end turns a whole stream into one string for checking page bodies.
 */
package com.brameria.intelchargingpile;

import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.brameria.intelchargingpile.activities.activity.AboutUsActivity;
import com.brameria.intelchargingpile.activities.activity.ChargeDescActivity;
import com.brameria.intelchargingpile.activities.activity.TakeUpDescActivity;
import com.brameria.intelchargingpile.activities.activity.UserAgreementActivity;
import com.brameria.intelchargingpile.activities.application.SoftApplication;
import com.brameria.intelchargingpile.activities.login.activity.LoginActivity;
import com.brameria.intelchargingpile.framework.spfs.SharedPrefHelper;
import com.brameria.intelchargingpile.setting.activity.ProblemFeedbackActivity;
import com.brameria.intelchargingpile.setting.activity.SettingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

import cn.jpush.android.api.JPushInterface;
import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J55 settings, J56 feedback and the information pages J57-J60. */
public class SettingsTest extends AppTest {

	@Test
	public void settingsRowsWork() throws Exception {
		login("13800005501");
		SettingActivity screen = start(SettingActivity.class, null);
		// The version name shown in this row is the same value the about page later shows after
		// its label.
		assertEquals("1.0", text(screen, R.id.tv_name));

		// sound off and on again: stored flag and the push notification style follow
		assertEquals(Notification.DEFAULT_SOUND, JPushInterface.getPushNotificationBuilder(1).notificationDefaults);
		// Each click on the toggle flips both the stored sound flag and the defaults of push
		// notification builder 1 between sound and vibrate. The second click shows the switch
		// works in both directions.
		click(screen, R.id.tb_soundisopen);
		assertFalse(SharedPrefHelper.getInstance().IsSound());
		assertEquals(Notification.DEFAULT_VIBRATE, JPushInterface.getPushNotificationBuilder(1).notificationDefaults);
		click(screen, R.id.tb_soundisopen);
		assertTrue(SharedPrefHelper.getInstance().IsSound());
		assertEquals(Notification.DEFAULT_SOUND, JPushInterface.getPushNotificationBuilder(1).notificationDefaults);

		click(screen, R.id.rl_onekeycall);
		// getLatestDialog returns the most recently shown dialog, so the confirm dialog is fetched
		// right after the click and before anything else opens one.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.btn_loginout_confirm).performClick();
		// The call intent is only started once the dialog's confirm button is pressed, and the
		// dialog closes afterwards.
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-555-0100", call.getDataString());
		assertFalse(dialog.isShowing());

		click(screen, R.id.rl_friends_share);
		assertEquals(Uri.parse("market://details?id=" + screen.getPackageName()), nextStarted().getData());
		// with no app store to open the page, a tip instead of a crash
		shadowOf(screen.getApplication()).checkActivities(true);
		click(screen, R.id.rl_friends_share);
		assertEquals("未安装应用市场", toast());
		shadowOf(screen.getApplication()).checkActivities(false);

		click(screen, R.id.rl_version_update);
		// The update check reports later rather than at once, so the main looper is idled for a
		// second before the toast is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals("暂无更新！", toast());

		// A 2048-byte file in the cache directory gives clearing something to remove; its absence
		// afterwards proves the cache contents were deleted.
		File cached = new File(screen.getCacheDir(), "img.tmp");
		FileOutputStream out = new FileOutputStream(cached);
		out.write(new byte[2048]);
		out.close();
		click(screen, R.id.rl_clearcache);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertFalse(cached.exists());
		assertEquals("清理完成!", toast());

		click(screen, R.id.rl_aboutus);
		// The about page is started from the intent settings actually launched, so it receives the
		// same extras.
		AboutUsActivity about = start(AboutUsActivity.class, nextStarted());
		assertEquals("关于我们", text(about, R.id.tv_title));
		assertEquals("版本号：1.0", text(about, R.id.tv_name));
		click(about, R.id.title_left);
		assertTrue(about.isFinishing());
	}

	@Test
	public void logoutClearsLoginAndOpensLogin() throws Exception {
		login("13800005502");
		// Remember-account is switched on first so the test can show that logging out clears it.
		SharedPrefHelper.getInstance().setRememberAccount(true);
		SettingActivity screen = start(SettingActivity.class, null);
		click(screen, R.id.loginout_button);
		assertFalse(SoftApplication.softApplication.isLogin());
		// After logout the stored user JSON is an empty string, not null.
		assertEquals("", SharedPrefHelper.getInstance().getUserInfoJson());
		assertFalse(SharedPrefHelper.getInstance().isRememberAccount());
		assertTrue(screen.isFinishing());
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void loggedOutGuardedRowsOpenLogin() {
		// No login here. The logout button stays hidden, and each guarded row sends the user to
		// LoginActivity instead of doing its action.
		SettingActivity screen = start(SettingActivity.class, null);
		assertFalse(screen.findViewById(R.id.loginout_button).isShown());
		for (int id : new int[] { R.id.rl_onekeycall, R.id.rl_problem_feedback, R.id.rl_clearcache, R.id.rl_aboutus }) {
			click(screen, id);
			assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		}
		// No dialog was ever shown, so even the call row skipped its confirm prompt.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void feedbackReachesServer() throws Exception {
		final String uid = login("13800005601");
		SettingActivity setting = start(SettingActivity.class, null);
		click(setting, R.id.rl_problem_feedback);
		ProblemFeedbackActivity screen = start(ProblemFeedbackActivity.class, nextStarted());

		// Empty content is rejected on the device with a toast, and the screen stays open.
		click(screen, R.id.tv_feedback_confirm);
		assertEquals("评价失败，内容为空", toast());
		assertFalse(screen.isFinishing());

		// The text is padded with blanks, but the server receives it trimmed, so the screen trims
		// before sending.
		type(screen, R.id.et_feedback, "  地锁升不起来  ");
		click(screen, R.id.tv_feedback_confirm);
		// The request runs off the main thread, so the test polls until the screen finishes before
		// looking at the server.
		waitFor(finished(screen));
		assertTrue(ShadowToast.showedToast("反馈成功！"));
		assertEquals(1, server.feedback.size());
		BackendServer.Feedback f = server.feedback.get(0);
		assertEquals(uid, f.userId);
		assertEquals("地锁升不起来", f.content);
	}

	@Test
	public void helpPagesComeFromServer() throws Exception {
		// Each row holds the flag extra, the expected title, and the heading the served HTML must
		// contain.
		String[][] pages = { { "PAY", "为什么支付预约费", "支付说明" }, { "WALLET", "常见问题", "钱包说明" },
				{ "FUWU", "服务协议", "服务协议与隐私政策" }, { "CHAOSHI", "超时占用说明", "超时说明" },
				{ "CHARGE", "扫码充电", "扫码充电" } };
		for (String[] page : pages) {
			ChargeDescActivity screen = start(ChargeDescActivity.class, new Intent().putExtra("flag", page[0]));
			assertEquals(page[1], text(screen, R.id.tv_title));
			String url = shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl();
			assertTrue(url, url.startsWith(server.address + "/zhidianzhuang/app/question/"));
			// a WebView drops the blank that ends the WALLET address
			HttpURLConnection c = (HttpURLConnection) new URL(url.trim()).openConnection();
			// Fetching the loaded address directly proves the backend really serves an HTML page
			// there, not just that the WebView was pointed at it.
			assertEquals(200, c.getResponseCode());
			assertTrue(c.getContentType().startsWith("text/html"));
			assertTrue(page[0], read(c.getInputStream()).contains("<h3>" + page[2] + "</h3>"));
		}
	}

	@Test
	public void userAgreementShowsBundledPage() throws Exception {
		UserAgreementActivity screen = start(UserAgreementActivity.class, null);
		assertEquals("用户协议", text(screen, R.id.tv_title));
		assertEquals("file:///android_asset/helpCenter.html",
				shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl());
		assertTrue(read(screen.getAssets().open("helpCenter.html")).contains("用户协议"));
	}

	@Test
	public void takeUpDescriptionLoadsItsPage() {
		TakeUpDescActivity screen = start(TakeUpDescActivity.class, null);
		assertEquals("超时占用说明", text(screen, R.id.tv_title));
		assertEquals("https://weibo.com/1234567890",
				shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	private static String read(InputStream in) {
		// The \A delimiter matches only the start of input, so next() returns the whole stream; an
		// empty stream gives an empty string.
		Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
		String body = s.hasNext() ? s.next() : "";
		s.close();
		return body;
	}
}

/*
 * Tests the profile screen, editing its fields, changing the avatar, real-name verification and
 * the text editor. profile() logs in on first use, caches the server's user record in user, builds
 * UserInfoActivity through controller and waits until the nickname has loaded. Tests act on the
 * screen, hand results back with receiveResult, and then check the cached server record directly.
 * controller.pause().resume() is used to make the screen show fresh server data.
 */
package com.brameria.intelchargingpile;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.brameria.intelchargingpile.activities.activity.EditTextActivity;
import com.brameria.intelchargingpile.activities.activity.NameAuthenticationActivity;
import com.brameria.intelchargingpile.activities.activity.UserInfoActivity;
import com.brameria.intelchargingpile.activities.application.SoftApplication;
import com.brameria.intelchargingpile.framework.spfs.SharedPrefHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J39 the profile, J40 nickname/sex/age, J41 avatar, J42 real-name verification, J43 the text editor. */
public class ProfileTest extends AppTest {
	private static final String MOBILE = "13800000021";
	private ActivityController<UserInfoActivity> controller;
	private BackendServer.User user;

	private UserInfoActivity profile() throws Exception {
		// A test that has already set user, after logging in and editing the record, skips the
		// second login.
		if (user == null) {
			login(MOBILE);
			user = server.userByMobile(MOBILE);
		}
		Intent i = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class);
		controller = Robolectric.buildActivity(UserInfoActivity.class, i).setup();
		final UserInfoActivity screen = controller.get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(screen, R.id.et_nick).length() > 0;
			}
		});
		// Toasts from loading are cleared so that later toast checks see only the ones the test
		// causes.
		ShadowToast.reset();
		return screen;
	}

	@Test
	public void profileComesFromServerAndIsStored() throws Exception {
		login(MOBILE);
		user = server.userByMobile(MOBILE);
		// The server record is changed before the screen loads, so the screen must show these
		// values.
		user.nickname = "小周";
		user.sex = "1";
		user.age = "26-30岁";
		UserInfoActivity screen = profile();
		assertEquals("小周", text(screen, R.id.et_nick));
		assertEquals("女", text(screen, R.id.tv_sex));
		// The phone shows its first three and last four digits, with four stars in between.
		assertEquals("138****0021", text(screen, R.id.et_userPhone));
		assertEquals("26-30岁", text(screen, R.id.tv_old));
		assertEquals("未认证", text(screen, R.id.tv_ver));
		// The loaded profile must also be stored in preferences and on the application object.
		assertTrue(SharedPrefHelper.getInstance().getUserInfoJson().contains("小周"));
		assertEquals("小周", SoftApplication.softApplication.getUserInfo().nickname);

		click(screen, R.id.title_left);
		// title_left must finish the screen.
		waitFor(finished(screen));
	}

	@Test
	public void nicknameSexAndAgeReachServer() throws Exception {
		UserInfoActivity screen = profile();
		click(screen, R.id.ln_nick);
		ShadowActivity.IntentForResult forResult = shadowOf(screen).getNextStartedActivityForResult();
		// The editor is started for a result, with its title passed in the "str" extra.
		assertEquals("编辑昵称", forResult.intent.getStringExtra("str"));
		EditTextActivity edit = start(EditTextActivity.class, forResult.intent);
		type(edit, R.id.et_edittext, " 新昵称 ");
		click(edit, R.id.tv_right_content);
		assertTrue(edit.isFinishing());
		shadowOf(screen).receiveResult(forResult.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		// Leading and trailing spaces are trimmed before the nickname is shown and sent.
		assertEquals("新昵称", text(screen, R.id.et_nick));
		waitToast("修改成功");
		assertEquals("新昵称", user.nickname);

		click(screen, R.id.ll_sex);
		popup().findViewById(R.id.woman).performClick();
		waitToast("修改成功");
		// Picking woman stores "1", the value shown as 女 in the first test.
		assertEquals("1", user.sex);

		click(screen, R.id.ln_old);
		View wheel = popup().findViewById(R.id.wl_fromTime);
		// One wheel row is taken as 40 dp in pixels. At density 1 that is 40 px, so the drag moves
		// from 120 to 40, two rows up.
		float step = 40 * screen.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 3 * step, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 2 * step, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 50, step, 0));
		// The up event comes long after the last move, and the drag leaves the wheel on 31-40岁.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 5000, MotionEvent.ACTION_UP, 50, step, 0));
		popup().findViewById(R.id.tv_confirm_time).performClick();
		assertEquals("31-40岁", text(screen, R.id.tv_old));
		waitToast("修改成功");
		assertEquals("31-40岁", user.age);
	}

	@Test
	public void avatarFromCameraAndGalleryIsUploadedAndShown() throws Exception {
		UserInfoActivity screen = profile();
		click(screen, R.id.ll_userhead);
		popup().findViewById(R.id.takephoto).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera intent carries an output Uri. A 200×120 PNG is written there before RESULT_OK
		// is returned, as a camera would do.
		Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		writeImage(out.getPath(), 200, 120);
		shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
		waitToast("头像上传成功");
		// The server stores the upload under its upload folder and serves it back at that path.
		assertTrue(user.img.startsWith("/zhidianzhuang/upload/"));
		InputStream in = new URL(server.address + user.img).openStream();
		assertTrue(in.read() >= 0);
		in.close();

		controller.pause().resume();
		final ImageView head = (ImageView) screen.findViewById(R.id.nwiv_head);
		// After the screen resumes, the head view must show a bitmap 120 wide, not its initial
		// drawable.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return head.getDrawable() instanceof BitmapDrawable
						&& ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 120;
			}
		});

		final File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		writeImage(picked.getPath(), 90, 160);
		// A media provider is registered so the gallery Uri below resolves, through its DATA
		// column, to the picked file.
		ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
			public boolean onCreate() {
				return true;
			}

			public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
				MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
				c.addRow(new Object[] { picked.getPath() });
				return c;
			}

			public String getType(Uri uri) {
				return "image/png";
			}

			public Uri insert(Uri uri, ContentValues v) {
				return null;
			}

			public int delete(Uri uri, String s, String[] a) {
				return 0;
			}

			public int update(Uri uri, ContentValues v, String s, String[] a) {
				return 0;
			}
		});
		String before = user.img;
		click(screen, R.id.ll_userhead);
		popup().findViewById(R.id.picture).performClick();
		ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		waitToast("头像上传成功");
		// A second upload must replace the stored path and keep the png extension.
		assertFalse(before.equals(user.img));
		assertTrue(user.img.endsWith(".png"));

		// an upload that fails in transit closes its progress dialog with the tip
		server.stop();
		// The same pick is repeated with the server down.
		shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		waitToast("上传失败，请稍后再试！");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void realNameVerificationIsSubmitted() throws Exception {
		UserInfoActivity screen = profile();
		click(screen, R.id.ln_ver);
		NameAuthenticationActivity auth = start(NameAuthenticationActivity.class, nextStarted());
		type(auth, R.id.et_name, "张三");
		type(auth, R.id.et_card, "110105194912310021");
		click(auth, R.id.tv_login);
		waitToast("身份证号格式不正确");
		// The first number fails the app's format check, so nothing reaches the server and isBind
		// stays 0.
		assertEquals(0, user.isBind);

		type(auth, R.id.et_card, "11010519491231002X");
		click(auth, R.id.tv_login);
		waitToast("提交成功");
		assertTrue(auth.isFinishing());
		assertEquals("张三", user.realname);
		// An accepted submission sets isBind to 1, which the profile shows as 正在认证.
		assertEquals(1, user.isBind);
		controller.pause().resume();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "正在认证".equals(text(controller.get(), R.id.tv_ver));
			}
		});

		// a rejected verification can be submitted again
		user.isBind = 2;
		controller.pause().resume();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "认证不通过".equals(text(controller.get(), R.id.tv_ver));
			}
		});
		click(controller.get(), R.id.ln_ver);
		// In the rejected state, ln_ver still opens the verification screen.
		assertEquals(NameAuthenticationActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void textEditorIdModeAndLeaveDialog() throws Exception {
		Intent i = new Intent().putExtra("str", "编辑身份证号");
		EditTextActivity edit = start(EditTextActivity.class, i);
		assertEquals("编辑身份证号", text(edit, R.id.tv_title));
		type(edit, R.id.et_edittext, "1101051949123100299");
		// In ID mode the field keeps only 18 characters. The 19th digit typed is dropped.
		assertEquals("110105194912310029", text(edit, R.id.et_edittext));
		click(edit, R.id.tv_right_content);
		assertEquals("身份证号格式不正确！", toast());
		// A failed format check keeps the editor open.
		assertFalse(edit.isFinishing());

		click(edit, R.id.title_left);
		// In the leave dialog, dialog_ok closes the dialog and stays in the editor. dialog_cancel
		// leaves with RESULT_CANCELED.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(edit.isFinishing());
		click(edit, R.id.title_left);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
		assertTrue(edit.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(edit).getResultCode());
	}

	private View popup() {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Fails at once if the popup is not showing, before its views are read.
		assertTrue(p.isShowing());
		return p.getContentView();
	}

	private static void writeImage(String path, int w, int h) throws Exception {
		// Parent folders are created so that a camera output path can be written to.
		new File(path).getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xff2494e4);
		FileOutputStream out = new FileOutputStream(path);
		// Writes a solid-colour PNG of the given size at quality 100.
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}

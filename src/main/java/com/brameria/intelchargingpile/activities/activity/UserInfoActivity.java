/*
 * Shows the signed-in user's profile and sends each edit to the server one field at a time.
 * onResume fetches the profile through getUserInfo, stores it in mUserInfo, the application and
 * shared preferences, then initUserInfo fills the views. Sex and age are picked in popup windows,
 * the nickname comes back from EditTextActivity, and each choice goes to modifyData as one
 * key/value pair. For the avatar, a popup starts the camera or gallery; onActivityResult
 * center-crops the image to a square, shows it and hands it to upLoadImgInfo. photoFilePath and
 * photoName are set before an image intent starts and are read when its result comes back.
 */
package com.brameria.intelchargingpile.activities.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.intelchargingpile.R;
import com.brameria.intelchargingpile.activities.application.SoftApplication;
import com.brameria.intelchargingpile.activities.contant.Constants;
import com.brameria.intelchargingpile.activities.login.bean.UserInfo;
import com.brameria.intelchargingpile.activities.parser.UserInfoParser;
import com.brameria.intelchargingpile.activities.response.UserInfoResponse;
import com.brameria.intelchargingpile.framework.activity.BaseActivity;
import com.brameria.intelchargingpile.framework.bean.SubBaseResponse;
import com.brameria.intelchargingpile.framework.network.HttpRequestAsyncTask;
import com.brameria.intelchargingpile.framework.network.Request;
import com.brameria.intelchargingpile.framework.network.RequestMaker;
import com.brameria.intelchargingpile.framework.network.ServerInterfaceDefinition;
import com.brameria.intelchargingpile.framework.parser.SubBaseParser;
import com.brameria.intelchargingpile.framework.spfs.SharedPrefHelper;
import com.brameria.intelchargingpile.framework.uploadimage.FormFile;
import com.brameria.intelchargingpile.framework.uploadimage.UpLoadImageHelper;
import com.brameria.intelchargingpile.framework.uploadimage.UpLoadingImageParser;
import com.brameria.intelchargingpile.framework.uploadimage.UpLoadingImageResponse;
import com.brameria.intelchargingpile.util.ImageUtil;
import com.brameria.intelchargingpile.util.LogUtil;
import com.brameria.intelchargingpile.util.NetUtil;
import com.brameria.intelchargingpile.util.StringUtil;
import com.brameria.intelchargingpile.util.ToolsUtil;
import com.brameria.intelchargingpile.util.TurnToActivityUtils;
import com.brameria.intelchargingpile.widget.CustomDialog;
import com.brameria.intelchargingpile.widget.networkimageview.NetWorkImageView;
import com.brameria.intelchargingpile.widget.wheelview.WheelView;
import com.brameria.intelchargingpile.widget.wheelview.adapter.ArrayWheelAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

@SuppressLint("NewApi")
public class UserInfoActivity extends BaseActivity {

	/**
	 * Request codes for startActivityForResult. onActivityResult switches on them, so each must
	 * differ from the others and from CAPTURE_CODE.
	 */
	private static final int NICKNAME_CODE = 3;
	private static final int IMAGE_CODE = 2;
	private static final int MOBILE_CODE = 4;
	private static final int REALNAME_CODE=5;
	private static final int CARD_CODE = 6;
	private static final int ADDCAR_CODE = 7;
	private NetWorkImageView nwiv_head_photo;// 头像 网络图片
	protected static final int CAPTURE_CODE = 1;// 点击拍照标识
	private View.OnClickListener confirmListener;
	private String[] oldArr;// 年龄选项
	private RelativeLayout title;
	private RelativeLayout title_left;
	/**
	 * Set before the camera starts, or from the gallery row's DATA column, and read by
	 * ImageUtil.compressImage when the result returns.
	 */
	private String photoFilePath = null;// 新拍照片的路径
	private String photoName = null;// 取到的图片名
	/**
	 * The cropped square avatar. It is recycled before each replacement and is the source of the
	 * bytes upLoadImgInfo sends.
	 */
	private Bitmap head_bitmap = null;// 头像bitmap
	PopupWindow popWindow_nav; // 拍照菜单
	/**
	 * Empty until the first successful fetch. Each fetch with code 0 replaces it with the server
	 * copy, and isBind here decides what tapping the verification row does.
	 */
	private UserInfo mUserInfo = new UserInfo();

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_userinfo);
		// Registers the activity in the application's list.
		SoftApplication.unDestroyActivityList.add(this);
		// Fills the @ViewInject fields tv_old and tv_ver from the layout just set, so it must
		// follow setContentView.
		ViewUtils.inject(this);
	}

	@Override
	public void dealLogicBeforeInitView() {
	}
	@SuppressLint("NewApi")
	@Override
	public void initView() {
		initTitle();
		initViewIdAndOnclick();
	}
	@Override
	public void dealLogicAfterInitView() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetches every time the screen comes to the front, for example after authentication, so
		// the verification state is current. Tag 1 makes a successful fetch repaint the views.
		getUserInfo(softApplication.getUserInfo().uid, 1);
	}

	public void initViewIdAndOnclick() {
		nwiv_head_photo = (NetWorkImageView) findViewById(R.id.nwiv_head);
		nick = (TextView) findViewById(R.id.et_nick);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		userPhone = (TextView) findViewById(R.id.et_userPhone);
		// The activity is the listener for these rows; onClickEvent switches on the clicked view's
		// id.
		findViewById(R.id.ll_userhead).setOnClickListener(this);
		findViewById(R.id.ll_sex).setOnClickListener(this);
		findViewById(R.id.ln_nick).setOnClickListener(this);
		findViewById(R.id.ln_phone).setOnClickListener(this);
		findViewById(R.id.ln_ver).setOnClickListener(this);
		findViewById(R.id.ln_old).setOnClickListener(this);
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.ll_userhead:
			turnToChangeHeadImg();
			break;
		// Back refetches with tag 0, so the screen closes only after a successful fetch. With no
		// network, a null result or a non-zero code, it stays open.
		case R.id.title_left:
			getUserInfo(softApplication.getUserInfo().uid, 0);
			break;
		case R.id.ln_nick:
			TurnToActivityUtils.turnToNormalActivityForResult(UserInfoActivity.this,
					EditTextActivity.class, NICKNAME_CODE, "编辑昵称");
			break;
		case R.id.ll_sex:
			setSex();
			break;
		
		case R.id.ln_old:
			selectOld();
			break;
		case R.id.ln_ver:
			// isBind 0 (not verified) and 2 (rejected) open the authentication screen. Every other
			// value just shows a toast.
			if(mUserInfo.isBind==0||mUserInfo.isBind==2){
				TurnToActivityUtils.turnToNormalActivity(UserInfoActivity.this,
						NameAuthenticationActivity.class, null);
			}else if(mUserInfo.isBind==1){
				showToast("正在认证");
			}else{
				showToast("已认证");
			}
			break;

		// oldArr and wl_fromTime are set in selectOld, the only place these two buttons get this
		// listener. The wheel's current index picks the string shown and sent as "age".
		case R.id.tv_confirm_time:// 选择年龄   确定
			popupWindow_old.dismiss();
			tv_old.setText(oldArr[wl_fromTime.getCurrentItem()]);
			modifyData("age",oldArr[wl_fromTime.getCurrentItem()]);
			break;
		case R.id.tv_cancel_time:// 取消
			popupWindow_old.dismiss();
			break;

		default:
			break;
		}
	}

	private TextView nick;
	private TextView userPhone;

	public void initTitle() {
		title = (RelativeLayout) findViewById(R.id.head);
		title_left = (RelativeLayout) findViewById(R.id.title_left);
		((TextView) findViewById(R.id.tv_title)).setText("基本信息");
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
	}
	
	// 获取用户信息
	public void getUserInfo(String uid,final int tag) {
		if (!NetUtil.isNetDeviceAvailable(softApplication)) {
			showToast(R.string.network_is_not_available);
		} else {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("uid", uid);
			Request request = RequestMaker.getInstance().getRequest(hashMap,
					new UserInfoParser(), ServerInterfaceDefinition.OPT_GET_USER_INFO);
			// Dismissed in the callback on both the null and the non-null path.
			showProgressDialog();
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<UserInfoResponse>() {
				@Override
				public void onComplete(UserInfoResponse result,String resultString) {
					dismissProgressDialog();
					if (null != result) {
						if (result.code == 0) {
							// A non-zero code leaves mUserInfo, the application copy and the
							// cached JSON untouched, and no message is shown.
							mUserInfo = result.mUserInfo;
							softApplication.setUserInfo(result.mUserInfo);
							// Caches the raw response text, not the parsed object.
							SharedPrefHelper.getInstance().setUserInfoJson(resultString);
							if(tag==1){
								initUserInfo();
							}else{
								finish();
							}
						}
					} else {
						showToast(R.string.network_request_error);
					}
				}
			}); 
		}
	}
	
	/**
	 * Fills every view from mUserInfo. The avatar URL is the server address with mUserInfo.img
	 * appended directly, so img is expected to be a path relative to that address.
	 */
	protected void initUserInfo() {
		System.out.println(SoftApplication.softApplication.getAppInfo().serverAddress+mUserInfo.img);
		String url = SoftApplication.softApplication.getAppInfo().serverAddress+mUserInfo.img;
		nwiv_head_photo.loadBitmap(url, R.drawable.default_header_icon);
		nick.setText(StringUtil.isNotNull(mUserInfo.nickname)?mUserInfo.nickname:"");
		if (StringUtil.isNotNull(mUserInfo.sex)) {
			// "0" shows 男; any other non-empty value shows 女. setSex sends exactly these two
			// codes.
			tv_sex.setText(mUserInfo.sex.equals("0")?"男":"女");
		}else{
			tv_sex.setText("未设置性别");
		}
		// A mobile number is shown through ToolsUtil.formatMobile, and an empty one as 未设置.
		userPhone.setText(StringUtil.isNotNull(mUserInfo.mobile)?ToolsUtil.formatMobile(mUserInfo.mobile):"未设置");
		tv_old.setText(StringUtil.isNotNull(mUserInfo.age)?mUserInfo.age:"未设置");
		// Values 0 to 3 each have a label. Any other value leaves tv_ver showing whatever text it
		// already had.
		if (mUserInfo.isBind == 0) {
			tv_ver.setText("未认证");
		} else if (mUserInfo.isBind == 1) {
			tv_ver.setText("正在认证");
		} else if (mUserInfo.isBind == 2) {
			tv_ver.setText("认证不通过");
		} else if (mUserInfo.isBind == 3) {
			tv_ver.setText("认证通过");
		}
	}


	@SuppressLint("SimpleDateFormat")
	public void turnToChangeHeadImg() {
		// 加载popupwindow布局
		View view = View.inflate(this, R.layout.actionsheet_head, null);
		// Full-screen popup with a transparent background and outside touch enabled, so a tap
		// outside the sheet dismisses it.
		popWindow_nav = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		popWindow_nav.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popWindow_nav.setOutsideTouchable(true);
		popWindow_nav.setFocusable(true);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		getWindow().setAttributes(lp);
		popWindow_nav.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				getWindow().setAttributes(lp);
			}
		});

		// Each option starts its intent and then dismisses the popup; Cancel only dismisses.
		popWindow_nav.showAtLocation(getWindow().getDecorView(),
				Gravity.BOTTOM, 0, 0);
		// 取消
		view.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						popWindow_nav.dismiss();
					}
				});
		// 拍照
		view.findViewById(R.id.takephoto).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						turnToTakePhoto();
						popWindow_nav.dismiss();
					}
				});
		// 找图片
		view.findViewById(R.id.picture).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						turnToChoosePhoto();
						popWindow_nav.dismiss();
					}
				});
	}

	/**
	 * 前往拍照页面
	 */
	private void turnToTakePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Named from the current time in milliseconds, for example <millis>.png, so each capture
		// gets a new file.
		photoName = String.valueOf(System.currentTimeMillis()) + ".png";
		photoFilePath = Constants.FILE_PATH_PHOTO + "/" + photoName;
		String filedir = Constants.FILE_PATH_PHOTO;
		File dir = new File(filedir);
		// The directory must exist before the empty file below can be created in it.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File photoFile = new File(photoFilePath);
		if (!photoFile.exists()) {
			try {
				// Pre-creates the target so Uri.fromFile points at a real file. The camera writes
				// into EXTRA_OUTPUT, and the CAPTURE_CODE branch reads photoFilePath rather than
				// the returned intent.
				photoFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		uri = Uri.fromFile(photoFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, CAPTURE_CODE);
	}

	/**
	 * 前往选择图片页面
	 */
	private void turnToChoosePhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		// The picker returns a content Uri in the result intent's data, handled by the IMAGE_CODE
		// branch.
		startActivityForResult(intent, IMAGE_CODE);
	}

	private PopupWindow popupWindow;

	private TextView tv_sex;

	private String sexStr;

	/**
	 * 选择性别
	 */
	private void setSex() {
		// 加载popupwindow布局
		View view = View.inflate(softApplication,
				R.layout.actionsheet_sex, null);
		// Full-screen popup. Its two buttons send sex codes "0" and "1", matching the mapping in
		// initUserInfo.
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		getWindow().setAttributes(lp);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				getWindow().setAttributes(lp);
			}
		});

		popupWindow.showAtLocation(getWindow().getDecorView(),
				Gravity.BOTTOM, 0, 0);
		// 性别
		TextView tv_man = (TextView) view.findViewById(R.id.man);
		TextView tv_female = (TextView) view.findViewById(R.id.woman);

		tv_man.setOnClickListener(new OnClickListener() {
			@Override
			@SuppressLint("NewApi")
			public void onClick(View view) {
				// The label changes before the server answers, and a failed modifyData does not
				// change it back.
				tv_sex.setText("男");
				sexStr = "0";
				modifyData("sex",sexStr);
				popupWindow.dismiss();
			}
		});
		tv_female.setOnClickListener(new OnClickListener() {

			@Override
			@SuppressLint("NewApi")
			public void onClick(View view) {
				tv_sex.setText("女");
				sexStr = "1";
				modifyData("sex",sexStr);
				popupWindow.dismiss();
			}
		});
		// 取消
		OnClickListener onclick = new OnClickListener() {

			@Override
			@SuppressLint("NewApi")
			public void onClick(View view) {
				popupWindow.dismiss();
			}
		};
		view.findViewById(R.id.cancel).setOnClickListener(onclick);

		// Consumes touches outside the popup by dismissing it. Any other touch passes through as
		// usual.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean ret = false;
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
					ret = true;
				}
				return ret;
			}
		});
	}

	private Uri uri;

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are dropped here, which also keeps every branch below from
		// reading a null data intent.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {

		// 拍照
		case CAPTURE_CODE:
			try {
				// Frees the old bitmap's pixels before the reference is replaced.
				if (head_bitmap != null) {
					head_bitmap.recycle();
				}
				head_bitmap = ImageUtil.compressImage(softApplication,
						photoFilePath, photoName);
				// Center-crops to a square on the shorter side. 800x600 gives x offset (800-600)/2
				// = 100 and a 600x600 region; 600x800 gives y offset 100; a square image keeps
				// offset 0 and its full size.
				if (head_bitmap.getWidth() > head_bitmap.getHeight()) {
					head_bitmap = Bitmap.createBitmap(
							head_bitmap,
							(head_bitmap.getWidth() - head_bitmap.getHeight()) / 2,
							0, head_bitmap.getHeight(),
							head_bitmap.getHeight());
				} else {
					head_bitmap = Bitmap.createBitmap(head_bitmap, 0,
							(head_bitmap.getHeight() - head_bitmap.getWidth()) / 2,
							head_bitmap.getWidth(), head_bitmap.getWidth());
				}
				nwiv_head_photo.setImageBitmap(head_bitmap);
				// 上传头像
				upLoadImgInfo();
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
				// The previous bitmap may be recycled by now, so the stored avatar is drawn again.
				head_bitmap = null;
				initUserInfo();
			}
			break;
		// 选择图片
		case IMAGE_CODE:
			// Resolves the picked content Uri to a file path through the DATA column, because
			// compressImage takes a path and a name.
			uri = data.getData();
			Cursor cursor = null;
			if (uri != null) {
				try {
					cursor = getContentResolver().query(
							uri,
							null,
							null,
							null,
							null);
					if (cursor != null && cursor.moveToFirst()) {
						photoFilePath = cursor.getString(cursor
								.getColumnIndex(MediaStore.Images.Media.DATA));
						// The name is the text after the last slash, for example
						// /sdcard/DCIM/a.jpg gives a.jpg. A path without a slash gets a time-based
						// .png name.
						if (photoFilePath.contains("/")) {
							photoName = photoFilePath.substring(photoFilePath.lastIndexOf("/")+1, photoFilePath.length());
						} else {
							photoName = String.valueOf(System.currentTimeMillis()) + ".png";
						}
						cursor.close();
						if (head_bitmap != null) {
							head_bitmap.recycle();
						}
						head_bitmap = ImageUtil.compressImage(
								softApplication, photoFilePath,
								photoName);
						if (head_bitmap.getWidth() > head_bitmap.getHeight()) {
							head_bitmap = Bitmap.createBitmap(
									head_bitmap,
									(head_bitmap.getWidth() - head_bitmap.getHeight()) / 2,
									0, head_bitmap.getHeight(),
									head_bitmap.getHeight());
						} else { 
							head_bitmap = Bitmap
									.createBitmap(
											head_bitmap,
											0,
											(head_bitmap.getHeight() - head_bitmap.getWidth()) / 2,
											head_bitmap.getWidth(),
											head_bitmap.getWidth());
						}
						nwiv_head_photo.setImageBitmap(head_bitmap);
						// 上传头像
						upLoadImgInfo();
					}
				} catch (Exception e) {
					e.printStackTrace();
					head_bitmap = null;
					initUserInfo();
					showToast("图片读取失败");
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
			break;
		case NICKNAME_CODE:
			// EditTextActivity returns the entered text under the "result" extra, which is shown
			// at once and then sent as "nickname".
			str = data.getStringExtra("result");
			nick.setText(str);
			modifyData("nickname",str);
			break;
		case MOBILE_CODE:
			str = data.getStringExtra("result");
			userPhone.setText(str);
			// The mobile result is sent under the key "fixPhone", not "mobile".
			modifyData("fixPhone",str);
			break;
		case REALNAME_CODE:
			str = data.getStringExtra("result");
			modifyData("realname",str);
			break;

		default:
			break;
		}
	}

	private String str;

	/**
	 * Uploads head_bitmap as a multipart file to the same modify-user endpoint modifyData uses.
	 */
	public void upLoadImgInfo() {
		if (!NetUtil.isNetDeviceAvailable(softApplication)) {
			showToast(R.string.network_is_not_available);
			return;
		} else {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			// The uid is sent as an Integer here but as a String in the other requests; a
			// non-numeric uid makes parseInt throw.
			hashMap.put("uid", Integer.parseInt(softApplication.getUserInfo().uid));
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			if (head_bitmap != null) {
				// Quality 100 JPEG. With no bitmap the stream stays empty and an empty file is
				// still uploaded.
				head_bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				// Integer kilobytes: 150000 bytes logs 146kb.
				LogUtil.log("head_bitmap的大小" + baos.size() / 1024 + "kb");
			}
			InputStream imgStream = new ByteArrayInputStream(baos.toByteArray());
			// Form field "file". The file name comes from photoName even though the bytes are
			// always JPEG.
			FormFile formFile = new FormFile("file", imgStream, photoName);
			Request request = RequestMaker.getInstance().getRequest(hashMap,
					new UpLoadingImageParser(), ServerInterfaceDefinition.OPT_MODIFY_USERINFO);
			showProgressDialog();
			UpLoadImageHelper.getInstance(softApplication).upLoadingImage(request, formFile,
					new UpLoadImageHelper.OnUploadImageCompleteListener() {
						@Override
						public void onUploadImageSuccess(UpLoadingImageResponse response) {
							dismissProgressDialog();
							if (null != response) {
								if (response.code == 0) {
									LogUtil.log("上传成功");
									LogUtil.log("-----" + response.head_url);
									// Only the local copy is updated. The application's UserInfo
									// and the cached JSON change on the next successful fetch.
									mUserInfo.img = response.head_url;
									showToast("头像上传成功");
								} else {
									showToast(response.msg);
								}
							} else {
								LogUtil.log(UserInfoActivity.this.getResources().getString(R.string.network_request_error));
							}
						}

						@Override
						public void onUploadImageFailed() {
							// After a failed upload the new picture stays on screen.
							dismissProgressDialog();
							showToast("上传失败，请稍后再试！");
						}
					});
		}
	}

	/**
	 * 修改用户信息
	 */
	public void modifyData( String key,final String data) {
		// Sends only uid plus the one changed key, so each edit is its own request.
		if (!NetUtil.isNetDeviceAvailable(SoftApplication.softApplication)) {
			showToast(R.string.network_is_not_available);
		} else {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("uid", SoftApplication.softApplication.getUserInfo().uid);
			hashMap.put(key, data);
			Request request = RequestMaker.getInstance().getRequest(hashMap,
					new SubBaseParser(), ServerInterfaceDefinition.OPT_MODIFY_USERINFO);
			showProgressDialog();
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {
				@Override
				public void onComplete(SubBaseResponse result,String resultString) {
					dismissProgressDialog();
					if (null != result) {
						if (result.code == 0) {
							// Both outcomes show the server's msg; only a null result uses the
							// local network-error string.
							showToast(result.msg);
						}else{
							showToast(result.msg);
						}
					} else {
						showToast(R.string.network_request_error);
					}
				}
			});

		}
	}

	@ViewInject(R.id.tv_old)
	private TextView tv_old;
	private WheelView wl_fromTime;
	private PopupWindow popupWindow_old;
	private LinearLayout ll_userhead;
	@ViewInject(R.id.tv_ver)
	private TextView tv_ver;
	private CustomDialog customDialog;
	private TextView plateNum;

	/**
	 * 选择年龄
	 */
	private void selectOld() {
		// 加载popupwindow布局
		View view = View.inflate(softApplication,
				R.layout.popupwindow_old, null);
		popupWindow_old = new PopupWindow(view,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		popupWindow_old.setFocusable(true);
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp);
		popupWindow_old
				.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						WindowManager.LayoutParams lp = getWindow()
								.getAttributes();
						// Restores full opacity, undoing the dimming set when the popup opened.
						lp.alpha = 1f;
						getWindow().setAttributes(lp);
					}
				});
		wl_fromTime = (WheelView) view.findViewById(R.id.wl_fromTime);
		// These buttons use the activity as listener, so confirm and cancel are handled in
		// onClickEvent.
		view.findViewById(R.id.tv_cancel_time).setOnClickListener(this);
		view.findViewById(R.id.tv_confirm_time).setOnClickListener(this);
		wl_fromTime.setVisibleItems(3);
		oldArr = getResources().getStringArray(R.array.oldArr);
		wl_fromTime.setViewAdapter(new ArrayWheelAdapter<String>(this, oldArr));
		// The wheel always starts at index 1, not at the user's current age.
		wl_fromTime.setCurrentItem(1);
		popupWindow_old.showAtLocation(getWindow().getDecorView(),
				Gravity.BOTTOM, 0, 0);
	}

}

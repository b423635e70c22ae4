package com.brameria.intelchargingpile.zxing.activity;

import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.brameria.intelchargingpile.R;
import com.brameria.intelchargingpile.activities.activity.InputNumberActivity;
import com.brameria.intelchargingpile.util.TurnToActivityUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 扫描车锁/车位上的二维码。识别出的文字与手动输入的编号一样处理，所以继承 InputNumberActivity
 * 并调用它的 turnToCard（OPT_GETID → CarCardActivity，出错弹提示框）。
 */
public class CaptureActivity extends InputNumberActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private SurfaceHolder holder;
	private Camera camera;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_qr_scan);
		ViewUtils.inject(this);
	}

	@Override
	public void initView() {
		((TextView) findViewById(R.id.tv_title)).setText("扫码");
		((SurfaceView) findViewById(R.id.capture_preview)).getHolder().addCallback(this);
		if (!cameraAllowed()) {
			requestPermissions(new String[] { android.Manifest.permission.CAMERA }, 1);
		}
	}

	@OnClick({ R.id.title_left, R.id.image_input })
	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.image_input:
			TurnToActivityUtils.turnToNormalActivity(this, InputNumberActivity.class, null);
			break;
		default:
			break;
		}
	}

	/**
	 * Decodes one camera preview frame (YUV such as NV21; only the luminance plane is read). When it
	 * holds a QR code, its text is looked up like a typed number.
	 *
	 * @return whether a QR code was found
	 */
	public boolean decodeFrame(byte[] yuv, int width, int height) {
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(yuv, width, height, 0, 0, width, height, false);
		try {
			Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
			turnToCard(result.getText());
			return true;
		} catch (ReaderException e) {
			return false;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// After a hit no more frames are taken until a rejected code's tip shows or the camera is opened
		// again (back on this screen).
		if (!decodeFrame(data, size.width, size.height)) {
			camera.setOneShotPreviewCallback(this);
		}
	}

	/** Shows the tip of a code the server does not know, then takes frames again. */
	@Override
	public void showTipDialog(String msg) {
		super.showTipDialog(msg);
		if (camera != null) {
			camera.setOneShotPreviewCallback(this);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		this.holder = holder;
		openCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		this.holder = null;
		closeCamera();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		openCamera();
	}

	private boolean cameraAllowed() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
				|| checkSelfPermission(android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Opens the first camera and starts the preview. Without a surface, permission or camera the
	 * screen stays as it is (the number can still be typed in).
	 */
	private void openCamera() {
		if (camera != null || holder == null || !cameraAllowed() || Camera.getNumberOfCameras() == 0) {
			return;
		}
		try {
			camera = Camera.open(0);
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			camera.setOneShotPreviewCallback(this);
		} catch (Exception e) {
			closeCamera();
			showToast(R.string.msg_camera_framework_bug);
		}
	}

	private void closeCamera() {
		if (camera != null) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
}

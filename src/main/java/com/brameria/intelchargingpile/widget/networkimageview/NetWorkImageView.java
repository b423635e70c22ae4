package com.brameria.intelchargingpile.widget.networkimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brameria.intelchargingpile.activities.application.SoftApplication;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

/**
 * 显示网络图片的ImageView
 * 
 */
public class NetWorkImageView extends ImageView {

	public NetWorkImageView(Context context) {
		super(context);
	}

	public NetWorkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 先显示默认图，再下载url的图片显示；下载失败仍显示默认图
	 */
	@SuppressWarnings("deprecation")
	public void loadBitmap(String url, int defaultResId) {
		setImageResource(defaultResId);
		BitmapDisplayConfig config = new BitmapDisplayConfig();
		config.setLoadingDrawable(getResources().getDrawable(defaultResId));
		config.setLoadFailedDrawable(getResources().getDrawable(defaultResId));
		SoftApplication.softApplication.bitmapUtils.display(this, url, config);
	}
}

/*
 * Sets the floor-plan layout and its title. It reads nothing from its intent and makes no
 * requests, so its only behaviour is the back button finishing the screen.
 */
package com.brameria.intelchargingpile.activities.activity;

import android.view.View;
import android.widget.TextView;

import com.brameria.intelchargingpile.R;
import com.brameria.intelchargingpile.framework.activity.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 停车场平面图。调用方不传停车场，所以显示固定的图片（布局里的 iv_imageview）。
 */
public class ParkPortImgViewActivity extends BaseActivity {

	@ViewInject(R.id.tv_title)
	private TextView tv_title;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_parkportview);
		// Must follow setContentView, since injection looks up tv_title and the title_left click
		// target in that layout.
		ViewUtils.inject(this);
	}

	@Override
	public void dealLogicBeforeInitView() {

	}

	@Override
	public void initView() {
		tv_title.setText("停车场平面图");
	}

	@Override
	public void dealLogicAfterInitView() {

	}

	@OnClick(R.id.title_left)
	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		default:
			break;
		}
	}
}

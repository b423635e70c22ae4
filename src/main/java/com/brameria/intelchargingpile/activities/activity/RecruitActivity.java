/*
 * Displays a fixed partner-recruitment page from its layout with a title. It takes no intent data
 * and sends no requests, and the back button finishes it.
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
 * 招募合伙人：共享车位说明（侧边菜单“招募合伙人”）
 */
public class RecruitActivity extends BaseActivity {

	@ViewInject(R.id.tv_title)
	private TextView tv_title;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_recruit);
		// Needs setContentView first, so that tv_title and the title_left click target exist to
		// bind.
		ViewUtils.inject(this);
	}

	@Override
	public void dealLogicBeforeInitView() {

	}

	@Override
	public void initView() {
		tv_title.setText("招募合伙人");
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

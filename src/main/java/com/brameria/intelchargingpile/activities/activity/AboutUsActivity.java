/*
 * Shows a static About screen whose only live data is the app version name read from
 * softApplication; the title-bar back button closes it.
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
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {

	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_name)
	private TextView tv_name;  //版本号

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_aboutus);
		// Binds the @ViewInject fields and the @OnClick handler from the layout just set, so it
		// has to come after setContentView.
		ViewUtils.inject(this);
	}

	@Override
	public void dealLogicBeforeInitView() {

	}

	@Override
	public void initView() {
		tv_title.setText("关于我们");
		tv_name.setText("版本号：" + softApplication.getAppVersionName());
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

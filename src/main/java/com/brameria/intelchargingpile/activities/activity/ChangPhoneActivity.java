/*
 * Phone-number screen whose change button opens ChangPhoneDetailActivity with no extras and whose
 * title back button closes it. Both clicks are handled by the same onClickEvent switch.
 */
package com.brameria.intelchargingpile.activities.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.intelchargingpile.R;
import com.brameria.intelchargingpile.framework.activity.BaseActivity;
import com.brameria.intelchargingpile.util.TurnToActivityUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class ChangPhoneActivity extends BaseActivity {
	@ViewInject(R.id.tv_telphone)
	private TextView tv_telphone;
	
	private static final String tag="AboutUsActivity";
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_changephone);
		// Must follow setContentView so the injected view and the @OnClick binding find their ids.
		ViewUtils.inject(this);
	}

	@Override
	public void dealLogicBeforeInitView() {

	}

	@Override
	public void initView() {
		initTitle();
		
	}
	@Override
	public void dealLogicAfterInitView() {
	}

	@OnClick(R.id.bt_change)
	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.bt_change:
			//更换手机号
			TurnToActivityUtils.turnToNormalActivity(this, ChangPhoneDetailActivity.class, null);
			break;
			
		case R.id.title_left:
			finish();
			break;
		default:
			break;
		}
	}
	public void initTitle() {
		RelativeLayout title = (RelativeLayout) findViewById(R.id.head);
		RelativeLayout title_left = (RelativeLayout) findViewById(R.id.title_left);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("手机号");
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
	}

}

/*
 * Shows a billing-instructions screen. It loads its layout, adds itself to SoftApplication's
 * shared unDestroyActivityList, sets the title text and makes the back button visible. The only
 * handled interaction is the back button, which finishes the activity.
 */
package com.brameria.intelchargingpile.activities.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.intelchargingpile.R;
import com.brameria.intelchargingpile.activities.application.SoftApplication;
import com.brameria.intelchargingpile.activities.bean.OrderInfo;
import com.brameria.intelchargingpile.framework.activity.BaseActivity;
import com.brameria.intelchargingpile.widget.gridpasswordview.GridPasswordView;
import com.lidroid.xutils.ViewUtils;

/**
 * 计费说明界面
 * 
 */
@SuppressLint("NewApi")
public class FeeInstrActivity extends BaseActivity {

	private RelativeLayout title;
	private RelativeLayout title_left;
	private PopupWindow popupWindow;
	private int PAY_FLAG = 1;
	private RadioGroup radioGroup;
	private static final int msgKey1 = 1;
	private String continueTime;
	private GridPasswordView gridPasswordView;
	private String id;
	private OrderInfo orderInfo = new OrderInfo();
	private String password;

	@Override
	public void setContentLayout() {
		// initTitle later looks up head, title_left and tv_title in this layout, so the layout
		// must contain those ids.
		setContentView(R.layout.activity_settlement);
		SoftApplication.unDestroyActivityList.add(this);
		ViewUtils.inject(this);
	}

	@Override
	public void dealLogicBeforeInitView() {

	}

	@SuppressLint("NewApi")
	@Override
	public void initView() {
		initTitle();
	}

	@Override
	public void dealLogicAfterInitView() {

	}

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

	public void initTitle() {
		title = (RelativeLayout) findViewById(R.id.head);
		title_left = (RelativeLayout) findViewById(R.id.title_left);
		// Without this registration the back tap would never reach the title_left case in
		// onClickEvent, since no @OnClick annotation binds it in this class.
		title_left.setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("计费说明");
		title_left.setVisibility(View.VISIBLE);
	}

}

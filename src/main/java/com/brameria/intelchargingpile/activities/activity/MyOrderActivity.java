/*
 * Shows the user's orders as four sliding tabs. Each tab is a MyOrderFragment that gets an integer
 * under the "flag" key in its arguments. initView builds the tab titles and fragments in matching
 * order, styles the AbSlidingTabView and hands both lists to it. The title's back area closes the
 * activity through onClickEvent.
 */
package com.brameria.intelchargingpile.activities.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.intelchargingpile.R;
import com.brameria.intelchargingpile.activities.fragments.MyOrderFragment;
import com.brameria.intelchargingpile.framework.activity.NoBackBaseActivity;
import com.brameria.intelchargingpile.widget.AbSlidingTabView;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class MyOrderActivity extends NoBackBaseActivity {

	private RelativeLayout title;
	private RelativeLayout title_left;

	private AbSlidingTabView mAbSlidingTabView;

	/**
	 * Built in the same order as titles, so index i of each list describes the same tab.
	 */
	public ArrayList<Fragment> fragments;
	public ArrayList<String> titles;
	/**
	 * A working value reused by the loop: the flag for the tab being built.
	 */
	private int FLAG;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_myorder);

	}

	@Override
	public void dealLogicBeforeInitView() {

	}

	@SuppressLint("NewApi")
	@Override
	public void initView() {
		initTitle();
		titles = new ArrayList<String>();
		fragments = new ArrayList<Fragment>();
		titles.add(0, "待支付");
		titles.add(1, "待评价");
		titles.add(2, "已完成");
		titles.add(3, "已失效");

		mAbSlidingTabView = (AbSlidingTabView) findViewById(R.id.Yewu_tab1);

		// Runs for tabs 0 to 3, one per title. Each tab gets its own new Bundle and fragment.
		for (int i = 0; i <= 3; i++) {
			MyOrderFragment fragment = null;
			Bundle bundle = null;
			// 每个标签页对应的订单状态标记
			switch (i) {
			case 0:
				// Tab 0 gets flag 2, tab 1 gets 8, tab 2 gets 3 and tab 3 gets 0. The value
				// reaches the fragment only through its arguments.
				FLAG = 2;
				break;
			case 1:
				FLAG = 8;
				break;
			case 2:
				FLAG = 3;
				break;
			
			
			case 3:
				FLAG = 0;
				break;
			}

			bundle = new Bundle();
			bundle.putInt("flag", FLAG);
			fragment = new MyOrderFragment();
			fragment.setArguments(bundle);
			fragments.add(fragment);
		}

		mAbSlidingTabView.getViewPager().setOffscreenPageLimit(0);
		mAbSlidingTabView.setTabPadding(10, 20, 10, 20);
		mAbSlidingTabView.setTabTextColor(getResources().getColor(
				R.color.gray_868686));// 没选中时文字
		mAbSlidingTabView.setTabSelectColor(getResources().getColor(
				R.color.blue_2494e4));// 选中时文字
		mAbSlidingTabView.setTabBackgroundResource(R.drawable.tab_bg);
		mAbSlidingTabView.setTabTextSize(17);
		mAbSlidingTabView.setTabLayoutBackgroundResource(R.drawable.slide_top);

		// Titles and fragments are passed in only after both lists are complete and all tab
		// styling has been set.
		mAbSlidingTabView.addItemViews(titles, fragments);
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
		}

	}

	private void setEditTextEditable(EditText edtText, boolean isEdit) {
		if (isEdit) {// 设置EditText成可点击编辑
			edtText.setFocusableInTouchMode(true);
			edtText.requestFocus();
		} else {// 设置EditText成不可点击编辑
			edtText.setFocusableInTouchMode(false);
			edtText.clearFocus();
		}
	}

	/** 初始化标题栏 */
	public void initTitle() {
		title = (RelativeLayout) findViewById(R.id.head);
		title_left = (RelativeLayout) findViewById(R.id.title_left);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("我的订单");
		title_left.setVisibility(View.VISIBLE);
		// Taps on the back area reach onClickEvent, which finishes the activity.
		title_left.setOnClickListener(this);
	}

}

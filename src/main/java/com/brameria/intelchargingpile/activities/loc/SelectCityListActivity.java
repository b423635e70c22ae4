/*
 * Lists a fixed set of city names. Tapping one stores it through SoftApplication.setCity and
 * closes the screen, and the title-bar back button closes it without a choice. BaseActivity's
 * onCreate drives the steps: setContentLayout inflates the layout and injects the views, then
 * initView fills the list.
 */
package com.brameria.intelchargingpile.activities.loc;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.intelchargingpile.R;
import com.brameria.intelchargingpile.activities.application.SoftApplication;
import com.brameria.intelchargingpile.framework.activity.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 选择城市，选中的城市存入 SoftApplication。
 */
public class SelectCityListActivity extends BaseActivity {

	/**
	 * The order matters: the click handler indexes this same array with the tapped row position.
	 */
	private static final String[] CITIES = { "北京", "上海", "广州", "深圳", "杭州", "南京", "成都", "武汉" };

	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.list_view)
	private ListView list_view;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.main);
		// Must run before initView, which uses the injected tv_title and list_view; BaseActivity
		// calls the two in that order.
		ViewUtils.inject(this);
	}

	@Override
	public void dealLogicBeforeInitView() {

	}

	@Override
	public void initView() {
		tv_title.setText("选择城市");
		list_view.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, CITIES));
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SoftApplication.setCity(CITIES[position]);
				finish();
			}
		});
	}

	@Override
	public void dealLogicAfterInitView() {

	}

	/**
	 * xUtils binds this method during inject, so taps on title_left reach onClickEvent.
	 */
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

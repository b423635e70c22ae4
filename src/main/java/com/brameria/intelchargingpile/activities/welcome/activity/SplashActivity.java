/*
 * On the first launch, shows four full-screen guide pages in a ViewPager and records in the
 * "SP_WELCOME" preferences that the guide has been seen. On later launches it opens
 * BespeakChargeActivity at once. From the guide, the user leaves by tapping the image on the
 * fourth page. initView looks up the pager with findViewById, so the layout from setContentLayout
 * must already be set when it runs.
 */
package com.brameria.intelchargingpile.activities.welcome.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.brameria.intelchargingpile.R;
import com.brameria.intelchargingpile.activities.activity.BespeakChargeActivity;
import com.brameria.intelchargingpile.activities.welcome.adapter.NewSplashAdapter;
import com.brameria.intelchargingpile.framework.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 欢迎页面
 */
public class SplashActivity extends BaseActivity {

	// 定义ViewPager对象
	private ViewPager viewpager;

	// 定义ViewPager适配器
	private NewSplashAdapter baseAdapter;

	// 定义一个ArrayList来存放View
	private List<View> pageViews;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The full-screen flag is set ahead of super.onCreate, so it is already true while the
		// base class's onCreate runs.
		isAllowFullScreen = true;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_splash);
	}

	@Override
	public void dealLogicBeforeInitView() {

	}

	private int[] imageIDs;
	private List<View> guideViews;

	/**
	 * 初始化控件
	 */
	@Override
	public void initView() {
		SharedPreferences sharedPreferences = this.getSharedPreferences("SP_WELCOME", Context.MODE_PRIVATE);
		// When the key is missing, as on a fresh install, the default of true makes the guide
		// show.
		boolean isFirst = sharedPreferences.getBoolean("isFirst", true);
		if (isFirst) {
			// The same four drawables are also set directly on each inflated page below; the
			// adapter receives both the array and the page list.
			imageIDs = new int[] { R.drawable.welcome_icon01, R.drawable.welcome_icon02, R.drawable.welcome_icon03,
					R.drawable.welcome_icon04 };
			LayoutInflater inflater = getLayoutInflater();
			pageViews = new ArrayList<View>();
			guideViews = new ArrayList<View>();
			View layout01 = View.inflate(this, R.layout.viewpage_view, null);
			ImageView iv_imageView01 = (ImageView) layout01.findViewById(R.id.iv_imageView);
			iv_imageView01.setImageResource(R.drawable.welcome_icon01);
			View layout02 = View.inflate(this, R.layout.viewpage_view, null);
			ImageView iv_imageView02 = (ImageView) layout02.findViewById(R.id.iv_imageView);
			iv_imageView02.setImageResource(R.drawable.welcome_icon02);
			View layout03 = View.inflate(this, R.layout.viewpage_view, null);
			ImageView iv_imageView03 = (ImageView) layout03.findViewById(R.id.iv_imageView);
			iv_imageView03.setImageResource(R.drawable.welcome_icon03);
			View layout04 = View.inflate(this, R.layout.viewpage_view, null);
			ImageView iv_imageView04 = (ImageView) layout04.findViewById(R.id.iv_imageView);
			// Only the last page's image is registered for clicks, so onClickEvent is how the user
			// leaves the guide.
			iv_imageView04.setOnClickListener(this);
			iv_imageView04.setImageResource(R.drawable.welcome_icon04);
			guideViews.add(layout01);
			guideViews.add(layout02);
			guideViews.add(layout03);
			guideViews.add(layout04);

			View verticalPagerView = inflater.inflate(R.layout.activity_vertical_viewpager, null);
			pageViews.add(verticalPagerView);
			// 从指定的XML页面中实例化
			viewpager = (ViewPager) findViewById(R.id.viewpager);
			// 实例化ViewPage适配器
			baseAdapter = new NewSplashAdapter(guideViews, imageIDs);
			// 绑定适配器
			viewpager.setAdapter(baseAdapter);
			// The flag is cleared as soon as the pager is built, not when the last page is
			// reached, so a user who quits partway through the guide still never sees it again;
			// commit writes synchronously.
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("isFirst", false);
			editor.commit();
		} else {
			// On every launch after the first, no view is shown here and the app moves straight
			// on.
			turnToMainActivity();
		}
	}

	public void turnToMainActivity() {
		Intent intent = new Intent(this, BespeakChargeActivity.class);
		startActivity(intent);
		// Finishing removes the splash from the back stack, so pressing Back in
		// BespeakChargeActivity does not return to it.
		this.finish();
	}

	@Override
	public void onClickEvent(View v) {
		// Every click routed here leaves the guide, whichever view was tapped.
		turnToMainActivity();
	}

	/**
	 * 初始化控件完毕后对初始化以后的数据进一步处理
	 */
	@Override
	public void dealLogicAfterInitView() {

	}

}

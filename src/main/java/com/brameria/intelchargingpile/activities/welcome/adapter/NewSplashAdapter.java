/*
 * Pages a ViewPager through a list of views that are already built. Each view is attached to the
 * pager when it is shown and detached when it is dropped.
 */
package com.brameria.intelchargingpile.activities.welcome.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 引导页适配器：每页一个已设置好图片的 View
 */
public class NewSplashAdapter extends PagerAdapter {

	private List<View> views;

	/**
	 * @param imageIds 各页的图片；页面的 View 里已经设置过，这里不再使用
	 */
	public NewSplashAdapter(List<View> views, int[] imageIds) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views == null ? 0 : views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key object, so an identity
		// comparison is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// A view can have only one parent; destroyItem removes it so it can be added again when
		// the user swipes back.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}

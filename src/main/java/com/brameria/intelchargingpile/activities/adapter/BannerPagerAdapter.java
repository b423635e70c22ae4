/*
 * Feeds a ViewPager with one ImageView per Banner, loading each image through the app-wide
 * bitmapUtils with its default config. Views are created on demand and removed when the pager
 * discards them. setBannerList only stores the list, so callers have to call notifyDataSetChanged
 * after it.
 */
package com.brameria.intelchargingpile.activities.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brameria.intelchargingpile.activities.application.SoftApplication;
import com.brameria.intelchargingpile.activities.bean.Banner;

import java.util.List;

/**
 * 首页轮播图适配器：每个 Banner 一张图片
 */
public class BannerPagerAdapter extends PagerAdapter {

	private Context context;
	private List<Banner> bannerList;

	public BannerPagerAdapter(Context context) {
		this.context = context;
	}

	public void setBannerList(List<Banner> bannerList) {
		this.bannerList = bannerList;
	}

	@Override
	public int getCount() {
		return bannerList == null ? 0 : bannerList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key is the ImageView itself, because instantiateItem returns the view it adds.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		String url = bannerList.get(position).getImagepath();
		// 服务器返回的相对路径前面加上服务器地址
		if (url != null && url.startsWith("/")) {
			// For example, "/img/a.jpg" becomes the server address followed by /img/a.jpg; full
			// URLs and null pass through unchanged.
			url = SoftApplication.softApplication.getAppInfo().serverAddress + url;
		}
		SoftApplication.softApplication.bitmapUtils.display(imageView, url,
				SoftApplication.softApplication.defaultConfig);
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}

/*
 * Lets a ViewPager that sits inside a scrolling parent keep horizontal drags for itself. The
 * caller must feed touch events into getGestureDetector(); onScroll then decides for each drag
 * step whether the parent may intercept.
 */
package com.brameria.intelchargingpile.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 嵌在可滚动界面中的广告ViewPager：横向拖动时不让父控件拦截触摸
 * 
 */
public class SubViewPager extends ViewPager {

	/* 由调用者在OnTouchListener里喂入触摸事件，用来区分横向拖动与点击 */
	private GestureDetector gestureDetector;

	public SubViewPager(Context context) {
		this(context, null);
	}

	public SubViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// 横向为主的拖动交给ViewPager自己处理
				boolean horizontal = Math.abs(distanceX) >= Math.abs(distanceY);
				// Requires the pager to be attached to a parent when events arrive.
				getParent().requestDisallowInterceptTouchEvent(horizontal);
				return horizontal;
			}
		});
	}

	public GestureDetector getGestureDetector() {
		return gestureDetector;
	}
}

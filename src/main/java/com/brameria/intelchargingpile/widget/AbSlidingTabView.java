/*
 * Builds a vertical layout with a row of equal-width text tabs above a ViewPager of Fragments and
 * keeps the two in step. A tab click moves the pager; a page change recolours the tabs through
 * selectTab. The styling setters only store values that addItemViews reads while it creates the
 * tabs, so they must be called before it; the two colours are also read on every selection.
 */
package com.brameria.intelchargingpile.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 顶部标签栏 + ViewPager，每个标签对应一个Fragment
 * 
 */
public class AbSlidingTabView extends LinearLayout {

	/* 标签栏 */
	private LinearLayout tabLayout;
	private ViewPager viewPager;
	/**
	 * Tab views in the same order as the pages, so an index in this list is also the pager
	 * position.
	 */
	private List<TextView> tabs = new ArrayList<TextView>();

	private int tabTextColor = Color.BLACK;
	private int tabSelectColor = Color.BLUE;
	private int tabTextSize = 16;
	private int tabBackgroundResource;
	private int paddingLeft, paddingTop, paddingRight, paddingBottom;

	public AbSlidingTabView(Context context) {
		this(context, null);
	}

	public AbSlidingTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		tabLayout = new LinearLayout(context);
		addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		viewPager = new ViewPager(context);
		// FragmentPagerAdapter按容器id放Fragment，必须有id
		viewPager.setId(View.generateViewId());
		// Height 0 with weight 1 makes the pager fill the space left below the tab row.
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	/**
	 * These values are stored only; they apply to tabs created by later addItemViews calls.
	 */
	public void setTabPadding(int left, int top, int right, int bottom) {
		paddingLeft = left;
		paddingTop = top;
		paddingRight = right;
		paddingBottom = bottom;
	}

	/**
	 * 未选中的文字颜色
	 */
	public void setTabTextColor(int color) {
		tabTextColor = color;
	}

	/**
	 * 选中的文字颜色
	 */
	public void setTabSelectColor(int color) {
		tabSelectColor = color;
	}

	public void setTabBackgroundResource(int resId) {
		tabBackgroundResource = resId;
	}

	/**
	 * 文字大小(sp)
	 */
	public void setTabTextSize(int size) {
		tabTextSize = size;
	}

	public void setTabLayoutBackgroundResource(int resId) {
		tabLayout.setBackgroundResource(resId);
	}

	/**
	 * 添加标签和对应的Fragment，titles与fragments一一对应
	 */
	public void addItemViews(List<String> titles, final List<Fragment> fragments) {
		for (int i = 0; i < titles.size(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(titles.get(i));
			tab.setGravity(Gravity.CENTER);
			// The size is applied in sp, so it follows the user's font scaling.
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, tabTextSize);
			if (tabBackgroundResource != 0) {
				tab.setBackgroundResource(tabBackgroundResource);
			}
			tab.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 gives every tab an equal share of the row.
			tabLayout.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			tabs.add(tab);
		}
		// The view's context must be a FragmentActivity or this cast throws; its support
		// FragmentManager hosts the pages.
		viewPager.setAdapter(new FragmentPagerAdapter(((FragmentActivity) getContext()).getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}

			@Override
			public int getCount() {
				return fragments.size();
			}
		});
		// The pager sends no page change for its starting page, so the first tab is coloured here.
		selectTab(viewPager.getCurrentItem());
	}

	private void selectTab(int position) {
		for (int i = 0; i < tabs.size(); i++) {
			TextView tab = tabs.get(i);
			tab.setSelected(i == position);
			tab.setTextColor(i == position ? tabSelectColor : tabTextColor);
		}
	}
}

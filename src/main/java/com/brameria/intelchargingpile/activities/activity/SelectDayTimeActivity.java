/*
 * Weekday picker for a repeating schedule. It reads the currently chosen days as Chinese day
 * characters from the "str" extra and pre-ticks them. It lets the user toggle each of the seven
 * days, and hands the choice back through setResult. Each day keeps three parallel values: flag_n
 * as 0 or 1, str_n as its display character, and str_p_n as its code, 1 to 6 for Monday to
 * Saturday and 0 for Sunday. setDayTime joins them in Monday-to-Sunday order into a display string
 * under "result" and a comma-separated code string under "post". It runs from both the title back
 * button and onKeyDown.
 */
package com.brameria.intelchargingpile.activities.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.intelchargingpile.R;
import com.brameria.intelchargingpile.framework.activity.BaseActivity;
import com.brameria.intelchargingpile.util.StringUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/***
 * 重复时间设置界面
 */
public class SelectDayTimeActivity extends BaseActivity
{
	@ViewInject(R.id.iv_1)
	private ImageView iv_1;
	@ViewInject(R.id.iv_2)
	private ImageView iv_2;
	@ViewInject(R.id.iv_3)
	private ImageView iv_3;
	@ViewInject(R.id.iv_4)
	private ImageView iv_4;
	@ViewInject(R.id.iv_5)
	private ImageView iv_5;
	@ViewInject(R.id.iv_6)
	private ImageView iv_6;
	@ViewInject(R.id.iv_7)
	private ImageView iv_7;
	/**
	 * Incoming day string; it must be present, since initView calls contains on it.
	 */
	private String weeks;
	/**
	 * Per-day selection state, index 1 for Monday through 7 for Sunday; 1 means ticked.
	 */
	int flag_1, flag_2, flag_3, flag_4, flag_5, flag_6, flag_7;
	/**
	 * Display pieces; weekdays carry a trailing space so the joined text reads "一 三 日", while
	 * Sunday has none.
	 */
	String str_1 = "";
	String str_2 = "";
	String str_3 = "";
	String str_4 = "";
	String str_5 = "";
	String str_6 = "";
	String str_7 = "";
	String str_all = "";

	/**
	 * Code pieces sent to the server; Sunday's code is "0", not "7".
	 */
	String str_p1 = "";
	String str_p2 = "";
	String str_p3 = "";
	String str_p4 = "";
	String str_p5 = "";
	String str_p6 = "";
	String str_p7 = "";
	String str_pall = "";

	@Override
	public void setContentLayout()
	{
		setContentView(R.layout.activity_selectdaytime);
		ViewUtils.inject(this);
	}

	@Override
	public void dealLogicBeforeInitView()
	{

		weeks = getIntent().getStringExtra("str");
	}

	@Override
	public void initView()
	{
		initTitle();
		// Each day is matched by looking for its character anywhere in the incoming string, so the
		// order and separators of the input do not matter.
		if (weeks.contains("一"))
		{
			flag_1 = 1;
			iv_1.setVisibility(View.VISIBLE);
			str_1 = "一 ";
			str_p1 = "1";
		}
		if (weeks.contains("二"))
		{
			flag_2 = 1;
			iv_2.setVisibility(View.VISIBLE);
			str_2 = "二 ";
			str_p2 = "2";
		}
		if (weeks.contains("三"))
		{
			flag_3 = 1;
			iv_3.setVisibility(View.VISIBLE);
			str_3 = "三 ";
			str_p3 = "3";
		}
		if (weeks.contains("四"))
		{
			flag_4 = 1;
			iv_4.setVisibility(View.VISIBLE);
			str_4 = "四 ";
			str_p4 = "4";
		}
		if (weeks.contains("五"))
		{
			flag_5 = 1;
			iv_5.setVisibility(View.VISIBLE);
			str_5 = "五 ";
			str_p5 = "5";
		}
		if (weeks.contains("六"))
		{
			flag_6 = 1;
			iv_6.setVisibility(View.VISIBLE);
			str_6 = "六 ";
			str_p6 = "6";
		}
		if (weeks.contains("日"))
		{
			flag_7 = 1;
			iv_7.setVisibility(View.VISIBLE);
			str_7 = "日";
			str_p7 = "0";
		}
	}

	@Override
	public void dealLogicAfterInitView()
	{

	}

	@Override
	@OnClick(
	{ R.id.ln_day1, R.id.ln_day2, R.id.ln_day3, R.id.ln_day4, R.id.ln_day5, R.id.ln_day6, R.id.ln_day7 })
	public void onClickEvent(View view)
	{
		switch (view.getId())
		{
			// The title back button is not in the @OnClick list; initTitle registers this activity
			// as its listener instead. The result is set before finishing so the caller receives
			// it.
			case R.id.title_left:
				setDayTime();
				finish();
				break;
			// Each day row flips its flag, check mark, display piece and code together, keeping
			// the three in step.
			case R.id.ln_day1:
				if (flag_1 == 0)
				{
					flag_1 = 1;
					iv_1.setVisibility(View.VISIBLE);
					str_1 = "一 ";
					str_p1 = "1";
				}
				else
				{
					flag_1 = 0;
					iv_1.setVisibility(View.GONE);
					str_1 = "";
					str_p1 = "";
				}
				break;
			case R.id.ln_day2:
				if (flag_2 == 0)
				{
					flag_2 = 1;
					iv_2.setVisibility(View.VISIBLE);
					str_2 = "二 ";
					str_p2 = "2";
				}
				else
				{
					flag_2 = 0;
					iv_2.setVisibility(View.GONE);
					str_2 = "";
					str_p2 = "";
				}
				break;
			case R.id.ln_day3:
				if (flag_3 == 0)
				{
					flag_3 = 1;
					iv_3.setVisibility(View.VISIBLE);
					str_3 = "三 ";
					str_p3 = "3";
				}
				else
				{
					flag_3 = 0;
					iv_3.setVisibility(View.GONE);
					str_3 = "";
					str_p3 = "";
				}
				break;
			case R.id.ln_day4:
				if (flag_4 == 0)
				{
					flag_4 = 1;
					iv_4.setVisibility(View.VISIBLE);
					str_4 = "四 ";
					str_p4 = "4";
				}
				else
				{
					flag_4 = 0;
					iv_4.setVisibility(View.GONE);
					str_4 = "";
					str_p4 = "";
				}
				break;
			case R.id.ln_day5:
				if (flag_5 == 0)
				{
					flag_5 = 1;
					iv_5.setVisibility(View.VISIBLE);
					str_5 = "五 ";
					str_p5 = "5";
				}
				else
				{
					flag_5 = 0;
					iv_5.setVisibility(View.GONE);
					str_5 = "";
					str_p5 = "";
				}
				break;
			case R.id.ln_day6:
				if (flag_6 == 0)
				{
					flag_6 = 1;
					iv_6.setVisibility(View.VISIBLE);
					str_6 = "六 ";
					str_p6 = "6";
				}
				else
				{
					flag_6 = 0;
					iv_6.setVisibility(View.GONE);
					str_6 = "";
					str_p6 = "";
				}
				break;
			case R.id.ln_day7:
				if (flag_7 == 0)
				{
					flag_7 = 1;
					iv_7.setVisibility(View.VISIBLE);
					str_7 = "日";
					str_p7 = "0";
				}
				else
				{
					flag_7 = 0;
					iv_7.setVisibility(View.GONE);
					str_7 = "";
					str_p7 = "";
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 返回键点击事件
	 */
	private void setDayTime()
	{
		// Joined in fixed Monday-to-Sunday order regardless of tap order. For example, ticking
		// Sunday, then Wednesday, then Monday gives "一 三 日".
		str_all = str_1 + str_2 + str_3 + str_4 + str_5 + str_6 + str_7;
		// Each code accepted by StringUtil.isNotNull is followed by a comma, so Monday, Wednesday
		// and Sunday yield the codes 1, 3 and 0 in that order, each ending in a comma, including
		// the last.
		str_pall = (StringUtil.isNotNull(str_p1) ? str_p1 + "," : "") + (StringUtil.isNotNull(str_p2) ? str_p2 + "," : "")
				+ (StringUtil.isNotNull(str_p3) ? str_p3 + "," : "") + (StringUtil.isNotNull(str_p4) ? str_p4 + "," : "")
				+ (StringUtil.isNotNull(str_p5) ? str_p5 + "," : "") + (StringUtil.isNotNull(str_p6) ? str_p6 + "," : "")
				+ (StringUtil.isNotNull(str_p7) ? str_p7 + "," : "");
		Intent intent = new Intent();
		intent.putExtra("result", str_all);
		intent.putExtra("post", str_pall);
		// Only records the result; finishing is left to the caller of this method or to the
		// default key handling.
		setResult(RESULT_OK, intent);
	}

	/**
	 * 初始化标题栏
	 */
	public void initTitle()
	{
		RelativeLayout title = (RelativeLayout) findViewById(R.id.head);// 标题相对布局
		RelativeLayout title_left = (RelativeLayout) findViewById(R.id.title_left);// 返回键
		TextView tv_title = (TextView) findViewById(R.id.tv_title);// 标题内容
		tv_title.setText("设定重复时间");
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The result is built before the default key handling, so when that handling finishes the
		// activity, as for the back key, the caller still gets the current selection.
		setDayTime();

		return super.onKeyDown(keyCode, event);
	}

}

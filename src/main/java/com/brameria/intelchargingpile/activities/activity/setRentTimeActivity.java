/*
 * Edits a parking space's rental schedule, then saves it to the server with OPT_MODIFIEDTIME. The
 * inputs are a start and an end time from two 24-hour TimePickers, the repeat weekdays and an
 * hourly fee. Stored values arrive as the TimeInfo "bean" extra, read in dealLogicBeforeInitView
 * before initView uses them to prefill the pickers and labels. Picker changes keep startTime and
 * endTime as HHmmss strings. Weekdays come back from SelectDayTimeActivity and the price from
 * setPriceActivity, both through onActivityResult using DAY_CODE and PRICE_CODE. modifiedTime
 * validates these fields and posts them.
 */
package com.brameria.intelchargingpile.activities.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.brameria.intelchargingpile.R;
import com.brameria.intelchargingpile.activities.application.SoftApplication;
import com.brameria.intelchargingpile.activities.bean.TimeInfo;
import com.brameria.intelchargingpile.framework.activity.BaseActivity;
import com.brameria.intelchargingpile.framework.bean.SubBaseResponse;
import com.brameria.intelchargingpile.framework.network.HttpRequestAsyncTask;
import com.brameria.intelchargingpile.framework.network.Request;
import com.brameria.intelchargingpile.framework.network.RequestMaker;
import com.brameria.intelchargingpile.framework.network.ServerInterfaceDefinition;
import com.brameria.intelchargingpile.framework.parser.SubBaseParser;
import com.brameria.intelchargingpile.util.LogUtil;
import com.brameria.intelchargingpile.util.NetUtil;
import com.brameria.intelchargingpile.util.StringUtil;
import com.brameria.intelchargingpile.util.TurnToActivityUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class setRentTimeActivity extends BaseActivity {
	@ViewInject(R.id.timePicstart)
	private TimePicker timePickStart;
	@ViewInject(R.id.timePicend)
	private TimePicker timePickEnd;
	/**
	 * Hour and minute parsed from the stored start and end times, used only to preset the pickers.
	 */
	int sth;
	int stm;
	int endh;
	int endm;
	@ViewInject(R.id.tv_daytime)
	private TextView tv_daytime;
	@ViewInject(R.id.tv_money)
	private TextView tv_money;
	TextView tv_right_content;
	/**
	 * Request codes that tell onActivityResult which child screen answered.
	 */
	private final static int DAY_CODE = 1;
	private final static int PRICE_CODE = 2;
	String str_all;
	/**
	 * Replaced in dealLogicBeforeInitView by the "bean" extra.
	 */
	private TimeInfo timeInfo = new TimeInfo();
	/**
	 * One slot per weekday, each either "" or its code: Monday to Saturday are "1" to "6" and
	 * Sunday is "0".
	 */
	String str_p1 = "";
	String str_p2 = "";
	String str_p3 = "";
	String str_p4 = "";
	String str_p5 = "";
	String str_p6 = "";
	String str_p7 = "";
	/**
	 * Comma-separated weekday codes sent as "weeks", built in initView or taken from the "post"
	 * extra.
	 */
	String str_pall;
	String startTime;
	String endTime;
	String str_price;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_setrenttime);
		ViewUtils.inject(this);
	}

	@Override
	public void dealLogicBeforeInitView() {
		timeInfo = (TimeInfo) getIntent().getSerializableExtra("bean");
	}

	/**
	 * 根据log的字符串获取小时
	 */
	public String getHour(String log) {
		// Takes the characters at zero-based positions 11 and 12, where HH falls in a "yyyy-MM-dd
		// HH:mm:ss" layout; a string shorter than 13 characters throws.
		return log.substring(11, 13);

	}

	/**
	 * 根据log的字符串获取分钟
	 */
	public String getMin(String log) {
		// Positions 14 and 15 hold the minutes in that same layout.
		return log.substring(14, 16);

	}

	@Override
	public void initView() {
		initTitle();
		timePickStart.setIs24HourView(true);
		// Both stored times must be present; otherwise the pickers keep their default time.
		if (StringUtil.isNotNull(timeInfo.rent_start_time) && StringUtil.isNotNull(timeInfo.rent_end_time)) {
			sth = Integer.valueOf(getHour(timeInfo.rent_start_time));
			timePickStart.setCurrentHour(sth);
			stm = Integer.valueOf(getMin(timeInfo.rent_start_time));
			timePickStart.setCurrentMinute(stm);
			endh = Integer.valueOf(getHour(timeInfo.rent_end_time));
			timePickEnd.setCurrentHour(endh);
			endm = Integer.valueOf(getMin(timeInfo.rent_end_time));
			timePickEnd.setCurrentMinute(endm);
		}
		// Seeds startTime from the picker so saving without touching it still sends a value;
		// zero-padding turns 9:05 into "0905" plus "00", giving "090500".
		startTime = (timePickStart.getCurrentHour() > 9 ? "" + timePickStart.getCurrentHour()
				: "0" + timePickStart.getCurrentHour())
				+ (timePickStart.getCurrentMinute() > 9 ? "" + timePickStart.getCurrentMinute()
						: "0" + timePickStart.getCurrentMinute())
				+ "00";

		endTime = (timePickEnd.getCurrentHour() > 9 ? "" + timePickEnd.getCurrentHour()
				: "0" + timePickEnd.getCurrentHour())
				+ (timePickEnd.getCurrentMinute() > 9 ? "" + timePickEnd.getCurrentMinute()
						: "0" + timePickEnd.getCurrentMinute())
				+ "00";
		// Each change rebuilds startTime in the same HHmmss form.
		timePickStart.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				startTime = (hourOfDay > 9 ? "" + hourOfDay : "0" + hourOfDay)
						+ (minute > 9 ? "" + minute : "0" + minute) + "00";
				LogUtil.log(startTime);
			}
		});
		timePickEnd.setIs24HourView(true);
		timePickEnd.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				endTime = (hourOfDay > 9 ? "" + hourOfDay : "0" + hourOfDay)
						+ (minute > 9 ? "" + minute : "0" + minute) + "00";
				LogUtil.log(endTime);
			}
		});

		// Maps each weekday character found in weeks to its code; the day character for Sunday
		// maps to "0".
		if (StringUtil.isNotNull(timeInfo.weeks)) {
			String str = timeInfo.weeks;
			if (str.contains("一")) {
				str_p1 = "1";
			}
			if (str.contains("二")) {
				str_p2 = "2";
			}
			if (str.contains("三")) {
				str_p3 = "3";
			}
			if (str.contains("四")) {
				str_p4 = "4";
			}
			if (str.contains("五")) {
				str_p5 = "5";
			}
			if (str.contains("六")) {
				str_p6 = "6";
			}
			if (str.contains("日")) {
				str_p7 = "0";
			}
		}
		// Joins set slots in Monday-to-Sunday order and keeps a trailing comma, e.g. Monday,
		// Wednesday and Sunday give "1,3,0,"; no days give "", which modifiedTime rejects.
		str_pall = (StringUtil.isNotNull(str_p1) ? str_p1 + "," : "")
				+ (StringUtil.isNotNull(str_p2) ? str_p2 + "," : "")
				+ (StringUtil.isNotNull(str_p3) ? str_p3 + "," : "")
				+ (StringUtil.isNotNull(str_p4) ? str_p4 + "," : "")
				+ (StringUtil.isNotNull(str_p5) ? str_p5 + "," : "")
				+ (StringUtil.isNotNull(str_p6) ? str_p6 + "," : "")
				+ (StringUtil.isNotNull(str_p7) ? str_p7 + "," : "");
		// str_price starts from the stored fee or "", and the labels show a fixed placeholder when
		// a value is missing.
		str_price = StringUtil.isNotNull(timeInfo.rent_fee) ? timeInfo.rent_fee : "";
		tv_daytime.setText(StringUtil.isNotNull(timeInfo.weeks) ? timeInfo.weeks : "未设置");
		tv_money.setText(StringUtil.isNotNull(timeInfo.rent_fee) ? timeInfo.rent_fee + "元/时" : "未设置");

	}

	@Override
	public void dealLogicAfterInitView() {

	}

	@OnClick({ R.id.ln_day, R.id.title_right, R.id.ln_money })
	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.ln_day:
			String str = "";
			// Hands the current weekday text, or "" when absent, to the day picker screen.
			if (StringUtil.isNullOrEmpty(timeInfo.weeks)) {
				str = "";
			} else {
				str = timeInfo.weeks;
			}
			TurnToActivityUtils.turnToNormalActivityForResult(setRentTimeActivity.this, SelectDayTimeActivity.class,
					DAY_CODE, str);
			break;
		case R.id.ln_money:
			TurnToActivityUtils.turnToNormalActivityForResult(setRentTimeActivity.this, setPriceActivity.class,
					PRICE_CODE, null);
			break;
		// title_left clicks reach this method through the listener set in initTitle, not through
		// @OnClick.
		case R.id.title_left:
			finish();
			break;
		case R.id.title_right:
			modifiedTime();
			break;
		default:
			break;
		}

	}

	public void initTitle() {
		RelativeLayout rlHead = (RelativeLayout) findViewById(R.id.head);
		RelativeLayout title_left = (RelativeLayout) findViewById(R.id.title_left);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("车位出租");
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
		tv_right_content = (TextView) findViewById(R.id.tv_right_content);
		tv_right_content.setText("保存");
		tv_right_content.setVisibility(View.VISIBLE);

	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, so a cancelled child screen leaves the current values
		// untouched.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case DAY_CODE:

				str_all = data.getStringExtra("result");
				// "result" is the display text, and "post" replaces str_pall wholesale with the
				// codes that will be sent.
				str_pall = data.getStringExtra("post");
				LogUtil.log(str_pall);
				tv_daytime.setText(str_all);
				break;
			case PRICE_CODE:
				str_price = data.getStringExtra("result");
				// The label suffix here differs from the one initView uses for the stored fee.
				tv_money.setText(str_price + "/小时");
				break;
			default:
				break;
			}
		}
	}

	public void modifiedTime() {
		// Checks run in this order: network, start, end, weekdays, price. The first failure shows
		// a toast and nothing is sent.
		if (!NetUtil.isNetDeviceAvailable(SoftApplication.softApplication)) {
			showToast(R.string.network_is_not_available);
		} else {
			if (StringUtil.isNullOrEmpty(startTime)) {
				showToast("开始时间不能为空");
			} else if (StringUtil.isNullOrEmpty(endTime)) {
				showToast("结束时间不能为空");
			} else if (StringUtil.isNullOrEmpty(str_pall)) {
				showToast("重复时间未设置");
			} else if (StringUtil.isNullOrEmpty(str_price)) {
				showToast("价格未选择");
			} else {
				// Parsing HHmmss alone puts both times on the same base date, so compareTo
				// compares only time of day.
				SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");
				DateFormat df = new SimpleDateFormat("HHmmss");
				Calendar c1 = Calendar.getInstance();
				Calendar c2 = Calendar.getInstance();
				Calendar c3 = Calendar.getInstance();
				Date d = new Date();
				try {
					c1.setTime(df.parse(startTime));
					c2.setTime(df.parse(endTime));
					c3.setTime(df.parse(sdf.format(d)));
				} catch (ParseException e) {
					showToast("时间格式不正确！");

				}
				int result = c1.compareTo(c2);
				int result2 = c1.compareTo(c3);
				// Equal times are rejected, as is an end earlier than the start, e.g. "220000" to
				// "060000", so a range cannot cross midnight.
				if (result >= 0) {
					showToast("结束时间必须大于开始时间！");

				} else {

					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("uid", softApplication.getUserInfo().uid);
					// id is sent only when non-zero and fkSpaceId only when non-empty.
					if (timeInfo != null) {
						if (timeInfo.id != 0) {
							params.put("id", timeInfo.id);
						}
						if (StringUtil.isNotNull(timeInfo.spaceId)) {
							params.put("fkSpaceId", timeInfo.spaceId);
						}
					}
					params.put("rentStartTime", startTime);
					params.put("rentEndTime", endTime);
					params.put("weeks", str_pall);
					params.put("rentFee", str_price);
					Request request = RequestMaker.getInstance().getRequest(params, new SubBaseParser(),
							ServerInterfaceDefinition.OPT_MODIFIEDTIME);
					showProgressDialog();
					getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {

						@Override
						public void onComplete(SubBaseResponse result, String resultString) {
							// Success shows a toast and closes the screen; a null result shows the
							// generic request-error message.
							dismissProgressDialog();
							if (result != null) {
								if (result.code == 0) {
									showToast("操作成功！");
									finish();
								} else {
									showToast(result.msg);
								}
							} else {
								showToast(R.string.network_request_error);
							}
						}
					});
				}
			}
		}
	}
}

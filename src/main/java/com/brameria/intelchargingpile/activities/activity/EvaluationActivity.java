/*
 * Shows the details of one order, passed in as a serialized OrderInfo under the extra "bean", and
 * offers rating and sharing. Views are bound by xUtils annotations in setContentLayout, and
 * dealLogicBeforeInitView then fills them, so it relies on that injection having already run.
 * Besides copying the order's fields, it derives the usage duration from the begin and end dates.
 * It also splits the difference between the paid amount and the appointment amount into either an
 * amount still due or an amount returned. The order's status decides whether the rating row is
 * active, and tapping that row forwards the same OrderInfo to ScoreActivity.
 */
package com.brameria.intelchargingpile.activities.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.intelchargingpile.R;
import com.brameria.intelchargingpile.activities.application.SoftApplication;
import com.brameria.intelchargingpile.activities.bean.OrderInfo;
import com.brameria.intelchargingpile.framework.activity.BaseActivity;
import com.brameria.intelchargingpile.util.DateUtil;
import com.brameria.intelchargingpile.util.LogUtil;
import com.brameria.intelchargingpile.util.StringUtil;
import com.brameria.intelchargingpile.util.TurnToActivityUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@SuppressLint("NewApi")
public class EvaluationActivity extends BaseActivity {

	@ViewInject(R.id.tv_top)
	private TextView tv_top;
	@ViewInject(R.id.rl_pingjia)
	private RelativeLayout rl_pingjia;
	private RelativeLayout title;
	private RelativeLayout title_left;
	@ViewInject(R.id.tv_parkid)
	private TextView tv_parkid;
	@ViewInject(R.id.tv_bcid)
	private TextView tv_bcid;
	@ViewInject(R.id.tv_card)
	private TextView tv_card;
	@ViewInject(R.id.tv_id)
	private TextView tv_id;
	@ViewInject(R.id.tv_starttime)
	private TextView tv_starttime;
	@ViewInject(R.id.tv_endtime)
	private TextView tv_endtime;
	@ViewInject(R.id.tv_maxtime)
	private TextView tv_maxtime;
	@ViewInject(R.id.tv_apptoitfee)
	private TextView tv_apptoitfee;
	@ViewInject(R.id.tv_fee)
	private TextView tv_fee;
	@ViewInject(R.id.tv_usetime)
	private TextView tv_usetime;
	@ViewInject(R.id.tv_needfee)
	private TextView tv_needfee;
	@ViewInject(R.id.tv_backfee)
	private TextView tv_backfee;
	private static final int msgKey1 = 1;
	private OrderInfo orderInfo = new OrderInfo();

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_evaluation);
		SoftApplication.unDestroyActivityList.add(this);
		// Binds every @ViewInject field and the @OnClick handler; it has to run after
		// setContentView because the ids are looked up in that layout.
		ViewUtils.inject(this);
	}

	@Override
	public void dealLogicBeforeInitView() {
		//接受传过来的订单
		orderInfo = (OrderInfo) getIntent().getSerializableExtra("bean");
		LogUtil.log("传过来的-----" + orderInfo.toString());
		
		// Each text field falls back to an empty string when the order value fails
		// StringUtil.isNotNull.
		tv_id.setText(StringUtil.isNotNull(orderInfo.id) ? orderInfo.id : "");
        tv_card.setText(StringUtil.isNotNull(orderInfo.parking_vehicle) ? orderInfo.parking_vehicle : "");
        tv_bcid.setText(StringUtil.isNotNull(orderInfo.name) ? orderInfo.name : "");
        tv_parkid.setText(StringUtil.isNotNull(orderInfo.serialNo) ? orderInfo.serialNo : "");
        tv_maxtime.setText(StringUtil.isNotNull(orderInfo.end_Date) ? orderInfo.end_Date : "");
        tv_starttime.setText(StringUtil.isNotNull(orderInfo.beginDate) ? orderInfo.beginDate : "");
        tv_endtime.setText(StringUtil.isNotNull(orderInfo.endDate) ? orderInfo.endDate : "");
        // Duration is end minus begin in milliseconds, both parsed by DateUtil, and the result is
        // turned into display text by DateUtil.fomatTime.
        long newtime = DateUtil.getMillisecondsFromString(orderInfo.endDate)-DateUtil.getMillisecondsFromString(orderInfo.beginDate);
        String st_newtime = DateUtil.fomatTime(newtime);
        tv_usetime.setText(st_newtime);
        tv_apptoitfee.setText(StringUtil.isNotNull(orderInfo.appoint_money) ? "￥"+orderInfo.appoint_money : "");
        String returnMoney = orderInfo.pay_money;
        tv_fee.setText(StringUtil.isNotNull(returnMoney) ? "￥"+returnMoney : "");
        //判断需要支付 还是 返还多少（缺少金额时按 0 计）
        float needfee = StringUtil.isNotNull(returnMoney) && StringUtil.isNotNull(orderInfo.appoint_money)
                ? Float.parseFloat(returnMoney) - Float.parseFloat(orderInfo.appoint_money) : 0;
        // Exactly one of the two labels gets the difference and the other shows zero. For example,
        // pay_money 30 and appoint_money 50 give needfee -20, so tv_backfee reads ￥20.0 and
        // tv_needfee reads ￥0. Float concatenation always prints a decimal part such as .0.
        if(needfee>=0){
        	tv_needfee.setText("￥"+needfee);
        	tv_backfee.setText("￥0");
        }else{
        	tv_backfee.setText("￥"+-needfee);
        	tv_needfee.setText("￥0");
        }
        // Only status 8 leaves the rating row clickable and shows tv_top; every other status greys
        // the row out and disables its clicks.
        if(orderInfo.status==8){
        	rl_pingjia.setClickable(true);
        	tv_top.setVisibility(View.VISIBLE);
        }else{
        	rl_pingjia.setBackgroundColor(getResources().getColor(R.color.gray));
        	rl_pingjia.setClickable(false);
        	tv_top.setVisibility(View.GONE);
        }
		
	}

	@SuppressLint("NewApi")
	@Override
	public void initView() {
		initTitle();
	}

	@Override
	public void dealLogicAfterInitView() {

	}

	/**
	 * xUtils attaches this method to the three ids during ViewUtils.inject, which is why initTitle
	 * registers no listener on title_left.
	 */
	@OnClick({ R.id.rl_pingjia, R.id.rl_share, R.id.title_left })
	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.rl_share:
			showShare();
			break;
		case R.id.rl_pingjia://进入评分
			// The whole order is passed on, so the rating screen receives the same data shown
			// here.
			TurnToActivityUtils.turnToNormalActivity(EvaluationActivity.this,
					ScoreActivity.class, orderInfo);
			break;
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
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("订单详情");
		title_left.setVisibility(View.VISIBLE);
	}

	

}

/*
 * Shows the logged-in user's ended charging order as a voucher, or an empty placeholder when the
 * server returns no order. setContentLayout inflates the layout, registers the activity in
 * SoftApplication.unDestroyActivityList and injects the annotated views. initView then either
 * calls endOrderDetail or sends the user to LoginActivity. endOrderDetail fills the text views
 * from the first order in the response. The close button and the Back key share one rule: if the
 * application reports a pending order, clear that flag and open BespeakChargeActivity, otherwise
 * finish.
 */
package com.brameria.intelchargingpile.activities.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brameria.intelchargingpile.R;
import com.brameria.intelchargingpile.activities.application.SoftApplication;
import com.brameria.intelchargingpile.activities.bean.OrderInfo;
import com.brameria.intelchargingpile.activities.login.activity.LoginActivity;
import com.brameria.intelchargingpile.activities.parser.EndOrderInfoParser;
import com.brameria.intelchargingpile.activities.response.OrderInfoResponse;
import com.brameria.intelchargingpile.framework.activity.BaseActivity;
import com.brameria.intelchargingpile.framework.network.HttpRequestAsyncTask;
import com.brameria.intelchargingpile.framework.network.Request;
import com.brameria.intelchargingpile.framework.network.RequestMaker;
import com.brameria.intelchargingpile.framework.network.ServerInterfaceDefinition;
import com.brameria.intelchargingpile.util.DateUtil;
import com.brameria.intelchargingpile.util.NetUtil;
import com.brameria.intelchargingpile.util.StringUtil;
import com.brameria.intelchargingpile.util.TurnToActivityUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;

public class VoucherActivity extends BaseActivity {
	private OrderInfo mOrderInfo;
	@ViewInject(R.id.tv_card)
	private TextView tv_card;
	@ViewInject(R.id.tv_parkid)
	private TextView tv_parkid;
	@ViewInject(R.id.tv_bcid)
	private TextView tv_bcid;
	@ViewInject(R.id.tv_startdate)
	private TextView tv_startdate;
	@ViewInject(R.id.tv_starttime)
	private TextView tv_starttime;
	@ViewInject(R.id.tv_enddate)
	private TextView tv_enddate;
	@ViewInject(R.id.tv_endtime)
	private TextView tv_endtime;
	@ViewInject(R.id.tv_maxtime)
	private TextView tv_maxtime;
	@ViewInject(R.id.tv_fee)
	private TextView tv_fee;
	@ViewInject(R.id.tv_usetime)
	private TextView tv_usetime;
	@ViewInject(R.id.rl_botm)
	private RelativeLayout rl_botm;
	@ViewInject(R.id.fr_novor)
	private FrameLayout fr_novor;
	/**
	 * First order of the last successful response; stays null until one arrives and is what the
	 * rating click hands to ScoreActivity.
	 */
	private OrderInfo orderInfo;
	@ViewInject(R.id.tv_id)
	private TextView tv_id;
	@ViewInject(R.id.ln_vour)
	private ScrollView ln_vour;
	/**
	 * Formatted pieces of orderInfo's begin and end dates, rebuilt on each successful response.
	 */
	String startTime;
	String startDate;
	String endDate;
	String endTime;
	/**
	 * Formatted length of the order, derived from endDate minus beginDate.
	 */
	String st_newtime;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_voucher3);
		SoftApplication.unDestroyActivityList.add(this);
		// Injection must follow setContentView, because the @ViewInject ids are looked up in the
		// layout that was just set.
		ViewUtils.inject(this);
	}

	@Override
	public void dealLogicBeforeInitView() {

	}

	@Override
	public void initView() {
		if (softApplication.isLogin()) {
			// The request is sent only for a logged-in user, so getUserInfo() in endOrderDetail is
			// reached only after this check.
			endOrderDetail();
		} else {
			TurnToActivityUtils.turnToNormalActivity(VoucherActivity.this, LoginActivity.class, null);
		}

	}

	@Override
	public void dealLogicAfterInitView() {

	}

	@OnClick({ R.id.rl_share, R.id.iv_close, R.id.rl_pingjia })
	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.rl_share:
			showShare();
			break;
		case R.id.rl_pingjia:
			// Passes whatever orderInfo holds at click time, including null if no order has loaded
			// yet.
			TurnToActivityUtils.turnToNormalActivity(VoucherActivity.this, ScoreActivity.class, orderInfo);
			break;
		case R.id.iv_close:
			// Same branch as onKeyDown, so the close icon and the Back key behave the same way.
			if (softApplication.havingOrder()) {
				softApplication.setHavingOrderStatus(false);
				TurnToActivityUtils.turnToNormalActivity(VoucherActivity.this, BespeakChargeActivity.class, null);
			} else {
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 已结束订单
	 */
	public void endOrderDetail() {
		// Without a network device the method shows a toast and sends nothing, so the views keep
		// their layout defaults.
		if (!NetUtil.isNetDeviceAvailable(SoftApplication.softApplication)) {
			showToast(R.string.network_is_not_available);
		} else {
			HashMap<String, Object> params = new HashMap<String, Object>();
			// The user id is the only parameter; the server picks which ended order to return.
			params.put("uid", softApplication.getUserInfo().uid);
			Request request = RequestMaker.getInstance().getRequest(params, new EndOrderInfoParser(),
					ServerInterfaceDefinition.OPT_CERTIFICATE);
			showProgressDialog();
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<OrderInfoResponse>() {
				@Override
				public void onComplete(OrderInfoResponse result, String resultString) {
					// The dialog is dismissed before any branch, so it also closes when result is
					// null, which shows no message.
					dismissProgressDialog();
					if (null != result) {
						if (result.code == 0) {
							// A null list switches to the fr_novor placeholder and hides both the
							// scroll view and the bottom bar.
							if (result.orderInfos == null) {
								ln_vour.setVisibility(View.GONE);
								rl_botm.setVisibility(View.GONE);
								fr_novor.setVisibility(View.VISIBLE);

							} else {
								ln_vour.setVisibility(View.VISIBLE);
								rl_botm.setVisibility(View.VISIBLE);
								fr_novor.setVisibility(View.GONE);
								// Only element 0 of the list is displayed.
								orderInfo = result.orderInfos.get(0);
								startTime = DateUtil.getOnlytime(orderInfo.beginDate, 0);
								startDate = DateUtil.getDateyyyy_MM_dd(orderInfo.beginDate, 0);
								endTime = DateUtil.getOnlytime(orderInfo.endDate, 0);
								endDate = DateUtil.getDateyyyy_MM_dd(orderInfo.endDate, 0);
								// Each field falls back to "" so a missing value blanks the label
								// instead of showing "null".
								tv_card.setText(
										StringUtil.isNotNull(orderInfo.parking_vehicle) ? orderInfo.parking_vehicle : "");

								tv_starttime.setText(StringUtil.isNotNull(startTime) ? startTime : "");
								tv_endtime.setText(StringUtil.isNotNull(endTime) ? endTime : "");

								tv_startdate.setText(StringUtil.isNotNull(startDate) ? startDate : "");
								tv_enddate.setText(StringUtil.isNotNull(endDate) ? endDate : "");
								tv_fee.setText(StringUtil.isNotNull(orderInfo.pay_money)
										? orderInfo.pay_money + "元" : "");
								// Subtracts the two parsed millisecond values, so dates 90 minutes
								// apart give 5,400,000 before fomatTimeHHMM formats it.
								long newtime = DateUtil.getMillisecondsFromString(orderInfo.endDate)
										- DateUtil.getMillisecondsFromString(orderInfo.beginDate);
								st_newtime = DateUtil.fomatTimeHHMM(newtime);
								tv_usetime.setText(st_newtime);
								// This call overrides the previous one and applies the same
								// empty-string fallback used for the other fields.
								tv_usetime.setText(StringUtil.isNotNull(st_newtime) ? st_newtime : "");
							}
						} else {
							showToast(result.msg);
						}
					}
				}
			});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys other than Back go to the base handling unchanged.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		// Mirrors the iv_close branch of onClickEvent.
		if (softApplication.havingOrder()) {
			softApplication.setHavingOrderStatus(false);
			TurnToActivityUtils.turnToNormalActivity(VoucherActivity.this, BespeakChargeActivity.class, null);
		} else {
			finish();
		}
		// Back runs the branch above instead of the default handling; other keys keep theirs.
		return true;
	}

}

/*
 * Lets the user rate a finished order and submit the score. The order arrives as the "bean" extra.
 * The rating bar's listener keeps the latest value in rating0, and the apply button posts it with
 * the user id, order id and bcid. After a successful post, the app either clears its having-order
 * state and opens BespeakChargeActivity, or calls finishActivitys; the activity adds itself to
 * SoftApplication.unDestroyActivityList when its layout is set.
 */
package com.brameria.intelchargingpile.activities.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.intelchargingpile.R;
import com.brameria.intelchargingpile.activities.application.SoftApplication;
import com.brameria.intelchargingpile.activities.bean.OrderInfo;
import com.brameria.intelchargingpile.framework.activity.BaseActivity;
import com.brameria.intelchargingpile.framework.bean.SubBaseResponse;
import com.brameria.intelchargingpile.framework.network.HttpRequestAsyncTask;
import com.brameria.intelchargingpile.framework.network.Request;
import com.brameria.intelchargingpile.framework.network.RequestMaker;
import com.brameria.intelchargingpile.framework.network.ServerInterfaceDefinition;
import com.brameria.intelchargingpile.framework.parser.SubBaseParser;
import com.brameria.intelchargingpile.util.LogUtil;
import com.brameria.intelchargingpile.util.NetUtil;
import com.brameria.intelchargingpile.util.TurnToActivityUtils;

import java.util.HashMap;

/***
 * 订单评分
 * 
 */
public class ScoreActivity extends BaseActivity
{
	private static String tag =ScoreActivity.class.getSimpleName();
	private RatingBar rating_bars;
	/**
	 * Latest rating from the bar; stays 0 if the user never touches it, so a score of 0 is
	 * submitted then.
	 */
	private float rating0=0;
	private OrderInfo orderInfo;// 从前一个界面传过来来的数据

	@Override
	public void setContentLayout()
	{
		setContentView(R.layout.activity_score);
		SoftApplication.unDestroyActivityList.add(this);
	}

	@Override
	public void dealLogicBeforeInitView()
	{
		Intent intent = getIntent();
		// A missing "bean" extra fails at the toString call on the next line.
		orderInfo = (OrderInfo) intent.getSerializableExtra("bean");
		LogUtil.log("传过来的-----" + orderInfo.toString());

	}

	@Override
	public void initView()
	{
		RelativeLayout title_left = (RelativeLayout) findViewById(R.id.title_left);
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("评价");

		rating_bars = (RatingBar) findViewById(R.id.rating_bars);
		rating_bars.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
		{

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
			{
				// Only stored here; nothing is sent until the apply button is pressed.
				rating0=rating;
			}
		});
		findViewById(R.id.btn_apply).setOnClickListener(this);
	}

	@Override
	public void dealLogicAfterInitView()
	{
		
	}

	@Override
	public void onClickEvent(View view)
	{
		switch (view.getId())
		{
		case R.id.title_left:
			finish();
			break;
		case R.id.btn_apply:
			setScore(rating0);
			break;
		}

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
	}

	/**
	 * 上传评价
	 * 
	 * @param score
	 */
	private void setScore(float score)
	{

		if (!NetUtil.isNetDeviceAvailable(this))
		{// 没有网络连接
			showToast(R.string.network_is_not_available);
			return;
		}

		String userId = softApplication.getUserInfo().uid;
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userid", userId);
		map.put("orderId", orderInfo.id);
		// Sent as text: a rating of 3.5 becomes "3.5", an untouched bar "0.0".
		map.put("appraisal", String.valueOf(score));
		map.put("bcid", orderInfo.bcid);

		Request request = RequestMaker.getInstance().getRequest(map, new SubBaseParser(), ServerInterfaceDefinition.OPT_ADD_SCORE);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>()
		{

			@Override
			public void onComplete(SubBaseResponse result, String resultString)
			{

				if (result != null)
				{

					if (result.code == 0)
					{
						showToast(result.msg);
						// The app-wide having-order state decides the next screen: if set, it is
						// cleared and the booking screen opens; otherwise finishActivitys is
						// called.
						if(softApplication.havingOrder())
						{
							softApplication.setHavingOrderStatus(false);
							TurnToActivityUtils.turnToNormalActivity(ScoreActivity.this,BespeakChargeActivity.class,null);
						}else
						{
							softApplication.finishActivitys();
						}
						LogUtil.log(tag, Log.INFO, "评分成功");

					}
					else
					{

						showToast(result.msg);
						LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_code) + result.code);
						LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_msg) + result.msg);
					}
				}
				else
				{
					// A null response is only logged; unlike the error-code branch above, no toast
					// is shown.
					LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_error));
				}

			}
		});
	}

}

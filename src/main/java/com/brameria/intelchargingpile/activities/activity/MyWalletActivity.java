/*
 * Shows the signed-in user's wallet balance and income, and asks the balance endpoint for both
 * each time the screen resumes. Taps on the wallet row open the wallet-detail screen, taps on the
 * income row open the income-detail screen, and the back button closes the page. setContentLayout
 * inflates the layout and runs xUtils injection, which fills the annotated TextViews that
 * getMoney's reply callback later writes to. The balance from the reply is kept in money and
 * passed to the detail screen, so it is an empty string until a successful reply arrives.
 */
package com.brameria.intelchargingpile.activities.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brameria.intelchargingpile.R;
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
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;

/**
 * 功能详细描述：
 * 我的钱包
 */
@SuppressLint("NewApi")
public class MyWalletActivity extends BaseActivity {

	@ViewInject(R.id.tv_jifen)
	private TextView tv_jifen;  //积分
	@ViewInject(R.id.tv_quan)
	private TextView tv_quan;    //优惠
	@ViewInject(R.id.tv_wallet)
	private TextView tv_wallet;  //钱包余额
	@ViewInject(R.id.tv_income)
	private TextView tv_income;  //我的收益
	
	private	RelativeLayout title_left;
	private RelativeLayout title;
	/**
	 * Last balance string from the server; empty until getMoney's callback sets it, and sent as
	 * the extra to the wallet-detail screen.
	 */
	private  String money="";
	private  String income="";
	private  String password="";

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_wallet);
		// Injection must follow setContentView, because the @ViewInject fields are looked up in
		// the layout that was just inflated.
		ViewUtils.inject(this);
	}

	@Override
	public void dealLogicBeforeInitView() {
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
	 * Only mywallet, title_left and myincome have cases below, so taps on the other listed ids
	 * fall to default and do nothing.
	 */
	@OnClick({R.id.mywallet,R.id.title_left,R.id.myincome,R.id.title_left,R.id.myorder,R.id.mysave,R.id.mycar,R.id.myinfo,R.id.myshare,R.id.myset})
	@Override
	public void onClickEvent(View v) {
		switch (v.getId())
		{
			case R.id.mywallet:
				// Passes the cached balance, which is still the empty string if no balance reply
				// has arrived yet.
				TurnToActivityUtils.turnToNormalActivity(this, MyWalletDetailActivity.class, money);
				break;
			case R.id.title_left:
				finish();
				break;
			case R.id.myincome:
				TurnToActivityUtils.turnToNormalActivity(this, MyIncomeDetailActivity.class, null);
				break;
			default:
				break;
		}
	}


	public void initTitle() {
		title = (RelativeLayout) findViewById(R.id.head);
		title_left = (RelativeLayout) findViewById(R.id.title_left);
	 	TextView tv_title = (TextView) findViewById(R.id.tv_title);
		TextView tv_right_content = (TextView) findViewById(R.id.tv_right_content);
		tv_title.setText("我的钱包");
		title_left.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 获取钱包钱数
	 */
	private void getMoney() {
		// With no network only a toast is shown, and the amounts on screen keep their earlier
		// values.
		if (!NetUtil.isNetDeviceAvailable(softApplication)) {
			showToast(R.string.network_is_not_available);
		} else {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("uid", softApplication.getUserInfo().uid);
			Request request = RequestMaker.getInstance().getRequest(map,
					new SubBaseParser(), ServerInterfaceDefinition.OPT_BALANCE);
			showProgressDialog();
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {
				@Override
				public void onComplete(SubBaseResponse result, String json) {
					dismissProgressDialog();
					if (result != null) {
						// A reply with a non-zero code changes nothing and shows no message; only
						// a null result is logged.
						if (result.code == 0) {
							LogUtil.log("**" + json);
						
							// The raw json is parsed again because profit and resultData are read
							// directly from it; profit sits at the top level of the reply beside
							// resultData, not inside it.
							JSONObject jsonobj = JSONObject.parseObject(json);
							JSONObject jsonResultData = jsonobj
									.getJSONObject("resultData");
							JSONObject jsonProfit = jsonobj.getJSONObject("profit");
							
							if (jsonProfit != null) {
								income=jsonProfit.getString("income");
								// fastjson's getString gives null for a missing key, and string
								// concatenation then shows "null元".
								tv_income.setText(income+"元");
							}
							if (jsonResultData != null) {
								money = jsonResultData.getString("money");
								password=jsonResultData.getString("pwd");
								tv_wallet.setText(money+"元");
							}
						}
					}else{
						LogUtil.log(getResources().getString(R.string.network_request_error));
					}
				}
			});

		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from another screen fetches fresh amounts.
		getMoney();
	}
}

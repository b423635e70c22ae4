/*
 * Checks an amount typed by the user, then asks the server for a signed payment order on the
 * channel picked in the radio group. It hands orderNo, sign and notifyUrl to PayStandIn.pay. The
 * screen closes only when the payment callback reports success; a failed or unfinished payment
 * keeps it open for another try.
 */
package com.brameria.intelchargingpile.activities.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brameria.intelchargingpile.R;
import com.brameria.intelchargingpile.framework.activity.BaseActivity;
import com.brameria.intelchargingpile.framework.bean.SubBaseResponse;
import com.brameria.intelchargingpile.framework.network.HttpRequestAsyncTask;
import com.brameria.intelchargingpile.framework.network.Request;
import com.brameria.intelchargingpile.framework.network.RequestMaker;
import com.brameria.intelchargingpile.framework.network.ServerInterfaceDefinition;
import com.brameria.intelchargingpile.framework.parser.SubBaseParser;
import com.brameria.intelchargingpile.util.NetUtil;
import com.brameria.intelchargingpile.util.StringUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;

import pay.PayStandIn;

/**
 * 钱包充值：取服务器的签名数据，再交给支付客户端。余额由调用方在 onResume 里重新读取。
 */
public class RechargeActivity extends BaseActivity {

	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.et_money)
	private EditText et_money;
	@ViewInject(R.id.radiogroup)
	private RadioGroup radiogroup; //weixin / yinlian

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_recharge);
		ViewUtils.inject(this);
	}

	@Override
	public void dealLogicBeforeInitView() {

	}

	@Override
	public void initView() {
		tv_title.setText("充值");
	}

	@Override
	public void dealLogicAfterInitView() {

	}

	@OnClick({ R.id.title_left, R.id.bt_pay })
	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.bt_pay:
			recharge();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in order: network, then empty text, then a positive number, so the first one that
	 * fails decides the toast.
	 */
	private void recharge() {
		String money = et_money.getText().toString().trim();
		if (!NetUtil.isNetDeviceAvailable(softApplication)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		if (StringUtil.isNullOrEmpty(money)) {
			showToast("充值金额不能为空！");
			return;
		}
		double amount;
		try {
			// Unparseable text becomes 0, so it fails the positive-amount check below with the
			// same message; "abc" and "-5" both end there.
			amount = Double.parseDouble(money);
		} catch (NumberFormatException e) {
			amount = 0;
		}
		if (amount <= 0) {
			showToast("请输入正确的充值金额！");
			return;
		}
		// WeChat and UnionPay each have their own sign endpoint.
		ServerInterfaceDefinition opt = radiogroup.getCheckedRadioButtonId() == R.id.weixin
				? ServerInterfaceDefinition.OPT_WEIXIN : ServerInterfaceDefinition.OPT_UNIONPAY;
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", softApplication.getUserInfo().uid);
		// The trimmed text is sent, not the parsed double, so "10.50" reaches the server exactly
		// as typed.
		map.put("money", money);
		Request request = RequestMaker.getInstance().getRequest(map, new SubBaseParser(), opt);
		showProgressDialog();
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {
			@Override
			public void onComplete(SubBaseResponse result, String resultString) {
				dismissProgressDialog();
				if (result == null) {
					showToast(R.string.network_request_error);
				} else if (result.code == 0) {
					// Only code and msg are taken from result; the sign fields are read from
					// resultData in the raw response string.
					JSONObject data = JSON.parseObject(resultString).getJSONObject("resultData");
					PayStandIn.pay(RechargeActivity.this, data.getString("orderNo"), data.getString("sign"),
							data.getString("notifyUrl"), new PayStandIn.Callback() {
						@Override
						public void onResult(boolean paid) {
							// finish() runs only on success, so otherwise the typed amount stays
							// for a retry.
							if (paid) {
								showToast("充值成功");
								finish();
							} else {
								showToast("支付未完成");
							}
						}
					});
				} else {
					showToast(result.msg);
				}
			}
		});
	}
}

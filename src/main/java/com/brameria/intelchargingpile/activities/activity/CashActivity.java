/*
 * Withdrawal screen that shows the user's real-name status, checks the entered bank card and
 * amount, and posts them to the cash-out endpoint. A click runs through onClickEvent to postCash.
 * postCash stops at the first failed check with a toast. Otherwise it shows a progress dialog and
 * sends userid, accno and chargemoney. The completion callback dismisses the dialog, shows the
 * server message and, on success, clears the amount field.
 */
package com.brameria.intelchargingpile.activities.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.intelchargingpile.R;
import com.brameria.intelchargingpile.activities.application.SoftApplication;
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
import com.brameria.intelchargingpile.util.ToolsUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;

@SuppressLint("NewApi")
public class CashActivity extends BaseActivity {
	@ViewInject(R.id.et_card)
	private EditText et_card;
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.et_money)
	private TextView et_money;
	private RelativeLayout title, title_left;
	private static final int BANK_CODE = 0;
	private boolean isEdit = false;
	/**
	 * While this stays empty, the balance step in the success callback is skipped.
	 */
	private String money="";

	@Override
	
	public void setContentLayout() {
		setContentView(R.layout.activity_cash);
		// Injection must follow setContentView so the annotated ids resolve against the inflated
		// layout.
		ViewUtils.inject(this);
	}

	@Override
	public void dealLogicBeforeInitView() {

	}

	@Override
	@SuppressLint("NewApi")
	public void initView() {
		initTitle();
		findViewById(R.id.ln_card).setOnClickListener(this);
		findViewById(R.id.submit_button).setOnClickListener(this);
		// Assumes getUserInfo() is non-null. A non-empty realname is shown with a note marking it
		// as the verified name. Otherwise the label says real-name verification is not done.
		tv_name.setText(StringUtil.isNotNull(softApplication.getUserInfo().realname)?softApplication.getUserInfo().realname+"(实名认证姓名)":"未做实名认证");
		
	}

	@Override
	public void dealLogicAfterInitView() {

	}

	@Override
	public void onClickEvent(View v) {
		// title_left clicks reach this switch because initTitle registers the activity as its
		// listener.
		switch (v.getId()) {
		
		case R.id.title_left:
			finish();
			break;
		case R.id.submit_button:
			postCash();
			break;
		default:
			break;
		}
	}

	/**
	 * 设置EditText是否可编辑
	 */
	private void setEditTextEditable(EditText view, boolean isEdit) {
		// Editability is driven by touch-mode focusability: enabling also requests focus, and
		// disabling clears it so the field stops taking input.
		if (isEdit) {  
			view.setFocusableInTouchMode(true);
			view.requestFocus();
		} else {
			view.setFocusableInTouchMode(false);
			view.clearFocus();
		}
	}
	public void initTitle() {
		title = (RelativeLayout) findViewById(R.id.head);
		title_left = (RelativeLayout) findViewById(R.id.title_left);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("提现");
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	public void postCash() {
		// Checks run in order and the first failure ends the method with a toast and no request.
		// The emptiness check uses the untrimmed card text but the format check trims it. So a
		// card of only spaces passes the first check and is then rejected as badly formatted.
		if (!NetUtil.isNetDeviceAvailable(SoftApplication.softApplication)) {
			showToast(R.string.network_is_not_available);
		}else if(StringUtil.isNullOrEmpty(et_card.getText().toString())){
			showToast("提现银行卡不能为空！");
		}else if(!ToolsUtil.isBankCard(et_card.getText().toString().trim())){
			showToast("提现银行卡格式不正确！");
		}else if(StringUtil.isNullOrEmpty(et_money.getText().toString())){
			showToast("提现金额不能为空！");
		}else{
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("userid", softApplication.getUserInfo().uid);
			params.put("accno", et_card.getText().toString().trim());
			// The amount is only checked for emptiness and is sent as the raw, untrimmed text.
			params.put("chargemoney", et_money.getText().toString());

			Request request = RequestMaker.getInstance().getRequest(params,
					new SubBaseParser(), ServerInterfaceDefinition.OPT_CASH);
			// The dialog opens before the request, and the callback dismisses it first on every
			// outcome.
			showProgressDialog();
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {
				@Override
				public void onComplete(SubBaseResponse result, String resultString) {
					dismissProgressDialog();
					if (result != null) {
						// Code 0 means success. Both branches show the server's msg, but only
						// success clears the amount.
						if (result.code == 0) {
							showToast(result.msg);
							// 余额未知时不计算
							if (!money.isEmpty()) {
								double balance = Double.valueOf(money)-Double.valueOf(et_money.getText().toString());
							}
							// Clearing the amount makes a second tap on submit stop at the
							// empty-amount check instead of sending the same withdrawal again.
							et_money.setText(null);
						} else {
							showToast(result.msg);
						}
					} else {
						// A null result, meaning no parsed response, is only logged; the user sees
						// no toast.
						LogUtil.log(getResources().getString(
								R.string.network_request_error));
					}
				}
			});
		}
		
	}
}

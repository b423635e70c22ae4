/*
 * Collects a real name and an ID-card number, checks each one locally, and submits them with the
 * user's uid to the bind endpoint; the screen closes on a code-0 reply. The back area closes the
 * page, and the submit button (tv_login) trims both fields and calls doBind. The checks run in
 * order: network, name empty, name format, card empty, card format. The first check that fails
 * shows a toast and stops the submission.
 */
package com.brameria.intelchargingpile.activities.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.intelchargingpile.R;
import com.brameria.intelchargingpile.activities.login.bean.UserInfo;
import com.brameria.intelchargingpile.framework.activity.BaseActivity;
import com.brameria.intelchargingpile.framework.bean.SubBaseResponse;
import com.brameria.intelchargingpile.framework.network.HttpRequestAsyncTask;
import com.brameria.intelchargingpile.framework.network.Request;
import com.brameria.intelchargingpile.framework.network.RequestMaker;
import com.brameria.intelchargingpile.framework.network.ServerInterfaceDefinition;
import com.brameria.intelchargingpile.framework.parser.SubBaseParser;
import com.brameria.intelchargingpile.util.NetUtil;
import com.brameria.intelchargingpile.util.StringUtil;
import com.brameria.intelchargingpile.util.ToolsUtil;
import com.brameria.intelchargingpile.util.VerifyCheck;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能详细描述：实名认证
 */
public class NameAuthenticationActivity extends BaseActivity {

	private static String tag = "LoginActivity";

	private EditText et_username;
	private EditText et_identifying_code;

	private List<UserInfo> userInfos;
	private RelativeLayout title_left;
	@ViewInject(R.id.et_name)
	private EditText et_name;
	@ViewInject(R.id.et_card)
	private EditText et_card;
	@ViewInject(R.id.title_right)
	private RelativeLayout title_right;
	@ViewInject(R.id.tv_right_content)
	private TextView tv_right_content;
	
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_nameauth);
		// Injection after setContentView lets et_name, et_card and the other annotated views be
		// found in the inflated layout.
		ViewUtils.inject(this);
	}

	@Override
	public void dealLogicBeforeInitView() {
		userInfos = new ArrayList<UserInfo>();
		
	}

	@Override
	public void initView() {
		title_left = (RelativeLayout) findViewById(R.id.title_left);
		// onClickEvent has no @OnClick annotation here, so each clickable view is registered by
		// hand with this activity as listener.
		title_left.setOnClickListener(this);
		
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("实名认证");

		title_left.setVisibility(View.VISIBLE);
		// The submit button has the id tv_login; taps on it reach the tv_login case in
		// onClickEvent.
		findViewById(R.id.tv_login).setOnClickListener(this);
	}

	@Override
	public void dealLogicAfterInitView() {
		
		
	}

	
	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;

		case R.id.tv_login:   //提交
			 // Trimming first means a name or card made only of spaces counts as empty in doBind.
			 String name=et_name.getText().toString().trim();
			 String card=et_card.getText().toString().trim();
			 doBind(name, card);
			break;
		}

	}

	

	private void doBind(String name,String card) {
		
		// The network check comes first, so with no connection the input is not validated and only
		// the network toast appears.
		if (!NetUtil.isNetDeviceAvailable(softApplication)) {
			showToast(R.string.network_is_not_available);
		} else {
			if (StringUtil.isNullOrEmpty(name)) {
				showToast("真实姓名不能为空");
				return;
			}else if (!VerifyCheck.isRealnameVerify(name)) {
				showToast("真实姓名格式不正确");
				return;
			}
			if (StringUtil.isNullOrEmpty(card)) {
				showToast("身份证号不能为空");
				return;
			}else if (!ToolsUtil.validateIdCard(card)) {
				showToast("身份证号格式不正确");
				return;
			}
			HashMap<String, Object> map = new HashMap<String, Object>();
			// The body has three keys: the signed-in user's uid, the trimmed name as trueName and
			// the trimmed card as idCard.
			map.put("uid",softApplication.getUserInfo().uid);
			map.put("trueName",name);
			map.put("idCard",card);
			Request request = RequestMaker.getInstance().getRequest(map, new SubBaseParser(), ServerInterfaceDefinition.OPT_BIND);
			showProgressDialog();
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {
				@Override
				public void onComplete(SubBaseResponse result,String json) {
					dismissProgressDialog();
					if (result != null) {
						// Code 0 shows a success toast and closes the screen; any other code shows
						// the server's msg text and stays open so the input can be corrected.
						if (result.code == 0) {
							showToast("提交成功");
							finish();
						}else {
							showToast(result.msg);
						}

					}else{
						// A null result, for example from a failed request, gives the generic
						// network-error toast.
						showToast(R.string.network_request_error);
					}
				}
			});
		}
		
		
	}

	
	

	
	
	
}

/*
 * Screen where the user types problem feedback and submits it. Clicks on the back text and the
 * confirm text arrive through BaseActivity's onClickEvent. Confirm trims the input and passes it
 * to doSubmit, which checks the network and the content before building a request with the user id
 * and the text. SubBaseParser parses the reply. A progress dialog stays up until the asynchronous
 * listener dismisses it.
 */
package com.brameria.intelchargingpile.setting.activity;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import java.util.HashMap;

public class ProblemFeedbackActivity extends BaseActivity {
	private static String tag = "ProblemFeedbackActivity";
	private EditText et_feedback;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_problem_feedback);
	}

	@Override
	public void dealLogicBeforeInitView() {
	}

	@Override
	public void initView() {
		RelativeLayout title_left = ((RelativeLayout) findViewById(R.id.title_left));
		title_left.setVisibility(View.VISIBLE);
		TextView tv_back_pro = (TextView) findViewById(R.id.tv_back);
		tv_back_pro.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText("问题反馈");
		et_feedback = (EditText) findViewById(R.id.et_feedback);
		findViewById(R.id.tv_feedback_confirm).setOnClickListener(this);
	}

	@Override
	public void dealLogicAfterInitView() {
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_feedback_confirm:
			// Trimmed so that whitespace-only input counts as empty in doSubmit; for example "   "
			// becomes "" and triggers the empty-content toast.
			String content = et_feedback.getText().toString().trim();
			doSubmit(content);
			break;
			
		default:
			break;
		}

	}

	private void doSubmit(String content) {
		// No request is built without an available network device; the user sees a toast and the
		// text stays in the box.
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
		} else {
			// 判断反馈内容是否为空，如果不为空则提交
			if (!TextUtils.isEmpty(content)) {
				// The uid from the application's stored user info goes out as userId together with
				// the content.
				String userId = softApplication.getUserInfo().uid;
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("userId", userId);
				map.put("content", content);
				// SubBaseParser turns the reply into the SubBaseResponse that the listener below
				// receives.
				Request request = RequestMaker.getInstance().getRequest(map,
						new SubBaseParser(),
						ServerInterfaceDefinition.OPT_ADD_PROBLEM);
				// Shown before the request starts; the listener dismisses it first, before any of
				// its branches run.
				showProgressDialog();
				getNetWorkDate(request,
						new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {
							@Override
							public void onComplete(SubBaseResponse result,
									String json) {
								dismissProgressDialog();
								if (result != null) {
									// Code 0 is treated as success: the server's msg is shown and the
									// screen closes. Any other code is only logged and the text stays.
									if (result.code == 0) {
										showToast("反馈成功！");
										showToast(result.msg);
										LogUtil.log(tag, Log.INFO, "反馈问题成功");
										finish();
									} else {
										LogUtil.log(
												tag,
												Log.INFO,
												getResources().getString(
														R.string.network_request_code)
														+ result.code);
										LogUtil.log(
												tag,
												Log.INFO,
												getResources().getString(
														R.string.network_request_msg)
														+ result.msg);
									}
								} else {
									// A null result is only logged as a request error with no
									// toast, so the user just sees the dialog close.
									LogUtil.log(
											tag,
											Log.INFO,
											getResources().getString(
													R.string.network_request_error));
								}
							}
						});
			} else {
				showToast("评价失败，内容为空");
			}
		}
	}
}

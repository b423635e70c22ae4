/*
 * Collects a payment password twice, using two grid password views that swap visibility after each
 * complete entry, and submits it only when both entries match. A full first entry is stored, and
 * the second view is then shown and focused. A mismatch on the second entry clears the first view
 * and brings it back. On a match, the password is hashed with CrcUtil.MD5 and sent with the user's
 * uid and the code taken from the launching intent. A zero result code calls
 * softApplication.finishActivitys() and shows a success toast.
 */
package com.brameria.intelchargingpile.activities.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.brameria.intelchargingpile.util.CrcUtil;
import com.brameria.intelchargingpile.util.LogUtil;
import com.brameria.intelchargingpile.util.NetUtil;
import com.brameria.intelchargingpile.widget.gridpasswordview.GridPasswordView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;

@SuppressLint("NewApi")
public class SetPayPasswordActivity extends BaseActivity {

	@ViewInject(R.id.gpv_first)
	private GridPasswordView gpv_first;
	@ViewInject(R.id.gpv_sec)
	private GridPasswordView gpv_sec;
	@ViewInject(R.id.tv_text)
	private TextView tv_text;
	/**
	 * Set only when the first grid reaches its maximum length, so it always holds a complete
	 * entry.
	 */
	private String firstPwd;
	/**
	 * Set when the second grid is full, then compared against firstPwd.
	 */
	private String secPwd;
	/** 上一步输入的短信验证码，由服务器校验 */
	private String code;
	private RelativeLayout title, title_left;
	private LinearLayout ll_userhead;
	private ImageView riv_userhead;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_setpaypassword);
		// Adds this activity to the application's shared unDestroyActivityList; nothing in this
		// class removes it.
		SoftApplication.unDestroyActivityList.add(this);
		// Injection must follow setContentView so the @ViewInject fields resolve against the
		// inflated layout, which initView needs.
		ViewUtils.inject(this);
		LogUtil.log(SoftApplication.unDestroyActivityList.toString());
	}

	@Override
	public void dealLogicBeforeInitView() {
		// Read from the "flag" extra; if the extra is absent this is null, and it is sent as it
		// is.
		code = getIntent().getStringExtra("flag");
	}

	@SuppressLint("NewApi")
	@Override
	public void initView() {
		initTitle();
		gpv_first.requestFocus();
		gpv_first
				.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {

					@Override
					public void onMaxLength(String psw) {
						firstPwd = psw;
						tv_text.setText("请再次输入密码");
						gpv_first.setVisibility(View.GONE);
						gpv_sec.setVisibility(View.VISIBLE);
						// Clearing the second grid drops any digits left over from an earlier
						// mismatched round.
						gpv_sec.clearPassword();
						gpv_first.clearFocus();
						gpv_sec.requestFocus();
					}

					@Override
					public void onChanged(String psw) {
					}
				});
		gpv_sec.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
			@Override
			public void onMaxLength(String psw) {
				secPwd = psw;
				// On a mismatch the flow returns to the first grid; firstPwd is replaced on the
				// next full entry.
				if (!secPwd.equals(firstPwd)) {
					showToast("两次密码不一致，请重新输入！");
					tv_text.setText("请输入密码");
					gpv_first.setVisibility(View.VISIBLE);
					gpv_sec.setVisibility(View.GONE);
					gpv_first.clearPassword();
					gpv_sec.clearFocus();
					gpv_first.requestFocus();
				} else {
					doSetPayPassword();
				}
			}

			@Override
			public void onChanged(String psw) {
			}
		});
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
		default:
			break;
		}
	}


	private void setEditTextEditable(final EditText editText, boolean value) {
		if (value) {
			editText.setFocusableInTouchMode(true);
			editText.requestFocus();
		} else {
			editText.setFocusableInTouchMode(false);
			editText.clearFocus();
		}

	}

	public void initTitle() {
		title = (RelativeLayout) findViewById(R.id.head);
		title_left = (RelativeLayout) findViewById(R.id.title_left);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("设置密码");
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
	}

	private void doSetPayPassword() {
		// Without a network, no request is sent and nothing is reset, so the second grid stays
		// visible and full.
		if (!NetUtil.isNetDeviceAvailable(softApplication)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", softApplication.getUserInfo().uid);
		map.put("code", code);
		try {
			// If hashing throws, "pwd" is left out of the map and the request is still sent.
			map.put("pwd", CrcUtil.MD5(secPwd));
		} catch (Exception e) {
			e.printStackTrace();
		}

		Request request = RequestMaker.getInstance().getRequest(map,
				new SubBaseParser(), ServerInterfaceDefinition.OPT_SETPAYPSW);
		getNetWorkDate(request,
				new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {

					@Override
					public void onComplete(SubBaseResponse result,
							String resultString) {
						LogUtil.log(String.valueOf(result));
						// A null result shows nothing; a nonzero code shows the server's msg.
						if (result != null) {
							if (result.code == 0) {
								softApplication.finishActivitys();
								showToast("支付密码设置成功！");
							} else {
								showToast(result.msg);
							}

						}
					}
				});
	}
}

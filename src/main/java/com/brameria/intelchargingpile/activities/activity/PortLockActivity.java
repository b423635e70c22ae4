/*
 * Collects a ground-lock number, parking-space number and residential-area name and submits them
 * to the server as one binding. Submission needs a login, a working network and all three fields
 * filled in. Only success closes the screen.
 */
package com.brameria.intelchargingpile.activities.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brameria.intelchargingpile.R;
import com.brameria.intelchargingpile.activities.login.activity.LoginActivity;
import com.brameria.intelchargingpile.activities.login.parser.LoginParser;
import com.brameria.intelchargingpile.activities.login.response.LoginResponse;
import com.brameria.intelchargingpile.framework.activity.BaseActivity;
import com.brameria.intelchargingpile.framework.network.HttpRequestAsyncTask;
import com.brameria.intelchargingpile.framework.network.Request;
import com.brameria.intelchargingpile.framework.network.RequestMaker;
import com.brameria.intelchargingpile.framework.network.ServerInterfaceDefinition;
import com.brameria.intelchargingpile.util.NetUtil;
import com.brameria.intelchargingpile.util.StringUtil;
import com.brameria.intelchargingpile.util.TurnToActivityUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;

public class PortLockActivity extends BaseActivity{

	@ViewInject(R.id.lockid)
	private EditText lockid;
	@ViewInject(R.id.portid)
	private EditText portid;
	@ViewInject(R.id.bcid)
	private EditText bcid;


	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_portlock);
		// Injection must follow setContentView so the three EditText fields are found.
		ViewUtils.inject(this);
	}

	@Override
	public void dealLogicBeforeInitView() {

	}
	
	@Override
	public void initView() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("车位车锁绑定");
	}

	@Override
	public void dealLogicAfterInitView() {
		
	}

	@Override
	@OnClick({R.id.title_left,R.id.bt_commit})
	public void onClickEvent(View view) {
		
		switch (view.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.bt_commit:
			// Logged-out users are sent to login, and the form keeps what they typed.
			if(softApplication.isLogin()){
				doCommit();
			}else{
				TurnToActivityUtils.turnToNormalActivity(PortLockActivity.this,LoginActivity.class, null);
			}
			break;

		default:
			break;
		}
	}

	private void doCommit() {
		// The network is checked before the fields, so an offline user never sees the empty-field
		// toasts.
		if(!NetUtil.isNetDeviceAvailable(softApplication)){
			showToast(R.string.network_is_not_available);
			return;
		}
		// Values are trimmed first, so surrounding spaces are never sent and the checks below see
		// the trimmed text.
		String lockString=lockid.getText().toString().trim();
		String portString=portid.getText().toString().trim();
		String bcString=bcid.getText().toString().trim();
		// Checks run in the order lock, parking space, area name; only the first empty field is
		// reported.
		if(StringUtil.isNullOrEmpty(lockString)){
			showToast("地锁编号不能为空");
			return;
		}
		if(StringUtil.isNullOrEmpty(portString)){
			showToast("车位编号不能为空");
			return;
		}
		if(StringUtil.isNullOrEmpty(bcString)){
			showToast("小区名称不能为空");
			return;
		}
		// The trimmed values go under the keys lockSerial, parkingSerial and lotName, together
		// with the user's uid.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid",softApplication.getUserInfo().uid );
		map.put("lockSerial", lockString);
		map.put("parkingSerial", portString);
		map.put("lotName", bcString);
		// LoginParser is reused for the reply; only its code and msg are read here.
		Request request = RequestMaker.getInstance().getRequest(map, new LoginParser(), ServerInterfaceDefinition.OPT_BINDING);
		showProgressDialog();
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<LoginResponse>() {
			@Override
			public void onComplete(LoginResponse result, String resultString) {
				// The progress dialog is dismissed before any branch, so no reply can leave it
				// showing.
				dismissProgressDialog();
				if (null != result) {
					// Code 0 shows a success toast and closes the screen; other codes show the
					// server's msg and keep the form.
					if (result.code == 0) {
						showToast("提交成功！");
						finish();
					}else {
						showToast(result.msg);
					}
				}else {
					// A null result is reported to the user as a request error.
					showToast(R.string.network_request_error);
				}
			}
		});
	}
}

/*
 * Shows one parking space and books it for the user's car. The space arrives through the intent
 * and is drawn by showSpace; a server lookup can replace it, and its reply is drawn by the same
 * method. The plate field is prefilled from the logged-in user's cars. Booking needs a login and a
 * non-blank plate. A successful booking hands the first returned order to PayActivity, and this
 * screen stays registered in unDestroyActivityList meanwhile.
 */
package com.brameria.intelchargingpile.activities.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brameria.intelchargingpile.R;
import com.brameria.intelchargingpile.activities.application.SoftApplication;
import com.brameria.intelchargingpile.activities.bean.MyCarBean;
import com.brameria.intelchargingpile.activities.bean.ParkportInfo;
import com.brameria.intelchargingpile.activities.login.activity.LoginActivity;
import com.brameria.intelchargingpile.activities.login.bean.UserInfo;
import com.brameria.intelchargingpile.activities.parser.PostOrderInfoParser;
import com.brameria.intelchargingpile.activities.response.PostOrderInfoResponse;
import com.brameria.intelchargingpile.framework.activity.BaseActivity;
import com.brameria.intelchargingpile.framework.bean.SubBaseResponse;
import com.brameria.intelchargingpile.framework.network.HttpRequestAsyncTask;
import com.brameria.intelchargingpile.framework.network.Request;
import com.brameria.intelchargingpile.framework.network.RequestMaker;
import com.brameria.intelchargingpile.framework.network.ServerInterfaceDefinition;
import com.brameria.intelchargingpile.framework.parser.SubBaseParser;
import com.brameria.intelchargingpile.util.NetUtil;
import com.brameria.intelchargingpile.util.StringUtil;
import com.brameria.intelchargingpile.util.TurnToActivityUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;

/**
 * 车位信息与预约。"bean" 是完整的 ParkportInfo（车位列表），或只有 id 的 ParkportInfo（输入/扫码），
 * 后者先用 OPT_GETID {id} 取回车位。预约成功后进入 PayActivity 支付预约费。
 */
public class CarCardActivity extends BaseActivity {

	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_bcid)
	private TextView tv_bcid;     //停车场
	@ViewInject(R.id.tv_parkid)
	private TextView tv_parkid;   //车位号
	@ViewInject(R.id.tv_fee)
	private TextView tv_fee;      //停车费
	@ViewInject(R.id.tv_endtime)
	private TextView tv_endtime;  //可用至
	@ViewInject(R.id.et_plateNum)
	private EditText et_plateNum; //车牌号

	/**
	 * The space being shown. The OPT_GETID reply replaces the whole object, so every later read,
	 * including the spaceId sent with the order, uses the latest copy.
	 */
	private ParkportInfo parkportInfo;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_carcard);
		// PayActivity closes this screen with finishActivitys() once the order is paid.
		SoftApplication.unDestroyActivityList.add(this);
		ViewUtils.inject(this);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// The caller must put a ParkportInfo under "bean"; showSpace and dealLogicAfterInitView
		// read it without a null check.
		parkportInfo = (ParkportInfo) getIntent().getSerializableExtra("bean");
	}

	@Override
	public void initView() {
		tv_title.setText("车位信息");
		// Draws whatever is known now; with only an id, most fields stay blank until getSpace's
		// reply redraws them.
		showSpace();
		if (softApplication.isLogin()) {
			UserInfo user = softApplication.getUserInfo();
			// Any missing piece (no user, no plate list, an empty list) leaves the plate field
			// blank for the user to type.
			if (user != null && user.licensePlates != null && !user.licensePlates.isEmpty()) {
				// The default car if one is marked, else the first one.
				MyCarBean car = user.licensePlates.get(0);
				for (MyCarBean c : user.licensePlates) {
					if ("1".equals(c.isDefault)) {
						car = c;
						break;
					}
				}
				et_plateNum.setText(car.licensePlate);
			}
		}
	}

	@Override
	public void dealLogicAfterInitView() {
		// Only the id is known when the space was typed in or scanned.
		if (StringUtil.isNullOrEmpty(parkportInfo.serialno)) {
			getSpace();
		}
	}

	@OnClick({ R.id.title_left, R.id.bt_commit })
	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.bt_commit:
			// A logged-out user is sent to login instead; nothing here resumes the booking
			// afterwards, so they must tap again on return.
			if (softApplication.isLogin()) {
				postOrder();
			} else {
				TurnToActivityUtils.turnToNormalActivity(this, LoginActivity.class, null);
			}
			break;
		default:
			break;
		}
	}

	private void showSpace() {
		String[] positions = { "地下", "地上", "室内" };
		tv_bcid.setText(parkportInfo.bcName);
		// The space-number line is written only when serialno is known, so an id-only space leaves
		// the layout's own text in place.
		if (parkportInfo.serialno != null) {
			// positionType indexes positions: 0 gives 地下 and 2 gives 室内, while anything outside
			// 0..2, such as 5 or -1, gives 未知位置.
			String position = parkportInfo.positionType >= 0 && parkportInfo.positionType < 3
					? positions[parkportInfo.positionType] : "未知位置";
			tv_parkid.setText(parkportInfo.serialno + "号车位(" + position + ")");
		}
		if (parkportInfo.parkingFee != null) {
			tv_fee.setText(parkportInfo.parkingFee + "元/小时");
		}
		tv_endtime.setText(parkportInfo.enddate);
	}

	/**
	 * 按 id 取车位详情
	 */
	private void getSpace() {
		if (!NetUtil.isNetDeviceAvailable(softApplication)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("id", parkportInfo.id);
		Request request = RequestMaker.getInstance().getRequest(map, new SubBaseParser(), ServerInterfaceDefinition.OPT_GETID);
		showProgressDialog();
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {
			@Override
			public void onComplete(SubBaseResponse result, String resultString) {
				dismissProgressDialog();
				// A null result means the request or its parsing failed; a non-zero code carries
				// the server's message in msg.
				if (result == null) {
					showToast(R.string.network_request_error);
				} else if (result.code == 0) {
					// The space is read from resultData in the raw response string rather than
					// from result, which is only used for code and msg.
					JSONObject jobject = JSON.parseObject(resultString).getJSONObject("resultData");
					parkportInfo = jobject.toJavaObject(ParkportInfo.class);
					showSpace();
				} else {
					showToast(result.msg);
				}
			}
		});
	}

	/**
	 * 提交订单（预约车位）
	 */
	private void postOrder() {
		// The plate is trimmed, so a plate of only spaces counts as empty and is refused.
		String plate = et_plateNum.getText().toString().trim();
		if (!NetUtil.isNetDeviceAvailable(softApplication)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		if (StringUtil.isNullOrEmpty(plate)) {
			showToast("车牌号不能为空！");
			return;
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", softApplication.getUserInfo().uid);
		map.put("spaceId", parkportInfo.id);
		map.put("licensePlate", plate);
		Request request = RequestMaker.getInstance().getRequest(map, new PostOrderInfoParser(), ServerInterfaceDefinition.OPT_POST_ORDER);
		showProgressDialog();
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<PostOrderInfoResponse>() {
			@Override
			public void onComplete(PostOrderInfoResponse result, String resultString) {
				dismissProgressDialog();
				if (result == null) {
					showToast(R.string.network_request_error);
				} else if (result.code == 0 && result.postOrderInfos != null) {
					// Only the first order in the list goes to PayActivity, as its bean.
					TurnToActivityUtils.turnToNormalActivity(CarCardActivity.this, PayActivity.class, result.postOrderInfos.get(0));
				} else {
					showToast(result.msg);
				}
			}
		});
	}
}

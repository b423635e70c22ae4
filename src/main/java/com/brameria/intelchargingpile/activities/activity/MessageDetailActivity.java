/*
 * Shows one message passed in the Intent extra "bean" as a MessageInfo. dealLogicBeforeInitView
 * copies its fields into local strings, using empty-string defaults. initView then fills the
 * title, the content and the time, and builds the detail text from the numeric type and the entity
 * id. initView relies on those fields having been filled first.
 */
package com.brameria.intelchargingpile.activities.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.intelchargingpile.R;
import com.brameria.intelchargingpile.activities.bean.MessageInfo;
import com.brameria.intelchargingpile.framework.activity.BaseActivity;
import com.brameria.intelchargingpile.util.StringUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

@SuppressLint("NewApi")
public class MessageDetailActivity extends BaseActivity {

	private String detail;
	/**
	 * -1 stands for "no type given" and selects the error text in toJudgeType.
	 */
	private int type = -1;
	private String entityid;
	private String content;
	private String time;

	@ViewInject(R.id.tv_type)
	private TextView tv_type;
	@ViewInject(R.id.tv_detail)
	private TextView tv_detail;
	@ViewInject(R.id.tv_time)
	private TextView tv_time;
	private RelativeLayout title;
	private RelativeLayout title_left;
	private MessageInfo messageInfo;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_messagedetail);
		ViewUtils.inject(this);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// The caller must put a MessageInfo under "bean"; every field below is read from it.
		messageInfo = (MessageInfo) getIntent().getSerializableExtra("bean");
		entityid = StringUtil.isNotNull(messageInfo.entityid) ? messageInfo.entityid : "";
		content = StringUtil.isNotNull(messageInfo.content) ? messageInfo.content : "";
		// A missing type becomes "-1". Otherwise the string must parse as an integer: "2" gives 2,
		// and a non-numeric value throws NumberFormatException.
		type = Integer.valueOf(StringUtil.isNotNull(messageInfo.type) ? messageInfo.type : "-1");
		// date is preferred. createDate is used only when date is null or empty, and "" when both
		// are.
		time = StringUtil.isNotNull(messageInfo.date) ? messageInfo.date : 
				StringUtil.isNotNull(messageInfo.createDate) ? messageInfo.createDate : "";
	}

	@SuppressLint("NewApi")
	@Override
	public void initView() {
		initTitle();
		// tv_type shows the message content, not the type number.
		tv_type.setText(content);
		tv_time.setText(time);
		toJudgeType(type);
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

	public void initTitle() {
		title = (RelativeLayout) findViewById(R.id.head);
		title_left = (RelativeLayout) findViewById(R.id.title_left);
		TextView middleTv = (TextView) findViewById(R.id.tv_title);
		TextView right_content = (TextView) findViewById(R.id.tv_right_content);

		middleTv.setText("消息详情");

		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	public void toJudgeType(int type) {

		// Types 0 to 3 each embed entityid in a fixed sentence. For example, type 0 with entityid
		// "A1" yields text starting "您订单编号为A1的订单已支付成功". Any other value leaves tv_detail unchanged
		// and detail null.
		switch (type) {
		case -1:
			detail="接口异常";
			tv_detail.setText(detail);
			break;
		case 0:
			detail = "您订单编号为" + entityid
				+ "的订单已支付成功，请及时到达停车场，祝您使用愉快，若有问题请与我们的管理员联系。";
			tv_detail.setText(detail);
			break;
		case 1:
			detail = "您订单编号为" + entityid
				+ "的订单将及时到达停车场于30分钟后开始，请注意停车时间，及时到达指定车位地点。";
			tv_detail.setText(detail);
			break;
		case 2:
			detail = "您订单编号为" + entityid 
				+ "的订单，将于30分钟后到期，请及时结束车位使用，若需要继续使用车位，请尽快进行车位续时。";
			tv_detail.setText(detail);
			break;
		case 3:
			detail = "您订单编号为" + entityid 
				+ "的车位由于没有及时付款，所以该订单已被取消，如若有需要，请重新申请。为您带来的不便请谅解。";
			tv_detail.setText(detail);
			break;

		default:
			break;
		}

	}

}

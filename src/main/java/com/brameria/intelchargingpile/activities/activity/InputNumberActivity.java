/*
 * Sends the typed number to the server as "simCard" and, when the reply has code 0, reads the
 * returned id into a ParkportInfo and opens CarCardActivity with it. Any other code shows the
 * server's message in a tip dialog. Back and cancel close the screen. The progress dialog is shown
 * before each request and dismissed first thing in the reply callback.
 */
package com.brameria.intelchargingpile.activities.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brameria.intelchargingpile.R;
import com.brameria.intelchargingpile.activities.bean.ParkportInfo;
import com.brameria.intelchargingpile.framework.activity.BaseActivity;
import com.brameria.intelchargingpile.framework.bean.SubBaseResponse;
import com.brameria.intelchargingpile.framework.network.HttpRequestAsyncTask;
import com.brameria.intelchargingpile.framework.network.Request;
import com.brameria.intelchargingpile.framework.network.RequestMaker;
import com.brameria.intelchargingpile.framework.network.ServerInterfaceDefinition;
import com.brameria.intelchargingpile.framework.parser.SubBaseParser;
import com.brameria.intelchargingpile.util.DialogUtil;
import com.brameria.intelchargingpile.util.TurnToActivityUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;

@SuppressLint("NewApi")
public class InputNumberActivity extends BaseActivity {

	/**
	 * Filled by ViewUtils.inject, so it is null until setContentLayout has run.
	 */
	@ViewInject(R.id.edit_txt)
	private EditText edit_txt;
	private RelativeLayout title;
	private RelativeLayout title_left;
	private Dialog delDialog;
	/**
	 * One shared instance; each successful reply only overwrites its id before it is passed on.
	 */
	private ParkportInfo parkportInfo=new ParkportInfo();
	
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_input_number);
		// Must follow setContentView: injection looks up the fields and the @OnClick ids in the
		// inflated layout.
		ViewUtils.inject(this);
		
	}

	@Override
	public void dealLogicBeforeInitView() {
		
	}

	@SuppressLint("NewApi")
	@Override
	public void initView() {
	}

	@Override
	public void dealLogicAfterInitView() {
		
	}

	@OnClick({R.id.title_left,R.id.btn_ok,R.id.btn_canel})
	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.btn_ok:
			// The text is sent as typed, without trimming, so an empty field sends an empty
			// simCard.
			turnToCard(edit_txt.getText().toString());
			break;
		case R.id.btn_canel:
			finish();
			break;

		default:
			break;
		}
	}
	
	public void initTitle(){
		title=(RelativeLayout)findViewById(R.id.head);
		title_left=(RelativeLayout)findViewById(R.id.title_left);
		TextView middleTv=(TextView) findViewById(R.id.tv_title);
		TextView right_content=(TextView) findViewById(R.id.tv_right_content);
		
		middleTv.setText("充电操作说明");
		
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
	}

	public void turnToCard(String simCard) {
		HashMap<String, Object> map=new HashMap<String, Object>();
		map.put("simCard", simCard);
		Request request = RequestMaker.getInstance().getRequest(map,new SubBaseParser(),ServerInterfaceDefinition.OPT_GETID);
		showProgressDialog();
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {

			@Override
			public void onComplete(SubBaseResponse result, String resultString) {
				dismissProgressDialog();
				// A null result only dismisses the progress dialog; no message is shown.
				if(result != null){
					if(0==result.code){
						
						// The id is read from the "resultData" object of the raw reply text, not
						// from the parsed SubBaseResponse.
						JSONObject jobject=JSON.parseObject(resultString).getJSONObject("resultData");
						String id=jobject.getString("id");
						parkportInfo.id=id;
						TurnToActivityUtils.turnToNormalActivity(InputNumberActivity.this, CarCardActivity.class,parkportInfo);
						
					}else{
						showTipDialog(result.msg);
					
					}
				
				}
			}

			
		});
		

	}
	/**
	 * 自定义弹出提示对话框
	 * 
	 * @param msg
	 */
	public void showTipDialog(String msg) {
		// Both buttons carry the same label, and myDialogClickListener handles them alike.
		String cancle="确定";
		String sure="确定";
		String content=msg; 
		
		// Keeps the latest dialog in delDialog so the click listener can dismiss it.
		delDialog = DialogUtil.createTipDialog(this,
				content, cancle, sure, myDialogClickListener);
	}
	/**
	 * Either button only dismisses the dialog; nothing else is triggered.
	 */
	View.OnClickListener myDialogClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancle:
				delDialog.dismiss();
				break;
			case R.id.sure:
				delDialog.dismiss();
				break;

			default:
				break;
			}
		}

	};
}

/*
 * Lets the user edit one text value and hands it back to the calling screen as an activity result.
 * The intent extra "str" supplies the screen title, and that same string is reused as the input
 * hint and as a mode switch. With the ID-number title, input is restricted and then validated;
 * with the real-name title it is only validated. The Done button validates and returns the trimmed
 * text under "result". The back button opens a confirmation dialog, and that dialog's two buttons
 * are handled by the same onClickEvent switch as the title bar.
 */
package com.brameria.intelchargingpile.activities.activity;

import android.content.Intent;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.intelchargingpile.R;
import com.brameria.intelchargingpile.framework.activity.BaseActivity;
import com.brameria.intelchargingpile.util.LogUtil;
import com.brameria.intelchargingpile.util.VerifyCheck;
import com.brameria.intelchargingpile.widget.CustomDialog;

public class EditTextActivity extends BaseActivity {

	private EditText et_edittext;
	private String titleText;
	private CustomDialog customDialog;
	String str_edittext;

	
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_nickname);
		
	}

	@Override
	public void dealLogicBeforeInitView() {
		// Read before initView, which needs it for the title, the hint and the mode checks.
		titleText = getIntent().getStringExtra("str");
		LogUtil.log("传过来的-----"+titleText);
	}

	@Override
	public void initView() {
		RelativeLayout title_left = (RelativeLayout) findViewById(R.id.title_left);
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);

		RelativeLayout title_right = (RelativeLayout) findViewById(R.id.title_right);
		title_right.setVisibility(View.VISIBLE);
		TextView tv_right_content = (TextView) findViewById(R.id.tv_right_content);
		tv_right_content.setVisibility(View.VISIBLE);
		tv_right_content.setText("完成");
		tv_right_content.setOnClickListener(this);
		
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(titleText);
		
		et_edittext =  (EditText) findViewById(R.id.et_edittext);
		et_edittext.setHint(titleText);
		// Only this exact title turns on ID-number mode; any other title leaves the field
		// unrestricted.
		if(titleText.equals("编辑身份证号")){
			//最多输入18数字
			et_edittext.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
			et_edittext.setFocusable(true);
			et_edittext.setEnabled(true);
			//只允许输入数字和X
			et_edittext.setKeyListener(new NumberKeyListener() {
				@Override
				public int getInputType() {
					// Reporting a text input type rather than a number class lets the soft
					// keyboard offer the letter x, while getAcceptedChars still drops every
					// character outside its list.
					return InputType.TYPE_CLASS_TEXT;
				}

				@Override
				protected char[] getAcceptedChars() {
					char[] chars = {'1', '2', '3', '4', '5', '6', '7', '8','9','0','x','X'};
					return chars;
				}
			});
		}
	}

	@Override
	public void dealLogicAfterInitView() {

	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			// A new dialog is built on each back tap. Its buttons use this activity as their
			// listener, so their clicks arrive in the dialog_cancel and dialog_ok cases below,
			// which act on the customDialog field.
			customDialog = new CustomDialog(this,R.layout.dialog_nickname,R.style.Theme_dialog);
			TextView dialog_title = (TextView) customDialog.findViewById(R.id.dialog_text);
			dialog_title.setText("您是否取消对文本的编辑?");
			dialog_title.setTextSize(18);
			Button dialog_cancel = (Button) customDialog.findViewById(R.id.dialog_cancel);
			dialog_cancel.setText("取消编辑");
			dialog_cancel.setTextSize(16);
			dialog_cancel.setOnClickListener(this);
			Button dialog_ok = (Button) customDialog.findViewById(R.id.dialog_ok);
			dialog_ok.setText("继续编辑");
			dialog_ok.setTextSize(16);
			dialog_ok.setOnClickListener(this);
			customDialog.setCanceledOnTouchOutside(true); 
			customDialog.show();
			break;

		case R.id.tv_right_content://完成按钮
			str_edittext = et_edittext.getText().toString().trim();
			// Validation is chosen by title, and a failed check only shows a toast and keeps the
			// screen open. Titles other than the two checked ones go straight to returning the
			// text.
			if(titleText.equals("编辑身份证号") && !VerifyCheck.isIDCardVerify(str_edittext)){
				showToast("身份证号格式不正确！");
			}else if(titleText.equals("编辑真实姓名") && !VerifyCheck.isRealnameVerify(str_edittext)){
				showToast("真实姓名格式不正确！");
			}else {//把结果返回给上一页面
				setInfoToUserInfo();
				finish();
			}

			
			break;
		
		case R.id.dialog_cancel://结束当前页面
			// Finishes without calling setResult, so the caller receives no "result" extra.
			customDialog.dismiss();
			finish();
			break;
		case R.id.dialog_ok://留在当前页面
			customDialog.dismiss();
			break;

		default:
			break;
		}
	}

	/**
	 * Reads and trims the field again itself, then stores the text as RESULT_OK; it must run
	 * before finish so the result reaches the caller.
	 */
	private void setInfoToUserInfo() {
		str_edittext = et_edittext.getText().toString().trim();
		Intent intent = new Intent();
		intent.putExtra("result", str_edittext);
		setResult(RESULT_OK, intent);
	}
}

/*
 * Shows a single-field edit screen whose title and hint come from the "str" intent extra. When
 * that title is the ID-card edit title, input is limited to 18 characters of digits and x/X.
 * setInfoToUserInfo hands the trimmed text back to the caller under "result" with RESULT_OK.
 */
package com.brameria.intelchargingpile.activities.login.activity;

import android.content.Intent;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.intelchargingpile.R;
import com.brameria.intelchargingpile.framework.activity.BaseActivity;
import com.brameria.intelchargingpile.util.LogUtil;
import com.brameria.intelchargingpile.widget.CustomDialog;

public class NickNameActivity extends BaseActivity{
	private CustomDialog customDialog;
	
	String str_edittext;
	private EditText et_edittext;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_nickname);
	}
	private String titleText;
	@Override
	public void dealLogicBeforeInitView() {
		
		Intent intent = getIntent();
		// Read before initView, which uses it for the title, the hint and the choice of input
		// rules.
		titleText = intent.getStringExtra("str");
		LogUtil.log("传过来的-----"+titleText);
	
	}

	@Override
	public void initView() {
		RelativeLayout title_left = (RelativeLayout)findViewById(R.id.title_left);
		title_left.setVisibility(View.VISIBLE);
		TextView tv_back = (TextView)findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		RelativeLayout title_right = (RelativeLayout)findViewById(R.id.title_right);
		title_right.setVisibility(View.VISIBLE);
		TextView tv_right_content = (TextView)findViewById(R.id.tv_right_content);
		tv_right_content.setVisibility(View.VISIBLE);
		tv_right_content.setText("完成");
		tv_right_content.setOnClickListener(this);
		TextView tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText(titleText);
		et_edittext = (EditText)findViewById(R.id.et_edittext);
		et_edittext.setHint(titleText);
		// Exact string match; any other title leaves the field with its default input behaviour.
		if (titleText.equals("编辑身份证号")) {
			/**
			 *输入长度控制为18位
			 */
			InputFilter[] filters = {new InputFilter.LengthFilter(18)};
			et_edittext.setFilters(filters);
			/**
			 *输入内容为字母和数字
			 */
			et_edittext.setFocusable(true);
			et_edittext.setEnabled(true);
			// Replaces the default key listener so that only the characters returned below are
			// accepted.
			et_edittext.setKeyListener(new NumberKeyListener() {
				//要输入的内容
				@Override
				protected char[] getAcceptedChars() {
					char[] numberChars = { '1', '2', '3', '4', '5', '6', '7',
							'8', '9', '0', 'x', 'X' };
					return numberChars;
				}
				//软键盘类型
				@Override
				public int getInputType() {
					// Text class rather than number, so the soft keyboard can offer the letter x.
					return InputType.TYPE_CLASS_TEXT;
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
		default:
			return;
		}
	}
	
	/**
	 * Sets the result but does not call finish, so the caller receives it only when this activity
	 * is closed.
	 */
	private void setInfoToUserInfo() {
		str_edittext = et_edittext.getText().toString().trim();
		Intent intent = new Intent();
		intent.putExtra("result", str_edittext);
		setResult(RESULT_OK , intent);
	        
	}
}

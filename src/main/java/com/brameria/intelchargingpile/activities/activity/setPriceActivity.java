/*
 * Collects a rental price typed by the user and returns it to the calling activity. On save, the
 * trimmed text is returned as the "result" extra with RESULT_OK before the screen closes. Back
 * closes the screen without setting a result.
 */
package com.brameria.intelchargingpile.activities.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.intelchargingpile.R;
import com.brameria.intelchargingpile.framework.activity.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class setPriceActivity extends BaseActivity {

	@ViewInject(R.id.et_edittext)
	private EditText et_edittext;
	String str_edittext;
	private String str;
	
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_setprice);
		ViewUtils.inject(this);
	}

	@Override
	public void dealLogicBeforeInitView() {


	}

	@Override
	public void initView() {
		// The title's back text gets this activity as its click listener, since @OnClick below
		// lists only bt_save.
		RelativeLayout bt_finish = (RelativeLayout) findViewById(R.id.title_left);
		bt_finish.setVisibility(View.VISIBLE);
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("设定出租价格");
	}

	@Override
	public void dealLogicAfterInitView() {
				
	}

	@OnClick(R.id.bt_save)
	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			dismissSoftKeyboard(this);
			finish();
			break;
		case R.id.bt_save:
			dismissSoftKeyboard(this);
			setPrice();
			// setPrice runs before finish so the result is already set when the screen closes.
			finish();
			break;
		}
	}
	
	 private void setPrice(){
		 
		 // Trimmed text can be an empty string; the caller stores it as the price.
		 str_edittext=et_edittext.getText().toString().trim();
		  Intent intent = new Intent();  
          intent.putExtra("result", str_edittext);
          setResult(RESULT_OK, intent);
	 }
	 
}

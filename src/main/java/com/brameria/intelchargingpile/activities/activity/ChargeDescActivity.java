/*
 * Shows one help or agreement page in a ProgressWebView. The "flag" intent extra chooses both the
 * title and a path under the configured server address. JavaScript is enabled, and a WebViewClient
 * keeps link taps inside the same view.
 */
package com.brameria.intelchargingpile.activities.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.intelchargingpile.R;
import com.brameria.intelchargingpile.activities.application.SoftApplication;
import com.brameria.intelchargingpile.framework.activity.BaseActivity;
import com.brameria.intelchargingpile.util.LogUtil;
import com.brameria.intelchargingpile.widget.ProgressWebView;

@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
public class ChargeDescActivity extends BaseActivity {
	private RelativeLayout title, title_left;
	private ProgressWebView webView;
	// Read once, when the activity object is constructed, from the application's app info.
	private String ROOT = SoftApplication.softApplication.getAppInfo().serverAddress;
	private String PIC_URL = SoftApplication.softApplication.getAppInfo().serverAddress+"/zhidianzhuang/app/pic/selectAll.do";
	TextView tv_title;
	private String FLAG;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_chargedesc);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// Callers must supply the "flag" extra, because initView calls equals on it directly.
		FLAG = getIntent().getStringExtra("flag");
		LogUtil.log("传过来的-----"+FLAG);
	}

	@SuppressLint("NewApi")
	@Override
	public void initView() {
		initTitle();
		webView = (ProgressWebView) findViewById(R.id.webview);
		WebSettings seting=webView.getSettings();  
		seting.setJavaScriptEnabled(true);
		// A flag matching no branch keeps the default title from initTitle and loads no page.
		if (FLAG.equals("PAY")) {
			tv_title.setText("为什么支付预约费");
			webView.loadUrl(ROOT+"/zhidianzhuang/app/question/selectOtherQuestion1.do");
		} else if (FLAG.equals("WALLET")) {
			tv_title.setText("常见问题");
			webView.loadUrl(ROOT+"/zhidianzhuang/app/question/selectWalletQuestion.do ");
		}else if (FLAG.equals("FUWU")) {
			tv_title.setText("服务协议");
			webView.loadUrl(ROOT+"/zhidianzhuang/app/question/selectServicePrivacy.do");
		}else if (FLAG.equals("CHAOSHI")) {
			tv_title.setText("超时占用说明");
			webView.loadUrl(ROOT+"/zhidianzhuang/app/question/selectOtherQuestion2.do");
		}else if (FLAG.equals("CHARGE")) {
			tv_title.setText("扫码充电");
			webView.loadUrl(ROOT+"/zhidianzhuang/app/question/selectOtherQuestion3.do");
		}
		webView.setWebViewClient(new HelloWebViewClient());
	}
	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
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
		tv_title = (TextView) findViewById(R.id.tv_title);
		TextView tv_right_content = (TextView) findViewById(R.id.tv_right_content);
		// Default title, replaced in initView for each recognised flag.
		tv_title.setText("账单管理");
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
	}

}

/*
 * Shows the over-time occupancy explanation page in a progress web view under a titled header.
 * Links tapped inside the page are loaded in that same view by the nested client, so browsing
 * stays on this screen.
 */
package com.brameria.intelchargingpile.activities.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.brameria.intelchargingpile.R;
import com.brameria.intelchargingpile.framework.activity.BaseActivity;
import com.brameria.intelchargingpile.widget.ProgressWebView;

/**
 * 超时占用说明
 * 
 */

@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
public class TakeUpDescActivity extends BaseActivity {

	private RelativeLayout title_left;
	private RelativeLayout title;
	private ProgressWebView webView;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_chargedesc);
	}

	@Override
	public void dealLogicBeforeInitView() {
	}

	@Override
	@SuppressLint("NewApi")
	public void initView() {
		// 初始化标题
		inittitle((RelativeLayout) findViewById(R.id.head), "超时占用说明", true);
		// 初始化webview
		webView = (ProgressWebView) findViewById(R.id.webview);
		// JavaScript is switched on so scripted page content runs; the class-level lint
		// suppression covers this setting.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl("https://weibo.com/1234567890");
		webView.setWebViewClient(new HelloWebViewClient());

	}

	@Override
	public void dealLogicAfterInitView() {

	}

	@Override
	public void onClickEvent(View view) {
		int id = view.getId();
		// No view id is matched here, so every click falls to the default branch and does nothing.
		switch (id) {
		default:
			break;
		}

	}

	// Calling loadUrl on the same view and returning true keeps navigation inside this web view
	// rather than letting the system open another app.
	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
}

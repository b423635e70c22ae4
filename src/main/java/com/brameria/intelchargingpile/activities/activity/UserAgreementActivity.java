/*
 * Shows the user agreement, read from a bundled HTML asset, in a web view with a header whose left
 * area closes the screen. initView fills the annotated fields, makes the left area visible and
 * registers this activity as its click listener; onClickEvent then finishes on that id.
 */
package com.brameria.intelchargingpile.activities.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.intelchargingpile.R;
import com.brameria.intelchargingpile.framework.activity.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class UserAgreementActivity extends BaseActivity {
	@ViewInject(R.id.title_left)
	private RelativeLayout title_left;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.webview)
	private WebView webview;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_user_agreement);
	}

	@Override
	public void dealLogicBeforeInitView() {

	}

	@Override
	public void initView() {
		// Has to run before the fields below are used, since the @ViewInject fields stay null
		// until injection.
		ViewUtils.inject(this);
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
		tv_title.setText("用户协议");
		webview.loadUrl("file:///android_asset/helpCenter.html");
	}

	@Override
	public void dealLogicAfterInitView() {

	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.title_left:
			// Ends this activity when the header's left area is tapped.
			finish();
			break;

		default:
			break;
		}
	}

}

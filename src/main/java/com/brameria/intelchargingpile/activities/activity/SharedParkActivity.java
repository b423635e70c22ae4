/*
 * Shows the user's shared parking spaces, fetched from the server, and routes each tap by the
 * space's review status. Each onResume clears the list and calls getShareParkInfo. Its callback
 * swaps in the returned list and switches between the list and the empty-state views. The item
 * listener then reads that same list field. Both add buttons open PortLockActivity. Status 0 opens
 * a tip dialog whose two buttons only dismiss it.
 */
package com.brameria.intelchargingpile.activities.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.intelchargingpile.R;
import com.brameria.intelchargingpile.activities.adapter.SharedParkAdapter;
import com.brameria.intelchargingpile.activities.application.SoftApplication;
import com.brameria.intelchargingpile.activities.bean.SharedParkInfo;
import com.brameria.intelchargingpile.activities.parser.SharedParkInfoParser;
import com.brameria.intelchargingpile.activities.response.SharedParkInfoResponse;
import com.brameria.intelchargingpile.framework.activity.BaseActivity;
import com.brameria.intelchargingpile.framework.network.HttpRequestAsyncTask;
import com.brameria.intelchargingpile.framework.network.Request;
import com.brameria.intelchargingpile.framework.network.RequestMaker;
import com.brameria.intelchargingpile.framework.network.ServerInterfaceDefinition;
import com.brameria.intelchargingpile.util.DialogUtil;
import com.brameria.intelchargingpile.util.NetUtil;
import com.brameria.intelchargingpile.util.TurnToActivityUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class SharedParkActivity extends BaseActivity {

	@ViewInject(R.id.listview)
	private ListView listView;
	/**
	 * Built in initView, but it is attached to listView only when a response with at least one
	 * space arrives.
	 */
	private SharedParkAdapter adapter;
	private boolean isEdit = false;
	private RelativeLayout title_left;
	private RelativeLayout title;
	/**
	 * Holds the rows last loaded. getShareParkInfo replaces it with the server's list, onResume
	 * clears it, and the item listener indexes it directly by list position.
	 */
	private List<SharedParkInfo> list = new ArrayList<SharedParkInfo>();
	/**
	 * The tip dialog currently shown. myDialogClickListener dismisses it, so it is set by
	 * showDelTipDialog before either button can be pressed.
	 */
	private Dialog delDialog;
	private int delPosition;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_sharepark);
		// Injection runs after setContentView, so the @ViewInject fields (listview, ln_addcard,
		// tv_nothing) resolve against this layout.
		ViewUtils.inject(this);
	}

	@Override
	public void dealLogicBeforeInitView() {
	}

	@ViewInject(R.id.ln_addcard)
	private LinearLayout ln_addcard;

	@SuppressLint("NewApi")
	@Override
	public void initView() {
		initTitle();
		adapter = new SharedParkAdapter(this);

		// Footer with its own add button. The list has no header, so the footer sits right after
		// the last data row at position adapter.getCount().
		View foot_View = getLayoutInflater().inflate(
				R.layout.footer_sharepark_add, null);
		foot_View.findViewById(R.id.iv_addcard).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						TurnToActivityUtils.turnToNormalActivity(
								SharedParkActivity.this, PortLockActivity.class,
								null);
					}
				});
		// The activity layout has its own iv_addcard, wired to the same screen, so adding works
		// whether or not the footer list is visible.
		findViewById(R.id.iv_addcard).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TurnToActivityUtils.turnToNormalActivity(
						SharedParkActivity.this, PortLockActivity.class,
						null);
			}
		});
		listView.addFooterView(foot_View);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Skips the footer. With three spaces, positions 0–2 are data and position 3 is
				// the footer.
				if (position < adapter.getCount()) {
					// Status 0 (binding still under review) shows the tip dialog, and 5 (review
					// failed) shows a toast. Any other value opens RentParkActivity with the
					// tapped item.
					if (list.get(position).deposit_status == 0) {
						showDelTipDialog(position);
					} else if (list.get(position).deposit_status == 5) {
						showToast("该车位审核未通过！");
					} else {
						TurnToActivityUtils.turnToNormalActivity(
								SharedParkActivity.this,
								RentParkActivity.class,
								list.get(position));
					}
				}

			}
		});

	}

	@Override
	public void dealLogicAfterInitView() {

	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.title_left:
			finish();
			break;

		default:
			break;
		}
	}

	/***
	 * 初始化标题
	 */
	public void initTitle() {
		title = (RelativeLayout) findViewById(R.id.head);
		title_left = (RelativeLayout) findViewById(R.id.title_left);
		((TextView) findViewById(R.id.tv_title)).setText("绑定车锁及出租");
		title_left.setVisibility(View.VISIBLE);
		// The activity itself is the listener, so a tap on title_left arrives in onClickEvent and
		// finishes the screen.
		title_left.setOnClickListener(this);
	}

	@ViewInject(R.id.tv_nothing)
	private TextView tv_nothing;

	public void getShareParkInfo() {
		if (!NetUtil.isNetDeviceAvailable(SoftApplication.softApplication)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("uid", softApplication.getUserInfo().uid);
		// Asks for up to 50 entries in one request; this screen never asks for a second page.
		paramsMap.put("size", 50);
		Request request = RequestMaker.getInstance().getRequest(paramsMap,
				new SharedParkInfoParser(),
				ServerInterfaceDefinition.OPT_SHAREDPARK);
		showProgressDialog();
		getNetWorkDate(request,
				new HttpRequestAsyncTask.OnCompleteListener<SharedParkInfoResponse>() {
					@Override
					public void onComplete(SharedParkInfoResponse result,
							String resultString) {
						dismissProgressDialog();
						if (result != null) {
							if (result.code == 0) {
								// Only a non-empty list attaches the adapter and shows listView.
								// An empty one shows tv_nothing and ln_addcard and leaves listView
								// as it was.
								if (result.sharedParkInfos.size() != 0) {
									list = result.sharedParkInfos;
									
									tv_nothing.setVisibility(View.GONE);
									listView.setVisibility(View.VISIBLE);
									ln_addcard.setVisibility(View.GONE);
									adapter.setList(list);
									listView.setAdapter(adapter);
								} else {
									tv_nothing.setVisibility(View.VISIBLE);
									ln_addcard.setVisibility(View.VISIBLE);
								}

							} else {
								showToast(result.msg);
							}
						} else {
							showToast(R.string.network_request_error);
						}
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Drops the old rows before refetching, so every return to this screen reloads from the
		// server.
		list.clear();
		getShareParkInfo();
	}

	/***
	 * 提示车位与车锁的绑定正在审核
	 */
	public void showDelTipDialog(int position) {
		delPosition = position;
		String content = "您的车位" + list.get(position).parking_serial
				+ "和车锁的绑定正在审核，请耐心等侯!";
		delDialog = DialogUtil.createTipDialog(mContext, content, "朕知道了",
				"确定", myDialogClickListener);
	}

	View.OnClickListener myDialogClickListener = new View.OnClickListener() {
		@Override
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

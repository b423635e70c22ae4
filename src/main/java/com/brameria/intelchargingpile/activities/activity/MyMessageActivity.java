/*
 * Lists the user's messages in a pull-to-refresh, pageable list and opens MessageDetailActivity
 * with the tapped MessageInfo. onResume and pull-down call initGetMessageList, which requests page
 * 1 with size 10 and attaches the adapter with the parsed list and the noload empty view. Pull-up
 * raises pageindex and calls getMessageList, which appends the next page and notifies the adapter.
 * The list view, the backing list and the adapter are created in setContentLayout right after the
 * layout is set. The refresh path, the load-more path and the item-click handler all share them.
 */
package com.brameria.intelchargingpile.activities.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.intelchargingpile.R;
import com.brameria.intelchargingpile.activities.adapter.MyMessageAdapter;
import com.brameria.intelchargingpile.activities.bean.MessageInfo;
import com.brameria.intelchargingpile.activities.parser.MessageInfoParser;
import com.brameria.intelchargingpile.activities.response.MessageInfoResponse;
import com.brameria.intelchargingpile.framework.activity.BaseActivity;
import com.brameria.intelchargingpile.framework.network.HttpRequestAsyncTask;
import com.brameria.intelchargingpile.framework.network.Request;
import com.brameria.intelchargingpile.framework.network.RequestMaker;
import com.brameria.intelchargingpile.framework.network.ServerInterfaceDefinition;
import com.brameria.intelchargingpile.util.LogUtil;
import com.brameria.intelchargingpile.util.NetUtil;
import com.brameria.intelchargingpile.util.TurnToActivityUtils;
import com.brameria.intelchargingpile.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class MyMessageActivity extends BaseActivity {

	/** 标题栏相关 */
	private RelativeLayout title;
	private RelativeLayout title_left;
	public XListView listView;
	/**
	 * Rows on screen and the source for item clicks. A page-1 response replaces it with the parsed
	 * list, and later pages extend it.
	 */
	private List<MessageInfo> list;
	private MyMessageAdapter adapter;
	private RelativeLayout load;
	private RelativeLayout noload;
	int pagesize = 10;
	/**
	 * The last page requested: set back to 1 on refresh and resume, and raised before each
	 * load-more.
	 */
	int pageindex = 1;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_message);
		// Created here, right after the layout is set, so that initView, onResume and the
		// callbacks can use them.
		listView = (XListView) findViewById(R.id.listview);
		list = new ArrayList<MessageInfo>();
		adapter = new MyMessageAdapter(this);
	}

	@Override
	public void dealLogicBeforeInitView() {

	}

	@SuppressLint("NewApi")
	@Override
	public void initView() {
		initTitle();
		load = (RelativeLayout) findViewById(R.id.load12);
		noload = (RelativeLayout) findViewById(R.id.noload);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				pageindex = 1;
				initGetMessageList();
			}

			@Override
			public void onLoadMore() {
				// Raised before the request, so after a refresh the first pull-up fetches page 2.
				pageindex++;
				getMessageList();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LogUtil.log("-----" + position);
				// Click positions run one ahead of list indexes, so position 1 opens list.get(0).
				// That MessageInfo is handed to MessageDetailActivity.
				TurnToActivityUtils.turnToNormalActivity(
						MyMessageActivity.this, MessageDetailActivity.class,
						list.get(position - 1));
			}
		});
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

		}

	}

	/** 初始化标题栏 */
	public void initTitle() {
		title = (RelativeLayout) findViewById(R.id.head);
		title_left = (RelativeLayout) findViewById(R.id.title_left);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		TextView ll_set = (TextView) findViewById(R.id.tv_right_content);
		tv_title.setText("消息中心");
		title_left.setVisibility(View.VISIBLE);
		// Sends taps on the back area to onClickEvent, which closes the screen.
		title_left.setOnClickListener(this);
	}

	/** 获取消息列表*/
	private void initGetMessageList() {
		if (!NetUtil.isNetDeviceAvailable(softApplication)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		HashMap<String, Object> maps = new HashMap<String, Object>();
		maps.put("uid", softApplication.getUserInfo().uid);
		// Always requests page 1 with size 10, whatever pageindex holds.
		maps.put("page", 1);
		maps.put("size", 10);
		Request request = RequestMaker.getInstance().getRequest(maps,
				new MessageInfoParser(), ServerInterfaceDefinition.OPT_MESSAGE);
		showProgressDialog();
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<MessageInfoResponse>() {

			@Override
			public void onComplete(final MessageInfoResponse result, String responseString) {
				dismissProgressDialog();
				listView.stopRefresh();
				listView.stopLoadMore();
				// Old rows are dropped before the result is handled.
				list.clear();
				doDealWithResult(new IOnDealResult() {
					@Override
					public void doResult() {
						// Swaps in the parsed list and attaches the adapter again. The list view
						// shows noload when there are no rows.
						list = result.messageInfos;
						adapter.setList(list);
						listView.setAdapter(adapter);
						listView.setEmptyView(noload);
					}
				}, result, result.messageInfos, listView, pageindex);
			}
		});
	}

	private void getMessageList() {
		if (!NetUtil.isNetDeviceAvailable(softApplication)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		HashMap<String, Object> maps = new HashMap<String, Object>();
		maps.put("uid", softApplication.getUserInfo().uid);
		// The current pageindex, already advanced by onLoadMore.
		maps.put("page", pageindex);
		maps.put("size", 10);
		Request request = RequestMaker.getInstance().getRequest(maps,
				new MessageInfoParser(), ServerInterfaceDefinition.OPT_MESSAGE);
		showProgressDialog();
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<MessageInfoResponse>() {

			@Override
			public void onComplete(final MessageInfoResponse result, String responseString) {
				dismissProgressDialog();
				listView.stopRefresh();
				listView.stopLoadMore();
				doDealWithResult(new IOnDealResult() {
					@Override
					public void doResult() {
						// Pages above 1 are appended, and page 1 replaces the rows. The adapter is
						// already attached, so a change notice redraws it.
						if (pageindex > 1) {
							list.addAll(result.messageInfos);
						} else {
							list = result.messageInfos;
						}
						adapter.setList(list);
						adapter.notifyDataSetChanged();
					}
				}, result, result.messageInfos, listView, pageindex);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page 1 is refetched each time the screen comes to the front, including the first start,
		// so paging starts again from page 1.
		pageindex = 1;
		list.clear();
		initGetMessageList();
	}

}

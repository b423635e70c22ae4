/*
 * Lists the user's collected places in a paged, pull-to-refresh XListView. Each page is fetched
 * from OPT_QUERYMYCOLLECTS using the user's uid, the position saved at start-up, a page number and
 * a page size of 10. onResume and pull-to-refresh reload page 1 through initGetMessageList, which
 * replaces the list and re-attaches the adapter. Pull-up raises pageindex and getMessageList
 * appends that page. list, adapter and pageindex are shared by both loaders and the item click
 * handler.
 */
package com.brameria.intelchargingpile.activities.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.intelchargingpile.R;
import com.brameria.intelchargingpile.activities.adapter.MyCollectionAdapter;
import com.brameria.intelchargingpile.activities.bean.MapInfo;
import com.brameria.intelchargingpile.activities.parser.MapInfoParser;
import com.brameria.intelchargingpile.activities.response.MapInfoResponse;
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
public class MyCollectionActivity extends BaseActivity {
	public XListView listView;
	private MyCollectionAdapter adapter;
	private List<MapInfo> list;
	private RelativeLayout title;
	private RelativeLayout title_left;
	private RelativeLayout load;
	private RelativeLayout noload;

	/**
	 * pagesize goes out as "size" on every request; pageindex is 1-based.
	 */
	int pagesize = 10;
	int pageindex = 1;

	/**
	 * Read once in setContentLayout and not updated on later resumes.
	 */
	Double geoLat; // 纬度
	Double geoLng; // 经度

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_collection);
		listView = (XListView) findViewById(R.id.listview);
		list = new ArrayList<MapInfo>();
		adapter = new MyCollectionAdapter(MyCollectionActivity.this);

		geoLat = softApplication.getLat();
		geoLng = softApplication.getLng();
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
				// Resetting pageindex first makes doDealWithResult see page 1 for the refresh.
				pageindex = 1;
				initGetMessageList();
			}

			@Override
			public void onLoadMore() {
				// Incremented before the request, which sends this value. getMessageList steps it
				// back when there is no network.
				pageindex++;
				getMessageList();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LogUtil.log("-----" + position);
				// Rows are offset by one: position 1 maps to list index 0, so position 0 is not
				// treated as a data row.
				list.get(position-1).bcName=list.get(position-1).name;
				// Copies name and coll_type into bcName and type on the list's own object, so the
				// change stays in the list.
				list.get(position-1).type=list.get(position-1).coll_type;				
				TurnToActivityUtils.turnToNormalActivity(
						MyCollectionActivity.this, SomeParkPortActivity.class,
						list.get(position-1));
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
		default:
			break;
		}
	}

	public void initTitle() {
		title = (RelativeLayout) findViewById(R.id.head);
		title_left = (RelativeLayout) findViewById(R.id.title_left);
		TextView middleTv = (TextView) findViewById(R.id.tv_title);
		TextView right_content = (TextView) findViewById(R.id.tv_right_content);

		middleTv.setText("我的收藏");

		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
	}

	/**
	 * Always asks for page 1, whatever pageindex holds, and rebuilds the list from the reply.
	 */
	private void initGetMessageList() {
		if (!NetUtil.isNetDeviceAvailable(softApplication)) {
			showToast(R.string.network_is_not_available);
		} else {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// Needs a user in softApplication; uid is sent with every request.
			map.put("uid", softApplication.getUserInfo().uid);
			map.put("lng", geoLng);
			map.put("lat", geoLat);
			map.put("page", 1);
			map.put("size", pagesize);
			Request request = RequestMaker.getInstance().getRequest(map,
					new MapInfoParser(),
					ServerInterfaceDefinition.OPT_QUERYMYCOLLECTS);
			showProgressDialog();
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<MapInfoResponse>() {

				@Override
				public void onComplete(MapInfoResponse result,
						String resultString) {
					dismissProgressDialog();
					// Stops both indicators because either a refresh or a load-more may have been
					// in progress.
					listView.stopRefresh();
					listView.stopLoadMore();
					// Old rows are dropped before the result is checked. On success, doResult then
					// swaps in result.mapInfos.
					list.clear();
					doDealWithResult(new IOnDealResult() {
						@Override
						public void doResult() {
								list = result.mapInfos;
								adapter.setList(list);
								// Setting the adapter again shows the new list from the top, and
								// noload appears when it is empty.
								listView.setAdapter(adapter);
								listView.setEmptyView(noload);
						}
					}, result, result.mapInfos, listView, pageindex);
				}
			});
		}
	}

	private void getMessageList() {
		if (!NetUtil.isNetDeviceAvailable(softApplication)) {
			showToast(R.string.network_is_not_available);
			// Nothing was loaded, so the next pull-up asks for this page again.
			pageindex--;
			listView.stopLoadMore();
		} else {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("uid", softApplication.getUserInfo().uid);
			map.put("lng", geoLng);
			map.put("lat", geoLat);
			// Unlike initGetMessageList, this sends the current pageindex.
			map.put("page", pageindex);
			map.put("size", pagesize);
			Request request = RequestMaker.getInstance().getRequest(map,
					new MapInfoParser(),
					ServerInterfaceDefinition.OPT_QUERYMYCOLLECTS);
			showProgressDialog();
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<MapInfoResponse>() {

				@Override
				public void onComplete(MapInfoResponse result,
						String resultString) {
					dismissProgressDialog();
					listView.stopRefresh();
					listView.stopLoadMore();
					doDealWithResult(new IOnDealResult() {
						@Override
						public void doResult() {
							// For pages after the first, new rows are appended: with pageindex 2,
							// rows 11 to 20 follow the first 10. Page 1 replaces the list.
							if (pageindex > 1)
								list.addAll(result.mapInfos);
							else
								list = result.mapInfos;

							adapter.setList(list);
							// notifyDataSetChanged keeps the same adapter, so appending does not
							// reset the list view.
							adapter.notifyDataSetChanged();
						}
					}, result, result.mapInfos, listView, pageindex);
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This also runs on first launch, so the initial load comes from here. Returning from a
		// detail screen reloads page 1, so paging starts again from page 1.
		pageindex = 1;
		// Empties the backing list before page 1 is requested again.
		list.clear();
		initGetMessageList();
	}
}

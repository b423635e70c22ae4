/*
 * Sends the typed keyword to OPT_GET_PARK_ADDRESS and fills a list from the resultData array. When
 * a row is tapped, it returns that row's coordinates to the caller with RESULT_OK and finishes.
 * The title-bar button and the keyboard's search action both run the same search method. places is
 * the single store behind the SimpleAdapter: each reply clears it, refills it in place and
 * notifies the adapter, and the empty-result label follows its final size.
 */
package com.brameria.intelchargingpile.activities.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brameria.intelchargingpile.R;
import com.brameria.intelchargingpile.framework.activity.BaseActivity;
import com.brameria.intelchargingpile.framework.bean.SubBaseResponse;
import com.brameria.intelchargingpile.framework.network.HttpRequestAsyncTask;
import com.brameria.intelchargingpile.framework.network.Request;
import com.brameria.intelchargingpile.framework.network.RequestMaker;
import com.brameria.intelchargingpile.framework.network.ServerInterfaceDefinition;
import com.brameria.intelchargingpile.framework.parser.SubBaseParser;
import com.brameria.intelchargingpile.util.NetUtil;
import com.brameria.intelchargingpile.util.StringUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索地点。选中的地点以 geoLat/geoLng（double）返回给地图（requestCode 1）。
 */
public class SearchActivity extends BaseActivity {

	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_right_content)
	private TextView tv_right_content;
	@ViewInject(R.id.autoCompleteTextView1)
	private EditText et_keyword;
	@ViewInject(R.id.search_result)
	private ListView search_result;
	@ViewInject(R.id.tv_noresult)
	private TextView tv_noresult;

	// One map per place: name, address, lat, lng.
	private List<Map<String, Object>> places = new ArrayList<Map<String, Object>>();
	private SimpleAdapter adapter;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_search);
		ViewUtils.inject(this);
	}

	@Override
	public void dealLogicBeforeInitView() {

	}

	@Override
	public void initView() {
		tv_title.setText("搜索地点");
		tv_right_content.setText("搜索");
		// Only name and address are shown; lat and lng travel in each row for the click handler.
		adapter = new SimpleAdapter(this, places, R.layout.search_item,
				new String[] { "name", "address" }, new int[] { R.id.name, R.id.txt_address });
		search_result.setAdapter(adapter);
		search_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, Object> place = places.get(position);
				// The values were stored as double by getDoubleValue and autoboxed, so they unbox
				// here as Double.
				double lat = (Double) place.get("lat");
				double lng = (Double) place.get("lng");
				Intent data = new Intent();
				data.putExtra("geoLat", lat);
				data.putExtra("geoLng", lng);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		et_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
					// Returning true consumes the search action, so the keyboard's default
					// handling does not run.
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void dealLogicAfterInitView() {

	}

	@OnClick({ R.id.title_left, R.id.title_right })
	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.title_right:
			search();
			break;
		default:
			break;
		}
	}

	private void search() {
		// Trimming makes an all-space keyword count as empty.
		String keyword = et_keyword.getText().toString().trim();
		if (!NetUtil.isNetDeviceAvailable(softApplication)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		if (StringUtil.isNullOrEmpty(keyword)) {
			showToast("请输入搜索内容");
			return;
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("keyword", keyword);
		Request request = RequestMaker.getInstance().getRequest(map, new SubBaseParser(), ServerInterfaceDefinition.OPT_GET_PARK_ADDRESS);
		showProgressDialog();
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {
			@Override
			public void onComplete(SubBaseResponse result, String resultString) {
				dismissProgressDialog();
				if (result == null) {
					showToast(R.string.network_request_error);
					return;
				}
				// On an error code the previous results stay on screen, because places is cleared
				// only after both checks pass.
				if (result.code != 0) {
					showToast(result.msg);
					return;
				}
				places.clear();
				JSONArray array = JSON.parseObject(resultString).getJSONArray("resultData");
				// A missing resultData array leaves the list empty and shows the no-result label.
				if (array != null) {
					for (int i = 0; i < array.size(); i++) {
						JSONObject place = array.getJSONObject(i);
						Map<String, Object> row = new HashMap<String, Object>();
						row.put("name", place.getString("name"));
						row.put("address", place.getString("address"));
						// getDoubleValue yields 0 when a coordinate is absent, and that 0 is what
						// a tap on the row returns.
						row.put("lat", place.getDoubleValue("lat"));
						row.put("lng", place.getDoubleValue("lng"));
						places.add(row);
					}
				}
				adapter.notifyDataSetChanged();
				// Visible when places is empty, for example after a reply with an empty array;
				// hidden otherwise.
				tv_noresult.setVisibility(places.isEmpty() ? View.VISIBLE : View.GONE);
			}
		});
	}
}

/*
 * Shows one station's details in a list header, taken from the MapInfo passed in the intent under
 * "bean", and pages through its parking spaces from the server. initGetParkPortNum always loads
 * page 1 and rebuilds the adapter. It also sets the favourite flag, the station id used by the
 * favourite calls and the fast/slow charger counts. getParkPortNum loads the page in pageindex and
 * appends it when beyond page 1. Pull-to-refresh and onResume use the first method, pull-up the
 * second, while the favourite button toggles state through saveBicd and cancelBicd.
 */
package com.brameria.intelchargingpile.activities.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.intelchargingpile.R;
import com.brameria.intelchargingpile.activities.adapter.SomeParkPortAdapter;
import com.brameria.intelchargingpile.activities.application.SoftApplication;
import com.brameria.intelchargingpile.activities.bean.ChargeInfo;
import com.brameria.intelchargingpile.activities.bean.MapInfo;
import com.brameria.intelchargingpile.activities.bean.ParkportInfo;
import com.brameria.intelchargingpile.activities.login.activity.LoginActivity;
import com.brameria.intelchargingpile.activities.parser.ParkportInfoParser;
import com.brameria.intelchargingpile.activities.response.ParkportInfoResponse;
import com.brameria.intelchargingpile.framework.activity.BaseActivity;
import com.brameria.intelchargingpile.framework.network.HttpRequestAsyncTask;
import com.brameria.intelchargingpile.framework.network.Request;
import com.brameria.intelchargingpile.framework.network.RequestMaker;
import com.brameria.intelchargingpile.framework.network.ServerInterfaceDefinition;
import com.brameria.intelchargingpile.util.LogUtil;
import com.brameria.intelchargingpile.util.NetUtil;
import com.brameria.intelchargingpile.util.TurnToActivityUtils;
import com.brameria.intelchargingpile.widget.xlistview.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/***
 * 站点详情及车位列表
 * 
 */
@SuppressLint("NewApi")
public class SomeParkPortActivity extends BaseActivity {

	private XListView listView;
	private boolean isEdit = false;
	private SomeParkPortAdapter adapter;
	private RelativeLayout title_left;
	private RelativeLayout title;
	private TextView tv_detail;
	private Button btn_quitaccount;
	private LinearLayout ll_userhead;
	@ViewInject(R.id.noload)
	private RelativeLayout noload;

	// 暂无车位
	TextView noTerminal;
	// 站点名称
	TextView txt_station_name;
	// 距离
	TextView dis;
	// 评价
	RatingBar rb_zonghe;
	// 快充
	TextView tv_kuai;
	// 慢充
	TextView tv_man;
	LinearLayout ln_rat;
	LinearLayout ln_type;

	/**
	 * Replaced by the intent extra in dealLogicBeforeInitView. initView and every request read
	 * type, id and display values from it.
	 */
	private MapInfo mapInfo = new MapInfo();
	private List<ParkportInfo> list = new ArrayList<ParkportInfo>();
	private ParkportInfo parkportInfo;

	/**
	 * Favourite state: -1 until the first page-1 response, then 0 (not saved) or 1 (saved).
	 */
	private int isCollect = -1;
	/**
	 * Station id returned by the server, sent as bcid when adding or removing a favourite.
	 */
	private int id = -1;

	int pagesize = 10;
	/**
	 * Page last requested. Pull-up increments it before requesting, and refresh resets it to 1.
	 */
	int pageindex = 1;
	ChargeInfo chargeInfo = new ChargeInfo();

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_someparkport);
		// Registers this activity in the application-wide unDestroyActivityList.
		SoftApplication.unDestroyActivityList.add(this);
		ViewUtils.inject(this);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// initView reads mapInfo right after this, so the intent must carry a MapInfo under
		// "bean".
		mapInfo = (MapInfo) getIntent().getSerializableExtra("bean");
		LogUtil.log("传过来的-----" + mapInfo.toString());
	}

	@ViewInject(R.id.bcidsave)
	ImageView bcidsave;

	@SuppressLint("NewApi")
	@Override
	public void initView() {

		listView = (XListView) findViewById(R.id.listview);
		// Station details live in an inflated header row, so they scroll together with the spaces.
		View top_View = getLayoutInflater().inflate(
				R.layout.power_plant_chile, null);
		noTerminal = (TextView) top_View.findViewById(R.id.noTerminal);

		txt_station_name = (TextView) top_View
				.findViewById(R.id.txt_station_name);

		tv_kuai = (TextView) top_View.findViewById(R.id.tv_kuai);
		tv_man = (TextView) top_View.findViewById(R.id.tv_man);
		txt_station_name.setText(mapInfo.bcName);
		rb_zonghe = (RatingBar) top_View.findViewById(R.id.rb_zonghe);
		rb_zonghe.setRating(mapInfo.appraisal);

		ln_rat = (LinearLayout) top_View.findViewById(R.id.ln_rat);
		ln_type = (LinearLayout) top_View.findViewById(R.id.ln_type);
		// Type 2 hides the rating row. Only type 1 shows the charger-type row, which tv_kuai and
		// tv_man fill from the page-1 response.
		if (mapInfo.type == 2) {
			ln_rat.setVisibility(View.GONE);
		} else {
			ln_rat.setVisibility(View.VISIBLE);
		}
		if (mapInfo.type == 1) {

			ln_type.setVisibility(View.VISIBLE);
		} else {

			ln_type.setVisibility(View.GONE);
		}

		dis = (TextView) top_View.findViewById(R.id.dis);

		// Divides by 1000 for the kilometre label and truncates, not rounds, to two decimals. For
		// example 12345 → 12.345 → 1234.5 → 1234 → 12.34.
		dis.setText(((int) (mapInfo.distance / 1000.0 * 100.0) / 100.0)
				+ "公里");

		// The fee row is inside the header, so it is wired directly with this activity as listener
		// and reaches onClickEvent without being listed in @OnClick.
		top_View.findViewById(R.id.ln_feeinfo).setOnClickListener(this);
		listView.addHeaderView(top_View);
		// The adapter receives the station type so rows can differ by type.
		adapter = new SomeParkPortAdapter(this, mapInfo.type);
		list = new ArrayList<ParkportInfo>();
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				pageindex = 1;
				initGetParkPortNum();
			}

			@Override
			public void onLoadMore() {
				pageindex = pageindex + 1;
				getParkPortNum();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (softApplication.isLogin()) {
					// Positions 0 and 1 are ignored, and position p opens list item p−2, so
					// position 2 opens the first space. A user who is not logged in goes to
					// LoginActivity instead.
					if (position >= 2) {
						TurnToActivityUtils.turnToNormalActivity(
								SomeParkPortActivity.this,
								CarCardActivity.class,
								list.get(position - 2));
					}
				} else {
					TurnToActivityUtils.turnToNormalActivity(
							SomeParkPortActivity.this, LoginActivity.class,
							null);
				}

			}
		});

	}

	@Override
	public void dealLogicAfterInitView() {

	}

	@Override
	@OnClick({ R.id.title_left, R.id.bcidmap, R.id.bcidsave, R.id.bcidshare })
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.bcidmap:
			TurnToActivityUtils.turnToNormalActivity(SomeParkPortActivity.this,
					ParkPortImgViewActivity.class, null);
			break;
		case R.id.ln_feeinfo:
			TurnToActivityUtils.turnToNormalActivity(SomeParkPortActivity.this,
					FeeInstrActivity.class, null);
			break;
		case R.id.bcidsave:
			// Only 0 (add) and 1 (remove) are handled, so taps before the first page-1 response,
			// while isCollect is -1, do nothing.
			switch (isCollect) {
			case 0:
				saveBicd();
				break;
			case 1:
				cancelBicd();
				break;
			}
			break;
		case R.id.bcidshare:
			showShare();
			break;
		}
	}

	public void initViewAndOnclick() {
		listView = (XListView) findViewById(R.id.listview);
		tv_detail = (TextView) findViewById(R.id.tv_detail);
	}

	/***
	 * 获取第一页车位列表
	 */
	public void initGetParkPortNum() {
		if (!NetUtil.isNetDeviceAvailable(SoftApplication.softApplication)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("uid", softApplication.getUserInfo().uid);
		paramsMap.put("id", mapInfo.id);
		paramsMap.put("type", mapInfo.type);
		// Always page 1 regardless of pageindex, so refresh and onResume rebuild the list from the
		// start.
		paramsMap.put("page", 1);
		paramsMap.put("size", 10);
		Request request = RequestMaker.getInstance().getRequest(paramsMap,
				new ParkportInfoParser(),
				ServerInterfaceDefinition.OPT_GET_CAR_LIST);
		showProgressDialog();
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<ParkportInfoResponse>() {
			@Override
			public void onComplete(ParkportInfoResponse result,
					String resultString) {
				dismissProgressDialog();
				listView.stopRefresh();
				listView.stopLoadMore();
				// Cleared before the null check, so a failed request leaves the held rows empty.
				list.clear();
				if (result == null) {
					showToast(R.string.network_request_error);
					return;
				}
				// Only the first element of bcidInfos is read. It carries the favourite flag, the
				// station id, the charger counts and the spaces.
				isCollect = result.bcidInfos.get(0).isCollect;
				id = result.bcidInfos.get(0).id;
				switch (isCollect) {
				case 0:
					bcidsave.setSelected(false);
					break;
				case 1:
					bcidsave.setSelected(true);
					break;
				}
				// With no spaceNum in the response, the charger counts keep their previous text.
				if (result.bcidInfos.get(0).spaceNum != null) {
					chargeInfo = result.bcidInfos.get(0).spaceNum;

					// For example, totalKuai 4 and totalKuaiXian 1 display as "  4个/空闲1个".
					tv_kuai.setText("  " + chargeInfo.totalKuai + "个/空闲"
							+ chargeInfo.totalKuaiXian + "个");
					tv_man.setText("  " + chargeInfo.totalMan + "个/空闲"
							+ chargeInfo.totalManXian + "个");

				}

				// The callback swaps in the page-1 spaces, sets the adapter afresh and shows
				// noTerminal when there are none. It is handed to doDealWithResult together with
				// the response, those spaces, the list view and pageindex.
				doDealWithResult(new IOnDealResult() {
					@Override
					public void doResult() {
						list = result.bcidInfos.get(0).spaces;
						LogUtil.log(list.toString() + "----" + pageindex);
						adapter.setList(list);
						listView.setAdapter(adapter);
						if (list.size() == 0) {
							noTerminal.setVisibility(View.VISIBLE);
						} else {
							noTerminal.setVisibility(View.GONE);
						}
					}
				}, result, result.bcidInfos.get(0).spaces, listView, pageindex);

				LogUtil.log(list.size() + "----" + pageindex);
			}
		});
	}

	/***
	 * 按当前页码获取车位列表
	 */
	public void getParkPortNum() {
		if (!NetUtil.isNetDeviceAvailable(SoftApplication.softApplication)) {
			showToast(R.string.network_is_not_available);
			// Nothing was loaded, so the next pull-up asks for this page again.
			pageindex--;
			listView.stopLoadMore();
			return;
		}
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("uid", softApplication.getUserInfo().uid);
		paramsMap.put("id", mapInfo.id);
		paramsMap.put("type", mapInfo.type);
		// pageindex has already been bumped by onLoadMore before this call.
		paramsMap.put("page", pageindex);
		paramsMap.put("size", 10);
		Request request = RequestMaker.getInstance().getRequest(paramsMap,
				new ParkportInfoParser(),
				ServerInterfaceDefinition.OPT_GET_CAR_LIST);
		showProgressDialog();
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<ParkportInfoResponse>() {
			@Override
			public void onComplete(ParkportInfoResponse result,
					String resultString) {
				dismissProgressDialog();
				listView.stopRefresh();
				listView.stopLoadMore();
				doDealWithResult(new IOnDealResult() {
					@Override
					public void doResult() {
						// Beyond page 1 the new spaces are appended to the existing rows; on page
						// 1 they replace them.
						if (pageindex > 1) {
							list.addAll(result.bcidInfos.get(0).spaces);
						} else {
							list = result.bcidInfos.get(0).spaces;
						}
						adapter.setList(list);
						adapter.notifyDataSetChanged();
					}
				}, result, result == null ? null : result.bcidInfos.get(0).spaces, listView, pageindex);
			}
		});
	}

	/***
	 * 收藏
	 */
	public void saveBicd() {
		if (!NetUtil.isNetDeviceAvailable(SoftApplication.softApplication)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("uid", softApplication.getUserInfo().uid);
		// collType is the station type, and bcid is the id from the last page-1 response.
		paramsMap.put("collType", mapInfo.type);
		paramsMap.put("bcid", id);
		Request request = RequestMaker.getInstance().getRequest(paramsMap,
				new ParkportInfoParser(),
				ServerInterfaceDefinition.OPT_ADDSAVE);
		showProgressDialog();
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<ParkportInfoResponse>() {
			@Override
			public void onComplete(ParkportInfoResponse result,
					String resultString) {
				dismissProgressDialog();
				if (result != null) {
					if (result.code == 0) {
						showToast("收藏成功");
						// Flips the local state so the next tap on bcidsave calls cancelBicd.
						bcidsave.setSelected(true);
						isCollect = 1;
					} else {
						showToast(result.msg);
					}
				} else {
					// A null result is only logged, with no toast, and the button state is left
					// unchanged.
					LogUtil.log(getResources().getString(
							R.string.network_request_error));
				}
			}
		});
	}

	/***
	 * 取消收藏
	 */
	public void cancelBicd() {
		if (!NetUtil.isNetDeviceAvailable(SoftApplication.softApplication)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("uid", softApplication.getUserInfo().uid);
		paramsMap.put("collType", mapInfo.type);
		paramsMap.put("bcid", id);
		Request request = RequestMaker.getInstance().getRequest(paramsMap,
				new ParkportInfoParser(),
				ServerInterfaceDefinition.OPT_CANCELSAVE);
		showProgressDialog();
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<ParkportInfoResponse>() {
			@Override
			public void onComplete(ParkportInfoResponse result,
					String resultString) {
				dismissProgressDialog();
				if (result != null) {

					if (result.code == 0) {
						showToast(result.msg);
						bcidsave.setSelected(false);
						// Back to 0, so the next tap on bcidsave adds the favourite again.
						isCollect = 0;
					} else {
						showToast(result.msg);
					}
				} else {
					LogUtil.log(getResources().getString(
							R.string.network_request_error));
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each time the screen shows, the rows are cleared and page 1 is requested. pageindex is
		// reset only after the request is issued, and that request uses page 1 either way.
		list.clear();
		initGetParkPortNum();
		pageindex = 1;
	}
}

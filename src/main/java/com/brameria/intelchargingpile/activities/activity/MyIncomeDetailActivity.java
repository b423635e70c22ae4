/*
 * Shows the user's income balance above a pull-to-refresh, pageable list of wallet records, with a
 * button that opens CashActivity and a title action that opens ChargeDescActivity. onResume and
 * pull-down both call initGetWalletDetail, which requests page 1, reads profit.income from the raw
 * response text into the balance and attaches the adapter with the parsed list and the empty view.
 * Pull-up raises pageindex and calls getWalletDetail, which adds the next page to the rows already
 * shown. Both request paths share pageindex and list with the XListView callbacks, and each
 * completed request stops both the refresh and the load-more indicators.
 */
package com.brameria.intelchargingpile.activities.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brameria.intelchargingpile.R;
import com.brameria.intelchargingpile.activities.adapter.WalletDetailAdapter;
import com.brameria.intelchargingpile.activities.bean.WalletInfo;
import com.brameria.intelchargingpile.activities.parser.WalletInfoParser;
import com.brameria.intelchargingpile.activities.response.WalletInfoResponse;
import com.brameria.intelchargingpile.framework.activity.BaseActivity;
import com.brameria.intelchargingpile.framework.network.HttpRequestAsyncTask;
import com.brameria.intelchargingpile.framework.network.Request;
import com.brameria.intelchargingpile.framework.network.RequestMaker;
import com.brameria.intelchargingpile.framework.network.ServerInterfaceDefinition;
import com.brameria.intelchargingpile.util.LogUtil;
import com.brameria.intelchargingpile.util.NetUtil;
import com.brameria.intelchargingpile.util.TurnToActivityUtils;
import com.brameria.intelchargingpile.widget.SystemBarTintManager;
import com.brameria.intelchargingpile.widget.xlistview.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi") public class MyIncomeDetailActivity extends BaseActivity {

	
	/** 标题栏相关 */
	private RelativeLayout title;
	private RelativeLayout title_left;
	private LinearLayout ll_userhead;

	int pagesize = 10;
	/**
	 * The last page requested: set back to 1 on refresh and on resume, and raised by one before
	 * each load-more request.
	 */
	int pageindex = 1;
	private XListView listView;

	/**
	 * Rows on screen. After a page-1 response it is replaced by the parsed list, and later pages
	 * are appended to that same list.
	 */
	private List<WalletInfo> list;
	private WalletDetailAdapter adapter;

	private ImageView riv_userhead;
	private RelativeLayout noload;
    @ViewInject(R.id.tv_balance)
    private TextView tv_balance;
    @ViewInject(R.id.tv_detail)
    private TextView tv_detail;
    @ViewInject(R.id.bt_charge)
    private Button bt_charge;
	private String money = "";
	/**
	 * Income text taken from the profit object's income field in the last page-1 response.
	 */
	String newmoney;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_mywalletdetail);
		// Binds the @ViewInject fields and the @OnClick handler. It has to follow setContentView
		// so the views exist, and tv_detail and bt_charge stay null until it runs.
		ViewUtils.inject(this);
		
	}
	
	
	@Override
	public void dealLogicBeforeInitView() {
		
		

	}

	@SuppressLint("NewApi") 
	@Override
	public void initView() {
		initTitle();
		setOnclick();
		setStatusBarColor();
		// The layout's note and button text are set in code here. The button opens CashActivity
		// through onClickEvent.
		tv_detail.setText("收益可以提现");
		bt_charge.setText("提现");
		noload = (RelativeLayout) findViewById(R.id.noload);
		listView = (XListView) findViewById(R.id.listview);
		adapter = new WalletDetailAdapter(this);

		list = new ArrayList<WalletInfo>();
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		// Pull-down restarts from page 1 through initGetWalletDetail. Pull-up moves on through
		// getWalletDetail, which appends.
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				pageindex=1;
				 initGetWalletDetail();
			}

			@Override
			public void onLoadMore() {
				// Raised before the request. For example, after a refresh pageindex is 1, so the
				// first pull-up requests page 2.
				pageindex++;
				getWalletDetail();
			}
		});
	}

	@Override
	public void dealLogicAfterInitView() {

	}

	/**
	 * Only title_right and bt_charge are bound here. title_left reaches this switch through the
	 * listener registered in setOnclick.
	 */
	@OnClick({R.id.title_right,R.id.bt_charge})
	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.title_right:
			// 充电帮助
			TurnToActivityUtils.turnToNormalActivity(MyIncomeDetailActivity.this,ChargeDescActivity.class,"WALLET");
			break;
		case R.id.bt_charge:
			TurnToActivityUtils.turnToNormalActivity(this, CashActivity.class, null);
			break;

		}
	}

	public void setOnclick() {
		findViewById(R.id.title_left).setOnClickListener(this);
		 }
	/** 初始化标题栏 */
	public void initTitle() {
		title = (RelativeLayout) findViewById(R.id.head);
		title_left = (RelativeLayout) findViewById(R.id.title_left);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		TextView tv_right_content = (TextView) findViewById(R.id.tv_right_content);
		tv_title.setText("我的收入");
		tv_right_content.setText("常见问题");
		title_left.setVisibility(View.VISIBLE);
		tv_right_content.setVisibility(View.VISIBLE);
	}

	/** 获取钱包总余额 **/

	private void initGetWalletDetail() {
		if (!NetUtil.isNetDeviceAvailable(softApplication)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		HashMap<String, Object> maps = new HashMap<String, Object>();
		maps.put("uid", softApplication.getUserInfo().uid);
		// The refresh request always asks for page 1, whatever pageindex holds. Like the
		// load-more request, it also sends type 2.
		maps.put("page", 1);
		maps.put("type", 2);
		maps.put("size", "10");
		Request request = RequestMaker.getInstance().getRequest(maps,
				new WalletInfoParser(), ServerInterfaceDefinition.OPT_WALLETDETAIL);
		showProgressDialog();
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<WalletInfoResponse>() {

			@Override
			public void onComplete(final WalletInfoResponse result,String resultString) {
				dismissProgressDialog();
				listView.stopRefresh();
				listView.stopLoadMore();

				// Old rows are dropped first, and doResult then swaps in the new page-1 list.
				list.clear();
				
                //获取到钱包对象 
				JSONObject jsonObject =  JSONObject.parseObject(resultString);
				
				// The balance comes from the raw response text rather than the parsed result. If
				// the text does not parse to an object or has no profit object, the 0.00 set next
				// stays on screen.
				JSONObject jsonProfit = jsonObject == null ? null : jsonObject.getJSONObject("profit");
				tv_balance.setText("0.00");
				if(jsonProfit!=null){
					newmoney = jsonProfit.getString("income");
					tv_balance.setText(newmoney);
				}
			
				
				doDealWithResult(new IOnDealResult() {
					@Override
					public void doResult() {
						// list now refers to the parsed page-1 list, so getWalletDetail appends
						// later pages to it. The adapter is attached again, and noload is given as
						// the list view's empty view.
						list = result.walletInfos;
						adapter.setList(list);
						listView.setAdapter(adapter);
						listView.setEmptyView(noload);
					}
				}, result, result == null ? null : result.walletInfos, listView, pageindex);
				// Logs the row count and the page, for example "10----1" after a full first page.
				LogUtil.log(list.size() + "----" + pageindex);

			}
		});
	}

	private void getWalletDetail() {
		if (!NetUtil.isNetDeviceAvailable(softApplication)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		HashMap<String, Object> maps = new HashMap<String, Object>();
		maps.put("uid", softApplication.getUserInfo().uid);
		// Unlike the refresh request, this one sends the current pageindex, which onLoadMore has
		// already advanced.
		maps.put("page", pageindex);
		maps.put("type", 2);
		maps.put("size", "10");
		Request request = RequestMaker.getInstance().getRequest(maps,
				new WalletInfoParser(), ServerInterfaceDefinition.OPT_WALLETDETAIL);
		showProgressDialog();
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<WalletInfoResponse>() {

			@Override
			public void onComplete(final WalletInfoResponse result,String resultString) {
				dismissProgressDialog();
				listView.stopRefresh();
				listView.stopLoadMore();
				doDealWithResult(new IOnDealResult() {
					@Override
					public void doResult() {
						// A page above 1 is added to the existing rows, and page 1 replaces them.
						// The adapter is already attached, so a change notice is enough to redraw.
						if (pageindex > 1) {
							list.addAll(result.walletInfos);
						} else {
							list = result.walletInfos;
						}
						adapter.setList(list);
						
						adapter.notifyDataSetChanged();
					}
				}, result, result == null ? null : result.walletInfos, listView, pageindex);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each return to the screen empties the list and refetches page 1. list must already exist
		// here. pageindex is set back to 1 so the next pull-up asks for page 2.
		list.clear();
		initGetWalletDetail();
		pageindex = 1;

	}
	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	public void setStatusBarColor() {
			// The translucent status bar is applied only from KitKat on, but the tint manager is
			// set up on every version.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				setTranslucentStatus(true);
			}
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setNavigationBarTintEnabled(true);
			tintManager.setStatusBarTintResource(Color.parseColor("#00000000"));
		}
}

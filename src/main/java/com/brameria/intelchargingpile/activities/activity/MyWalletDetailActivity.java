/*
 * Shows the wallet balance and a paged list of wallet records, with pull-to-refresh and
 * pull-to-load-more through XListView. The balance starts as the "flag" intent extra and is
 * replaced by the server's wallet.money when a reply carries it. initGetWalletDetail requests page
 * 1 and rebinds the adapter to the list view. getWalletDetail requests the page held in pageindex
 * and appends to the list when that page is above 1. Both hand a doResult callback to the
 * inherited doDealWithResult, together with the result, its records, the list view and pageindex.
 * onResume clears the list and reloads page 1, and the buttons open the FAQ and recharge screens.
 */
package com.brameria.intelchargingpile.activities.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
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

/**
 * 我的钱包详情页面
 */
@SuppressLint("NewApi")
public class MyWalletDetailActivity extends BaseActivity {

	private RelativeLayout title_left;
	private RelativeLayout title;
	private XListView listView;
	private RelativeLayout noload;
	private WalletDetailAdapter adapter;
	
	private LinearLayout ll_userhead;
	private ImageView riv_userhead;
	
	private List<WalletInfo> list;
	/**
	 * The requests send the size as the literal string "10" rather than this field.
	 */
	int pagesize = 10;
	/**
	 * 1-based page number; onLoadMore raises it before fetching, and getWalletDetail lowers it
	 * again when there is no network.
	 */
	int pageindex = 1;
	private String money="";
	String newmoney;
	@ViewInject(R.id.tv_balance)
	private TextView tv_balance;

	@ViewInject(R.id.textview01_right)
	private TextView textview01_right;
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_mywalletdetail);
		ViewUtils.inject(this);
	}

	@Override
	public void dealLogicBeforeInitView() {
		Intent intent=getIntent();
		// Balance string sent by the caller under the "flag" extra; it is null when the extra is
		// absent, hence the check in initView.
		money=intent.getStringExtra("flag");
	}

	@SuppressLint("NewApi")
	@Override
	public void initView() {
		initTitle();
		setOnclick();
		setStatusBarColor();
		textview01_right.setText("余额(元)");
		if(money!=null){
			tv_balance.setText(money);
		}
		
		noload = (RelativeLayout) findViewById(R.id.noload);
		listView = (XListView) findViewById(R.id.listview);
		
		adapter = new WalletDetailAdapter(MyWalletDetailActivity.this);
		// The list must exist before onResume calls list.clear().
		list = new ArrayList<WalletInfo>();
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// A refresh always starts again from page 1.
				pageindex = 1;
				initGetWalletDetail();
			}

			@Override
			public void onLoadMore() {
				pageindex++;
				getWalletDetail();
			}
		});
	}

	@Override
	public void dealLogicAfterInitView() {
	}

	/**
	 * title_left is not in this list; setOnclick registers it separately.
	 */
	@OnClick({R.id.title_right,R.id.bt_charge})
	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.title_right:
			// The "WALLET" extra is passed to ChargeDescActivity.
			TurnToActivityUtils.turnToNormalActivity(this, ChargeDescActivity.class,"WALLET");
			break;
		case R.id.bt_charge:   //充值
			TurnToActivityUtils.turnToNormalActivity(this, RechargeActivity.class,null);
			break;
		default:
			break;
		}
	}

	public void setOnclick() {
		// Registers this activity as the back button's click listener, because the @OnClick
		// annotation above does not include title_left.
		findViewById(R.id.title_left).setOnClickListener(this);
	}

	public void initTitle() {
		title = (RelativeLayout) findViewById(R.id.head);
		title_left = (RelativeLayout) findViewById(R.id.title_left);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		TextView tv_right_content = (TextView) findViewById(R.id.tv_right_content);
		tv_title.setText("可用余额");
		tv_right_content.setText("常见问题");
		title_left.setVisibility(View.VISIBLE);
		tv_right_content.setVisibility(View.VISIBLE);
	}


	/**
	 * 查看钱包
	 */
	private void initGetWalletDetail() {
		if (!NetUtil.isNetDeviceAvailable(softApplication)) {
			showToast(R.string.network_is_not_available);
		} else {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("uid", softApplication.getUserInfo().uid);
			// Sends page 1 whatever pageindex holds; size goes as the string "10".
			map.put("page", 1);
			map.put("size", "10");
			Request request = RequestMaker.getInstance().getRequest(map,
					new WalletInfoParser(),
					ServerInterfaceDefinition.OPT_WALLETDETAIL);
			showProgressDialog();
			getNetWorkDate(request,new HttpRequestAsyncTask.OnCompleteListener<WalletInfoResponse>() {
					@Override
					public void onComplete(final WalletInfoResponse result,String json) {
						dismissProgressDialog();
						listView.stopRefresh();
						listView.stopLoadMore();
						// Empties the old list object, which the adapter may still hold, before
						// the reply is applied.
						list.clear();
						JSONObject jsonobj = JSONObject.parseObject(json);
						// Null-safe, so a reply that cannot be parsed, or has no wallet object,
						// leaves the shown balance unchanged.
						JSONObject jsonWallet = jsonobj == null ? null : jsonobj.getJSONObject("wallet");
						// The server's wallet balance, when the reply has one, overwrites the value
						// passed in through the intent.
						if (jsonWallet != null) {
							newmoney=jsonWallet.getString("money");
							tv_balance.setText(newmoney);
						}
						
						doDealWithResult(
								new IOnDealResult() {
									
									@Override
									public void doResult() {
										// Replaces the list reference with page 1's records and
										// sets the adapter again; noload is shown as the empty
										// view when there are no rows.
										list = result.walletInfos;
										adapter.setList(list);
										listView.setAdapter(adapter);
										listView.setEmptyView(noload);
									}
								}, result, result == null ? null : result.walletInfos,
								listView, pageindex);
						LogUtil.log(list.size() + "----" + pageindex);
					}

				});
		}
	}

	private void getWalletDetail() {
		if (!NetUtil.isNetDeviceAvailable(softApplication)) {
			showToast(R.string.network_is_not_available);
			// Undoes the increment made in onLoadMore, so the next pull asks for the same page
			// again.
			pageindex--;
			listView.stopLoadMore();
		} else {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("uid", softApplication.getUserInfo().uid);
			map.put("page", pageindex);
			map.put("size", "10");
			Request request = RequestMaker.getInstance().getRequest(map,
					new WalletInfoParser(),
					ServerInterfaceDefinition.OPT_WALLETDETAIL);
			showProgressDialog();
			getNetWorkDate(request,
					new HttpRequestAsyncTask.OnCompleteListener<WalletInfoResponse>() {
						@Override
						public void onComplete(final WalletInfoResponse result,String json) {
							dismissProgressDialog();
							listView.stopRefresh();
							listView.stopLoadMore();
							doDealWithResult(
									new IOnDealResult() {
										
										@Override
										public void doResult() {
											// Example: after page 1 shows 10 records, a load-more
											// sets pageindex to 2, and page 2's records are
											// appended to the same list.
											if (pageindex > 1) {
												list.addAll(result.walletInfos);
											} else {
												// Page 1 replaces the list instead of appending, so
												// refreshed data is not added on top of the old
												// rows.
												list = result.walletInfos;
											}
											adapter.setList(list);
											// Needed after addAll, because the adapter's list
											// object is changed in place.
											adapter.notifyDataSetChanged();
											
										}
									}, result, result == null ? null : result.walletInfos,
									listView, pageindex);

						}
					});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clearing before the reload keeps rows from being shown twice. The reset to page 1 after
		// the call only affects later load-more requests, since initGetWalletDetail always sends
		// page 1.
		list.clear();
		// 获取我的钱包详情
		initGetWalletDetail();
		pageindex = 1;
	}
	
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	public void setStatusBarColor() {
		
		// The translucent status bar is only requested on KitKat and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);

		tintManager.setNavigationBarTintEnabled(true);
		tintManager.setStatusBarTintResource(Color.parseColor("#00000000"));
		
		
	}
	
	

}

/*
 * Shows the user's orders for one status in a pull-to-refresh list and lets the user pay for,
 * review or delete an order. onResume and pull-to-refresh call initGetOrderList, which always
 * requests page 1 and replaces the rows. getOrderList requests the page in pageindex and appends
 * when that page is above 1. The inherited id is sent as the status filter and also decides what
 * tapping a row opens. Data rows start at list-view position 1, so every lookup into list, in item
 * clicks, the delete popup and cancleOrder, uses position - 1.
 */
package com.brameria.intelchargingpile.activities.fragments;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.intelchargingpile.R;
import com.brameria.intelchargingpile.activities.activity.EvaluationActivity;
import com.brameria.intelchargingpile.activities.activity.PayActivity;
import com.brameria.intelchargingpile.activities.adapter.MyOrderAdapter;
import com.brameria.intelchargingpile.activities.application.SoftApplication;
import com.brameria.intelchargingpile.activities.bean.OrderInfo;
import com.brameria.intelchargingpile.activities.bean.PostOrderInfo;
import com.brameria.intelchargingpile.activities.parser.OrderInfoParser;
import com.brameria.intelchargingpile.activities.response.OrderInfoResponse;
import com.brameria.intelchargingpile.framework.activity.BaseFragment;
import com.brameria.intelchargingpile.framework.network.HttpRequestAsyncTask;
import com.brameria.intelchargingpile.framework.network.Request;
import com.brameria.intelchargingpile.framework.network.RequestMaker;
import com.brameria.intelchargingpile.framework.network.ServerInterfaceDefinition;
import com.brameria.intelchargingpile.util.DensityUtil;
import com.brameria.intelchargingpile.util.LogUtil;
import com.brameria.intelchargingpile.util.NetUtil;
import com.brameria.intelchargingpile.util.TurnToActivityUtils;
import com.brameria.intelchargingpile.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyOrderFragment extends BaseFragment {
	
	private RelativeLayout load;
	private RelativeLayout noload;
	public XListView listView;
	private MyOrderAdapter adapter;
	/**
	 * Rows behind the adapter. The fetch callbacks replace this reference with result.orderInfos,
	 * so code should read the field each time instead of keeping the old object.
	 */
	private List<OrderInfo> list;
	public String cours;
	private double slat;
	private double slng;
	PopupWindow popupWindow;
	int pagesize = 10;
	/**
	 * Page number used by getOrderList. Refresh and resume reset it to 1, and onLoadMore raises it
	 * before each request.
	 */
	int pageindex = 1;
	private String isNoString = "";
	private Handler handler = new Handler();
	/**
	 * A single object reused for every payment tap; its appointMoney and id are overwritten each
	 * time before it is handed to PayActivity.
	 */
	private PostOrderInfo postOrderInfo=new PostOrderInfo();

	@Override
	protected View onLayoutView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_myorder, null);
		return rootView;
	}

	@Override
	protected void initView(View view) {
		load = (RelativeLayout) view.findViewById(R.id.load12);
		noload = (RelativeLayout) view.findViewById(R.id.noload);
		listView = (XListView) view.findViewById(R.id.listview);
		adapter = new MyOrderAdapter(getActivity());
		list = new ArrayList<OrderInfo>();

		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Reset first so a later load-more goes on from page 2; initGetOrderList itself
				// requests page 1 whatever this value is.
				pageindex = 1;
				initGetOrderList();
			}

			@Override
			public void onLoadMore() {
				pageindex++;
				getOrderList();
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View itemView,
					int position, long itemId) {
				// Returning true consumes the long press, so the ordinary item click does not also
				// fire.
				delCardShowPop(position);
				return true;
			}

		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long itemId) {
				// Position 0 carries no order. Row n maps to list index n - 1, so the first order
				// is at position 1 and list.get(0).
				if (position != 0) {
					// Status 2 opens payment with the order's appoint money and id. Statuses 8 and
					// 3 open evaluation with the whole OrderInfo, 0 does nothing, and any other
					// value shows an error toast.
					if (id == 2) {
						//跳转到支付界面
						LogUtil.log("******"+position);
						postOrderInfo.appointMoney=list.get(position-1).appoint_money;
						postOrderInfo.id=list.get(position-1).id;
						TurnToActivityUtils.turnToNormalActivity(getActivity(), PayActivity.class, postOrderInfo);
					} else if (id == 8) {
						//跳转到评论界面
						TurnToActivityUtils.turnToNormalActivity(getActivity(), EvaluationActivity.class, list.get(position-1));
					} else if (id==3) {
						
						TurnToActivityUtils.turnToNormalActivity(getActivity(), EvaluationActivity.class, list.get(position-1));
					} else if (id==0) {
						
					}else {
						
						showToast("发生异常！");
					}
				}else {
					
					LogUtil.log("position=0");
				}

			}
		});
	}

	@Override
	protected void onclickEvent(View v) {

	}

	/**
	 * 获取订单的网络数据
	 */
	public void initGetOrderList() {
		if (!NetUtil.isNetDeviceAvailable(SoftApplication.softApplication)) {
			showToast(R.string.network_is_not_available);
			// With no network no callback will come, so the refresh indicator is stopped here.
			listView.stopRefresh();
		} else {
			// 取网络数据
			HashMap<String, Object> maps = new HashMap<String, Object>();
			maps.put("uid", SoftApplication.softApplication
					.getUserInfo().uid);
			maps.put("status", id);
			// Page and size are fixed at 1 and 10, so this call always reloads the first page.
			maps.put("page", 1);
			maps.put("size", 10);
			Request request = RequestMaker.getInstance().getRequest(maps,
					new OrderInfoParser(),
					ServerInterfaceDefinition.OPT_MY_ORDER);
			showProgressDialog();
			getNetWorkDate(request,
					new HttpRequestAsyncTask.OnCompleteListener<OrderInfoResponse>() {
						@Override
						public void onComplete(final OrderInfoResponse result,
								String resultString) {
							dismissProgressDialog();
							listView.stopRefresh();
							listView.stopLoadMore();
							// The old rows are dropped whether or not doDealWithResult goes on to
							// call doResult.
							list.clear();
							doDealWithResult(new IOnDealResult() {
								@Override
								public void doResult() {
									// Adopts the response's list object itself, rebinds the
									// adapter, and makes noload the view shown when there are no
									// rows.
									list = result.orderInfos;
									adapter.setList(list);
									listView.setAdapter(adapter);
									listView.setEmptyView(noload);
								}
							}, result, result == null ? null : result.orderInfos, listView, pageindex);
							LogUtil.log(list.size() + "----" + pageindex);
						}
					});
		}
	}

	/**
	 * 上拉加载更多
	 */
	public void getOrderList() {
		if (!NetUtil.isNetDeviceAvailable(SoftApplication.softApplication)) {
			showToast(R.string.network_is_not_available);
		} else {
			// 取网络数据
			HashMap<String, Object> maps = new HashMap<String, Object>();
			maps.put("uid", SoftApplication.softApplication
					.getUserInfo().uid);
			maps.put("status", id);
			maps.put("page", pageindex);
			maps.put("size", 10);
			Request request = RequestMaker.getInstance().getRequest(maps,
					new OrderInfoParser(),
					ServerInterfaceDefinition.OPT_MY_ORDER);
			showProgressDialog();
			getNetWorkDate(request,
					new HttpRequestAsyncTask.OnCompleteListener<OrderInfoResponse>() {
						@Override
						public void onComplete(final OrderInfoResponse result,
								String resultString) {
							dismissProgressDialog();
							listView.stopRefresh();
							listView.stopLoadMore();
							doDealWithResult(new IOnDealResult() {
								@Override
								public void doResult() {
									// Page 1 replaces the rows and later pages append, so
									// pageindex 3 adds the third page's orders after those already
									// shown.
									if (pageindex > 1) {
										list.addAll(result.orderInfos);
									} else {
										list = result.orderInfos;
									}
									adapter.setList(list);
									adapter.notifyDataSetChanged();
								}
							}, result, result == null ? null : result.orderInfos, listView, pageindex);
							LogUtil.log(list.size() + "----" + pageindex);
						}
					});
		}
	}

	/**
	 * 取消订单
	 */
	public void cancleOrder(final int position) {
		// position is a list-view row position, so the order sent here, and later removed, sits at
		// list index position - 1.
		if (!NetUtil.isNetDeviceAvailable(SoftApplication.softApplication)) {
			showToast(R.string.network_is_not_available);
		} else {
			// 取网络数据
			HashMap<String, Object> maps = new HashMap<String, Object>();
			maps.put("id", list.get(position-1).id);
			Request request = RequestMaker.getInstance().getRequest(maps,
					new OrderInfoParser(),
					ServerInterfaceDefinition.OPT_CANCLE_ORDER);
			showProgressDialog();
			getNetWorkDate(request,
					new HttpRequestAsyncTask.OnCompleteListener<OrderInfoResponse>() {
						@Override
						public void onComplete(final OrderInfoResponse result,
								String resultString) {
							dismissProgressDialog();
							if (result != null) {
								// Only code 0 removes the row locally, keeping it in step with the
								// server. Other codes show the server's message, and a null result
								// changes nothing.
								if (result.code==0) {
									list.remove(position-1);
									adapter.notifyDataSetChanged();
								}else {
									showToast(result.msg);
								}
							}
						}
					});
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		list.clear();
		initGetOrderList();
		// The page is reset so that a following load-more asks for page 2.
		pageindex = 1;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	// 删除订单的PopupWindow窗口
	private void delCardShowPop(final int position) {
		View view = View.inflate(SoftApplication.softApplication,
				R.layout.popupwindow_hist, null);
		// The width is three quarters of DensityUtil.getWidth, so 1080 gives 810; the height wraps
		// the content.
		popupWindow = new PopupWindow(view,
				DensityUtil.getWidth(SoftApplication.softApplication) * 3 / 4,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		// 设置背景透明度
		WindowManager.LayoutParams lp = getActivity().getWindow()
				.getAttributes();
		// Dims the whole activity window to half opacity. The dismiss listener restores 1, so
		// every way of closing the popup undoes the dimming.
		lp.alpha = 0.5f;
		getActivity().getWindow().setAttributes(lp);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// 获得窗口对象
				WindowManager.LayoutParams lp = getActivity().getWindow()
						.getAttributes();
				lp.alpha = 1f;
				getActivity().getWindow().setAttributes(lp);
			}
		});
		popupWindow
				.showAtLocation(getActivity().getWindow().getDecorView(),
						Gravity.CENTER, 0, 0);
		TextView tv_del = (TextView) view.findViewById(R.id.tv_del);
		tv_del.setText("删除该订单");
		tv_del.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// Sends the delete request and closes the popup at once; the row only disappears
				// if the server later answers with code 0.
				cancleOrder(position);
				popupWindow.dismiss();
			}
		});
	}

}

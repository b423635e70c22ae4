/*
 * Binds OrderInfo items to order-list rows with a view holder. For each row it derives a title, a
 * status label, a plate, start and end times and two prices. Every field is rewritten on each
 * call, with empty strings for missing values, so recycled rows carry nothing over.
 */
package com.brameria.intelchargingpile.activities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brameria.intelchargingpile.R;
import com.brameria.intelchargingpile.activities.bean.OrderInfo;
import com.brameria.intelchargingpile.util.StringUtil;

import java.util.List;

/**
 * 我的订单列表（待支付、待评价、已完成、已失效各一个）
 */
public class MyOrderAdapter extends BaseAdapter {

	static class ViewHolder {
		// 停车场+车位号
		TextView tv_name;
		// 订单状态
		TextView tv_flag;
		// 车牌号
		TextView tv_card;
		// 开始、结束时间
		TextView tv_starttime, tv_endtime;
		// 预约费、停车费
		TextView tv_apptoitfee, tv_fee;
	}

	private Context context;
	/**
	 * Stored without copying; the owner's list is read live, so changes to it appear after
	 * notifyDataSetChanged.
	 */
	private List<OrderInfo> list;

	public MyOrderAdapter(Context context) {
		this.context = context;
	}

	public void setList(List<OrderInfo> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.item_myorder, null);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_flag = (TextView) convertView.findViewById(R.id.tv_flag);
			viewHolder.tv_card = (TextView) convertView.findViewById(R.id.tv_card);
			viewHolder.tv_starttime = (TextView) convertView.findViewById(R.id.tv_starttime);
			viewHolder.tv_endtime = (TextView) convertView.findViewById(R.id.tv_endtime);
			viewHolder.tv_apptoitfee = (TextView) convertView.findViewById(R.id.tv_apptoitfee);
			viewHolder.tv_fee = (TextView) convertView.findViewById(R.id.tv_fee);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		OrderInfo info = list.get(position);
		// Example: name "A" with serialNo "12" shows "A 12号车位"; without a serialNo it shows only
		// "A"; without a name it shows " 12号车位" with a leading space.
		viewHolder.tv_name.setText((StringUtil.isNotNull(info.name) ? info.name : "")
				+ (StringUtil.isNotNull(info.serialNo) ? " " + info.serialNo + "号车位" : ""));
		// status is an int code; 0, 1, 2, 3 and 8 have labels, and any other value clears the
		// label so a reused row does not show a stale status.
		switch (info.status) {
		case 0:
			viewHolder.tv_flag.setText("已失效");
			break;
		case 1:
			viewHolder.tv_flag.setText("进行中");
			break;
		case 2:
			viewHolder.tv_flag.setText("待支付");
			break;
		case 3:
			viewHolder.tv_flag.setText("已完成");
			break;
		case 8:
			viewHolder.tv_flag.setText("待评价");
			break;
		default:
			viewHolder.tv_flag.setText("");
			break;
		}
		viewHolder.tv_card.setText(StringUtil.isNotNull(info.parking_vehicle) ? info.parking_vehicle : "");
		// beginDate has no fallback field, unlike the end time below.
		viewHolder.tv_starttime.setText(StringUtil.isNotNull(info.beginDate) ? info.beginDate : "");
		// 还没结束的订单显示预约的结束时间
		viewHolder.tv_endtime.setText(StringUtil.isNotNull(info.endDate) ? info.endDate
				: StringUtil.isNotNull(info.end_Date) ? info.end_Date : "");
		// ￥ is added only when a price is present, so a missing fee leaves the field blank instead
		// of showing a lone ￥.
		viewHolder.tv_apptoitfee.setText(StringUtil.isNotNull(info.appoint_money) ? "￥" + info.appoint_money : "");
		viewHolder.tv_fee.setText(StringUtil.isNotNull(info.pay_money) ? "￥" + info.pay_money : "");
		return convertView;
	}
}

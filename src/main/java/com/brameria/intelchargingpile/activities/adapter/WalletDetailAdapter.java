/*
 * Binds wallet transaction records to rows of item_mywalletdetail for a ListView. The caller sets
 * the data with setList, and getCount treats a null or empty list as having no rows. getView
 * reuses inflated rows through a ViewHolder kept in the view tag and writes each record's time, a
 * label for its type code and its signed amount.
 */
package com.brameria.intelchargingpile.activities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brameria.intelchargingpile.R;
import com.brameria.intelchargingpile.activities.bean.WalletInfo;

import java.util.List;

public class WalletDetailAdapter extends BaseAdapter {
	
	private Context context;
	
	private List<WalletInfo> list;
	
	public WalletDetailAdapter(Context contex){
		this.context=contex;
	}
	
	public void setList(List<WalletInfo> list) {
		this.list = list;
	}
	@Override
	public int getCount() {
		// A null list is accepted here, so the adapter can be attached before any data has been
		// set.
		if (list == null || list.size() <= 0) {
			return 0;
		} else {
			return list.size();
		}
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
					.inflate(R.layout.item_mywalletdetail, null);
			viewHolder.tv_pay = (TextView) convertView.findViewById(R.id.tv_pay);
			viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_time.setText(list.get(position).instime+"");
		
		
		// Codes "1" to "5" map to the labels reservation, top-up, withdrawal, income and
		// extended-time reservation.
		if(list.get(position).type.equals("1")){
			viewHolder.tv_type.setText("预约");
		}else if(list.get(position).type.equals("2")){
			viewHolder.tv_type.setText("充值");
		}else if(list.get(position).type.equals("3")){
			viewHolder.tv_type.setText("提现");
		}else if(list.get(position).type.equals("4")){
			viewHolder.tv_type.setText("收入");
		}else if(list.get(position).type.equals("5")){
			viewHolder.tv_type.setText("续时预约");
		}
		// paytype "1" is shown as an inflow with a plus sign; every other value, including unknown
		// ones, gets a minus sign.
		if(list.get(position).paytype.equals("1")){
			viewHolder.tv_pay.setText("+"+list.get(position).money);
		}else{
			viewHolder.tv_pay.setText("-"+list.get(position).money);
		}
		
		
		return convertView;
	}
	
	static class ViewHolder {
		// 收支
		TextView tv_pay;
		// 类型
		TextView tv_type;
		// 时间
		TextView tv_time;
	}

}

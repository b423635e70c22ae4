/*
 * Shows the user's shared parking spaces from a SharedParkInfo list given through setList, one
 * recycled row per item. getView builds the title from the lot name, a location word chosen by
 * position_type and the space serial. It maps deposit_status to a status word and shows
 * parking_fee per hour.
 */
package com.brameria.intelchargingpile.activities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brameria.intelchargingpile.R;
import com.brameria.intelchargingpile.activities.bean.SharedParkInfo;

import java.util.List;

/**
 * 我共享的车位列表
 */
public class SharedParkAdapter extends BaseAdapter {

	/**
	 * Stored as the row view's tag so recycled rows skip the view lookups.
	 */
	static class ViewHolder {
		// 停车场 位置 车位号
		TextView tv_name;
		// 状态
		TextView tv_flag;
		// 费用
		TextView tv_fee;
	}

	private Context context;
	private List<SharedParkInfo> list;

	public SharedParkAdapter(Context context) {
		this.context = context;
	}

	public void setList(List<SharedParkInfo> list) {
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
					.inflate(R.layout.item_sharepark, null);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_flag = (TextView) convertView.findViewById(R.id.tv_flag);
			viewHolder.tv_fee = (TextView) convertView.findViewById(R.id.tv_fee);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		SharedParkInfo info = list.get(position);
		// 1地下2地上3室内（与 MyParkPortFragment.showDetail 相同）
		String locStr = "";
		// When position_type is not 1 to 3, the location word stays empty. Example: lot_name "A",
		// position_type 9 and serial "12" give "A  12", with two spaces.
		switch (info.position_type) {
		case 1:
			locStr = "地下";
			break;
		case 2:
			locStr = "地上";
			break;
		case 3:
			locStr = "室内";
			break;
		default:
			break;
		}
		viewHolder.tv_name.setText(info.lot_name + " " + locStr + " " + info.parking_serial);
		// Status 4 and any other unlisted value fall to default and clear the text. Clearing
		// matters because the row may be recycled from one that showed a status.
		switch (info.deposit_status) {
		case 0:
			viewHolder.tv_flag.setText("审核中");
			break;
		case 1:
			viewHolder.tv_flag.setText("空闲中");
			break;
		case 2:
			viewHolder.tv_flag.setText("出租中");
			break;
		case 3:
			viewHolder.tv_flag.setText("已租用");
			break;
		case 5:
			viewHolder.tv_flag.setText("审核未通过");
			break;
		default:
			viewHolder.tv_flag.setText("");
			break;
		}
		viewHolder.tv_fee.setText(info.parking_fee + "元/小时");
		return convertView;
	}
}

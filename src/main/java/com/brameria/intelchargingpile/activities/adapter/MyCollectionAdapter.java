/*
 * Binds favourite places (MapInfo) to rows with the view-holder pattern: a row's child views are
 * looked up once when it is inflated and kept in its tag for reuse. Each row shows name, kind,
 * address, distance in kilometres, free-space count and rating. Null text fields become empty
 * strings.
 */
package com.brameria.intelchargingpile.activities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brameria.intelchargingpile.R;
import com.brameria.intelchargingpile.activities.bean.MapInfo;
import com.brameria.intelchargingpile.util.StringUtil;

import java.util.List;

/**
 * 我的收藏列表。收藏的名称在 name、类型在 coll_type（0停车场 1充电站）
 */
public class MyCollectionAdapter extends BaseAdapter {

	static class ViewHolder {
		// 名称
		TextView tv_name;
		// 类型
		TextView tv_type;
		// 地址
		TextView txt_address;
		// 距离
		TextView tv_dis;
		// 空闲车位
		TextView tv_num;
		// 评分
		RatingBar rb_zonghe;
	}

	private Context context;
	private List<MapInfo> list;

	public MyCollectionAdapter(Context context) {
		this.context = context;
	}

	public void setList(List<MapInfo> list) {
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
					.inflate(R.layout.item_mycollection, null);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			viewHolder.txt_address = (TextView) convertView.findViewById(R.id.txt_address);
			viewHolder.tv_dis = (TextView) convertView.findViewById(R.id.tv_dis);
			viewHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			viewHolder.rb_zonghe = (RatingBar) convertView.findViewById(R.id.rb_zonghe);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Distance below, worked through: 1234.5 m gives 1.2345 km, times 100 is 123.45, the cast
		// makes 123, and dividing by 100.0 shows 1.23公里; 999 m shows 0.99.
		MapInfo info = list.get(position);
		viewHolder.tv_name.setText(StringUtil.isNotNull(info.name) ? info.name : "");
		// Any coll_type other than 1, not just 0, is shown as 停车场.
		viewHolder.tv_type.setText(info.coll_type == 1 ? "充电站" : "停车场");
		viewHolder.txt_address.setText(StringUtil.isNotNull(info.address) ? info.address : "");
		// 距离（米）换算成公里，保留两位小数（截断）
		viewHolder.tv_dis.setText((int) (info.distance / 1000.0 * 100) / 100.0 + "公里");
		viewHolder.tv_num.setText("空闲车位：" + info.kongxian);
		// The appraisal value goes to setRating unchanged, so the layout's star count and step
		// decide how it is drawn.
		viewHolder.rb_zonghe.setRating(info.appraisal);
		return convertView;
	}
}

/*
 * Shows rent time slots from a TimeInfo list given through setList, one recycled row per item
 * built in getView. The selection is stored in the items themselves: a radio click clears
 * isChoosen on every item, sets it on the clicked one and redraws, and getId later reads that flag
 * back. setFlag switches every row between the radio button and the delete mark, and the change
 * shows on the next redraw.
 */
package com.brameria.intelchargingpile.activities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brameria.intelchargingpile.R;
import com.brameria.intelchargingpile.activities.bean.TimeInfo;
import com.brameria.intelchargingpile.util.DateUtil;
import com.brameria.intelchargingpile.util.StringUtil;

import java.util.List;

/**
 * 车位出租时间段列表。每行的单选按钮选择出租所用的时间段；编辑模式下显示删除标记
 */
public class RentParkAdapter extends BaseAdapter {

	/**
	 * Stored as the row view's tag, so a recycled row skips the findViewById lookups.
	 */
	static class ViewHolder {
		// 开始-结束时间
		TextView tv_time;
		// 重复（星期）
		TextView tv_weeks;
		// 价格
		TextView tv_money;
		// 选择该时间段
		RadioButton box;
		// 删除标记
		TextView tv_del;
	}

	private Context context;
	private List<TimeInfo> list;
	/** 0浏览 1编辑（点击行删除） */
	private int flag = 0;

	public RentParkAdapter(Context context) {
		this.context = context;
	}

	/**
	 * The list is kept by reference, not copied, so this call and later changes to the list show
	 * only after notifyDataSetChanged.
	 */
	public void setList(List<TimeInfo> list) {
		this.list = list;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	/**
	 * @return 选中的时间段的 id（isChoosen 为 1 的行），没有时为 -1
	 */
	public int getId() {
		// Returns the first flagged item's id. The radio handler keeps at most one item flagged,
		// but a list that arrives with several flags gives the earliest one. A null or empty list
		// gives -1.
		if (list != null) {
			for (TimeInfo info : list) {
				if (info.isChoosen == 1) {
					return info.id;
				}
			}
		}
		return -1;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.item_rentpark, null);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.tv_weeks = (TextView) convertView.findViewById(R.id.tv_weeks);
			viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			viewHolder.box = (RadioButton) convertView.findViewById(R.id.box);
			viewHolder.tv_del = (TextView) convertView.findViewById(R.id.tv_del);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Rows are recycled, so every view state, including check and visibility, is set on each
		// call and not only when the row is inflated.
		final TimeInfo info = list.get(position);
		viewHolder.tv_time.setText(DateUtil.getOnlytime(info.rent_start_time, 0) + " - "
				+ DateUtil.getOnlytime(info.rent_end_time, 0));
		viewHolder.tv_weeks.setText(StringUtil.isNotNull(info.weeks) ? info.weeks : "未设置");
		viewHolder.tv_money.setText(StringUtil.isNotNull(info.rent_fee) ? info.rent_fee + "元/时" : "未设置");
		viewHolder.box.setChecked(info.isChoosen == 1);
		// A new listener is made on each bind to capture this row's item; it replaces the old one
		// because the button may be reused for another position.
		viewHolder.box.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 只能选中一个时间段
				for (TimeInfo item : list) {
					item.isChoosen = 0;
				}
				// Example: with three items and the second flagged, clicking the third leaves
				// flags 0,0,1. notifyDataSetChanged then binds the rows again, so only the third
				// radio shows checked.
				info.isChoosen = 1;
				notifyDataSetChanged();
			}
		});
		// Any value other than 1 is treated as browse mode.
		if (flag == 1) {
			viewHolder.box.setVisibility(View.GONE);
			viewHolder.tv_del.setVisibility(View.VISIBLE);
		} else {
			viewHolder.box.setVisibility(View.VISIBLE);
			viewHolder.tv_del.setVisibility(View.GONE);
		}
		return convertView;
	}
}

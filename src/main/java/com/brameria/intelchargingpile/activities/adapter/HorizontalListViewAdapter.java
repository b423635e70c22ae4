/*
 * Adapts a list of strings to equal-width cells for a horizontal strip and marks one position as
 * selected. The owner sets the list and the selected index, then has to refresh the view for the
 * highlight to move.
 */
package com.brameria.intelchargingpile.activities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brameria.intelchargingpile.R;

import java.util.List;

/**
 * 首页顶部横向菜单（我的车位、我要停车、我要充电），选中项高亮
 */
public class HorizontalListViewAdapter extends BaseAdapter {

	static class ViewHolder {
		TextView text;
	}

	private Context context;
	private List<String> list;
	/**
	 * -1 matches no position, so nothing is highlighted until setSelectedPosition is called.
	 */
	private int selectedPosition = -1;// 选中的位置

	public HorizontalListViewAdapter(Context context) {
		this.context = context;
	}

	public void setList(List<String> list) {
		this.list = list;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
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
			// Cell width is screen width divided by item count, set only when a cell is inflated:
			// 1080 px with 3 items gives 360 px. Recycled cells keep their width, so a later
			// change in count does not resize them.
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.textview, null);
			// 各项平分屏幕宽度
			convertView.setLayoutParams(new ViewGroup.LayoutParams(context.getResources()
					.getDisplayMetrics().widthPixels / getCount(),
					ViewGroup.LayoutParams.MATCH_PARENT));
			viewHolder.text = (TextView) convertView.findViewById(R.id.tv_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 选中项与其他项的背景和文字颜色不同
		viewHolder.text.setSelected(selectedPosition == position);
		viewHolder.text.setText(list.get(position));
		return convertView;
	}
}

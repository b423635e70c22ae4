/*
 * Binds a list of parking-space records to rows of item_someparkport for a ListView, with a type
 * fixed at construction choosing between two display modes. The caller supplies data through
 * setList and marks one row with setSelectedPosition. getView then renders each row from the
 * record at that position, reusing inflated rows through a ViewHolder stored as the view tag. Rows
 * whose spaceStatus is not 0 are disabled and show one of two overlays depending on type, and the
 * rating area appears only when type is 2.
 */
package com.brameria.intelchargingpile.activities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brameria.intelchargingpile.R;
import com.brameria.intelchargingpile.activities.bean.ParkportInfo;
import com.brameria.intelchargingpile.util.DateUtil;

import java.util.List;

public class SomeParkPortAdapter extends BaseAdapter {

	/**
	 * Holds the row's child views, looked up once per inflated row, so recycled rows skip
	 * findViewById.
	 */
	static class ViewHolder {
		TextView name, end, fee;
		LinearLayout ln,ln_rating;
	
		FrameLayout fr_nothing,fr_nostar;
	}

	private Context context;
	private List<ParkportInfo> list;

	public void setList(List<ParkportInfo> list) {
		this.list = list;
	}

	/**
	 * -1 matches no row, so no name shows as selected until setSelectedPosition is called; that
	 * setter does not redraw the list, so callers must refresh the adapter themselves.
	 */
	private int selectedPosition=-1;// 选中的位置

	private int type;

	/**
	 * type 2 enables the rating area and the fr_nothing overlay; any other value uses fr_nostar
	 * instead.
	 */
	public SomeParkPortAdapter(Context context,int type) {
		this.context = context;
		this.type=type;
	}


	@Override
	public int getCount() {
		// setList must be called before the adapter is attached, since list is read here without a
		// null check.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}
	@Override
	public boolean isEnabled(int position) {
		// Only spaces with status 0 can be tapped; any other status disables the row, matching the
		// overlay that getView shows for it.
		if(list.get(position).spaceStatus==0){
			return true;
		}else{
			return false;
		}
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.item_someparkport, null);
			
			viewHolder.name = (TextView) convertView.findViewById(R.id.tv_park);
			viewHolder.end = (TextView) convertView.findViewById(R.id.tv_end);
			viewHolder.fee = (TextView) convertView.findViewById(R.id.tv_fee);
			viewHolder.fr_nothing=(FrameLayout) convertView.findViewById(R.id.nothing);
			viewHolder.fr_nostar=(FrameLayout) convertView.findViewById(R.id.nostar);
			viewHolder.ln_rating=(LinearLayout) convertView.findViewById(R.id.ln_rating);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Both branches set the state, so a recycled row never keeps the selection of the position
		// it showed before.
		if (selectedPosition == position) {
			// 当前项选中时的状态
			viewHolder.name.setSelected(true);
		} else {
			// 其他项未选中时的状态
			viewHolder.name.setSelected(false);
		}
		// 0地下1地上2室内
		if (list.get(position).positionType == 0) {
			viewHolder.name.setText(list.get(position).serialno + "号车位(地下)");
		} else if (list.get(position).positionType == 1) {
			viewHolder.name.setText(list.get(position).serialno + "号车位(地上)");
		}else if (list.get(position).positionType == 2) {
			viewHolder.name.setText(list.get(position).serialno + "号车位(室内)");
		}else{
			viewHolder.name.setText(list.get(position).serialno + "(未知位置)");
		}
		// Example: status 1 with type 2 shows fr_nothing, and status 1 with type 3 shows
		// fr_nostar; status 0 hides both, which also clears overlays left on a recycled row.
		if(list.get(position).spaceStatus!=0&& type==2){
			viewHolder.fr_nothing.setVisibility(View.VISIBLE);
			viewHolder.fr_nostar.setVisibility(View.GONE);
		}else if(list.get(position).spaceStatus!=0&& type!=2){
			viewHolder.fr_nothing.setVisibility(View.GONE);
			viewHolder.fr_nostar.setVisibility(View.VISIBLE);
		}else{
			viewHolder.fr_nothing.setVisibility(View.GONE);
			viewHolder.fr_nostar.setVisibility(View.GONE);
		}
		
		if(type==2){
			viewHolder.ln_rating.setVisibility(View.VISIBLE);
		}else{
			viewHolder.ln_rating.setVisibility(View.GONE);
		}
		
		// enddate goes through DateUtil.getHHmmss, so only the time of day appears in the row.
		String time = DateUtil.getHHmmss(list.get(position).enddate);
		
		
		viewHolder.end.setText(time);
		viewHolder.fee.setText(list.get(position).parkingFee + "元/小时");

		return convertView;
	}
	
}

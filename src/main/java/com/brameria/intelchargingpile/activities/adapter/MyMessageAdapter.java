/*
 * Binds MessageInfo items to rows through a view holder. It turns the type code into a fixed title
 * and shows the first non-empty of date and createDate as the time. Content and time fall back to
 * empty strings, so a recycled row never keeps the previous message's text.
 */
package com.brameria.intelchargingpile.activities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brameria.intelchargingpile.R;
import com.brameria.intelchargingpile.activities.bean.MessageInfo;
import com.brameria.intelchargingpile.util.StringUtil;

import java.util.List;

/**
 * 我的消息列表
 */
public class MyMessageAdapter extends BaseAdapter {

	static class ViewHolder {
		// 标题（由消息类型得出）
		TextView tv_type;
		// 内容
		TextView tv_content;
		// 时间
		TextView tv_time;
	}

	private Context context;
	private List<MessageInfo> list;

	public MyMessageAdapter(Context context) {
		this.context = context;
	}

	public void setList(List<MessageInfo> list) {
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
					.inflate(R.layout.item_mymessage, null);
			viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The list is read here without a check; this is reached only when getCount is above 0,
		// which needs a non-null list.
		MessageInfo info = list.get(position);
		// 类型与 MessageDetailActivity.toJudgeType 一致
		if ("0".equals(info.type)) {
			viewHolder.tv_type.setText("订单支付成功");
		} else if ("1".equals(info.type)) {
			viewHolder.tv_type.setText("预约即将开始");
		} else if ("2".equals(info.type)) {
			viewHolder.tv_type.setText("预约即将到期");
		} else if ("3".equals(info.type)) {
			viewHolder.tv_type.setText("订单已取消");
		} else {
			viewHolder.tv_type.setText("系统消息");
		}
		viewHolder.tv_content.setText(StringUtil.isNotNull(info.content) ? info.content : "");
		// 优先显示 date，没有时显示 createDate
		viewHolder.tv_time.setText(StringUtil.isNotNull(info.date) ? info.date
				: StringUtil.isNotNull(info.createDate) ? info.createDate : "");
		return convertView;
	}
}

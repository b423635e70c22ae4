package com.brameria.intelchargingpile.widget.wheelview.adapter;

import android.content.Context;

/**
 * 数组数据的滚轮适配器
 * 
 */
public class ArrayWheelAdapter<T> {

	private T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	public String getItemText(int index) {
		return String.valueOf(items[index]);
	}
}

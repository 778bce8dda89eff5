/*
 * Maps an array to one TextView per index. getItemsCount gives the array length, and getItem
 * builds or reuses a TextView, styles it through configureTextView and sets the element's text.
 * Subclasses change the look by overriding configureTextView.
 */
package com.fenrazo.thu.ui.wheel.widget.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 以数组为数据的滚轮适配器，每项一个 TextView
 */
public class ArrayWheelAdapter<T> {

	protected Context context;
	private T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	public View getItem(int index, View cachedView, ViewGroup parent) {
		// An out-of-range index gives null, which WheelView turns into a blank row.
		if (index < 0 || index >= items.length) {
			return null;
		}
		// A cached view is reused only if it is a TextView; anything else is replaced by a new
		// one.
		TextView view = cachedView instanceof TextView ? (TextView) cachedView : new TextView(context);
		configureTextView(view);
		T item = items[index];
		// A null element shows as empty text instead of "null".
		view.setText(item == null ? "" : item.toString());
		return view;
	}

	protected void configureTextView(TextView view) {
		view.setTextColor(Color.BLACK);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(18);
		view.setLines(1);
	}
}

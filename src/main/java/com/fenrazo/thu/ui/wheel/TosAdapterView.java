/*
 * A vertical LinearLayout that asks its adapter for every item view up front, one child per
 * position, and tracks a single selected index. setAdapter rebuilds the children and clears the
 * selection; setSelection checks the index against the children and reports it to the listener
 * with the adapter's id.
 */
package com.fenrazo.thu.ui.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;

/**
 * 带适配器的竖排视图：每个条目是一个子视图（第 i 个子视图就是第 i 项），并有一个选中项
 */
public class TosAdapterView<T extends Adapter> extends LinearLayout {

	public interface OnItemSelectedListener {
		void onItemSelected(TosAdapterView<?> parent, View view, int position, long id);

		void onNothingSelected(TosAdapterView<?> parent);
	}

	protected T mAdapter;
	/**
	 * -1 means nothing is selected, and getSelectedView then returns null.
	 */
	protected int mSelectedPosition = -1;
	private OnItemSelectedListener mOnItemSelectedListener;

	public TosAdapterView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public TosAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setAdapter(T adapter) {
		mAdapter = adapter;
		removeAllViews();
		mSelectedPosition = -1;
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			// No recycling: each view is built once with a null convertView, and later adapter
			// changes are not seen until setAdapter runs again.
			View child = adapter.getView(i, null, this);
			// Untagged children get their position as an Integer tag; tags the adapter set are
			// kept.
			if (child.getTag() == null) {
				child.setTag(i);
			}
			addView(child);
		}
	}

	public T getAdapter() {
		return mAdapter;
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		mOnItemSelectedListener = listener;
	}

	public int getSelectedItemPosition() {
		return mSelectedPosition;
	}

	public View getSelectedView() {
		return mSelectedPosition < 0 ? null : getChildAt(mSelectedPosition);
	}

	public void setSelection(int position) {
		// With no adapter or an out-of-range position, the selection stays unchanged and no
		// callback fires.
		if (mAdapter == null || position < 0 || position >= getChildCount()) {
			return;
		}
		mSelectedPosition = position;
		// Fires on every valid call, even when the position was already selected.
		if (mOnItemSelectedListener != null) {
			mOnItemSelectedListener.onItemSelected(this, getChildAt(position), position, mAdapter.getItemId(position));
		}
	}
}

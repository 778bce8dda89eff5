/*
 * A vertical LinearLayout wheel. rebuild clears the children and adds three equal-weight rows from
 * the adapter for currentItem-1, currentItem and currentItem+1, dimming the two neighbors.
 * setViewAdapter and setCurrentItem each reset or move currentItem and then rebuild, so the rows
 * shown always follow currentItem. A tap release moves the selection one step and notifies every
 * registered listener before and after the move.
 */
package com.fenrazo.thu.ui.wheel.widget;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.fenrazo.thu.ui.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * 滚轮：显示当前项及其上下各一项，点上半部分滚到上一项，点下半部分滚到下一项
 */
public class WheelView extends LinearLayout {

	/**
	 * Rows shown; VISIBLE_ITEMS / 2 = 1 gives one neighbor on each side of the current item.
	 */
	private static final int VISIBLE_ITEMS = 3;

	private ArrayWheelAdapter<?> adapter;
	private int currentItem;
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		super(context);
		init();
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
	}

	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		currentItem = 0;
		rebuild();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		// With no adapter or an out-of-range index the call is ignored and currentItem stays as it
		// was.
		if (adapter == null || index < 0 || index >= adapter.getItemsCount()) {
			return;
		}
		currentItem = index;
		rebuild();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private void rebuild() {
		removeAllViews();
		if (adapter == null) {
			return;
		}
		for (int i = currentItem - VISIBLE_ITEMS / 2; i <= currentItem + VISIBLE_ITEMS / 2; i++) {
			// Example: with currentItem 0, i runs -1, 0, 1. Row -1 has no item and becomes an
			// empty View, so the current item stays in the middle row.
			View item = i >= 0 && i < adapter.getItemsCount() ? adapter.getItem(i, null, this) : null;
			if (item == null) {
				item = new View(getContext());
			}
			item.setAlpha(i == currentItem ? 1f : 0.4f);
			// Height 0 with weight 1 splits the wheel's height evenly among the three rows.
			addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Claiming DOWN is what lets the view receive the matching UP.
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_UP && adapter != null) {
			// The upper half steps back and the lower half steps forward; for example, height 300
			// and y 100 give the previous item.
			int next = currentItem + (event.getY() < getHeight() / 2 ? -1 : 1);
			// At either end of the list the tap changes nothing and no listener is called.
			if (next >= 0 && next < adapter.getItemsCount()) {
				for (OnWheelScrollListener l : scrollingListeners) {
					l.onScrollingStarted(this);
				}
				setCurrentItem(next);
				for (OnWheelScrollListener l : scrollingListeners) {
					l.onScrollingFinished(this);
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}

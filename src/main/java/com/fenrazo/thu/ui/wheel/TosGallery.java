/*
 * Scrolls a column of child views by finger drag and keeps the selected child centered vertically.
 * After every layout and every selection, centerSelected scrolls so the selected child's midpoint
 * sits on the view's midline. One touch gesture shares mLastY and mDragged from ACTION_DOWN to
 * ACTION_UP, so DOWN must arrive first to reset them. On release, childAt picks a child: the one
 * nearest the midline after a drag, or the one under the finger after a tap. That child is then
 * selected and centered.
 */
package com.fenrazo.thu.ui.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;

/**
 * 可拖动的竖排条目：拖动后离中线最近的条目被选中，轻点一个条目即选中它；选中项滚到中间
 */
public class TosGallery extends TosAdapterView<BaseAdapter> {

	public static class LayoutParams extends android.widget.LinearLayout.LayoutParams {
		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}

	private boolean mScrollCycle;
	private float mLastY;
	private boolean mDragged;

	public TosGallery(Context context) {
		super(context);
	}

	public TosGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollCycle(boolean scrollCycle) {
		mScrollCycle = scrollCycle;
	}

	public void setSelection(int position, boolean animate) {
		setSelection(position);
		centerSelected();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Re-centering after each layout keeps the selection on the midline when the size or the
		// children change.
		centerSelected();
	}

	private void centerSelected() {
		View v = getSelectedView();
		if (v != null && getHeight() > 0) {
			// Example: child top 100, child height 40, view height 200 gives scrollY = 100 + 20 -
			// 100 = 20.
			scrollTo(0, v.getTop() + v.getHeight() / 2 - getHeight() / 2);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			mDragged = false;
			// Returning true on DOWN is what lets this view receive the later MOVE and UP events.
			return true;
		case MotionEvent.ACTION_MOVE:
			scrollBy(0, (int) (mLastY - event.getY()));
			// Any nonzero movement, even one pixel, turns the release into a drag instead of a
			// tap.
			mDragged = mDragged || Math.abs(mLastY - event.getY()) > 0;
			mLastY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
			// Adding getScrollY turns a view coordinate into a content coordinate that can be
			// compared with child tops and bottoms.
			int y = getScrollY() + (mDragged ? getHeight() / 2 : (int) event.getY());
			int position = childAt(y);
			if (position >= 0) {
				setSelection(position, true);
			} else {
				// Reached only when there are no children, since childAt otherwise always finds a
				// nearest one.
				centerSelected();
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	/** 在内容坐标 y 处（或离它最近）的条目 */
	private int childAt(int y) {
		int best = -1, dist = Integer.MAX_VALUE;
		for (int i = 0; i < getChildCount(); i++) {
			View c = getChildAt(i);
			// Distance is zero inside a child. Example: children at 0–50 and 50–100 with y=120
			// give distances 70 and 20, so index 1 wins. The strict < keeps the earlier child on
			// ties.
			int d = y < c.getTop() ? c.getTop() - y : y > c.getBottom() ? y - c.getBottom() : 0;
			if (d < dist) {
				dist = d;
				best = i;
			}
		}
		return best;
	}
}

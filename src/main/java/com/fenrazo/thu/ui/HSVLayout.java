/*
 * Horizontal row of thumbnails that is rebuilt from an HSVAdapter on each call. updateToPoint
 * rebuilds the row, then scrolls the enclosing HorizontalScrollView so the chosen thumbnail is
 * visible.
 */
package com.fenrazo.thu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.fenrazo.thu.ui.adapter.HSVAdapter;

/**
 * 相册底部的缩略图条（放在 HorizontalScrollView 里）
 */
public class HSVLayout extends LinearLayout {

	public HSVLayout(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public HSVLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/**
	 * Builds one child per adapter item with no view reuse, so every item is inflated each time.
	 * Old children are removed first, so repeated calls do not stack rows.
	 */
	public void setAdapter(HSVAdapter adapter) {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(i, null, this));
		}
	}

	/** 换一组缩略图，并把第 point 张滚到可见处 */
	public void updateToPoint(HSVAdapter adapter, int point) {
		setAdapter(adapter);
		// Returns without scrolling for an out-of-range index, or when the parent is not a
		// HorizontalScrollView.
		if (point < 0 || point >= getChildCount() || !(getParent() instanceof HorizontalScrollView)) {
			return;
		}
		final View child = getChildAt(point);
		final HorizontalScrollView scrollView = (HorizontalScrollView) getParent();
		// Posted so the scroll runs after the new children have been laid out; before that,
		// getRight() is still 0.
		post(new Runnable() {
			@Override
			public void run() {
				// Aligns the child's right edge with the viewport's right edge. For example, a
				// right edge of 900 in a 360-wide view gives a scroll of 540. A child that already
				// fits in the first screen gives a negative value, which is clamped to 0.
				scrollView.smoothScrollTo(Math.max(0, child.getRight() - scrollView.getWidth()), 0);
			}
		});
	}
}

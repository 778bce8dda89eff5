/*
 * Pull-to-refresh around a ListView whose header strip scrolls with the list as a list header
 * instead of sitting above it; the footer strip stays outside the list as in the base class.
 */
package com.fenrazo.thu.ui.refresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * 下拉刷新的 ListView。加载头是列表的第一个 header，所以列表项的位置从 1 开始。
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context, attrs);
	}

	@Override
	protected void addHeaderLayout(View header) {
		FrameLayout frame = new FrameLayout(getContext());
		// The strip keeps FrameLayout params, which setLoadingHeight resizes, and the frame is
		// added as a non-selectable header with no data.
		frame.addView(header, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0));
		getRefreshableView().addHeaderView(frame, null, false);
	}
}

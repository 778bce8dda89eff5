/*
 * Pull-to-refresh around a ScrollView; children declared in XML land inside the ScrollView through
 * the base class's addView override. The top edge is a scroll offset of zero, and the bottom edge
 * is reached once the offset covers the content's overflow.
 */
package com.fenrazo.thu.ui.refresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 下拉刷新的 ScrollView：XML 中写在里面的内容放进 ScrollView
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		return new ScrollView(context, attrs);
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ScrollView scrollView = getRefreshableView();
		View content = scrollView.getChildAt(0);
		// With no content nothing can scroll, so an upward pull is allowed.
		if (content == null) {
			return true;
		}
		// Content 1500px tall in a 1000px ScrollView is ready once scrollY reaches 500; when
		// content is shorter than the view the right side is negative and any offset qualifies.
		return scrollView.getScrollY() >= content.getHeight() - scrollView.getHeight();
	}
}

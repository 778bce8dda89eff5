/*
 * Builds in code the strip shown above or below a pull-to-refresh view: a small spinner next to a
 * main label and an optional sub-label. The header flag picks between pull-down and pull-up
 * wording. setState swaps the label and shows the spinner in REFRESHING alone, and
 * setLastUpdatedLabel shows the sub-label only for non-empty text.
 */
package com.fenrazo.thu.ui.refresh.library;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载头（顶部）或加载尾（底部）：转圈 + 状态文字 + 最后更新时间
 */
class LoadingLayout extends LinearLayout implements PullToRefreshBase.ILoadingLayout {

	/**
	 * State codes passed to setState; any value other than RELEASE or REFRESHING is handled like
	 * PULL.
	 */
	static final int PULL = 0;
	static final int RELEASE = 1;
	static final int REFRESHING = 2;

	private final boolean mHeader;
	private final ProgressBar mProgress;
	private final TextView mLabel;
	private final TextView mSubLabel;

	LoadingLayout(Context context, boolean header) {
		super(context);
		mHeader = header;
		setOrientation(HORIZONTAL);
		// Header content hugs its bottom edge and footer content its top edge, so while a strip
		// grows the text stays next to the content being pulled.
		setGravity(Gravity.CENTER_HORIZONTAL | (header ? Gravity.BOTTOM : Gravity.TOP));
		// 10dp in pixels, truncated by the cast; at density 2.0 pad is 20.
		int pad = (int) (10 * getResources().getDisplayMetrics().density);

		mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		lp.rightMargin = pad;
		addView(mProgress, lp);

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		texts.setPadding(0, pad, 0, pad);
		mLabel = new TextView(context);
		mLabel.setTextColor(Color.GRAY);
		mLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mSubLabel = new TextView(context);
		mSubLabel.setTextColor(Color.GRAY);
		mSubLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		// Stays hidden until a non-empty last-updated label is set.
		mSubLabel.setVisibility(View.GONE);
		texts.addView(mLabel);
		texts.addView(mSubLabel);
		addView(texts, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// Starting in PULL gives the label text and hides the spinner before the first pull.
		setState(PULL);
	}

	void setState(int state) {
		switch (state) {
		case RELEASE:
			mLabel.setText(mHeader ? "松开刷新" : "松开加载更多");
			break;
		case REFRESHING:
			mLabel.setText(mHeader ? "正在刷新..." : "正在加载...");
			break;
		default:
			mLabel.setText(mHeader ? "下拉刷新" : "上拉加载更多");
			break;
		}
		mProgress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		mSubLabel.setText(label);
		mSubLabel.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
	}
}

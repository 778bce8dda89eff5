/*
 * A ScrollView that never intercepts its children's touches and takes focus when it is touched
 * itself; every constructor runs the same focus setup.
 */
package com.fenrazo.thu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class FenrazoScrollView extends ScrollView {
	public FenrazoScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public FenrazoScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public FenrazoScrollView(Context context) {
		super(context);
		initView();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Children keep every gesture, so scrolling happens only from touches they leave
		// unhandled.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// This works only because initView makes the view focusable in touch mode.
		this.requestFocusFromTouch();
		return super.onTouchEvent(event);
	}

	private void initView() {
		this.setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
	}
}

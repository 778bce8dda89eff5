/*
 * Tracks whether the grid is inside a measure pass or a layout pass, so an adapter can read isOk
 * and skip filling rows and loading images while the grid is only being measured.
 */
package com.fenrazo.thu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * isOk 在测量时为 false、布局时为 true：适配器只在布局时填数据、加载图片
 */
public class FenrazoGridView extends GridView {

	/**
	 * Set to false in onMeasure and back to true in onLayout. The value is read from outside the
	 * class, and it starts as true until the first measure.
	 */
	public boolean isOk = true;

	public FenrazoGridView(Context context) {
		super(context);
	}

	public FenrazoGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		isOk = false;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		isOk = true;
		super.onLayout(changed, l, t, r, b);
	}
}

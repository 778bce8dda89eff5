/*
 * Makes a RelativeLayout whose measured height follows its width, giving a square cell.
 */
package com.fenrazo.thu.activity.home;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 正方形的布局：高度随宽度（菜单格子的背景）
 */
public class SquareLayout extends RelativeLayout {

	public SquareLayout(Context context) {
		super(context);
	}

	public SquareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width spec is passed for both dimensions, so a cell laid out exactly 120 px wide is
		// also measured 120 px tall.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}

/*
 * Adds no behavior to TosGallery, only the two constructors, so dragging, tapping and centering
 * all come from it.
 */
package com.fenrazo.thu.ui.wheel;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 选择滚轮（如心愿类别）
 */
public class WheelView extends TosGallery {

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

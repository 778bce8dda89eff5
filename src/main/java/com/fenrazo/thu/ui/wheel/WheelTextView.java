/*
 * Adds nothing to TextView beyond the code constructor and the XML-inflation constructor.
 */
package com.fenrazo.thu.ui.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 滚轮的一个条目
 */
public class WheelTextView extends TextView {

	public WheelTextView(Context context) {
		super(context);
	}

	public WheelTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

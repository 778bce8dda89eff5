/*
 * TextView whose three constructors each attach a new AutoSpanWatcher, so face names in text set
 * on it are drawn as their face images.
 */
package com.fenrazo.thu.face;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AutoSpanTextView extends TextView {

	public AutoSpanTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.addTextChangedListener(new AutoSpanWatcher());
	}

	public AutoSpanTextView(Context context) {
		super(context);
		this.addTextChangedListener(new AutoSpanWatcher());
	}

	public AutoSpanTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.addTextChangedListener(new AutoSpanWatcher());
	}

}

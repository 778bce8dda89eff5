/*
 * EditText whose three constructors each attach a new AutoSpanWatcher, so any face name typed or
 * set in it is shown as its face image.
 */
package com.fenrazo.thu.face;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class AutoSpanEditText extends EditText {

	public AutoSpanEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.addTextChangedListener(new AutoSpanWatcher());
	}

	public AutoSpanEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.addTextChangedListener(new AutoSpanWatcher());
	}

	public AutoSpanEditText(Context context) {
		super(context);
		this.addTextChangedListener(new AutoSpanWatcher());
	}

}

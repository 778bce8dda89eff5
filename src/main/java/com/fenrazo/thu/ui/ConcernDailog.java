/*
 * Shows a styled dialog from a fixed layout and lets callers replace its title text at any time
 * after construction.
 */
package com.fenrazo.thu.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrazo.thu.R;

public class ConcernDailog extends Dialog {

	private TextView tvTitle;
	private ImageView pbLoading;

	public ConcernDailog(Context context) {
		super(context, R.style.dialog);
		setContentView(R.layout.dailog_concern);
		// Runs after setContentView, so findViewById can find the layout's views.
		findView();
	}

	private void findView() {
		pbLoading = (ImageView) findViewById(R.id.pbLoading);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
	}

	/**
	 * Works once constructed, since the constructor already bound tvTitle.
	 */
	public void setText(String title) {
		tvTitle.setText(title);
	}
}

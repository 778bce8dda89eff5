/*
 * Modal loading popup whose text can be replaced and which the back key closes.
 */
package com.fenrazo.thu.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.fenrazo.thu.R;

public class LoadingDailog extends Dialog {

	private TextView tvTitle;
	private Activity activity;

	public LoadingDailog(Activity activity) {
		super(activity, R.style.menudialog);
		this.activity = activity;
		setContentView(R.layout.dailog_loading);
		findView();
	}

	private void findView() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
	}

	/**
	 * Titles containing "loading" are skipped and keep the layout's text; title must not be null.
	 */
	public void setTitle(String title) {
		if (!title.contains("loading"))
			tvTitle.setText(title);
	}

	@SuppressLint("NewApi")
	@Override
	public void onBackPressed() {
		// Dismisses only while showing, so a back press after dismissal does nothing.
		if (isShowing()) {
			dismiss();
		}
	}

}

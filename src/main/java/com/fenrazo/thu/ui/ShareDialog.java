/*
 * Shows a dialog styled with DonateSortDialog, whose dialog_donate_sort layout is set when it is
 * constructed.
 */
package com.fenrazo.thu.ui;

import android.app.Dialog;
import android.content.Context;

import com.fenrazo.thu.R;

public class ShareDialog extends Dialog {

	/**
	 * ShareDialog 构造函数
	 * @param context 上下文
	 */
	public ShareDialog(Context context) {
		super(context, R.style.DonateSortDialog);
		setContentView(R.layout.dialog_donate_sort);
		initView();
	}
	
	private void initView() {
		
	}

}

package com.fenrazo.thu;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.fenrazo.thu.ui.FenraZoTitle;

/**
 * Activity 基类（自己实现 onCreate 的界面）：super.onCreate 之后即可使用标题栏
 */
public class BaseActivity_2 extends FragmentActivity {

	/** 标题栏 */
	protected FenraZoTitle fenraZoTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fenraZoTitle = new FenraZoTitle(this);
	}
}

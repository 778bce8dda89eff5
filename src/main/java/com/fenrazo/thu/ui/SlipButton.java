/*
 * Toggle button preset to show "开" or "关" that starts unchecked. Its listener adapter turns
 * check-state changes into OnChanged callbacks.
 */
package com.fenrazo.thu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

/**
 * 滑动开关：开或关，状态改变时通知监听者
 */
public class SlipButton extends ToggleButton {

	public interface OnChangedListener {
		void OnChanged(boolean CheckState);
	}

	public SlipButton(Context context) {
		super(context);
		init();
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setTextOn("开");
		setTextOff("关");
		// This runs before any listener is attached, so the initial state triggers no callback.
		setChecked(false);
	}

	public void setCheck(boolean check) {
		setChecked(check);
	}

	public void SetOnChangedListener(final OnChangedListener listener) {
		// Replaces any checked-change listener set earlier, since the button holds only one.
		// setCheck calls also reach the listener whenever the state actually changes.
		setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				listener.OnChanged(isChecked);
			}
		});
	}
}

/*
 * Callbacks that WheelView fires synchronously, started then finished, around each one-step move
 * made by a tap.
 */
package com.fenrazo.thu.ui.wheel.widget;

/**
 * 滚轮滚动的开始和结束
 */
public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}

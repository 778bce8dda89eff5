/*
 * Treats a click as a fast repeat when it lands within 800 ms of the last accepted click, using
 * one static timestamp shared by every caller.
 */
package com.fenrazo.thu.utils;

/**
 * 时间相关的工具类
 */
public class TimeUtils {

	/** 两次点击的最短间隔（毫秒） */
	private static final long DOUBLE_CLICK_INTERVAL = 800;

	private static long lastClickTime;

	/**
	 * 是否为快速重复点击：距上一次点击不足 800 毫秒时返回 true
	 */
	public static synchronized boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long interval = time - lastClickTime;
		// A negative interval, where the clock reads earlier than the stored time, counts as a new
		// click.
		if (interval >= 0 && interval < DOUBLE_CLICK_INTERVAL) {
			return true;
		}
		// Rejected clicks leave the timestamp alone, so the window always runs from the last
		// accepted click.
		lastClickTime = time;
		return false;
	}
}

/*
 * ViewPager for full-size photos that swallows the IllegalArgumentException ViewPager can throw
 * during multi-touch and reports the event as not handled. mCurrentView is a public slot for the
 * current zoomable page; nothing in this class reads or sets it.
 */
package com.fenrazo.thu.picture.gallery;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.fenrazo.thu.picture.touchView.TouchImageView;

/**
 * 大图翻页。mCurrentView 是当前页的可缩放图片（由适配器的 setPrimaryItem 设置）。
 */
public class GalleryViewPager extends ViewPager {

	public TouchImageView mCurrentView;

	public GalleryViewPager(Context context) {
		super(context);
	}

	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 双指缩放时 ViewPager 可能拿到无效的手指序号，忽略这些事件 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}

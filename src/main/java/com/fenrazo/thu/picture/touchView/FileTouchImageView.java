/*
 * Adds only the two standard view constructors to UrlTouchImageView, so creating it in code and
 * inflating it from XML both work.
 */
package com.fenrazo.thu.picture.touchView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 大图翻页里的一页：网络图片用 setUrl，本地文件用 setLocalUrl（见 UrlTouchImageView）
 */
public class FileTouchImageView extends UrlTouchImageView {

	public FileTouchImageView(Context context) {
		super(context);
	}

	public FileTouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

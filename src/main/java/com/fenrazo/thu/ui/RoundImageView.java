/*
 * Clips the image drawing to a circle by default, or to a rounded rectangle once setIsDraw() has
 * been called. The clip path is rebuilt on every draw from the current size.
 */
package com.fenrazo.thu.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片（头像）；setIsDraw() 之后画成圆角矩形（排行榜封面、商家图片）
 */
public class RoundImageView extends ImageView {

	private final Path mClipPath = new Path();
	private final RectF mRect = new RectF();
	/**
	 * Once set to true, nothing resets it back to false.
	 */
	private boolean isDraw;

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIsDraw() {
		isDraw = true;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// At zero size the method returns before super.onDraw, so nothing is drawn at all.
		if (w <= 0 || h <= 0) {
			return;
		}
		mClipPath.reset();
		if (isDraw) {
			// The corner radius is a tenth of the shorter side; a 200×100 view gets a radius of
			// 10.
			float radius = Math.min(w, h) / 10f;
			mRect.set(0, 0, w, h);
			mClipPath.addRoundRect(mRect, radius, radius, Path.Direction.CW);
		} else {
			// The circle is centred, and its diameter is the shorter side, so a non-square view
			// shows blank margins on its longer axis.
			mClipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		}
		// Saving and restoring keeps the clip from affecting anything drawn on the canvas after
		// the image.
		int save = canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}

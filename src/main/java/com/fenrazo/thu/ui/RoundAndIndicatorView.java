/*
 * Draws a filled rounded rectangle inset from the top and bottom by MARGIN, with an optional
 * triangle pointer drawn in that top or bottom band. The setters only store values, which take
 * effect the next time onDraw runs, when color, direction, offset, margin and visibility all feed
 * one paint pass.
 */
package com.fenrazo.thu.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.fenrazo.thu.utils.DensityUtil;

/**
 * 有三角形标记的圆角矩形背景 View
 */
public class RoundAndIndicatorView extends View {


	private boolean triangle = true;
	/**
	 * Passed through DensityUtil.dip2px at draw time, then added to every triangle x coordinate,
	 * so positive values move the pointer right of center.
	 */
	private float triangleOffset = 10;//三角形的偏移量
	private boolean isTriangleDown = true;
	//三角形边长/矩形上下边距
	private int MARGIN = DensityUtil.dip2px(20);

	//背景颜色
	private String backgroundColor = "#C0000000";

	public RoundAndIndicatorView(Context context) {
		super(context);
	}

	public RoundAndIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	//三角形顶角朝下
	public void setTriangleDown(boolean isTriangleDown) {
		this.isTriangleDown = isTriangleDown;
	}

	//三角形向外偏移量
	public void setTriangleOffset(float triangleOffset) {
		this.triangleOffset = triangleOffset;
	}

	//背景颜色
	public void setBackgroundColor(String color) {
		this.backgroundColor = color;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.parseColor(backgroundColor));
		paint.setAntiAlias(true);

		RectF rect = new RectF(0, MARGIN, getWidth(), getHeight() - MARGIN);
		canvas.drawRoundRect(rect, 15, 15, paint);
		if (triangle) {
			Path path = new Path();
			if (isTriangleDown) {
				// Example: width 400, MARGIN 60 and an offset converting to 0 give a base from x
				// 370 to 430 on the rectangle's bottom edge and an apex at x 400 on the view's
				// bottom edge.
				path.moveTo(getWidth() / 2 - MARGIN / 2 + DensityUtil.dip2px(triangleOffset), getHeight() - MARGIN);
				path.lineTo(getWidth() / 2 + MARGIN / 2 + DensityUtil.dip2px(triangleOffset), getHeight() - MARGIN);
				path.lineTo(getWidth() / 2 + DensityUtil.dip2px(triangleOffset), getHeight());
			} else {
				path.moveTo(getWidth() / 2 - MARGIN / 2 + DensityUtil.dip2px(triangleOffset), MARGIN);
				path.lineTo(getWidth() / 2 + MARGIN / 2 + DensityUtil.dip2px(triangleOffset), MARGIN);
				path.lineTo(getWidth() / 2 + DensityUtil.dip2px(triangleOffset), 0);
			}
			path.close();
			canvas.drawPath(path, paint);
		}
	}

	//隐藏三角形标记
	public void hiddenTriangle(boolean b) {
		// The argument is stored as is, so true draws the triangle and false hides it.
		triangle = b;
	}

	//设置矩形上下边距
	public void setMargin(int margin) {
		this.MARGIN = margin;
	}
}

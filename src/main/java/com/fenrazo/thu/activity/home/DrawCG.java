/*
 * Off-screen drawing view: shapes are painted into a private bitmap through its own Canvas, and
 * onDraw only copies that bitmap to the screen. Each draw method uses the shared translucent fill
 * paint and returns the same bitmap, so shapes pile up across calls.
 */
package com.fenrazo.thu.activity.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;

import com.fenrazo.thu.R;

class DrawCG extends View {

	private Paint paint = new Paint();
	private Bitmap mBitmap;
	private Canvas canv;

	public DrawCG(Context context, int width, int height) {

		super(context);
		paint.setColor(getResources().getColor(R.color.translucent));
		paint.setAntiAlias(true);
		paint.setStrokeWidth(3);
		paint.setStyle(Paint.Style.FILL);
		// The bitmap is 30 pixels narrower than the requested width, so width 720 gives a 690-wide
		// bitmap; a width of 30 or less makes createBitmap reject the non-positive size.
		mBitmap = Bitmap.createBitmap(width - 30, height, Bitmap.Config.ARGB_8888);
		canv = new Canvas(mBitmap);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(mBitmap, 0, 0, null);
	}

	public Bitmap drawLine() {
		canv.drawLine(200, 50, 600, 50, paint);
		return mBitmap;
	}

	public Bitmap drawTriangle() {
		Path path = new Path();
		path.moveTo(20, 60);
		path.lineTo(60, 20);
		path.lineTo(90, 60);
		path.lineTo(20, 60);
		canv.drawPath(path, paint);
		return mBitmap;
	}

	public Bitmap drawRect() {
		canv.drawRect(new Rect(150, 150, 500, 500), paint);
		return mBitmap;
	}
}

/*
 * Combines three matrices. mBaseMatrix fits the drawable into the padded view area, mSuppMatrix
 * accumulates the user's zoom and pan, and their product, mDrawMatrix, is what the ImageView
 * draws. Touch events feed a ScaleGestureDetector for pinches and a GestureDetector for drags and
 * double taps; each changes mSuppMatrix and then calls applyMatrix to keep the image in bounds. A
 * global layout listener rebuilds the base matrix when the view size changes, which also resets
 * the user's zoom.
 */
package com.fenrazo.thu.utils.mapView;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * 让 ImageView 里的图片可以双指缩放、拖动、双击放大/还原（地图图片用）。
 * 图片先按 FIT_CENTER 放进控件，缩放在 1 到 MAX_SCALE 倍之间；cleanup() 解除绑定。
 */
public class PhotoViewAttacher {

	/**
	 * Double tap zooms to this scale, or back to 1 when already at or above it.
	 */
	private static final float MID_SCALE = 2.0f;
	private static final float MAX_SCALE = 4.0f;
	private static final long ZOOM_DURATION = 200;

	private ImageView mImageView;
	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDrawMatrix = new Matrix();
	/**
	 * Scratch array for reading matrix values, reused to avoid allocating per event.
	 */
	private final float[] mValues = new float[9];
	private final ScaleGestureDetector mScaleDetector;
	private final GestureDetector mGestureDetector;
	/**
	 * The last measured size, so a layout pass without a size change keeps the user's zoom.
	 */
	private int mLastWidth;
	private int mLastHeight;

	private final View.OnTouchListener mTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent ev) {
			if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && v.getParent() != null) {
				// Keeps ancestors from intercepting the rest of this gesture, so drags pan the
				// image instead of scrolling a parent.
				v.getParent().requestDisallowInterceptTouchEvent(true);
			}
			// Both detectors see every event; onScroll skips panning while a pinch is in progress.
			mScaleDetector.onTouchEvent(ev);
			mGestureDetector.onTouchEvent(ev);
			// Consuming every event means the view's own onTouchEvent, and with it any click
			// listener, never runs.
			return true;
		}
	};

	private final ViewTreeObserver.OnGlobalLayoutListener mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			if (mImageView != null && (mImageView.getWidth() != mLastWidth || mImageView.getHeight() != mLastHeight)) {
				updateBaseMatrix();
			}
		}
	};

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		Context context = imageView.getContext();
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getScale();
				float factor = detector.getScaleFactor();
				// Clamps so the resulting scale stays between 1 and MAX_SCALE; e.g. at scale 3.5 a
				// pinch factor of 1.5 is cut to 4 / 3.5 ≈ 1.14.
				factor = Math.max(1f / scale, Math.min(factor, MAX_SCALE / scale));
				mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (!mScaleDetector.isInProgress()) {
					// GestureDetector reports distance as previous minus current position, so
					// negating it moves the image with the finger.
					mSuppMatrix.postTranslate(-distanceX, -distanceY);
					applyMatrix();
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// E.g. at scale 1.5 a double tap zooms to 2, and at scale 3 it zooms back to 1,
				// centred on the tap.
				zoomTo(getScale() < MID_SCALE ? MID_SCALE : 1f, e.getX(), e.getY());
				return true;
			}
		});
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(mTouchListener);
		imageView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
		// Before the first layout the view has no size, so this returns early and the layout
		// listener builds the matrix later.
		updateBaseMatrix();
	}

	public void cleanup() {
		if (mImageView == null) {
			return;
		}
		ViewTreeObserver observer = mImageView.getViewTreeObserver();
		// Removing a listener from an observer that is no longer alive throws, so the check comes
		// first.
		if (observer.isAlive()) {
			observer.removeOnGlobalLayoutListener(mLayoutListener);
		}
		mImageView.setOnTouchListener(null);
		// A null view also stops a running zoom animation, whose runnable checks for it.
		mImageView = null;
	}

	private float getScale() {
		mSuppMatrix.getValues(mValues);
		// Only uniform scales are applied, so the X scale alone is the user's zoom on top of the
		// fit.
		return mValues[Matrix.MSCALE_X];
	}

	private void zoomTo(final float target, final float focusX, final float focusY) {
		final float start = getScale();
		final long startTime = System.currentTimeMillis();
		SDK16.postOnAnimation(mImageView, new Runnable() {
			@Override
			public void run() {
				if (mImageView == null) {
					return;
				}
				// Linear progress over 200 ms, capped at 1.
				float t = Math.min(1f, (System.currentTimeMillis() - startTime) / (float) ZOOM_DURATION);
				// The scale wanted at this frame, divided by the current one, gives the step; e.g.
				// from 1 to 2 at t = 0.5 the target is 1.5, so at scale 1.2 the factor is 1.25.
				float factor = (start + (target - start) * t) / getScale();
				mSuppMatrix.postScale(factor, factor, focusX, focusY);
				applyMatrix();
				if (t < 1f) {
					// Reposts for the next frame until the full duration has passed.
					SDK16.postOnAnimation(mImageView, this);
				}
			}
		});
	}

	private void updateBaseMatrix() {
		Drawable d = mImageView.getDrawable();
		mLastWidth = mImageView.getWidth();
		mLastHeight = mImageView.getHeight();
		int width = mLastWidth - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
		int height = mLastHeight - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
		if (d == null || width <= 0 || height <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		// The target rect starts at 0 because ImageView already offsets its drawing by the
		// padding.
		mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
		// A new fit discards the user's zoom and pan.
		mSuppMatrix.reset();
		applyMatrix();
	}

	/** 让图片不离开控件：比控件小时居中，比控件大时边缘不露空 */
	private void applyMatrix() {
		Drawable d = mImageView.getDrawable();
		if (d == null) {
			return;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mDrawMatrix.set(mBaseMatrix);
		// The user's changes apply after the fit, so they work in view coordinates.
		mDrawMatrix.postConcat(mSuppMatrix);
		mDrawMatrix.mapRect(rect);
		float width = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
		float height = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
		// Corrections go into mSuppMatrix so they persist into the next gesture.
		mSuppMatrix.postTranslate(fix(rect.left, rect.right, width), fix(rect.top, rect.bottom, height));
		// The draw matrix is rebuilt because the correction changed mSuppMatrix.
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		mImageView.setImageMatrix(mDrawMatrix);
	}

	private static float fix(float start, float end, float size) {
		// A smaller image is centred; e.g. a span of 50 to 250 in a size of 400 moves by (400 -
		// 200) / 2 - 50 = 50.
		if (end - start <= size) {
			return (size - (end - start)) / 2 - start;
		}
		// A larger image showing a gap at the start moves back by that gap; e.g. a start of 20
		// gives -20.
		if (start > 0) {
			return -start;
		}
		// A gap at the end is closed by moving the image forward.
		if (end < size) {
			return size - end;
		}
		return 0;
	}
}

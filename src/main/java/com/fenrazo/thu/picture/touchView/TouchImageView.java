/*
 * Zoomable image view that drives its picture through one Matrix while the scale type is MATRIX;
 * other scale types, or no drawable, fall back to plain ImageView touch handling. fitImage sets
 * the fit-and-center transform and resets saveScale, and it reruns whenever the drawable, scale
 * type or size changes. Pinch, double tap and drag each post a change onto the matrix, then call
 * fixTranslation to recenter or clamp and push the result with setImageMatrix. saveScale tracks
 * the zoom on top of the fit, bounded to 1-3.
 */
package com.fenrazo.thu.picture.touchView;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * 可缩放的图片：ScaleType 为 MATRIX 时，图片先居中完整显示，双指缩放（1~3 倍），
 * 双击放大 / 还原，放大后可拖动；单击仍触发 OnClickListener。
 * 放大后拖到图片边缘时把事件交还给外层的 ViewPager 翻页。
 */
public class TouchImageView extends ImageView {

	private static final float MIN_SCALE = 1f;
	private static final float MAX_SCALE = 3f;
	private static final float DOUBLE_TAP_SCALE = 2f;

	private Matrix matrix;
	/** 相对于“完整显示”时的缩放倍数 */
	private float saveScale = 1f;

	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		matrix = new Matrix();
		setClickable(true);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {

			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Clamp the target zoom, then apply only its ratio to the old zoom. E.g. saveScale
				// 2.5 and a factor of 1.5 give 3.75, clamped to 3, so the matrix scales by 3 / 2.5
				// = 1.2 around the finger focus.
				float newScale = saveScale * detector.getScaleFactor();
				if (newScale > MAX_SCALE) {
					newScale = MAX_SCALE;
				} else if (newScale < MIN_SCALE) {
					newScale = MIN_SCALE;
				}
				float factor = newScale / saveScale;
				saveScale = newScale;
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				fixTranslation();
				setImageMatrix(matrix);
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// Confirmed taps arrive only after the double-tap timeout, so a double tap does
				// not also fire the click listener.
				return performClick();
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Any zoom above 1 returns to the fitted view; at 1 the image scales by 2 / 1 = 2
				// around the tap point.
				if (saveScale > MIN_SCALE) {
					fitImage();
				} else {
					float factor = DOUBLE_TAP_SCALE / saveScale;
					saveScale = DOUBLE_TAP_SCALE;
					matrix.postScale(factor, factor, e.getX(), e.getY());
					fixTranslation();
					setImageMatrix(matrix);
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (saveScale <= MIN_SCALE || scaleDetector.isInProgress()) {
					return false;
				}
				RectF rect = getImageRect();
				// 已到左右边缘还继续往外拖：交给外层翻页
				if (rect != null && ((rect.left >= 0 && distanceX < 0)
						|| (rect.right <= getWidth() && distanceX > 0))) {
					// The parent may take the drag again, yet the translation below still runs and
					// fixTranslation keeps the edge in place.
					disallowParentIntercept(false);
				}
				// Scroll distances are previous minus current position, hence the negation to move
				// the image with the finger.
				matrix.postTranslate(-distanceX, -distanceY);
				fixTranslation();
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// matrix is still null while the ImageView constructor applies XML attributes, before init
		// runs, so fitting is skipped then.
		if (matrix != null && getScaleType() == ScaleType.MATRIX) {
			fitImage();
		}
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		super.setScaleType(scaleType);
		if (matrix != null && scaleType == ScaleType.MATRIX) {
			fitImage();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (getScaleType() == ScaleType.MATRIX) {
			fitImage();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getScaleType() != ScaleType.MATRIX || getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// 放大状态下先由自己处理拖动
			disallowParentIntercept(saveScale > MIN_SCALE);
		} else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
			disallowParentIntercept(true);
		}
		// Both detectors see every event; returning true keeps the rest of the gesture coming to
		// this view.
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}

	/** 图片居中完整显示（缩放倍数回到 1） */
	private void fitImage() {
		Drawable d = getDrawable();
		int vw = getWidth();
		int vh = getHeight();
		// saveScale resets even when fitting is skipped, so a view with no size or no drawable
		// starts unzoomed.
		saveScale = MIN_SCALE;
		if (d == null || vw == 0 || vh == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		int dw = d.getIntrinsicWidth();
		int dh = d.getIntrinsicHeight();
		// Smaller ratio so the whole image fits. E.g. a 1080x1920 view and a 2000x1000 image give
		// min(0.54, 1.92) = 0.54, drawn 1080x540 at offset (0, 690).
		float scale = Math.min((float) vw / dw, (float) vh / dh);
		matrix.reset();
		matrix.setScale(scale, scale);
		matrix.postTranslate((vw - dw * scale) / 2f, (vh - dh * scale) / 2f);
		setImageMatrix(matrix);
	}

	/** 图片比控件小的方向居中，比控件大的方向不留空白 */
	private void fixTranslation() {
		RectF rect = getImageRect();
		if (rect == null) {
			return;
		}
		int vw = getWidth();
		int vh = getHeight();
		float dx = 0;
		float dy = 0;
		// Per axis: center a side that fits, else pull an edge that has moved inside the view back
		// to it. E.g. view width 1080, image width 2160 with left at 100 gives dx = -100.
		if (rect.width() <= vw) {
			dx = (vw - rect.width()) / 2f - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < vw) {
			dx = vw - rect.right;
		}
		if (rect.height() <= vh) {
			dy = (vh - rect.height()) / 2f - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < vh) {
			dy = vh - rect.bottom;
		}
		matrix.postTranslate(dx, dy);
	}

	/**
	 * Maps the drawable's intrinsic bounds through the matrix to where the image lies in view
	 * coordinates; null without a drawable.
	 */
	private RectF getImageRect() {
		Drawable d = getDrawable();
		if (d == null) {
			return null;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(rect);
		return rect;
	}

	private void disallowParentIntercept(boolean disallow) {
		// ViewGroup 会把这个请求继续传给它的上层
		ViewParent parent = getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(disallow);
		}
	}
}

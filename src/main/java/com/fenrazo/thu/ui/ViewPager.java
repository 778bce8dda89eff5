/*
 * Horizontal pager that lays out one full-size child per adapter item, side by side, and scrolls
 * between them. Touch drags move the scroll offset directly. On release, the pager snaps to a
 * neighbour or to the nearest screen using a Scroller, and computeScroll advances that Scroller
 * each frame. Every change of the current screen asks the adapter for that item's view again,
 * passing the existing child.
 */
package com.fenrazo.thu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.fenrazo.thu.ui.adapter.GalleryAdpater;

/**
 * 相册大图的左右翻页：每一屏是适配器的一项，左右滑动或调用 snapToScreen 翻到某一屏。
 * 翻到某屏时再取一次该项的视图，适配器借此得知当前显示的是第几张。
 */
public class ViewPager extends ViewGroup {

	/**
	 * A fling threshold in pixels per second, matching the computeCurrentVelocity(1000) call in
	 * onTouchEvent.
	 */
	private static final int SNAP_VELOCITY = 600;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private GalleryAdpater mAdapter;
	private int mCurScreen;
	private boolean mNeedScrollToScreen = true;
	private boolean mDragging;
	private float mDownX;
	private float mLastX;
	private int mTouchSlop;

	public ViewPager(Context context) {
		super(context);
		init(context);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(GalleryAdpater adapter) {
		mAdapter = adapter;
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(i, null, this));
		}
		// Before the first layout getWidth() is 0, so this scrolls to 0. onLayout later moves to
		// mCurScreen times the real width.
		setToScreen(0);
	}

	public void setAdapterAndPoint(GalleryAdpater adapter, int point) {
		setAdapter(adapter);
		setToScreen(point);
	}

	/** 为 false 时 snapToScreen 直接跳过去，不做滑动 */
	public void setmNeedScrollToScreen(boolean needScrollToScreen) {
		mNeedScrollToScreen = needScrollToScreen;
	}

	public void setToScreen(int whichScreen) {
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
		// Jumps straight to the screen with no animation, after cancelling any snap that is
		// running.
		mCurScreen = clamp(whichScreen);
		scrollTo(mCurScreen * getWidth(), 0);
		showScreen();
	}

	public void snapToScreen(int whichScreen) {
		if (!mNeedScrollToScreen) {
			setToScreen(whichScreen);
			return;
		}
		// The target is set before the animation starts, so showScreen and onLayout already treat
		// it as current.
		mCurScreen = clamp(whichScreen);
		int delta = mCurScreen * getWidth() - getScrollX();
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
		// The duration is 2 ms per pixel, capped at 600 ms. A 200 px move takes 400 ms, and a 540
		// px move takes 600 ms.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.min(Math.abs(delta) * 2, 600));
		showScreen();
		invalidate();
	}

	private int clamp(int screen) {
		// Keeps the index within the children. With no children the inner min gives -1, and the
		// outer max turns that into 0.
		return Math.max(0, Math.min(screen, getChildCount() - 1));
	}

	private void showScreen() {
		// The range check skips the adapter call when there are no children.
		if (mAdapter != null && mCurScreen < getChildCount()) {
			mAdapter.getView(mCurScreen, getChildAt(mCurScreen), this);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Every child is forced to exactly the pager's own size.
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(width, height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Child i occupies the horizontal range from i×width to (i+1)×width.
			child.layout(i * width, 0, (i + 1) * width, b - t);
		}
		// Realigns only when no snap is animating, so a relayout does not cut a running animation
		// short.
		if (mScroller.isFinished()) {
			scrollTo(mCurScreen * width, 0);
		}
	}

	@Override
	public void computeScroll() {
		// Each frame steps the Scroller, applies its position, and requests another frame until
		// the Scroller reports it is done.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			// A touch that lands while a snap is animating is taken at once.
			mDragging = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			// Once the horizontal travel passes the touch slop, the gesture is taken from the
			// children; mLastX restarts there so the drag does not jump.
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
				mLastX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		float x = ev.getX();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// Limits scrolling to the span from the first to the last screen. For example, 3
			// children at width 1080 allow 0 to 2160.
			int maxScroll = Math.max(0, (getChildCount() - 1) * getWidth());
			// Moving the finger left (x decreasing) increases the scroll, which reveals the next
			// screen.
			int target = (int) (getScrollX() + mLastX - x);
			scrollTo(Math.max(0, Math.min(target, maxScroll)), 0);
			mLastX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			float velocityX = mVelocityTracker.getXVelocity();
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mDragging = false;
			// A release always animates, even when setmNeedScrollToScreen(false) is in effect; the
			// caller's setting is restored afterwards.
			boolean need = mNeedScrollToScreen;
			mNeedScrollToScreen = true;
			// A fast swipe to the right goes back one screen and a fast swipe to the left goes
			// forward one, if such a screen exists.
			if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
				snapToScreen(mCurScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1) {
				snapToScreen(mCurScreen + 1);
			} else if (getWidth() > 0) {
				// Otherwise the pager snaps to whichever screen covers the centre. With width 1080
				// and a scroll of 1700, (1700+540)/1080 gives screen 2.
				snapToScreen((getScrollX() + getWidth() / 2) / getWidth());
			}
			mNeedScrollToScreen = need;
			break;
		}
		return true;
	}
}

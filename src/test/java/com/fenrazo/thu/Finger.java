package com.fenrazo.thu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase;

import java.time.Duration;

/** A finger's tap: DOWN and UP sent to the window at the middle of the view, so it reaches only what the window shows there. */
public class Finger {

	public static void tap(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// The view's centre in window coordinates, which is what an event dispatched to the root
		// view expects.
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The UP comes 50 ms after the DOWN, well short of a long press.
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Idling past the pressed-state duration runs what the view posts on UP, including its
		// click.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration() + 10));
	}

	/** A finger's drag: DOWN at the middle of the view, MOVEs by dy pixels in ten steps, then UP there. */
	public static void drag(View view, float dy) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++)
			view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 330, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	/** Drags the list up until its footer shows: scrolled to its end, then pulled, so that it asks for its next page. */
	public static void pullUp(PullToRefreshBase<?> list) {
		// The list's last child is taken as the footer.
		View footer = list.getChildAt(list.getChildCount() - 1);
		for (int i = 0; footer.getVisibility() != View.VISIBLE; i++) {
			// Gives up after 20 drags.
			assertTrue("the list can't be pulled up", i < 20);
			// 300 dp in pixels; the negative value drags upward.
			drag(list, -300 * list.getResources().getDisplayMetrics().density);
		}
	}

	/** Drags the list down until its header shows, so that it asks for its first page again. */
	public static void pullDown(PullToRefreshBase<?> list) {
		for (int i = 0; !list.isHeaderShown(); i++) {
			assertTrue("the list can't be pulled down", i < 20);
			drag(list, 300 * list.getResources().getDisplayMetrics().density);
		}
	}
}

package com.fenrazo.thu.activity.plant;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fenrazo.thu.Finger;
import com.fenrazo.thu.R;
import com.fenrazo.thu.Wait;
import com.fenrazo.thu.activity.home.HomeIndicatorActivity;
import com.fenrazo.thu.activity.ranklist.RankScreens;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;

/** What the studio tests share: the plant page, pulling a list, the names a list shows, what the backend holds. */
public class Studios {

	/** the main screen with its plant page shown */
	static View plantPage(HomeIndicatorActivity main) {
		main.findViewById(R.id.iv_btn_5).performClick();
		// Idle the main looper so the page switch the click posts has run before the fragment is
		// looked up.
		shadowOf(Looper.getMainLooper()).idle();
		return main.getSupportFragmentManager().findFragmentById(R.id.home_content).getView();
	}

	/** a pull from the top of the list, as a finger makes it */
	static void pull(PullToRefreshListView list) {
		// All four events share one down time, so the list reads them as one gesture: down at y 5,
		// moves to 300 and 900, and up, over 150 ms.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 5, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 900, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 900, 0));
	}

	/** a finger's tap on the list's row at position p (the loading header is 0), scrolled into the window first */
	static void tap(PullToRefreshListView list, int p) {
		ListView lv = list.getRefreshableView();
		// setSelection brings row p into the window, and idling lets the layout run so the row has
		// a child view.
		lv.setSelection(p);
		shadowOf(Looper.getMainLooper()).idle();
		// Children count from the first visible position. With p 7 and first visible 5, this is
		// child 2.
		Finger.tap(lv.getChildAt(p - lv.getFirstVisiblePosition()));
	}

	/** the items of the list once `ready` holds for them */
	static <T> List<T> items(final PullToRefreshListView list, final Class<T> type, final Ready<T> ready) throws Exception {
		final List<T> items = new ArrayList<T>();
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				// Cleared on each poll so a retry does not add the rows twice.
				items.clear();
				ListAdapter a = list.getRefreshableView().getAdapter();
				// A null adapter gives no items and the poll tries again. Items of another type,
				// such as the header, are skipped.
				for (int i = 0; a != null && i < a.getCount(); i++)
					if (type.isInstance(a.getItem(i)))
						items.add(type.cast(a.getItem(i)));
				return ready.ok(items);
			}
		});
		return items;
	}

	interface Ready<T> {
		boolean ok(List<T> items);
	}

	static String add(String coll, String json) throws Exception {
		return RankScreens.add(coll, json);
	}


	/**
	 * The backend's routes are reached by name through the system class loader and called as a
	 * static method with one String. The method's result is read as a JSON array.
	 */
	static JSONArray call(String method, String arg) throws Exception {
		return new JSONArray((String) ClassLoader.getSystemClassLoader().loadClass("server.StudioRoutes")
				.getMethod(method, String.class).invoke(null, arg));
	}

	/** the partner applications sent with this phone */
	static JSONArray applies(String phone) throws Exception {
		return call("applies", phone);
	}

	/** the bookings made with this phone */
	static JSONArray orders(String phone) throws Exception {
		return call("orders", phone);
	}
}

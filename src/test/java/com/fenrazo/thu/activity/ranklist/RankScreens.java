package com.fenrazo.thu.activity.ranklist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrazo.thu.Finger;
import com.fenrazo.thu.MainScreens;
import com.fenrazo.thu.Wait;
import com.fenrazo.thu.activity.FenraZoOpenADActivity;
import com.fenrazo.thu.activity.home.HomeIndicatorActivity;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the ranking, contest and user ranking tests share: the start, the backend, the screens' texts. */
public class RankScreens {

	/** from the launcher to the main screen, as Android starts them */
	public static HomeIndicatorActivity start() throws Exception {
		// The launcher intent for this package, so the first screen is the one the manifest names
		// for the launcher.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// setup() runs create, start and resume. The opening screen starts the main screen on its
		// own, possibly later, which is why the next step waits for it.
		Robolectric.buildActivity(FenraZoOpenADActivity.class, launch).setup();
		// A one-element array lets the anonymous Callable hand the intent back, since a captured
		// local must be effectively final.
		final Intent[] main = new Intent[1];
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				// getNextStartedActivity takes the intent off the queue, so it is kept here. A
				// later call returns the next intent or null.
				main[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return main[0] != null;
			}
		});
		return MainScreens.open(main[0]);
	}

	/** the screen the activity started last, opened as Android opens it */
	public static <T extends Activity> T next(Activity from, Class<T> screen) {
		// This also takes the intent off the queue. If nothing was started, intent is null and
		// getComponent throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails at once if another screen was started, rather than opening the wrong class.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** the view lies whole within the window, where a user sees and taps it */
	public static boolean inWindow(View view) {
		Rect shown = new Rect();
		// A zero height counts as not shown. Equal heights mean no part of the view is cut off at
		// the top or bottom; the width is not compared.
		return view.getHeight() > 0 && view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight();
	}

	/** the screen scrolled as a user scrolls it to the view: the view then lies whole within the window */
	public static boolean reachable(View view) {
		// The rectangle is in the view's own coordinates. immediate=true skips the smooth scroll,
		// and idling the main looper runs the layout passes that follow before the check.
		view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
		shadowOf(Looper.getMainLooper()).idle();
		return inWindow(view);
	}

	public static JSONObject backend(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		// "\\A" matches only at the start of input, so next() returns the whole body as one token.
		// An empty body makes next() throw.
		String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return new JSONObject(body);
	}

	/** stores a record in the backend's store, returns its id */
	public static String add(String coll, String json) throws Exception {
		// The class is found by name through the system class loader and called by reflection. The
		// null target means add must be static.
		return (String) ClassLoader.getSystemClassLoader().loadClass("server.RankRoutes")
				.getMethod("add", String.class, String.class).invoke(null, coll, json);
	}

	/**
	 * The values keep the items' order. getString throws when an item lacks the field.
	 */
	public static List<String> field(JSONArray items, String name) throws Exception {
		List<String> values = new ArrayList<String>();
		for (int i = 0; i < items.length(); i++)
			values.add(items.getJSONObject(i).getString(name));
		return values;
	}

	/** the texts of the shown views, in order */
	public static List<String> texts(View view) {
		List<String> into = new ArrayList<String>();
		texts(view, into);
		return into;
	}

	/**
	 * An INVISIBLE or GONE view is skipped together with all its children. Empty texts are left
	 * out. Order is depth-first, with children in index order.
	 */
	private static void texts(View view, List<String> into) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			into.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), into);
	}

	/** the rows of a pull-to-refresh list (its first row is the loading header) */
	public static int rows(PullToRefreshListView list) {
		ListView lv = list.getRefreshableView();
		// No adapter means nothing has loaded yet, so the count is 0. Otherwise the header views
		// are subtracted, e.g. adapter count 11 with one header gives 10 rows.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount();
	}

	/** the texts of row i of a pull-to-refresh list */
	public static List<String> row(PullToRefreshListView list, int i) {
		ListView lv = list.getRefreshableView();
		// A fresh view is built from the adapter, so rows scrolled off screen can be read too.
		return texts(lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv));
	}

	/** taps row i of a pull-to-refresh list */
	public static void click(PullToRefreshListView list, int i) {
		ListView lv = list.getRefreshableView();
		int p = i + lv.getHeaderViewsCount();
		// The position and id passed are the adapter position, including the headers.
		lv.performItemClick(lv.getAdapter().getView(p, null, lv), p, p);
	}

	/** a finger's pull down asks for the first page again: the rows stay while the answer is out, then show once */
	public static void refreshes(final PullToRefreshListView list) throws Exception {
		int n = rows(list);
		Finger.pullDown(list);
		// Gives the request time to go out: the row count must not drop while the answer is
		// pending.
		Thread.sleep(500);
		assertEquals(n, rows(list));
		// The header hides once the answer is handled. The first page comes back the same size, so
		// n holds again.
		Wait.until(() -> !list.isHeaderShown());
		assertEquals(n, rows(list));
	}

	/** scrolls to the end of the list and drags it up past the loading footer */
	public static void pullUp(PullToRefreshListView list) throws Exception {
		final ListView lv = list.getRefreshableView();
		// Jumps near the end. The loop below then scrolls until the last row's bottom lies inside
		// the list, and only then does an upward drag reach the loading footer.
		lv.setSelection(lv.getCount() - 1);
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				if (lv.getChildCount() > 0 && lv.getLastVisiblePosition() == lv.getCount() - 1
						&& lv.getChildAt(lv.getChildCount() - 1).getBottom() <= lv.getHeight())
					return true;
				lv.scrollListBy(lv.getHeight());
				return false;
			}
		});
		// 10 px above the bottom, so the down event lands inside the list.
		float x = list.getWidth() / 2f, y = list.getHeight() - 10;
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		// Down, a short move, then 600 px up in all, with the up at the same spot as the last
		// move.
		float[] ys = { y, y - 40, y - 600, y - 600 };
		for (int i = 0; i < actions.length; i++) {
			// The same downTime t on every event makes them one gesture. Event times step by 20
			// ms.
			MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], x, ys[i], 0);
			list.dispatchTouchEvent(e);
			e.recycle();
		}
	}
}

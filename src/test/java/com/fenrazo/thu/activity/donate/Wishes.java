package com.fenrazo.thu.activity.donate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.fenrazo.thu.R;
import com.fenrazo.thu.Wait;
import com.fenrazo.thu.activity.home.HomeIndicatorActivity;
import com.fenrazo.thu.activity.home.HomePageTest;
import com.fenrazo.thu.activity.home.SearchListActivity;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** What the wish tests share: a wish found by the site search and opened, the next screen, what the backend holds. */
public class Wishes {

	/** the next screen the app starts */
	static Intent next() throws Exception {
		// The one-slot array lets the anonymous Callable hand the intent back.
		final Intent[] next = new Intent[1];
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	/** forgets the screens started so far (those a test answered itself) */
	static void drain() {
		// Each call removes one queued intent, and the loop runs until the queue is empty.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null)
			;
	}

	/** the next screen, which must be of this class, created and shown */
	static <T extends android.app.Activity> ActivityController<T> open(Class<T> screen) throws Exception {
		Intent intent = next();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup();
	}

	/** from the main screen, the site search for wishes with the title, then the wish's detail from its row */
	static ActivityController<DonateDetailActivity> detail(String title) throws Exception {
		HomeIndicatorActivity main = HomePageTest.start();
		main.startActivity(new Intent(main, SearchListActivity.class).putExtra("searchType", 4).putExtra("searchKey", title));
		SearchListActivity results = Robolectric.buildActivity(SearchListActivity.class, next()).setup().get();
		final ListView list = ((PullToRefreshListView) results.findViewById(R.id.listSearchList)).getRefreshableView();
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				// A count of 2 is one entry before the match plus the single wish the unique title
				// finds.
				return list.getAdapter() != null && list.getAdapter().getCount() == 2;
			}
		});
		// Item 1 is the wish's row, and clicking it starts the detail screen.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		return open(DonateDetailActivity.class);
	}

	static void toast(final String text) throws Exception {
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	static Object server(String cls, String method, String... args) throws Exception {
		// Every parameter is typed as String, so the backend method must take exactly that many
		// String arguments.
		Class<?>[] types = new Class<?>[args.length];
		java.util.Arrays.fill(types, String.class);
		// The cast spreads the strings as separate arguments, and the null target calls a static
		// method.
		return ClassLoader.getSystemClassLoader().loadClass("server." + cls).getMethod(method, types).invoke(null, (Object[]) args);
	}

	/** the wish record in the backend */
	static JSONObject wish(String id) throws Exception {
		return new JSONObject((String) server("WishRoutes", "wish", id));
	}

	/** a collecting wish of the owner with one reward tier of this sum */
	static String newWish(String owner, String title, String expect, String tier) throws Exception {
		return (String) server("WishRoutes", "newWish", owner, title, expect, tier);
	}

	static String newUser(String nickname) throws Exception {
		return (String) server("WishRoutes", "newUser", nickname);
	}

	/** records of a backend collection whose field has the value */
	static JSONArray records(String coll, String field, String value) throws Exception {
		return new JSONArray((String) server("EventRoutes", "records", coll, field, value));
	}
}

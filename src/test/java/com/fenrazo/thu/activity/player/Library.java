package com.fenrazo.thu.activity.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrazo.thu.MainScreens;
import com.fenrazo.thu.R;
import com.fenrazo.thu.Wait;
import com.fenrazo.thu.activity.FenraZoOpenADActivity;
import com.fenrazo.thu.activity.home.HomeIndicatorActivity;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The way into the music library for the tests: the program's start, the 留声机 page, the backend's records. */
class Library {

	/** a record put into the backend's store (data no route of the app makes), its id */
	static String add(String coll, String json) throws Exception {
		// The backend's routes are reached by name through the system class loader and invoked as
		// static methods.
		return (String) ClassLoader.getSystemClassLoader().loadClass("server.LibraryRoutes")
				.getMethod("add", String.class, String.class).invoke(null, coll, json);
	}

	/** a record of the backend's store, null when there is none */
	static JSONObject get(String coll, String id) throws Exception {
		String json = (String) ClassLoader.getSystemClassLoader().loadClass("server.LibraryRoutes")
				.getMethod("get", String.class, String.class).invoke(null, coll, id);
		return json == null ? null : new JSONObject(json);
	}

	/** the records of the backend's store whose field has the value */
	static JSONArray where(String coll, String field, String value) throws Exception {
		return new JSONArray((String) ClassLoader.getSystemClassLoader().loadClass("server.LibraryRoutes")
				.getMethod("where", String.class, String.class, String.class).invoke(null, coll, field, value));
	}

	/** a new user, signed in */
	static String signIn(String nickname) throws Exception {
		// The nickname goes into the JSON unescaped, so a quote in it breaks the record.
		String uid = add("users", "{\"nickname\":\"" + nickname + "\",\"gender\":\"male\",\"icon\":\"http://pic.photos.example/icon/new.jpg\"}");
		LocalUserService.setUid(uid);
		return uid;
	}

	/** from the launcher through the splash to the main screen, and on to its 留声机 page (as HomeFragment turns pages) */
	static PlayerActivity playerPage() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity splash = Robolectric.buildActivity(FenraZoOpenADActivity.class, launch).setup().get();
		// skip the countdown, as a user may
		splash.findViewById(R.id.welcome_pass).performClick();
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(HomeIndicatorActivity.class.getName(), next.getComponent().getClassName());
		HomeIndicatorActivity main = MainScreens.open(next);
		// The page is switched directly, as HomeFragment turns pages.
		main.onPageChange(HomeIndicatorActivity.PAGE_PLAYER);
		PlayerActivity page = (PlayerActivity) main.getSupportFragmentManager().findFragmentById(R.id.home_content);
		assertNotNull(page);
		return page;
	}

	/** the screen that the activity just started, created as Android would */
	static <T extends Activity> T opened(Activity from, Class<T> screen) {
		// The started intent is taken, not peeked, so a second call for the same start finds none.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen opened", intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** the texts of the rows of a list (every row of its adapter, without the pull-to-refresh header) */
	static List<String> rows(AdapterView<?> list) {
		return column(list, 0);
	}

	/** the text of one view of each row, or (id 0) all its visible texts joined by | */
	static List<String> column(AdapterView<?> list, int id) {
		List<String> out = new ArrayList<String>();
		Adapter a = list.getAdapter();
		// Headers are unwrapped so index 0 is the first real row.
		if (a instanceof HeaderViewListAdapter)
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			// With no view to reuse, each row is built anew, even one outside the window.
			View row = a.getView(i, null, list);
			// A row without the id fails with a NullPointerException.
			out.add(id == 0 ? String.join("|", texts(row, new ArrayList<String>())) : ((TextView) row.findViewById(id)).getText().toString());
		}
		return out;
	}

	/** the list of a pull-to-refresh list view */
	static ListView list(View screen, int id) {
		return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
	}

	static List<String> texts(View view, List<String> into) {
		// Only visible TextViews are taken, but the children of a hidden group are still walked.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE)
			into.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), into);
		return into;
	}

	/** a new song of the user in the backend, released or not, its id */
	static String song(String uid, String title, boolean released, long ctime) throws Exception {
		// The src comes from the title's hashCode, so equal titles share a src. play_count 3,
		// praise_count 1 and price 1 are fixed, and released is written only as NO.
		return add("songs", "{\"uid\":" + uid + ",\"title\":\"" + title + "\",\"type\":\"original\",\"src\":\"http://api3.media.example/song/"
				+ title.hashCode() + ".mp3\",\"play_count\":3,\"praise_count\":1,\"price\":1,\"ctime\":" + ctime
				+ (released ? "" : ",\"released\":\"NO\"") + "}");
	}

	/** a new album of the user in the backend with these songs, released or not, its id */
	static String album(String uid, String title, boolean released, long ctime, String... songIds) throws Exception {
		// The song ids are joined unquoted. None gives an empty song_ids array.
		return add("albums", "{\"uid\":" + uid + ",\"title\":\"" + title + "\",\"genre\":\"民谣\",\"praise_count\":5,\"song_ids\":["
				+ String.join(",", songIds) + "],\"ctime\":" + ctime + (released ? "" : ",\"released\":\"NO\"") + "}");
	}

	/** the root view of a tab of a screen's ViewPager (R.id.pager, FragmentPagerAdapter) */
	static View tab(FragmentActivity screen, int position) {
		// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>". A tab
		// not yet created fails the assert.
		Fragment f = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
		assertNotNull("no tab " + position, f);
		return f.getView();
	}

	static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull(d);
		return d;
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static void until(Callable<Boolean> c) throws Exception {
		Wait.until(c);
	}
}

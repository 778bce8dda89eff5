/*
 * start() is the shared entry point for the other tests: it builds the splash from the package's
 * launch intent, polls until the splash starts its next screen, and opens that main screen through
 * MainScreens.open. The tests compare the home page's views with what the backend returns for the
 * same requests, which backend() fetches directly. These include banners, broadcast lines,
 * rankings and user lists. texts() flattens a view tree into its strings, and field() turns a JSON
 * array into a set of one field's values, or of the array's plain strings when the name is null.
 */
package com.fenrazo.thu.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenrazo.thu.MainScreens;
import com.fenrazo.thu.R;
import com.fenrazo.thu.Wait;
import com.fenrazo.thu.activity.FenraZoOpenADActivity;
import com.fenrazo.thu.activity.home.fragment.HomeFragment;
import com.fenrazo.thu.activity.plant.recording.room.PlantRecordingActivity;
import com.fenrazo.thu.activity.plant.training.agency.TrainingAgencyActivity;
import com.fenrazo.thu.activity.player.AlbumDetailActivity;
import com.fenrazo.thu.activity.player.NewSongDetailActivity;
import com.fenrazo.thu.activity.space.NewMySpaceActivity;
import com.fenrazo.thu.activity.square.EventDetailsPage;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The program's start: the splash runs out, the main screen opens on the home page filled from the backend. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

	@Rule
	public final MainScreens mainScreens = new MainScreens();

	static JSONObject backend(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		// The \A delimiter makes the whole stream a single token. An empty body makes next() throw
		// NoSuchElementException.
		String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return new JSONObject(body);
	}

	static List<String> texts(View view, List<String> into) {
		// Buttons and EditTexts are TextViews too, so their texts are collected as well. Children
		// are visited depth-first, in index order.
		if (view instanceof TextView)
			into.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), into);
		return into;
	}

	static Set<String> field(JSONArray items, String name) throws Exception {
		Set<String> values = new HashSet<String>();
		for (int i = 0; i < items.length(); i++)
			values.add(name == null ? items.getString(i) : items.getJSONObject(i).getString(name));
		return values;
	}

	/** from the launcher to the main screen, as Android starts them */
	public static HomeIndicatorActivity start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The manifest's launcher entry must be the splash screen.
		assertEquals(FenraZoOpenADActivity.class.getName(), launch.getComponent().getClassName());
		Activity splash = Robolectric.buildActivity(FenraZoOpenADActivity.class, launch).setup().get();
		final List<Intent> started = new ArrayList<Intent>();
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				// Each poll takes at most one started intent and keeps the first one seen.
				Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				if (next != null)
					started.add(next);
				return !started.isEmpty();
			}
		});
		// The splash must have finished itself after starting the main screen.
		assertTrue(splash.isFinishing());
		assertEquals(HomeIndicatorActivity.class.getName(), started.get(0).getComponent().getClassName());
		return MainScreens.open(started.get(0));
	}

	@Test
	public void splashOpensTheHomePageFilledFromTheBackend() throws Exception {
		final HomeIndicatorActivity main = start();
		final View home = main.findViewById(R.id.home_content);
		// The home content holds a HomeFragment.
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.home_content) instanceof HomeFragment);

		final JSONArray banners = backend("http://api3.music.example/ad/app_header").getJSONArray("banners");
		final Set<String> lines = field(backend("http://api3.music.example/bin/notification_center/broadcast?limit=20").getJSONArray("msg"), null);
		JSONArray top = backend("http://api3.music.example/search/top99/24h_songs?page_size=6").getJSONArray("songs");
		// The 1000-row page is the song list the recommended titles are matched against below.
		JSONArray allSongs = backend("http://api3.music.example/search/top99/24h_songs?page_size=1000").getJSONArray("songs");
		JSONArray sold = backend("http://api3.music.example/search/top99/last_sale_users?page_size=6").getJSONArray("users");
		JSONArray original = backend("http://api3.music.example/search/top99/last_original_users?page_size=6").getJSONArray("users");
		JSONArray players = backend("http://api3.music.example/activity/school/player/list?page_size=6").getJSONArray("players");

		final ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager_ad);
		final TextView broadcast = (TextView) home.findViewById(R.id.textView_broadcast);
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				// the pager cycles: one page more at each end
				return pager.getAdapter() != null && pager.getAdapter().getCount() == banners.length() + 2
						&& lines.contains(broadcast.getText().toString());
			}
		});

		// containsAll only requires every ranked title to appear among the views' texts, so other
		// texts may appear too.
		List<String> rank = texts(home.findViewById(R.id.ilayout_rankList), new ArrayList<String>());
		assertTrue(rank.containsAll(field(top, "title")));
		assertTrue(texts(home.findViewById(R.id.ilayout_hotSale_songs), new ArrayList<String>()).containsAll(field(sold, "nickname")));
		assertTrue(texts(home.findViewById(R.id.ilayout_music_person), new ArrayList<String>()).containsAll(field(original, "nickname")));
		assertTrue(texts(home.findViewById(R.id.ilayout_school_list), new ArrayList<String>()).containsAll(field(players, "real_name")));
		List<String> recommended = texts(home.findViewById(R.id.ilayout_recommend), new ArrayList<String>());
		// retainAll keeps only the view texts that are song titles, repeats included. With 25
		// songs the expected count is 25; with 60 songs it is capped at 40.
		recommended.retainAll(field(allSongs, "title"));
		assertEquals(Math.min(40, allSongs.length()), recommended.size());
	}

	/** The broadcast bar scrolls each line in turn, the newest one (the backend's first) among them. */
	@Test
	public void theBroadcastBarShowsTheNewestLineToo() throws Exception {
		final String line = "新广播" + System.nanoTime();
		// The new line is stored with a creation time in seconds, which makes it the newest
		// broadcast.
		ClassLoader.getSystemClassLoader().loadClass("server.LibraryRoutes").getMethod("add", String.class, String.class)
				.invoke(null, "broadcasts", new JSONObject().put("msg", line).put("ctime", System.currentTimeMillis() / 1000).toString());
		final List<String> shown = new ArrayList<String>();
		((TextView) start().findViewById(R.id.textView_broadcast)).addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				shown.add(s.toString());
			}

			public void afterTextChanged(Editable s) {
			}
		});
		// each pass over the lines (20 at most, each set twice) ends in a new load of them and the next pass
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				// With at most 20 lines each set twice, one pass makes at most 40 changes, so the
				// 41st change belongs to a later pass.
				return shown.size() > 40;
			}
		});
		// The message names the line that was missing.
		assertTrue("the bar never showed " + line, shown.contains(line));
	}

	@Test
	public void theActionButtonsShowTheirWordsEachInItsOwnColour() throws Exception {
		HomeIndicatorActivity main = start();
		Set<Integer> colours = new HashSet<Integer>();
		int[] ids = { R.id.imageButton_activity, R.id.imageButton_sign, R.id.imageButton_nearby };
		String[] words = { "活动", "签到", "附近" };
		for (int i = 0; i < ids.length; i++) {
			TextView button = (TextView) main.findViewById(ids[i]);
			assertEquals(View.VISIBLE, button.getVisibility());
			assertEquals(words[i], button.getText().toString());
			// Set.add returns false for a colour already seen, so the three buttons must all
			// differ. The cast requires each background to be a GradientDrawable.
			assertTrue(colours.add(((GradientDrawable) button.getBackground()).getColor().getDefaultColor()));
		}
	}

	@Test
	public void aBannerOpensTheScreenItsTypeNames() throws Exception {
		HomeIndicatorActivity main = start();
		final ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager_ad);
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return pager.getAdapter() != null && pager.getAdapter().getCount() > 0;
			}
		});
		Map<String, Class<?>> screens = new HashMap<String, Class<?>>();
		screens.put("song", NewSongDetailActivity.class);
		screens.put("user", NewMySpaceActivity.class);
		screens.put("album", AlbumDetailActivity.class);
		screens.put("recorder", PlantRecordingActivity.class);
		screens.put("school", TrainingAgencyActivity.class);
		screens.put("activity", EventDetailsPage.class);
		JSONArray banners = backend("http://api3.music.example/ad/app_header").getJSONArray("banners");
		Set<Class<?>> opened = new HashSet<Class<?>>();
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < banners.length(); i++) {
			String url = banners.getJSONObject(i).getString("url");
			// The reluctant group captures the word between "inner_contentType:" and "_id:", so
			// "…inner_contentType:song_id:12" gives "song". A URL without that pattern comes back
			// unchanged, is not a key, and is skipped.
			String type = url.replaceAll(".*inner_contentType:(\\w+?)_id:.*", "$1");
			// Banner i sits at page i + 1 because of the extra page at the start. A fresh
			// FrameLayout serves as the container for building the page.
			View banner = (View) adapter.instantiateItem(new FrameLayout(main), i + 1);
			banner.performClick();
			// Running the main looper for 10 ms lets work posted by the click execute.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			// Reading the started screen before the skip check consumes every banner's intent,
			// even for types with no mapping.
			Intent next = shadowOf(main).getNextStartedActivity();
			if (!screens.containsKey(type))
				continue;
			// The banner's URL is the failure message.
			assertEquals(url, screens.get(type).getName(), next.getComponent().getClassName());
			opened.add(screens.get(type));
		}
		// Between them, the banners must open all six mapped screen classes.
		assertEquals(6, opened.size());
	}
}

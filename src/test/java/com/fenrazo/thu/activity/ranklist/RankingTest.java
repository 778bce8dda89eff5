/*
 * Checks the ranking page of the main screen and the full ranking lists it opens against the
 * backend's own answers, under Robolectric. Each test fetches the expected JSON through
 * RankScreens.backend, then polls with Wait.until until the views, which load asynchronously, hold
 * those values, and finally compares row texts and the intents the screens start. The helpers
 * shownTab, waitForStrip, list and waitForRows find the visible tab or a pager tab's list and poll
 * on its texts or row count. aStripOpensItsFullListByTimeWindow first stores its own song and
 * sales, so what it expects depends on the current week.
 */
package com.fenrazo.thu.activity.ranklist;

import static com.fenrazo.thu.activity.ranklist.RankScreens.add;
import static com.fenrazo.thu.activity.ranklist.RankScreens.backend;
import static com.fenrazo.thu.activity.ranklist.RankScreens.field;
import static com.fenrazo.thu.activity.ranklist.RankScreens.next;
import static com.fenrazo.thu.activity.ranklist.RankScreens.row;
import static com.fenrazo.thu.activity.ranklist.RankScreens.rows;
import static com.fenrazo.thu.activity.ranklist.RankScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.Finger;
import com.fenrazo.thu.MainScreens;
import com.fenrazo.thu.R;
import com.fenrazo.thu.Wait;
import com.fenrazo.thu.activity.home.HomeIndicatorActivity;
import com.fenrazo.thu.activity.home.SchoolListActivity;
import com.fenrazo.thu.activity.player.AlbumDetailActivity;
import com.fenrazo.thu.activity.player.NewSongDetailActivity;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;
import com.fenrazo.thu.utils.DateUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The ranking page of the main screen and the full lists its strips open. */
@RunWith(RobolectricTestRunner.class)
public class RankingTest {

	/**
	 * JUnit applies this rule around every test method of the class.
	 */
	@Rule
	public final MainScreens mainScreens = new MainScreens();

	/**
	 * Base of every ranking query below: each test appends an endpoint and a query string to it.
	 */
	static final String TOP = "http://api3.musicrank.example/search/";

	/** the ranking page's shown tab (a Top10_Music_Fragment view) */
	static View shownTab(HomeIndicatorActivity main) {
		// The shown tab is taken to be the first VISIBLE child. The method returns null until the
		// layout exists and a child is visible, and the callers treat null as "not ready yet".
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.ranking_layout);
		// The null check sits in the loop condition, so the method can be polled before the
		// ranking page is inflated.
		for (int i = 0; tabs != null && i < tabs.getChildCount(); i++)
			if (tabs.getChildAt(i).getVisibility() == View.VISIBLE)
				return tabs.getChildAt(i);
		return null;
	}

	/**
	 * Polls until the shown tab's strip holds every expected title. containsAll ignores order and
	 * extra texts, so a strip that shows more items still passes. The tab is looked up again after
	 * the wait and returned.
	 */
	static View waitForStrip(final HomeIndicatorActivity main, final int strip, final List<String> titles) throws Exception {
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				View tab = shownTab(main);
				// The && short-circuit keeps findViewById off a null tab.
				return tab != null && texts(tab.findViewById(strip)).containsAll(titles);
			}
		});
		return shownTab(main);
	}

	/**
	 * Reaches the list of pager tab `tab` through its fragment's view. In Top99_Activity the tests
	 * use 0 for the first time window and 4 for the last one, "all".
	 */
	static PullToRefreshListView list(ViewPager pager, int tab) {
		return (PullToRefreshListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.listv);
	}

	/**
	 * Row counts leave out the list's header views. The wait ends only on an exact match, so a
	 * list that overshoots n keeps it polling until Wait gives up.
	 */
	static void waitForRows(final PullToRefreshListView list, final int n) throws Exception {
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) == n;
			}
		});
	}

	/** ranking button → the "all" tab's strips; the "original" tab shows original songs only */
	@Test
	public void theRankingPageShowsTheTopListsOfEachSongType() throws Exception {
		HomeIndicatorActivity main = RankScreens.start();
		main.findViewById(R.id.iv_btn_3).performClick();

		JSONArray sold = backend(TOP + "top10/music?type=all").getJSONArray("sale_songs");
		JSONArray players = backend("http://api3.musicrank.example/activity/school/player/list?page_size=6").getJSONArray("players");
		View all = waitForStrip(main, R.id.layout1, field(sold, "title"));
		Wait.until(() -> texts(shownTab(main).findViewById(R.id.ilayout_school_list)).containsAll(field(players, "real_name")));
		// Asserted without a wait, because the waits above already saw the same tab's other strips
		// filled.
		assertTrue(texts(all.findViewById(R.id.layout7)).containsAll(field(backend(TOP + "top10/music?type=all").getJSONArray("praise_albums"), "title")));

		// The indicator's first child holds the tab buttons. Button 1 is checked by its label
		// before it is clicked, so a reordered indicator fails here rather than later.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(0);
		assertEquals("原创", ((TextView) tabs.getChildAt(1)).getText().toString());
		tabs.getChildAt(1).performClick();
		JSONArray original = backend(TOP + "top10/music?type=original").getJSONArray("praise_songs");
		View tab = waitForStrip(main, R.id.layout4, field(original, "title"));
		// tab != all shows the pager switched to another view. The school strip exists on this tab
		// but is GONE.
		assertTrue(tab != all && tab.findViewById(R.id.ilayout_school_list).getVisibility() == View.GONE);
		// Every id on the original tab must also appear among the original songs listed with
		// page_size 1000, so the tab holds original songs only.
		assertTrue(field(backend(TOP + "top99/last_songs?page_size=1000&song_type=original").getJSONArray("songs"), "id")
				.containsAll(field(original, "id")));

		// the school strip of the "all" tab opens the contests
		tabs.getChildAt(0).performClick();
		// The strip's header only starts SchoolListActivity; its intent is checked by class name
		// and never launched.
		waitForStrip(main, R.id.layout1, field(sold, "title")).findViewById(R.id.ilayout_school_list).findViewById(R.id.relayout_header).performClick();
		assertEquals(SchoolListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** a strip opens its full list: week, month, season, year and all tabs; a row opens the song */
	@Test
	public void aStripOpensItsFullListByTimeWindow() throws Exception {
		// Seconds since the epoch. They serve as a unique title suffix and as the ctime of the
		// song and its sales, so all three fall inside the current week.
		long now = System.currentTimeMillis() / 1000;
		String title = "本周热卖" + now;
		// add returns the new record's id, which goes into the sales JSON unquoted.
		String song = add("songs", "{\"title\":\"" + title + "\",\"src\":\"http://api3.media.example/song/week.mp3\",\"uid\":10003,\"type\":\"original\",\"ctime\":" + now + ",\"sale_count\":0}");
		// Two sales to different buyers: the row below must show a sale count of 2, although the
		// song is stored with sale_count 0.
		add("sales", "{\"song_id\":" + song + ",\"seller\":10003,\"buyer\":10001,\"price\":2,\"ctime\":" + now + "}");
		add("sales", "{\"song_id\":" + song + ",\"seller\":10003,\"buyer\":10002,\"price\":2,\"ctime\":" + now + "}");

		HomeIndicatorActivity main = RankScreens.start();
		main.findViewById(R.id.iv_btn_3).performClick();
		JSONArray sold = backend(TOP + "top10/music?type=all").getJSONArray("sale_songs");
		waitForStrip(main, R.id.layout1, field(sold, "title")).findViewById(R.id.layout1).findViewById(R.id.relayout_header).performClick();
		Top99_Activity top = next(main, Top99_Activity.class);
		// The first six texts of the content are the list's title and the five time-window tabs,
		// in that order.
		assertEquals(Arrays.asList("热卖歌曲", "本周", "本月", "本季", "本年", "全部"), texts(top.findViewById(android.R.id.content)).subList(0, 6));

		ViewPager pager = (ViewPager) top.findViewById(R.id.viewpager);
		PullToRefreshListView week = list(pager, 0), ever = list(pager, 4);
		// The week bounds come from DateUtils, so this range covers the song added above.
		JSONArray weekly = backend(TOP + "top99/sale_songs?song_type=all&page_size=10&begin_date=" + DateUtils.getWeekFirstDay()
				+ "&end_date=" + DateUtils.getWeekLastDay()).getJSONArray("songs");
		JSONArray allTime = backend(TOP + "top99/sale_songs?song_type=all&page_size=10").getJSONArray("songs");
		// The week tab holds as many rows as the weekly answer, at most one page of 10. The
		// all-time tab must fill a whole page.
		waitForRows(week, weekly.length());
		waitForRows(ever, 10);
		// A row's first text is its rank, a dot and the title: for the new song at rank 1 that is
		// "1." plus its title.
		assertEquals("1." + title, row(week, 0).get(0));
		assertTrue(row(week, 0).contains("销售：2    播放：0    赞：0"));
		for (int i = 0; i < 10; i++)
			assertEquals((i + 1) + "." + allTime.getJSONObject(i).getString("title"), row(ever, i).get(0));
		// With only two sales the new song stays out of the all-time top 10, so the two tabs
		// really differ.
		assertFalse(field(allTime, "title").contains(title));

		// Tapping a row starts the song screen and leaves the song's id in FenraZoApp under
		// "musicId". That id is compared with the one add returned.
		RankScreens.click(week, 0);
		assertEquals(NewSongDetailActivity.class.getName(), shadowOf(top).getNextStartedActivity().getComponent().getClassName());
		assertEquals(song, FenraZoApp.getObject("musicId"));
	}

	/** pulling up the list loads the next page of the song type; at the end a toast says there is no more */
	@Test
	public void pullingUpLoadsMoreRowsUntilTheListEnds() throws Exception {
		// The screen is built straight from extras: which ranking, its title, and "cover" as the
		// song type.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), Top99_Activity.class);
		it.putExtra("top99_type", "hot_songs").putExtra("title", "最热单曲").putExtra("type", "cover");
		Top99_Activity top = Robolectric.buildActivity(Top99_Activity.class, it).setup().get();
		PullToRefreshListView covers = list((ViewPager) top.findViewById(R.id.viewpager), 4);
		waitForRows(covers, 10);
		// Scrolls to the last row, then drags upward past the loading footer to ask for page two.
		RankScreens.pullUp(covers);
		waitForRows(covers, 20);
		// One query with page_size 20 must equal the two pages of 10 joined in order, so a page
		// overlap or gap shows up as a mismatch.
		JSONArray expected = backend(TOP + "top99/hot_songs?song_type=cover&page_size=20").getJSONArray("songs");
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < 20; i++)
			titles.add(row(covers, i).get(0));
		for (int i = 0; i < 20; i++)
			assertEquals((i + 1) + "." + expected.getJSONObject(i).getString("title"), titles.get(i));
		// Every listed id must belong to a cover song.
		assertTrue(field(backend(TOP + "top99/last_songs?page_size=1000&song_type=cover").getJSONArray("songs"), "id")
				.containsAll(field(expected, "id")));

		it = new Intent(RuntimeEnvironment.getApplication(), Top99_Activity.class);
		it.putExtra("top99_type", "praise_albums").putExtra("title", "最赞专辑").putExtra("type", "all");
		top = Robolectric.buildActivity(Top99_Activity.class, it).setup().get();
		PullToRefreshListView albums = list((ViewPager) top.findViewById(R.id.viewpager), 4);
		// total is the album count. Waiting for all n rows means the first load already held every
		// album.
		int n = backend(TOP + "top99/praise_albums?song_type=all").getInt("total");
		waitForRows(albums, n);
		// A pull up with nothing left brings the "no more data" toast and leaves the row count at
		// n.
		RankScreens.pullUp(albums);
		Wait.until(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(n, rows(albums));
		RankScreens.click(albums, 0);
		assertEquals(AlbumDetailActivity.class.getName(), shadowOf(top).getNextStartedActivity().getComponent().getClassName());
		// Tapping row 0 stores the first album's id under "albumId".
		assertEquals(backend(TOP + "top99/praise_albums?song_type=all").getJSONArray("albums").getJSONObject(0).getString("id"),
				FenraZoApp.getObject("albumId"));
	}

	/** 新歌榜: the newest songs with their counts, a pull up adds the next page, a finger's tap on a row opens its song */
	@Test
	public void theNewSongsListPagesAndOpensASong() throws Exception {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), Top99Type1Activity.class);
		// top99_name 1 selects the newest songs.
		it.putExtra("top99_name", 1).putExtra("title", "最新发布");
		Top99Type1Activity top = Robolectric.buildActivity(Top99Type1Activity.class, it).setup().get();
		PullToRefreshListView songs = (PullToRefreshListView) top.findViewById(R.id.listSearchList);
		JSONArray newest = backend(TOP + "top99/last_songs?page_size=20").getJSONArray("songs");
		waitForRows(songs, 10);
		Finger.pullUp(songs);
		waitForRows(songs, 20);
		for (int i = 0; i < 20; i++) {
			JSONObject s = newest.getJSONObject(i);
			// Each row's texts are the rank, title, artist, original singer and a counts line. The
			// likes part appears only when praise_count > 0, so 5 plays and 0 likes give just "
			// 播放数:5".
			assertEquals(Arrays.asList(String.valueOf(i + 1), s.getString("title"), s.getString("artist"), "原唱：" + s.getString("original_singer"),
					" 播放数:" + s.getInt("play_count") + (s.getInt("praise_count") > 0 ? "  赞数:" + s.getInt("praise_count") : "")), row(songs, i));
		}
		ListView lv = songs.getRefreshableView();
		// A child in the middle of the visible ones is picked, so the tap lands on a data row on
		// screen rather than on the header or footer.
		View shown = lv.getChildAt(lv.getChildCount() / 2);
		// Subtracting the header views turns the list position into the index within the backend's
		// songs.
		int at = lv.getPositionForView(shown) - lv.getHeaderViewsCount();
		Finger.tap(shown);
		assertEquals(NewSongDetailActivity.class.getName(), shadowOf(top).getNextStartedActivity().getComponent().getClassName());
		assertEquals(newest.getJSONObject(at).getString("id"), FenraZoApp.getObject("musicId"));
	}
}

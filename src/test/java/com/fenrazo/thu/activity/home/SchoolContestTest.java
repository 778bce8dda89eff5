/*
 * Checks the campus contest screens against the backend: the school strip on the home page, the
 * contest list it opens, a contest's detail page or player ranking, and paging past the end.
 * Expected values come from RankScreens.backend, which fetches the URLs the screens call. rows,
 * row, texts and click from RankScreens read and tap the on-screen lists. The second test seeds
 * its own contest with RankScreens.add, using the current time so the title is fresh and both
 * schedules are already over. It then follows that contest from the list to the ranked players
 * screen.
 */
package com.fenrazo.thu.activity.home;

import static com.fenrazo.thu.activity.ranklist.RankScreens.add;
import static com.fenrazo.thu.activity.ranklist.RankScreens.backend;
import static com.fenrazo.thu.activity.ranklist.RankScreens.field;
import static com.fenrazo.thu.activity.ranklist.RankScreens.next;
import static com.fenrazo.thu.activity.ranklist.RankScreens.row;
import static com.fenrazo.thu.activity.ranklist.RankScreens.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.MainScreens;
import com.fenrazo.thu.R;
import com.fenrazo.thu.Wait;
import com.fenrazo.thu.activity.player.NewSongDetailActivity;
import com.fenrazo.thu.activity.ranklist.RankScreens;
import com.fenrazo.thu.activity.square.EventDetailsPage;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Campus contests: the list of school contests and the players of a finished one. */
@RunWith(RobolectricTestRunner.class)
public class SchoolContestTest {

	@Rule
	public final MainScreens mainScreens = new MainScreens();

	/**
	 * Base of the activity endpoints; the list and player URLs below are appended to it.
	 */
	static final String API = "http://api.music.example/activity/";

	/**
	 * The first cell text of each row, in list order.
	 */
	static List<String> titles(PullToRefreshListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < rows(list); i++)
			out.add(row(list, i).get(0));
		return out;
	}

	/** home page school strip → the school contests; a running one opens its page */
	@Test
	public void theSchoolStripListsTheSchoolContests() throws Exception {
		// Signs in as 10002; that uid appears later in the expected detail URL.
		LocalUserService.setUid("10002");
		HomeIndicatorActivity main = RankScreens.start();
		final JSONArray players = backend("http://api3.music.example/activity/school/player/list?page_size=6").getJSONArray("players");
		// Waits until the home strip shows every real_name the backend returns for school players
		// (page size 6); containsAll does not check their order.
		Wait.until(() -> RankScreens.texts(main.findViewById(R.id.ilayout_school_list)).containsAll(field(players, "real_name")));
		// The strip's header opens the school contest list, and next hands back that started
		// screen.
		main.findViewById(R.id.ilayout_school_list).findViewById(R.id.relayout_header).performClick();
		SchoolListActivity schools = next(main, SchoolListActivity.class);

		final PullToRefreshListView list = (PullToRefreshListView) schools.findViewById(R.id.listView);
		// The list is expected to show the school contests only, 20 per page, in the backend's
		// order.
		final JSONArray contests = backend(API + "list?is_school=YES&page_size=20").getJSONArray("activities");
		Wait.until(() -> rows(list) == contests.length());
		assertEquals(field(contests, "title"), titles(list));
		// A title the school list must not contain.
		assertEquals(false, titles(list).contains("夏日原创音乐节"));

		// Finds the running contest's row by id instead of assuming its position.
		int running = field(contests, "id").indexOf("40001");
		RankScreens.click(list, running);
		Intent page = shadowOf(schools).getNextStartedActivity();
		assertEquals(EventDetailsPage.class.getName(), page.getComponent().getClassName());
		// A running contest opens its web page with the uid appended, plus schedule 2 and the
		// schedule_ok state.
		assertEquals("http://m.music-app.example/activity/40001?uid=10002", page.getStringExtra("url"));
		assertEquals("2", page.getStringExtra("schedule_id"));
		assertEquals("schedule_ok", page.getStringExtra("schedule_state"));
	}

	/** a finished contest lists the players of its last schedule, the most voted first; a row opens the work */
	@Test
	public void aFinishedContestListsItsPlayersByVotes() throws Exception {
		// Seconds since the epoch, the unit the ctime, start_time and end_time fields use.
		long now = System.currentTimeMillis() / 1000;
		String title = "校园歌手赛" + now;
		// Schedule 1 runs from now-9000 to now-5000 and schedule 2 from now-5000 to now-100, so
		// both have ended. Three players in schedule 2 have 5, 9 and 7 votes; the only schedule 1
		// player has 30.
		String id = add("activities", "{\"title\":\"" + title + "\",\"is_school\":\"YES\",\"url\":\"http://m.music-app.example/a\",\"ctime\":" + now
				+ ",\"schedules\":[{\"schedule_id\":1,\"title\":\"初赛\",\"start_time\":" + (now - 9000) + ",\"end_time\":" + (now - 5000)
				+ "},{\"schedule_id\":2,\"title\":\"决赛\",\"start_time\":" + (now - 5000) + ",\"end_time\":" + (now - 100) + "}],\"players\":["
				+ "{\"id\":1,\"uid\":10002,\"real_name\":\"周木\",\"schedule_id\":2,\"work_id\":20003,\"vote_count\":5},"
				+ "{\"id\":2,\"uid\":10004,\"real_name\":\"苏晴\",\"schedule_id\":2,\"work_id\":20010,\"vote_count\":9},"
				+ "{\"id\":3,\"uid\":10008,\"real_name\":\"何佳\",\"schedule_id\":1,\"work_id\":20009,\"vote_count\":30},"
				+ "{\"id\":4,\"uid\":10006,\"real_name\":\"李沐阳\",\"schedule_id\":2,\"work_id\":20012,\"vote_count\":7}]}");

		SchoolListActivity schools = Robolectric.buildActivity(SchoolListActivity.class).setup().get();
		final PullToRefreshListView list = (PullToRefreshListView) schools.findViewById(R.id.listView);
		Wait.until(() -> rows(list) > 0);
		// ctime set to now puts the new contest on the first row.
		assertEquals(title, row(list, 0).get(0));
		RankScreens.click(list, 0);
		// A finished contest starts the players screen with its activity_id and its last schedule,
		// 2.
		Intent it = shadowOf(schools).getNextStartedActivity();
		assertEquals(id, it.getStringExtra("activity_id"));
		assertEquals("2", it.getStringExtra("schedule_id"));

		SchoolPlayerSongListActivity players = Robolectric.buildActivity(SchoolPlayerSongListActivity.class, it).setup().get();
		final PullToRefreshListView ranked = (PullToRefreshListView) players.findViewById(R.id.shcool_player_list);
		// Exactly 3 rows: the schedule 1 player is left out even though she has the most votes.
		Wait.until(() -> rows(ranked) == 3);
		assertEquals(title, RankScreens.texts(players.findViewById(R.id.icd_ranking_head)).get(0));
		JSONArray expected = backend(API + id + "/schedule/2/player/list").getJSONArray("players");
		// Sorted by votes, most first: 9 (苏晴), 7 (李沐阳), 5 (周木).
		assertEquals(Arrays.asList("苏晴", "李沐阳", "周木"), field(expected, "real_name"));
		// Each row shows its rank label NO.1 to NO.3, the player's name and the title of the work.
		for (int i = 0; i < 3; i++)
			assertEquals(Arrays.asList("NO." + (i + 1), expected.getJSONObject(i).getString("real_name"),
					expected.getJSONObject(i).getJSONObject("work").getString("title")), row(ranked, i));

		ListView lv = ranked.getRefreshableView();
		// The position just past the header views is the first data row, 苏晴 with work 20010.
		lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv).performClick();
		assertEquals(NewSongDetailActivity.class.getName(), shadowOf(players).getNextStartedActivity().getComponent().getClassName());
		// The work id reaches the song page through the app's object store, not through the
		// intent.
		assertEquals("20010", FenraZoApp.getObject("musicId"));
	}

	/** pulling up past the last contest says there are no more */
	@Test
	public void pullingUpPastTheLastContestSaysThereAreNoMore() throws Exception {
		SchoolListActivity schools = Robolectric.buildActivity(SchoolListActivity.class).setup().get();
		final PullToRefreshListView list = (PullToRefreshListView) schools.findViewById(R.id.listView);
		Wait.until(() -> rows(list) > 0);
		// Remembers the row count, since pulling up past the end must add no rows.
		int n = rows(list);
		RankScreens.pullUp(list);
		Wait.until(() -> "没有更多了！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(n, rows(list));
	}
}

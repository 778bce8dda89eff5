/*
 * Drives the older contest screens end to end under Robolectric. A catalogue activity is built
 * from a URL, id and title, and each of its screens is reached by handing an "app:open" link to
 * its WebView's client. The test then waits until that screen's list holds rows and checks them
 * against the backend's data. The first test walks schedules, ranking, works, the player page
 * (where a song visit adds a ticket and two tickets go to him) and the sponsor page. The second
 * checks that play tapped before the player's data arrives leaves the box off. Backend records and
 * the SharedUtils "vote_count" store carry the state the checks read.
 */
package com.fenrazo.thu.activity.square;

import static com.fenrazo.thu.activity.ranklist.RankScreens.next;
import static com.fenrazo.thu.activity.ranklist.RankScreens.row;
import static com.fenrazo.thu.activity.ranklist.RankScreens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenrazo.thu.R;
import com.fenrazo.thu.Wait;
import com.fenrazo.thu.activity.player.SongDetailActivity;
import com.fenrazo.thu.activity.ranklist.RankScreens;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;
import com.fenrazo.thu.utils.SharedUtils;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The older contest screens: the H5 catalogue and the screens its links open, the sponsor's page. */
@RunWith(RobolectricTestRunner.class)
public class ContestScreensTest {

	/** the catalogue's H5 page asks for one of its screens: "app:open:<type>_id:<id>_x:<title>" */
	static void link(ExerciseCatalogueActivity catalogue, String type, String id, String title) {
		WebView web = (WebView) catalogue.findViewById(R.id.wbExercise);
		// The type and id are joined with ":", so callers pass the type with its "_id" suffix. For
		// example, "activityschedulelist_id", "40001" and "赛程" give
		// "app:open:activityschedulelist_id:40001_x:赛程". Calling shouldOverrideUrlLoading directly
		// runs the app's link handling with no page loaded.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "app:open:" + type + ":" + id + "_x:" + title);
	}

	/**
	 * Fails with a ClassCastException when the view is no TextView, and with a
	 * NullPointerException when the id is not in the screen's layout.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** the list of a screen once the backend's rows are in */
	static PullToRefreshListView list(Activity a, int id) throws Exception {
		final PullToRefreshListView list = (PullToRefreshListView) a.findViewById(id);
		// Rows come in after the backend answers, so asserting at once would see an empty list.
		Wait.until(() -> rows(list) > 0);
		return list;
	}

	/** each screen shows the backend's rows; two free tickets on the player page raise his count by two */
	@Test
	public void theOlderContestScreensShowTheBackendsRows() throws Exception {
		// A user with three free tickets; setUid makes every screen below act as this user.
		String uid = EventVoteTest.newUser(3);
		LocalUserService.setUid(uid);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExerciseCatalogueActivity.class);
		intent.putExtra("url", "http://m.music-app.example/activity/40001");
		intent.putExtra("id", "40001");
		intent.putExtra("title", "校园十佳");
		ExerciseCatalogueActivity catalogue = Robolectric.buildActivity(ExerciseCatalogueActivity.class, intent).setup().get();
		// At setup the catalogue loads its "url" extra into the WebView.
		assertEquals("http://m.music-app.example/activity/40001", shadowOf((WebView) catalogue.findViewById(R.id.wbExercise)).getLastLoadedUrl());

		link(catalogue, "activityschedulelist_id", "40001", "赛程");
		ExerciseContentListActivity schedules = next(catalogue, ExerciseContentListActivity.class);
		assertEquals("赛程", text(schedules, R.id.textActivityTitle));
		PullToRefreshListView rows = list(schedules, R.id.lv_listview);
		assertEquals(2, rows(rows));
		assertTrue(row(rows, 0).containsAll(Arrays.asList("海选", "已结束", "2015-05-30 ~ 2015-06-23")));
		assertTrue(row(rows, 1).containsAll(Arrays.asList("复赛", "进行中", "网络投票")));

		link(catalogue, "activitytoplist_id", "40001", "排行");
		rows = list(next(catalogue, ExerciseContentListActivity.class), R.id.lv_listview);
		// Row 1 of the ranking is compared whole, so its texts must match in this order and with
		// nothing extra.
		assertEquals(Arrays.asList("复赛", "复赛排行榜", "共计7人"), row(rows, 1));

		link(catalogue, "activityworklist_id", "40001", "作品");
		rows = list(next(catalogue, WorksListActivity.class), R.id.listSearchList);
		assertEquals(8, rows(rows));
		assertTrue(row(rows, 0).contains("十八岁的信"));
		RankScreens.refreshes(rows);

		// the player's page: a visit to his song signs the user in for the day's tickets, then two go to him
		int before = EventVoteTest.votes("40001", "41003");
		// ctime is in seconds (milliseconds / 1000), so the comment is dated now and belongs to
		// song 20006.
		RankScreens.add("song_comments", "{\"song_id\":20006,\"uid\":10002,\"body\":\"加油\",\"ctime\":" + System.currentTimeMillis() / 1000 + "}");
		link(catalogue, "activityplayerinfo_id", "41003", "选手");
		final UserVoteActivity player = next(catalogue, UserVoteActivity.class);
		Wait.until(() -> text(player, R.id.vote_userName).equals("王一鸣"));
		assertEquals(before + "票", text(player, R.id.vote_business));
		assertEquals("追风少年", text(player, R.id.production));
		assertEquals("北方理工大学", text(player, R.id.vote_userDetail));
		RankScreens.refreshes(list(player, R.id.comments_list));
		player.findViewById(R.id.music_detail_layout).performClick();
		// The song page is started for a result. Returning RESULT_OK to the player page is the
		// visit that signs the user in.
		Intent song = shadowOf(player).getNextStartedActivityForResult().intent;
		assertEquals(SongDetailActivity.class.getName(), song.getComponent().getClassName());
		shadowOf(player).receiveResult(song, Activity.RESULT_OK, null);
		// The sign-in's answer comes back asynchronously; the cached count rising above zero shows
		// it is in.
		Wait.until(() -> new SharedUtils("vote_count").getInt("user_vote_count") > 0);
		int tickets = EventVoteTest.records("users", "uid", uid).getJSONObject(0).getInt("free_tickets");
		// The user started with 3 tickets, so the sign-in added one: 3 + 1 = 4.
		assertEquals(4, tickets);
		assertEquals(tickets, new SharedUtils("vote_count").getInt("user_vote_count"));
		// One press of add_button before button_sure is what produces the two votes checked below.
		player.findViewById(R.id.vote_button).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.add_button).performClick();
		dialog.findViewById(R.id.button_sure).performClick();
		Wait.until(() -> text(player, R.id.vote_business).equals((before + 2) + "票"));
		assertEquals(before + 2, EventVoteTest.votes("40001", "41003"));
		// After the vote, 4 - 2 = 2 tickets remain in the backend.
		assertEquals(tickets - 2, EventVoteTest.records("users", "uid", uid).getJSONObject(0).getInt("free_tickets"));

		Intent business = new Intent(RuntimeEnvironment.getApplication(), BusinessVoteActivity.class);
		business.putExtra("unitId", "1");
		business.putExtra("unitTitle", "赞助商");
		// Built directly from its own intent, with no link from the catalogue.
		final BusinessVoteActivity sponsor = Robolectric.buildActivity(BusinessVoteActivity.class, business).setup().get();
		assertEquals("赞助商", text(sponsor, R.id.title_textView_center));
		// The address is empty until the backend's answer fills it, so the waiting stops on the
		// first non-empty text.
		Wait.until(() -> text(sponsor, R.id.address).length() > 0);
		assertEquals("海淀区中关村东路1号", text(sponsor, R.id.address));
		assertEquals("010-62780001", text(sponsor, R.id.tel));
		assertEquals("09:00-21:00", text(sponsor, R.id.time));
		// Products sit two levels under protect_list_layout, each time in the first child; the
		// three views there are the sponsor's products.
		ViewGroup products = (ViewGroup) ((ViewGroup) ((ViewGroup) sponsor.findViewById(R.id.protect_list_layout)).getChildAt(0)).getChildAt(0);
		assertEquals(3, products.getChildCount());
		// The picture's URL is kept in the view's tag_first tag, so it can be checked without
		// loading any image.
		assertEquals("http://m.music-app.example/unit/1/guitar", products.getChildAt(0).findViewById(R.id.imgRankingTopPic).getTag(R.id.tag_first));
	}

	/** play tapped on the player's page before his song is in: nothing plays, the box stays off, then the page shows him */
	@Test
	public void playTappedBeforeThePlayersSongIsInDoesNothing() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExerciseCatalogueActivity.class);
		intent.putExtra("url", "http://m.music-app.example/activity/40001");
		intent.putExtra("id", "40001");
		intent.putExtra("title", "校园十佳");
		ExerciseCatalogueActivity catalogue = Robolectric.buildActivity(ExerciseCatalogueActivity.class, intent).setup().get();
		link(catalogue, "activityplayerinfo_id", "41003", "选手");
		// the player's page started, and tapped before the main looper runs in the answer to its request
		ActivityController<UserVoteActivity> opening = Robolectric.buildActivity(UserVoteActivity.class,
				shadowOf(catalogue).getNextStartedActivity()).create().start().resume();
		final UserVoteActivity player = opening.get();
		CheckBox play = (CheckBox) player.findViewById(R.id.checkbox_play);
		// An empty name proves the data is not in yet when play is tapped.
		assertEquals("", text(player, R.id.vote_userName));
		play.performClick();
		// A plain CheckBox click would check it, so still being unchecked shows the page undid the
		// tap.
		assertFalse(play.isChecked());
		// visible() finishes the setup and lets the looper deliver the request's answer.
		opening.visible();
		Wait.until(() -> text(player, R.id.vote_userName).equals("王一鸣"));
		// The data arriving must not switch play on by itself.
		assertFalse(play.isChecked());
	}
}

package com.fenrazo.thu.activity.square;

import static com.fenrazo.thu.activity.ranklist.RankScreens.add;
import static com.fenrazo.thu.activity.ranklist.RankScreens.next;
import static com.fenrazo.thu.activity.ranklist.RankScreens.row;
import static com.fenrazo.thu.activity.ranklist.RankScreens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrazo.thu.Finger;
import com.fenrazo.thu.MainScreens;
import com.fenrazo.thu.R;
import com.fenrazo.thu.Wait;
import com.fenrazo.thu.activity.home.HomeIndicatorActivity;
import com.fenrazo.thu.activity.ranklist.RankScreens;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.SquarePlayerVoteDialog;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Events: the event list of the main screen, the H5 event page, the player ranking and voting with free tickets. */
@RunWith(RobolectricTestRunner.class)
public class EventVoteTest {

	@Rule
	public final MainScreens mainScreens = new MainScreens();

	/** a backend record list (server.EventRoutes.records) */
	static JSONArray records(String coll, String field, String value) throws Exception {
		// The server class is looked up at run time through the system class loader. records is
		// static (invoked on null) and returns the list as a JSON string.
		return new JSONArray((String) ClassLoader.getSystemClassLoader().loadClass("server.EventRoutes")
				.getMethod("records", String.class, String.class, String.class).invoke(null, coll, field, value));
	}

	static String newUser(int tickets) throws Exception {
		// The suffix is nanoTime modulo 100000, at most five digits (e.g. 投票人4217). It keeps
		// nicknames of users made in one run apart.
		return add("users", "{\"nickname\":\"投票人" + System.nanoTime() % 100000 + "\",\"password\":\"123456\",\"free_tickets\":" + tickets + "}");
	}

	/** the H5 page asks the app to open one of its screens through a link */
	public static void h5Link(EventDetailsPage page, String type) {
		WebView web = (WebView) page.findViewById(R.id.wbExercise);
		// Each key:value pair is joined by "_" and ended by "}". For "activityplayerlist" the URL
		// is …/40001_contentType:activityplayerlist}_a:1}_b:2}_title:activityplayerlist}.
		String url = "http://m.music-app.example/activity/40001_contentType:" + type + "}_a:1}_b:2}_title:" + type + "}";
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
	}

	/** main screen → 活动 → the event list → the event page */
	public static EventDetailsPage eventPage(String title) throws Exception {
		HomeIndicatorActivity main = RankScreens.start();
		main.findViewById(R.id.imageButton_activity).performClick();
		final PullToRefreshListView events = (PullToRefreshListView) main.findViewById(R.id.home_content).findViewById(R.id.listView);
		// The list must hold at least two events before it is searched.
		Wait.until(() -> rows(events) >= 2);
		// The last row containing the title wins. If none does, row stays -1 and that is what gets
		// clicked.
		int row = -1;
		for (int i = 0; i < rows(events); i++)
			if (row(events, i).contains(title))
				row = i;
		RankScreens.click(events, row);
		return next(main, EventDetailsPage.class);
	}

	/** the event page's link to its player ranking */
	static ExerciseActivity ranking(EventDetailsPage page) throws Exception {
		h5Link(page, "activityplayerlist");
		return next(page, ExerciseActivity.class);
	}

	/** the vote page of the player named, from the ranking */
	static NewUserVoteActivity votePage(ExerciseActivity ranking, String name) throws Exception {
		final PullToRefreshListView players = (PullToRefreshListView) ranking.findViewById(R.id.list_square);
		Wait.until(() -> rows(players) > 0);
		int row = -1;
		for (int i = 0; i < rows(players); i++)
			if (row(players, i).contains(name))
				row = i;
		RankScreens.click(players, row);
		final NewUserVoteActivity vote = next(ranking, NewUserVoteActivity.class);
		// The vote button is tapped right after this returns, so both the count text and the
		// enabled button must be in.
		Wait.until(() -> ((TextView) vote.findViewById(R.id.textview_ticket)).getText().toString().startsWith("已获得")
				&& vote.findViewById(R.id.but_vote_icon).isEnabled());
		return vote;
	}

	/** the vote dialog on the screen, null when there is none */
	static Dialog voteDialog() {
		// The list of shown dialogs can still hold dialogs closed since, so only one still showing
		// counts.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof SquarePlayerVoteDialog && d.isShowing())
				return d;
		return null;
	}

	static int votes(String activity, String player) throws Exception {
		// Schedule 2, first 50 players only. A player not among them gives -1.
		JSONArray players = RankScreens.backend("http://api.music.example/activity/" + activity + "/schedule/2/player/list?page_size=50")
				.getJSONArray("players");
		for (int i = 0; i < players.length(); i++)
			if (players.getJSONObject(i).getString("id").equals(player))
				return players.getJSONObject(i).getInt("vote_count");
		return -1;
	}

	/** two of three free tickets for a player: the count on the screen and in the backend rises by two */
	@Test
	public void aVoteSpendsFreeTicketsAndRaisesThePlayersCount() throws Exception {
		String uid = newUser(3);
		LocalUserService.setUid(uid);
		int before = votes("40001", "41003");
		EventDetailsPage page = eventPage("第三届校园十佳歌手大赛");
		// the H5 page, once loaded, gets the user's free tickets
		final WebView web = (WebView) page.findViewById(R.id.wbExercise);
		// The page load is finished by hand. Only after it does the app hand the page the user's
		// nickname and free tickets.
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://m.music-app.example/activity/40001?uid=" + uid);
		final String nick = records("users", "uid", uid).getJSONObject(0).getString("nickname");
		// The expected call carries the nickname and "3", the tickets newUser(3) gave.
		Wait.until(() -> ("javascript:getInfo(\"" + nick + "\",\"3\")").equals(shadowOf(web).getLastLoadedUrl()));
		final NewUserVoteActivity vote = votePage(ranking(page), "王一鸣");
		assertEquals("已获得" + before + "票", ((TextView) vote.findViewById(R.id.textview_ticket)).getText().toString());

		vote.findViewById(R.id.but_vote_icon).performClick();
		Wait.until(() -> voteDialog() != null);
		Dialog dialog = voteDialog();
		// View 2 is the + beside the count field and view 4 sends the vote. One + takes the count
		// to two.
		dialog.findViewById(2).performClick();
		dialog.findViewById(4).performClick();
		Wait.until(() -> ((TextView) vote.findViewById(R.id.textview_ticket)).getText().toString().equals("已获得" + (before + 2) + "票"));
		assertEquals(before + 2, votes("40001", "41003"));
		// Three tickets less the two spent leaves one.
		assertEquals(1, records("users", "uid", uid).getJSONObject(0).getInt("free_tickets"));
		assertEquals(2, records("player_votes", "uid", uid).getJSONObject(0).getInt("count"));
		// the page's close link
		h5Link(page, "activitycopyrightdispute");
		// This link closes the event page.
		assertTrue(page.isFinishing());
	}

	/** no free ticket: the screen says so; a vote sent past the tickets the backend holds is refused */
	@Test
	public void withNoTicketLeftTheVoteIsRefused() throws Exception {
		String uid = newUser(0);
		LocalUserService.setUid(uid);
		int before = votes("40001", "41001");
		final NewUserVoteActivity vote = votePage(ranking(eventPage("第三届校园十佳歌手大赛")), "林音");
		vote.findViewById(R.id.but_vote_icon).performClick();
		Wait.until(() -> "您今天的免费票数已经用完了,请明天签到继续吧！".equals(ShadowToast.getTextOfLatestToast()));
		// With no tickets, the toast is all that shows and no dialog opens.
		assertNull(voteDialog());

		// the count the app keeps says two tickets; the backend has none
		new com.fenrazo.thu.utils.SharedUtils("free_count").setString("total_free_count", "2", true);
		vote.findViewById(R.id.but_vote_icon).performClick();
		Dialog dialog = voteDialog();
		// Sent with the dialog's starting count, without any +.
		dialog.findViewById(4).performClick();
		Wait.until(() -> "投票失败！".equals(ShadowToast.getTextOfLatestToast()));
		// A refused vote leaves both the player's count and the user's vote records unchanged.
		assertEquals(before, votes("40001", "41001"));
		assertEquals(0, records("player_votes", "uid", uid).length());
	}

	/** the count emptied in the vote dialog: 确定 asks for a valid count, the dialog stays and no vote is sent */
	@Test
	public void anEmptiedCountKeepsTheVoteDialogOpen() throws Exception {
		String uid = newUser(3);
		LocalUserService.setUid(uid);
		final NewUserVoteActivity vote = votePage(ranking(eventPage("第三届校园十佳歌手大赛")), "林音");
		vote.findViewById(R.id.but_vote_icon).performClick();
		Wait.until(() -> voteDialog() != null);
		Dialog dialog = voteDialog();
		// the count field, between − and +
		((EditText) ((ViewGroup) dialog.findViewById(2).getParent()).getChildAt(1)).setText("");
		dialog.findViewById(4).performClick();
		assertEquals("请您输入有效投票数!", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		assertEquals(0, records("player_votes", "uid", uid).length());
	}

	/** a plain link of the event page with a '_' in its name (no "key:value" after it) loads in the page, no screen opens */
	@Test
	public void aPlainLinkWithAnUnderscoreLoadsInTheEventPage() throws Exception {
		EventDetailsPage page = eventPage("第三届校园十佳歌手大赛");
		WebView web = (WebView) page.findViewById(R.id.wbExercise);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://m.music-app.example/news/a_b.html");
		// The link loads in the same page with "?enter=1" appended, and no screen is started.
		assertEquals("http://m.music-app.example/news/a_b.html?enter=1", shadowOf(web).getLastLoadedUrl());
		assertNull(shadowOf(page).getNextStartedActivity());
		assertFalse(page.isFinishing());
	}

	/** the vote page's song comments, inside the scrolling page: a finger pulls the list up and its next page is added */
	@Test
	public void theVotePagesCommentsShowTheirNextPageWhenPulledUp() throws Exception {
		// 23 comments with ctime 1 to 23. The full list below also holds any comments already
		// there, in the backend's order.
		for (int i = 1; i <= 23; i++)
			add("song_comments", "{\"song_id\":20006,\"uid\":10002,\"body\":\"拉评论" + i + "\",\"ctime\":" + i + "}");
		JSONArray all = RankScreens.backend("http://api3.songvote.example/song/20006/comment/list?page_size=1000").getJSONArray("comments");
		NewUserVoteActivity vote = votePage(ranking(eventPage("第三届校园十佳歌手大赛")), "王一鸣");
		final PullToRefreshListView list = (PullToRefreshListView) vote.findViewById(R.id.rl_comments_list);
		// The first page shows ten rows.
		Wait.until(() -> rows(list) == 10);
		// the page scrolled up by a finger on its top, until the comments show
		Finger.drag(vote.findViewById(R.id.work_name_tv), -2000);
		// The drag scrolls the outer page. Three seconds of the main looper let the scroll settle
		// before the list is pulled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Each pull should add ten rows, capped at the total. With 23 comments the pulls expect
		// 20, then 23, and the loop stops.
		for (int shown = 20; shown < all.length() + 10; shown += 10) {
			Finger.pullUp(list);
			final int n = Math.min(shown, all.length());
			Wait.until(() -> rows(list) == n);
		}
		// Rows must follow the backend's order one for one.
		for (int i = 0; i < all.length(); i++)
			assertTrue(row(list, i).contains(all.getJSONObject(i).getString("body")));
	}
}

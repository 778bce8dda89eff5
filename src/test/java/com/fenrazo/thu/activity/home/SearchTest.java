/*
 * Checks the search box and the result lists under Robolectric, starting each screen from a single
 * main screen per test. Each result is compared with a direct backend search: found sends the same
 * query, rows waits until the list holds that many rows, and nextScreen catches the activity a tap
 * starts. actions opens a row's action menu, and toast waits for a given toast text. Row actions
 * that change backend state, such as votes, favourites, follows and flowers, are confirmed by
 * polling the backend until the change shows.
 */
package com.fenrazo.thu.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.Finger;
import com.fenrazo.thu.MainScreens;
import com.fenrazo.thu.R;
import com.fenrazo.thu.Wait;
import com.fenrazo.thu.activity.contact.ChatActivity;
import com.fenrazo.thu.activity.player.SongCommentsActivity;
import com.fenrazo.thu.activity.player.SongDetailActivity;
import com.fenrazo.thu.activity.prize.LotteryTest;
import com.fenrazo.thu.activity.ranklist.RankScreens;
import com.fenrazo.thu.activity.space.NewMySpaceActivity;
import com.fenrazo.thu.model.Album;
import com.fenrazo.thu.model.AlbumComment;
import com.fenrazo.thu.model.Music;
import com.fenrazo.thu.model.User;
import com.fenrazo.thu.model.Wish;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.ListActionDialog;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The site search: the search box with its type choice, the result lists and the actions on a result row. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@Rule
	public final MainScreens mainScreens = new MainScreens();

	/**
	 * The reply's array is named after the type: "wish" reads "wishs" and every other type reads
	 * its name plus "s", so "song" reads "songs". more is appended as it is, so it must be empty
	 * or start with "&".
	 */
	static JSONArray found(String type, String keyword, String more) throws Exception {
		JSONObject o = HomePageTest.backend("http://api2.musicapp.example/search/gobal?type=" + type + "&page=0&keyword="
				+ URLEncoder.encode(keyword, "UTF-8") + more);
		return o.getJSONArray("wish".equals(type) ? "wishs" : type + "s");
	}

	static JSONObject song(String id, String uid) throws Exception {
		// The uid goes in as currentUid, and the tests read per-user fields such as isFav from
		// this reply. Returns null when no result has the given id.
		JSONArray songs = found("song", "夏夜", "&currentUid=" + uid);
		for (int i = 0; i < songs.length(); i++)
			if (id.equals(songs.getJSONObject(i).getString("id")))
				return songs.getJSONObject(i);
		return null;
	}

	/** the result rows once the list holds the expected number of them (the loading header comes first) */
	static ListAdapter rows(final ListView list, final int count) throws Exception {
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				// The adapter includes the loading header, so 3 results give a count of 4.
				return list.getAdapter() != null && list.getAdapter().getCount() == count + 1;
			}
		});
		// The wrapped adapter is returned so that getItem(i) indexes results from 0. Views taken
		// from the list's own adapter still need position i + 1.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	static Intent nextScreen() throws Exception {
		// An array, so the anonymous Callable can hand out the intent it found. Robolectric's
		// getNextStartedActivity removes the intent it returns, so the one found is kept rather
		// than read a second time.
		final Intent[] next = new Intent[1];
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				// The tests call this after starts from the main screen and from the result
				// screens alike.
				next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	/** the main screen, opened once a test as the app opens it: each one left open keeps its home page's broadcast line
	 * and banner turning (their animations end at each idle of the looper), so a second one doubles that work */
	private static HomeIndicatorActivity main;

	@Before
	public void noMainScreenYet() {
		// Resets the field before each test, so no test reuses a main screen from an earlier test.
		// The MainScreens rule closes those after each test.
		main = null;
	}

	static HomeIndicatorActivity main() throws Exception {
		// The main screen is built only when a test first needs it, and at most once per test.
		if (main == null)
			main = HomePageTest.start();
		return main;
	}

	static SearchOneActivity searchBox() throws Exception {
		HomeIndicatorActivity main = main();
		// The start goes through the main screen so that the intent is recorded. The search screen
		// is then built from that recorded intent, as Android would build it.
		main.startActivity(new Intent(main, SearchOneActivity.class));
		return Robolectric.buildActivity(SearchOneActivity.class, nextScreen()).setup().get();
	}

	static void search(SearchOneActivity box, String keyword) {
		((EditText) box.findViewById(R.id.search_title_edit)).setText(keyword);
		// Only an Enter key-down is sent, and the search box runs its search on it.
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	static ListView resultList(int searchType, String key) throws Exception {
		HomeIndicatorActivity main = main();
		// The tests pair the searchType values with backend types: 1 users, 2 songs, 3 albums, 4
		// wishes.
		main.startActivity(new Intent(main, SearchListActivity.class).putExtra("searchType", searchType).putExtra("searchKey", key));
		SearchListActivity results = Robolectric.buildActivity(SearchListActivity.class, nextScreen()).setup().get();
		return ((PullToRefreshListView) results.findViewById(R.id.listSearchList)).getRefreshableView();
	}

	/** taps the action button of a result row and returns the action menu it opens */
	static ListActionDialog actions(ListView list, int row) throws Exception {
		// The current dialog is remembered so the wait ends only on a new one. A menu opened
		// earlier from the same row would otherwise count as shown.
		final Dialog before = ShadowDialog.getLatestDialog();
		// row counts results from 0, and position row + 1 skips the header.
		list.getAdapter().getView(row + 1, null, list).findViewById(R.id.imgItemUserListAbout).performClick();
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != before && d instanceof ListActionDialog && d.isShowing();
			}
		});
		return (ListActionDialog) ShadowDialog.getLatestDialog();
	}

	static void toast(final String text) throws Exception {
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				// The call is made on the expected text, so the wait simply keeps polling while no
				// toast has been shown.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void theSearchBoxFindsUsersOfTheChosenTypeAndATapOpensTheirSpace() throws Exception {
		SearchOneActivity box = searchBox();
		TextView type = (TextView) box.findViewById(R.id.search_title_select);
		type.performClick();
		PopupWindow choice = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(choice.isShowing());
		choice.getContentView().findViewById(R.id.choose_user).performClick();
		assertFalse(choice.isShowing());
		assertEquals("用户", type.getText().toString());

		search(box, "小");
		JSONArray users = found("user", "小", "&pagesize=15");
		ListView list = ((PullToRefreshListView) box.findViewById(R.id.search_list)).getRefreshableView();
		ListAdapter rows = rows(list, users.length());
		// At least two hits are required, so the loop checks more than one row.
		assertTrue(users.length() >= 2);
		for (int i = 0; i < users.length(); i++) {
			assertEquals(users.getJSONObject(i).getString("nickname"), ((User) rows.getItem(i)).getNickName());
			assertTrue(((User) rows.getItem(i)).getNickName().contains("小"));
		}

		// Position 1 is the first result after the header, so the space that opens must belong to
		// users[0].
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		Intent space = nextScreen();
		assertEquals(NewMySpaceActivity.class.getName(), space.getComponent().getClassName());
		assertEquals(users.getJSONObject(0).getString("uid"), space.getStringExtra("uid"));
	}

	@Test
	public void aSearchWithoutHitsAndAFailedSearchLeaveTheListEmpty() throws Exception {
		SearchOneActivity box = searchBox();
		ListView list = ((PullToRefreshListView) box.findViewById(R.id.search_list)).getRefreshableView();
		search(box, "没有这首歌");
		toast("无搜索结果");
		// A search with no hits leaves the list without any adapter, instead of an empty one.
		assertNull(list.getAdapter());

		// a blank keyword: the backend refuses it, the search fails and leaves no result list
		ShadowToast.reset();
		search(box, "");
		// The toast from the first search was reset just above, so this wait needs a new toast.
		toast("无搜索结果");
		assertNull(list.getAdapter());
		assertEquals(View.INVISIBLE, box.findViewById(R.id.search_list).getVisibility());
	}

	@Test
	public void aSongRowIsLikedOnceFavouredAndShared() throws Exception {
		// Signs in user 10008, so the vote and the favourite below are made as that user and read
		// back through song(…, "10008").
		LocalUserService.setUid("10008");
		ListView list = resultList(2, "夏夜");
		ListAdapter rows = rows(list, found("song", "夏夜", "").length());
		int row = 0;
		// Finds the row of song 20009 by its id instead of by position, because the result order
		// comes from the backend.
		while (!"20009".equals(((Music) rows.getItem(row)).getMusicId()))
			row++;
		// Snapshot taken before any action, to compare the vote count and isFav against.
		final JSONObject before = song("20009", "10008");

		// Action 02 votes for the song, and the backend's voteNum must rise by exactly one.
		actions(list, row).findViewById(R.id.linDialogAction02).performClick();
		Wait.until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return song("20009", "10008").getInt("voteNum") == before.getInt("voteNum") + 1;
			}
		});
		// A second vote from the same user is refused with the "has_voted" toast.
		actions(list, row).findViewById(R.id.linDialogAction02).performClick();
		toast("has_voted");

		// Action 01 toggles the favourite, so the wait accepts isFav changing in either direction
		// from the snapshot.
		actions(list, row).findViewById(R.id.linDialogAction01).performClick();
		toast("操作成功!");
		Wait.until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return !song("20009", "10008").getString("isFav").equals(before.getString("isFav"));
			}
		});

		// Clearing the last share means the wait below can only end on the share this tap opens.
		OnekeyShare.clearLastShown();
		actions(list, row).findViewById(R.id.linDialogAction03).performClick();
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return OnekeyShare.getLastShown() != null;
			}
		});
		HashMap<String, Object> shared = OnekeyShare.getLastShown();
		assertEquals("夏夜晚风", shared.get("title"));
		assertTrue(((String) shared.get("text")).contains("何佳"));
	}

	static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** a song row opens the older song page with its counts and singer; its 评论 opens the comment form of the song, which
	 * refuses an empty comment and sends one that the song's comments then show */
	@Test
	public void aSongRowOpensTheOlderSongPageWhoseCommentFormSendsAComment() throws Exception {
		LocalUserService.setUid("10003");
		// The nanoTime suffix, for example 12345 from a time ending in …12345, makes the title
		// unlikely to match an earlier run's song, so the search should return exactly one row.
		String title = "旧页之歌" + System.nanoTime() % 100000;
		// add returns the new row's id, which the favourites, the stored comment check and the
		// song page below all use.
		String song = RankScreens.add("songs", "{\"uid\":10004,\"title\":\"" + title
				+ "\",\"style\":\"民谣\",\"src\":\"http://m.example/old.mp3\",\"play_count\":7,\"praise_count\":3,\"ctime\":1}");
		RankScreens.add("favorites", "{\"uid\":10001,\"song_id\":" + song + "}");
		// Two favourites for the song, so the page's favourite count must read "2".
		RankScreens.add("favorites", "{\"uid\":10002,\"song_id\":" + song + "}");
		ListView list = resultList(2, title);
		rows(list, 1);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		final SongDetailActivity page = Robolectric.buildActivity(SongDetailActivity.class, nextScreen()).setup().get();
		// The page fills its counts after loading, so the test waits for the favourite count. The
		// praise and play counts checked next are the 3 and 7 seeded above.
		Wait.until(() -> "2".equals(text(page, R.id.shoucangnums)));
		assertEquals("3", text(page, R.id.zannums));
		assertEquals("7", text(page, R.id.bofangnums));
		assertEquals("苏晴", text(page, R.id.songer));
		assertEquals("民谣", text(page, R.id.songstyle));

		page.findViewById(R.id.bottom_contact).performClick();
		// The dialog opened by bottom_contact starts the comment form for a result, so the form is
		// built from that recorded intent.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_first_button).performClick();
		SongCommentsActivity form = Robolectric.buildActivity(SongCommentsActivity.class,
				shadowOf(page).getNextStartedActivityForResult().intent).setup().get();
		assertEquals(title, text(form, R.id.title_textView_bottom));
		form.findViewById(R.id.relayout_right_photo).performClick();
		// Sending with an empty field only shows this toast and does not close the form.
		toast("请填写评论内容");
		((EditText) form.findViewById(R.id.comment_content)).setText("旧页上的评论");
		form.findViewById(R.id.relayout_right_photo).performClick();
		// The form closes once the comment has been sent. After that, exactly one stored comment
		// for the song, by user 10003, is expected.
		Wait.until(form::isFinishing);
		JSONArray stored = LotteryTest.records("song_comments", "song_id", song);
		assertEquals(1, stored.length());
		assertEquals("10003", stored.getJSONObject(0).getString("uid"));

		// A song page built without an intent reads the song id stored here, so this page shows
		// the new song.
		FenraZoApp.store("musicId", song);
		final ListView comments = ((PullToRefreshListView) Robolectric.buildActivity(SongDetailActivity.class).setup().get()
				.findViewById(R.id.comment_lists)).getRefreshableView();
		// Position 0 is a header, so a count of 2 means exactly one comment, the one just sent.
		Wait.until(() -> comments.getAdapter().getCount() == 2
				&& "旧页上的评论".equals(((AlbumComment) comments.getAdapter().getItem(1)).getContent()));
	}

	@Test
	public void theOlderSongPageShowsItsNextCommentsWhenItsListIsPulledUp() throws Exception {
		String song = RankScreens.add("songs", "{\"uid\":10004,\"title\":\"长评之歌\",\"src\":\"http://m.example/long.mp3\",\"ctime\":1}");
		// 23 comments with ctime 1 to 23, enough to need several pages.
		for (int i = 1; i <= 23; i++)
			RankScreens.add("song_comments", "{\"song_id\":" + song + ",\"uid\":10002,\"body\":\"评论" + i + "\",\"ctime\":" + i + "}");
		FenraZoApp.store("musicId", song);
		SongDetailActivity page = Robolectric.buildActivity(SongDetailActivity.class).setup().get();
		PullToRefreshListView view = (PullToRefreshListView) page.findViewById(R.id.comment_lists);
		final ListView comments = view.getRefreshableView();
		// The first load shows 5 comments plus the header.
		Wait.until(() -> comments.getAdapter().getCount() == 1 + 5);
		// Each pull-up loads 5 more (10, 15, 20), and the last loads only the 3 that remain,
		// reaching 23.
		for (final int shown : new int[] { 10, 15, 20, 23 }) {
			Finger.pullUp(view);
			Wait.until(() -> comments.getAdapter().getCount() == 1 + shown);
		}
		// Newest first: position 1 holds the comment with ctime 23, and position 23 holds the one
		// with ctime 1.
		for (int i = 0; i < 23; i++)
			assertEquals("评论" + (23 - i), ((AlbumComment) comments.getAdapter().getItem(1 + i)).getContent());
	}

	@Test
	public void aUserRowIsFollowedSentAFlowerAndChattedWithOnceSignedIn() throws Exception {
		ListView list = resultList(1, "周木");
		ListAdapter rows = rows(list, found("user", "周木", "").length());
		assertEquals("10002", ((User) rows.getItem(0)).getUid());
		// While signed out, the row's action button opens the login screen instead of the menu.
		list.getAdapter().getView(1, null, list).findViewById(R.id.imgItemUserListAbout).performClick();
		assertEquals(LoginActivity.class.getName(), nextScreen().getComponent().getClassName());

		LocalUserService.setUid("10006");
		// The follow state is read first, because the menu's label and the change the wait expects
		// both depend on it.
		final String state = HomePageTest.backend("http://api2.backend.example/friend/10002/followings/state?uid=10006").getString("state");
		ListActionDialog menu = actions(list, 0);
		assertEquals("NO".equals(state) ? "关注" : "取消关注", ((TextView) menu.findViewById(R.id.textView01)).getText().toString());
		// Action 01 toggles the follow, and the wait ends once the backend reports the other
		// state.
		menu.findViewById(R.id.linDialogAction01).performClick();
		Wait.until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return !state.equals(HomePageTest.backend("http://api2.backend.example/friend/10002/followings/state?uid=10006").getString("state"));
			}
		});

		// Flower count before sending, compared below with the count after.
		final int flowers = HomePageTest.backend("http://api2.music.example/user/10002/info").getInt("flowers_count");
		actions(list, 0).findViewById(R.id.linDialogAction02).performClick();
		toast("送花成功!");
		// Read right after the toast, so the test expects the new count to be stored by the time
		// the toast shows.
		assertEquals(flowers + 1, HomePageTest.backend("http://api2.music.example/user/10002/info").getInt("flowers_count"));

		// Action 03 opens the chat and passes the row's user as to_user and the signed-in user as
		// from_user.
		actions(list, 0).findViewById(R.id.linDialogAction03).performClick();
		Intent chat = nextScreen();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("10002", ((User) chat.getSerializableExtra("to_user")).getUid());
		assertEquals("10006", ((User) chat.getSerializableExtra("from_user")).getUid());
	}

	@Test
	public void albumsAndWishesAreFoundAndAKeywordWithoutHitsShowsAnEmptyList() throws Exception {
		JSONArray albums = found("album", "木吉他", "");
		ListAdapter rows = rows(resultList(3, "木吉他"), albums.length());
		assertEquals(albums.getJSONObject(0).getString("title"), ((Album) rows.getItem(0)).getTitle());

		JSONArray wishes = found("wish", "录", "");
		rows = rows(resultList(4, "录"), wishes.length());
		assertTrue(wishes.length() >= 2);
		for (int i = 0; i < wishes.length(); i++)
			assertEquals(wishes.getJSONObject(i).getString("title"), ((Wish) rows.getItem(i)).getTitle());

		ShadowToast.reset();
		// Unlike the search box, a result list with no hits still gets an adapter that holds only
		// the header, so the wait is for 0 rows.
		rows(resultList(3, "没有这张专辑"), 0);
		toast("无搜索结果");
	}
}

/*
 * Exercises the song detail screen under Robolectric against the backend that Playback reads and
 * waits on. Most tests store a song id under "musicId", build the screen through open, then wait
 * for the backend title and for clickSwitch to clear. They then click a button and compare the
 * screen, toasts or dialogs with the backend records before and after. Each test uses its own song
 * id, so a vote, favourite or playlist entry made by one never shifts another test's counts.
 */
package com.fenrazo.thu.activity.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.MainScreens;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.home.HomeIndicatorActivity;
import com.fenrazo.thu.activity.home.HomePageTest;
import com.fenrazo.thu.activity.home.LoginActivity;
import com.fenrazo.thu.activity.player.model.SongCommentsList;
import com.fenrazo.thu.model.PlayList;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.dialog.BuyMuiscDialog;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The song detail: info, comments and buyers; vote, favourite, add to a playlist, share and buy. */
@RunWith(RobolectricTestRunner.class)
public class SongDetailTest {

	@Rule
	public final MainScreens mainScreens = new MainScreens();

	/**
	 * A new Playback for each test, built in setUp and stopped in tearDown; open and the tests
	 * poll through its until and untilPlaying.
	 */
	private Playback playback;

	@Before
	public void setUp() {
		// The default uid; the vote and favourite tests set their own before opening, and the
		// signed-out test clears it.
		LocalUserService.setUid("10001");
		playback = new Playback();
	}

	@After
	public void tearDown() {
		playback.stop();
	}

	static String text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Adapter item 0 is skipped, so only comment or buyer rows are returned; with no adapter yet
	 * the result is empty, which lets wait conditions poll before loading ends.
	 */
	static List<Object> rows(NewSongDetailActivity detail) {
		ListAdapter adapter = ((PullToRefreshListView) detail.findViewById(R.id.new_song_detail_comment_lists)).getRefreshableView()
				.getAdapter();
		List<Object> out = new ArrayList<Object>();
		for (int i = 1; adapter != null && i < adapter.getCount(); i++)
			out.add(adapter.getItem(i));
		return out;
	}

	/** the detail of the song as the app's lists open it, once loaded */
	NewSongDetailActivity open(String id) throws Exception {
		FenraZoApp.store("musicId", id);
		final NewSongDetailActivity detail = Robolectric.buildActivity(NewSongDetailActivity.class).setup().get();
		final String title = Playback.song(id).getString("title");
		// Waits for the backend title and for clickSwitch to be false before returning, so a
		// test's first click meets a loaded screen.
		playback.until(new Callable<Boolean>() {
			public Boolean call() {
				return title.equals(text(detail.getWindow().getDecorView(), R.id.title_textView_center)) && !detail.clickSwitch;
			}
		});
		return detail;
	}

	@Test
	public void aSongBannerOpensTheSongWithItsCommentsAndBuyers() throws Exception {
		HomeIndicatorActivity main = HomePageTest.start();
		final ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager_ad);
		playback.until(new Callable<Boolean>() {
			public Boolean call() {
				return pager.getAdapter() != null && pager.getAdapter().getCount() > 0;
			}
		});
		JSONArray banners = Playback.get("http://api3.music.example/ad/app_header").getJSONArray("banners");
		int song = 0;
		// Finds the first banner linking to song 20001; the pager page for banner n is
		// instantiated at position n + 1. With no such banner, getJSONObject runs past the end and
		// throws, failing the test.
		while (!banners.getJSONObject(song).getString("url").startsWith("inner_contentType:song_id:20001_"))
			song++;
		((View) pager.getAdapter().instantiateItem(new FrameLayout(main), song + 1)).performClick();
		// Idles the main looper 10 ms so whatever the banner click posted runs before the started
		// activity is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(NewSongDetailActivity.class.getName(), next.getComponent().getClassName());
		final NewSongDetailActivity detail = Robolectric.buildActivity(NewSongDetailActivity.class, next).setup().get();
		final View screen = detail.getWindow().getDecorView();

		final JSONObject info = Playback.song("20001");
		// The first comment page has at most 10 entries; the wait needs the title shown and
		// exactly that many rows.
		final JSONObject comments = Playback.get("http://api3.music-app.example/song/20001/comment/list?page_size=10");
		playback.until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return info.getString("title").equals(text(screen, R.id.title_textView_center))
						&& rows(detail).size() == comments.getJSONArray("comments").length();
			}
		});
		assertEquals(info.getJSONObject("owner").getString("nickname"), text(screen, R.id.text_user));
		assertEquals("演唱:" + info.getString("artist"), text(screen, R.id.text_artist));
		assertEquals("原唱:" + info.getString("original_singer"), text(screen, R.id.text_original));
		assertEquals("单价: \uffe5" + info.getString("price"), text(screen, R.id.text_price));
		assertEquals("曲风:" + info.getString("style"), text(screen, R.id.text_genre));
		assertEquals("作词:" + info.getString("lyricist"), text(screen, R.id.text_lyricist));
		assertEquals("作曲:" + info.getString("composer"), text(screen, R.id.text_compose));
		assertEquals("录制于:" + info.getJSONObject("recorder").getString("title"), text(screen, R.id.recorded_in));
		assertEquals(info.getString("comment_count"), text(screen, R.id.text_comment_num));
		assertEquals(info.getString("sale_count"), text(screen, R.id.text_loaddown_num));
		assertEquals(info.getString("praise_count"), text(screen, R.id.text_prise_num));
		assertEquals(info.getString("play_count"), text(screen, R.id.text_listen_num));
		for (int i = 0; i < rows(detail).size(); i++)
			assertEquals(comments.getJSONArray("comments").getJSONObject(i).getString("body"),
					((SongCommentsList.Comments) rows(detail).get(i)).getBody());

		// the buyers tab
		final JSONArray sales = Playback.get("http://api3.music-app.example/song/20001/sale/list").getJSONArray("sales");
		// The buyers tab is checked without a wait, and the non-empty check makes the name loop
		// below test something.
		detail.findViewById(R.id.ll_loaddown).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.icon_angle2).getVisibility());
		assertEquals(sales.length(), rows(detail).size());
		assertTrue(sales.length() > 0);
		ListView list = ((PullToRefreshListView) detail.findViewById(R.id.new_song_detail_comment_lists)).getRefreshableView();
		// getView(i + 1, …) skips adapter item 0 just as rows does.
		for (int i = 0; i < sales.length(); i++)
			assertEquals(sales.getJSONObject(i).getJSONObject("customer").getString("nickname"),
					text(list.getAdapter().getView(i + 1, null, list), R.id.textview_name));

		// play it here; the playing icon opens the player
		((CheckBox) detail.findViewById(R.id.checkbox_playing)).performClick();
		playback.untilPlaying(info.getString("src"));
		// info was read before playing, so a record with play_count 57 must now show 58.
		assertEquals(String.valueOf(info.getLong("play_count") + 1), text(screen, R.id.text_listen_num));
		View playing = screen.findViewById(R.id.relayout_right_photo);
		assertEquals(View.VISIBLE, playing.getVisibility());
		playing.performClick();
		assertEquals(NewPlayerActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aSongTakesOneVoteFromEachUser() throws Exception {
		LocalUserService.setUid("10005");
		NewSongDetailActivity detail = open("20002");
		final long praises = Playback.song("20002").getLong("praise_count");
		detail.findViewById(R.id.imageButton_praise).performClick();
		playback.until(new Callable<Boolean>() {
			public Boolean call() {
				return Playback.toasted("赞成功！");
			}
		});
		assertEquals(praises + 1, Playback.song("20002").getLong("praise_count"));

		// A second vote by the same user is refused with has_voted, and the count stays at praises
		// + 1.
		detail.findViewById(R.id.imageButton_praise).performClick();
		playback.until(new Callable<Boolean>() {
			public Boolean call() {
				return Playback.toasted("has_voted");
			}
		});
		assertEquals(praises + 1, Playback.song("20002").getLong("praise_count"));
	}

	/** the add button's menu: 1 favourites, 2 playlists */
	static void choose(NewSongDetailActivity detail, int option) {
		detail.findViewById(R.id.imageButton_add).performClick();
		// Menu children alternate option and separator line, so option 1 clicks child 0 and option
		// 2 clicks child 2.
		ViewGroup menu = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.llayout_bg);
		// the options are separated by lines
		menu.getChildAt((option - 1) * 2).performClick();
	}

	/**
	 * Counts this uid's favorites records for the song: 0 means not favourited, 1 means
	 * favourited.
	 */
	static int favorites(String uid, String song) throws Exception {
		JSONArray all = Playback.records("favorites", "song_id", song);
		int n = 0;
		for (int i = 0; i < all.length(); i++)
			if (uid.equals(all.getJSONObject(i).getString("uid")))
				n++;
		return n;
	}

	@Test
	public void theFavouriteTurnsOnAndOff() throws Exception {
		LocalUserService.setUid("10006");
		final NewSongDetailActivity detail = open("20003");
		assertEquals(0, favorites("10006", "20003"));
		choose(detail, 1);
		playback.until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return !detail.clickSwitch && Playback.toasted("收藏成功！");
			}
		});
		assertEquals(1, favorites("10006", "20003"));
		choose(detail, 1);
		// Turning the favourite off is checked by the count returning to 0, not by a toast.
		playback.until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return !detail.clickSwitch && favorites("10006", "20003") == 0;
			}
		});
	}

	@Test
	public void theSongGoesIntoAPlaylistOfTheUserOnce() throws Exception {
		NewSongDetailActivity detail = open("20004");
		// The playlist dialog must list the same titles, in the same order, as this backend list.
		JSONArray mine = Playback.get("http://api2.musicapp.example/user/10001/playlist").getJSONArray("playlist");
		choose(detail, 2);
		playback.until(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof PlayListDialog;
			}
		});
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView lists = (ListView) dialog.findViewById(R.id.listPlaylistDialog);
		assertEquals(mine.length(), lists.getAdapter().getCount());
		for (int i = 0; i < mine.length(); i++)
			assertEquals(mine.getJSONObject(i).getString("title"), ((PlayList.Play) lists.getAdapter().getItem(i)).getTitle());
		// The last playlist is used; its song count is read first, so after adding it must be
		// songs + 1, with 20004 appended at the end.
		final String listId = mine.getJSONObject(mine.length() - 1).getString("playlistId");
		final int songs = Playback.record("playlists", listId).getJSONArray("song_ids").length();
		lists.performItemClick(null, mine.length() - 1, 0);
		playback.until(new Callable<Boolean>() {
			public Boolean call() {
				return Playback.toasted("添加成功!");
			}
		});
		JSONArray ids = Playback.record("playlists", listId).getJSONArray("song_ids");
		assertEquals(songs + 1, ids.length());
		assertEquals("20004", ids.getString(ids.length() - 1));

		// once only
		choose(detail, 2);
		// Waits for a new PlayListDialog, not the first one, before picking the same playlist; the
		// backend answers song_in_playlist and the count stays at songs + 1.
		playback.until(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog() instanceof PlayListDialog;
			}
		});
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listPlaylistDialog)).performItemClick(null, mine.length() - 1, 0);
		playback.until(new Callable<Boolean>() {
			public Boolean call() {
				return Playback.toasted("song_in_playlist");
			}
		});
		assertEquals(songs + 1, Playback.record("playlists", listId).getJSONArray("song_ids").length());
	}

	@Test
	public void shareHandsTheSongOnAndBuyOpensTheBuyDialog() throws Exception {
		NewSongDetailActivity detail = open("20006");
		JSONObject info = Playback.song("20006");
		// Clears the last share so the values read below come from this click.
		OnekeyShare.clearLastShown();
		detail.findViewById(R.id.imageButton_share).performClick();
		HashMap<String, Object> shared = OnekeyShare.getLastShown();
		assertEquals(info.getString("title"), shared.get("title"));
		assertEquals("http://www.startune.example/song/view/20006", shared.get("url"));
		assertEquals(info.getString("src"), shared.get("musicUrl"));
		assertEquals("在iDouKou听听我唱的“" + info.getString("title") + "”吧，聆听离你最近好声音 " + info.getString("src") + "。", shared.get("text"));

		// The test stops once the BuyMuiscDialog is showing; no payment is made.
		detail.findViewById(R.id.imageButton_download).performClick();
		Dialog buy = ShadowDialog.getLatestDialog();
		assertTrue(buy instanceof BuyMuiscDialog);
		assertTrue(buy.isShowing());
	}

	@Test
	public void signedOutTheActionsAskToSignIn() throws Exception {
		// With no uid, praise and comment each start LoginActivity; after idling a second, the
		// backend praise_count must still be unchanged.
		LocalUserService.clearUid();
		NewSongDetailActivity detail = open("20008");
		long praises = Playback.song("20008").getLong("praise_count");
		detail.findViewById(R.id.imageButton_praise).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		detail.findViewById(R.id.imageButton_comment).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(praises, Playback.song("20008").getLong("praise_count"));
	}

	@Test
	public void anUnknownSongSaysItCouldNotBeLoaded() throws Exception {
		// Song id 29999 must have no backend record, so loading fails and the screen toasts its
		// error.
		FenraZoApp.store("musicId", "29999");
		Robolectric.buildActivity(NewSongDetailActivity.class).setup();
		playback.until(new Callable<Boolean>() {
			public Boolean call() {
				return Playback.toasted("歌曲信息获取失败!");
			}
		});
	}
}

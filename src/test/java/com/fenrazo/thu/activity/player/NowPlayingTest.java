/*
 * Robolectric tests that drive the now-playing screen end to end. Each test sets a signed-in uid
 * and a new Playback, which resets the player's static state; tearDown stops playback again.
 * Helpers start a queue through PlayerService and build NewPlayerActivity once the first stream
 * plays. Waits go through playback.until, which hands any started service intents to the service
 * before each check, so tests wait on a condition rather than a fixed time. Expected titles,
 * counts, owners and comments are read from the backend's JSON, not written into the tests.
 */
package com.fenrazo.thu.activity.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenrazo.thu.MainScreens;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.home.HomeIndicatorActivity;
import com.fenrazo.thu.activity.home.HomePageTest;
import com.fenrazo.thu.activity.player.model.SongCommentsList;
import com.fenrazo.thu.model.Music;
import com.fenrazo.thu.model.Top99_Songs;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.FenrazoGridLayout;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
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
import org.robolectric.shadows.util.DataSource;

/** The now-playing screen: the playing song, its owner, comments and ad; next, previous, play modes; the queue drawer. */
@RunWith(RobolectricTestRunner.class)
public class NowPlayingTest {

	@Rule
	public final MainScreens mainScreens = new MainScreens();

	/**
	 * Created again for every test, so each test starts from a stopped player, an empty queue and
	 * a cleared play switch, whatever the previous test left.
	 */
	private Playback playback;

	@Before
	public void setUp() {
		// Set before anything builds a screen. followingTheOwnerTurnsOnAndOff replaces it with
		// 10003 so that it can follow user 10001.
		LocalUserService.setUid("10001");
		playback = new Playback();
	}

	@After
	public void tearDown() {
		playback.stop();
	}

	static String text(NewPlayerActivity player, int id) {
		// The cast means the id must name a TextView or a subclass; any other view fails the test
		// with a ClassCastException.
		return ((TextView) player.findViewById(id)).getText().toString();
	}

	/** the comments the screen lists */
	static List<SongCommentsList.Comments> comments(NewPlayerActivity player) {
		// The adapter is null until the list gets data, and the loop condition then yields an
		// empty list instead of throwing.
		ListAdapter adapter = ((PullToRefreshListView) player.findViewById(R.id.listView)).getRefreshableView().getAdapter();
		List<SongCommentsList.Comments> out = new ArrayList<SongCommentsList.Comments>();
		// Position 0 is skipped because it holds no comment, so an adapter count of 11 gives 10
		// comments.
		for (int i = 1; adapter != null && i < adapter.getCount(); i++)
			out.add((SongCommentsList.Comments) adapter.getItem(i));
		return out;
	}

	/** a queue of the songs, the first one playing, and the player screen open on it */
	NewPlayerActivity play(String... ids) throws Exception {
		List<Music> queue = new ArrayList<Music>();
		for (String id : ids)
			queue.add(Playback.music(id));
		// Starts the first song in MUSIC mode and hands over the whole queue, as the app's lists
		// do.
		PlayerService.startService(PlayerService.MUSIC, queue.get(0), queue);
		// Waits for the first stream before building the screen, so the activity opens on a song
		// that is already playing.
		playback.untilPlaying(queue.get(0).getSongURL());
		return Robolectric.buildActivity(NewPlayerActivity.class).setup().get();
	}

	/**
	 * Waits for two separate things: the service must have opened the song's src, and then the
	 * screen title must match. Checking the stream alone says nothing about what the screen shows.
	 */
	void untilShown(final NewPlayerActivity player, final String id) throws Exception {
		final JSONObject song = Playback.song(id);
		playback.untilPlaying(song.getString("src"));
		playback.until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return song.getString("title").equals(text(player, R.id.textView_title));
			}
		});
	}

	@Test
	public void thePlayingIconOpensTheSongWithItsOwnerCommentsAndAd() throws Exception {
		final HomeIndicatorActivity main = HomePageTest.start();
		final FenrazoGridLayout strip = (FenrazoGridLayout) main.findViewById(R.id.ilayout_recommend);
		// The recommend strip fills only after its data loads, so its play checkbox is missing at
		// first.
		playback.until(new Callable<Boolean>() {
			public Boolean call() {
				return strip.findViewById(R.id.checkBox_play) != null;
			}
		});
		CheckBox box = (CheckBox) strip.findViewById(R.id.checkBox_play);
		// The checkbox tag holds the index of its song in the strip's recommend list.
		Top99_Songs song = strip.getRecommend().get((Integer) box.getTag());
		box.performClick();
		playback.untilPlaying(song.getSrc());

		main.findViewById(R.id.imageView_home_playing).performClick();
		// Robolectric records the started intent instead of launching it, so the player is built
		// from that same intent.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(NewPlayerActivity.class.getName(), next.getComponent().getClassName());
		final NewPlayerActivity player = Robolectric.buildActivity(NewPlayerActivity.class, next).setup().get();

		final JSONObject info = Playback.song(song.getId());
		// page_size=10 requests the same page the screen loads, so the expected bodies can be
		// compared by position.
		final JSONObject list = Playback.get("http://api3.player.example/song/" + song.getId() + "/comment/list?page_size=10");
		final JSONObject ad = Playback.get("http://api3.player.example/ad/app_player").getJSONArray("banners").getJSONObject(0);
		// The owner name, the ad's click listener and the comment total each appear only after
		// their own request returns, so all three are polled together.
		playback.until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// the owner comes from the song's info: the strip knows only the song
				return info.getJSONObject("owner").getString("nickname").equals(text(player, R.id.textView_name))
						&& player.findViewById(R.id.imageView_ad).hasOnClickListeners()
						&& String.valueOf(list.getInt("total")).equals(text(player, R.id.textView_recount));
			}
		});
		assertEquals(song.getTitle(), text(player, R.id.textView_title));
		assertEquals("演唱：" + info.getString("artist"), text(player, R.id.textView_artist));
		assertEquals("原唱：" + info.getString("original_singer"), text(player, R.id.textView_original));
		assertEquals("已被购买" + info.getInt("sale_count") + "次", text(player, R.id.textView_buycount));
		assertEquals("关注", text(player, R.id.textView_guanzhu));
		assertTrue(((CheckBox) player.findViewById(R.id.checkBox_play)).isChecked());
		List<SongCommentsList.Comments> shown = comments(player);
		// The screen shows at most one page: with a total of 4 it lists 4, and with 25 it lists
		// 10.
		assertEquals(Math.min(10, list.getInt("total")), shown.size());
		for (int i = 0; i < shown.size(); i++)
			assertEquals(list.getJSONArray("comments").getJSONObject(i).getString("body"), shown.get(i).getBody());

		player.findViewById(R.id.imageView_ad).performClick();
		// A tap on the ad opens the banner's url in an ACTION_VIEW intent.
		Intent view = shadowOf(player).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(ad.getString("url"), view.getDataString());
	}

	@Test
	public void nextAndPreviousGoRoundTheQueueInTheChosenMode() throws Exception {
		// In the starting mode, next and last wrap at both ends of the queue. 20001 goes next to
		// 20002 and back to 20001 with last. Last from 20001 wraps to 20003, and next from 20003
		// wraps to 20001.
		final NewPlayerActivity player = play("20001", "20002", "20003");
		// Read before any switching, so the last assertion can show that playing 20002 raised the
		// count.
		final long plays = Playback.song("20002").getLong("play_count");
		player.findViewById(R.id.imageButton_next).performClick();
		untilShown(player, "20002");
		player.findViewById(R.id.imageButton_last).performClick();
		untilShown(player, "20001");
		player.findViewById(R.id.imageButton_last).performClick();
		untilShown(player, "20003");
		player.findViewById(R.id.imageButton_next).performClick();
		untilShown(player, "20001");

		// random: any song of the queue
		View mode = player.findViewById(R.id.imageButton_model);
		// Each click moves the mode one step. Here the clicks go to random, then current, then
		// loop again, and each step is checked through the resource id of the button's background.
		mode.performClick();
		assertEquals(R.drawable.is_random, shadowOf(mode.getBackground()).getCreatedFromResId());
		String[] ids = { "20001", "20002", "20003" };
		List<DataSource> queue = new ArrayList<DataSource>();
		for (String id : ids)
			queue.add(DataSource.toDataSource(Playback.song(id).getString("src")));
		// A random pick may repeat the playing song, so each round waits on whatever song the
		// service chose, not on a fixed one.
		for (int i = 0; i < 5; i++) {
			player.findViewById(R.id.imageButton_next).performClick();
			playback.untilPlayingTheChosen();
			assertTrue(queue.contains(Playback.playing()));
		}

		// current: the same song again
		mode.performClick();
		assertEquals(R.drawable.is_current, shadowOf(mode.getBackground()).getCreatedFromResId());
		// queue and ids share the same order, so the index of the open source gives the song's id.
		final String again = ids[queue.indexOf(Playback.playing())];
		// the count of its last start in random mode may land after this reading
		final long before = Playback.song(again).getLong("play_count");
		player.findViewById(R.id.imageButton_next).performClick();
		// The check is at least before+1, not exactly before+1, because a count left over from
		// random mode may also arrive.
		playback.until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return Playback.song(again).getLong("play_count") >= before + 1;
			}
		});
		untilShown(player, again);

		mode.performClick();
		assertEquals(R.drawable.is_loop, shadowOf(mode.getBackground()).getCreatedFromResId());
		// each start was counted
		assertTrue(Playback.song("20002").getLong("play_count") > plays);
	}

	@Test
	public void theQueueDrawerRemovesSongs() throws Exception {
		final NewPlayerActivity player = play("20004", "20005", "20006");
		player.findViewById(R.id.imageButton_list).performClick();
		// The list button opens the queue drawer.
		assertEquals(View.VISIBLE, player.findViewById(R.id.relayout_listmusic).getVisibility());
		final ListView drawer = (ListView) player.findViewById(R.id.listView_music);
		// The titles appear in queue order: 20004, 20005, 20006.
		assertEquals(Arrays.asList("录音棚里的光", "月光小夜曲", "追风少年"), titles(drawer));

		// the playing song goes: the next one plays
		remove(drawer, 0);
		// When the playing first entry is removed, playback moves on to 20005, which now sits at
		// index 0.
		untilShown(player, "20005");
		assertEquals(Arrays.asList("月光小夜曲", "追风少年"), titles(drawer));
		// the last one goes while another plays
		remove(drawer, 1);
		assertEquals(Arrays.asList("月光小夜曲"), titles(drawer));
		// 20005 still plays after a song that was not playing is removed.
		untilShown(player, "20005");
		// the only one goes: the player stops and shows no song
		remove(drawer, 0);
		assertEquals(0, drawer.getAdapter().getCount());
		playback.until(new Callable<Boolean>() {
			public Boolean call() {
				// Stopping is seen as a null MediaPlayer, not as a paused one.
				return PlayerService.getPlayer().mediaPlayer == null;
			}
		});
		assertEquals("未知", text(player, R.id.textView_title));

		// playing starts again after the stop
		Music song = Playback.music("20006");
		// Started with a null queue, yet the drawer then lists one entry: the started song.
		PlayerService.startService(PlayerService.MUSIC, song, null);
		playback.untilPlaying(song.getSongURL());
		assertEquals(1, drawer.getAdapter().getCount());
	}

	/** a song that does not play leaves the queue: the playing one plays on where it was, no other song starts */
	@Test
	public void theQueueDrawerRemovesAnotherSongWhileThePlayingOnePlaysOn() throws Exception {
		final NewPlayerActivity player = play("20004", "20005", "20006");
		// The looper clock moves 30 s ahead. The three-hour media info set by Playback keeps the
		// song from ending in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30)); // half a minute of the song
		// Kept so the test can show below that the same MediaPlayer instance plays on, rather than
		// a new one reopened on the same song.
		final MediaPlayer mp = PlayerService.getPlayer().mediaPlayer;
		assertTrue(mp.getCurrentPosition() >= 30000);
		player.findViewById(R.id.imageButton_list).performClick();
		ListView drawer = (ListView) player.findViewById(R.id.listView_music);

		remove(drawer, 1);
		assertEquals(Arrays.asList("录音棚里的光", "追风少年"), titles(drawer));
		playback.untilPlayingTheChosen();
		assertEquals("20004", PlayerService.playingMusic.getMusicId());
		assertEquals("录音棚里的光", text(player, R.id.textView_title));
		assertSame(mp, PlayerService.getPlayer().mediaPlayer);
		assertTrue(mp.getCurrentPosition() >= 30000);
	}

	static List<String> titles(ListView drawer) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < drawer.getAdapter().getCount(); i++)
			out.add(((Music) drawer.getAdapter().getItem(i)).getTitle());
		return out;
	}

	static void remove(ListView drawer, int position) {
		// getView with no convertView builds a new row bound to that position. Clicking its delete
		// button runs the adapter's own handler without the row being laid out.
		View row = drawer.getAdapter().getView(position, null, drawer);
		row.findViewById(R.id.button_delete).performClick();
	}

	@Test
	public void followingTheOwnerTurnsOnAndOff() throws Exception {
		// Must be a user other than 10001, the owner of song 20001, because the follow is made by
		// the signed-in uid.
		LocalUserService.setUid("10003");
		final NewPlayerActivity player = play("20001");
		final TextView follow = (TextView) player.findViewById(R.id.textView_guanzhu);
		// Follow is clicked only after the owner has loaded, since the owner is who gets followed.
		playback.until(new Callable<Boolean>() {
			public Boolean call() {
				return "林小音".equals(text(player, R.id.textView_name));
			}
		});
		assertEquals(0, follows("10003", "10001"));
		follow.performClick();
		playback.until(new Callable<Boolean>() {
			public Boolean call() {
				return "已关注".equals(follow.getText().toString());
			}
		});
		assertEquals(1, follows("10003", "10001"));
		follow.performClick();
		playback.until(new Callable<Boolean>() {
			public Boolean call() {
				return "关注".equals(follow.getText().toString());
			}
		});
		assertEquals(0, follows("10003", "10001"));
	}

	static int follows(String uid, String friend) throws Exception {
		// Counts follow records with fid equal to friend and uid equal to uid. A repeated follow
		// would show up as 2.
		JSONArray all = Playback.records("follows", "fid", friend);
		int n = 0;
		for (int i = 0; i < all.length(); i++)
			if (uid.equals(all.getJSONObject(i).getString("uid")))
				n++;
		return n;
	}

	/** the comment popup the screen shows: writes the text and sends it */
	static void comment(String text) {
		// Takes the latest popup shown anywhere in the app, so it must run right after the tap
		// that opens the comment popup.
		PopupWindow popup = shadowOf(Playback.app()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// Child 0 is taken as the text field and child 1 as the send button.
		ViewGroup content = (ViewGroup) popup.getContentView();
		((EditText) content.getChildAt(0)).setText(text);
		content.getChildAt(1).performClick();
	}

	@Test
	public void aCommentIsSentThenListedAndRepliedTo() throws Exception {
		final NewPlayerActivity player = play("20007");
		// No page_size here, because only the total is used.
		final int total = Playback.get("http://api3.player.example/song/20007/comment/list").getInt("total");
		playback.until(new Callable<Boolean>() {
			public Boolean call() {
				return String.valueOf(total).equals(text(player, R.id.textView_recount));
			}
		});

		// nothing written: nothing sent
		player.findViewById(R.id.imageButton_comment).performClick();
		// Text made only of spaces counts as empty: a toast appears and nothing is sent.
		comment("  ");
		assertTrue(Playback.toasted("请填写评论内容！"));

		// nanoTime makes the body unique, so a match can only be this comment.
		final String body = "副歌太好听了 " + System.nanoTime();
		comment(body);
		playback.until(new Callable<Boolean>() {
			public Boolean call() {
				List<SongCommentsList.Comments> shown = comments(player);
				// The list shows newest first, so the sent comment has to be at the top.
				return !shown.isEmpty() && body.equals(shown.get(0).getBody());
			}
		});
		// The count shown goes up by one without a reload.
		assertEquals(String.valueOf(total + 1), text(player, R.id.textView_recount));
		assertTrue(Playback.toasted("评论成功"));
		SongCommentsList.Comments mine = comments(player).get(0);
		assertEquals("林小音", mine.getCommentator().getNickname());

		// a tap on the comment replies to it
		ListView list = ((PullToRefreshListView) player.findViewById(R.id.listView)).getRefreshableView();
		// Position 1 of the raw ListView is the first comment, matching the offset that comments()
		// skips.
		list.performItemClick(null, 1, 1);
		final String reply = "谢谢喜欢 " + System.nanoTime();
		comment(reply);
		playback.until(new Callable<Boolean>() {
			public Boolean call() {
				List<SongCommentsList.Comments> shown = comments(player);
				return !shown.isEmpty() && reply.equals(shown.get(0).getBody());
			}
		});
		// Reads the stored reply by its id. Its reply_to must hold the id of the comment that was
		// tapped.
		JSONObject saved = Playback.record("song_comments", comments(player).get(0).getId());
		assertEquals(mine.getId(), saved.getString("reply_to"));
	}
}

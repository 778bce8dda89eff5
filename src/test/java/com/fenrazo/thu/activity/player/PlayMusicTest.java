package com.fenrazo.thu.activity.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.MainScreens;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.home.HomeIndicatorActivity;
import com.fenrazo.thu.activity.home.HomePageTest;
import com.fenrazo.thu.model.Music;
import com.fenrazo.thu.model.Top99_Songs;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.FenrazoGridLayout;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Playing a song from a strip of the home page: the player plays its stream, the server counts it, the history keeps it. */
@RunWith(RobolectricTestRunner.class)
public class PlayMusicTest {

	@Rule
	public final MainScreens mainScreens = new MainScreens();

	private Playback playback;

	@Before
	public void setUp() {
		// The history is kept per user; 10001 starts with none.
		LocalUserService.setUid("10001");
		playback = new Playback();
	}

	@After
	public void tearDown() {
		playback.stop();
	}

	static Music[] history() {
		// A new screen is built on each call, so the list reflects the records as they are now.
		PullToRefreshListView list = (PullToRefreshListView) Robolectric.buildActivity(PlayRecordActivity.class).setup().get()
				.findViewById(R.id.listView);
		ListAdapter adapter = list.getRefreshableView().getAdapter();
		// Position 0 is not a song, so the array holds one fewer than the adapter's count.
		Music[] songs = new Music[adapter.getCount() - 1];
		for (int i = 1; i < adapter.getCount(); i++)
			songs[i - 1] = (Music) adapter.getItem(i);
		return songs;
	}

	@Test
	public void aRecommendedSongPlaysIsCountedAndKeptInTheHistory() throws Exception {
		final HomeIndicatorActivity main = HomePageTest.start();
		final FenrazoGridLayout strip = (FenrazoGridLayout) main.findViewById(R.id.ilayout_recommend);
		playback.until(new Callable<Boolean>() {
			public Boolean call() {
				return strip.findViewById(R.id.checkBox_play) != null;
			}
		});
		CheckBox play = (CheckBox) strip.findViewById(R.id.checkBox_play);
		Top99_Songs song = strip.getRecommend().get((Integer) play.getTag());
		// Read before the tap, so plus one is this play's count.
		final long plays = Playback.song(song.getId()).getLong("play_count");
		// The playing icon stays hidden until music plays.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.imageView_home_playing).getVisibility());
		play.performClick();
		playback.untilPlaying(song.getSrc());
		final String id = song.getId();
		playback.until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Exactly one count per start, not two.
				return Playback.song(id).getLong("play_count") == plays + 1;
			}
		});
		// the main screen shows that music plays; the strip's whole list is the queue
		assertEquals(View.VISIBLE, main.findViewById(R.id.imageView_home_playing).getVisibility());
		assertEquals(strip.getRecommend().size(), PlayerService.playingList.size());
		Music[] history = history();
		assertEquals(1, history.length);
		assertEquals(song.getTitle(), history[0].getTitle());
		assertTrue(play.isChecked());

		// on the ranking page, a strip's play button tapped before the strip has its songs is refused; once they
		// are there, it plays the strip
		main.findViewById(R.id.iv_btn_3).performClick();
		final FenrazoGridLayout sold = (FenrazoGridLayout) main.findViewById(R.id.layout1);
		CheckBox early = (CheckBox) sold.findViewById(R.id.playing_checkBox);
		early.performClick();
		// The refused tap leaves the box unchecked.
		assertFalse(early.isChecked());
		playback.until(new Callable<Boolean>() {
			public Boolean call() {
				return sold.getMusicList() != null;
			}
		});
		early.performClick();
		playback.untilPlaying(sold.getMusicList().get(0).getSrc());
	}

	/** plays the song as the queue drawer does, by its id; the history keeps times in seconds */
	void play(String id) throws Exception {
		PlayerService.player(id);
		playback.untilPlaying(Playback.song(id).getString("src"));
		// The history keeps times in whole seconds. Two plays in the same second could tie and
		// list in either order; 1100 ms puts the next play in a later second.
		Thread.sleep(1100);
	}

	static List<String> ids(Music[] songs) {
		List<String> out = new ArrayList<String>();
		for (Music m : songs)
			out.add(m.getMusicId());
		return out;
	}

	@Test
	public void theHistoryListsTheLastPlayedFirstForTheSignedInUserOnly() throws Exception {
		play("20008");
		play("20009");
		assertEquals(Arrays.asList("20009", "20008"), ids(history()));

		// a tap in the history plays the song again and opens it
		PlayRecordActivity records = Robolectric.buildActivity(PlayRecordActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) records.findViewById(R.id.listView)).getRefreshableView();
		// Position 2 is the second song, 20008.
		list.performItemClick(null, 2, 2);
		Intent detail = shadowOf(records).getNextStartedActivity();
		assertEquals(NewSongDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The id handed to the detail screen is 20008.
		assertEquals("20008", FenraZoApp.withdraw("musicId"));
		playback.untilPlaying(Playback.song("20008").getString("src"));
		// Playing a song again moves it to the top.
		assertEquals(Arrays.asList("20008", "20009"), ids(history()));

		// another user of the device has a history of their own; nobody signed in keeps none
		LocalUserService.setUid("10002");
		play("20008");
		assertEquals(Arrays.asList("20008"), ids(history()));
		// With nobody signed in, 20010 is kept in no history, so 10002's list stays as it was.
		LocalUserService.clearUid();
		play("20010");
		LocalUserService.setUid("10002");
		assertEquals(Arrays.asList("20008"), ids(history()));
	}
}

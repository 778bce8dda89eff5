/*
 * Drives a bought song through three screens under Robolectric as user 10008. The buyer's sales
 * are read straight from the backend, and the purchases list must show one row per song. Clicking
 * the first row's download box must write an MP3 named from the uid and song id. The local songs
 * list then plays that file and deletes it. The steps share the stored download state for the song
 * id, the file on storage and PlayerService.playingMusic, so they only work in this order.
 */
package com.fenrazo.thu.activity.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrazo.thu.R;
import com.fenrazo.thu.Wait;
import com.fenrazo.thu.comm.HttpUrl;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;
import com.fenrazo.thu.utils.DownLoadUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The purchases screen lists the songs bought, downloads one into the app's storage; the local songs screen plays and deletes it. */
@RunWith(RobolectricTestRunner.class)
public class PurchasedSongsTest {

	@Test
	public void aBoughtSongIsDownloadedThenPlayedAndDeletedLocally() throws Exception {
		LocalUserService.setUid("10008");
		// Sales are walked from the last record back, so the set's first element is the song of
		// the last sale; the set keeps one entry per song even when it was bought more than once.
		final Set<String> bought = new LinkedHashSet<String>();
		JSONArray sales = Purchases.sales("buyer", "10008");
		for (int i = sales.length() - 1; i >= 0; i--)
			bought.add(sales.getJSONObject(i).getString("song_id"));
		final String songId = bought.iterator().next(), title = Purchases.record("songs", songId).getString("title");

		// the phonograph's "purchases" entry
		BuyHistoryActivity history = Robolectric.buildActivity(BuyHistoryActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BuyHistoryActivity.class)).setup().get();
		final ListView list = ((PullToRefreshListView) history.findViewById(R.id.listSearchList)).getRefreshableView();
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				// Child views include the list's header, so with one header and 3 songs bought
				// this waits for at least 4 children.
				return list.getAdapter() != null && list.getChildCount() > bought.size();
			}
		});
		assertEquals(bought.size(), list.getAdapter().getCount() - list.getHeaderViewsCount());
		View row = list.getChildAt(list.getHeaderViewsCount());
		assertEquals(title, ((TextView) row.findViewById(R.id.name_text)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.down_checkbox).getVisibility());

		row.findViewById(R.id.down_checkbox).performClick();
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				View row = list.getChildAt(list.getHeaderViewsCount());
				// Each poll looks the first row up afresh and needs both a stored download state
				// of 1 and down_relative shown.
				return DownLoadUtils.queryState(songId) == 1 && row.findViewById(R.id.down_relative).getVisibility() == View.VISIBLE;
			}
		});
		// The name joins the uid set above and the song id, so the local screen and getUidFilename
		// below must build the same path.
		File file = new File(HttpUrl.SAVE_SDKURL + "10008_" + songId + ".mp3");
		byte[] audio = Files.readAllBytes(file.toPath());
		assertTrue(audio.length > 1000);
		// 0xFF 0xFB is the sync start of an MPEG audio frame header, so the saved bytes begin as
		// audio.
		assertEquals((byte) 0xFF, audio[0]);
		assertEquals((byte) 0xFB, audio[1]);

		// the phonograph's "local songs" entry
		LocalSongActivity local = Robolectric.buildActivity(LocalSongActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LocalSongActivity.class)).setup().get();
		final ListView songs = ((PullToRefreshListView) local.findViewById(R.id.listview_music)).getRefreshableView();
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return songs.getChildCount() > songs.getHeaderViewsCount();
			}
		});
		assertEquals(1, songs.getAdapter().getCount() - songs.getHeaderViewsCount());
		View song = songs.getChildAt(songs.getHeaderViewsCount());
		assertEquals(title, ((TextView) song.findViewById(R.id.name_text)).getText().toString());
		songs.performItemClick(song, songs.getHeaderViewsCount(), 0);
		assertEquals(songId, PlayerService.playingMusic.getMusicId());
		// The playing song's uid file name must resolve to the downloaded file, so the player uses
		// the local copy.
		assertEquals(file.getAbsolutePath(), HttpUrl.SAVE_SDKURL + DownLoadUtils.getUidFilename(PlayerService.playingMusic));

		// Deleting from the local list removes the file, resets the stored state to 0 and drops
		// the row at once, with no wait.
		song.findViewById(R.id.down_relative).performClick();
		assertFalse(file.exists());
		assertEquals(0, DownLoadUtils.queryState(songId));
		assertEquals(0, songs.getAdapter().getCount() - songs.getHeaderViewsCount());
	}
}

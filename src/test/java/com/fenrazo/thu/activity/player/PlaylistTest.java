/*
 * Robolectric tests of the playlist page. Each test signs in a new user through Library.signIn and
 * checks the result both in the list on screen and in the backend record. Actions go through the
 * page's own dialogs: name() fills in and confirms the name dialog. until and untilSongs poll
 * Library.until until a list's rows equal the wanted titles, in order. Rows are built with getView
 * on the adapter, so buttons inside a row can be clicked without layout.
 */
package com.fenrazo.thu.activity.player;

import static com.fenrazo.thu.activity.player.Library.column;
import static com.fenrazo.thu.activity.player.Library.dialog;
import static com.fenrazo.thu.activity.player.Library.list;
import static com.fenrazo.thu.activity.player.Library.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.fenrazo.thu.MainScreens;
import com.fenrazo.thu.R;
import com.fenrazo.thu.model.PlayList.Play;
import com.fenrazo.thu.service.PlaylistService;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The 留声机 page: a signed-in user's playlists are created, renamed and deleted on the backend; one is viewed and managed. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {

	@Rule
	public final MainScreens mainScreens = new MainScreens();

	/**
	 * Serves both creating and renaming, since both open a dialog with editPlayListName and
	 * textNew.
	 */
	static void name(String title) {
		Dialog d = dialog();
		((EditText) d.findViewById(R.id.editPlayListName)).setText(title);
		d.findViewById(R.id.textNew).performClick();
	}

	/**
	 * Passing no titles waits for an empty list. Order matters, because List.equals compares by
	 * position.
	 */
	static void until(final ListView list, final String... titles) throws Exception {
		Library.until(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list).equals(Arrays.asList(titles));
			}
		});
	}

	@Test
	public void aPlaylistIsCreatedRenamedAndDeleted() throws Exception {
		String uid = Library.signIn("歌单达人");
		PlayerActivity page = Library.playerPage();
		ListView lists = (ListView) page.getView().findViewById(R.id.listPlayList);
		// A newly signed-in user starts with no playlists.
		until(lists);

		page.getView().findViewById(R.id.newPlayList).performClick();
		name("夜跑歌单");
		until(lists, "夜跑歌单");
		// The adapter item's id links the row to its backend record, whose uid must be the
		// signed-in user.
		String id = ((Play) lists.getAdapter().getItem(0)).getPlaylistId();
		assertEquals(uid, Library.get("playlists", id).getString("uid"));

		// The row's action icon opens a dialog. Action 01 renames, 02 opens the manager and 03
		// deletes, as the steps below use them.
		lists.getAdapter().getView(0, null, lists).findViewById(R.id.iv_playlist_action).performClick();
		dialog().findViewById(R.id.linDialogAction01).performClick();
		name("晨读歌单");
		until(lists, "晨读歌单");
		assertEquals("晨读歌单", Library.get("playlists", id).getString("title"));

		lists.getAdapter().getView(0, null, lists).findViewById(R.id.iv_playlist_action).performClick();
		dialog().findViewById(R.id.linDialogAction03).performClick();
		// Deleting asks again in an AlertDialog, and the positive button confirms.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		until(lists);
		assertNull(Library.get("playlists", id));
		assertEquals(Collections.emptyList(), rows(lists));
	}

	@Test
	public void aBlankNameMakesNoPlaylist() throws Exception {
		String uid = Library.signIn("空白歌单");
		PlayerActivity page = Library.playerPage();
		page.getView().findViewById(R.id.newPlayList).performClick();
		name("  ");
		// A blank name gives only a toast; no playlist record exists for this uid.
		assertEquals("请输入列表名", Library.toast());
		assertEquals(0, Library.where("playlists", "uid", uid).length());
	}

	@Test
	public void aPlaylistShowsItsSongsAndItsManagerRemovesOne() throws Exception {
		String uid = Library.signIn("歌单管家");
		// the playlist and its songs through the app's own calls, as the add-to-playlist dialog makes them
		String id = PlaylistService.create(uid, "周末").getAttr().toString();
		// Songs 20001 and 20005 are added in that order, and the song list shows them in the same
		// order.
		assertTrue(PlaylistService.addSong(uid, id, "20001", "20005").isSuccess());
		PlayerActivity page = Library.playerPage();
		ListView lists = (ListView) page.getView().findViewById(R.id.listPlayList);
		until(lists, "周末");

		// A plain tap on the row opens the playlist in view mode.
		lists.performItemClick(null, 0, 0);
		PlayListActivity view = Library.opened(page.getActivity(), PlayListActivity.class);
		ListView songs = list(view.getWindow().getDecorView(), R.id.listSearchList);
		untilSongs(songs, "夏夜晚风", "月光小夜曲");
		// View mode hides the per-row delete button; the manager opened through action 02 shows
		// it.
		assertEquals(View.GONE, row(songs, 0).findViewById(R.id.imgItemHistoryDelete).getVisibility());

		lists.getAdapter().getView(0, null, lists).findViewById(R.id.iv_playlist_action).performClick();
		dialog().findViewById(R.id.linDialogAction02).performClick();
		PlayListActivity manage = Library.opened(page.getActivity(), PlayListActivity.class);
		songs = list(manage.getWindow().getDecorView(), R.id.listSearchList);
		untilSongs(songs, "夏夜晚风", "月光小夜曲");
		row(songs, 0).findViewById(R.id.imgItemHistoryDelete).performClick();
		untilSongs(songs, "月光小夜曲");
		// After the first row is deleted, song_ids keeps only 20005.
		assertEquals("[20005]", Library.get("playlists", id).getJSONArray("song_ids").toString());
	}

	static View row(ListView list, int i) {
		// The song list has header views, so its adapter is a HeaderViewListAdapter. Unwrapping it
		// makes i count from the first song rather than from the header.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(i, null, list);
	}

	static void untilSongs(final ListView list, final String... titles) throws Exception {
		Library.until(new Callable<Boolean>() {
			public Boolean call() {
				return column(list, R.id.textItemHistoryListName).equals(Arrays.asList(titles));
			}
		});
	}
}

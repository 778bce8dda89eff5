/*
 * Tests the favourite songs and favourite albums screens, opened from grid positions 3 and 4 of
 * the 留声机 page. favor stores favourite rows straight in the backend with a chosen ctime, and until
 * waits for a list's titles to equal the given ones in order. Each test stores two favourites of
 * the signed-in user with increasing ctime, plus one of user 10004 with the newest ctime. An exact
 * match therefore shows both the newest-first order and that the other user's favourite is left
 * out.
 */
package com.fenrazo.thu.activity.player;

import static com.fenrazo.thu.activity.player.Library.column;
import static com.fenrazo.thu.activity.player.Library.list;

import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrazo.thu.MainScreens;
import com.fenrazo.thu.R;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Favourite songs and albums from the 留声机 grid: what the user favoured, the newest first, and no one else's.
 * The favourites are put into the backend's store here: the toggles that make them belong to the song screens.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

	@Rule
	public final MainScreens mainScreens = new MainScreens();

	static void favor(String uid, String field, String id, long ctime) throws Exception {
		// The uid and id go into the JSON unquoted, so they are stored as numbers and must be
		// numeric strings.
		Library.add("favorites", "{\"uid\":" + uid + ",\"" + field + "\":" + id + ",\"ctime\":" + ctime + "}");
	}

	static void until(final ListView list, final String... titles) throws Exception {
		Library.until(new Callable<Boolean>() {
			public Boolean call() {
				// equals compares the whole list, so an extra row, a missing row or a different
				// order keeps the condition false.
				return column(list, R.id.textItemHistoryListName).equals(Arrays.asList(titles));
			}
		});
	}

	@Test
	public void favouriteSongsAreListedNewestFirst() throws Exception {
		String uid = Library.signIn("收藏家");
		favor(uid, "song_id", "20003", 1500000000);
		favor(uid, "song_id", "20010", 1500000100);
		favor("10004", "song_id", "20006", 1500000200);
		PlayerActivity page = Library.playerPage();
		((GridView) page.getView().findViewById(R.id.gridPlayer)).performItemClick(null, 3, 3);
		CollectSongActivity screen = Library.opened(page.getActivity(), CollectSongActivity.class);

		// Song 20010 was favoured later, so it comes first: 十八岁的信 is 20010 and 木吉他与海 is 20003.
		until(list(screen.getWindow().getDecorView(), R.id.listSearchList), "十八岁的信", "木吉他与海");
	}

	@Test
	public void favouriteAlbumsAreListedAndOpenTheirDetail() throws Exception {
		String uid = Library.signIn("专辑收藏家");
		favor(uid, "album_id", "30002", 1500000000);
		favor(uid, "album_id", "30003", 1500000100);
		favor("10004", "album_id", "30001", 1500000200);
		PlayerActivity page = Library.playerPage();
		((GridView) page.getView().findViewById(R.id.gridPlayer)).performItemClick(null, 4, 4);
		CollectAlbumActivity screen = Library.opened(page.getActivity(), CollectAlbumActivity.class);
		ListView list = list(screen.getWindow().getDecorView(), R.id.listSearchList);
		until(list, "青春纪念册", "木吉他日记");

		// Position 2 skips the header at 0 and the newest favourite at 1, opening 木吉他日记, which is
		// album 30002, the one favoured first.
		list.performItemClick(null, 2, 2);
		final AlbumDetailActivity detail = Library.opened(screen, AlbumDetailActivity.class);
		Library.until(new Callable<Boolean>() {
			public Boolean call() {
				return "木吉他日记".equals(((TextView) detail.findViewById(R.id.title_textView_center)).getText().toString());
			}
		});
	}
}

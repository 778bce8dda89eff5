/*
 * Tests the signed-in user's own songs and albums screens, reached from grid positions 0 and 1 of
 * the 留声机 page, and another user's works screen, reached from that user's older space. Each list
 * sits on a pager tab. until waits for a tab's titles to match exactly and in order. Works are
 * stored straight in the backend through Library, with ctime values that fix the expected order.
 */
package com.fenrazo.thu.activity.player;

import static com.fenrazo.thu.activity.player.Library.column;
import static com.fenrazo.thu.activity.player.Library.list;
import static com.fenrazo.thu.activity.player.Library.tab;
import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrazo.thu.MainScreens;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.space.OldSpaceTest;
import com.fenrazo.thu.activity.space.UserSpaceActivity;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My songs and my albums from the 留声机 grid, released and unreleased apart; a user's works as a space opens them. */
@RunWith(RobolectricTestRunner.class)
public class MyWorksTest {

	@Rule
	public final MainScreens mainScreens = new MainScreens();

	static void until(final ListView list, final String... titles) throws Exception {
		Library.until(new Callable<Boolean>() {
			public Boolean call() {
				return column(list, R.id.textItemHistoryListName).equals(Arrays.asList(titles));
			}
		});
	}

	@Test
	public void mySongsAreListedReleasedAndUnreleasedApart() throws Exception {
		String uid = Library.signIn("单曲作者");
		Library.song(uid, "初夏", true, 1500000000);
		// 深秋 has the later ctime and is expected before 初夏, so songs are listed newest first; the
		// unreleased song appears only on tab 1.
		Library.song(uid, "深秋", true, 1600000000);
		Library.song(uid, "未完成的歌", false, 1650000000);
		PlayerActivity page = Library.playerPage();
		GridView grid = (GridView) page.getView().findViewById(R.id.gridPlayer);
		grid.performItemClick(null, 0, 0);
		MySongActivity screen = Library.opened(page.getActivity(), MySongActivity.class);

		assertEquals("我的单曲", ((TextView) screen.findViewById(R.id.title_textView_center)).getText().toString());
		until(list(tab(screen, 0), R.id.listv), "深秋", "初夏");
		until(list(tab(screen, 1), R.id.listv), "未完成的歌");
	}

	@Test
	public void myAlbumsAreListedReleasedAndUnreleasedAndOpenTheirDetail() throws Exception {
		String uid = Library.signIn("专辑作者");
		String song = Library.song(uid, "灯塔", true, 1500000000);
		Library.album(uid, "海边", true, 1500000001, song);
		// An album with no songs, stored as unreleased, so it is expected only on tab 1.
		Library.album(uid, "草稿专辑", false, 1500000002);
		PlayerActivity page = Library.playerPage();
		((GridView) page.getView().findViewById(R.id.gridPlayer)).performItemClick(null, 1, 1);
		MyAlbumActivity screen = Library.opened(page.getActivity(), MyAlbumActivity.class);

		ListView released = list(tab(screen, 0), R.id.listv);
		until(released, "海边");
		until(list(tab(screen, 1), R.id.listv), "草稿专辑");
		// Position 1 is the first album after the pull-to-refresh header.
		released.performItemClick(null, 1, 1);
		final AlbumDetailActivity detail = Library.opened(screen, AlbumDetailActivity.class);
		Library.until(new Callable<Boolean>() {
			public Boolean call() {
				return "海边".equals(((TextView) detail.findViewById(R.id.title_textView_center)).getText().toString());
			}
		});
	}

	@Test
	public void aUsersWorksShowTheirReleasedSongsAndAlbums() throws Exception {
		Library.signIn("访客");
		// The suffix is nanoTime mod 100000, so OldSpaceTest.oldSpace, given this name, is
		// unlikely to meet an earlier user with the same nickname.
		String name = "小鹿" + System.nanoTime() % 100000;
		String owner = Library.add("users", "{\"nickname\":\"" + name + "\",\"gender\":\"female\"}");
		String song = Library.song(owner, "鹿鸣", true, 1500000000);
		// This unreleased song is expected on neither tab: tab 0 lists only 鹿鸣, and tab 1 lists
		// the album 林间.
		Library.song(owner, "没发布", false, 1500000001);
		Library.album(owner, "林间", true, 1500000002, song);
		// the albums row of the user's older space
		UserSpaceActivity space = OldSpaceTest.oldSpace(name);
		space.findViewById(R.id.llAlbum).performClick();
		UserWorkActivity screen = Library.opened(space, UserWorkActivity.class);

		// The title is the owner's nickname followed by 的作品, so the screen shows the visited user
		// rather than the signed-in visitor.
		assertEquals(name + "的作品", ((TextView) screen.findViewById(R.id.title_textView_center)).getText().toString());
		until(list(tab(screen, 0), R.id.listv), "鹿鸣");
		until(list(tab(screen, 1), R.id.listv), "林间");
	}
}

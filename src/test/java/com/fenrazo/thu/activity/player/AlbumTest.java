/*
 * Tests an album's detail screen. Each test signs in a fresh user, stores songs and albums for
 * that user through Library, and reaches the album through the 留声机 grid, the 我的专辑 screen and one
 * tab of its list. detail performs that walk and waits until the list shows the title and the
 * detail header matches it. click pauses before each press, and untilToast waits for a given toast
 * text. The tests then read the backend with Library.get and Library.where to check what each
 * action stored.
 */
package com.fenrazo.thu.activity.player;

import static com.fenrazo.thu.activity.player.Library.column;
import static com.fenrazo.thu.activity.player.Library.list;
import static com.fenrazo.thu.activity.player.Library.tab;
import static com.fenrazo.thu.activity.player.Library.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.MainScreens;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.setting.ReportActivity;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An album's detail: its counts and songs, comments posted and then listed, one vote a user. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

	@Rule
	public final MainScreens mainScreens = new MainScreens();

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** the signed-in owner's album, opened from 我的专辑 on the 留声机 page */
	static AlbumDetailActivity detail(final String title, int tab) throws Exception {
		// Grid position 1 opens MyAlbumActivity. Tab 0 of its pager lists released albums and tab
		// 1 unreleased ones; anUnreleasedAlbumTakesNoComment relies on tab 1 for its draft.
		PlayerActivity page = Library.playerPage();
		((GridView) page.getView().findViewById(R.id.gridPlayer)).performItemClick(null, 1, 1);
		MyAlbumActivity albums = Library.opened(page.getActivity(), MyAlbumActivity.class);
		final ListView list = list(tab(albums, tab), R.id.listv);
		// The album list loads asynchronously, so the wait is for the title to appear among the
		// rows rather than for any row count.
		Library.until(new Callable<Boolean>() {
			public Boolean call() {
				return column(list, R.id.textItemHistoryListName).contains(title);
			}
		});
		// Position 1 is the first album row, because the pull-to-refresh header takes position 0.
		// The user is new, so that row is the album just stored.
		list.performItemClick(null, 1, 1);
		final AlbumDetailActivity detail = Library.opened(albums, AlbumDetailActivity.class);
		// The detail screen is built before its data arrives. Waiting for the header title ensures
		// every later read sees the loaded album.
		Library.until(new Callable<Boolean>() {
			public Boolean call() {
				return title.equals(text(detail, R.id.title_textView_center));
			}
		});
		return detail;
	}

	/** a click after the app's guard against double clicks has passed */
	static void click(Activity screen, int id) {
		try {
			// Each click costs 900 ms of run time. A shorter pause could let the screen drop the
			// click as a double click.
			Thread.sleep(900);
		} catch (InterruptedException e) {
		}
		screen.findViewById(id).performClick();
	}

	static void untilToast(final String text) throws Exception {
		// Polls until the latest toast has exactly this text, for results that arrive after the
		// click has returned.
		Library.until(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(toast());
			}
		});
	}

	@Test
	public void anAlbumShowsItsCountsAndLeadsToItsSongs() throws Exception {
		String uid = Library.signIn("双城歌手");
		String first = Library.song(uid, "北城", true, 1500000000);
		String second = Library.song(uid, "南城", true, 1500000001);
		String album = Library.album(uid, "双城", true, 1500000002, first, second);
		// One favourite row for this album makes "1" the expected shoucangnums below.
		Library.add("favorites", "{\"uid\":10002,\"album_id\":" + album + ",\"ctime\":1500000003}");
		AlbumDetailActivity detail = detail("双城", 0);

		assertEquals("双城歌手", text(detail, R.id.songer));
		assertEquals("2", text(detail, R.id.songnum));
		// Library.album stores genre 民谣 and praise_count 5, which show as songstyle and zannums.
		// Each of the two songs stores play_count 3, so bofangnums is their sum, 3 + 3 = 6.
		assertEquals("民谣", text(detail, R.id.songstyle));
		assertEquals("5", text(detail, R.id.zannums));
		assertEquals("1", text(detail, R.id.shoucangnums));
		assertEquals("6", text(detail, R.id.bofangnums));

		click(detail, R.id.albumlist);
		AlbumListActivity songs = Library.opened(detail, AlbumListActivity.class);
		final ListView list = list(songs.getWindow().getDecorView(), R.id.listSearchList);
		Library.until(new Callable<Boolean>() {
			public Boolean call() {
				return column(list, R.id.textItemUserListName).equals(Arrays.asList("北城", "南城"));
			}
		});
		// Position 2 is 南城, the second song after the header at 0. Its id, second, is expected
		// back from FenraZoApp.withdraw under musicId.
		list.performItemClick(null, 2, 2);
		Intent next = shadowOf(songs).getNextStartedActivity();
		assertEquals(NewSongDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(second, FenraZoApp.withdraw("musicId"));
	}

	@Test
	public void aPostedCommentIsListedUnderTheAlbum() throws Exception {
		String uid = Library.signIn("评论者");
		String album = Library.album(uid, "晚风", true, 1500000000);
		final AlbumDetailActivity detail = detail("晚风", 0);

		click(detail, R.id.bottom_nearby);
		// peek leaves the intent queued, so Library.opened can still take it. It is kept here to
		// return the comment screen's result to the detail screen later.
		Intent asked = shadowOf(detail).peekNextStartedActivityForResult().intent;
		AlbumCommentActivity comment = Library.opened(detail, AlbumCommentActivity.class);
		// Submitting with an empty box is refused with a toast. The later count of 1 shows that
		// this attempt stored nothing.
		click(comment, R.id.relayout_right_photo);
		assertEquals("请填写评论内容", toast());
		((EditText) comment.findViewById(R.id.comment_content)).setText("晚风很温柔");
		click(comment, R.id.relayout_right_photo);
		untilToast("评论成功");
		assertTrue(comment.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(comment).getResultCode());
		JSONArray saved = Library.where("album_comments", "album_id", album);
		assertEquals(1, saved.length());
		assertEquals(uid, saved.getJSONObject(0).getString("uid"));

		// Handing RESULT_OK back under the recorded request is expected to make the detail screen
		// reload its comments, which the wait below looks for.
		shadowOf(detail).receiveResult(asked, Activity.RESULT_OK, null);
		final ListView comments = list(detail.getWindow().getDecorView(), R.id.comment_lists);
		Library.until(new Callable<Boolean>() {
			public Boolean call() {
				return column(comments, R.id.content).equals(Arrays.asList("晚风很温柔"));
			}
		});
		assertEquals(Arrays.asList("评论者"), column(comments, R.id.name));

		// the comment's report mark: a reason chosen, the backend keeps an album report of that comment
		String commentId = saved.getJSONObject(0).getString("id");
		// The inner adapter's row 0 is the first comment itself, with no header offset. A fresh
		// view of that row is built just to press its report mark.
		Adapter rows = ((HeaderViewListAdapter) comments.getAdapter()).getWrappedAdapter();
		rows.getView(0, null, comments).findViewById(R.id.iv_report).performClick();
		ReportActivity report = Library.opened(detail, ReportActivity.class);
		// This reason button is stored as 人身攻击, as checked below.
		report.findViewById(R.id.rb_report_attack).performClick();
		report.findViewById(R.id.btn_report_commit).performClick();
		untilToast("举报成功，我们会尽快核实处理，谢谢！");
		assertTrue(report.isFinishing());
		// Reports are looked up by the album id and narrowed to objectType album; the last such
		// match is the one checked.
		JSONArray kept = Library.where("reports", "objectId", album);
		JSONObject mine = null;
		for (int i = 0; i < kept.length(); i++)
			if ("album".equals(kept.getJSONObject(i).getString("objectType")))
				mine = kept.getJSONObject(i);
		assertEquals(commentId, mine.getString("commentId"));
		assertEquals(uid, mine.getString("uid"));
		assertEquals("人身攻击", mine.getString("reason"));
	}

	@Test
	public void anUnreleasedAlbumTakesNoComment() throws Exception {
		String uid = Library.signIn("草稿作者");
		Library.album(uid, "未完成", false, 1500000000);
		// Tab 1 of the album list holds the unreleased album.
		AlbumDetailActivity detail = detail("未完成", 1);

		click(detail, R.id.bottom_nearby);
		assertEquals("未发布专辑，不可以评论", toast());
		// The refusal toast is the whole effect; no screen is started.
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void aUserVotesForAnAlbumOnce() throws Exception {
		String uid = Library.signIn("投票人");
		String album = Library.album(uid, "投票专辑", true, 1500000000);
		AlbumDetailActivity detail = detail("投票专辑", 0);

		// The album starts at praise_count 5, so one vote makes 6. The second click gets the
		// has_voted toast and the count stays at 6.
		click(detail, R.id.bottom_contact);
		untilToast("赞");
		assertEquals(6, Library.get("albums", album).getInt("praise_count"));
		click(detail, R.id.bottom_contact);
		untilToast("has_voted");
		assertEquals(6, Library.get("albums", album).getInt("praise_count"));
	}
}

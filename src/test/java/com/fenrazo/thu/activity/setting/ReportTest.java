/*
 * Reports a song comment as a signed-in user and checks the record the backend keeps. The song
 * screen is reached by tapping the home banner that points at song 20001. The comment at adapter
 * position 1 is opened in ReportActivity. There a commit without a reason is refused, and one with
 * the ad reason and a description succeeds. The stored report is then read back through
 * server.LibraryRoutes.
 */
package com.fenrazo.thu.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.fenrazo.thu.MainScreens;
import com.fenrazo.thu.R;
import com.fenrazo.thu.Toasts;
import com.fenrazo.thu.Wait;
import com.fenrazo.thu.activity.home.HomeIndicatorActivity;
import com.fenrazo.thu.activity.home.HomePageTest;
import com.fenrazo.thu.activity.player.NewSongDetailActivity;
import com.fenrazo.thu.activity.player.model.SongCommentsList;
import com.fenrazo.thu.activity.ranklist.RankScreens;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A comment under a song reported with a reason: the backend keeps the report. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

	@Rule
	public final MainScreens mainScreens = new MainScreens();

	@Test
	public void aSongCommentIsReportedWithItsReason() throws Exception {
		// The uid is set before the start, so the report is filed under 10003.
		LocalUserService.setUid("10003");
		HomeIndicatorActivity main = HomePageTest.start();
		final ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager_ad);
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return pager.getAdapter() != null && pager.getAdapter().getCount() > 0;
			}
		});
		JSONArray banners = RankScreens.backend("http://api3.music.example/ad/app_header").getJSONArray("banners");
		int song = 0;
		// Finds the first banner whose url targets song 20001. If none does, getJSONObject throws
		// once the index runs past the array.
		while (!banners.getJSONObject(song).getString("url").startsWith("inner_contentType:song_id:20001_"))
			song++;
		((View) pager.getAdapter().instantiateItem(new FrameLayout(main), song + 1)).performClick();
		// Runs the main looper for 10 ms, so work posted by the click starts the song screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		Intent next = shadowOf(main).getNextStartedActivity();
		final NewSongDetailActivity detail = Robolectric.buildActivity(NewSongDetailActivity.class, next).setup().get();
		final ListView comments = ((PullToRefreshListView) detail.findViewById(R.id.new_song_detail_comment_lists)).getRefreshableView();
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				// A count above 1 guarantees that position 1 exists.
				return comments.getAdapter() != null && comments.getAdapter().getCount() > 1;
			}
		});
		// The comment's id is kept, so its report can be found in the store afterward.
		String commentId = ((SongCommentsList.Comments) comments.getAdapter().getItem(1)).getId();
		comments.getAdapter().getView(1, null, comments).findViewById(R.id.comment_report_img).performClick();
		ReportActivity report = RankScreens.next(detail, ReportActivity.class);

		// Marks the toast count; Toasts.after then returns the toast shown since that mark.
		int toasts = Toasts.count();
		report.findViewById(R.id.btn_report_commit).performClick();
		assertEquals("请选择举报原因", Toasts.after(toasts));
		report.findViewById(R.id.rb_report_ad).performClick();
		((EditText) report.findViewById(R.id.et_report_desc)).setText("评论里贴了广告链接");
		toasts = Toasts.count();
		report.findViewById(R.id.btn_report_commit).performClick();
		assertEquals("举报成功，我们会尽快核实处理，谢谢！", Toasts.after(toasts));
		assertTrue(report.isFinishing());

		JSONArray kept = new JSONArray((String) ClassLoader.getSystemClassLoader().loadClass("server.LibraryRoutes")
				.getMethod("where", String.class, String.class, String.class).invoke(null, "reports", "commentId", commentId));
		// comment ids of songs, albums and wishes may be equal: the report is found by its song
		JSONObject r = null;
		// If several song reports match, the last one in the answer is checked.
		for (int i = 0; i < kept.length(); i++)
			if ("song".equals(kept.getJSONObject(i).getString("objectType")))
				r = kept.getJSONObject(i);
		assertEquals("10003", r.getString("uid"));
		assertEquals("20001", r.getString("objectId"));
		// The stored reason joins the reason's label and the description with a full-width colon.
		assertEquals("广告骚扰：评论里贴了广告链接", r.getString("reason"));
	}
}

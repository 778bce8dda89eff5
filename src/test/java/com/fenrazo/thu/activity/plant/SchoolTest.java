/*
 * Robolectric tests of training schools reached from the plant page. The static school helper
 * opens the school list, waits until the given id is listed, taps that row, and waits for the
 * detail to show the expected intro; every test starts there. One test checks a school's tutor and
 * student lists. One posts a rated comment and follows the results back through the comment list
 * to the detail, then opens the list again. One reports a school photo from the gallery and reads
 * the stored report by reflection.
 */
package com.fenrazo.thu.activity.plant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenrazo.thu.MainScreens;
import com.fenrazo.thu.R;
import com.fenrazo.thu.Wait;
import com.fenrazo.thu.activity.home.HomeIndicatorActivity;
import com.fenrazo.thu.activity.plant.music.teachers.CommentListActivity;
import com.fenrazo.thu.activity.plant.training.agency.TrainCoachListActivity;
import com.fenrazo.thu.activity.plant.training.agency.TrainCommentActivity;
import com.fenrazo.thu.activity.plant.training.agency.TrainStudentListActivity;
import com.fenrazo.thu.activity.plant.training.agency.TrainingAgencyActivity;
import com.fenrazo.thu.activity.plant.training.agency.TrainingAgencyListActivity;
import com.fenrazo.thu.activity.ranklist.RankScreens;
import com.fenrazo.thu.activity.setting.ReportActivity;
import com.fenrazo.thu.activity.space.GalleryActivity;
import com.fenrazo.thu.model.Studio;
import com.fenrazo.thu.model.StudioComment;
import com.fenrazo.thu.model.User;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Training schools: the plant page's list, a school's detail with its tutors and students, a comment on it. */
@RunWith(RobolectricTestRunner.class)
public class SchoolTest {

	@Rule
	public final MainScreens mainScreens = new MainScreens();

	/** the school's detail, reached from the plant page's list, once it shows the intro */
	static TrainingAgencyActivity school(final String id, final String intro) throws Exception {
		HomeIndicatorActivity main = RankScreens.start();
		Studios.plantPage(main).findViewById(R.id.plant_school_btn).performClick();
		TrainingAgencyListActivity list = RankScreens.next(main, TrainingAgencyListActivity.class);
		PullToRefreshListView view = (PullToRefreshListView) list.findViewById(R.id.agency_list_view);
		// The wait accepts the list once the id appears anywhere in it, not only at the top.
		List<Studio> shown = Studios.items(view, Studio.class, new Studios.Ready<Studio>() {
			public boolean ok(List<Studio> items) {
				for (Studio s : items)
					if (s.getId().equals(id))
						return true;
				return false;
			}
		});
		// Rows sit one below their item index because of the list header, so item i is tapped at
		// position i + 1.
		for (int i = 0; i < shown.size(); i++)
			if (shown.get(i).getId().equals(id))
				Studios.tap(view, i + 1);
		final TrainingAgencyActivity school = RankScreens.next(list, TrainingAgencyActivity.class);
		// Idling inside the wait lets the detail's load finish; the intro equal to the expected
		// text marks the right school as loaded.
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				shadowOf(Looper.getMainLooper()).idle();
				return intro.equals(((TextView) school.findViewById(R.id.agency_intro)).getText().toString());
			}
		});
		return school;
	}

	@Test
	public void aSchoolShowsItsTutorsAndStudents() throws Exception {
		// This test adds nothing, so school 60002, its tutor 10003 and its students 10005 and
		// 10006 must already be in the backend.
		TrainingAgencyActivity school = school("60002", "声乐、吉他、钢琴小班教学");
		school.findViewById(R.id.rlAgencyCoach).performClick();
		TrainCoachListActivity coaches = RankScreens.next(school, TrainCoachListActivity.class);
		ListView tutors = (ListView) coaches.findViewById(R.id.list_train_coaches);
		assertEquals(1, tutors.getAdapter().getCount());
		// The tutor list's items are Studio.Tutor objects.
		assertEquals("10003", ((Studio.Tutor) tutors.getAdapter().getItem(0)).getId());

		school.findViewById(R.id.rlAgencyStudent).performClick();
		TrainStudentListActivity students = RankScreens.next(school, TrainStudentListActivity.class);
		ListView shown = (ListView) students.findViewById(R.id.list_train_students);
		assertEquals(2, shown.getAdapter().getCount());
		assertEquals(Arrays.asList("10005", "10006"), Arrays.asList(((User) shown.getAdapter().getItem(0)).getUid(),
				((User) shown.getAdapter().getItem(1)).getUid()));
	}

	@Test
	public void aCommentWithItsStarsIsListedAndSetsTheSchoolsStars() throws Exception {
		// The nanoTime suffix makes the intro unique, so the helper's wait matches only this
		// school's detail.
		String text = "老师很耐心" + System.nanoTime();
		final String id = Studios.add("studios", "{\"name\":\"新开培训学校\",\"category\":\"training\",\"intro\":\"" + text
				+ "\",\"address\":\"北京\",\"star\":0,\"price\":800,\"ctime\":" + System.currentTimeMillis() / 1000 + "}");
		String uid = Studios.add("users", "{\"nickname\":\"学声乐的\",\"gender\":\"female\",\"password\":\"123456\"}");
		// The user is logged in before the school opens; the nickname checked at the end belongs
		// to this user.
		LocalUserService.setUid(uid);
		TrainingAgencyActivity school = school(id, text);

		school.findViewById(R.id.tv_comment).performClick();
		// The comment list and then the form are built by hand from the intents each screen
		// starts.
		Intent toList = shadowOf(school).getNextStartedActivity();
		CommentListActivity comments = Robolectric.buildActivity(CommentListActivity.class, toList).setup().get();
		comments.findViewById(R.id.make_comment).performClick();
		Intent toForm = shadowOf(comments).getNextStartedActivity();
		final TrainCommentActivity form = Robolectric.buildActivity(TrainCommentActivity.class, toForm).setup().get();
		((RatingBar) form.findViewById(R.id.ratingbar)).setRating(4);
		((EditText) form.findViewById(R.id.comment_content)).setText("课程很好");
		form.findViewById(R.id.relayout_right_photo).performClick();
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return form.isFinishing();
			}
		});
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		// The list gets the form's RESULT_OK with no data and finishes; its own result code is
		// then passed to the school.
		shadowOf(comments).receiveResult(toForm, Activity.RESULT_OK, null);
		assertTrue(comments.isFinishing());
		shadowOf(school).receiveResult(toList, shadowOf(comments).getResultCode(), null);

		// the detail loads again and shows the comment and the school's stars
		final RatingBar stars = (RatingBar) school.findViewById(R.id.agency_star);
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				shadowOf(Looper.getMainLooper()).idle();
				// The school started with star 0; its only comment is rated 4, so the wait looks
				// for exactly 4.
				return stars.getRating() == 4f;
			}
		});
		assertTrue(RankScreens.texts(school.findViewById(R.id.training_scroll_commentList)).contains("课程很好"));
		// the comment's stars at their own size: five, not as many as the row's width holds
		RatingBar shown = (RatingBar) school.findViewById(R.id.training_scroll_commentList).findViewById(R.id.ratingbar);
		// The width is taken before the touch, to compare with an unconstrained measure
		// afterwards.
		int width = shown.getWidth();
		assertEquals(4f, shown.getRating(), 0);
		// they only show the rating: a finger on the first star leaves it
		long t = SystemClock.uptimeMillis();
		// Down and up, 50 ms apart, at x 2 and half the bar's height, make a tap on the left edge.
		shown.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, shown.getHeight() / 2f, 0));
		shown.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 2, shown.getHeight() / 2f, 0));
		assertEquals(4f, shown.getRating(), 0);
		// An UNSPECIFIED measure gives the bar's own width; it equals the laid-out width only if
		// the row did not stretch the bar.
		shown.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		assertEquals(shown.getMeasuredWidth(), width);

		school.findViewById(R.id.tv_comment).performClick();
		CommentListActivity again = RankScreens.next(school, CommentListActivity.class);
		// On the second visit the comment list must hold exactly one item, with the content, stars
		// and nickname from above.
		List<StudioComment> listed = Studios.items((PullToRefreshListView) again.findViewById(R.id.comment_list_view),
				StudioComment.class, new Studios.Ready<StudioComment>() {
					public boolean ok(List<StudioComment> items) {
						return items.size() == 1;
					}
				});
		assertEquals("课程很好", listed.get(0).getContent());
		assertEquals(4f, listed.get(0).getStar().floatValue(), 0);
		assertEquals("学声乐的", listed.get(0).getUser().getNickName());
		RankScreens.refreshes((PullToRefreshListView) again.findViewById(R.id.comment_list_view));
	}

	/** a school's photo opens the gallery, where a user who does not own it reports the photo */
	@Test
	public void aSchoolPhotoIsReportedFromTheGallery() throws Exception {
		// Taking nanoTime modulo 100000 keeps the suffix to at most five digits.
		String intro = "视唱练耳与合唱" + System.nanoTime() % 100000;
		String id = Studios.add("studios", "{\"name\":\"相册学校\",\"category\":\"training\",\"intro\":\"" + intro + "\",\"address\":\"北京市朝阳区\",\"star\":4,"
				+ "\"photos\":[{\"photoId\":\"7001\",\"pic\":\"http://pic.photos.example/studio/7001.jpg\",\"icon\":\"http://pic.photos.example/studio/7001s.jpg\"}],"
				+ "\"ctime\":" + System.currentTimeMillis() / 1000 + "}");
		// The user is logged in as 10003 before the school opens; the report's uid must match
		// this.
		LocalUserService.setUid("10003");
		TrainingAgencyActivity school = school(id, intro);
		// The photo scroll's first child holds the photo views; the first of these is tapped.
		android.view.ViewGroup photos = (android.view.ViewGroup) ((android.view.ViewGroup) school.findViewById(R.id.agency_scroll_photos)).getChildAt(0);
		photos.getChildAt(0).performClick();
		GalleryActivity gallery = RankScreens.next(school, GalleryActivity.class);
		// The gallery's right title button leads to the report screen.
		gallery.findViewById(R.id.relayout_right_photo).performClick();
		ReportActivity report = RankScreens.next(gallery, ReportActivity.class);
		report.findViewById(R.id.rb_report_ad).performClick();
		report.findViewById(R.id.btn_report_commit).performClick();
		Wait.until(() -> report.isFinishing());
		// The stored report is read through server.LibraryRoutes on the system class loader; its
		// where method returns a JSON array string of reports whose objectId is 7001, the seeded
		// photo's id, and the first entry is taken.
		org.json.JSONObject kept = new org.json.JSONArray((String) ClassLoader.getSystemClassLoader().loadClass("server.LibraryRoutes")
				.getMethod("where", String.class, String.class, String.class).invoke(null, "reports", "objectId", "7001")).getJSONObject(0);
		assertEquals("photo", kept.getString("objectType"));
		assertEquals("10003", kept.getString("uid"));
	}
}

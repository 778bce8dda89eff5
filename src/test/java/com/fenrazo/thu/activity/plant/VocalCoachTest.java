/*
 * Drives the coach screens of the older plant page under Robolectric and checks both what the
 * screens show and what the backend stored. coachList hosts PlantActivity as a fragment in a bare
 * FragmentActivity, presses its coach button and returns the screen that button started; both
 * tests begin there. The booking test goes from the list to a coach's detail and on to
 * SubscribeActivity, reads the booking back with Studios.orders by a fresh phone number, then
 * hands the subscribe screen's result code back to the detail screen. The application test fills
 * the join form and reads the application back with Studios.applies.
 */
package com.fenrazo.thu.activity.plant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.fenrazo.thu.Accounts;
import com.fenrazo.thu.R;
import com.fenrazo.thu.Toasts;
import com.fenrazo.thu.Wait;
import com.fenrazo.thu.activity.plant.music.teachers.CoachDetailActivity;
import com.fenrazo.thu.activity.plant.music.teachers.CoachListActivity;
import com.fenrazo.thu.activity.plant.music.teachers.JoinCoachActivity;
import com.fenrazo.thu.activity.ranklist.RankScreens;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Vocal coaches from the older plant page: the coach list, a coach's page with the works, booking the coach,
 * applying as a coach. */
@RunWith(RobolectricTestRunner.class)
public class VocalCoachTest {

	/** the older plant page (a page no screen of the build hosts, so a bare host shows it) and its coach button */
	static CoachListActivity coachList() {
		// setup() takes the host through its lifecycle, so it has a content view for the fragment
		// to be added into.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PlantActivity()).commit();
		// commit() only queues the transaction; running it here creates the fragment's views,
		// R.id.plant_coach among them, before the click below looks for it.
		host.getSupportFragmentManager().executePendingTransactions();
		host.findViewById(R.id.plant_coach).performClick();
		return RankScreens.next(host, CoachListActivity.class);
	}

	@Test
	public void aCoachOfTheListShowsTheWorksAndIsBooked() throws Exception {
		// The uid is set before the list opens, and the stored booking is later expected to carry
		// it in its uid field.
		LocalUserService.setUid("10003");
		CoachListActivity list = coachList();
		final PullToRefreshListView coaches = (PullToRefreshListView) list.findViewById(R.id.plant_list_view);
		// The list fills asynchronously, so the row checks wait for at least one row; row 0 is the
		// coach whose booking is later read back with studio_id 60101.
		Wait.until(() -> RankScreens.rows(coaches) > 0);
		assertEquals(Arrays.asList("林小音声乐工作室", "培训地区：北京市海淀区", "培训方式：一对一授课"), RankScreens.row(coaches, 0));
		RankScreens.click(coaches, 0);
		final CoachDetailActivity detail = RankScreens.next(list, CoachDetailActivity.class);
		assertEquals("林小音声乐工作室", ((TextView) detail.findViewById(R.id.tv_coach_name)).getText().toString());
		assertEquals("培训方式：一对一授课", ((TextView) detail.findViewById(R.id.tv_training_type)).getText().toString());
		// the coach's account 10001 has the songs 夏夜晚风 and the album 夏夜 among its works
		final HorizontalScrollView works = (HorizontalScrollView) detail.findViewById(R.id.hs_work);
		// The works strip is filled after the detail screen is set up, so its children are awaited
		// first; containsAll lets other works sit beside the two named ones.
		Wait.until(() -> works.getChildCount() > 0);
		assertTrue(RankScreens.texts(works).containsAll(Arrays.asList("夏夜晚风", "夏夜")));

		TextView order = (TextView) detail.findViewById(R.id.ok_textView_right);
		order.performClick();
		// The booking button starts SubscribeActivity for a result. The recorded intent is used
		// twice: to build the subscribe screen and, at the end, to match the returned result to
		// this request.
		ShadowActivity.IntentForResult sent = shadowOf(detail).getNextStartedActivityForResult();
		final SubscribeActivity subscribe = Robolectric.buildActivity(SubscribeActivity.class, sent.intent).setup().get();
		assertEquals("预约导师： 林小音声乐工作室", ((TextView) subscribe.findViewById(R.id.order)).getText().toString());
		// A phone number not used before, so Studios.orders finds only this booking and the length
		// check of 1 holds.
		String phone = Accounts.freshPhone();
		((EditText) subscribe.findViewById(R.id.editName)).setText("王同学");
		((EditText) subscribe.findViewById(R.id.editPhone)).setText(phone);
		((EditText) subscribe.findViewById(R.id.comment_content)).setText("周末下午上课");
		subscribe.findViewById(R.id.relayout_right_photo).performClick();
		// The subscribe screen finishing marks the booking as sent, so the backend is read only
		// after it.
		Wait.until(() -> subscribe.isFinishing());

		JSONArray booked = Studios.orders(phone);
		assertEquals(1, booked.length());
		JSONObject b = booked.getJSONObject(0);
		assertEquals(60101, b.getInt("studio_id"));
		assertEquals("coach", b.getString("studioType"));
		assertEquals("10003", b.getString("uid"));
		assertEquals("周末下午上课", b.getString("content"));

		// receiveResult delivers the subscribe screen's own result code under the original request
		// intent. The detail screen is then expected to relabel the button as booked and disable
		// it.
		shadowOf(detail).receiveResult(sent.intent, shadowOf(subscribe).getResultCode(), null);
		assertEquals("已预约", order.getText().toString());
		assertFalse(order.isEnabled());
	}

	@Test
	public void aCoachApplies() throws Exception {
		// No uid is set in this test; the application is found by its phone number alone.
		CoachListActivity list = coachList();
		list.findViewById(R.id.btnjoin).performClick();
		JoinCoachActivity join = RankScreens.next(list, JoinCoachActivity.class);
		String phone = Accounts.freshPhone();
		((EditText) join.findViewById(R.id.agency_name)).setText("张老师");
		((EditText) join.findViewById(R.id.agency_tel)).setText(phone);
		// The count taken before the click is passed to Toasts.after, so the check only looks at
		// toasts shown after this click.
		int shown = Toasts.count();
		join.findViewById(R.id.relayout_right_photo).performClick();
		assertEquals("我们尽快会与您联系", Toasts.after(shown));

		// The fresh phone means exactly one application is expected; the name entered in
		// agency_name comes back as its title.
		JSONArray sent = Studios.applies(phone);
		assertEquals(1, sent.length());
		assertEquals("张老师", sent.getJSONObject(0).getString("title"));
		assertEquals("coach", sent.getJSONObject(0).getString("studioType"));
	}
}

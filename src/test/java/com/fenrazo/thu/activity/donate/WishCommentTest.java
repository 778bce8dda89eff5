/*
 * Tests comments on a wish. commentScreen opens the comment screen from the wish detail's
 * bottom_contact button, and report looks up the report stored for a wish. The first test writes a
 * comment, adds an emoji at the cursor and submits it, then sees it listed on the detail after the
 * detail pauses and resumes. A second user then reports that comment. The second test submits an
 * empty comment and expects it to be refused with nothing stored.
 */
package com.fenrazo.thu.activity.donate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenrazo.thu.MainScreens;
import com.fenrazo.thu.R;
import com.fenrazo.thu.Wait;
import com.fenrazo.thu.activity.setting.ReportActivity;
import com.fenrazo.thu.face.Face;
import com.fenrazo.thu.model.WishComment;
import com.fenrazo.thu.service.LocalUserService;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Comments on a wish: written with the emoji grid, then listed on the detail; a comment reported. */
@RunWith(RobolectricTestRunner.class)
public class WishCommentTest {

	@Rule
	public final MainScreens mainScreens = new MainScreens();

	static ActivityController<DonateCommentActivity> commentScreen(DonateDetailActivity detail) throws Exception {
		detail.findViewById(R.id.bottom_contact).performClick();
		return Wishes.open(DonateCommentActivity.class);
	}

	static JSONObject report(String wish) throws Exception {
		// Reports are matched by the wish id in objectId, then narrowed to objectType wish. The
		// method returns null while no such report exists, which is what the wait in the first
		// test polls on.
		JSONArray kept = Wishes.records("reports", "objectId", wish);
		for (int i = 0; i < kept.length(); i++)
			if ("wish".equals(kept.getJSONObject(i).getString("objectType")))
				return kept.getJSONObject(i);
		return null;
	}

	@Test
	public void aCommentIsListedOnTheDetailAndCanBeReported() throws Exception {
		String title = "心愿吐槽" + System.nanoTime();
		final String id = Wishes.newWish("10005", title, "800", "20");
		String uid = Wishes.newUser("吐槽的人");
		LocalUserService.setUid(uid);
		// The detail is kept as a controller, so its lifecycle can be driven again after
		// commenting.
		ActivityController<DonateDetailActivity> detail = Wishes.detail(title);

		DonateCommentActivity comment = commentScreen(detail.get()).get();
		EditText text = (EditText) comment.findViewById(R.id.comment_content);
		// the user is in the text field (Robolectric's activity keeps its focused view apart)
		text.requestFocus();
		shadowOf(comment).setCurrentFocus(text);
		text.setText("加油，期待新歌");
		// an emoji from the grid goes in at the cursor
		comment.findViewById(R.id.rlFace).performClick();
		GridView faces = (GridView) comment.findViewById(R.id.agridView);
		assertEquals(View.VISIBLE, faces.getVisibility());
		// Puts the cursor at the end, so the emoji is appended after the typed text.
		text.setSelection(text.length());
		// The grid's click handler is called with a null view for position 0, the first emoji.
		faces.performItemClick(null, 0, 0);
		// The emoji goes into the text as its face name, so the expected text and the stored
		// content both end with that name.
		String face = ((Face) faces.getAdapter().getItem(0)).getFaceName();
		assertEquals("加油，期待新歌" + face, text.getText().toString());
		comment.findViewById(R.id.imgActivityDonateCommit).performClick();
		final DonateCommentActivity c = comment;
		// Submitting finishes the screen once the comment is sent, so its closing is the signal
		// that the record exists.
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return c.isFinishing();
			}
		});
		// Exactly one comment is stored for this wish.
		assertEquals(1, Wishes.records("wish_comments", "wish_id", id).length());

		// back on the detail the comment list is loaded again
		detail.pause().resume();
		final ListView list = (ListView) detail.get().findViewById(R.id.listDonateDetail);
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 1;
			}
		});
		WishComment listed = (WishComment) list.getAdapter().getItem(0);
		assertEquals("加油，期待新歌" + face, listed.getContent());
		// The row is built from the adapter, so its user name can be read without the list drawing
		// it.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("吐槽的人", ((TextView) row.findViewById(R.id.user_name)).getText().toString());

		// the report by another user: a reason chosen, the backend keeps it for the comment of this wish, filed by the reporter
		String reporter = Wishes.newUser("举报的人");
		// The uid is switched before the tap, so the report is filed under the reporter and not
		// under the commenter.
		LocalUserService.setUid(reporter);
		row.findViewById(R.id.imgAbuse).performClick();
		ReportActivity report = Wishes.open(ReportActivity.class).get();
		((RadioButton) report.findViewById(R.id.rb_report_ad)).setChecked(true);
		report.findViewById(R.id.btn_report_commit).performClick();
		final String commentId = listed.getCommentId();
		// comment ids of songs, albums and wishes may be equal: the report is found by its wish
		Wait.until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return report(id) != null;
			}
		});
		JSONObject kept = report(id);
		assertEquals(commentId, kept.getString("commentId"));
		assertEquals(reporter, kept.getString("uid"));
		// The stored reason begins with the chosen radio button's label and may carry more text
		// after it.
		assertTrue(kept.getString("reason").startsWith(((RadioButton) report.findViewById(R.id.rb_report_ad)).getText().toString()));
	}

	@Test
	public void anEmptyCommentIsRefusedAndNothingIsListed() throws Exception {
		String title = "空吐槽" + System.nanoTime();
		String id = Wishes.newWish("10006", title, "800", "20");
		LocalUserService.setUid(Wishes.newUser("不说话的人"));
		DonateCommentActivity comment = commentScreen(Wishes.detail(title).get()).get();
		comment.findViewById(R.id.imgActivityDonateCommit).performClick();
		Wishes.toast("评论内容不能为空");
		// The screen stays open after the refusal.
		assertFalse(comment.isFinishing());
		assertEquals(0, Wishes.records("wish_comments", "wish_id", id).length());
	}
}

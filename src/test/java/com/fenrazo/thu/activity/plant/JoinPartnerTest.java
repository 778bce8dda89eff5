/*
 * Robolectric tests that drive the partner application screen from the main screen's plant page
 * and then check what reached the backend through Studios.applies. The static open helper starts
 * the main screen, taps the plant page's apply button and returns the screen that opened next, and
 * both tests begin with it. One test fills both fields and expects exactly one stored application
 * with the typed name and the chosen type. The other leaves one field empty at a time and expects
 * a refusal toast, an open screen and nothing stored.
 */
package com.fenrazo.thu.activity.plant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.RadioButton;

import com.fenrazo.thu.Accounts;
import com.fenrazo.thu.MainScreens;
import com.fenrazo.thu.R;
import com.fenrazo.thu.Toasts;
import com.fenrazo.thu.Wait;
import com.fenrazo.thu.activity.home.HomeIndicatorActivity;
import com.fenrazo.thu.activity.plant.recording.room.NewJoinRecordingActivity;
import com.fenrazo.thu.activity.ranklist.RankScreens;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Joining as a partner, from the plant page's "合作加盟" button. */
@RunWith(RobolectricTestRunner.class)
public class JoinPartnerTest {

	@Rule
	public final MainScreens mainScreens = new MainScreens();

	static NewJoinRecordingActivity open() throws Exception {
		HomeIndicatorActivity main = RankScreens.start();
		Studios.plantPage(main).findViewById(R.id.plant_apply_btn).performClick();
		return RankScreens.next(main, NewJoinRecordingActivity.class);
	}

	@Test
	public void anApplicationReachesTheBackend() throws Exception {
		final NewJoinRecordingActivity join = open();
		((RadioButton) join.findViewById(R.id.radio_cocah)).performClick();
		// The phone is also the key that Studios.applies searches by at the end, so the count of 1
		// expects no other application under it.
		String phone = Accounts.freshPhone();
		((EditText) join.findViewById(R.id.new_reco_name_edit)).setText("声动培训学校");
		((EditText) join.findViewById(R.id.new_reco_phone_edit)).setText(phone);
		join.findViewById(R.id.new_sub_join_btn).performClick();
		// The backend is read only after the screen finishes, which the test takes as the end of
		// the submission.
		Wait.until(() -> join.isFinishing());

		JSONArray sent = Studios.applies(phone);
		assertEquals(1, sent.length());
		JSONObject a = sent.getJSONObject(0);
		assertEquals("声动培训学校", a.getString("title"));
		// The type sent matches the radio button tapped at the top, radio_cocah.
		assertEquals("cocah", a.getString("studioType"));
	}

	@Test
	public void anEmptyNameOrPhoneIsRefused() throws Exception {
		NewJoinRecordingActivity join = open();
		// With no option tapped, the recorder option starts out checked.
		assertTrue(((RadioButton) join.findViewById(R.id.radio_recorder)).isChecked());
		String phone = Accounts.freshPhone();
		((EditText) join.findViewById(R.id.new_reco_phone_edit)).setText(phone);
		// Toasts.after(shown) reads the toast that follows this count, so each check sees only the
		// message the tap just produced.
		int shown = Toasts.count();
		join.findViewById(R.id.new_sub_join_btn).performClick();
		assertEquals("请填写机构名称", Toasts.after(shown));

		((EditText) join.findViewById(R.id.new_reco_name_edit)).setText("回声录音棚");
		((EditText) join.findViewById(R.id.new_reco_phone_edit)).setText("");
		shown = Toasts.count();
		join.findViewById(R.id.new_sub_join_btn).performClick();
		assertEquals("请填写联系您的电话", Toasts.after(shown));
		// Draining the main looper first lets any queued work run before the test checks that the
		// screen stayed open and nothing was stored.
		ShadowLooper.idleMainLooper();
		assertFalse(join.isFinishing());
		assertEquals(0, Studios.applies(phone).length());
	}
}

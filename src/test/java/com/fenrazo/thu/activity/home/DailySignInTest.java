/*
 * Drives the home page's sign button into the sign-in calendar dialog. It checks the dialog's
 * texts against the backend's log, which is read through a server class loaded from the system
 * class loader. openCalendar taps the button and waits until the dialog's button shows one of its
 * two final labels, which marks the log as read. The tests cover a first sign-in, the calendar's
 * day cells, a sign-in refused because another client signed in first, and a signed-out user. User
 * ids 10005 and 10006 each appear in one test only.
 */
package com.fenrazo.thu.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.fenrazo.thu.MainScreens;
import com.fenrazo.thu.R;
import com.fenrazo.thu.Wait;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.dialog.SignInDialog;
import com.fenrazo.thu.ui.dialog.SignInHomeOKDialog;
import com.fenrazo.thu.utils.NewHttpUtils;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The daily sign-in from the home page's sign button, against the backend's log of signed days. */
@RunWith(RobolectricTestRunner.class)
public class DailySignInTest {

	@Rule
	public final MainScreens mainScreens = new MainScreens();

	/** the backend's sign-ins of a user */
	static JSONArray signins(String uid) throws Exception {
		// The route is called by reflection with the uid as its only String argument, and its
		// String result is parsed as a JSON array.
		return new JSONArray((String) ClassLoader.getSystemClassLoader().loadClass("server.SignInRoutes")
				.getMethod("signins", String.class).invoke(null, uid));
	}

	/** taps the home page's sign button and waits until the calendar has read the log */
	static SignInDialog openCalendar(HomeIndicatorActivity main) throws Exception {
		main.findViewById(R.id.imageButton_sign).performClick();
		// This cast relies on the tap showing a SignInDialog at once, since the dialog is taken as
		// the latest one shown.
		final SignInDialog dialog = (SignInDialog) ShadowDialog.getLatestDialog();
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				// Both labels count: 签到 means today is not yet signed, and 您已经签到 means it is. Any
				// other text means the log is still loading.
				String text = button(dialog).getText().toString();
				return text.equals("签到") || text.equals("您已经签到");
			}
		});
		return dialog;
	}

	/** the day number the calendar's cell at the position shows, drawn anew */
	static String day(GridView table, int position) {
		// Passing a null convertView makes the adapter build a new cell, so the text comes from
		// its data and not from a recycled view.
		return ((TextView) table.getAdapter().getView(position, null, table).findViewById(R.id.sign_day)).getText().toString();
	}

	static Button button(Dialog dialog) {
		return (Button) dialog.findViewById(R.id.sign_in_ok);
	}

	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void signingInFromTheHomePageShowsTheTicketsAndTheLogHoldsToday() throws Exception {
		LocalUserService.setUid("10005");
		HomeIndicatorActivity main = HomePageTest.start();
		SignInDialog calendar = openCalendar(main);
		assertEquals("签到", button(calendar).getText().toString());

		button(calendar).performClick();
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof SignInHomeOKDialog;
			}
		});
		Dialog ok = ShadowDialog.getLatestDialog();
		// The expected strings include their exact spacing, and both must match in full.
		assertEquals("签到成功!   今天获得1张票! ", text(ok, R.id.sign_home_ok));
		assertEquals("明天再来还可获得2张票。", text(ok, R.id.sign_home_next));
		// The calendar closes when the confirmation dialog opens.
		assertFalse(calendar.isShowing());
		ok.findViewById(R.id.sign_home_dismiss).performClick();
		assertEquals("您已经签到", button(openCalendar(main)).getText().toString());
		assertEquals("1", text(calendar, R.id.sign_in_number));

		JSONArray log = signins("10005");
		assertEquals(1, log.length());
		// The log's day is compared with today's date in the Asia/Shanghai zone, in LocalDate's
		// ISO year-month-day form.
		assertEquals(LocalDate.now(ZoneId.of("Asia/Shanghai")).toString(), log.getJSONObject(0).getString("day"));

		// a new main screen reads the log again: today is signed, the ticket counted
		HomeIndicatorActivity again = MainScreens.open(null);
		SignInDialog reread = openCalendar(again);
		assertEquals("您已经签到", button(reread).getText().toString());
		assertEquals("1", text(reread, R.id.sign_in_number));
	}

	/** The calendar numbers the month's days from the 1st's weekday on, and draws them again in the same cells. */
	@Test
	public void theCalendarNumbersTheDaysInTheirCells() throws Exception {
		// The user is created through the server's newUser route, with a name ending in at most
		// four digits from nanoTime % 10000.
		LocalUserService.setUid((String) ClassLoader.getSystemClassLoader().loadClass("server.WishRoutes")
				.getMethod("newUser", String.class).invoke(null, "签到人" + System.nanoTime() % 10000));
		SignInDialog calendar = openCalendar(HomePageTest.start());
		GridView table = (GridView) calendar.findViewById(R.id.sign_in_table);
		// The month comes from the default zone, unlike the Shanghai date checked in the first
		// test.
		LocalDate first = LocalDate.now().withDayOfMonth(1);
		// the row of weekday names, then the days before the 1st (the week starts on Sunday)
		int cell = 7 + first.getDayOfWeek().getValue() % 7;
		// The second pass checks that drawing the cells again gives the same numbers.
		for (int drawing = 0; drawing < 2; drawing++)
			for (int d = 1; d <= first.lengthOfMonth(); d++)
				assertEquals(String.valueOf(d), day(table, cell + d - 1));
	}

	@Test
	public void aSecondSignInTheSameDayIsRefused() throws Exception {
		LocalUserService.setUid("10006");
		HomeIndicatorActivity main = HomePageTest.start();
		final SignInDialog calendar = openCalendar(main);
		assertEquals("签到", button(calendar).getText().toString());

		// meanwhile the user signs in on another phone
		Map<String, String> params = new HashMap<String, String>();
		params.put("current_uid", "10006");
		final String[] other = new String[1];
		// The same sign-in request another client would send goes out directly through
		// NewHttpUtils, before the dialog's button is tapped.
		new NewHttpUtils().getSecurityString(100, params, "http://api.signin.example:8080/bin/sign_in/10006/sign",
				new NewHttpUtils.onReuslt<String>() {
					// Both callbacks fill other[0], so the wait ends on success or failure. A
					// failure message then fails the JSON parse below.
					public void onSuccess(String result) {
						other[0] = result;
					}

					public void onFaild(int code, String msg) {
						other[0] = msg;
					}

					public void onLoadCatch(String json) {
					}
				});
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return other[0] != null;
			}
		});
		// The direct request counts as the day's first sign-in and earns one ticket.
		assertEquals(1, new JSONObject(other[0]).getInt("current_ticket"));

		// Tapping after the backend already holds today's sign-in must produce the refusal toast
		// and switch the label.
		button(calendar).performClick();
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return "今天已经签到过了".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))
						&& button(calendar).getText().toString().equals("您已经签到");
			}
		});
		// A refused sign-in keeps the calendar open, shows no confirmation dialog, and adds no log
		// entry.
		assertTrue(calendar.isShowing());
		assertFalse(ShadowDialog.getLatestDialog() instanceof SignInHomeOKDialog);
		assertEquals(1, signins("10006").length());
	}

	@Test
	public void signedOutTheSignButtonOpensTheSignInScreen() throws Exception {
		// No uid is set in this test before the home page starts.
		HomeIndicatorActivity main = HomePageTest.start();
		main.findViewById(R.id.imageButton_sign).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// Only the login screen starts; no dialog is shown.
		assertNull(ShadowDialog.getLatestDialog());
	}
}

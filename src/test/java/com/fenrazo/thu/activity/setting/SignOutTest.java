/*
 * Covers leaving an account, starting from a user signed in through the home page's avatar.
 * signedIn waits until the backend holds the push binding for that uid and this device's client
 * id. waitBinding polls until that binding exists, or is gone, as asked. One test logs out from
 * the settings, and the other switches to another account from the account manager. Both then
 * check the local user and the binding.
 */
package com.fenrazo.thu.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrazo.thu.MainScreens;
import com.fenrazo.thu.R;
import com.fenrazo.thu.Wait;
import com.fenrazo.thu.activity.home.HomeIndicatorActivity;
import com.fenrazo.thu.activity.home.HomePageTest;
import com.fenrazo.thu.activity.home.LoginActivity;
import com.fenrazo.thu.activity.home.SignInTest;
import com.fenrazo.thu.service.LocalUserService;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Logging out in the settings, and switching to another account in the account manager. */
@RunWith(RobolectricTestRunner.class)
public class SignOutTest {

	@Rule
	public final MainScreens mainScreens = new MainScreens();

	/** the main screen with the user signed in through its avatar, once the backend holds the device's binding */
	static HomeIndicatorActivity signedIn(final String uid, String phone) throws Exception {
		HomeIndicatorActivity main = HomePageTest.start();
		SignInTest.signIn(SignInTest.openSignIn(main), phone, "123456");
		// The sign-in must already have stored the expected uid before the binding is awaited.
		assertEquals(uid, LocalUserService.getUid());
		waitBinding(uid, true);
		return main;
	}

	static void waitBinding(final String uid, final boolean bound) throws Exception {
		// The binding is keyed by uid and this device's client id, and a null id would make every
		// check meaningless.
		final String clientId = SignInTest.clientId();
		assertNotNull(clientId);
		Wait.until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Compares presence with bound, so the same poll serves for waiting on a bind or
				// on an unbind.
				return (SignInTest.binding(uid, clientId) != null) == bound;
			}
		});
	}

	@Test
	public void logoutClearsTheUserUnbindsPushAndResetsTheAvatar() throws Exception {
		signedIn("10003", "13800000003");
		final SettingActivity setting = SettingsTest.fromFirstRunGrid();
		setting.findViewById(R.id.relayout_exit).performClick();

		// Logging out clears the uid, resets the home avatar to the default_user drawable, and
		// broadcasts CLEAR_SIGN_IN_LIST.
		assertNull(LocalUserService.getUid());
		assertEquals(R.drawable.default_user,
				shadowOf(HomeIndicatorActivity.getUserIcon().getDrawable()).getCreatedFromResId());
		boolean sent = false;
		// Any broadcast the application sent counts, not only the last one.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			sent |= "CLEAR_SIGN_IN_LIST".equals(i.getAction());
		assertTrue(sent);
		// The unbind is awaited by polling, so it may finish after the click returns.
		waitBinding("10003", false);
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return setting.isFinishing();
			}
		});
	}

	@Test
	public void switchAccountSignsTheOtherUserInOnThisDevice() throws Exception {
		signedIn("10004", "13800000004");
		AccountManagerActivity manager = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
		// The account manager shows the signed-in user's nickname both in the account field and in
		// the title.
		assertEquals("苏晴", ((EditText) manager.findViewById(R.id.et_accout)).getText().toString());
		assertEquals("苏晴", ((TextView) manager.findViewById(R.id.title_textView_center)).getText().toString());

		manager.findViewById(R.id.btn_exchange).performClick();
		// The login screen's intent is taken from the application's started activities and then
		// built by hand.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		SignInTest.signIn(login, "wang@mail.example", "123456");

		assertEquals("10005", LocalUserService.getUid());
		assertEquals("王一鸣", LocalUserService.getNickName());
		// the device now receives the other user's pushes only
		waitBinding("10005", true);
		waitBinding("10004", false);
	}
}

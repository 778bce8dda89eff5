/*
 * Covers password recovery: it registers an account, reaches the forgot-password screen from the
 * login screen, and checks both the toast and the stored password. A second test checks that an
 * unknown phone number or e-mail address is refused and that an existing account's password stays
 * the same. ask fills the account field, taps send, and returns the toast shown after that tap.
 */
package com.fenrazo.thu.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.fenrazo.thu.Accounts;
import com.fenrazo.thu.MainScreens;
import com.fenrazo.thu.R;
import com.fenrazo.thu.Toasts;
import com.fenrazo.thu.model.User;
import com.fenrazo.thu.service.UserService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A forgotten password: the backend sends a new one to the account's phone or e-mail. */
@RunWith(RobolectricTestRunner.class)
public class GetPasswordTest {

	@Rule
	public final MainScreens mainScreens = new MainScreens();

	static String ask(Activity screen, String account) throws Exception {
		((EditText) screen.findViewById(R.id.editGetBySignUpAcount)).setText(account);
		// The toast count taken before the tap lets Toasts.after return only a toast shown by this
		// request.
		int shown = Toasts.count();
		screen.findViewById(R.id.btnGetPassword).performClick();
		return Toasts.after(shown);
	}

	@Test
	public void sendsANewPasswordFromTheLoginScreen() throws Exception {
		String phone = Accounts.freshPhone();
		User account = new User();
		account.setPhone(phone);
		account.setPwd("yu2015");
		account.setNickName("雨天");
		account.setSex("female");
		// Registration must succeed, or the later lookup of the account's password would prove
		// nothing.
		assertTrue(UserService.register(account).isSuccess());

		HomeIndicatorActivity main = HomePageTest.start();
		main.findViewById(R.id.relayout_home_user_icon).performClick();
		// The user icon on the home page opens the login screen, built here from the intent it
		// started.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		login.findViewById(R.id.textActivityGetPassword).performClick();
		Intent toForgot = shadowOf(login).getNextStartedActivity();
		assertEquals(GetPasswordActivity.class.getName(), toForgot.getComponent().getClassName());
		GetPasswordActivity forgot = Robolectric.buildActivity(GetPasswordActivity.class, toForgot).setup().get();

		assertEquals("请查收您的新密码!", ask(forgot, phone));
		Intent back = shadowOf(forgot).getNextStartedActivity();
		assertEquals(HomeIndicatorActivity.class.getName(), back.getComponent().getClassName());
		// Testing the flag bit confirms the return to the main screen clears the screens above it.
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		// The stored password must have changed from yu2015 and be six characters long.
		String now = Accounts.user(phone).getString("password");
		assertFalse(now.equals("yu2015"));
		assertEquals(6, now.length());
	}

	@Test
	public void refusesAnUnknownPhoneOrEmail() throws Exception {
		GetPasswordActivity forgot = Robolectric.buildActivity(GetPasswordActivity.class).setup().get();
		assertEquals("user_not_exist", ask(forgot, Accounts.freshPhone()));
		// btnGetByEmail switches the field to e-mail entry, as its hint shows.
		forgot.findViewById(R.id.btnGetByEmail).performClick();
		assertEquals("请输入Email", ((EditText) forgot.findViewById(R.id.editGetBySignUpAcount)).getHint().toString());
		assertEquals("user_not_exist", ask(forgot, "nobody" + Accounts.freshPhone() + "@mail.example"));
		// The refused requests leave an existing account's password as it was.
		assertEquals("123456", Accounts.user("lin@mail.example").getString("password"));
	}
}

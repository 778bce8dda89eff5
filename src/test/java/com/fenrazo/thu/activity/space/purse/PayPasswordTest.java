/*
 * Creates a user whose sign-in password is qwe123 and opens password management from the older
 * wallet's title menu. It then drives the setting screen through a mismatch, a wrong present
 * password and a correct entry. After both refusals the backend user still has no pay_password.
 * The correct entry finishes the screen with result 20 and stores 135790. Feeding that result back
 * to the manager switches its row text and shows the text_forget view.
 */
package com.fenrazo.thu.activity.space.purse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrazo.thu.R;
import com.fenrazo.thu.Toasts;
import com.fenrazo.thu.Wait;
import com.fenrazo.thu.activity.space.purse.giftcard.PasswordManagerActivity;
import com.fenrazo.thu.activity.space.purse.giftcard.SettingPasswordActivity;
import com.fenrazo.thu.service.LocalUserService;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Setting the pay password: the sign-in password opens it while none is set; a wrong one or a mismatch changes nothing. */
@RunWith(RobolectricTestRunner.class)
public class PayPasswordTest {

	@Test
	public void thePayPasswordIsSetFromTheSignInPassword() throws Exception {
		final String uid = GiftCards.call("newUser", "qwe123");
		// The new uid is made the signed-in user so the screens act for this account.
		LocalUserService.setUid(uid);
		PasswordManagerActivity manager = Wallet.menu("密码管理", PasswordManagerActivity.class);
		manager.findViewById(R.id.rl_settPassword).performClick();
		// The manager starts the setting screen for a result, so the for-result queue is read. The
		// same intent is passed back with the result at the end.
		Intent opened = shadowOf(manager).getNextStartedActivityForResult().intent;
		assertEquals(SettingPasswordActivity.class.getName(), opened.getComponent().getClassName());
		ActivityController<SettingPasswordActivity> c = Robolectric.buildActivity(SettingPasswordActivity.class, opened).setup();
		final SettingPasswordActivity set = c.get();

		// a mismatch stays on the screen; a wrong present password is refused
		int shown = Toasts.count();
		// The toast count taken just before each attempt lets the following check read the message
		// that attempt raised.
		fill(set, "qwe123", "135790", "135791");
		assertEquals("两次输入的密码不一致", Toasts.after(shown));
		shown = Toasts.count();
		fill(set, "000000", "135790", "135790");
		assertEquals("pay_code_error", Toasts.after(shown));
		assertFalse(set.isFinishing());
		// Neither refusal may leave a pay_password on the backend record.
		assertFalse(GiftCards.record("users", uid).has("pay_password"));

		fill(set, "qwe123", "135790", "135790");
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return set.isFinishing();
			}
		});
		assertEquals(20, shadowOf(set).getResultCode());
		assertEquals("135790", GiftCards.record("users", uid).getString("pay_password"));
		// the manager now offers to change it
		shadowOf(manager).receiveResult(opened, 20, null);
		assertEquals("修改支付密码", ((TextView) manager.findViewById(R.id.text_set)).getText().toString());
		assertEquals(View.VISIBLE, manager.findViewById(R.id.text_forget).getVisibility());
	}

	/**
	 * Fills the present, new and repeated password fields on the same screen, then taps the
	 * confirm view. Successive calls overwrite the earlier entries.
	 */
	static void fill(SettingPasswordActivity set, String present, String pwd, String again) {
		((EditText) set.findViewById(R.id.text_enterPwd)).setText(present);
		((EditText) set.findViewById(R.id.edit_password)).setText(pwd);
		((EditText) set.findViewById(R.id.again_password)).setText(again);
		set.findViewById(R.id.textView_isOk).performClick();
	}
}

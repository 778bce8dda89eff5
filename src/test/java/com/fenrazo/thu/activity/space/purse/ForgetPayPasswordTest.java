/*
 * Takes a new user with no phone through the forgot-password screen twice. The first pass types a
 * phone, asks for a check code and reads the code through Wallet.backend. A wrong code must leave
 * mobile null, and the right one must bind the phone. After signIn reloads the user, the same
 * screen shows the masked phone and sends a temporary pay password, which must equal the stored
 * pay_password and appear in the last message to that phone. signIn comes before forget each time,
 * so the screen sees the current user.
 */
package com.fenrazo.thu.activity.space.purse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrazo.thu.R;
import com.fenrazo.thu.Toasts;
import com.fenrazo.thu.Wait;
import com.fenrazo.thu.activity.space.purse.giftcard.ForgetPasswordActivity;
import com.fenrazo.thu.activity.space.purse.giftcard.PasswordManagerActivity;
import com.fenrazo.thu.model.NewUser;
import com.fenrazo.thu.service.LocalUserService;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A forgotten pay password: a user without a phone binds one with the check code sent to it (a wrong code binds
 * nothing), then asks again and the new pay password arrives by SMS. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPayPasswordTest {

	@Test
	public void aBoundPhoneReceivesANewPayPassword() throws Exception {
		// GiftCards.call sends newUser to GiftCardRoutes, and the string it returns is used as the
		// new user's uid.
		final String uid = GiftCards.call("newUser", "qwe123");
		// A phone built from the clock: 137 and eight zero-padded digits make eleven digits, which
		// differ between runs.
		String phone = "137" + String.format("%08d", System.nanoTime() % 100000000);
		signIn(uid);
		ForgetPasswordActivity forget = forget();
		assertEquals("请输入手机号码", Wallet.text(forget.findViewById(R.id.text_enter)));
		((EditText) forget.findViewById(R.id.text_enterPwd)).setText(phone);
		forget.findViewById(R.id.textView_isOk).performClick();
		// For a user without a phone, confirming the number reveals the check code row.
		assertEquals(View.VISIBLE, forget.findViewById(R.id.ll_forget).getVisibility());
		int shown = Toasts.count();
		forget.findViewById(R.id.btn_authCode).performClick();
		assertEquals("验证码已经发送成功,请注意查收短信", Toasts.after(shown));
		String code = Wallet.backend("RegisterRoutes", "smsCode", phone);

		shown = Toasts.count();
		((EditText) forget.findViewById(R.id.text_authCode)).setText(code.equals("123456") ? "654321" : "123456");
		forget.findViewById(R.id.textView_isOk).performClick();
		assertEquals("checkstr_error", Toasts.after(shown));
		assertTrue(GiftCards.record("users", uid).isNull("mobile"));
		shown = Toasts.count();
		((EditText) forget.findViewById(R.id.text_authCode)).setText(code);
		forget.findViewById(R.id.textView_isOk).performClick();
		assertEquals("绑定手机成功", Toasts.after(shown));
		assertEquals(phone, GiftCards.record("users", uid).getString("mobile"));

		// at the next sign-in the user has the phone: the screen offers to send the pay password to it
		signIn(uid);
		forget = forget();
		assertEquals("下发短信到该手机号", Wallet.text(forget.findViewById(R.id.text_enter)));
		// The hint masks digits four to seven, e.g. 13712345678 shows as 137****5678.
		assertEquals(phone.substring(0, 3) + "****" + phone.substring(7),
				((TextView) forget.findViewById(R.id.text_enterPwd)).getHint().toString());
		shown = Toasts.count();
		forget.findViewById(R.id.textView_isOk).performClick();
		assertEquals("临时支付密码已经发送成功,请注意查收短信", Toasts.after(shown));
		// Read after the send, so this is the temporary pay password.
		String payPassword = GiftCards.record("users", uid).getString("pay_password");
		JSONArray sms = Wallet.where("messages", "to", phone);
		assertTrue(sms.getJSONObject(sms.length() - 1).getString("text").contains(payPassword));
	}

	/** the user's own info loaded, as the app does at sign-in */
	static void signIn(final String uid) throws Exception {
		// The previous user object is kept so the wait can tell when updateInfo has replaced it.
		final NewUser before = LocalUserService.getUser();
		LocalUserService.setUid(uid);
		LocalUserService.updateInfo();
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				NewUser user = LocalUserService.getUser();
				// Ready once a new object for this uid with a pay password field has arrived; the
				// old object or a null paypwd means the load is still pending.
				return user != before && uid.equals(user.getUid()) && user.getPaypwd() != null;
			}
		});
	}

	/** the pay password screen's "forgot" row */
	static ForgetPasswordActivity forget() throws Exception {
		// The forgot row only starts an intent, so the forgot screen is built by hand from it.
		PasswordManagerActivity manager = Wallet.menu("密码管理", PasswordManagerActivity.class);
		manager.findViewById(R.id.ll_forgetPassword).performClick();
		Intent next = shadowOf(manager).getNextStartedActivity();
		assertEquals(ForgetPasswordActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(ForgetPasswordActivity.class, next).setup().get();
	}
}

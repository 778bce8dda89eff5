/*
 * Walks the phone registration screen and the profile screen that follows it against the backend,
 * reading each outcome from the toast that a tap produces. sendCode and next fill the registration
 * form, tap a button and return what Toasts.after reports past the count taken before the tap. The
 * main test sends a picture through the profile screen's gallery request, waits for its upload
 * record, finishes the profile and then signs in with the new account. The other test covers a
 * phone that is already registered and a wrong code.
 */
package com.fenrazo.thu.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenrazo.thu.Accounts;
import com.fenrazo.thu.R;
import com.fenrazo.thu.Toasts;
import com.fenrazo.thu.Wait;
import com.fenrazo.thu.service.LocalUserService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Registering a phone with an SMS code, then the profile with an avatar that goes through the crop and the upload. */
@RunWith(RobolectricTestRunner.class)
public class NewRegistTest {

	/** a 1×1 PNG */
	static final String UPLOADING = "正在拼命上传中";

	/**
	 * Base64 text that is decoded into a file and handed back as the picture the gallery picked.
	 */
	static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

	/**
	 * Replaces the field's text; the id must name an EditText on that screen, or the cast fails.
	 */
	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** asks for a code and returns the toast the screen then shows */
	static String sendCode(NewRegistActivity screen, String phone) throws Exception {
		// Takes the toast count before the tap, so only toasts raised by this tap are considered.
		int shown = Toasts.count();
		type(screen, R.id.editText_phone, phone);
		screen.findViewById(R.id.textView_sendCode).performClick();
		return Toasts.after(shown);
	}

	/**
	 * Fills all three fields on every call, so a call never depends on values left by an earlier
	 * one.
	 */
	static String next(NewRegistActivity screen, String phone, String code, String password) throws Exception {
		int shown = Toasts.count();
		type(screen, R.id.editText_phone, phone);
		type(screen, R.id.editText_vcode, code);
		type(screen, R.id.editText_password, password);
		screen.findViewById(R.id.button_next).performClick();
		return Toasts.after(shown);
	}

	@Test
	public void registersAPhoneThenCompletesTheProfile() throws Exception {
		// A phone never used before, so the send-code step is not refused as already registered.
		final String phone = Accounts.freshPhone();
		NewRegistActivity regist = Robolectric.buildActivity(NewRegistActivity.class).setup().get();
		assertEquals("手机验证码发送成功！", sendCode(regist, phone));
		// After a successful send, the send-code label changes to text starting with the sent
		// marker.
		assertTrue(((TextView) regist.findViewById(R.id.textView_sendCode)).getText().toString().startsWith("已发送"));

		assertEquals("注册成功！", next(regist, phone, Accounts.smsCode(phone), "qing2015"));
		// A successful registration closes the screen with the REGIST_OK result code and stores
		// the new uid locally.
		assertTrue(regist.isFinishing());
		assertEquals(NewRegistActivity.REGIST_OK, shadowOf(regist).getResultCode());
		JSONObject user = Accounts.user(phone);
		assertEquals("qing2015", user.getString("password"));
		assertEquals(user.getString("uid"), LocalUserService.getUid());
		// The code is consumed by the registration: asking the backend for it again gives null.
		assertNull("a code serves once", Accounts.smsCode(phone));

		// the profile: the gallery answers with a picture, which is cropped to a file and uploaded as the icon
		Intent started = shadowOf(regist).getNextStartedActivity();
		assertEquals(NewRegistNextActivity.class.getName(), started.getComponent().getClassName());
		final NewRegistNextActivity profile = Robolectric.buildActivity(NewRegistNextActivity.class, started).setup().get();
		profile.findViewById(R.id.circleImageView_head).performClick();
		// Tapping the avatar must start a GET_CONTENT picker for a result.
		ShadowActivity.IntentForResult gallery = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		// The picture is written into the app's cache directory, so Uri.fromFile points at a real
		// file the screen can read.
		File picture = new File(profile.getCacheDir(), "picked.png");
		FileOutputStream out = new FileOutputStream(picture);
		out.write(Base64.getDecoder().decode(PNG));
		out.close();
		// Delivers RESULT_OK with the file's uri, as a gallery would; the screen then crops the
		// picture and uploads it.
		shadowOf(profile).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// Polls the uploads table until a record for this uid exists.
		Wait.until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return com.fenrazo.thu.activity.prize.LotteryTest.records("uploads", "uid", LocalUserService.getUid()).length() > 0;
			}
		});

		type(profile, R.id.editText_nickname, "夏夜的风");
		((RadioButton) profile.findViewById(R.id.redio_male)).setChecked(true);
		// until the upload's answer reaches the screen it says that it is still uploading: tap again, as a user would
		String said = UPLOADING;
		for (int i = 0; i < 100 && UPLOADING.equals(said); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			int shown = Toasts.count();
			profile.findViewById(R.id.button_finish).performClick();
			said = Toasts.after(shown);
		}
		assertEquals("资料修改成功", said);
		assertTrue(profile.isFinishing());
		user = Accounts.user(phone);
		assertEquals("夏夜的风", user.getString("nickname"));
		assertEquals("male", user.getString("gender"));
		// The icon must be an http URL whose file name is digits followed by .jpg; the actual
		// value is the failure message.
		assertTrue(user.getString("icon"), user.getString("icon").matches("http://pic\\.photos\\.example/icon/\\d+\\.jpg"));
		// the new account then signs in
		LocalUserService.clearUid();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		SignInTest.signIn(login, phone, "qing2015");
		assertTrue(login.isFinishing());
		assertEquals(user.getString("uid"), LocalUserService.getUid());
	}

	@Test
	public void refusesATakenPhoneAndAWrongCode() throws Exception {
		NewRegistActivity regist = Robolectric.buildActivity(NewRegistActivity.class).setup().get();
		// A phone that the seeded backend already holds as a registered account.
		String taken = "13800000001";
		assertEquals("手机号码已被注册！", sendCode(regist, taken));
		// No code is issued for a taken phone.
		assertNull(Accounts.smsCode(taken));
		assertEquals("手机号码已经被注册！", next(regist, taken, "123456", "qing2015"));
		// The refused registration leaves the existing account's password unchanged.
		assertEquals("123456", Accounts.user(taken).getString("password"));

		String phone = Accounts.freshPhone();
		assertEquals("手机验证码发送成功！", sendCode(regist, phone));
		// Picks a code that differs from the real one: 222222 if the real code is 111111,
		// otherwise 111111.
		String wrong = "111111".equals(Accounts.smsCode(phone)) ? "222222" : "111111";
		assertEquals("验证码错误！", next(regist, phone, wrong, "qing2015"));
		// A wrong code shows the code marker, creates no account and keeps the screen open.
		assertEquals(View.VISIBLE, regist.findViewById(R.id.imageView_isVcode).getVisibility());
		assertNull(Accounts.user(phone));
		assertFalse(regist.isFinishing());
	}
}

/*
 * Drives the sign-up screen under Robolectric and checks the accounts it creates through Accounts,
 * the toasts it shows, and the prize-draw records. page finds the phone or e-mail page of the
 * pager, and signUp fills a page in and submits it with the button or the Enter key. signUp then
 * waits until the screen closes, which means success, or a new toast appears, which carries the
 * refusal. The first test follows the whole path from the main screen through the login, avatar
 * and sign-up screens to the prize wheel.
 */
package com.fenrazo.thu.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.fenrazo.thu.Accounts;
import com.fenrazo.thu.MainScreens;
import com.fenrazo.thu.R;
import com.fenrazo.thu.Toasts;
import com.fenrazo.thu.Wait;
import com.fenrazo.thu.activity.prize.LotteryTest;
import com.fenrazo.thu.activity.prize.XiaomiActivity;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshGridView;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The older sign-up from the login screen: phone or e-mail, nickname, sex and a stock avatar. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

	@Rule
	public final MainScreens mainScreens = new MainScreens();

	/** the page of the sign-up screen: 0 phone, 1 e-mail */
	static View page(final SignUpFragmentActivity screen, final int position) throws Exception {
		// This is the tag a FragmentPagerAdapter gives its pages, built from the pager id and the
		// position; position 1 ends in ":1".
		final String tag = "android:switcher:" + R.id.vp_sign_up + ":" + position;
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				Fragment f = screen.getSupportFragmentManager().findFragmentByTag(tag);
				// The wait ends only when the page fragment is added and its view exists, so the
				// fields can be looked up.
				return f != null && f.getView() != null;
			}
		});
		return screen.getSupportFragmentManager().findFragmentByTag(tag).getView();
	}

	/** fills the page in and signs up; returns the toast shown, or null when the screen closed */
	static String signUp(SignUpFragmentActivity screen, View page, String account, String password, String nickname)
			throws Exception {
		// Submits with the button.
		return signUp(screen, page, account, password, nickname, false);
	}

	/** by the Enter key in the password field, or by the button */
	static String signUp(SignUpFragmentActivity screen, View page, String account, String password, String nickname,
			boolean enter) throws Exception {
		EditText pwd = (EditText) page.findViewById(R.id.editSignUpCode);
		EditText nick = (EditText) page.findViewById(R.id.editSignUpNick);
		((EditText) page.findViewById(R.id.editSignUpAcount)).setText(account);
		nick.setText(nickname);
		pwd.setText(password);
		// the field typed last has the focus (the screen hides its keyboard)
		pwd.requestFocus();
		// Robolectric is told of the focus as well, so the screen's own getCurrentFocus returns
		// the password field.
		shadowOf(screen).setCurrentFocus(pwd);
		// The toast count from before the press, so only toasts shown by this sign-up are
		// considered.
		final int shown = Toasts.count();
		if (enter) {
			// Both the down and the up event are sent, as a real key press would.
			// refusesTakenAccountsAndAShortPassword checks that this still shows only one toast.
			pwd.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
			pwd.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		} else {
			page.findViewById(R.id.btnSignUp).performClick();
		}
		final Activity activity = screen;
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing() || Toasts.count() > shown;
			}
		});
		// A closed screen means the sign-up went through, so null is returned. Otherwise the first
		// toast shown after the press is returned, for example "phone_repeat" for an account that
		// is already taken.
		return activity.isFinishing() ? null : Toasts.after(shown);
	}

	@Test
	public void signsUpFromTheLoginScreenWithAStockAvatar() throws Exception {
		HomeIndicatorActivity main = HomePageTest.start();
		// While no one is signed in, the user icon opens the login screen.
		main.findViewById(R.id.relayout_home_user_icon).performClick();
		Intent toLogin = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		login.findViewById(R.id.btn_sign_up).performClick();
		// The login screen starts sign-up for a result, which is why RESULT_OK is checked after
		// the sign-up.
		ShadowActivity.IntentForResult toSignUp = shadowOf(login).getNextStartedActivityForResult();
		assertEquals(SignUpFragmentActivity.class.getName(), toSignUp.intent.getComponent().getClassName());
		SignUpFragmentActivity signUp = Robolectric.buildActivity(SignUpFragmentActivity.class, toSignUp.intent).setup().get();
		View phonePage = page(signUp, 0);

		// the stock avatars: a page of 24 from the backend; the third one is picked
		phonePage.findViewById(R.id.btnSelPic).performClick();
		Intent toPics = shadowOf(signUp).getNextStartedActivity();
		SelectHeadPicActivity pics = Robolectric.buildActivity(SelectHeadPicActivity.class, toPics).setup().get();
		final GridView grid = ((PullToRefreshGridView) pics.findViewById(R.id.gridHeadPic)).getRefreshableView();
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter() != null && grid.getAdapter().getCount() == 24;
			}
		});
		String icon = HomePageTest.backend("http://api2.music.example/user/default_icon?page=0&pageSize=24")
				.getJSONArray("icon").getJSONObject(2).getString("icon");
		// The adapter items are the icon URLs themselves, and position 2 must match the backend's
		// third icon.
		assertEquals(icon, grid.getAdapter().getItem(2));
		// Picking an icon closes the picker, and the account created below must keep that icon as
		// default_icon.
		grid.performItemClick(null, 2, 2);
		assertTrue(pics.isFinishing());

		String phone = Accounts.freshPhone();
		// null means the screen closed, so the sign-up succeeded.
		assertNull(signUp(signUp, phonePage, phone, "mu2015", "木吉他少年"));
		assertEquals(Activity.RESULT_OK, shadowOf(signUp).getResultCode());
		// A successful sign-up also starts the prize wheel screen.
		Intent toWheel = shadowOf(signUp).getNextStartedActivity();
		assertEquals(XiaomiActivity.class.getName(), toWheel.getComponent().getClassName());
		XiaomiActivity wheel = Robolectric.buildActivity(XiaomiActivity.class, toWheel).setup().get();
		assertEquals("疯狂大转盘 千元豪礼转不停", ((TextView) wheel.findViewById(R.id.title_textView_center)).getText().toString());
		// the new user spins it once: the backend's draw, by the names the wheel gives prizes 1-4; a second draw is refused
		String uid = Accounts.user(phone).getString("uid");
		LocalUserService.setUid(uid);
		wheel.findViewById(R.id.imageView_play).performClick();
		// a tap while the wheel still turns asks for no second draw
		LotteryTest.turning(wheel.findViewById(R.id.imageView_pointer));
		// The number of dialogs shown before the second tap, so the check can prove the tap while
		// turning opened no new one.
		int dialogs = ShadowDialog.getShownDialogs().size();
		wheel.findViewById(R.id.imageView_play).performClick();
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		LotteryTest.spin(wheel.findViewById(R.id.imageView_pointer));
		// A draw stored without a prize_id reads as "0", which is the first name in the list. Ids
		// 1 to 4 pick the prizes.
		String id = LotteryTest.records("prize_draws", "uid", uid).getJSONObject(0).optString("prize_id", "0");
		String[] names = { "谢谢参与！", "2000元购物卡", "500元计步器", "80元小米移动电源", "40元爱豆蔻音乐U盘" };
		assertTrue(LotteryTest.shown(R.id.textView_prize).endsWith(names[Integer.parseInt(id)]));
		wheel.findViewById(R.id.imageView_play).performClick();
		// A second tap after the draw only shows a toast, and the check below makes sure there is
		// still exactly one draw record.
		Wait.until(() -> "您已经抽过奖了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, LotteryTest.records("prize_draws", "uid", uid).length());

		JSONObject user = Accounts.user(phone);
		assertEquals("mu2015", user.getString("password"));
		assertEquals("木吉他少年", user.getString("nickname"));
		// The test never chose a sex, so "male" is the page's default.
		assertEquals("male", user.getString("gender"));
		assertEquals(icon, user.getString("default_icon"));
		// The account's own icon is a URL built from its uid, kept apart from the stock icon
		// stored in default_icon.
		assertEquals("http://pic.photos.example/icon/" + uid + ".jpg", user.getString("icon"));
	}

	/** With no field focused (the keyboard is down), the 注册 button signs up all the same. */
	@Test
	public void theButtonSignsUpWhileNoFieldHasTheFocus() throws Exception {
		final SignUpFragmentActivity signUp = Robolectric.buildActivity(SignUpFragmentActivity.class).setup().get();
		View phonePage = page(signUp, 0);
		String phone = Accounts.freshPhone();
		((EditText) phonePage.findViewById(R.id.editSignUpAcount)).setText(phone);
		((EditText) phonePage.findViewById(R.id.editSignUpNick)).setText("晚风");
		((EditText) phonePage.findViewById(R.id.editSignUpCode)).setText("mu2015");
		// The fields were filled without focusing any of them, so the button must sign up with no
		// field in focus.
		assertNull(signUp.getCurrentFocus());

		phonePage.findViewById(R.id.btnSignUp).performClick();
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return signUp.isFinishing();
			}
		});
		assertEquals("晚风", Accounts.user(phone).getString("nickname"));
	}

	@Test
	public void refusesTakenAccountsAndAShortPassword() throws Exception {
		SignUpFragmentActivity signUp = Robolectric.buildActivity(SignUpFragmentActivity.class).setup().get();
		View phonePage = page(signUp, 0);
		View mailPage = page(signUp, 1);
		// A refused sign-up leaves the screen open, so both pages can be tried on the same screen.
		assertEquals("phone_repeat", signUp(signUp, phonePage, "13800000002", "mu2015", "木吉他"));
		assertEquals("email_repeat", signUp(signUp, mailPage, "zhou@mail.example", "mu2015", "木吉他"));
		// The e-mail address is built from a phone number from freshPhone, to use an address with
		// no account.
		String mail = "new" + Accounts.freshPhone() + "@mail.example";
		// the Enter key of the keyboard signs up once, as the button does
		int shown = Toasts.count();
		assertEquals("password_error", signUp(signUp, mailPage, mail, "mu", "木吉他", true));
		// A refused sign-up must not create an account.
		assertNull(Accounts.user(mail));
		assertEquals(1, Toasts.count() - shown);
		assertFalse(signUp.isFinishing());
	}
}

/*
 * Drives sign-in under Robolectric and checks its effects in three places: local user storage, the
 * backend's push bindings and the home screen's avatar. The static helpers open the login screen
 * from the home avatar and submit the form. They read backend state by loading server classes
 * through the system class loader and invoking them by reflection, so checks see the backend's own
 * records. signIn and the Wait.until calls poll until asynchronous work ends, so the assertions
 * after them see settled state. The QQ test sets an account on Platform, and
 * Platform.clearAccounts runs after every test.
 */
package com.fenrazo.thu.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.tencent.qzone.QZone;

import com.fenrazo.thu.MainScreens;
import com.fenrazo.thu.R;
import com.fenrazo.thu.Wait;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.utils.SharedUtils;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Signing in with phone or e-mail and password, or a third-party account, from the main screen's avatar. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	@Rule
	public final MainScreens mainScreens = new MainScreens();

	/** taps the main screen's avatar, which opens the sign-in screen while nobody is signed in */
	public static LoginActivity openSignIn(HomeIndicatorActivity main) {
		main.findViewById(R.id.relayout_home_user_icon).performClick();
		// The click itself starts nothing in the test. The started intent is taken from the
		// application's shadow and the screen is built from it, so the intent's extras reach
		// LoginActivity.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// setup() drives the activity through create, start and resume, so its views are ready to
		// be found.
		return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
	}

	/** fills the form and taps the login button; returns once the screen closes or shows the server's answer */
	public static void signIn(final LoginActivity login, String account, String password) throws Exception {
		((EditText) login.findViewById(R.id.editLoginAccount)).setText(account);
		((EditText) login.findViewById(R.id.editLoginPsd)).setText(password);
		// Resetting first stops a toast left by an earlier attempt from ending the wait at once.
		// Callers then read the latest toast as this attempt's answer.
		ShadowToast.reset();
		login.findViewById(R.id.btn_login).performClick();
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				// Either outcome ends the wait. A finishing screen means the sign-in succeeded,
				// and a toast carries the server's state string.
				return login.isFinishing() || ShadowToast.getLatestToast() != null;
			}
		});
	}

	/** this device's push id, which the Baidu stand-in handed to MyPushMessageReceiver when the main screen started */
	public static String clientId() {
		// The first test asserts this is not null before polling the backend for a binding with
		// it.
		return new SharedUtils("BaiduPush").getString("clientId", true);
	}

	/** the backend's push binding of this device to the user, or null */
	public static JSONObject binding(String uid, String clientId) throws Exception {
		// pushBindings is static, hence the null receiver. It returns the uid's bindings as a JSON
		// array string.
		String json = (String) ClassLoader.getSystemClassLoader().loadClass("server.AccountRoutes")
				.getMethod("pushBindings", String.class).invoke(null, uid);
		JSONArray all = new JSONArray(json);
		// Linear scan. The first entry whose clientId matches is returned, and null means no
		// binding for this device yet.
		for (int i = 0; i < all.length(); i++)
			if (all.getJSONObject(i).getString("clientId").equals(clientId))
				return all.getJSONObject(i);
		return null;
	}

	/** the image url the avatar loads (Glide keeps the request in the view's tag) */
	static String avatarLoad(ImageView avatar) throws Exception {
		Object request = avatar.getTag();
		// A null tag means no load has been requested yet. The first test relies on this to show
		// the avatar is blank before sign-in.
		if (request == null)
			return null;
		// getDeclaredField searches only the request's own class, so a request class without a
		// field named model throws NoSuchFieldException.
		Field model = request.getClass().getDeclaredField("model");
		model.setAccessible(true);
		// String.valueOf makes the model text whatever its type, so callers can test it with
		// contains.
		return String.valueOf(model.get(request));
	}

	@After
	public void removePlatformAccounts() {
		Platform.clearAccounts();
	}

	@Test
	public void signInByPhoneStoresTheUserBindsPushAndLoadsTheAvatar() throws Exception {
		final HomeIndicatorActivity main = HomePageTest.start();
		// Before anyone signs in, the avatar has had no load.
		assertNull(avatarLoad(HomeIndicatorActivity.getUserIcon()));
		LoginActivity login = openSignIn(main);
		signIn(login, "13800000001", "123456");

		assertTrue(login.isFinishing());
		assertEquals("10001", LocalUserService.getUid());
		assertEquals("林小音", LocalUserService.getNickName());
		final String clientId = clientId();
		assertNotNull(clientId);
		// Binding happens after sign-in, so the test polls until an entry for uid 10001 and this
		// device appears, then reads it once more to check its fields.
		Wait.until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return binding("10001", clientId) != null;
			}
		});
		JSONObject bound = binding("10001", clientId);
		// The channel id the app stored locally must be the one the backend recorded.
		assertEquals(new SharedUtils("BaiduPush").getString("channelId", true), bound.getString("channelId"));
		assertEquals("1", bound.getString("type"));
		Wait.until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				String load = avatarLoad(HomeIndicatorActivity.getUserIcon());
				// contains is used because the loaded model carries the icon url as a src=
				// parameter inside a longer url.
				return load != null && load.contains("src=http://pic.photos.example/icon/10001.jpg");
			}
		});
		// the private info: the bound phone
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return "13800000001".equals(LocalUserService.getUser().getMobile());
			}
		});
	}

	@Test
	public void wrongPasswordOrUnknownAccountShowsTheServerStateAndStoresNothing() throws Exception {
		// Built directly rather than from the main screen, so nobody is signed in before the
		// attempts.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		signIn(login, "zhou@mail.example", "654321");
		// The toast text is the server's state string.
		assertEquals("password_error", ShadowToast.getTextOfLatestToast());
		signIn(login, "13899999999", "123456");
		assertEquals("user_not_exist", ShadowToast.getTextOfLatestToast());
		// After both failures the screen stays open and neither a uid nor user info has been
		// stored.
		assertFalse(login.isFinishing());
		assertNull(LocalUserService.getUid());
		assertNull(LocalUserService.getUserInfo());

		// the e-mail with its password signs in
		signIn(login, "zhou@mail.example", "123456");
		assertTrue(login.isFinishing());
		assertEquals("10002", LocalUserService.getUserInfo().getUid());
	}

	@Test
	public void thirdPartySignInNeedsAnAccountThenSignsUpOnceAndInAfterwards() throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.imgLoginByQQ).performClick();
		// Idling the main looper runs posted work, so the tap has fully settled before the test
		// checks that nothing happened while no account was set.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(login.isFinishing());
		assertNull(LocalUserService.getUid());

		// nanoTime makes the open id new on each run, so the first tap signs up a new user rather
		// than matching an earlier one.
		String openId = "qq" + System.nanoTime();
		// The last argument gives the gender as f. The backend is later checked for female.
		Platform.setAccount(QZone.NAME, openId, "夏天的风", "http://pic.photos.example/icon/qq.jpg", "f");
		login.findViewById(R.id.imgLoginByQQ).performClick();
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		String uid = LocalUserService.getUid();
		assertEquals("夏天的风", LocalUserService.getNickName());
		JSONObject info = HomePageTest.backend("http://api.service.example/user/" + uid + "/info");
		assertEquals("夏天的风", info.getString("nickname"));
		assertEquals("female", info.getString("gender"));
		assertEquals("http://pic.photos.example/icon/qq.jpg", info.getString("icon"));

		// the same account again: the same user
		LocalUserService.clearUid();
		final LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		again.findViewById(R.id.imgLoginByQQ).performClick();
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return again.isFinishing();
			}
		});
		assertEquals(uid, LocalUserService.getUid());
	}
}

package com.fenrazo.thu.activity.space.purse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrazo.thu.R;
import com.fenrazo.thu.Wait;
import com.fenrazo.thu.activity.space.SpaceActivity;
import com.fenrazo.thu.service.LocalUserService;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A user of its own for a wallet test, the ways to the wallets, and what the backend holds. */
class Wallet {

	/**
	 * Calls a static backend method by name; all parameters are typed String, so args must match
	 * its arity.
	 */
	static String backend(String cls, String method, String... args) throws Exception {
		Class<?>[] types = new Class<?>[args.length];
		java.util.Arrays.fill(types, String.class);
		// Loaded through the system class loader, not the test's own, so the calls reach the
		// backend's state.
		return (String) ClassLoader.getSystemClassLoader().loadClass("server." + cls).getMethod(method, types)
				.invoke(null, (Object[]) args);
	}

	/**
	 * Returns the new record's id.
	 */
	static String add(String coll, String json) throws Exception {
		return backend("LibraryRoutes", "add", coll, json);
	}

	/** a new user with this balance, signed in */
	static String user(double balance) throws Exception {
		// The nanoTime suffix keeps nicknames apart between users made in one run.
		String uid = add("users", "{\"nickname\":\"钱包" + System.nanoTime() % 100000 + "\",\"password\":\"123456\",\"balance\":"
				+ balance + "}");
		// Signs in as the new user, so every screen opened afterwards shows its data.
		LocalUserService.setUid(uid);
		return uid;
	}

	static JSONObject record(String coll, String id) throws Exception {
		return new JSONObject(backend("LibraryRoutes", "get", coll, id));
	}

	static JSONArray where(String coll, String field, String value) throws Exception {
		return new JSONArray(backend("LibraryRoutes", "where", coll, field, value));
	}

	static double balance(String uid) throws Exception {
		return record("users", uid).getDouble("balance");
	}

	/** the own older space, the only screen that starts the wallet (the newer own space has no wallet entry); the
	 * app reaches it from one's avatar in a chat or at the end of a new wish, no short way from the main screen,
	 * so it is opened directly */
	static SpaceActivity space() {
		return Robolectric.buildActivity(SpaceActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SpaceActivity.class)).setup().get();
	}

	/** the own space's wallet button: the wallet, once it shows the balance */
	static NewPurseActivity wallet() throws Exception {
		SpaceActivity space = space();
		space.findViewById(R.id.bottom_wallet).performClick();
		final NewPurseActivity purse = open(space, NewPurseActivity.class);
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				// The wallet is returned only once the balance text ends in 元, that is, once it
				// has loaded.
				return text(purse.findViewById(R.id.textView_balance)).endsWith("元");
			}
		});
		return purse;
	}

	/** the older wallet: nothing starts it, so it is opened directly */
	static PurseActivity oldWallet() {
		return Robolectric.buildActivity(PurseActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PurseActivity.class)).setup().get();
	}

	/** a row of the older wallet's title menu (账户充值, 密码管理, 地址管理): the screen it starts */
	static <T extends Activity> T menu(String row, Class<T> type) throws Exception {
		PurseActivity purse = oldWallet();
		// The title button opens a dialog menu whose rows are matched by exact text.
		purse.findViewById(R.id.relayout_right_photo).performClick();
		withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), row).performClick();
		return open(purse, type);
	}

	/** the screen the activity starts next, set up */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(final Activity from, Class<T> type) throws Exception {
		// An array, so the callable can hand the intent out.
		final Intent[] next = new Intent[1];
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				// getNextStartedActivity removes the intent it returns, so each started screen is
				// opened once.
				next[0] = shadowOf(from).getNextStartedActivity();
				return next[0] != null;
			}
		});
		// Fails if the activity started anything other than the expected screen.
		assertEquals(type.getName(), next[0].getComponent().getClassName());
		return (T) Robolectric.buildActivity(type, next[0]).setup().get();
	}

	static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/**
	 * Every visible TextView's text, one per line, depth first; only the view's own visibility
	 * counts, so a visible TextView under a hidden parent is included.
	 */
	static String texts(View view) {
		StringBuilder into = new StringBuilder();
		texts(view, into);
		return into.toString();
	}

	static void texts(View view, StringBuilder into) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE)
			into.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), into);
	}

	/** waits until the screen shows the text */
	static void shows(final Activity a, final String text) throws Exception {
		try {
			Wait.until(new Callable<Boolean>() {
				public Boolean call() {
					return texts(a.findViewById(android.R.id.content)).contains(text);
				}
			});
		} catch (AssertionError e) {
			// On timeout, reports what the screen did show.
			throw new AssertionError("no " + text + " among " + texts(a.findViewById(android.R.id.content)));
		}
	}

	/** the view showing exactly this text */
	static View withText(View view, String text) {
		// contentEquals accepts any CharSequence, spanned text included.
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = withText(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** a POST of a form or a JSON object, as a payment service notifies the merchant's server */
	static String post(String url, String form, boolean json) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", json ? "application/json" : "application/x-www-form-urlencoded");
		// The body is written as UTF-8 bytes, form or JSON alike.
		OutputStream out = c.getOutputStream();
		out.write(form.getBytes("UTF-8"));
		out.close();
		// The \A delimiter reads the whole body as one token; an empty body throws, and an error
		// status throws from getInputStream.
		return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
	}
}

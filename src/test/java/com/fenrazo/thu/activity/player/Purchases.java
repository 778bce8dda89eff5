package com.fenrazo.thu.activity.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.MainScreens;
import com.fenrazo.thu.R;
import com.fenrazo.thu.Wait;
import com.fenrazo.thu.activity.FenraZoOpenADActivity;
import com.fenrazo.thu.activity.home.HomeIndicatorActivity;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The way to the buy dialog, and what the backend holds about purchases. */
class Purchases {

	/** the pay password the seed gives its users */
	static final String PAY_CODE = "246810";

	/**
	 * Every route takes only Strings, so the method is looked up with as many String parameters as
	 * there are arguments. The result is JSON text.
	 */
	static String call(String method, String... args) throws Exception {
		Class<?>[] types = new Class<?>[args.length];
		java.util.Arrays.fill(types, String.class);
		// The route class is loaded through the system class loader rather than Robolectric's
		// sandbox loader, so the calls reach the backend outside the sandbox.
		return (String) ClassLoader.getSystemClassLoader().loadClass("server.PurchaseRoutes").getMethod(method, types)
				.invoke(null, (Object[]) args);
	}

	/**
	 * One record of a collection, found by its id.
	 */
	static JSONObject record(String coll, String id) throws Exception {
		return new JSONObject(call("record", coll, id));
	}

	static JSONArray sales(String field, String value) throws Exception {
		// The sales records whose field equals the value, for example every sale whose buyer is
		// 10008.
		return new JSONArray(call("where", "sales", field, value));
	}

	/** from the launcher to the main screen, as Android starts them */
	static HomeIndicatorActivity start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The splash screen starts the main screen on its own, and next() waits for that start.
		Robolectric.buildActivity(FenraZoOpenADActivity.class, launch).setup();
		Intent main = next(RuntimeEnvironment.getApplication());
		assertEquals(HomeIndicatorActivity.class.getName(), main.getComponent().getClassName());
		return MainScreens.open(main);
	}

	/** the next activity the app starts, waiting for it */
	static Intent next(final android.content.Context from) throws Exception {
		// The polling callback can only capture final locals, so the started intent is passed out
		// through a one-slot array.
		final Intent[] started = new Intent[1];
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				// An Activity's shadow records what that activity started. Otherwise the
				// application's shadow does. Either read consumes the intent, so it is returned
				// once.
				started[0] = from instanceof Activity ? shadowOf((Activity) from).getNextStartedActivity()
						: shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return started[0];
	}

	/** the song detail as the callers open it: the id in FenraZoApp.store("musicId"), then the screen */
	static NewSongDetailActivity detail(String musicId) throws Exception {
		// The screen reads the song id from the store, not from the intent, so the id must be
		// stored before the activity is built.
		FenraZoApp.store("musicId", musicId);
		return loaded(Robolectric.buildActivity(NewSongDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), NewSongDetailActivity.class)).setup().get(), musicId);
	}

	/** waits until the song detail shows its song */
	static NewSongDetailActivity loaded(final NewSongDetailActivity detail, String musicId) throws Exception {
		// The expected title is read from the backend once. Each poll only compares it with the
		// screen.
		final String title = record("songs", musicId).getString("title");
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return title.equals(((TextView) detail.findViewById(R.id.title_textView_center)).getText().toString());
			}
		});
		return detail;
	}

	/** the song detail's buy button: the buy dialog, once it has the balance */
	static Dialog buyDialog(NewSongDetailActivity detail) throws Exception {
		detail.findViewById(R.id.imageButton_download).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		String title = ((TextView) detail.findViewById(R.id.title_textView_center)).getText().toString();
		// The dialog's text holds 购买《title》 with the title the detail shows, so this is the buy
		// dialog of this song.
		assertTrue(texts(dialog.getWindow().getDecorView(), new StringBuilder()).indexOf("购买《" + title + "》") >= 0);
		return dialog;
	}

	/** pays copies of the song with the balance: the count, then the balance button */
	static Dialog payWithBalance(Dialog buy, int count, String password) throws Exception {
		// the dialog's own view ids: 5 one more copy, 3 pay with the balance; 100 the password field
		for (int i = 1; i < count; i++)
			buy.findViewById(5).performClick();
		// The dialog starts at one copy, so a count of n took n-1 clicks: 3 copies took two.
		return payWithBalance(buy, password);
	}

	/** the buy dialog's balance button: the password dialog, the password, 确定支付 */
	static Dialog payWithBalance(Dialog buy, String password) throws Exception {
		buy.findViewById(3).performClick();
		// The balance button opens the password dialog, which is now the latest dialog.
		Dialog pay = ShadowDialog.getLatestDialog();
		((TextView) pay.findViewById(100)).setText(password);
		// The confirm button is looked up by its label.
		withText(pay.getWindow().getDecorView(), "确定支付").performClick();
		return pay;
	}

	/** waits for a toast with this text */
	static void toast(final String text) throws Exception {
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	static StringBuilder texts(View view, StringBuilder into) {
		// Only the TextView's own visibility is checked, so a visible TextView inside a hidden
		// group still counts.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE)
			into.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), into);
		return into;
	}

	static View withText(View view, String text) {
		// This returns the first TextView in depth-first order whose text matches exactly, visible
		// or not, and null if there is none.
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
}

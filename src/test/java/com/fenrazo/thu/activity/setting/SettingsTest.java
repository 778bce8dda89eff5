/*
 * Reaches SettingActivity the way a user does, through item 8 of FirstClickActivity's grid, and
 * checks its actions. The actions are the download toggles, which survive a new activity; the
 * image cache on external storage, which is sized and cleared; and the version check against the
 * backend's releases. The tests also cover the about screen and feedback. settings(uid) starts the
 * home page, sets the uid, and then goes through the grid. Feedback and releases are read from or
 * added to the backend's store through reflected server classes, so counts are taken before each
 * action and compared after.
 */
package com.fenrazo.thu.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.fenrazo.thu.MainScreens;
import com.fenrazo.thu.R;
import com.fenrazo.thu.Toasts;
import com.fenrazo.thu.Wait;
import com.fenrazo.thu.activity.FirstClickActivity;
import com.fenrazo.thu.activity.home.HomePageTest;
import com.fenrazo.thu.activity.ranklist.RankScreens;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.button.SettingButton;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The settings from the first-run grid: download toggles, the image cache, the version check, feedback and about. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Rule
	public final MainScreens mainScreens = new MainScreens();

	/** after the start, the first-run grid on its 设置 item */
	static SettingActivity settings(String uid) throws Exception {
		// Starting the home page comes first, so the uid set next is not undone by the start.
		HomePageTest.start();
		LocalUserService.setUid(uid);
		return fromFirstRunGrid();
	}

	/** the first-run grid shown for its 设置 item, which opens the settings */
	static SettingActivity fromFirstRunGrid() {
		// selectIndex is a static read when the grid is built, so it must be set before
		// buildActivity.
		FirstClickActivity.selectIndex = 8;
		FirstClickActivity first = Robolectric.buildActivity(FirstClickActivity.class).setup().get();
		GridView grid = (GridView) first.findViewById(R.id.gridIndex);
		// Cell 8 is checked by its label first, so a reordered grid fails here rather than opening
		// another screen.
		assertEquals("设置", ((TextView) grid.getChildAt(8).findViewById(R.id.textItem)).getText().toString());
		// The tap finishes the grid and starts SettingActivity.
		grid.performItemClick(grid.getChildAt(8), 8, 8);
		assertTrue(first.isFinishing());
		return RankScreens.next(first, SettingActivity.class);
	}

	/**
	 * Loads server.LibraryRoutes through the system class loader and calls its static where on the
	 * feedback collection, filtered by uid; the answer is parsed as a JSON array.
	 */
	static JSONArray feedback(String uid) throws Exception {
		return new JSONArray((String) ClassLoader.getSystemClassLoader().loadClass("server.LibraryRoutes")
				.getMethod("where", String.class, String.class, String.class).invoke(null, "feedback", "uid", uid));
	}

	static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void aToggleIsKeptTheCacheClearedAndTheVersionChecked() throws Exception {
		File cache = new File(Environment.getExternalStorageDirectory(), "fenrazo/imageCache");
		cache.mkdirs();
		for (String name : new String[] { "a.jpg", "b.jpg" }) {
			FileOutputStream out = new FileOutputStream(new File(cache, name));
			// Two files of 1536 bytes make 3072 bytes, which is 3 × 1024, so the size reads "3KB".
			out.write(new byte[1536]);
			out.close();
		}
		SettingActivity setting = settings("10002");
		assertEquals("3KB", text(setting, R.id.textView_cacheSize));

		setting.findViewById(R.id.settingButton_wifi).findViewById(R.id.radioButton_yes).performClick();
		// A fresh SettingActivity must read back the kept wifi choice, while the auto toggle stays
		// unchecked.
		SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertTrue(((SettingButton) again.findViewById(R.id.settingButton_wifi)).isChecked());
		assertTrue(!((SettingButton) again.findViewById(R.id.settingButton_auto)).isChecked());

		int toasts = Toasts.count();
		again.findViewById(R.id.relayout_clear).performClick();
		assertEquals("清理完毕", Toasts.after(toasts));
		// After clearing, the size reads "0B" and the cache directory lists no files.
		assertEquals("0B", text(again, R.id.textView_cacheSize));
		assertEquals(0, cache.listFiles().length);

		// the newest release in the backend is this one
		toasts = Toasts.count();
		again.findViewById(R.id.relayout_version).performClick();
		assertEquals("您的版本是最新版本，无需更新", Toasts.after(toasts));
		// a newer release in the backend: the check opens its download
		String url = "http://app.app-host.example/download/app.apk";
		// The stored release is newer than the app's 1.6.3 shown on the about screen, so the same
		// check now opens a download.
		RankScreens.add("releases", "{\"version_name\":\"1.7.0\",\"url\":\"" + url + "\"}");
		again.findViewById(R.id.relayout_version).performClick();
		final Intent[] download = new Intent[1];
		// The lambda saves each polled intent, so the download intent is kept once it appears.
		Wait.until(() -> (download[0] = Shadows.shadowOf(again).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, download[0].getAction());
		assertEquals(url, download[0].getDataString());

		again.findViewById(R.id.relayout_about).performClick();
		AboutActivity about = RankScreens.next(again, AboutActivity.class);
		assertEquals("爱豆蔻Android版 V1.6.3", text(about, R.id.textView_verstion));
		about.findViewById(R.id.btn_licence).performClick();
		Intent licence = Shadows.shadowOf(about).getNextStartedActivity();
		// The licence button views the address held in the fenrazo_licence string.
		assertEquals(about.getString(R.string.fenrazo_licence), licence.getDataString());
	}

	@Test
	public void feedbackIsKeptByTheBackendAndAnEmptyOneRefused() throws Exception {
		SettingActivity setting = settings("10006");
		// The count before the test, so feedback stored earlier for this uid does not matter.
		int kept = feedback("10006").length();
		setting.findViewById(R.id.relayout_suggest).performClick();
		AdviceActivity advice = RankScreens.next(setting, AdviceActivity.class);
		EditText box = (EditText) advice.findViewById(R.id.editText_suggest);

		// Whitespace only counts as empty: it is refused and the store's count stays the same.
		box.setText("   ");
		int toasts = Toasts.count();
		advice.findViewById(R.id.button_send).performClick();
		assertEquals("内容不能为空！", Toasts.after(toasts));
		assertEquals(kept, feedback("10006").length());

		box.setText("播放页的歌词能不能放大一点");
		toasts = Toasts.count();
		advice.findViewById(R.id.button_send).performClick();
		assertEquals("反馈意见成功", Toasts.after(toasts));
		assertTrue(advice.isFinishing());
		JSONArray all = feedback("10006");
		assertEquals(kept + 1, all.length());
		String msg = all.getJSONObject(all.length() - 1).getString("msg");
		// The stored msg starts with "Android" and ends with ":" and the typed text. Only its ends
		// are checked, since the middle can vary.
		assertTrue(msg, msg.startsWith("Android") && msg.endsWith(":播放页的歌词能不能放大一点"));
		assertEquals("1", all.getJSONObject(all.length() - 1).getString("type"));
	}
}

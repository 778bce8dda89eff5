/*
 * Boots the app under Robolectric from its launch intent and follows the activities it starts,
 * building each one from the intent the previous one recorded, at most ten in turn. After each
 * screen it runs the main looper in 100 ms steps, sleeping 50 ms per step, for up to 80 steps or
 * until another start is recorded. The last screen's visible texts are printed depth-first, and
 * its content view is drawn into target/start.png.
 */
package com.fenrazo.thu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start (README): the app from its manifest, its launcher started as Android starts it, each
 * screen it then opens followed, with the backend stand-in up. Prints the last screen's texts, writes its PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity shown = null;
		Intent next = launch;
		// The cap of ten ends a chain of screens that keep starting one another.
		for (int n = 0; next != null && n < 10; n++) {
			// The intent must name its component, because its class name is loaded to build the
			// activity.
			Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			shown = Robolectric.buildActivity(cls, next).setup().get();
			next = null;
			for (int i = 0; i < 80 && next == null; i++) {
				// idleFor advances the looper clock so that delayed posts such as timers run; the
				// real sleep gives work on other threads time to post back.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(50);
				next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			}
		}
		View content = shown.findViewById(android.R.id.content);
		System.out.println("FenraZo shows " + shown.getClass().getSimpleName() + ":");
		print(content);
		// createBitmap rejects a zero width or height, so each side is at least 1 pixel.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(content.getWidth(), 1), Math.max(content.getHeight(), 1), Bitmap.Config.ARGB_8888);
		content.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and the target folder must already exist.
		File png = new File("target/start.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen written to " + png.getAbsolutePath());
	}

	private static void print(View view) {
		// A view that is not VISIBLE hides its whole subtree, so its children are not printed
		// either.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}

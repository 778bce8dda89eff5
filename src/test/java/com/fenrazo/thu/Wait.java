package com.fenrazo.thu;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Runs the main looper (callbacks of the app's network calls) until a condition holds. */
public class Wait {

	public static void until(Callable<Boolean> done) throws Exception {
		// At most 45 s of real time.
		long end = System.currentTimeMillis() + 45000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for the app");
			shadowOf(Looper.getMainLooper()).idle();
			// A real sleep, so network threads off the main looper can post their results.
			Thread.sleep(10);
		}
	}
}

package com.fenrazo.thu;

import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowToast;

/** Toasts the app shows. */
public class Toasts {

	public static int count() {
		return ShadowToast.shownToastCount();
	}

	/** waits for a toast after the first `count` ones and returns the text of the latest */
	public static String after(final int count) throws Exception {
		// The count includes toasts shown before, so only a newer one ends the wait.
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.shownToastCount() > count;
			}
		});
		return ShadowToast.getTextOfLatestToast();
	}
}

package com.fenrazo.thu;

import android.content.Intent;

import com.fenrazo.thu.activity.home.HomeIndicatorActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The main screens a test opens, closed when the test ends: the app keeps statics from one test class to the next,
 * so no main screen is left to the next one.
 */
public class MainScreens extends ExternalResource {

	static final List<ActivityController<HomeIndicatorActivity>> opened = new ArrayList<ActivityController<HomeIndicatorActivity>>();

	/** a main screen as Android starts it from the intent */
	public static HomeIndicatorActivity open(Intent intent) {
		ActivityController<HomeIndicatorActivity> main = Robolectric.buildActivity(HomeIndicatorActivity.class, intent).setup();
		opened.add(main);
		return main.get();
	}

	/**
	 * the main screen the system builds anew from what the opened one saved, as on a rotation or a restored process; one
	 * that fails to build is not closed again when the test ends
	 */
	public static HomeIndicatorActivity recreate(HomeIndicatorActivity main) {
		for (ActivityController<HomeIndicatorActivity> screen : opened)
			if (screen.get() == main) {
				opened.remove(screen);
				screen.recreate();
				opened.add(screen);
				return screen.get();
			}
		throw new IllegalArgumentException("a main screen not opened here");
	}

	@Override
	protected void after() {
		for (ActivityController<HomeIndicatorActivity> main : opened)
			main.pause().stop().destroy();
		opened.clear();
	}
}

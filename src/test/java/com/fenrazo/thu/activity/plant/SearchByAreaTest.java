/*
 * Robolectric test of the search's area wheels for schools. Two schools are seeded with the same
 * province and city codes but different area codes. The test opens the school list's search and
 * then the city popup, turns the province wheel once with the turn helper, confirms, and hands the
 * search result back to the list. After a pull, only the school seeded as here must remain.
 */
package com.fenrazo.thu.activity.plant;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.fenrazo.thu.MainScreens;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.home.HomeIndicatorActivity;
import com.fenrazo.thu.activity.plant.training.agency.TrainingAgencyListActivity;
import com.fenrazo.thu.activity.ranklist.RankScreens;
import com.fenrazo.thu.model.Studio;
import com.fenrazo.thu.ui.SelectCityPopupwindow;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The search's area wheels: a school search with an area picked and no keyword finds the schools of that area. */
@RunWith(RobolectricTestRunner.class)
public class SearchByAreaTest {

	@Rule
	public final MainScreens mainScreens = new MainScreens();

	/** a tap on the lower part of a wheel: it turns to its next item */
	static void turn(View wheel) {
		// No move event is sent between down and up, 50 ms apart; y 10000 lies far below the
		// wheel's top and x 10 lies near its left edge.
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10000, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10000, 0));
	}

	@Test
	public void theWheelsPickAnAreaAndTheSearchFindsItsSchools() throws Exception {
		String here = Studios.add("studios", "{\"name\":\"和平音乐学校\",\"category\":\"training\",\"intro\":\"天津\",\"address\":\"天津市和平区\","
				+ "\"star\":4,\"price\":600,\"province_code\":30000,\"city_code\":30100,\"area_code\":30101,\"ctime\":1}");
		Studios.add("studios", "{\"name\":\"河西音乐学校\",\"category\":\"training\",\"intro\":\"天津\",\"address\":\"天津市河西区\","
				+ "\"star\":4,\"price\":600,\"province_code\":30000,\"city_code\":30100,\"area_code\":30102,\"ctime\":1}");

		// The two schools are added before the main screen starts.
		HomeIndicatorActivity main = RankScreens.start();
		Studios.plantPage(main).findViewById(R.id.plant_school_btn).performClick();
		TrainingAgencyListActivity list = RankScreens.next(main, TrainingAgencyListActivity.class);
		list.findViewById(R.id.relayout_right_photo).performClick();
		Intent open = shadowOf(list).getNextStartedActivity();
		// The search screen is built by hand from the intent the list started.
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
		Button city = (Button) search.findViewById(R.id.btnGetCity);
		city.performClick();
		// Idling lets the popup opened by the click appear before its views are used.
		shadowOf(Looper.getMainLooper()).idle();
		// The popup's content view is read by reflection from a static field (get with null), so
		// it holds whatever popup was shown last.
		Field f = SelectCityPopupwindow.class.getDeclaredField("contentView");
		f.setAccessible(true);
		View wheels = (View) f.get(null);
		// Only the province wheel is turned before OK; the button text must then read the picked
		// area.
		turn(wheels.findViewById(R.id.province));
		wheels.findViewById(R.id.btnOK).performClick();
		assertEquals("天津 天津市 和平区", city.getText().toString());

		search.findViewById(R.id.relayout_right_photo).performClick();
		// The search's result code and intent are passed back to the list as if the list had
		// received them.
		shadowOf(list).receiveResult(open, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		PullToRefreshListView view = (PullToRefreshListView) list.findViewById(R.id.agency_list_view);
		// The first wait lets the first load finish; the pull then reloads with the area search,
		// and the second wait needs exactly one item.
		Studios.items(view, Studio.class, new Studios.Ready<Studio>() {
			public boolean ok(List<Studio> items) {
				return !items.isEmpty();
			}
		});
		Studios.pull(view);
		List<Studio> shown = Studios.items(view, Studio.class, new Studios.Ready<Studio>() {
			public boolean ok(List<Studio> items) {
				return items.size() == 1;
			}
		});
		assertEquals(here, shown.get(0).getId());
	}
}

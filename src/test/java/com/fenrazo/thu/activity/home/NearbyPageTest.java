/*
 * Checks the main screen's nearby grid under Robolectric, with a fixed test position. Each test
 * opens the page, then asks the backend directly with the same query the page sends, and requires
 * the grid to show those users in the same order. nearby builds that query, ids reads the expected
 * uids from the reply, and shown waits for the grid and reads the uids it shows. The MainScreens
 * rule closes every main screen a test opened, and noPosition clears the test position after each
 * test.
 */
package com.fenrazo.thu.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.baidu.location.LocationClient;
import com.fenrazo.thu.MainScreens;
import com.fenrazo.thu.R;
import com.fenrazo.thu.Wait;
import com.fenrazo.thu.activity.ranklist.NearByActivity;
import com.fenrazo.thu.activity.ranklist.model.NearByEntity;
import com.fenrazo.thu.activity.space.NewMySpaceActivity;
import com.fenrazo.thu.ui.NearBySelectDialog;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The nearby page of the main screen: the singers nearest to the device's position, filtered by gender. */
@RunWith(RobolectricTestRunner.class)
public class NearbyPageTest {

	@Rule
	public final MainScreens mainScreens = new MainScreens();

	/**
	 * Runs after every test, so a position set by one test never reaches the next test.
	 */
	@After
	public void noPosition() {
		LocationClient.clearTestLocation();
	}

	/**
	 * The doubles are joined with their default string form, so 39.96 appears as "39.96". The page
	 * is 1 and the page size is 48; the tests pass "all" or "female" as the gender.
	 */
	static String nearby(double lat, double lng, String gender) {
		return "http://api3.musicapp.example/search/nearby?page=1&page_size=48&latitude=" + lat + "&longitude=" + lng + "&gender=" + gender;
	}

	/** the uids the grid shows once it holds the expected number of users */
	static List<String> shown(HomeIndicatorActivity main, final int count) throws Exception {
		// Idling the main looper first runs the work the page has posted, such as sending its
		// request, before the wait starts polling.
		shadowOf(Looper.getMainLooper()).idle();
		final GridView grid = ((PullToRefreshGridView) main.findViewById(R.id.gridNearBy)).getRefreshableView();
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				// The wait ends only at the exact count, so a grid that is still loading, or that
				// holds a different number of users, does not pass.
				return grid.getAdapter() != null && grid.getAdapter().getCount() == count;
			}
		});
		List<String> uids = new ArrayList<String>();
		for (int i = 0; i < count; i++)
			uids.add(((NearByEntity.NearByUser) grid.getAdapter().getItem(i)).getId());
		return uids;
	}

	static List<String> ids(JSONArray users) throws Exception {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < users.length(); i++)
			ids.add(users.getJSONObject(i).getString("id"));
		return ids;
	}

	@Test
	public void theNearbyButtonShowsTheSingersNearestFirstAndATapOpensTheSpace() throws Exception {
		// The position is set before the main screen starts, so the page's first request already
		// carries it.
		LocationClient.setTestLocation(39.96, 116.35);
		HomeIndicatorActivity main = HomePageTest.start();
		main.findViewById(R.id.iv_btn_2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The nearby button swaps the fragment in home_content for the nearby page.
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.home_content) instanceof NearByActivity);

		JSONArray users = HomePageTest.backend(nearby(39.96, 116.35, "all")).getJSONArray("users");
		List<String> shown = shown(main, users.length());
		assertEquals(ids(users), shown);
		// The backend's reply is checked to be in non-decreasing distance. Because the grid shows
		// the same ids in the same order, the grid is nearest-first as well.
		for (int i = 1; i < users.length(); i++)
			assertTrue(users.getJSONObject(i - 1).getDouble("distance") <= users.getJSONObject(i).getDouble("distance"));
		// the nearest seeded singer sits a few hundred metres from this position
		assertEquals("10006", shown.get(0));

		GridView grid = ((PullToRefreshGridView) main.findViewById(R.id.gridNearBy)).getRefreshableView();
		ListAdapter adapter = grid.getAdapter();
		// The click uses position 0 and id 0, with a row view built fresh from the adapter.
		grid.performItemClick(adapter.getView(0, null, grid), 0, 0);
		// The item click starts the space screen and passes the tapped user's id as the "uid"
		// extra.
		Intent space = shadowOf(main).getNextStartedActivity();
		assertEquals(NewMySpaceActivity.class.getName(), space.getComponent().getClassName());
		assertEquals("10006", space.getStringExtra("uid"));
	}

	@Test
	public void theHomePagesNearbyButtonOpensThePageWhoseFilterKeepsOneGender() throws Exception {
		LocationClient.setTestLocation(31.23, 121.47);
		HomeIndicatorActivity main = HomePageTest.start();
		View filter = main.findViewById(R.id.relayout_home_nearby_select);
		// The filter button stays hidden until the nearby page is opened from the home page's own
		// nearby button.
		assertEquals(View.GONE, filter.getVisibility());
		main.findViewById(R.id.imageButton_nearby).performClick();
		assertEquals(View.VISIBLE, filter.getVisibility());

		List<String> all = shown(main, HomePageTest.backend(nearby(31.23, 121.47, "all")).getJSONArray("users").length());
		assertEquals("10005", all.get(0));

		// The filter button opens the gender dialog. thirdSelect closes it and, as the checks
		// below show, switches the request to "female".
		filter.performClick();
		NearBySelectDialog dialog = (NearBySelectDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.thirdSelect).performClick();
		assertFalse(dialog.isShowing());

		JSONArray women = HomePageTest.backend(nearby(31.23, 121.47, "female")).getJSONArray("users");
		for (int i = 0; i < women.length(); i++)
			assertEquals("female", women.getJSONObject(i).getString("gender"));
		// The female reply is a different size from the full list, so a grid that kept the
		// unfiltered users could not pass the next check.
		assertNotEquals(all.size(), women.length());
		assertEquals(ids(women), shown(main, women.length()));
	}

	/** the user opens the nearby page, then the main screen is built anew (a rotation): the nearby button shows the
	 * page again, its filter button the gender dialog, and a choice there lists the singers of that gender */
	@Test
	public void theNearbyPageStillFiltersAfterTheMainScreenIsBuiltAnew() throws Exception {
		LocationClient.setTestLocation(31.23, 121.47);
		HomeIndicatorActivity main = HomePageTest.start();
		main.findViewById(R.id.iv_btn_2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The activity is rebuilt from its saved state. The returned instance replaces main, and
		// later lookups must use it, not the screen it replaced.
		main = MainScreens.recreate(main);
		// The page is opened again on the rebuilt screen, and its fragment, grid and filter must
		// still work.
		main.findViewById(R.id.iv_btn_2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.home_content) instanceof NearByActivity);
		assertEquals("10005", shown(main, HomePageTest.backend(nearby(31.23, 121.47, "all")).getJSONArray("users").length()).get(0));

		main.findViewById(R.id.relayout_home_nearby_select).performClick();
		NearBySelectDialog dialog = (NearBySelectDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The gender choice made on the rebuilt screen must reach the new page's request.
		dialog.findViewById(R.id.thirdSelect).performClick();
		JSONArray women = HomePageTest.backend(nearby(31.23, 121.47, "female")).getJSONArray("users");
		assertEquals(ids(women), shown(main, women.length()));
	}
}

/*
 * Seeds four wishes in the backend, filters the donate pool on its sort screen, and checks which
 * wishes the pool then lists and in what order; it then opens one user's finished wishes and
 * checks their set. wish() creates each wish with a target of 100 and a tier of 10, then
 * overwrites its category and raised sum. lists() polls a screen's list until its titles match.
 * The pool's first load must finish before the sort screen opens. The sort screen's result code
 * and intent are handed back to the pool through its shadow's receiveResult.
 */
package com.fenrazo.thu.activity.donate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.fenrazo.thu.MainScreens;
import com.fenrazo.thu.R;
import com.fenrazo.thu.Wait;
import com.fenrazo.thu.activity.home.HomeIndicatorActivity;
import com.fenrazo.thu.activity.home.HomePageTest;
import com.fenrazo.thu.model.Wish;
import com.fenrazo.thu.activity.ranklist.RankScreens;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;
import com.fenrazo.thu.ui.wheel.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The wish pool filtered on the sort screen (sex, order, completed, category), and a user's finished wishes. */
@RunWith(RobolectricTestRunner.class)
public class WishPoolTest {

	@Rule
	public final MainScreens mainScreens = new MainScreens();

	/** a wish of the owner in the category, of 100 with this much raised */
	static void wish(String owner, String title, String category, String current) throws Exception {
		// The target is 100, so the raised sum set below reads directly as a percentage: 150 is
		// 150%, 40 is 40%.
		String id = Wishes.newWish(owner, title, "100", "10");
		// The set route overwrites fields of an existing record, so newWish must run first to
		// supply the id.
		Wishes.server("WishRoutes", "set", "wishes", id, "category_id", category);
		Wishes.server("WishRoutes", "set", "wishes", id, "current", current);
	}

	/** waits until the screen's list shows these titles (in this order, or in any) */
	static void lists(Activity a, final boolean inOrder, final String... titles) throws Exception {
		// The rows live in the ListView inside the PullToRefreshListView, which getRefreshableView
		// returns.
		final ListView list = ((PullToRefreshListView) a.findViewById(R.id.listDonate)).getRefreshableView();
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				List<String> shown = new ArrayList<String>();
				// Counting starts at position 1, so the adapter's item 0 is never compared. An
				// adapter that is not set yet gives an empty list, which keeps the wait polling
				// unless no titles are expected. getCount() is read again on each pass.
				for (int i = 1; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
					shown.add(((Wish) list.getAdapter().getItem(i)).getTitle());
				// Arrays.asList is backed by the varargs array, so sorting it directly would
				// reorder the caller's titles. The copy keeps them intact from one poll to the
				// next.
				List<String> wanted = new ArrayList<String>(Arrays.asList(titles));
				// Sorting both lists makes equals compare them regardless of order, while
				// duplicates still count.
				if (!inOrder) {
					Collections.sort(shown);
					Collections.sort(wanted);
				}
				return shown.equals(wanted);
			}
		});
	}

	@Test
	public void theSortScreenFiltersThePoolAndAUserShowsOnlyFinishedWishes() throws Exception {
		// The nanoTime suffix gives this run's titles text that titles seeded by other runs
		// against the same backend do not share.
		String n = String.valueOf(System.nanoTime());
		// Only her account is marked female, so a women-only filter drops the wish of the second
		// user.
		String her = Wishes.newUser("许愿的她");
		Wishes.server("WishRoutes", "set", "users", her, "gender", "female");
		wish(her, "专辑满了" + n, "8", "150");
		wish(her, "专辑未满" + n, "8", "40");
		wish(her, "单曲满了" + n, "6", "100");
		wish(Wishes.newUser("许愿的他"), "他的专辑" + n, "8", "200");

		// The pool is started from the main screen, and Wishes.open checks that the next started
		// screen is DonateActivity before building it.
		HomeIndicatorActivity main = HomePageTest.start();
		main.startActivity(new Intent(main, DonateActivity.class));
		final DonateActivity pool = Wishes.open(DonateActivity.class).get();
		// Waiting for the adapter ensures the first load has ended before the filter is applied.
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return ((PullToRefreshListView) pool.findViewById(R.id.listDonate)).getRefreshableView().getAdapter() != null;
			}
		});

		// the sort screen: women, by progress, completed, the category from the wheel
		pool.findViewById(R.id.imgActivityDonate).performClick();
		// The tap starts the sort screen for a result; the recorded intent is reused below, both
		// to build that screen and to return its result.
		IntentForResult toSort = shadowOf(pool).getNextStartedActivityForResult();
		DonateSortActivity sort = Robolectric.buildActivity(DonateSortActivity.class, toSort.intent).setup().get();
		sort.findViewById(R.id.btnDonateSortSexFemale).performClick();
		sort.findViewById(R.id.btnDonateSortPer).performClick();
		sort.findViewById(R.id.slipDonateFinish).performClick();
		sort.findViewById(R.id.btnDonateSortAllType).performClick();
		// The touch point below comes from the wheel's layout, so the wait requires four children
		// and a laid-out height first.
		final WheelView wheel = (WheelView) sort.findViewById(R.id.wv_report_content);
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				// Both conditions are needed: four children present, and a height greater than
				// zero.
				return wheel.getChildCount() == 4 && wheel.getHeight() > 0;
			}
		});
		View album = wheel.getChildAt(3);
		// The y value is the centre of the fourth child in the wheel's coordinates. For example, a
		// top of 150, a height of 50 and a scroll of 0 give 175.
		int y = album.getTop() + album.getHeight() / 2 - wheel.getScrollY();
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point (x 10), 50 ms apart and with no move between them,
		// make a tap on the row under that point.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
		// The button's label shows that the wheel's pick landed on the album category before the
		// sort is committed.
		assertEquals("录制专辑", ((Button) sort.findViewById(R.id.btnDonateSortAllType)).getText().toString());
		sort.findViewById(R.id.imgActivityDonateCommit).performClick();
		// The result is delivered by hand with the original intent, so the pool applies the sort
		// screen's choices.
		shadowOf(pool).receiveResult(toSort.intent, shadowOf(sort).getResultCode(), shadowOf(sort).getResultIntent());

		// a woman's completed album wishes, the most advanced first (the seeded one is at 102.5%)
		lists(pool, true, "专辑满了" + n, "录制第一张民谣专辑");

		// her finished wishes, of any category (made in the same second or not: in no set order)
		UserDonateActivity.need(her, null);
		// Wishes.open again checks the class of the screen started from the main screen.
		main.startActivity(new Intent(main, UserDonateActivity.class));
		UserDonateActivity finished = Wishes.open(UserDonateActivity.class).get();
		// The order is not checked here, since the two finished wishes may come back in either
		// order.
		lists(finished, false, "单曲满了" + n, "专辑满了" + n);
		RankScreens.refreshes((PullToRefreshListView) finished.findViewById(R.id.listDonate));
	}
}

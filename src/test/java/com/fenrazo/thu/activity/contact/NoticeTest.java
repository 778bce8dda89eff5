package com.fenrazo.thu.activity.contact;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrazo.thu.MainScreens;
import com.fenrazo.thu.R;
import com.fenrazo.thu.Wait;
import com.fenrazo.thu.activity.space.NewMySpaceActivity;
import com.fenrazo.thu.activity.space.UserSpaceTest;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** System notices from the contact page. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

	@Rule
	public final MainScreens mainScreens = new MainScreens();

	/**
	 * The id belongs to the pull-to-refresh wrapper; the rows and their clicks live in the list it
	 * wraps.
	 */
	static ListView listOf(android.app.Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** a new fan follows a new star through the button of the star's space, then the star signs in: the fan's uid */
	static String followedByANewFan(String fanName) throws Exception {
		// The nanoTime suffix has at most five digits, so names stay short yet differ from run to
		// run and from users other tests leave behind.
		String starName = "通知歌手" + System.nanoTime() % 100000, star = UserSpaceTest.user(starName, 0), fan = UserSpaceTest.user(fanName, 0);
		LocalUserService.setUid(fan);
		UserSpaceTest.openSpace(starName).findViewById(R.id.imageView_follow).performClick();
		// The follow reaches the backend in the background, so the star must not sign in until it
		// counts exactly one fan; otherwise the notice may not exist yet.
		Wait.until(() -> UserSpaceTest.fans(star) == 1);
		// From here on the test acts as the star, who receives the notice.
		LocalUserService.setUid(star);
		return fan;
	}

	@Test
	public void unreadNoticesShowOnTheContactPageAndOpeningThemClearsThem() throws Exception {
		final String name = "粉丝" + System.nanoTime() % 100000, fan = followedByANewFan(name), star = LocalUserService.getUid();
		final ContactActivity contact = ChatTest.contactPage();
		final ListView rows = listOf(contact, R.id.contact_list_view);
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				TextView total = (TextView) rows.findViewById(R.id.tv_total);
				return total != null && total.getVisibility() == View.VISIBLE && "1".equals(total.getText().toString());
			}
		});
		// Position 1 of the contact list is the notices row, as the started screen asserted below
		// shows.
		rows.performItemClick(null, 1, 1);
		Intent next = shadowOf(contact).getNextStartedActivity();
		assertEquals(SystemNoticeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("YES", next.getStringExtra("is_deal"));
		final SystemNoticeActivity notices = Robolectric.buildActivity(SystemNoticeActivity.class, next).setup().get();
		final ListView list = listOf(notices, R.id.listSearchList);
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				TextView who = (TextView) list.findViewById(R.id.news_object);
				// This also waits for the backend's unread count to drop to 0, because opening the
				// screen clears it.
				return who != null && name.equals(who.getText().toString()) && summary(star) == 0;
			}
		});
		// Header views come first among the children, so the first notice row sits at index
		// getHeaderViewsCount().
		View row = list.getChildAt(list.getHeaderViewsCount());
		row.performClick();
		// Both the row's own click and the list's item click are fired, so the route is taken
		// whichever listener the screen uses.
		list.performItemClick(row, list.getHeaderViewsCount(), 0);
		Intent space = shadowOf(notices).getNextStartedActivity();
		assertEquals(NewMySpaceActivity.class.getName(), space.getComponent().getClassName());
		assertEquals(fan, space.getStringExtra("uid"));
	}

	/** the unread count the backend holds */
	static int summary(String uid) {
		try {
			return (Integer) ClassLoader.getSystemClassLoader().loadClass("server.ChatRoutes")
					.getMethod("unread", String.class).invoke(null, uid);
		} catch (Exception e) {
			// The wait callables in this class declare no checked exceptions, so reflection
			// failures are rethrown unchecked.
			throw new RuntimeException(e);
		}
	}
}

/*
 * Robolectric tests that walk from the home screen to the user rankings page and on to its full
 * lists, checking each screen against the same queries made directly to the backend. Each test
 * first seeds the store through RankScreens.add, usually with nanoTime-unique names so rows left
 * by other tests do not match. usersPage is the shared route: it waits for the home strip, taps
 * its header and waits for the rankings fragment, and UserSpaceTest reuses it.
 * LocalUserService.setUid must run before a screen starts, because that decides who is signed in.
 */
package com.fenrazo.thu.activity.space;

import static com.fenrazo.thu.activity.ranklist.RankScreens.add;
import static com.fenrazo.thu.activity.ranklist.RankScreens.backend;
import static com.fenrazo.thu.activity.ranklist.RankScreens.field;
import static com.fenrazo.thu.activity.ranklist.RankScreens.next;
import static com.fenrazo.thu.activity.ranklist.RankScreens.row;
import static com.fenrazo.thu.activity.ranklist.RankScreens.rows;
import static com.fenrazo.thu.activity.ranklist.RankScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.fenrazo.thu.Finger;
import com.fenrazo.thu.MainScreens;
import com.fenrazo.thu.R;
import com.fenrazo.thu.Wait;
import com.fenrazo.thu.activity.home.HomeIndicatorActivity;
import com.fenrazo.thu.activity.home.LoginActivity;
import com.fenrazo.thu.activity.ranklist.RankScreens;
import com.fenrazo.thu.activity.space.fragment.SpaceList_Fragment;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The user rankings page, its full lists and the singers of the same city. */
@RunWith(RobolectricTestRunner.class)
public class UserRankingTest {

	/**
	 * JUnit only applies rule fields that are public.
	 */
	@Rule
	public final MainScreens mainScreens = new MainScreens();

	/**
	 * Base of every ranking query here; backend(...) on it returns a JSON object whose arrays the
	 * tests compare with the screens.
	 */
	static final String TOP = "http://api.musicapp.example/search/";

	/** home page "最近售出" → the user rankings page */
	static View usersPage(final HomeIndicatorActivity main) throws Exception {
		// The strip's own query (six users) is fetched, so the check needs no hard-coded names.
		final JSONArray sold = backend(TOP + "top99/last_sale_users?page_size=6").getJSONArray("users");
		// containsAll tolerates other texts in the strip, such as its header; the wait ends only
		// when every backend nickname is shown.
		Wait.until(() -> texts(main.findViewById(R.id.ilayout_hotSale_songs)).containsAll(field(sold, "nickname")));
		main.findViewById(R.id.ilayout_hotSale_songs).findViewById(R.id.relayout_header).performClick();
		// A one-slot array lets the lambda store the fragment it finds, because a lambda may only
		// capture effectively final locals.
		final Fragment[] page = new Fragment[1];
		// The fragment must be both added under this tag and visible; being added but hidden keeps
		// the wait going.
		Wait.until(() -> (page[0] = main.getSupportFragmentManager().findFragmentByTag("home_page_" + HomeIndicatorActivity.PAGE_USERS)) != null
				&& page[0].isVisible());
		assertTrue(page[0] instanceof SpaceList_Fragment);
		// The page loads its own copy of the list, so the names are awaited again inside its
		// section.
		Wait.until(() -> texts(page[0].getView().findViewById(R.id.layout8)).containsAll(field(sold, "nickname")));
		return page[0].getView();
	}

	/**
	 * Column 1 of a row is the nickname: row 0 reads rank, nickname, flower label.
	 */
	static List<String> names(PullToRefreshListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < rows(list); i++)
			out.add(row(list, i).get(1));
		return out;
	}

	/**
	 * Adds a user with ctime in seconds and returns what add returns, which callers use as the
	 * uid. A null city leaves out the address, which gives a user with no city.
	 */
	static String user(String nickname, String city) throws Exception {
		return add("users", "{\"nickname\":\"" + nickname + "\",\"icon\":\"http://pic.photos.example/icon/x.jpg\",\"flower_count\":3,\"ctime\":"
				+ System.currentTimeMillis() / 1000 + (city == null ? "" : ",\"address\":{\"province\":\"四川\",\"city\":\"" + city + "\",\"area\":\"\"}") + "}");
	}

	/** the rankings page's strips; "鲜花最多" opens the full list; a row opens the user's space */
	@Test
	public void theRecentSalesStripOpensTheUserRankings() throws Exception {
		HomeIndicatorActivity main = RankScreens.start();
		View page = usersPage(main);
		// The flower ranking preview is compared by nickname only, not by order.
		final JSONArray flowers = backend(TOP + "top10/user").getJSONArray("flower");
		Wait.until(() -> texts(page.findViewById(R.id.layout3)).containsAll(field(flowers, "nickname")));

		page.findViewById(R.id.layout3).findViewById(R.id.relayout_header).performClick();
		UserListActivity list = next(main, UserListActivity.class);
		final PullToRefreshListView users = (PullToRefreshListView) list.findViewById(R.id.listView);
		// Page 1 of 20 is the same request the full list makes, so its length is the expected row
		// count.
		JSONArray ranked = backend(TOP + "top99/flower_users?page=1&page_size=20").getJSONArray("users");
		Wait.until(() -> rows(users) == ranked.length());
		assertEquals("鲜花最多", texts(list.findViewById(R.id.relayout_title)).get(0));
		assertEquals(field(ranked, "nickname"), names(users));
		// The first row is rank "1", the nickname, and the flower label built from flower_count.
		assertEquals(Arrays.asList("1", ranked.getJSONObject(0).getString("nickname"), "鲜花数：" + ranked.getJSONObject(0).getString("flower_count")),
				row(users, 0));
		RankScreens.click(users, 0);
		// getNextStartedActivity takes the intent the row tap queued on this activity.
		Intent space = shadowOf(list).getNextStartedActivity();
		assertEquals(NewMySpaceActivity.class.getName(), space.getComponent().getClassName());
		assertEquals(ranked.getJSONObject(0).getString("id"), space.getStringExtra("uid"));
	}

	/** "最新原创" shows its first twenty singers; a pull up adds the next ones */
	@Test
	public void pullingUpTheNewestOriginalsAddsTheNextPage() throws Exception {
		// Twenty-one songs, each from a fresh user, give more than the twenty rows of one page, so
		// the pull up has a second page to add.
		for (int i = 0; i < 21; i++)
			add("songs", "{\"uid\":" + user("原创歌手" + System.nanoTime(), null) + ",\"type\":\"original\",\"title\":\"原创" + i + "\",\"src\":\"http://api3.media.example/song/o" + i + ".mp3\",\"ctime\":1}");
		HomeIndicatorActivity main = RankScreens.start();
		usersPage(main).findViewById(R.id.layout9).findViewById(R.id.relayout_header).performClick();
		UserListActivity list = next(main, UserListActivity.class);
		final PullToRefreshListView users = (PullToRefreshListView) list.findViewById(R.id.listView);
		// The first load stops at twenty rows.
		Wait.until(() -> rows(users) == 20);
		// One page of 40 covers both pages of 20, so its length is the total expected after the
		// pull up, and its order is the expected order.
		JSONArray newest = backend(TOP + "top99/last_original_users?page=1&page_size=40").getJSONArray("users");
		Finger.pullUp(users);
		Wait.until(() -> rows(users) == newest.length());
		assertEquals("最新原创", texts(list.findViewById(R.id.relayout_title)).get(0));
		assertEquals(field(newest, "nickname"), names(users));
	}

	/** the fans ranking counts each user's followers */
	@Test
	public void theMostFollowedUserLeadsTheFansRanking() throws Exception {
		// A unique name means no earlier user can share it.
		String star = "粉丝王" + System.nanoTime();
		String uid = user(star, null);
		// The three fixed uids each follow the new user, giving it three fans.
		for (String fan : Arrays.asList("10001", "10003", "10005"))
			add("follows", "{\"uid\":" + fan + ",\"fid\":" + uid + "}");
		// The list is started directly with the extras it reads, bypassing the rankings page.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), UserListActivity.class).putExtra("type", 5).putExtra("title", "粉丝最多");
		UserListActivity list = Robolectric.buildActivity(UserListActivity.class, it).setup().get();
		final PullToRefreshListView users = (PullToRefreshListView) list.findViewById(R.id.listView);
		Wait.until(() -> rows(users) > 0);
		// Only the top row is checked; other users may follow below.
		assertEquals(star, row(users, 0).get(1));
	}

	/** "同城歌友" lists the other users of the signed-in user's city */
	@Test
	public void theSameCityListShowsTheUsersOfMyCity() throws Exception {
		// A unique city means only the users seeded here live in it.
		String city = "城" + System.nanoTime();
		String me = user("本地歌手", city);
		user("同城甲", city);
		user("同城乙", city);
		// Appending to the name makes a different city, so this user must not be listed.
		user("外地丙", city + "外");
		LocalUserService.setUid(me);
		HomeIndicatorActivity main = RankScreens.start();
		usersPage(main).findViewById(R.id.layout5).findViewById(R.id.relayout_header).performClick();
		SameCityPlayersActivity list = next(main, SameCityPlayersActivity.class);
		final PullToRefreshListView users = (PullToRefreshListView) list.findViewById(R.id.listView);
		// Exactly two rows: the signed-in user is left out of its own city's list, and so is the
		// user from the other city.
		Wait.until(() -> rows(users) == 2);
		assertEquals("同城歌友", texts(list.findViewById(R.id.relayout_title)).get(0));
		assertEquals(Arrays.asList("同城甲", "同城乙"), names(users));
	}

	/** without a city the list asks for one; signed out it opens the sign-in */
	@Test
	public void theSameCityListNeedsASignedInUserWithACity() throws Exception {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), SameCityPlayersActivity.class).putExtra("type", 7).putExtra("title", "同城歌友");
		// A signed-in user without an address makes the screen ask for a city.
		LocalUserService.setUid(user("无城歌手", null));
		Robolectric.buildActivity(SameCityPlayersActivity.class, it).setup();
		Wait.until(() -> "请先在个人资料中填写所在城市".equals(ShadowToast.getTextOfLatestToast()));

		// Signed out, the screen starts the sign-in screen and finishes itself.
		LocalUserService.clearUid();
		SameCityPlayersActivity list = Robolectric.buildActivity(SameCityPlayersActivity.class, it).setup().get();
		assertEquals(LoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		assertTrue(list.isFinishing());
	}
}

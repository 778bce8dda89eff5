/*
 * Robolectric tests of the recording-room screens; each one seeds the backend with Studios.add and
 * then walks from the main screen. The first test opens the plant page's room list and checks
 * which rooms it holds. It then runs a keyword search whose result returns to the list through
 * receiveResult, and opens a room and its full works list. The second test finds the header banner
 * that targets a new room, taps it in the ad pager, and follows the room's info to its detail and
 * map screens. Screens are awaited with Wait.until, often while idling the main looper, because
 * their data arrives after they open.
 */
package com.fenrazo.thu.activity.plant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenrazo.thu.MainScreens;
import com.fenrazo.thu.R;
import com.fenrazo.thu.Wait;
import com.fenrazo.thu.activity.home.HomeIndicatorActivity;
import com.fenrazo.thu.activity.plant.recording.room.DetailRecordingActivity;
import com.fenrazo.thu.activity.plant.recording.room.NewPlantRecordingActivity;
import com.fenrazo.thu.activity.plant.recording.room.PlantRecordingActivity;
import com.fenrazo.thu.activity.plant.recording.room.PlantRecordingListActivity;
import com.fenrazo.thu.activity.ranklist.RankScreens;
import com.fenrazo.thu.model.Studio;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Recording rooms: the plant page's list, its search by keyword ordered by stars, a room's detail and its works;
 * a home banner's room with its address and map. */
@RunWith(RobolectricTestRunner.class)
public class RecordingRoomTest {

	@Rule
	public final MainScreens mainScreens = new MainScreens();

	@Test
	public void thePlantPageListsRecordingRoomsSearchesThemByStarsAndOpensOne() throws Exception {
		// The nanoTime suffix makes the keyword unique to this run, so the keyword search below
		// can match only the two rooms added here.
		String key = "声场" + System.nanoTime();
		String low = Studios.add("studios", "{\"name\":\"低星" + key + "\",\"category\":\"recording\",\"intro\":\"" + key
				+ "\",\"address\":\"北京\",\"star\":3.0,\"price\":200,\"ctime\":1}");
		// Stars of 5.0 against 3.0 set the expected order after the search, high before low, even
		// though low has the smaller ctime (1 against 2).
		String high = Studios.add("studios", "{\"name\":\"高星" + key + "\",\"category\":\"recording\",\"intro\":\"" + key
				+ "\",\"address\":\"北京\",\"star\":5.0,\"price\":260,\"market_price\":400,\"ctime\":2}");
		// Four songs are tied to the high room by studio_id; they become its works, which are
		// checked at the end.
		for (int i = 1; i <= 4; i++)
			Studios.add("songs", "{\"title\":\"棚录" + i + "\",\"artist\":\"歌手" + i + "\",\"original_singer\":\"原唱" + i
					+ "\",\"src\":\"http://api3.media.example/song/room" + i + ".mp3\",\"uid\":10001,\"studio_id\":" + high + ",\"ctime\":1}");

		HomeIndicatorActivity main = RankScreens.start();
		Studios.plantPage(main).findViewById(R.id.plant_recorder_btn).performClick();
		PlantRecordingListActivity list = RankScreens.next(main, PlantRecordingListActivity.class);
		final PullToRefreshListView view = (PullToRefreshListView) list.findViewById(R.id.plant_list_view);
		// Studios.items waits until the Ready check accepts the list's items and then returns
		// them; here any non-empty list is accepted.
		List<Studio> shown = Studios.items(view, Studio.class, new Studios.Ready<Studio>() {
			public boolean ok(List<Studio> items) {
				return !items.isEmpty();
			}
		});
		List<String> ids = new ArrayList<String>();
		for (Studio s : shown)
			ids.add(s.getId());
		assertTrue(ids.containsAll(Arrays.asList("60001", high, low)));
		// 60002 is the id that SchoolTest opens as a training school, so its absence shows that a
		// school is not listed among the rooms.
		assertTrue(!ids.contains("60002"));

		list.findViewById(R.id.relayout_right_photo).performClick();
		Intent open = shadowOf(list).getNextStartedActivity();
		// The search screen is built by hand from the captured intent, because Robolectric does
		// not launch started activities on its own.
		SearchActivity search = org.robolectric.Robolectric.buildActivity(SearchActivity.class, open).setup().get();
		assertEquals("搜索录音棚", ((TextView) search.findViewById(R.id.title_textView_center)).getText().toString());
		((EditText) search.findViewById(R.id.search_key)).setText(key);
		// The tap on xing comes before the confirm tap, so it is part of the search that gets
		// handed back.
		search.findViewById(R.id.xing).performClick();
		search.findViewById(R.id.relayout_right_photo).performClick();
		assertTrue(search.isFinishing());
		// The search's result code and intent are passed back to the list as if the list had
		// received them, which is how the keyword reaches the list.
		shadowOf(list).receiveResult(open, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());

		// A pull reloads the list with the search applied; waiting for exactly two items skips the
		// unfiltered list that is still shown.
		Studios.pull(view);
		shown = Studios.items(view, Studio.class, new Studios.Ready<Studio>() {
			public boolean ok(List<Studio> items) {
				return items.size() == 2;
			}
		});
		assertEquals(Arrays.asList(high, low), Arrays.asList(shown.get(0).getId(), shown.get(1).getId()));

		// Position 1 is the first item, high, because the pull-to-refresh list puts its header at
		// position 0.
		Studios.tap(view, 1);
		final NewPlantRecordingActivity room = RankScreens.next(list, NewPlantRecordingActivity.class);
		// The room's details load after it opens, so the test waits until the price view shows
		// 260, the high room's price.
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				shadowOf(Looper.getMainLooper()).idle();
				return ((TextView) room.findViewById(R.id.reco_fenrazo_price)).getText().toString().contains("260");
			}
		});
		// The intro is shown after two ideographic spaces.
		assertEquals("　　" + key, ((TextView) room.findViewById(R.id.reco_introduce)).getText().toString());

		// more than 3 works: "查看更多" opens the whole list
		LinearLayout works = (LinearLayout) room.findViewById(R.id.reco_wroks_list);
		// The footer is the last child of the works list.
		View more = works.getChildAt(works.getChildCount() - 1);
		assertEquals("查看更多", ((TextView) more.findViewById(R.id.comment_foot_text)).getText().toString());
		more.performClick();
		WorkListActivity all = RankScreens.next(room, WorkListActivity.class);
		ListView rows = (ListView) all.findViewById(R.id.list_works);
		// All four works are listed; row 3 is the one added last.
		assertEquals(4, rows.getAdapter().getCount());
		View row = rows.getAdapter().getView(3, null, rows);
		assertEquals("棚录4", ((TextView) row.findViewById(R.id.tv_work_title)).getText().toString());
		assertEquals("演唱：歌手4", ((TextView) row.findViewById(R.id.tv_work_singer)).getText().toString());
		assertEquals("原唱：原唱4", ((TextView) row.findViewById(R.id.tv_work_original)).getText().toString());
	}

	@Test
	public void aBannerRoomShowsItsStoreValuesAndItsAddressLeadsToTheMap() throws Exception {
		String id = Studios.add("studios", "{\"name\":\"横幅录音棚\",\"category\":\"recording\",\"intro\":\"近地铁的录音棚\","
				+ "\"address\":\"北京市海淀区成府路1号\",\"star\":3.5,\"price\":200,\"lng\":116.33,\"lat\":39.99,\"ctime\":1}");
		Studios.add("songs", "{\"title\":\"横幅之歌\",\"src\":\"http://api3.media.example/song/banner.mp3\",\"uid\":10001,\"studio_id\":" + id + ",\"ctime\":1}");
		Studios.add("banners", "{\"place\":\"header\",\"type\":\"recorder\",\"target\":" + id + ",\"src\":\"http://pic.photos.example/banner/x.jpg\"}");
		// The header ad feed is read straight from the backend to find the index of the new
		// banner; its url field starts with a prefix naming the room id.
		final JSONArray banners = RankScreens.backend("http://api3.music.example/ad/app_header").getJSONArray("banners");
		int at = 0;
		// The feed must contain the banner just added; without a match, getJSONObject throws once
		// the index runs past the end.
		while (!banners.getJSONObject(at).getString("url").startsWith("inner_contentType:recorder_id:" + id + "_"))
			at++;

		HomeIndicatorActivity main = RankScreens.start();
		final ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager_ad);
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				// The pager reports two more pages than the feed has banners; the tap below uses
				// page at + 1, so banner 0 sits on page 1.
				return pager.getAdapter() != null && pager.getAdapter().getCount() == banners.length() + 2;
			}
		});
		((View) pager.getAdapter().instantiateItem(new FrameLayout(main), at + 1)).performClick();
		// Idling the main looper for 10 ms lets the work posted by the click run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		final PlantRecordingActivity room = RankScreens.next(main, PlantRecordingActivity.class);
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) room.findViewById(R.id.recording_intro)).getText().toString().equals("近地铁的录音棚");
			}
		});
		// The rating must equal the seeded 3.5, within 0.01.
		assertEquals(3.5, ((RatingBar) room.findViewById(R.id.recording_star)).getRating(), 0.01);
		// BookRecordingTest.find looks inside the works scroll for a TextView with that text.
		assertTrue(BookRecordingTest.find(room.findViewById(R.id.recording_scroll_work), TextView.class, "横幅之歌") != null);

		room.findViewById(R.id.rlRecordingInfo).performClick();
		DetailRecordingActivity detail = RankScreens.next(room, DetailRecordingActivity.class);
		assertEquals("北京市海淀区成府路1号", ((TextView) detail.findViewById(R.id.address)).getText().toString());
		detail.findViewById(R.id.rlShowMap).performClick();
		final ImageView map = (ImageView) RankScreens.next(detail, PlantMapActivity.class).findViewById(R.id.iv_photo);
		// The map screen passes once its image holds a BitmapDrawable with a bitmap.
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return map.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) map.getDrawable()).getBitmap() != null;
			}
		});
	}
}

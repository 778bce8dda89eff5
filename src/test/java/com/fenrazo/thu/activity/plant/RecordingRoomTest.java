package com.fenrazo.thu.activity.plant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrazo.thu.R;
import com.fenrazo.thu.Wait;
import com.fenrazo.thu.activity.home.HomeIndicatorActivity;
import com.fenrazo.thu.activity.plant.recording.room.NewPlantRecordingActivity;
import com.fenrazo.thu.activity.plant.recording.room.PlantRecordingListActivity;
import com.fenrazo.thu.activity.ranklist.RankScreens;
import com.fenrazo.thu.model.Studio;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Recording rooms: the plant page's list, its search by keyword ordered by stars, a room's detail. */
@RunWith(RobolectricTestRunner.class)
public class RecordingRoomTest {

	@Test
	public void thePlantPageListsRecordingRoomsSearchesThemByStarsAndOpensOne() throws Exception {
		String key = "声场" + System.nanoTime();
		String low = Studios.add("studios", "{\"name\":\"低星" + key + "\",\"category\":\"recording\",\"intro\":\"" + key
				+ "\",\"address\":\"北京\",\"star\":3.0,\"price\":200,\"ctime\":1}");
		String high = Studios.add("studios", "{\"name\":\"高星" + key + "\",\"category\":\"recording\",\"intro\":\"" + key
				+ "\",\"address\":\"北京\",\"star\":5.0,\"price\":260,\"market_price\":400,\"ctime\":2}");

		HomeIndicatorActivity main = RankScreens.start();
		Studios.plantPage(main).findViewById(R.id.plant_recorder_btn).performClick();
		PlantRecordingListActivity list = RankScreens.next(main, PlantRecordingListActivity.class);
		final PullToRefreshListView view = (PullToRefreshListView) list.findViewById(R.id.plant_list_view);
		List<Studio> shown = Studios.items(view, Studio.class, new Studios.Ready<Studio>() {
			public boolean ok(List<Studio> items) {
				return !items.isEmpty();
			}
		});
		List<String> ids = new ArrayList<String>();
		for (Studio s : shown)
			ids.add(s.getId());
		assertTrue(ids.containsAll(Arrays.asList("60001", high, low)));
		assertTrue(!ids.contains("60002"));

		list.findViewById(R.id.relayout_right_photo).performClick();
		Intent open = shadowOf(list).getNextStartedActivity();
		SearchActivity search = org.robolectric.Robolectric.buildActivity(SearchActivity.class, open).setup().get();
		assertEquals("搜索录音棚", ((TextView) search.findViewById(R.id.title_textView_center)).getText().toString());
		((EditText) search.findViewById(R.id.search_key)).setText(key);
		search.findViewById(R.id.xing).performClick();
		search.findViewById(R.id.relayout_right_photo).performClick();
		assertTrue(search.isFinishing());
		shadowOf(list).receiveResult(open, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());

		Studios.pull(view);
		shown = Studios.items(view, Studio.class, new Studios.Ready<Studio>() {
			public boolean ok(List<Studio> items) {
				return items.size() == 2;
			}
		});
		assertEquals(Arrays.asList(high, low), Arrays.asList(shown.get(0).getId(), shown.get(1).getId()));

		view.getRefreshableView().performItemClick(null, 1, 0);
		final NewPlantRecordingActivity room = RankScreens.next(list, NewPlantRecordingActivity.class);
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				shadowOf(Looper.getMainLooper()).idle();
				return ((TextView) room.findViewById(R.id.reco_fenrazo_price)).getText().toString().contains("260");
			}
		});
		assertEquals("　　" + key, ((TextView) room.findViewById(R.id.reco_introduce)).getText().toString());
	}
}

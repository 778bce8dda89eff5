package com.fenrazo.thu.activity.square;

import static com.fenrazo.thu.activity.ranklist.RankScreens.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenrazo.thu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older contest screens: the H5 catalogue and the screens its links open, the sponsor's page. */
@RunWith(RobolectricTestRunner.class)
public class ContestScreensTest {

	/** the catalogue's H5 page asks for one of its screens: "app:open:<type>_id:<id>_x:<title>" */
	static void link(ExerciseCatalogueActivity catalogue, String type, String id, String title) {
		WebView web = (WebView) catalogue.findViewById(R.id.wbExercise);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "app:open:" + type + ":" + id + "_x:" + title);
	}

	static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.textActivityTitle)).getText().toString();
	}

	@Test
	public void theOlderContestScreensOpen() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExerciseCatalogueActivity.class);
		intent.putExtra("url", "http://m.music-app.example/activity/40001");
		intent.putExtra("id", "40001");
		intent.putExtra("title", "校园十佳");
		ExerciseCatalogueActivity catalogue = Robolectric.buildActivity(ExerciseCatalogueActivity.class, intent).setup().get();
		assertEquals("http://m.music-app.example/activity/40001", shadowOf((WebView) catalogue.findViewById(R.id.wbExercise)).getLastLoadedUrl());

		link(catalogue, "activityschedulelist_id", "40001", "赛程");
		assertEquals("赛程", title(next(catalogue, ExerciseContentListActivity.class)));
		link(catalogue, "activitytoplist_id", "40001", "排行");
		assertEquals("排行", title(next(catalogue, ExerciseContentListActivity.class)));
		link(catalogue, "activityworklist_id", "40001", "作品");
		assertEquals("作品", title(next(catalogue, WorksListActivity.class)));
		link(catalogue, "activityplayerinfo_id", "41003", "选手");
		next(catalogue, UserVoteActivity.class);

		Intent business = new Intent(RuntimeEnvironment.getApplication(), BusinessVoteActivity.class);
		business.putExtra("unitId", "1");
		business.putExtra("unitTitle", "赞助商");
		BusinessVoteActivity sponsor = Robolectric.buildActivity(BusinessVoteActivity.class, business).setup().get();
		assertEquals("赞助商", ((TextView) sponsor.findViewById(R.id.title_textView_center)).getText().toString());
	}
}

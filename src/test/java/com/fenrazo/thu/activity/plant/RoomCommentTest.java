/*
 * Robolectric test checking that a user who recorded a song in a room can comment on it, and that
 * the comment, its stars and its time then show on the room's page. The static open helper builds
 * the room screen from an intent and idles the main looper until the intro is filled, so each call
 * returns a loaded page. The test calls it twice with the same intent, once before commenting and
 * once after. The path goes from the list to the room, the song chooser and the comment form. It
 * ends with reads of the backend's star value and of its unmusic list.
 */
package com.fenrazo.thu.activity.plant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenrazo.thu.MainScreens;
import com.fenrazo.thu.R;
import com.fenrazo.thu.Wait;
import com.fenrazo.thu.activity.home.HomeIndicatorActivity;
import com.fenrazo.thu.activity.plant.music.teachers.CommentActivity;
import com.fenrazo.thu.activity.plant.music.teachers.CommentSongListActivity;
import com.fenrazo.thu.activity.plant.recording.room.NewPlantRecordingActivity;
import com.fenrazo.thu.activity.plant.recording.room.PlantRecordingListActivity;
import com.fenrazo.thu.activity.ranklist.RankScreens;
import com.fenrazo.thu.model.Music;
import com.fenrazo.thu.model.Studio;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A comment on a recording room names songs recorded there; with its stars it then shows on the room's page. */
@RunWith(RobolectricTestRunner.class)
public class RoomCommentTest {

	@Rule
	public final MainScreens mainScreens = new MainScreens();

	static NewPlantRecordingActivity open(final Intent intent) throws Exception {
		// setup() runs the activity through create, start and resume before the wait.
		final NewPlantRecordingActivity room = Robolectric.buildActivity(NewPlantRecordingActivity.class, intent).setup().get();
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				shadowOf(Looper.getMainLooper()).idle();
				return ((TextView) room.findViewById(R.id.reco_introduce)).getText().length() > 0;
			}
		});
		return room;
	}

	@Test
	public void aCommentOnTheSongsRecordedThereIsListedWithItsStars() throws Exception {
		String key = "混音" + System.nanoTime();
		// The ctime is the current time in seconds; the list wait below expects this room to come
		// first.
		final String id = Studios.add("studios", "{\"name\":\"回声录音棚\",\"category\":\"recording\",\"intro\":\"" + key
				+ "\",\"address\":\"北京\",\"star\":0,\"price\":200,\"ctime\":" + System.currentTimeMillis() / 1000 + "}");
		String uid = Studios.add("users", "{\"nickname\":\"录过歌的\",\"gender\":\"male\",\"password\":\"123456\"}");
		// The song's uid and studio_id tie it to both the new user and the room; the chooser is
		// expected to offer exactly this one song.
		final String song = Studios.add("songs", "{\"uid\":" + uid + ",\"title\":\"回声\",\"src\":\"http://api3.media.example/song/echo.mp3\",\"studio_id\":" + id + ",\"ctime\":1}");
		// The user is logged in before the main screen starts, so every screen after this sees
		// that uid.
		LocalUserService.setUid(uid);

		HomeIndicatorActivity main = RankScreens.start();
		Studios.plantPage(main).findViewById(R.id.plant_recorder_btn).performClick();
		PlantRecordingListActivity list = RankScreens.next(main, PlantRecordingListActivity.class);
		PullToRefreshListView view = (PullToRefreshListView) list.findViewById(R.id.plant_list_view);
		List<Studio> shown = Studios.items(view, Studio.class, new Studios.Ready<Studio>() {
			public boolean ok(List<Studio> items) {
				return !items.isEmpty() && items.get(0).getId().equals(id);
			}
		});
		// Position 1 follows the list header, so the tap opens the first room, which the wait made
		// this one.
		Studios.tap(view, 1);
		// The intent is kept so the room can be opened again after the comment is posted.
		Intent toRoom = shadowOf(list).getNextStartedActivity();
		NewPlantRecordingActivity room = open(toRoom);
		assertTrue(RankScreens.texts(room.findViewById(R.id.reco_comment_list)).contains("暂无评论"));

		BookRecordingTest.find(room.findViewById(R.id.reco_comment_list), TextView.class, "我要评价").performClick();
		// The chooser is started through the application, so its intent is taken from the
		// application's shadow rather than from the room's.
		Intent toSongs = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CommentSongListActivity.class.getName(), toSongs.getComponent().getClassName());
		CommentSongListActivity songs = Robolectric.buildActivity(CommentSongListActivity.class, toSongs).setup().get();
		final ListView songList = (ListView) songs.findViewById(R.id.list_songs);
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				shadowOf(Looper.getMainLooper()).idle();
				return songList.getAdapter().getCount() == 1;
			}
		});
		assertEquals(song, ((Music) songList.getAdapter().getItem(0)).getMusicId());
		// Clicking row 0 selects the song before finish_choose moves on to the form.
		songList.performItemClick(songList.getAdapter().getView(0, null, songList), 0, 0);
		songs.findViewById(R.id.finish_choose).performClick();
		CommentActivity form = RankScreens.next(songs, CommentActivity.class);
		// The form's title is the room's name.
		assertEquals("回声录音棚", ((TextView) form.findViewById(R.id.title_textView_center)).getText().toString());
		((RatingBar) form.findViewById(R.id.ratingbar)).setRating(5);
		((EditText) form.findViewById(R.id.comment_content)).setText("录音师很专业");
		form.findViewById(R.id.relayout_right_photo).performClick();
		final CommentActivity posting = form;
		// Posting finishes the form; the test waits for that, then requires RESULT_OK.
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return posting.isFinishing();
			}
		});
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

		// Opening the room again with the kept intent reloads it, so the new comment is fetched.
		room = open(toRoom);
		List<String> texts = RankScreens.texts(room.findViewById(R.id.reco_comment_list));
		assertTrue(texts.contains("录音师很专业"));
		// The comment time must match the pattern yyyy-MM-dd HH:mm; the texts are the failure
		// message.
		assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}")));
		ViewGroup comments = (ViewGroup) room.findViewById(R.id.reco_comment_list);
		assertTrue(RankScreens.reachable(comments.getChildAt(comments.getChildCount() - 1)));
		// The room's star value moves from the seeded 0 to 5.0, the rating of its one comment.
		assertEquals(5.0, RankScreens.backend("http://api2.musicapp.example/studio/" + id + "/info?category=recording")
				.getDouble("star"), 0);
		// The backend's unmusic list for this uid and room is empty after the comment, although
		// the chooser offered one song before it.
		assertEquals(0, RankScreens.backend("http://api2.musicapp.example/studio/" + id + "/unmusic?uid=" + uid)
				.getJSONArray("list").length());
	}
}

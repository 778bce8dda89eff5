/*
 * Checks that a push message turns into a notification and that tapping it opens the screen its
 * payload asks for. openPush delivers a push through the push library's test hook, checks that
 * exactly one new notification with the pushed text appears, fires that notification's content
 * intent and returns the activity it started. The test first gives the user a new follower and
 * starts the home screen, then pushes twice. A payload with open_site 3 and a song id must start
 * the song detail, which then shows the backend's title for that song. A payload with open_site 0
 * must start the system notices, whose list shows the follower's name.
 */
package com.fenrazo.thu.activity.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.fenrazo.thu.MainScreens;
import com.fenrazo.thu.R;
import com.fenrazo.thu.Wait;
import com.fenrazo.thu.activity.home.HomePageTest;
import com.fenrazo.thu.activity.player.NewSongDetailActivity;
import com.fenrazo.thu.activity.ranklist.RankScreens;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** Push: the main screen binds, a push shows its notification, and opening it routes as its open_site says. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@Rule
	public final MainScreens mainScreens = new MainScreens();

	/** delivers a push, reads its notification and opens it as the user does: the screen it starts */
	static Intent openPush(String custom) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Empties the queue of already started activities, such as the home screen, so the intent
		// returned at the end is the one the notification opened.
		while (shadowOf(app).getNextStartedActivity() != null)
			;
		ShadowNotificationManager bar = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		// The bar may already hold notifications, for example from the first push in the same
		// test, so the check compares counts: on the second call before is 1 and the bar must then
		// hold 2.
		int before = bar.size();
		assertTrue(PushManager.deliverNotificationForTest(app, "FenraZo", "你有一条新消息", custom));
		// Runs the work posted to the main looper, so the notification is in the bar before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		List<Notification> all = bar.getAllNotifications();
		assertEquals(before + 1, all.size());
		// The newest notification is taken as the last in the list.
		Notification n = all.get(all.size() - 1);
		assertEquals("你有一条新消息", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Sending the content intent is the user's tap; the looper is idled again so the activity
		// start it causes is recorded.
		n.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void aPushNotificationOpensTheSongOrTheSystemNotices() throws Exception {
		// The suffix is below 100000 and taken from the clock, so the follower's name differs
		// between runs and the notice row can be told apart from older ones.
		final String fan = "推送粉丝" + System.nanoTime() % 100000;
		// The follow happens before the screens open, so the notice already exists when the
		// notices list loads.
		NoticeTest.followedByANewFan(fan);
		HomePageTest.start();

		Intent song = openPush("{\"open_site\":\"3\",\"id\":\"20001\"}");
		assertEquals(NewSongDetailActivity.class.getName(), song.getComponent().getClassName());
		final NewSongDetailActivity detail = Robolectric.buildActivity(NewSongDetailActivity.class, song).setup().get();
		// The expected title is read from the backend, not written here, so the check follows
		// whatever that backend holds for song 20001.
		final String title = RankScreens.backend("http://api3.music-app.example/song/20001/info").getString("title");
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return title.equals(((TextView) detail.findViewById(R.id.title_textView_center)).getText().toString());
			}
		});

		Intent notices = openPush("{\"open_site\":\"0\"}");
		assertEquals(SystemNoticeActivity.class.getName(), notices.getComponent().getClassName());
		assertEquals("NO", notices.getStringExtra("is_deal"));
		SystemNoticeActivity screen = Robolectric.buildActivity(SystemNoticeActivity.class, notices).setup().get();
		final ListView list = NoticeTest.listOf(screen, R.id.listSearchList);
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				TextView who = (TextView) list.findViewById(R.id.news_object);
				// who is null until the list has drawn a row.
				return who != null && fan.equals(who.getText().toString());
			}
		});
	}
}

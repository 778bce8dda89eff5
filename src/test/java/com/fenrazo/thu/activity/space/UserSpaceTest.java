package com.fenrazo.thu.activity.space;

import static com.fenrazo.thu.activity.ranklist.RankScreens.add;
import static com.fenrazo.thu.activity.ranklist.RankScreens.backend;
import static com.fenrazo.thu.activity.ranklist.RankScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrazo.thu.R;
import com.fenrazo.thu.Wait;
import com.fenrazo.thu.activity.contact.ChatActivity;
import com.fenrazo.thu.activity.home.SearchOneActivity;
import com.fenrazo.thu.activity.home.HomeIndicatorActivity;
import com.fenrazo.thu.activity.ranklist.RankScreens;
import com.fenrazo.thu.model.User;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** A user's space: profile, songs, albums and photo wall; follow, flowers and chat for someone else's. */
@RunWith(RobolectricTestRunner.class)
public class UserSpaceTest {

	static final String API = "http://api.app.example";

	static String user(String nickname, int giftNum) throws Exception {
		return add("users", "{\"nickname\":\"" + nickname + "\",\"gender\":\"female\",\"icon\":\"http://pic.photos.example/icon/x.jpg\",\"intro\":\"简介"
				+ nickname + "\",\"flower_count\":5,\"gift_num\":" + giftNum + ",\"ctime\":" + System.currentTimeMillis() / 1000 + "}");
	}

	static Intent nextScreen() throws Exception {
		final Intent[] next = new Intent[1];
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	/** the site search for the nickname, a tap on the user found: the space opens */
	static NewMySpaceActivity openSpace(String nickname) throws Exception {
		HomeIndicatorActivity main = RankScreens.start();
		main.startActivity(new Intent(main, SearchOneActivity.class));
		SearchOneActivity box = Robolectric.buildActivity(SearchOneActivity.class, nextScreen()).setup().get();
		box.findViewById(R.id.search_title_select).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.choose_user).performClick();
		((TextView) box.findViewById(R.id.search_title_edit)).setText(nickname);
		box.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
		final ListView list = ((PullToRefreshListView) box.findViewById(R.id.search_list)).getRefreshableView();
		Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		return Robolectric.buildActivity(NewMySpaceActivity.class, nextScreen()).setup().get();
	}

	static int fans(String uid) throws Exception {
		return backend(API + "/user/" + uid + "/info").getInt("fans_count");
	}

	@Test
	public void someoneElsesSpaceShowsTheProfileWorksAndPhotosAndIsFollowed() throws Exception {
		String name = "空间歌手" + System.nanoTime() % 100000;
		String star = user(name, 0);
		add("songs", "{\"uid\":" + star + ",\"title\":\"星空下的歌\",\"src\":\"http://m.example/a.mp3\",\"ctime\":1}");
		add("albums", "{\"uid\":" + star + ",\"title\":\"第一张专辑\",\"icon\":\"http://pic.photos.example/a.jpg\",\"ctime\":1}");
		add("photos", "{\"uid\":" + star + ",\"src\":\"http://pic.photos.example/p1.jpg\",\"ctime\":5}");
		String me = user("访客" + System.nanoTime() % 100000, 0);
		LocalUserService.setUid(me);
		final NewMySpaceActivity space = openSpace(name);

		final View head = space.getHeadFragment().getView();
		Wait.until(() -> texts(head).contains(name));
		assertEquals("5", ((TextView) head.findViewById(R.id.textView_flower)).getText().toString());
		final Fragment music = space.getFragmentList().get(1);
		Wait.until(() -> music.getView() != null && texts(music.getView()).contains("星空下的歌") && texts(music.getView()).contains("第一张专辑"));
		Wait.until(() -> space.headFragmentList.size() == 2);

		assertEquals(0, fans(star));
		space.findViewById(R.id.imageView_follow).performClick();
		Wait.until(() -> fans(star) == 1);
		assertEquals("YES", backend("http://api2.app.example/friend/" + star + "/followings/state?uid=" + me).getString("state"));
		Wait.until(() -> "Ta的粉丝（1）".equals(space.getHeadFragment().getTitle()[1]));
		space.findViewById(R.id.imageView_follow).performClick();
		Wait.until(() -> fans(star) == 0);
		Wait.until(() -> "Ta的粉丝（0）".equals(space.getHeadFragment().getTitle()[1]));
	}
}

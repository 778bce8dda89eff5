package com.fenrazo.thu.activity.space;

import static com.fenrazo.thu.activity.ranklist.RankScreens.add;
import static com.fenrazo.thu.activity.ranklist.RankScreens.backend;
import static com.fenrazo.thu.activity.ranklist.RankScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrazo.thu.R;
import com.fenrazo.thu.Wait;
import com.fenrazo.thu.activity.home.HomeIndicatorActivity;
import com.fenrazo.thu.activity.home.SearchListActivity;
import com.fenrazo.thu.activity.ranklist.RankScreens;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.GroupListDialog;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Another user's space in the older screens, reached from the user search, and following into a group. */
@RunWith(RobolectricTestRunner.class)
public class OldSpaceTest {

	static Intent next() throws Exception {
		final Intent[] next = new Intent[1];
		Wait.until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	/** search a user, open the space, follow into one of one's groups: the follow lands in that group */
	@Test
	public void aFollowFromAnotherUsersSpaceGoesIntoTheChosenGroup() throws Exception {
		String me = add("users", "{\"nickname\":\"分组人\",\"icon\":\"http://pic.photos.example/icon/x.jpg\"}");
		String him = add("users", "{\"nickname\":\"旧空间歌手" + me + "\",\"icon\":\"http://pic.photos.example/icon/x.jpg\",\"gender\":\"male\",\"intro\":\"老空间\"}");
		add("groups", "{\"uid\":\"" + me + "\",\"title\":\"同学\"}");
		final String friends = add("groups", "{\"uid\":\"" + me + "\",\"title\":\"乐友\"}");
		LocalUserService.setUid(me);

		HomeIndicatorActivity main = RankScreens.start();
		main.startActivity(new Intent(main, SearchListActivity.class).putExtra("searchType", 1).putExtra("searchKey", "旧空间歌手" + me));
		SearchListActivity results = Robolectric.buildActivity(SearchListActivity.class, next()).setup().get();
		final ListView list = ((PullToRefreshListView) results.findViewById(R.id.listSearchList)).getRefreshableView();
		Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() == 1);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		Intent it = next();
		assertEquals(UserSpaceActivity.class.getName(), it.getComponent().getClassName());
		assertEquals(him, it.getStringExtra("uid"));

		final UserSpaceActivity space = Robolectric.buildActivity(UserSpaceActivity.class, it).setup().get();
		Wait.until(() -> texts(space.findViewById(android.R.id.content)).contains("旧空间歌手" + me));
		final TextView concern = (TextView) space.findViewById(R.id.ok_textView_right);
		Wait.until(() -> "关注".equals(concern.getText().toString()));
		concern.performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof GroupListDialog);
		final ListView groups = (ListView) d.findViewById(R.id.lv_grouplist);
		Wait.until(() -> groups.getAdapter().getCount() == 2);
		assertEquals("乐友", texts(groups.getAdapter().getView(1, null, groups)).get(0));
		groups.performItemClick(groups.getAdapter().getView(1, null, groups), 1, 1);
		Wait.until(() -> friends.equals(backend("http://api2.backend.example/friend/" + him + "/followings/state?uid=" + me).optString("groupId")));
		Wait.until(() -> !d.isShowing());
	}
}

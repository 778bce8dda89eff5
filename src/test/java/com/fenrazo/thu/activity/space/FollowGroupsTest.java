/*
 * Drives the take-care list and the group screens under Robolectric against a seeded backend, and
 * checks both what the screens show and what the backend then holds. Static helpers read the
 * backend's group titles by reflection, read the first text of each row of a list, fetch the
 * latest showing dialog of an expected class, and type a name into the group dialog; the tests
 * chain them in the order a user's taps would. members opens the title's group menu, taps a group,
 * and waits for the list to swap its adapter before it reads the rows; OldSpaceTest reuses it.
 * Each test sets the signed-in user through LocalUserService before it builds its first activity.
 */
package com.fenrazo.thu.activity.space;

import static com.fenrazo.thu.activity.ranklist.RankScreens.add;
import static com.fenrazo.thu.activity.ranklist.RankScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.fenrazo.thu.MainScreens;
import com.fenrazo.thu.R;
import com.fenrazo.thu.Wait;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.ChooseGroupDialog;
import com.fenrazo.thu.ui.GroupDialog;
import com.fenrazo.thu.ui.NewGroupDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The take-care list's group menu and the group management: create, rename, delete a group. */
@RunWith(RobolectricTestRunner.class)
public class FollowGroupsTest {

	@Rule
	public final MainScreens mainScreens = new MainScreens();

	/** the titles of the user's groups on the backend */
	static List<String> groups(String uid) throws Exception {
		// Loads server.SpaceRoutes through the system class loader and invokes its static
		// groups(String) with a null receiver; the answer is cast to String and parsed as a JSON
		// array, so an answer that is not a string holding an array fails the test with an
		// exception.
		JSONArray all = new JSONArray((String) ClassLoader.getSystemClassLoader().loadClass("server.SpaceRoutes")
				.getMethod("groups", String.class).invoke(null, uid));
		List<String> out = new ArrayList<String>();
		// The backend's order is kept, and the tests compare with equals, so a change in order
		// fails them just as a missing title would.
		for (int i = 0; i < all.length(); i++)
			out.add(all.getString(i));
		return out;
	}

	/**
	 * Takes the first text of every row the adapter would draw; null as the convert view asks for
	 * a fresh row each time rather than a recycled one, and a row with no text at all makes get(0)
	 * throw.
	 */
	static List<String> shown(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			out.add(texts(list.getAdapter().getView(i, null, list)).get(0));
		return out;
	}

	/**
	 * Takes the dialog ShadowDialog recorded last and asserts it is of the expected class and
	 * still showing before the cast, so a step that opened no dialog, another dialog or one
	 * already dismissed fails here and not at a later findViewById.
	 */
	static <T extends Dialog> T dialog(Class<T> type) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(type.isInstance(d) && d.isShowing());
		return type.cast(d);
	}

	/** the take-care list's group menu, the group tapped: the nicknames the list then shows */
	static List<String> members(TakeCareUserListActivity care, com.fenrazo.thu.ui.refresh.library.PullToRefreshListView list, String group) throws Exception {
		final ListView lv = list.getRefreshableView();
		Wait.until(() -> lv.getAdapter() != null);
		// The adapter object is remembered so that the wait after the tap can tell when choosing a
		// group has put a new one on the list; the comparison is by identity, so the wait ends
		// only on a new adapter object.
		final Object before = lv.getAdapter();
		care.findViewById(R.id.title_textView_center).performClick();
		final ListView menu = (ListView) dialog(ChooseGroupDialog.class).findViewById(R.id.lv_grouplist);
		// The menu may fill after it opens, so the tap waits for the group's title, and the row's
		// index is passed both as position and as id.
		Wait.until(() -> shown(menu).contains(group));
		int i = shown(menu).indexOf(group);
		menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
		Wait.until(() -> lv.getAdapter() != before);
		List<String> out = new ArrayList<String>();
		// Rows are read from the pull-to-refresh list through RankScreens, with the first text of
		// each row taken as the nickname.
		for (int r = 0; r < com.fenrazo.thu.activity.ranklist.RankScreens.rows(list); r++)
			out.add(com.fenrazo.thu.activity.ranklist.RankScreens.row(list, r).get(0));
		return out;
	}

	/**
	 * Fills the name field of the latest GroupDialog and confirms; a new group and a rename both
	 * end in this dialog.
	 */
	static void enter(String name) {
		GroupDialog d = dialog(GroupDialog.class);
		((EditText) d.findViewById(R.id.group_name)).setText(name);
		d.findViewById(R.id.new_establish).performClick();
	}

	@Test
	public void theGroupMenuLeadsToTheManagementWhereGroupsAreMadeRenamedAndDeleted() throws Exception {
		// The returned id is both the signed-in user and the owner of the seeded group; it is
		// final so the wait lambdas can read it.
		final String me = add("users", "{\"nickname\":\"管分组的人\",\"icon\":\"http://pic.photos.example/icon/x.jpg\"}");
		add("groups", "{\"uid\":\"" + me + "\",\"title\":\"同学\"}");
		LocalUserService.setUid(me);
		// no screen of the build opens the take-care list (only its own adapter names it), so the test opens it
		Intent it = new Intent(RuntimeEnvironment.getApplication(), TakeCareUserListActivity.class).putExtra("uid", me).putExtra("userName", "管分组的人");
		TakeCareUserListActivity care = Robolectric.buildActivity(TakeCareUserListActivity.class, it).setup().get();
		care.findViewById(R.id.title_textView_center).performClick();
		ChooseGroupDialog choose = dialog(ChooseGroupDialog.class);
		final ListView menu = (ListView) choose.findViewById(R.id.lv_grouplist);
		// The menu is expected to put "全部分组" ahead of the one seeded group "同学", while the
		// management list waited for below shows only the seeded group.
		Wait.until(() -> shown(menu).equals(java.util.Arrays.asList("全部分组", "同学")));
		choose.findViewById(R.id.btn_group_manage).performClick();
		// The tap does not build the next screen; the intent the activity tried to start is taken
		// from its shadow, its target class is checked, and the management activity is built from
		// it by hand.
		Intent next = shadowOf(care).getNextStartedActivity();
		assertEquals(GroupManagementActivity.class.getName(), next.getComponent().getClassName());
		GroupManagementActivity manage = Robolectric.buildActivity(GroupManagementActivity.class, next).setup().get();
		final ListView list = (ListView) manage.findViewById(R.id.list_groups);
		Wait.until(() -> shown(list).equals(java.util.Arrays.asList("同学")));

		manage.findViewById(R.id.establish_new).performClick();
		// A new group goes to the end: both the list and the backend must read "同学", "乐队" in that
		// order.
		enter("乐队");
		Wait.until(() -> shown(list).equals(java.util.Arrays.asList("同学", "乐队")) && groups(me).equals(java.util.Arrays.asList("同学", "乐队")));

		// Row 1 is "乐队"; its choice icon opens a NewGroupDialog whose first action leads on to the
		// name dialog, so the rename replaces the title in place and gives "同学", "乐团".
		list.getAdapter().getView(1, null, list).findViewById(R.id.choice_icon).performClick();
		dialog(NewGroupDialog.class).findViewById(R.id.linDialogAction01).performClick();
		enter("乐团");
		Wait.until(() -> shown(list).equals(java.util.Arrays.asList("同学", "乐团")) && groups(me).equals(java.util.Arrays.asList("同学", "乐团")));

		// Row 0 is "同学"; the second action of the same dialog deletes it, which leaves "乐团" alone
		// on screen and on the backend.
		list.getAdapter().getView(0, null, list).findViewById(R.id.choice_icon).performClick();
		dialog(NewGroupDialog.class).findViewById(R.id.linDialogAction02).performClick();
		Wait.until(() -> shown(list).equals(java.util.Arrays.asList("乐团")) && groups(me).equals(java.util.Arrays.asList("乐团")));
	}

	/** another user's take-care list, titled with his name, lists whom he follows, not whom the signed-in user follows */
	@Test
	public void anotherUsersTakeCareListListsWhomHeFollows() throws Exception {
		String me = add("users", "{\"nickname\":\"看别人好友的人\",\"icon\":\"http://pic.photos.example/icon/x.jpg\"}");
		String hisName = "有好友的人" + me;
		// Nicknames carry the signed-in user's id so each run's users differ from earlier runs';
		// me follows mine and him follows his, both with group_id "0".
		String him = add("users", "{\"nickname\":\"" + hisName + "\",\"icon\":\"http://pic.photos.example/icon/x.jpg\"}");
		String mine = add("users", "{\"nickname\":\"我的好友" + me + "\",\"icon\":\"http://pic.photos.example/icon/x.jpg\"}");
		String his = add("users", "{\"nickname\":\"他的好友" + me + "\",\"icon\":\"http://pic.photos.example/icon/x.jpg\"}");
		add("follows", "{\"uid\":\"" + me + "\",\"fid\":\"" + mine + "\",\"group_id\":\"0\"}");
		add("follows", "{\"uid\":\"" + him + "\",\"fid\":\"" + his + "\",\"group_id\":\"0\"}");
		LocalUserService.setUid(me);
		// no screen of the build opens the take-care list, so the test opens it
		Intent it = new Intent(RuntimeEnvironment.getApplication(), TakeCareUserListActivity.class).putExtra("uid", him).putExtra("userName", hisName);
		TakeCareUserListActivity care = Robolectric.buildActivity(TakeCareUserListActivity.class, it).setup().get();
		// The title is the userName extra followed by "的好友", here the other user's name.
		assertEquals(hisName + "的好友", ((android.widget.TextView) care.findViewById(R.id.title_textView_center)).getText().toString());
		final com.fenrazo.thu.ui.refresh.library.PullToRefreshListView list = (com.fenrazo.thu.ui.refresh.library.PullToRefreshListView) care.findViewById(R.id.lv_user_list);
		Wait.until(() -> com.fenrazo.thu.activity.ranklist.RankScreens.rows(list) > 0);
		// Waiting for any row and then asserting exactly one shows the list holds his one follow
		// and not the signed-in user's.
		assertEquals(1, com.fenrazo.thu.activity.ranklist.RankScreens.rows(list));
		assertEquals("他的好友" + me, com.fenrazo.thu.activity.ranklist.RankScreens.row(list, 0).get(0));
	}

	/** the friend menu of a user's older space: "his follows" lists what the users he follows published, the newest first */
	@Test
	public void theFollowingNewsShowWhatTheFollowedUsersPublished() throws Exception {
		// A suffix of System.nanoTime() modulo 100000, from 0 to 99999, sets this run's nickname
		// apart from earlier runs', since oldSpace waits for a search with exactly one result.
		String fanName = "看动态的人" + System.nanoTime() % 100000;
		String fan = add("users", "{\"nickname\":\"" + fanName + "\",\"gender\":\"male\"}");
		String singer = add("users", "{\"nickname\":\"动态歌手" + fan + "\",\"icon\":\"http://pic.photos.example/icon/x.jpg\"}");
		add("follows", "{\"uid\":\"" + fan + "\",\"fid\":\"" + singer + "\",\"group_id\":\"0\"}");
		add("songs", "{\"uid\":" + singer + ",\"title\":\"新动态单曲\",\"src\":\"http://api3.music.example/song/n.mp3\",\"ctime\":1600000000}");
		add("uploads", "{\"uid\":\"" + singer + "\",\"type\":\"photo\",\"name\":\"n.jpg\",\"size\":10,\"time\":1500000000000,\"src\":\"http://pic.photos.example/photo/n.jpg\"}");
		// The viewer is the seeded user "10002" and not the fan, so the space opened is another
		// user's.
		LocalUserService.setUid("10002");
		UserSpaceActivity space = OldSpaceTest.oldSpace(fanName);
		space.findViewById(R.id.bottom_friend).performClick();
		com.fenrazo.thu.ui.TwoVerticalMenuDialog menu = dialog(com.fenrazo.thu.ui.TwoVerticalMenuDialog.class);
		assertEquals("他的关注", ((android.widget.Button) menu.findViewById(R.id.btn_first_button)).getText().toString());
		menu.findViewById(R.id.btn_first_button).performClick();
		FollowingNewsActivity news = com.fenrazo.thu.activity.ranklist.RankScreens.next(space, FollowingNewsActivity.class);
		final com.fenrazo.thu.ui.refresh.library.PullToRefreshListView list = (com.fenrazo.thu.ui.refresh.library.PullToRefreshListView) news.findViewById(R.id.lv_following_news);
		// Two rows are expected, the singer's song and his photo upload: the first must hold the
		// singer's name, "发布歌曲" and the song title, the second "发布图片".
		Wait.until(() -> com.fenrazo.thu.activity.ranklist.RankScreens.rows(list) == 2);
		List<String> first = com.fenrazo.thu.activity.ranklist.RankScreens.row(list, 0);
		assertTrue(first.toString(), first.contains("动态歌手" + fan) && first.contains("发布歌曲") && first.contains("新动态单曲"));
		assertTrue(com.fenrazo.thu.activity.ranklist.RankScreens.row(list, 1).contains("发布图片"));
	}
}

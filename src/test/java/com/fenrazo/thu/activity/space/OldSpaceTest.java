package com.fenrazo.thu.activity.space;

import static com.fenrazo.thu.activity.ranklist.RankScreens.add;
import static com.fenrazo.thu.activity.ranklist.RankScreens.backend;
import static com.fenrazo.thu.activity.ranklist.RankScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrazo.thu.MainScreens;
import com.fenrazo.thu.R;
import com.fenrazo.thu.Toasts;
import com.fenrazo.thu.Wait;
import com.fenrazo.thu.activity.contact.ChatActivity;
import com.fenrazo.thu.activity.home.HomeIndicatorActivity;
import com.fenrazo.thu.activity.home.SearchListActivity;
import com.fenrazo.thu.activity.ranklist.RankScreens;
import com.fenrazo.thu.model.Photo;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.service.XmppService;
import com.fenrazo.thu.ui.GroupListDialog;
import com.fenrazo.thu.ui.adapter.ChatItemAdapter;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;

import java.time.Duration;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The older spaces: one's own, reached from one's avatar in a chat; another user's, reached from the user search
 * (a list no screen of the build opens, so the test opens it from the main screen), and following into a group. */
@RunWith(RobolectricTestRunner.class)
public class OldSpaceTest {

	@Rule
	public final MainScreens mainScreens = new MainScreens();

	@After
	public void tearDown() {
		XmppService.closeConnection();
	}

	static Intent next() throws Exception {
		final Intent[] next = new Intent[1];
		Wait.until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	/** the user search for the nickname, a tap on the one user found: that user's older space, once it shows the name */
	public static UserSpaceActivity oldSpace(String nickname) throws Exception {
		HomeIndicatorActivity main = RankScreens.start();
		main.startActivity(new Intent(main, SearchListActivity.class).putExtra("searchType", 1).putExtra("searchKey", nickname));
		SearchListActivity results = Robolectric.buildActivity(SearchListActivity.class, next()).setup().get();
		final ListView list = ((PullToRefreshListView) results.findViewById(R.id.listSearchList)).getRefreshableView();
		Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() == 1);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		Intent it = next();
		assertEquals(UserSpaceActivity.class.getName(), it.getComponent().getClassName());
		final UserSpaceActivity space = Robolectric.buildActivity(UserSpaceActivity.class, it).setup().get();
		Wait.until(() -> texts(space.findViewById(android.R.id.content)).contains(nickname));
		return space;
	}

	/** the title button follows into the group tapped in the menu it opens */
	static void followInto(UserSpaceActivity space, String title) throws Exception {
		final TextView concern = (TextView) space.findViewById(R.id.ok_textView_right);
		Wait.until(() -> "关注".equals(concern.getText().toString()));
		concern.performClick();
		final Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof GroupListDialog);
		final ListView groups = (ListView) d.findViewById(R.id.lv_grouplist);
		Wait.until(() -> groups.getAdapter().getCount() > 0);
		for (int i = 0; i < groups.getAdapter().getCount(); i++)
			if (texts(groups.getAdapter().getView(i, null, groups)).get(0).equals(title))
				groups.performItemClick(groups.getAdapter().getView(i, null, groups), i, i);
		Wait.until(() -> !d.isShowing() && "取消关注".equals(concern.getText().toString()));
	}

	static String groupOf(String me, String him) throws Exception {
		return backend("http://api2.backend.example/friend/" + him + "/followings/state?uid=" + me).optString("groupId");
	}

	/** one's own avatar beside a message one sent opens one's own older space with the profile and the counts; its
	 * albums list their photos; its settings change the nickname the space then shows */
	@Test
	public void ownAvatarInAChatOpensTheOwnOlderSpace() throws Exception {
		String name = "聊天对象" + System.nanoTime() % 100000;
		UserSpaceTest.user(name, 0);
		LocalUserService.setUid("10007"); // a seeded user: the backend made its chat account at the start
		NewMySpaceActivity his = UserSpaceTest.openSpace(name);
		his.findViewById(R.id.imageView_chat).performClick();
		final ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, next()).setup().get();
		Wait.until(() -> XmppService.isConnected().isSuccess());
		((TextView) chat.findViewById(R.id.tv_send_msg)).setText("你好");
		chat.findViewById(R.id.btn_send_msg).performClick();
		final ListView bubbles = (ListView) chat.findViewById(R.id.lv_listview);
		final ChatItemAdapter adapter = (ChatItemAdapter) bubbles.getAdapter();
		Wait.until(() -> adapter.chatList.size() > 0 && "你好".equals(adapter.chatList.get(adapter.chatList.size() - 1).getBody()));
		adapter.getView(adapter.getCount() - 1, null, bubbles).findViewById(R.id.riv_right_head_image).performClick();

		// two photos put on the wall through the app
		for (int i = 0; i < 2; i++)
			add("uploads", "{\"uid\":\"10007\",\"type\":\"photo\",\"name\":\"w.jpg\",\"size\":10,\"time\":" + System.currentTimeMillis()
					+ ",\"src\":\"http://pic.photos.example/photo/w" + i + ".jpg\"}");
		Intent it = next();
		assertEquals(SpaceActivity.class.getName(), it.getComponent().getClassName());
		final SpaceActivity own = Robolectric.buildActivity(SpaceActivity.class, it).setup().get();
		Wait.until(() -> "赵小雨".equals(((TextView) own.findViewById(R.id.tvNickname)).getText().toString()));
		// a space picture as tall as the window: the bar with the wallet stays in the window, the photos scroll into it
		final ViewGroup photos = (ViewGroup) own.findViewById(R.id.llPhotoItem);
		Wait.until(() -> photos.getChildCount() > 0);
		((ImageView) own.findViewById(R.id.ivSpaceicon)).setImageBitmap(Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(RankScreens.inWindow(own.findViewById(R.id.bottom_wallet)));
		assertTrue(RankScreens.reachable(photos.getChildAt(0)));
		// the count counts the photos the strip shows
		assertEquals("照片(" + photos.getChildCount() + ")", ((TextView) own.findViewById(R.id.photoNum)).getText().toString());
		assertEquals(backend("http://api.app.example/user/10007/info").getString("fans_count"),
				((TextView) own.findViewById(R.id.tvFanNum)).getText().toString());
		assertEquals(backend("http://api.app.example/user/10007/info").getString("followings_count"),
				((TextView) own.findViewById(R.id.tvFollowingNum)).getText().toString());

		// 相册: the albums, the first one's photos; a tap on another album shows its photos
		String trip = add("galleries", "{\"uid\":\"10007\",\"title\":\"旅行\"}"), band = add("galleries", "{\"uid\":\"10007\",\"title\":\"乐队\"}");
		for (String pic : new String[] { trip + "_1", trip + "_2", band + "_1" })
			add("uploads", "{\"uid\":\"10007\",\"type\":\"photo\",\"gallery_id\":\"" + pic.split("_")[0] + "\",\"time\":" + pic.hashCode()
					+ ",\"src\":\"http://pic.photos.example/photo/" + pic + ".jpg\"}");
		own.findViewById(R.id.llPhoto).performClick();
		UserPhotoActivity albums = RankScreens.next(own, UserPhotoActivity.class);
		final android.widget.GridView grid = (android.widget.GridView) albums.findViewById(R.id.gvPhoto);
		final ViewGroup names = (ViewGroup) albums.findViewById(R.id.llGallery);
		Wait.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		assertEquals(java.util.Arrays.asList("旅行", "乐队"), texts(names));
		assertEquals("http://pic.photos.example/photo/" + trip + "_2.jpg", ((Photo) grid.getAdapter().getItem(0)).getPic());
		names.getChildAt(1).performClick();
		Wait.until(() -> grid.getAdapter().getCount() == 1);
		assertEquals("乐队", ((TextView) albums.findViewById(R.id.textActivityTitle)).getText().toString());
		assertEquals("http://pic.photos.example/photo/" + band + "_1.jpg", ((Photo) grid.getAdapter().getItem(0)).getPic());

		// the settings button: a new nickname, birthday and signature, back on the space they show
		own.findViewById(R.id.bottom_setting).performClick();
		Intent edit = shadowOf(own).getNextStartedActivity();
		final NewUserSettingActivity setting = Robolectric.buildActivity(NewUserSettingActivity.class, edit).setup().get();
		((TextView) UserSpaceTest.view(setting.findViewById(android.R.id.content), "请输入昵称")).setText("赵小雨改");
		((TextView) UserSpaceTest.view(setting.findViewById(android.R.id.content), "请亲输入个性签名")).setText("晴天也唱歌");
		UserSpaceTest.view(setting.findViewById(android.R.id.content), "点击选择生日").performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.getDatePicker().updateDate(1990, 4, 20);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		UserSpaceTest.view(setting.findViewById(android.R.id.content), "保存提交").performClick();
		Wait.until(() -> setting.isFinishing());
		shadowOf(own).receiveResult(edit, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
		Wait.until(() -> "赵小雨改".equals(((TextView) own.findViewById(R.id.tvNickname)).getText().toString()));
		assertEquals("金牛座", ((TextView) own.findViewById(R.id.tvXingzuo)).getText().toString());
		assertEquals("晴天也唱歌", ((TextView) own.findViewById(R.id.tvIntro)).getText().toString());
		UserSpaceTest.set("10007", "nickname", "赵小雨");
	}

	/** search a user, open the space, follow into one of one's groups: the follow lands in that group */
	@Test
	public void aFollowFromAnotherUsersSpaceGoesIntoTheChosenGroup() throws Exception {
		String me = add("users", "{\"nickname\":\"分组人\",\"icon\":\"http://pic.photos.example/icon/x.jpg\"}");
		String him = add("users", "{\"nickname\":\"旧空间歌手" + me + "\",\"icon\":\"http://pic.photos.example/icon/x.jpg\",\"gender\":\"male\",\"intro\":\"老空间\"}");
		add("groups", "{\"uid\":\"" + me + "\",\"title\":\"同学\"}");
		String friends = add("groups", "{\"uid\":\"" + me + "\",\"title\":\"乐友\"}");
		LocalUserService.setUid(me);
		UserSpaceActivity space = oldSpace("旧空间歌手" + me);
		followInto(space, "乐友");
		assertEquals(friends, groupOf(me, him));
	}

	/** a friend is moved to another group as the older space does it: stop following, follow again into that group;
	 * the take-care list's group menu then finds the friend under the new group only */
	@Test
	public void aFriendIsMovedToAnotherGroup() throws Exception {
		String me = add("users", "{\"nickname\":\"挪分组的人\",\"icon\":\"http://pic.photos.example/icon/x.jpg\"}");
		String him = add("users", "{\"nickname\":\"被挪的朋友" + me + "\",\"icon\":\"http://pic.photos.example/icon/x.jpg\"}");
		String mates = add("groups", "{\"uid\":\"" + me + "\",\"title\":\"同学\"}");
		String band = add("groups", "{\"uid\":\"" + me + "\",\"title\":\"乐队\"}");
		add("follows", "{\"uid\":\"" + me + "\",\"fid\":\"" + him + "\",\"group_id\":\"" + mates + "\"}");
		LocalUserService.setUid(me);
		UserSpaceActivity space = oldSpace("被挪的朋友" + me);
		final TextView concern = (TextView) space.findViewById(R.id.ok_textView_right);
		Wait.until(() -> "取消关注".equals(concern.getText().toString()));
		concern.performClick();
		followInto(space, "乐队");
		assertEquals(band, groupOf(me, him));

		// no screen of the build opens the take-care list, so the test opens it
		Intent it = new Intent(RuntimeEnvironment.getApplication(), TakeCareUserListActivity.class).putExtra("uid", me).putExtra("userName", "挪分组的人");
		TakeCareUserListActivity care = Robolectric.buildActivity(TakeCareUserListActivity.class, it).setup().get();
		PullToRefreshListView list = (PullToRefreshListView) care.findViewById(R.id.lv_user_list);
		assertEquals(java.util.Arrays.asList(), FollowGroupsTest.members(care, list, "同学"));
		assertEquals(java.util.Arrays.asList("被挪的朋友" + me), FollowGroupsTest.members(care, list, "乐队"));
	}

	/** an unfollow in another user's older space: the toast says so at once, without the screen stopping for it; the title
	 * button reads "关注" again a second later */
	@Test
	public void theFollowWordComesBackASecondAfterAnUnfollow() throws Exception {
		String me = add("users", "{\"nickname\":\"取关的人\",\"icon\":\"http://pic.photos.example/icon/x.jpg\"}");
		String him = add("users", "{\"nickname\":\"被取关的人" + me + "\",\"icon\":\"http://pic.photos.example/icon/x.jpg\"}");
		add("follows", "{\"uid\":\"" + me + "\",\"fid\":\"" + him + "\",\"group_id\":\"0\"}");
		LocalUserService.setUid(me);
		final TextView concern = (TextView) oldSpace("被取关的人" + me).findViewById(R.id.ok_textView_right);
		Wait.until(() -> "取消关注".equals(concern.getText().toString()));
		int toasts = Toasts.count();
		concern.performClick();
		// the main thread one task at a time, up to the one that shows the toast (the main screen's ticker moves the
		// looper's clock on at every frame, so a plain idle could run a second past it)
		long took = 0;
		for (long end = System.currentTimeMillis() + 45000; Toasts.count() == toasts; Thread.sleep(1)) {
			assertTrue("no toast", System.currentTimeMillis() < end);
			long start = System.nanoTime();
			shadowOf(Looper.getMainLooper()).runOneTask();
			took = (System.nanoTime() - start) / 1000000;
		}
		assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
		assertTrue("the main thread stopped for " + took + " ms", took < 1000);
		assertEquals("取消关注", concern.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("关注", concern.getText().toString());
	}
}

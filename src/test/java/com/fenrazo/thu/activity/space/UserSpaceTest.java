/*
 * Robolectric tests that open a user's space screen the way a user does, from the newest-users
 * section of the rankings page, then check it against the backend: profile head, songs and albums,
 * follow and fan counts, flowers, chat, title menu lists, the profile editor, lifecycle changes,
 * and the older fans screen. openSpace and spaceController capture the intent the tap starts and
 * build the activity from it, so a test holds the controller and can drive pause, stop, destroy or
 * recreate itself. set and remove reach into the store class server.Backend by reflection. view
 * finds views by text or hint, menu lists the title menu's entries, and nextScreen polls the
 * application for the next started activity.
 */
package com.fenrazo.thu.activity.space;

import static com.fenrazo.thu.activity.ranklist.RankScreens.add;
import static com.fenrazo.thu.activity.ranklist.RankScreens.backend;
import static com.fenrazo.thu.activity.ranklist.RankScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.fenrazo.thu.Finger;
import com.fenrazo.thu.MainScreens;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.home.HomeIndicatorActivity;
import com.fenrazo.thu.Wait;
import com.fenrazo.thu.activity.contact.ChatActivity;
import com.fenrazo.thu.activity.ranklist.RankScreens;
import com.fenrazo.thu.model.User;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** A user's space: profile, songs, albums and photo wall; follow, flowers and chat for someone else's. */
@RunWith(RobolectricTestRunner.class)
public class UserSpaceTest {

	/**
	 * JUnit only applies rule fields that are public.
	 */
	@Rule
	public final MainScreens mainScreens = new MainScreens();

	/**
	 * Base of the user info requests; fans and the flower checks read fields of its JSON.
	 */
	static final String API = "http://api.app.example";
	/**
	 * Opaque avatar colour (Color.rgb sets alpha 255), so an exact pixel comparison in shows can
	 * match it.
	 */
	static final int GREEN = Color.rgb(30, 140, 90);

	/**
	 * flower_count is always 5, which the tests expect to see shown. gift_num sets how many
	 * flowers the user can give. The intro is the nickname with a fixed prefix, so a test can find
	 * it on screen.
	 */
	public static String user(String nickname, int giftNum) throws Exception {
		return add("users", "{\"nickname\":\"" + nickname + "\",\"gender\":\"female\",\"icon\":\"http://pic.photos.example/icon/x.jpg\",\"intro\":\"简介"
				+ nickname + "\",\"flower_count\":5,\"gift_num\":" + giftNum + ",\"ctime\":" + System.currentTimeMillis() / 1000 + "}");
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so each call yields a newer screen.
	 * The one-slot array carries the found intent out of the anonymous Callable.
	 */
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

	/** the user rankings page of the main screen: a tap on the user in its newest users (最新注册) opens the space */
	public static NewMySpaceActivity openSpace(final String nickname) throws Exception {
		// Starts a fresh main screen. The overload taking a main screen lets one test open several
		// spaces from the same main screen.
		return openSpace(RankScreens.start(), nickname);
	}

	static NewMySpaceActivity openSpace(HomeIndicatorActivity main, final String nickname) throws Exception {
		return spaceController(main, nickname).get();
	}

	/** the same space, with the controller through which Android drives its life */
	static ActivityController<NewMySpaceActivity> spaceController(HomeIndicatorActivity main, final String nickname) throws Exception {
		// The newest-users section is searched for a view with the nickname, waiting until the
		// list has loaded.
		final View newest = UserRankingTest.usersPage(main).findViewById(R.id.layout7);
		Wait.until(() -> view(newest, nickname) != null);
		// The view found by text goes through SpaceWorksTest.clickable, and the view that returns
		// is tapped.
		SpaceWorksTest.clickable(view(newest, nickname)).performClick();
		// The tap only records an intent. Building the activity from it and calling setup() takes
		// it through create, start and resume.
		return Robolectric.buildActivity(NewMySpaceActivity.class, nextScreen()).setup();
	}

	static void remove(String coll, String id) throws Exception {
		// The store is reached through the system class loader by name: its static store() method
		// is called, then remove(collection, id) on the result.
		Object store = ClassLoader.getSystemClassLoader().loadClass("server.Backend").getMethod("store").invoke(null);
		store.getClass().getMethod("remove", String.class, Object.class).invoke(store, coll, id);
	}

	/** sets a field of a user in the store */
	@SuppressWarnings("unchecked")
	static void set(String uid, String field, String value) throws Exception {
		// The users map for the uid is fetched from the store, and the field is put into it
		// directly.
		Object store = ClassLoader.getSystemClassLoader().loadClass("server.Backend").getMethod("store").invoke(null);
		((java.util.Map<String, Object>) store.getClass().getMethod("get", String.class, Object.class).invoke(store, "users", uid)).put(field, value);
	}

	public static int fans(String uid) throws Exception {
		return backend(API + "/user/" + uid + "/info").getInt("fans_count");
	}

	@Test
	public void someoneElsesSpaceShowsTheProfileWorksAndPhotosAndIsFollowed() throws Exception {
		// The remainder keeps at most five digits of the clock, so the name stays short but varies
		// between runs.
		String name = "空间歌手" + System.nanoTime() % 100000;
		String star = user(name, 0);
		add("songs", "{\"uid\":" + star + ",\"title\":\"星空下的歌\",\"src\":\"http://m.example/a.mp3\",\"ctime\":1}");
		String album = add("albums", "{\"uid\":" + star + ",\"title\":\"第一张专辑\",\"icon\":\"http://pic.photos.example/a.jpg\",\"ctime\":1}");
		add("photos", "{\"uid\":" + star + ",\"src\":\"http://pic.photos.example/p1.jpg\",\"ctime\":5}");
		// A second user signs in as the visitor, so the space shown belongs to someone else.
		String myName = "访客" + System.nanoTime() % 100000, me = user(myName, 0);
		LocalUserService.setUid(me);
		HomeIndicatorActivity main = RankScreens.start();
		final NewMySpaceActivity space = openSpace(main, name);

		final View head = space.getHeadFragment().getView();
		Wait.until(() -> texts(head).contains(name));
		// The count comes from the seeded flower_count of 5.
		assertEquals("5", ((TextView) head.findViewById(R.id.textView_flower)).getText().toString());
		// Fragment 1 of the space holds the songs and albums. The wait needs its view created
		// before reading texts.
		final Fragment music = space.getFragmentList().get(1);
		Wait.until(() -> music.getView() != null && texts(music.getView()).contains("星空下的歌") && texts(music.getView()).contains("第一张专辑"));
		Wait.until(() -> space.headFragmentList.size() == 2);
		remove("albums", album); // the album rankings of other tests count every album

		// The follow count is read from the backend before and after the tap, so the change is
		// proved on the server, not only on screen.
		assertEquals(0, fans(star));
		space.findViewById(R.id.imageView_follow).performClick();
		Wait.until(() -> fans(star) == 1);
		// The follow state is read from a second host, keyed by the followed user and the
		// follower.
		assertEquals("YES", backend("http://api2.app.example/friend/" + star + "/followings/state?uid=" + me).getString("state"));
		// Title 1 of the head is the fan count, updated after the follow.
		Wait.until(() -> "Ta的粉丝（1）".equals(space.getHeadFragment().getTitle()[1]));

		// the follower's own space: its idols list the followed user
		final NewMySpaceActivity mine = openSpace(main, myName);
		// In one's own space title 0 counts idols; getTitle may be null until loaded, hence the
		// null check.
		Wait.until(() -> mine.getHeadFragment().getTitle() != null && "我的偶像（1）".equals(mine.getHeadFragment().getTitle()[0]));
		mine.findViewById(R.id.layout_title).findViewById(R.id.relayout_right_photo).performClick();
		// Menu entry 0 opens the idols list. In that list column 0 of a row is the nickname.
		menu().get(0).performClick();
		final PullToRefreshListView idols = (PullToRefreshListView) RankScreens.next(mine, NewFolowActivity.class).findViewById(R.id.listView);
		Wait.until(() -> RankScreens.rows(idols) == 1);
		assertEquals(name, RankScreens.row(idols, 0).get(0));
		// A second tap on the same button unfollows, bringing both the backend count and the title
		// back to 0.
		space.findViewById(R.id.imageView_follow).performClick();
		Wait.until(() -> fans(star) == 0);
		Wait.until(() -> "Ta的粉丝（0）".equals(space.getHeadFragment().getTitle()[1]));
	}
	/** a flower comes from the sender's stock: with none left the space asks to buy some; chat opens with the user */
	@Test
	public void aFlowerNeedsOneLeftAndChatOpensWithTheUser() throws Exception {
		String name = "花歌手" + System.nanoTime() % 100000;
		final String star = user(name, 0);
		// gift_num 1 gives the sender exactly one flower to give.
		String me = user("送花人" + System.nanoTime() % 100000, 1);
		LocalUserService.setUid(me);
		final NewMySpaceActivity space = openSpace(name);
		final TextView flowers = (TextView) space.getHeadFragment().getView().findViewById(R.id.textView_flower);
		Wait.until(() -> "5".equals(flowers.getText().toString()));

		// The first flower succeeds: the shown count goes from 5 to 6 and the backend agrees.
		space.findViewById(R.id.imageView_giveFlower).performClick();
		Wait.until(() -> "送花成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("6", flowers.getText().toString());
		assertEquals(6, backend(API + "/user/" + star + "/info").getInt("flowers_count"));

		// With no flower left the space shows the buy prompt, and neither count moves from 6.
		space.findViewById(R.id.imageView_giveFlower).performClick();
		Wait.until(() -> "请先去我的钱袋购买鲜花".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(6, backend(API + "/user/" + star + "/info").getInt("flowers_count"));
		assertEquals("6", flowers.getText().toString());

		space.findViewById(R.id.imageView_chat).performClick();
		// The chat intent carries the user as a serializable User under to_user.
		Intent chat = nextScreen();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(star, ((User) chat.getSerializableExtra("to_user")).getUid());
		assertEquals(name, ((User) chat.getSerializableExtra("to_user")).getNickName());
	}

	/** the title menu of a space counts whom the user follows and who follows the user; each opens its list */
	@Test
	public void theTitleMenuOpensTheFollowingAndTheFansLists() throws Exception {
		String name = "偶像歌手" + System.nanoTime() % 100000;
		String star = user(name, 0);
		String fan1 = user("粉丝甲" + System.nanoTime() % 100000, 0), fan2 = user("粉丝乙" + System.nanoTime() % 100000, 0);
		String idol = user("偶像丙" + System.nanoTime() % 100000, 0);
		// Two fans follow the star and the star follows one idol, so the titles should read one
		// idol and two fans.
		add("follows", "{\"uid\":" + fan1 + ",\"fid\":" + star + ",\"group_id\":\"0\"}");
		add("follows", "{\"uid\":" + fan2 + ",\"fid\":" + star + ",\"group_id\":\"0\"}");
		add("follows", "{\"uid\":" + star + ",\"fid\":" + idol + ",\"group_id\":\"0\"}");
		// Signing in as a fan makes it someone else's space, so the titles use the third-person
		// form.
		LocalUserService.setUid(fan1);
		final NewMySpaceActivity space = openSpace(name);
		Wait.until(() -> space.getHeadFragment().getTitle() != null);
		assertEquals("Ta的偶像（1）", space.getHeadFragment().getTitle()[0]);
		assertEquals("Ta的粉丝（2）", space.getHeadFragment().getTitle()[1]);

		space.findViewById(R.id.layout_title).findViewById(R.id.relayout_right_photo).performClick();
		menu().get(1).performClick();
		NewMyFanActivity fans = RankScreens.next(space, NewMyFanActivity.class);
		final PullToRefreshListView fanList = (PullToRefreshListView) fans.findViewById(R.id.listView);
		// Names carry clock digits, so rows are matched by prefix, in the order the follows were
		// added.
		Wait.until(() -> RankScreens.rows(fanList) == 2);
		assertTrue(RankScreens.row(fanList, 0).get(0).startsWith("粉丝甲"));
		assertTrue(RankScreens.row(fanList, 1).get(0).startsWith("粉丝乙"));
		// Tapping a fan's row starts a space with that fan's uid.
		RankScreens.click(fanList, 1);
		assertEquals(fan2, shadowOf(fans).getNextStartedActivity().getStringExtra("uid"));

		// The menu is opened again because picking an entry closed the last one. Entry 0 is the
		// idols list, whose title repeats the menu's count.
		space.findViewById(R.id.layout_title).findViewById(R.id.relayout_right_photo).performClick();
		menu().get(0).performClick();
		NewFolowActivity idols = RankScreens.next(space, NewFolowActivity.class);
		final PullToRefreshListView idolList = (PullToRefreshListView) idols.findViewById(R.id.listView);
		Wait.until(() -> RankScreens.rows(idolList) == 1);
		assertTrue(RankScreens.row(idolList, 0).get(0).startsWith("偶像丙"));
		assertEquals("Ta的偶像（1）", texts(idols.findViewById(R.id.relayout_title)).get(0));
	}

	/** one's own idols list loads once: left alone, its rows are not loaded again and again */
	@Test
	public void oneOwnIdolsListLoadsOnce() throws Exception {
		String myName = "追星的人" + System.nanoTime() % 100000, me = user(myName, 0);
		String idol = "偶像丁" + System.nanoTime() % 100000;
		add("follows", "{\"uid\":" + me + ",\"fid\":" + user(idol, 0) + ",\"group_id\":\"0\"}");
		LocalUserService.setUid(me);
		final NewMySpaceActivity mine = openSpace(myName);
		Wait.until(() -> mine.getHeadFragment().getTitle() != null);
		mine.findViewById(R.id.layout_title).findViewById(R.id.relayout_right_photo).performClick();
		menu().get(0).performClick();
		NewFolowActivity idols = RankScreens.next(mine, NewFolowActivity.class);
		final PullToRefreshListView list = (PullToRefreshListView) idols.findViewById(R.id.listView);
		Wait.until(() -> RankScreens.rows(list) == 1);
		assertEquals(idol, RankScreens.row(list, 0).get(0));
		// a second of the screen left alone: no new load replaces the rows it shows
		final ListAdapter loaded = list.getRefreshableView().getAdapter();
		// Wait.until is used as a one-second real-time pause while the screen stays idle.
		final long end = System.currentTimeMillis() + 1000;
		Wait.until(() -> System.currentTimeMillis() > end);
		// The check takes a different adapter object as a sign that the list was loaded again.
		assertSame("the list was loaded again", loaded, list.getRefreshableView().getAdapter());
		assertEquals("我的偶像（1）", texts(idols.findViewById(R.id.relayout_title)).get(0));
	}

	/** one's own space: "编辑我的信息" edits the profile (with the place from the city picker) and the avatar; the space then shows the new values,
	 * its head the avatar with the name under it */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theOwnerEditsTheProfileAndTheAvatarAndTheSpaceShowsThem() throws Exception {
		String name = "改名前" + System.nanoTime() % 100000, renamed = "改名后" + System.nanoTime() % 100000;
		final String me = user(name, 0);
		set(me, "icon", "http://pic.photos.example/icon/" + me + ".jpg"); // the avatar's src a sign-up gives
		LocalUserService.setUid(me);
		NewMySpaceActivity space = openSpace(name);
		// In one's own space the action layout is gone.
		assertEquals(View.GONE, space.findViewById(R.id.llayout_action).getVisibility());
		final View home = space.getFragmentList().get(0).getView();
		// The edit button and the intro are both awaited, so the home fragment has loaded the
		// profile before the tap.
		Wait.until(() -> view(home, "编辑我的信息") != null && texts(home).contains("简介" + name));
		view(home, "编辑我的信息").performClick();
		final NewUserSettingActivity setting = RankScreens.next(space, NewUserSettingActivity.class);
		// The activity's content root is searched by hint, so fields are found by what they show,
		// not by id.
		View form = setting.findViewById(android.R.id.content);
		((TextView) view(form, "请输入昵称")).setText(renamed);
		((TextView) view(form, "请亲输入个性签名")).setText("新的签名");
		// the place: the city picker's province wheel steps (its increment button) from 不限 to 北京; its city wheel follows
		view(form, "所在地").performClick();
		// getLatestDialog returns the city picker opened by the tap.
		android.app.AlertDialog places = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		// Child 0 of the picker is the province wheel.
		final android.widget.NumberPicker province = (android.widget.NumberPicker) ((android.view.ViewGroup) places.findViewById(R.id.citypicker)).getChildAt(0);
		// The framework's own increment button is looked up by its system id name and tapped once.
		province.findViewById(android.content.res.Resources.getSystem().getIdentifier("increment", "id", "android")).performClick();
		// One step from index 0 gives index 1.
		assertEquals(1, province.getValue());
		// The positive button confirms the place into the form.
		places.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		final TextView place = (TextView) view(form, "点击选择地址");
		// The form shows province and city separated by a space.
		Wait.until(() -> "北京 北京市".equals(place.getText().toString()));
		view(form, "保存提交").performClick();
		// Saving both shows the success toast and finishes the editor.
		Wait.until(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()) && setting.isFinishing());
		assertEquals(renamed, backend(API + "/user/" + me + "/info").getString("nickname"));
		assertEquals("新的签名", backend(API + "/user/" + me + "/info").getString("intro"));
		// The place is stored as an address object with separate province and city.
		org.json.JSONObject address = backend(API + "/user/" + me + "/info").getJSONObject("address");
		assertEquals("北京", address.getString("province"));
		assertEquals("北京市", address.getString("city"));

		// the avatar, twice, from the space's editor: the main screen's avatar and the open space's head show each new picture
		NewMySpaceActivity after = openSpace(renamed);
		final View head = after.getHeadFragment().getView(), home2 = after.getFragmentList().get(0).getView();
		Wait.until(() -> texts(head).contains(renamed) && texts(home2).contains("新的签名"));
		final ImageView avatar = after.getHeadFragment().getImageView_head();
		// inWindow checks that both the avatar and the name under it are placed inside the window.
		assertTrue(RankScreens.inWindow(avatar));
		assertTrue(RankScreens.inWindow(head.findViewById(R.id.textView_name)));
		// Two rounds with different colours prove that a later pick replaces an earlier one, not
		// just that some picture appears.
		for (final int colour : new int[] { GREEN, Color.BLUE }) {
			view(home2, "编辑我的信息").performClick();
			NewUserSettingActivity editor = RankScreens.next(after, NewUserSettingActivity.class);
			// Older for-result intents are drained, so the next one taken is the picker's.
			while (shadowOf(editor).getNextStartedActivityForResult() != null)
				;
			Finger.tap(view(editor.findViewById(android.R.id.content), "上传头像"));
			Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
			assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
			// the gallery hands back a picture of its own
			android.net.Uri picked = android.net.Uri.parse("content://media/external/images/media/" + me + colour);
			// A 90 by 90 picture filled with one colour is PNG-encoded and registered with the
			// shadow content resolver, so opening the uri yields these bytes.
			Bitmap picture = Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888);
			picture.eraseColor(colour);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			picture.compress(Bitmap.CompressFormat.PNG, 100, png);
			shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picked,
					new ByteArrayInputStream(png.toByteArray()));
			// The pick is delivered as RESULT_OK with the uri as data, the way a gallery returns
			// one.
			shadowOf(editor).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(picked));
			// Both the open space's head and the main screen's user icon must show the colour.
			Wait.until(() -> shows(avatar, colour) && shows(HomeIndicatorActivity.getUserIcon(), colour));
		}
	}

	/** back in one's own space from "编辑我的信息", the user leaves it before the second the home page waits to show the
	 * profile again: nothing of the space runs after it is gone */
	@Test
	public void leavingTheOwnSpaceRightAfterTheEditorLeavesNothingToRun() throws Exception {
		String name = "编辑完就走" + System.nanoTime() % 100000;
		LocalUserService.setUid(user(name, 0));
		// The controller is kept so the test can drive the space through cover, return and exit.
		ActivityController<NewMySpaceActivity> space = spaceController(RankScreens.start(), name);
		final View head = space.get().getHeadFragment().getView(), home = space.get().getFragmentList().get(0).getView();
		Wait.until(() -> texts(head).contains(name) && view(home, "编辑我的信息") != null);
		Finger.tap(view(home, "编辑我的信息"));
		assertEquals(NewUserSettingActivity.class.getName(), nextScreen().getComponent().getClassName());
		space.pause().stop(); // the editor covers the space; back from it, the space shows again
		space.restart().resume();
		space.pause().stop().destroy(); // and the user leaves it at once
		// Any task posted on the main looper for the coming second runs here, inside the test,
		// after the space is destroyed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the second passes with the app still running
	}

	/** a space recreated by Android (the phone turned, or the app brought back after Android let it go) shows the user again */
	@Test
	public void aRecreatedSpaceShowsTheUserAgain() throws Exception {
		final String name = "转屏歌手" + System.nanoTime() % 100000;
		user(name, 0);
		LocalUserService.setUid(user("转屏的人" + System.nanoTime() % 100000, 0));
		final ActivityController<NewMySpaceActivity> space = spaceController(RankScreens.start(), name);
		Wait.until(() -> texts(space.get().getHeadFragment().getView()).contains(name));
		NewMySpaceActivity before = space.get();
		// recreate destroys this instance and builds a new one from its saved state, as a rotation
		// does.
		space.recreate();
		final NewMySpaceActivity after = space.get();
		// A different object proves the space was rebuilt, not kept.
		assertTrue(after != before);
		// Both the head and fragment 0 may be null at first in the new instance, so views are
		// awaited before their texts.
		Wait.until(() -> after.getHeadFragment().getView() != null && texts(after.getHeadFragment().getView()).contains(name)
				&& after.getFragmentList().get(0).getView() != null && texts(after.getFragmentList().get(0).getView()).contains("简介" + name));
	}

	/**
	 * The picture is a single colour, so pixel (5, 5) stands for all of it; anything other than a
	 * BitmapDrawable counts as not showing it.
	 */
	static boolean shows(ImageView view, int colour) {
		return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(5, 5) == colour;
	}

	/** the older fans screen, from the friend menu of a user's older space, lists the same fans */
	@Test
	public void theOlderFansScreenListsTheFans() throws Exception {
		String starName = "老粉主" + System.nanoTime() % 100000, star = user(starName, 0);
		String fanName = "老粉丝" + System.nanoTime() % 100000, fan = user(fanName, 0);
		add("follows", "{\"uid\":" + fan + ",\"fid\":" + star + ",\"group_id\":\"0\"}");
		// A fixed uid is signed in as the viewer of the older space.
		LocalUserService.setUid("10002");
		UserSpaceActivity space = OldSpaceTest.oldSpace(starName);
		// The friend button opens a dialog whose second button leads to the fans screen.
		space.findViewById(R.id.bottom_friend).performClick();
		android.app.Dialog menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertEquals("她的粉丝", ((TextView) menu.findViewById(R.id.btn_second_button)).getText().toString());
		menu.findViewById(R.id.btn_second_button).performClick();
		MyFansActivity fans = RankScreens.next(space, MyFansActivity.class);
		// The title is the owner's nickname with a suffix.
		assertEquals(starName + "的粉丝", ((TextView) fans.findViewById(R.id.title_textView_center)).getText().toString());
		final PullToRefreshListView list = (PullToRefreshListView) fans.findViewById(R.id.list_my_fans);
		Wait.until(() -> RankScreens.rows(list) == 1);
		// A row holds both the fan's name and intro.
		assertTrue(RankScreens.row(list, 0).containsAll(java.util.Arrays.asList(fanName, "简介" + fanName)));
		RankScreens.click(list, 0);
		assertEquals(fan, shadowOf(fans).getNextStartedActivity().getStringExtra("uid"));
	}

	/** the shown view whose text or hint is the given one */
	static View view(View v, String text) {
		// Depth-first in child order, returning the first TextView whose text or non-null hint
		// equals the text, or null when none does. Buttons match too, since they extend TextView.
		if (v instanceof TextView && (text.equals(((TextView) v).getText().toString())
				|| ((TextView) v).getHint() != null && text.equals(((TextView) v).getHint().toString())))
			return v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				View found = view(((android.view.ViewGroup) v).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** the texts of the menu the title's right button opened */
	static java.util.List<View> menu() {
		// The dialog must be showing. Its TextView children under the background layout are
		// returned in layout order, which fixes the indexes the tests use: 0 for the idols list, 1
		// for the fans list.
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		java.util.List<View> out = new java.util.ArrayList<View>();
		android.view.ViewGroup bg = (android.view.ViewGroup) d.findViewById(R.id.llayout_bg);
		for (int i = 0; i < bg.getChildCount(); i++)
			if (bg.getChildAt(i) instanceof TextView)
				out.add(bg.getChildAt(i));
		return out;
	}
}

package com.fenrazo.thu.activity.prize;

import static com.fenrazo.thu.activity.ranklist.RankScreens.add;
import static com.fenrazo.thu.activity.ranklist.RankScreens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.fenrazo.thu.MainScreens;
import com.fenrazo.thu.R;
import com.fenrazo.thu.Wait;
import com.fenrazo.thu.activity.home.HomeIndicatorActivity;
import com.fenrazo.thu.activity.ranklist.RankScreens;
import com.fenrazo.thu.activity.space.purse.PurseAddressActivity;
import com.fenrazo.thu.activity.square.EventDetailsPage;
import com.fenrazo.thu.activity.square.EventVoteTest;
import com.fenrazo.thu.service.LocalUserService;

import android.content.Intent;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Lotteries: the daily wheel of the home page, the event wheel of an event page, the sign-up wheel. */
@RunWith(RobolectricTestRunner.class)
public class LotteryTest {

	@Rule
	public final MainScreens mainScreens = new MainScreens();

	public static JSONArray records(String coll, String field, String value) throws Exception {
		return new JSONArray((String) ClassLoader.getSystemClassLoader().loadClass("server.EventRoutes")
				.getMethod("records", String.class, String.class, String.class).invoke(null, coll, field, value));
	}

	static String newUser() throws Exception {
		return add("users", "{\"nickname\":\"抽奖人" + System.nanoTime() % 100000 + "\",\"password\":\"123456\"}");
	}

	/** lets the wheel's pointer run to its end */
	public static void spin(final View pointer) throws Exception {
		Wait.until(() -> pointer.getAnimation() != null);
		Animation a = pointer.getAnimation();
		a.getTransformation(1000, new Transformation());
		a.getTransformation(1000 + a.getDuration() + 10, new Transformation());
	}

	/** runs the app's main-thread tasks one at a time until the pointer starts to turn, so that what follows falls within its turn */
	public static void turning(View pointer) throws Exception {
		long end = System.currentTimeMillis() + 45000;
		while (pointer.getAnimation() == null && System.currentTimeMillis() < end) {
			if (shadowOf(Looper.getMainLooper()).isIdle())
				Thread.sleep(10);
			else
				shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertTrue(pointer.getAnimation() != null && !pointer.getAnimation().hasEnded());
	}

	/** the text the wheel shows for its prize: a toast, or the claim dialog's prize line */
	public static String shown(int prizeText) {
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing() && d.findViewById(prizeText) != null)
			return ((TextView) d.findViewById(prizeText)).getText().toString();
		return ShadowToast.getTextOfLatestToast();
	}

	/** home page → 抽奖: one draw a day; the prize comes from the backend's table, a second draw is refused */
	@Test
	public void theDailyWheelDrawsOncePerDay() throws Exception {
		String uid = newUser();
		LocalUserService.setUid(uid);
		HomeIndicatorActivity main = RankScreens.start();
		main.findViewById(R.id.imageButton_prize).performClick();
		Intent it = shadowOf(main).getNextStartedActivity();
		assertEquals("每天抽", it.getStringExtra("type"));
		NewPrizeActivity wheel = Robolectric.buildActivity(NewPrizeActivity.class, it).setup().get();
		// the wheel's lotteries are in when the loading dialog closes
		Wait.until(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
		wheel.findViewById(R.id.imageView_play).performClick();
		// a tap while the wheel still turns asks for no second draw
		turning(wheel.findViewById(R.id.imageView_pointer));
		int dialogs = ShadowDialog.getShownDialogs().size();
		wheel.findViewById(R.id.imageView_play).performClick();
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		spin(wheel.findViewById(R.id.imageView_pointer));
		Wait.until(() -> records("draws", "uid", uid).length() == 1);
		JSONObject draw = records("draws", "uid", uid).getJSONObject(0);
		final String title = draw.getString("title");
		if (draw.getString("type").equals("other"))
			assertEquals("恭喜您获得了：" + title, ShadowToast.getTextOfLatestToast());
		else
			assertTrue(shown(R.id.textView_Prize).contains(title));

		wheel.findViewById(R.id.imageView_play).performClick();
		Wait.until(() -> "你已经参加过了，莫要贪心哦！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, records("draws", "uid", uid).length());
	}

	/** the event page's 抽奖 link → 幸运大转盘: the prize of the backend's draw, once a user */
	@Test
	public void theEventWheelDrawsOnce() throws Exception {
		String uid = newUser();
		LocalUserService.setUid(uid);
		EventDetailsPage page = EventVoteTest.eventPage("第三届校园十佳歌手大赛");
		EventVoteTest.h5Link(page, "drawprize");
		PrizeActivity wheel = next(page, PrizeActivity.class);
		assertEquals("第三届校园十佳歌手大赛", ((TextView) wheel.findViewById(R.id.title_textView_center)).getText().toString());

		wheel.findViewById(R.id.imageView_play).performClick();
		spin(wheel.findViewById(R.id.imageView_pointer));
		JSONObject draw = records("prize_draws", "uid", uid).getJSONObject(0);
		assertEquals("2", draw.getString("match_id"));
		String id = draw.optString("prize_id", "");
		String expected = id.isEmpty() ? "谢谢参与！" : records("prizes", "id", id).getJSONObject(0).getString("title");
		String seen = shown(R.id.textView_prize);
		assertTrue(seen + " / " + expected, seen.contains(expected));
		assertEquals(expected.matches("免费\\d票") ? expected.charAt(2) - '0' : 0, records("users", "uid", uid).getJSONObject(0).optInt("free_tickets"));
		// a card is claimed with the address, the coupon on its page
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing() && d.findViewById(R.id.button_commit) != null) {
			d.findViewById(R.id.button_commit).performClick();
			String url = records("prizes", "id", id).getJSONObject(0).optString("url");
			Intent claim = shadowOf(wheel).getNextStartedActivity();
			assertEquals(url.isEmpty() ? PurseAddressActivity.class.getName() : url, claim.getData() != null ? claim.getDataString() : claim.getComponent().getClassName());
		}

		wheel.findViewById(R.id.imageView_play).performClick();
		Wait.until(() -> "您已经抽过奖了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, records("prize_draws", "uid", uid).length());
	}

	/** sets a field of a backend record */
	static void set(String coll, String id, String field, String value) throws Exception {
		ClassLoader.getSystemClassLoader().loadClass("server.WishRoutes")
				.getMethod("set", String.class, String.class, String.class, String.class).invoke(null, coll, id, field, value);
	}

	/** a new user's daily wheel (home page → 抽奖) of one prize (title, more fields), spun to its claim dialog or toast; the wheel
	 * takes the first lottery titled 每天抽, so the seeded one is retitled while this test's lottery is loaded, and this one after */
	static NewPrizeActivity spun(String title, String fields) throws Exception {
		LocalUserService.setUid(newUser());
		return spunBy(title, fields);
	}

	/** the signed-in user's daily wheel of one prize, as spun() */
	static NewPrizeActivity spunBy(String title, String fields) throws Exception {
		String seeded = records("lotteries", "title", "每天抽").getJSONObject(0).getString("id");
		String own = add("lotteries", "{\"title\":\"每天抽\",\"per_day\":1,\"banner\":{\"heightlight\":\"hot_on.png\",\"normal\":\"hot.png\"},"
				+ "\"prizes\":[{\"title\":\"" + title + "\",\"min\":0,\"max\":360,\"weight\":1," + fields + "}]}");
		NewPrizeActivity wheel;
		set("lotteries", seeded, "title", "每天抽(种子)");
		try {
			HomeIndicatorActivity main = RankScreens.start();
			main.findViewById(R.id.imageButton_prize).performClick();
			wheel = next(main, NewPrizeActivity.class);
			Wait.until(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
		} finally {
			set("lotteries", seeded, "title", "每天抽");
			set("lotteries", own, "title", "抽过的" + title);
		}
		wheel.findViewById(R.id.imageView_play).performClick();
		spin(wheel.findViewById(R.id.imageView_pointer));
		Wait.until(() -> java.util.Arrays.asList(title + ",", "恭喜您获得了：" + title).contains(shown(R.id.textView_Prize)));
		return wheel;
	}

	/** free tickets won on the wheel are the user's to vote with */
	@Test
	public void wonTicketsAreTheUsersFreeTickets() throws Exception {
		spun("免费3票", "\"type\":\"other\"");
		assertEquals(3, records("users", "uid", LocalUserService.getUid()).getJSONObject(0).optInt("free_tickets"));
	}

	/** a prize sent by post: the dialog takes the address, which becomes the user's default address */
	@Test
	public void aPrizeByPostIsClaimedWithAnAddress() throws Exception {
		spun("签名专辑", "\"type\":\"address\"");
		String uid = LocalUserService.getUid();
		Dialog claim = ShadowDialog.getLatestDialog();
		((TextView) claim.findViewById(R.id.editText_name)).setText("张三");
		((TextView) claim.findViewById(R.id.editText_phone)).setText("13900001111");
		((TextView) claim.findViewById(R.id.editText_address)).setText("北京市海淀区学院路1号");
		((TextView) claim.findViewById(R.id.editText_zipCode)).setText("100083");
		claim.findViewById(R.id.button_Commit).performClick();
		Wait.until(() -> "提交信息成功!".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject address = records("addresses", "uid", uid).getJSONObject(0);
		assertEquals("张三", address.getString("name"));
		assertEquals("北京市海淀区学院路1号", address.getString("address"));
		assertEquals("YES", address.getString("is_default"));
		assertTrue(!claim.isShowing());
	}

	/** a user with a default address finds it in the claim dialog of a prize by post, its postcode as the zip code */
	@Test
	public void aPrizeByPostOffersTheDefaultAddress() throws Exception {
		String uid = newUser();
		add("addresses", "{\"uid\":\"" + uid + "\",\"name\":\"王五\",\"address\":\"上海市徐汇区漕溪北路2号\",\"postcode\":\"200030\","
				+ "\"phone\":\"13900003333\",\"is_default\":\"YES\"}");
		LocalUserService.setUid(uid);
		spunBy("签名专辑", "\"type\":\"address\"");
		final TextView zip = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.editText_zipCode);
		Wait.until(() -> zip.getText().length() > 0);
		assertEquals("200030", zip.getText().toString());
	}

	/** a prize by SMS: the draw keeps the name and phone, the backend's sentence is shown */
	@Test
	public void aPrizeBySmsIsClaimedWithAPhone() throws Exception {
		spun("话费10元", "\"type\":\"sms\"");
		Dialog claim = ShadowDialog.getLatestDialog();
		((TextView) claim.findViewById(R.id.editText_name)).setText("李四");
		((TextView) claim.findViewById(R.id.editText_phone)).setText("13900002222");
		claim.findViewById(R.id.button_Commit).performClick();
		Wait.until(() -> "领奖短信已发送至13900002222".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject draw = records("draws", "uid", LocalUserService.getUid()).getJSONObject(0);
		assertEquals("李四", draw.getJSONObject("claim").getString("name"));
		assertTrue(!claim.isShowing());
	}

	/** a prize by link: the dialog opens the prize's page in the browser */
	@Test
	public void aPrizeByLinkOpensItsPage() throws Exception {
		NewPrizeActivity wheel = spun("演唱会门票", "\"type\":\"url\",\"url\":\"http://m.music-site.example/ticket/live\"");
		ShadowDialog.getLatestDialog().findViewById(R.id.button_Commit).performClick();
		Intent open = shadowOf(wheel).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://m.music-site.example/ticket/live", open.getDataString());
	}
}

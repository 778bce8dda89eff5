/*
 * Exercises tipping from the tipper's and the artist's side. Artists are backend users with an
 * alipay record holding a title and an identification; tippers have a balance and a pay password.
 * Each test moves through real activities by clicking views and taking the next one started. A
 * result screen is built from its intent, and its result is handed back by hand. Payments end in
 * RewardPayActivity. Outcomes are checked through the toast and through the backend's users,
 * rewards and orders records, read reflectively. Native graphics mode gives real bitmaps, so a
 * generated or shown code can be decoded by the capture screen.
 */
package com.fenrazo.thu.activity.square.reward;

import static com.fenrazo.thu.activity.ranklist.RankScreens.add;
import static com.fenrazo.thu.activity.ranklist.RankScreens.next;
import static com.fenrazo.thu.activity.ranklist.RankScreens.row;
import static com.fenrazo.thu.activity.ranklist.RankScreens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrazo.thu.R;
import com.fenrazo.thu.Wait;
import com.fenrazo.thu.activity.ranklist.RankScreens;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mining.app.zxing.camera.CameraManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Tipping artists: the list of artists, tipping with the balance, an artist's code and scanning it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TipTest {

	/**
	 * Loads server.LibraryRoutes through the system class loader and calls its static where(coll,
	 * field, value) by reflection. The String it returns is parsed as a JSON array of the matching
	 * records, so the test needs no import of that class.
	 */
	static JSONArray where(String coll, String field, String value) throws Exception {
		return new JSONArray((String) ClassLoader.getSystemClassLoader().loadClass("server.LibraryRoutes")
				.getMethod("where", String.class, String.class, String.class).invoke(null, coll, field, value));
	}

	/**
	 * Reads the first matching record only; it throws a JSONException when no user has this uid.
	 */
	static double balance(String uid) throws Exception {
		return where("users", "uid", uid).getJSONObject(0).getDouble("balance");
	}

	/** a user with this balance and the pay password 135790 */
	static String user(double balance) throws Exception {
		// The nickname suffix is nanoTime % 100000, in 0 to 99999. The double is written by string
		// concatenation, so user(30) stores "balance":30.0.
		return add("users", "{\"nickname\":\"打赏人" + System.nanoTime() % 100000 + "\",\"password\":\"123456\",\"pay_password\":\"135790\",\"balance\":" + balance + "}");
	}

	/** an artist who took a collection code with this title */
	static String artist(String title) throws Exception {
		// The identification is "t" plus nanoTime, so each artist's code differs from every
		// other's. The title is spliced in unescaped, so it must contain no quote.
		return add("users", "{\"nickname\":\"艺人" + System.nanoTime() % 100000 + "\",\"password\":\"123456\",\"alipay\":{\"ali\":\"artist@mail.example\",\"title\":\""
				+ title + "\",\"identification\":\"t" + System.nanoTime() + "\",\"is_off\":\"0\"}}");
	}

	/**
	 * setup() runs the whole start of the activity, so its list request is already sent when this
	 * returns.
	 */
	static GrantingActivity granting() {
		return Robolectric.buildActivity(GrantingActivity.class).setup().get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The toast appears only after the backend answers, so its text is polled rather than read
	 * once.
	 */
	static void toast(String text) throws Exception {
		Wait.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** the list of artists → the artist's tip screen, once it shows the artist */
	static RewardActivity tipScreen(String title) throws Exception {
		GrantingActivity granting = granting();
		PullToRefreshListView list = (PullToRefreshListView) granting.findViewById(R.id.listReward);
		// Only row 0 is checked, so this relies on the newest artist being listed first; otherwise
		// the wait runs until Wait gives up.
		Wait.until(() -> rows(list) > 0 && row(list, 0).contains(title));
		RankScreens.click(list, 0);
		RewardActivity tip = next(granting, RewardActivity.class);
		Wait.until(() -> title.equals(text(tip, R.id.textRewardName)));
		return tip;
	}

	/** 10 元 → the pay screen → 余额支付 with the password */
	static void payTenWithBalance(RewardActivity tip) throws Exception {
		// rel01 is the 10 yuan choice; the price the pay screen shows, "¥10.0元", confirms it.
		tip.findViewById(R.id.rel01).performClick();
		RewardPayActivity pay = next(tip, RewardPayActivity.class);
		assertEquals("¥10.0元", text(pay, R.id.textRewardPayMoney));
		payWithBalance(pay);
	}

	/** 余额支付 with the password */
	static void payWithBalance(RewardPayActivity pay) throws Exception {
		pay.findViewById(R.id.balancepay_pay).performClick();
		// The password dialog is the latest one shown. The view with id 100 is its password field,
		// and the confirm button is found by its text.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(100)).setText("135790");
		withText(dialog.getWindow().getDecorView(), "确定支付").performClick();
	}

	/**
	 * A depth-first search that returns the first view, in child order, whose text equals the
	 * string, or null. contentEquals compares a String with any CharSequence, so styled text
	 * matches too.
	 */
	static View withText(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = withText(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** the tipper's scan: the camera sees the picture, the scan screen's result goes back to the list screen */
	static GrantingActivity scan(Bitmap picture) throws Exception {
		GrantingActivity granting = granting();
		// The photo button in the header opens the capture screen. It is started, not yet built,
		// so the test builds it from the intent.
		granting.findViewById(R.id.icd_ranking_head).findViewById(R.id.relayout_right_photo).performClick();
		Intent intent = shadowOf(granting).getNextStartedActivity();
		assertEquals(MipcaActivityCapture.class.getName(), intent.getComponent().getClassName());
		MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class, intent).setup().get();
		// The camera returns this picture as its frame. The test waits until the capture screen
		// finishes after decoding it, then clears the picture so no later scan reads it again.
		CameraManager.setPicture(picture);
		Wait.until(capture::isFinishing);
		CameraManager.setPicture(null);
		// Hands the capture's result code and data to the list screen as its activity result,
		// which decides the next screen.
		shadowOf(granting).receiveResult(intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		return granting;
	}

	static Bitmap qr(String text) throws Exception {
		// A 240 × 240 module matrix. The loop writes it row-major: for example, x = 3, y = 2 goes
		// to index 2 * 240 + 3 = 483. Set modules become opaque black and the others opaque white.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
		int[] pixels = new int[m.getWidth() * m.getHeight()];
		for (int y = 0; y < m.getHeight(); y++)
			for (int x = 0; x < m.getWidth(); x++)
				pixels[y * m.getWidth() + x] = m.get(x, y) ? 0xff000000 : 0xffffffff;
		return Bitmap.createBitmap(pixels, m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
	}

	/** 10 yuan of the balance: the payer's balance falls by 10, the artist has a tip of 10 from the payer */
	@Test
	public void aTipWithTheBalanceGoesToTheArtist() throws Exception {
		// The nanoTime suffix keeps the title unique, so tests sharing the backend find their own
		// artist.
		String title = "小夜曲" + System.nanoTime() % 100000;
		String artist = artist(title), payer = user(30);
		LocalUserService.setUid(payer);
		payTenWithBalance(tipScreen(title));
		toast("打赏成功，谢谢您的支持！");
		// 30 - 10 = 20; the 0.001 delta absorbs double rounding.
		assertEquals(20, balance(payer), 0.001);
		JSONArray tips = where("rewards", "to_uid", artist);
		assertEquals(1, tips.length());
		assertEquals(payer, tips.getJSONObject(0).getString("uid"));
		assertEquals(10, tips.getJSONObject(0).getDouble("money"), 0.001);
	}

	/** a balance short of the tip is refused: nothing moves */
	@Test
	public void aShortBalanceIsRefused() throws Exception {
		String title = "短歌" + System.nanoTime() % 100000;
		String artist = artist(title), payer = user(5);
		LocalUserService.setUid(payer);
		payTenWithBalance(tipScreen(title));
		toast("余额不足");
		// A balance of 5 is short of 10, so it stays 5 and no reward record is made.
		assertEquals(5, balance(payer), 0.001);
		assertEquals(0, where("rewards", "to_uid", artist).length());
	}

	/** the artist makes a code and shows it; the tipper scans it and gets the artist's tip screen, whose tip reaches the artist */
	@Test
	public void anArtistsCodeScannedOpensTheTipScreen() throws Exception {
		String title = "街角吉他" + System.nanoTime() % 100000;
		// The artist is an ordinary user with no alipay record until the code below is made.
		String artist = user(0);
		LocalUserService.setUid(artist);
		GrantingActivity granting = granting();
		granting.findViewById(R.id.join_button).performClick();
		PleaseRewardActivity please = next(granting, PleaseRewardActivity.class);
		please.findViewById(R.id.btnpleaseReward01).performClick();
		// The generate screen is started for a result and built from that intent; its result code
		// is passed back with null data.
		ShadowActivity.IntentForResult forResult = shadowOf(please).getNextStartedActivityForResult();
		GenerateQRCode generate = Robolectric.buildActivity(GenerateQRCode.class, forResult.intent).setup().get();
		((EditText) generate.findViewById(R.id.editRewardTitle)).setText(title);
		((EditText) generate.findViewById(R.id.editRewardAplayTitle)).setText("guitar@mail.example");
		generate.findViewById(R.id.btnGenerateQRCode01).performClick();
		Wait.until(generate::isFinishing);
		shadowOf(please).receiveResult(forResult.intent, shadowOf(generate).getResultCode(), null);
		// The title shows on the please screen only once the generated code is stored for the
		// artist.
		Wait.until(() -> title.equals(text(please, R.id.textpleaseRewardName)));
		please.findViewById(R.id.btnpleaseReward02).performClick();
		ViewQRCodeActivity view = next(please, ViewQRCodeActivity.class);
		ImageView code = (ImageView) view.findViewById(R.id.imgViewQRCode);
		// Waits until the image view holds a bitmap wider than 100 pixels, the drawn code, before
		// it is taken.
		Wait.until(() -> code.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) code.getDrawable()).getBitmap().getWidth() > 100);
		Bitmap shown = ((BitmapDrawable) code.getDrawable()).getBitmap();

		// The tipper takes over as current user, so the scan and the tip are made as someone other
		// than the artist.
		String payer = user(30);
		LocalUserService.setUid(payer);
		RewardActivity tip = next(scan(shown), RewardActivity.class);
		Wait.until(() -> title.equals(text(tip, R.id.textRewardName)));
		JSONObject account = where("users", "uid", artist).getJSONObject(0).getJSONObject("alipay");
		// The tip screen's identification extra must equal the one stored in the artist's alipay
		// record, so the scanned code carried it.
		assertEquals(account.getString("identification"), tip.getIntent().getStringExtra("identification"));
		payTenWithBalance(tip);
		toast("打赏成功，谢谢您的支持！");
		assertEquals(payer, where("rewards", "to_uid", artist).getJSONObject(0).getString("uid"));
	}

	/** a code of no artist closes the tip screen; a code that is no tip code is not read */
	@Test
	public void aCodeOfNoArtistIsRefused() throws Exception {
		LocalUserService.setUid(user(0));
		// The code has the form of a tip link but names no artist. The tip screen opens, then
		// shows the toast and finishes.
		RewardActivity tip = next(scan(qr("http://m.musicapp.example/reward?identification=nobody")), RewardActivity.class);
		toast("二维码不正确");
		assertTrue(tip.isFinishing());

		// A link that is not a tip link makes the scan fail, and the list screen starts nothing.
		GrantingActivity granting = scan(qr("http://www.music.example/song/20001"));
		toast("扫描解析失败");
		assertEquals(null, shadowOf(granting).getNextStartedActivity());
	}

	/** an artist who closes tipping leaves the list; a tip sent to them then is refused */
	@Test
	public void anArtistWhoClosesTippingTakesNoTips() throws Exception {
		String title = "休息中" + System.nanoTime() % 100000;
		String artist = artist(title), payer = user(30);
		LocalUserService.setUid(payer);
		// The tip screen is opened while tipping is still on, so the payment below goes to an
		// artist who has since closed it.
		RewardActivity tip = tipScreen(title);

		LocalUserService.setUid(artist);
		GrantingActivity granting = granting();
		granting.findViewById(R.id.join_button).performClick();
		PleaseRewardActivity please = next(granting, PleaseRewardActivity.class);
		Wait.until(() -> title.equals(text(please, R.id.textpleaseRewardName)));
		please.findViewById(R.id.btnpleaseReward03).performClick();
		// Once tipping is closed, the button offers to open it again.
		Wait.until(() -> "开启打赏".equals(text(please, R.id.btnpleaseReward03)));
		// A fresh list screen loads the list again, so the artist's absence reflects the backend's
		// current state.
		PullToRefreshListView list = (PullToRefreshListView) granting().findViewById(R.id.listReward);
		Wait.until(() -> rows(list) > 0);
		for (int i = 0; i < rows(list); i++)
			assertTrue(!row(list, i).contains(title));

		LocalUserService.setUid(payer);
		payTenWithBalance(tip);
		toast("该艺人暂不接受打赏");
		// The refused tip leaves the balance at 30.
		assertEquals(30, balance(payer), 0.001);
		assertEquals(0, where("rewards", "to_uid", artist).length());
	}

	/** 其他金额: the pay screen shows the amount typed; a balance tip of it reaches the artist */
	@Test
	public void anOtherAmountIsTippedAsTyped() throws Exception {
		String title = "随意" + System.nanoTime() % 100000;
		String artist = artist(title), payer = user(30);
		LocalUserService.setUid(payer);
		RewardActivity tip = tipScreen(title);
		// rel04 is the other-amount choice; its own screen takes the typed sum.
		tip.findViewById(R.id.rel04).performClick();
		OtherMoneyRewardActivity other = next(tip, OtherMoneyRewardActivity.class);
		((EditText) other.findViewById(R.id.editPayOtherMoney)).setText("25");
		other.findViewById(R.id.btnPayOther).performClick();
		RewardPayActivity pay = next(other, RewardPayActivity.class);
		assertEquals("¥25.0元", text(pay, R.id.textRewardPayMoney));
		payWithBalance(pay);
		toast("打赏成功，谢谢您的支持！");
		// 30 - 25 = 5.
		assertEquals(5, balance(payer), 0.001);
		assertEquals(25, where("rewards", "to_uid", artist).getJSONObject(0).getDouble("money"), 0.001);
	}

	/** Alipay and WeChat answer unpaid here: nothing moves, WeChat's order stays unpaid */
	@Test
	public void anUnpaidAlipayOrWeChatTipMovesNothing() throws Exception {
		String title = "支付宝" + System.nanoTime() % 100000;
		String artist = artist(title), payer = user(30);
		LocalUserService.setUid(payer);
		RewardActivity tip = tipScreen(title);
		tip.findViewById(R.id.rel01).performClick();
		RewardPayActivity pay = next(tip, RewardPayActivity.class);
		// The Alipay branch ends as cancelled here, and its toast is awaited before WeChat is
		// tried.
		pay.findViewById(R.id.alipay_pay).performClick();
		toast("支付已取消");
		pay.findViewById(R.id.wx_pay).performClick();
		// WeChat writes an order record before paying. Waiting for exactly one shows the cancelled
		// Alipay attempt left none.
		Wait.until(() -> where("orders", "uid", payer).length() == 1);
		assertEquals("NO", where("orders", "uid", payer).getJSONObject(0).getString("paid"));
		assertEquals(30, balance(payer), 0.001);
		assertEquals(0, where("rewards", "to_uid", artist).length());
	}
}

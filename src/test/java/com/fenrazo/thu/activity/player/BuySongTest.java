/*
 * Tests buying a song from its detail screen through the Purchases helpers. buyDialog opens the
 * buy dialog and payWithBalance pays from it with a pay password; record and sales then read the
 * users, songs and sales stores. A successful purchase is checked as differences from snapshots of
 * buyer, seller and song taken beforehand. A refusal is checked by the buyer's stored JSON text
 * being unchanged and its sales count staying the same. The unpaid case reads the last order
 * handed to PayTask and WXAPIFactory, and the order stored for the buyer.
 */
package com.fenrazo.thu.activity.player;

import static com.fenrazo.thu.activity.player.Purchases.PAY_CODE;
import static com.fenrazo.thu.activity.player.Purchases.buyDialog;
import static com.fenrazo.thu.activity.player.Purchases.payWithBalance;
import static com.fenrazo.thu.activity.player.Purchases.record;
import static com.fenrazo.thu.activity.player.Purchases.sales;
import static com.fenrazo.thu.activity.player.Purchases.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.fenrazo.thu.MainScreens;
import com.fenrazo.thu.R;
import com.fenrazo.thu.Wait;
import com.fenrazo.thu.activity.home.HomeIndicatorActivity;
import com.fenrazo.thu.service.LocalUserService;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Buying a song from its detail: with the balance and the pay password; refusals; unpaid Alipay and WeChat. */
@RunWith(RobolectricTestRunner.class)
public class BuySongTest {

	@Rule
	public final MainScreens mainScreens = new MainScreens();

	@Test
	public void aSongFromTheHomePageIsBoughtWithTheBalance() throws Exception {
		// Uid 10007 is the buyer whose stored record is compared before and after.
		LocalUserService.setUid("10007");
		final HomeIndicatorActivity main = Purchases.start();
		// the first song of the home page's ranking strip
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return item(main.findViewById(R.id.ilayout_rankList)) != null;
			}
		});
		View item = item(main.findViewById(R.id.ilayout_rankList));
		item.performClick();
		Intent opened = Purchases.next(main);
		assertEquals(NewSongDetailActivity.class.getName(), opened.getComponent().getClassName());
		NewSongDetailActivity detail = Robolectric.buildActivity(NewSongDetailActivity.class, opened).setup().get();
		// the strip lists the most played songs
		String songId = new JSONObject(new Scanner(new URL("http://api3.music.example/search/top99/24h_songs?page_size=1")
				.openStream(), "UTF-8").useDelimiter("\\A").next()).getJSONArray("songs").getJSONObject(0).getString("id");
		assertEquals(record("songs", songId).getString("title"), ((TextView) item.findViewById(R.id.textView_title)).getText().toString());
		Purchases.loaded(detail, songId);
		// Snapshots are taken after loading and before buying; every check below is a difference
		// from them.
		JSONObject song = record("songs", songId), buyer = record("users", "10007"), seller = record("users", song.getString("uid"));

		Dialog buy = buyDialog(detail);
		// With the argument 2, the balance drops by 2, buy_count and both sale_counts rise by 2,
		// and the sale's price is 2.
		Dialog pay = payWithBalance(buy, 2, PAY_CODE);
		toast("购买成功！\n您可以去镏声机下载此歌曲！");
		assertFalse(pay.isShowing());
		assertFalse(buy.isShowing());

		// Balances are doubles, so they are compared within 0.001.
		assertEquals(buyer.getDouble("balance") - 2, record("users", "10007").getDouble("balance"), 0.001);
		assertEquals(buyer.getLong("buy_count") + 2, record("users", "10007").getLong("buy_count"));
		assertEquals(song.getLong("sale_count") + 2, record("songs", songId).getLong("sale_count"));
		assertEquals(seller.getLong("sale_count") + 2, record("users", song.getString("uid")).getLong("sale_count"));
		JSONArray sales = sales("buyer", "10007");
		// The newest sale is taken as the last of the buyer's sales.
		JSONObject sale = sales.getJSONObject(sales.length() - 1);
		assertEquals(songId, sale.getString("song_id"));
		assertEquals(song.getString("uid"), sale.getString("seller"));
		assertEquals(2, sale.getInt("price"));
	}

	@Test
	public void aWrongPayPasswordIsRefusedAndTheRightOnePays() throws Exception {
		LocalUserService.setUid("10006");
		JSONObject before = record("users", "10006");
		int bought = sales("buyer", "10006").length();
		Dialog buy = buyDialog(Purchases.detail("20002"));
		// 123456 is expected to be refused as the pay password. Both dialogs stay open, and the
		// user is compared as its whole JSON text to prove nothing changed.
		Dialog pay = payWithBalance(buy, 1, "123456");
		toast("pay_code_error");
		assertTrue(pay.isShowing());
		assertTrue(buy.isShowing());
		assertEquals(before.toString(), record("users", "10006").toString());
		assertEquals(bought, sales("buyer", "10006").length());

		// cancel, then the balance button again
		Purchases.withText(pay.getWindow().getDecorView(), "取消").performClick();
		// After 取消 closes the password prompt, the buy dialog is still open and the two-argument
		// overload pays from it. A balance drop of 1 and exactly one new sale show it paid once.
		payWithBalance(buy, PAY_CODE);
		toast("购买成功！\n您可以去镏声机下载此歌曲！");
		assertEquals(before.getDouble("balance") - 1, record("users", "10006").getDouble("balance"), 0.001);
		assertEquals(bought + 1, sales("buyer", "10006").length());
	}

	@Test
	public void aShortBalanceIsRefused() throws Exception {
		LocalUserService.setUid("10003");
		JSONObject before = record("users", "10003");
		int bought = sales("buyer", "10003").length();
		// The argument is one more than the balance's integer part, so it always exceeds the
		// balance: a balance of 3.5 gives (int) 3.5 + 1 = 4.
		Dialog pay = payWithBalance(buyDialog(Purchases.detail("20004")), (int) before.getDouble("balance") + 1, PAY_CODE);
		toast("balance_not_enough");
		assertTrue(pay.isShowing());
		assertEquals(before.toString(), record("users", "10003").toString());
		assertEquals(bought, sales("buyer", "10003").length());
	}

	@Test
	public void unpaidAlipayAndWechatBuyNothing() throws Exception {
		LocalUserService.setUid("10002");
		JSONObject before = record("users", "10002");
		int sold = sales("buyer", "10002").length();
		Dialog buy = buyDialog(Purchases.detail("20006"));

		// Views 1 and 2 of the buy dialog are the two external payment choices. The order text
		// handed to PayTask must carry total_fee 1.00.
		buy.findViewById(1).performClick();
		toast("支付已取消");
		assertTrue(PayTask.getLastOrderInfo().contains("total_fee=\"1.00\""));
		assertTrue(buy.isShowing());

		buy.findViewById(2).performClick();
		// The WeChat request is sent asynchronously, so the wait is for WXAPIFactory to hold a pay
		// request. The order it created is then stored with paid NO.
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return WXAPIFactory.getLastPayReq() != null;
			}
		});
		assertFalse(WXAPIFactory.isLastPaid());
		JSONArray orders = new JSONArray(Purchases.call("where", "orders", "uid", "10002"));
		JSONObject order = orders.getJSONObject(orders.length() - 1);
		assertEquals("20006", order.getString("goods_id"));
		assertEquals("NO", order.getString("paid"));
		assertTrue(buy.isShowing());

		// Neither unpaid route changes the stored user or adds a sale.
		assertEquals(before.toString(), record("users", "10002").toString());
		assertEquals(sold, sales("buyer", "10002").length());
	}

	/** the first item of a strip (the items carry their position as tag) */
	static View item(View v) {
		// An item is recognised by an Integer tag, a click listener and a non-empty
		// textView_title. The search is depth-first in child order, so the first match in layout
		// order is returned, or null while the strip is still empty.
		if (v.getTag() instanceof Integer && v.hasOnClickListeners() && v.findViewById(R.id.textView_title) != null
				&& ((TextView) v.findViewById(R.id.textView_title)).getText().length() > 0)
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = item(((ViewGroup) v).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}
}

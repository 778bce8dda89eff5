/*
 * Seeds a user with one 500 virtual card and one unpaid 400 cart order through Wallet.add. It then
 * drives the old wallet, its cart, the pack payment screen and the card picker dialog to pay the
 * order with that card. After the toast, the stored order, card and servicepacks records are
 * checked. The wallet is then paused and resumed so that it shows the cart count, box count and
 * card total after payment.
 */
package com.fenrazo.thu.activity.space.purse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.fenrazo.thu.R;
import com.fenrazo.thu.Toasts;
import com.fenrazo.thu.Wait;
import com.fenrazo.thu.activity.ranklist.RankScreens;
import com.fenrazo.thu.activity.space.purse.giftcard.ServerPack2Activity;
import com.fenrazo.thu.activity.space.purse.giftcard.ShoppingCartActivity;
import com.fenrazo.thu.ui.SelectGiftCardDialog;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The older wallet's cart: an order of studio service packs paid with a gift card; the packs go to the user's box. */
@RunWith(RobolectricTestRunner.class)
public class CartGiftCardTest {

	@Test
	public void aCartOrderIsPaidWithAGiftCard() throws Exception {
		final String uid = Wallet.user(0);
		long now = System.currentTimeMillis() / 1000;
		// A card number taken from the clock differs between runs, and the pay screen must show
		// exactly this number once the card is picked.
		String cardNo = "FZT" + System.nanoTime() % 100000000;
		String card = Wallet.add("giftcards", "{\"uid\":\"" + uid + "\",\"cardType\":\"V\",\"faceValue\":\"500\",\"num\":1,"
				+ "\"surplus\":1,\"cardId\":\"" + cardNo + "\",\"date\":" + now + ",\"issend\":\"NO\"}");
		// The debt of 400 is the single pack's price 200 times its number 2, which the pay screen
		// shows as its total.
		String order = Wallet.add("tradecars", "{\"uid\":\"" + uid + "\",\"name\":\"录音套餐\",\"money\":400,\"pay\":0,"
				+ "\"card\":0,\"over\":0,\"debt\":400,\"status\":\"WaitingForBuy\",\"ctime\":" + now + ",\"servicePackage\":"
				+ "[{\"serviceId\":\"1\",\"number\":\"2\",\"price\":\"200\",\"serviceTitle\":\"录一首歌\",\"content\":\"两小时录音\","
				+ "\"studioId\":\"60001\",\"studioTitle\":\"星光录音棚\"}]}");

		ActivityController<PurseActivity> c = Robolectric.buildActivity(PurseActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PurseActivity.class)).setup();
		final PurseActivity purse = c.get();
		// Before paying, the cart count is one order, the card total reads 500.0 and the box is
		// empty.
		Wallet.shows(purse, "1个");
		assertEquals("￥500.0", Wallet.text(purse.findViewById(R.id.lpkStr)));
		assertEquals("0个", Wallet.text(purse.findViewById(R.id.serverBoxStr)));

		purse.findViewById(R.id.shoppCart).performClick();
		ShoppingCartActivity cart = Wallet.open(purse, ShoppingCartActivity.class);
		Wallet.shows(cart, "还需￥400");
		Wallet.shows(cart, "待支付");
		ListView rows = ((PullToRefreshListView) cart.findViewById(R.id.listView)).getRefreshableView();
		// List positions include the header rows, so the first order sits at the header count,
		// e.g. position 1 with one header.
		int p = rows.getHeaderViewsCount();
		// getView builds a row for that position so the click has a view to pass.
		rows.performItemClick(rows.getAdapter().getView(p, null, rows), p, rows.getAdapter().getItemId(p));
		final ServerPack2Activity pay = Wallet.open(cart, ServerPack2Activity.class);
		Wallet.shows(pay, "录一首歌 x2  ￥200");
		assertEquals("￥400", Wallet.text(pay.findViewById(R.id.tv_money)));

		// the card row lists the user's cards; the chosen one holds enough
		pay.findViewById(R.id.rl_giftcard).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof SelectGiftCardDialog);
		final ListView cards = (ListView) dialog.findViewById(R.id.lv_flowerlist);
		// The dialog loads the cards asynchronously, and the one seeded card must be its only row
		// before it is picked.
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return cards.getAdapter() != null && cards.getAdapter().getCount() == 1;
			}
		});
		cards.performItemClick(cards.getAdapter().getView(0, null, cards), 0, 0);
		assertEquals(cardNo, Wallet.text(pay.findViewById(R.id.comment_content)));
		// The enough mark is visible because 500 covers the 400 due.
		assertEquals(View.VISIBLE, pay.findViewById(R.id.iv_enough).getVisibility());
		int shown = Toasts.count();
		pay.findViewById(R.id.btn_pay).performClick();
		assertEquals("支付成功", Toasts.after(shown));
		assertTrue(pay.isFinishing());

		JSONObject paid = Wallet.record("tradecars", order);
		assertEquals("Complete", paid.getString("status"));
		assertEquals(0, paid.getInt("debt"));
		// The card's balance is 500 less 400, that is 100.
		assertEquals(100, Wallet.record("giftcards", card).getInt("balance"));
		assertEquals("录一首歌", Wallet.where("servicepacks", "uid", uid).getJSONObject(0).getString("title"));
		// back in the wallet: the cart is empty, the box holds the packs, the card what is left
		c.pause().resume();
		Wallet.shows(purse, "0个");
		// The box count is waited for until it reads one pack group.
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return Wallet.text(purse.findViewById(R.id.serverBoxStr)).equals("1个");
			}
		});
		assertEquals("￥100.0", Wallet.text(purse.findViewById(R.id.lpkStr)));
	}
}

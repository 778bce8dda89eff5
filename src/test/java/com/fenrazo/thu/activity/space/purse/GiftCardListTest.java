/*
 * User 10001 is credited 400 and buys a 400 virtual card through BuyGiftCardTest's helpers, then a
 * completed cart order paid fully by card is inserted directly. The gift-card screen opened from
 * the old wallet has three pages: orders, held cards and spending. Each page is a pull-to-refresh
 * list whose position 0 is a header, so items are read from position 1. Clicking the order opens
 * the send screen, and its popup sends the card to a phone. A second send is refused, and the card
 * still holds a single sending record.
 */
package com.fenrazo.thu.activity.space.purse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrazo.thu.MainScreens;
import com.fenrazo.thu.R;
import com.fenrazo.thu.Toasts;
import com.fenrazo.thu.Wait;
import com.fenrazo.thu.activity.space.purse.giftcard.GiftCardActivity;
import com.fenrazo.thu.activity.space.purse.giftcard.SendCardActivity;
import com.fenrazo.thu.model.GiftCard;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The gift-card screen lists a bought card among the orders and the cards held, and the spending paid with a card;
 * sending the card gives its password to a phone, once. */
@RunWith(RobolectricTestRunner.class)
public class GiftCardListTest {

	@Rule
	public final MainScreens mainScreens = new MainScreens();

	@Test
	public void aBoughtCardIsListedAndSentToAPhone() throws Exception {
		LocalUserService.setUid("10001");
		// A credit of 400 exactly covers the card price, so the purchase goes through.
		GiftCards.call("credit", "10001", "400");
		BuyGiftCardTest.pay(BuyGiftCardTest.toBalancePaid(), BuyGiftCardTest.PAY_CODE);
		// The purchase completes asynchronously, so a card must exist before its id is read.
		Wait.until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return GiftCards.cards("10001").length() > 0;
			}
		});
		JSONArray cards = GiftCards.cards("10001");
		// The last card is the newest, since cards come oldest first, and its id is the trade id
		// expected on the orders and cards pages.
		final String tradeId = cards.getJSONObject(cards.length() - 1).getString("id");
		// a cart order paid in full with a card
		Wallet.add("tradecars", "{\"uid\":\"10001\",\"name\":\"录音套餐\",\"money\":150,\"pay\":150,\"card\":150,\"over\":0,"
				+ "\"debt\":0,\"status\":\"Complete\",\"ctime\":" + (System.currentTimeMillis() / 1000 + 1) + "}");

		// The order inserted above has a ctime one second ahead of now, which places it after the
		// card purchase in time.
		PurseActivity purse = Wallet.oldWallet();
		purse.findViewById(R.id.lpk).performClick();
		GiftCardActivity screen = Wallet.open(purse, GiftCardActivity.class);
		assertEquals(3, ((ViewPager) screen.findViewById(R.id.pager)).getAdapter().getCount());
		// the first page, the orders: the newest order first (after the list's header)
		final ListView orders = ((PullToRefreshListView) screen.findViewById(R.id.pl_giftcard)).getRefreshableView();
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return orders.getAdapter() != null && orders.getAdapter().getCount() > 1;
			}
		});
		// Position 1 skips the header, and the bought card is the newest order.
		GiftCard first = (GiftCard) orders.getAdapter().getItem(1);
		assertEquals(tradeId, first.getTradeId());
		assertEquals("400元星乐虚拟卡", first.getGoods_name());
		// the second page, the cards held: the bought card first, its number as the store gave it
		ListView held = page(screen, 1);
		assertEquals(tradeId, ((GiftCard) held.getAdapter().getItem(1)).getTradeId());
		View row = held.getAdapter().getView(1, null, held);
		// The row shows the card number stored in the giftcards record, not the trade id.
		assertEquals("卡号：" + GiftCards.record("giftcards", tradeId).getString("cardId"), Wallet.text(row.findViewById(R.id.tv_giftcard_name)));
		assertEquals("400元虚拟卡  剩余1张", Wallet.text(row.findViewById(R.id.tv_giftcard_value)));
		// the third page, the spending: the order the card paid, the newest first
		ListView spent = page(screen, 2);
		View paid = spent.getAdapter().getView(1, null, spent);
		assertEquals("礼品卡消费", Wallet.text(paid.findViewById(R.id.tv_giftcard_name)));
		assertEquals("￥150", Wallet.text(paid.findViewById(R.id.tv_giftcard_value)));
		// A null view is enough for this click, and position 1 is the bought card's order.
		orders.performItemClick(null, 1, 1);
		Intent opened = shadowOf(screen).getNextStartedActivity();
		assertEquals(SendCardActivity.class.getName(), opened.getComponent().getClassName());

		SendCardActivity send = Robolectric.buildActivity(SendCardActivity.class, opened).setup().get();
		assertEquals("￥400/ 1 张", ((TextView) send.findViewById(R.id.price_text)).getText().toString());
		send.findViewById(R.id.send_button).performClick();
		// Sending opens a popup window, which is found as the application's latest one.
		android.view.View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) pop.findViewById(R.id.iphone_edit)).setText("13911112222");
		((EditText) pop.findViewById(R.id.count_edit)).setText("1");
		((EditText) pop.findViewById(R.id.content_edit)).setText("生日快乐");
		int shown = Toasts.count();
		pop.findViewById(R.id.Sendpresent).performClick();
		assertEquals("发送成功", Toasts.after(shown));
		JSONObject card = GiftCards.record("giftcards", tradeId);
		assertEquals("YES", card.getString("issend"));
		assertEquals("13911112222", card.getString("phone"));
		// The surplus falls from 1 to 0 once the card's single unit is sent.
		assertEquals(0, card.getInt("surplus"));

		// a second sending of the same card is refused
		shown = Toasts.count();
		pop.findViewById(R.id.Sendpresent).performClick();
		assertEquals("giftcard_already_sent", Toasts.after(shown));
		// The refused second send adds no record, so only the first message remains.
		assertEquals(1, GiftCards.record("giftcards", tradeId).getJSONArray("records").length());
		assertTrue(GiftCards.record("giftcards", tradeId).getJSONArray("records").getJSONObject(0)
				.getString("message").equals("生日快乐"));
	}

	/** the pager shows the page; its list once it has a row (after the list's header) */
	static ListView page(final GiftCardActivity screen, final int position) throws Exception {
		((ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(position);
		// A one-element array lets the anonymous Callable store the fragment it finds for use
		// after the wait.
		final Fragment[] page = new Fragment[1];
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				// Pager fragments added by FragmentPagerAdapter are tagged android:switcher:<pager
				// id>:<position>, so the page's fragment is looked up by that tag.
				page[0] = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
				// Right after setCurrentItem the page may not be created or have a view yet.
				if (page[0] == null || page[0].getView() == null)
					return false;
				ListView list = ((PullToRefreshListView) page[0].getView().findViewById(R.id.pl_giftcard)).getRefreshableView();
				// More than one item means data beyond the header has loaded.
				return list.getAdapter() != null && list.getAdapter().getCount() > 1;
			}
		});
		return ((PullToRefreshListView) page[0].getView().findViewById(R.id.pl_giftcard)).getRefreshableView();
	}
}

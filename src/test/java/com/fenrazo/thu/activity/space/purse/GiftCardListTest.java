package com.fenrazo.thu.activity.space.purse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The gift-card screen lists a bought card; sending it gives its password to a phone, once. */
@RunWith(RobolectricTestRunner.class)
public class GiftCardListTest {

	@Test
	public void aBoughtCardIsListedAndSentToAPhone() throws Exception {
		LocalUserService.setUid("10001");
		GiftCards.call("credit", "10001", "400");
		BuyGiftCardTest.pay(BuyGiftCardTest.toBalancePaid(), BuyGiftCardTest.PAY_CODE);
		Wait.until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return GiftCards.cards("10001").length() > 0;
			}
		});
		JSONArray cards = GiftCards.cards("10001");
		final String tradeId = cards.getJSONObject(cards.length() - 1).getString("id");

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
		GiftCard first = (GiftCard) orders.getAdapter().getItem(1);
		assertEquals(tradeId, first.getTradeId());
		assertEquals("400元星乐虚拟卡", first.getGoods_name());
		orders.performItemClick(null, 1, 1);
		Intent opened = shadowOf(screen).getNextStartedActivity();
		assertEquals(SendCardActivity.class.getName(), opened.getComponent().getClassName());

		SendCardActivity send = Robolectric.buildActivity(SendCardActivity.class, opened).setup().get();
		assertEquals("￥400/ 1 张", ((TextView) send.findViewById(R.id.price_text)).getText().toString());
		send.findViewById(R.id.send_button).performClick();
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
		assertEquals(0, card.getInt("surplus"));

		// a second sending of the same card is refused
		shown = Toasts.count();
		pop.findViewById(R.id.Sendpresent).performClick();
		assertEquals("giftcard_already_sent", Toasts.after(shown));
		assertEquals(1, GiftCards.record("giftcards", tradeId).getJSONArray("records").length());
		assertTrue(GiftCards.record("giftcards", tradeId).getJSONArray("records").getJSONObject(0)
				.getString("message").equals("生日快乐"));
	}
}

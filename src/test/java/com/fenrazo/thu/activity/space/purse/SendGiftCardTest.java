package com.fenrazo.thu.activity.space.purse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrazo.thu.Toasts;
import com.fenrazo.thu.Wait;
import com.fenrazo.thu.activity.space.purse.giftcard.NewSendCardActivity;
import com.fenrazo.thu.activity.space.purse.giftcard.NewSendPSWActivity;
import com.fenrazo.thu.service.LocalUserService;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The card detail sends a bought card's password to a phone; a card already sent is refused. */
@RunWith(RobolectricTestRunner.class)
public class SendGiftCardTest {

	@Test
	public void theCardDetailSendsThePasswordToAPhone() throws Exception {
		LocalUserService.setUid("10007");
		GiftCards.call("credit", "10007", "400");
		final int before = GiftCards.cards("10007").length();
		BuyGiftCardTest.pay(BuyGiftCardTest.toBalancePaid(), BuyGiftCardTest.PAY_CODE);
		Wait.until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return GiftCards.cards("10007").length() > before;
			}
		});
		JSONArray cards = GiftCards.cards("10007");
		JSONObject card = cards.getJSONObject(cards.length() - 1);
		String tradeId = card.getString("id");

		// the detail as the consumption log opens it
		Intent detail = new Intent(RuntimeEnvironment.getApplication(), NewSendCardActivity.class);
		detail.putExtra("tradeId", tradeId);
		detail.putExtra("card_type", "V");
		detail.putExtra("time", card.getString("date"));
		detail.putExtra("order_id", card.getString("cardId"));
		final NewSendCardActivity screen = Robolectric.buildActivity(NewSendCardActivity.class, detail).setup().get();
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return withText(screen.getWindow().getDecorView(), "点击发送") != null;
			}
		});
		withText(screen.getWindow().getDecorView(), "点击发送").performClick();
		final Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(NewSendPSWActivity.class.getName(), next.getComponent().getClassName());

		NewSendPSWActivity send = Robolectric.buildActivity(NewSendPSWActivity.class, next).setup().get();
		View root = send.getWindow().getDecorView();
		((EditText) ofType(root, EditText.class)).setText("13922223333");
		withText(root, "发送卡密").performClick();
		Wait.until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return "YES".equals(GiftCards.record("giftcards", tradeIdOf(next)).getString("issend"));
			}

			String tradeIdOf(Intent i) {
				return ((com.fenrazo.thu.model.GiftCard) i.getSerializableExtra("giftCard")).getTradeId();
			}
		});
		assertEquals("13922223333", GiftCards.record("giftcards", tradeId).getString("phone"));

		// the same card once more
		int shown = Toasts.count();
		withText(root, "发送卡密").performClick();
		assertEquals("giftcard_already_sent", Toasts.after(shown));
		assertEquals(1, GiftCards.record("giftcards", tradeId).getJSONArray("records").length());
	}

	static View withText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = withText(((ViewGroup) v).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	static View ofType(View v, Class<?> c) {
		if (c.isInstance(v))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = ofType(((ViewGroup) v).getChildAt(i), c);
				if (found != null)
					return found;
			}
		return null;
	}
}

/*
 * Adds an unsent virtual card owned by a new user and reaches its detail through the wallet's
 * consumption log. Its send button leads to the screen that sends the card password to a phone.
 * After the backend marks the card sent and stores the phone, a second send is refused and only
 * one record remains. The detail, opened again, then shows the send time as a date. Two recursive
 * searches find a view by exact text or by type anywhere under a window, so views are touched as
 * the window shows them rather than by id.
 */
package com.fenrazo.thu.activity.space.purse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrazo.thu.Finger;
import com.fenrazo.thu.R;
import com.fenrazo.thu.Toasts;
import com.fenrazo.thu.Wait;
import com.fenrazo.thu.activity.space.purse.giftcard.NewSendCardActivity;
import com.fenrazo.thu.activity.space.purse.giftcard.NewSendPSWActivity;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The card detail, opened from the consumption log (its buttons touched where the window shows them), sends a bought card's password to a phone; a card already sent is refused. */
@RunWith(RobolectricTestRunner.class)
public class SendGiftCardTest {

	@Test
	public void theCardDetailSendsThePasswordToAPhone() throws Exception {
		String uid = Wallet.user(0);
		// The card id gets a nanoTime suffix and date is the current time in seconds, so each run
		// adds a distinct card.
		String tradeId = Wallet.add("giftcards", "{\"uid\":\"" + uid + "\",\"cardType\":\"V\",\"faceValue\":\"400\","
				+ "\"num\":1,\"surplus\":1,\"cardId\":\"FZS" + System.nanoTime() % 100000000 + "\",\"password\":\"k3m9q2\","
				+ "\"date\":" + System.currentTimeMillis() / 1000 + ",\"issend\":\"NO\",\"goods_name\":\"400元星乐虚拟卡\"}");

		// the wallet's consumption log lists the card; its row opens the card detail, whose 点击发送 shows on the white row
		TextView sendButton = (TextView) withText(detail("点击发送").getWindow().getDecorView(), "点击发送");
		// The button's text colour must differ from white so that it can be seen on the white row.
		assertNotEquals(Color.WHITE, sendButton.getCurrentTextColor());
		// The screen is taken from the button's own context, so the started intent is read from
		// the activity that actually shows the button.
		Activity screen = (Activity) sendButton.getContext();
		Finger.tap(sendButton);
		final Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(NewSendPSWActivity.class.getName(), next.getComponent().getClassName());

		// The send screen is built from the started intent, which carries the card as the giftCard
		// extra.
		NewSendPSWActivity send = Robolectric.buildActivity(NewSendPSWActivity.class, next).setup().get();
		View root = send.getWindow().getDecorView();
		((EditText) ofType(root, EditText.class)).setText("13922223333");
		Finger.tap(withText(root, "发送卡密"));
		// The wait reads the trade id from the GiftCard in that intent, so it follows the card the
		// screen was handed; the phone check after it uses the seeded tradeId.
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
		// A refused send must not add a second entry to records.
		assertEquals(1, GiftCards.record("giftcards", tradeId).getJSONArray("records").length());

		// the sent card's detail shows the time it was sent as a date
		String sent = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(new Date(Long.parseLong(
				GiftCards.record("giftcards", tradeId).getJSONArray("records").getJSONObject(0).getString("recordTime")) * 1000));
		detail(sent);
	}

	/** the wallet's consumption log lists the card; its row opens the card detail, once it shows the text */
	static NewSendCardActivity detail(final String text) throws Exception {
		// Each call opens a fresh space and wallet, so the detail can be reached again after the
		// card has changed.
		NewPurseActivity purse = Wallet.wallet();
		purse.findViewById(R.id.rl_consume_record).performClick();
		ConSumeActivity log = Wallet.open(purse, ConSumeActivity.class);
		Wallet.shows(log, "400元星乐虚拟卡");
		ListView rows = ((PullToRefreshListView) log.findViewById(R.id.consumer_list)).getRefreshableView();
		// Skips the list's header views to reach the first data row, whose view is built from the
		// adapter and clicked directly.
		rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).performClick();
		final NewSendCardActivity screen = Wallet.open(log, NewSendCardActivity.class);
		// The screen is returned only once some view under its window shows the text.
		Wait.until(() -> withText(screen.getWindow().getDecorView(), text) != null);
		return screen;
	}

	/**
	 * Searches depth first, a view before its children, and returns the first TextView whose text
	 * equals the string, or null when none under v does.
	 */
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

	/**
	 * Uses the same depth-first order as withText, returning the first view that is an instance of
	 * c, the root included, or null.
	 */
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

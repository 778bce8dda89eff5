/*
 * Walks the gift card purchase from the plant page's gift card button, through the buy screen, to
 * the balance payment screen, and checks the backend records through GiftCards and Wallet.
 * buyScreen opens the buy screen, toBalancePaid types a phone and checks the intent the balance
 * button starts, and pay types a password and presses pay; the tests chain these. Success is
 * awaited as a BuyGiftcardSuccessDialog being shown. Only after that are balances and card records
 * compared with values read before the purchase.
 */
package com.fenrazo.thu.activity.space.purse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.MainScreens;
import com.fenrazo.thu.R;
import com.fenrazo.thu.Toasts;
import com.fenrazo.thu.Wait;
import com.fenrazo.thu.activity.home.HomeIndicatorActivity;
import com.fenrazo.thu.activity.plant.NewBuyGifCarActivity;
import com.fenrazo.thu.activity.plant.ui.BuyGiftcardSuccessDialog;
import com.fenrazo.thu.activity.ranklist.RankScreens;
import com.fenrazo.thu.activity.space.purse.giftcard.BalancePaidActivity;
import com.fenrazo.thu.service.LocalUserService;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Buying a virtual gift card with the balance and the pay password, or by Alipay; a physical one sent to the default
 * delivery address, asked for while there is none; a wrong password and a short balance. */
@RunWith(RobolectricTestRunner.class)
public class BuyGiftCardTest {

	@Rule
	public final MainScreens mainScreens = new MainScreens();

	/**
	 * The pay password entered as the correct one for the users 10004 and 10008; the physical-card
	 * test uses the sign-in password instead.
	 */
	static final String PAY_CODE = "246810";

	@Test
	public void aVirtualCardIsBoughtWithTheBalance() throws Exception {
		LocalUserService.setUid("10004");
		// GiftCards.call sends credit to GiftCardRoutes; adding 500 lets the 400 card fit, and the
		// balance read afterwards is the baseline for the deduction check.
		GiftCards.call("credit", "10004", "500");
		double before = GiftCards.record("users", "10004").getDouble("balance");
		int cards = GiftCards.cards("10004").length();

		BalancePaidActivity paid = toBalancePaid();
		pay(paid, PAY_CODE);
		// The payment completes asynchronously, so the records are only read once the success
		// dialog is showing.
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof BuyGiftcardSuccessDialog
						&& ShadowDialog.getLatestDialog().isShowing();
			}
		});
		// The 400 face value comes out of the balance, e.g. a balance B after the credit becomes B
		// - 400; the 0.001 delta absorbs floating point error.
		assertEquals(before - 400, GiftCards.record("users", "10004").getDouble("balance"), 0.001);
		JSONArray all = GiftCards.cards("10004");
		assertEquals(cards + 1, all.length());
		// GiftCards.cards lists the oldest card first, so the new card is the last one.
		JSONObject card = all.getJSONObject(all.length() - 1);
		assertEquals("V", card.getString("cardType"));
		assertEquals("400", card.getString("faceValue"));
		assertEquals("NO", card.getString("issend"));
	}

	@Test
	public void aWrongPayPasswordAndAShortBalanceBuyNothing() throws Exception {
		// User 10008 gets no credit, so the correct password gets past the password check and is
		// refused at the balance check.
		LocalUserService.setUid("10008");
		JSONObject before = GiftCards.record("users", "10008");
		BalancePaidActivity paid = toBalancePaid();
		int shown = Toasts.count();
		// A wrong password is refused with pay_code_error.
		pay(paid, "000000");
		assertEquals("pay_code_error", Toasts.after(shown));
		shown = Toasts.count();
		pay(paid, PAY_CODE);
		assertEquals("balance_not_enough", Toasts.after(shown));
		assertFalse(paid.isFinishing());
		// Comparing the whole record as a string shows that nothing in the user record changed
		// across both attempts.
		assertEquals(before.toString(), GiftCards.record("users", "10008").toString());
		assertEquals(0, GiftCards.cards("10008").length());
	}

	@Test
	public void aPhysicalCardIsBoughtForTheDefaultAddress() throws Exception {
		// The final balance of 200 matches 600 less the 400 card price.
		String uid = Wallet.user(600);
		// with no address yet, the physical tab shows an empty one and the buy asks for an address
		NewBuyGifCarActivity none = buyScreen();
		((RadioButton) none.findViewById(R.id.radioButton_solide)).setChecked(true);
		// The physical tab loads the address asynchronously, and an address object without an id
		// stands for no saved address; clicking earlier would test a different state.
		Wait.until(() -> FenraZoApp.getBalance().getAddress() != null && FenraZoApp.getBalance().getAddress().getAddressId() == null);
		int shown = Toasts.count();
		none.findViewById(R.id.textView_balance).performClick();
		// Without a saved address the buy only raises this toast.
		assertEquals("请填写收货地址！", Toasts.after(shown));
		// The address is inserted directly as the default, so the buy screen opened next loads it.
		Wallet.add("addresses", "{\"uid\":\"" + uid + "\",\"name\":\"收卡人\",\"address\":\"北京市海淀区学院路1号\",\"postcode\":\"100083\","
				+ "\"phone\":\"13900002222\",\"is_default\":\"YES\"}");
		final NewBuyGifCarActivity buy = buyScreen();
		((RadioButton) buy.findViewById(R.id.radioButton_solide)).setChecked(true);
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				View name = buy.findViewById(11); // the physical tab's name, from the default address
				return name instanceof TextView && "收卡人".equals(Wallet.text(name));
			}
		});
		buy.findViewById(R.id.textView_balance).performClick();
		// The balance button only starts an intent, so the next activity is built by hand from it.
		Intent next = shadowOf(buy).getNextStartedActivity();
		assertEquals(BalancePaidActivity.class.getName(), next.getComponent().getClassName());
		// cardType P in the intent follows from the physical radio button being checked.
		assertEquals("P", next.getStringExtra("cardType"));
		BalancePaidActivity paid = Robolectric.buildActivity(BalancePaidActivity.class, next).setup().get();
		// The pay screen shows the name, phone and address of the record inserted above.
		Wallet.shows(paid, "收货地址：收卡人  13900002222\n北京市海淀区学院路1号");
		pay(paid, "123456"); // no pay password set: the sign-in password
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof BuyGiftcardSuccessDialog
						&& ShadowDialog.getLatestDialog().isShowing();
			}
		});
		// 600 less the 400 card leaves 200.
		assertEquals(200, Wallet.balance(uid), 0.001);
		JSONArray cards = GiftCards.cards(uid);
		assertEquals(1, cards.length());
		assertEquals("P", cards.getJSONObject(0).getString("cardType"));
		assertEquals("400元星乐实体卡", cards.getJSONObject(0).getString("goods_name"));
		// The physical card keeps a surplus of 1, while the Alipay virtual card below ends at 0
		// once it is sent to the phone.
		assertEquals(1, cards.getJSONObject(0).getInt("surplus"));
	}

	/** Alipay's server makes the paid card before the app hears of the payment: the success path sends that new card to the phone */
	@Test
	public void aVirtualCardPaidByAlipayIsSentToThePhone() throws Exception {
		final String uid = Wallet.user(0);
		// The older card lets the test tell which card the success path sends: cards come oldest
		// first, so index 1 is the new one.
		Wallet.add("giftcards", "{\"uid\":\"" + uid + "\",\"cardType\":\"V\",\"faceValue\":\"400\",\"num\":1,\"surplus\":1,"
				+ "\"issend\":\"NO\",\"date\":1500000000}"); // an older card, bought with the balance
		NewBuyGifCarActivity buy = buyScreen();
		((EditText) buy.findViewById(11)).setText("13900003333");
		// PayTask reports a paid result while this is set; the finally resets it so later tests do
		// not see payments succeed.
		PayTask.setPaidForTest(true);
		try {
			buy.findViewById(R.id.textView_zhifubao).performClick();
			// The wait ends once a second card exists and carries the typed phone, which shows the
			// new card was sent.
			Wait.until(new Callable<Boolean>() {
				public Boolean call() throws Exception {
					JSONArray all = GiftCards.cards(uid);
					return all.length() == 2 && "13900003333".equals(all.getJSONObject(1).optString("phone"));
				}
			});
		} finally {
			PayTask.setPaidForTest(false);
		}
		assertTrue(ShadowDialog.getLatestDialog() instanceof BuyGiftcardSuccessDialog);
		JSONArray all = GiftCards.cards(uid);
		assertEquals("400元星乐虚拟卡", all.getJSONObject(1).getString("goods_name"));
		assertEquals(0, all.getJSONObject(1).getInt("surplus"));
		// The older card keeps issend NO, so only the card made for this payment was sent.
		assertEquals("NO", all.getJSONObject(0).getString("issend"));
	}

	/** the buy screen from the plant page's gift card button */
	static NewBuyGifCarActivity buyScreen() throws Exception {
		// iv_btn_5 on the main screen switches to the tab whose fragment holds the plant gift
		// button.
		HomeIndicatorActivity main = RankScreens.start();
		main.findViewById(R.id.iv_btn_5).performClick();
		// Idling the main looper runs the pending fragment work, so home_content has a view to
		// search.
		shadowOf(Looper.getMainLooper()).idle();
		main.getSupportFragmentManager().findFragmentById(R.id.home_content).getView()
				.findViewById(R.id.plant_gift_btn).performClick();
		return RankScreens.next(main, NewBuyGifCarActivity.class);
	}

	/** the buy screen, a phone typed in, then its balance button */
	static BalancePaidActivity toBalancePaid() throws Exception {
		NewBuyGifCarActivity buy = buyScreen();
		((EditText) buy.findViewById(11)).setText("13900001111");
		buy.findViewById(R.id.textView_balance).performClick();
		Intent next = shadowOf(buy).getNextStartedActivity();
		assertEquals(BalancePaidActivity.class.getName(), next.getComponent().getClassName());
		// The buy screen's default is a 400 virtual card, which the tests above rely on.
		assertEquals("400", next.getStringExtra("faceValue"));
		assertEquals("V", next.getStringExtra("cardType"));
		return Robolectric.buildActivity(BalancePaidActivity.class, next).setup().get();
	}

	/**
	 * The result of a payment shows only through toasts, dialogs and the stored records, which the
	 * callers check.
	 */
	static void pay(BalancePaidActivity paid, String code) {
		((EditText) paid.findViewById(R.id.et_paid_password)).setText(code);
		paid.findViewById(R.id.btn_paid_pay).performClick();
	}
}

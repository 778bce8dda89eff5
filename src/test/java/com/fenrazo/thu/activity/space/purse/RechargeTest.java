package com.fenrazo.thu.activity.space.purse;

import static com.fenrazo.thu.activity.space.purse.Wallet.balance;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.fenrazo.thu.R;
import com.fenrazo.thu.Toasts;
import com.fenrazo.thu.Wait;
import com.fenrazo.thu.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Recharging the balance from the wallet with Alipay and with WeChat: unpaid leaves the balance, a paid order that
 * the payment service notifies raises it; WeChat's pay result screen tells the user and opens the wallet. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

	/** the stand-ins as a test finds them: unpaid, no WeChat request seen */
	@After
	public void unpaid() throws Exception {
		// The SDK classes keep static state between tests; this resets them to unpaid with no
		// recorded request.
		PayTask.setPaidForTest(false);
		WXAPIFactory.setPaidForTest(false);
		// lastPayReq and lastPaid have no setters, so they are cleared by reflection: the boolean
		// gets false, the request null.
		for (String name : new String[] { "lastPayReq", "lastPaid" }) {
			Field f = WXAPIFactory.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, f.getType() == boolean.class ? (Object) false : null);
		}
	}

	/**
	 * Opens the recharge screen from the wallet with the amount typed in, nothing paid yet.
	 */
	static NewPlusMoney recharge(String amount) throws Exception {
		NewPurseActivity purse = Wallet.wallet();
		purse.findViewById(R.id.button_balance).performClick();
		NewPlusMoney plus = Wallet.open(purse, NewPlusMoney.class);
		((EditText) plus.findViewById(R.id.editText_plus_money)).setText(amount);
		return plus;
	}

	@Test
	public void alipayRaisesTheBalanceOnceAlipayNotifiesThePayment() throws Exception {
		String uid = Wallet.user(10);
		NewPlusMoney plus = recharge("30");
		int toasts = Toasts.count();
		plus.findViewById(R.id.button_alipay).performClick();
		assertEquals("支付已取消", Toasts.after(toasts));
		// A cancelled payment leaves the starting balance of 10.
		assertEquals(10, balance(uid), 0.001);

		PayTask.setPaidForTest(true);
		toasts = Toasts.count();
		plus.findViewById(R.id.button_alipay).performClick();
		// The paid click's toast is consumed; its text is not checked.
		Toasts.after(toasts);
		// Alipay's server has told the notify_url of the order the app signed
		assertEquals(40, balance(uid), 0.001);
		// a repeated notification counts once
		Map<String, String> order = new HashMap<String, String>();
		// The order info is a run of key="value" pairs; they are collected to replay the
		// notification for the same order.
		Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(PayTask.getLastOrderInfo());
		while (m.find())
			order.put(m.group(1), m.group(2));
		assertEquals("30.00", order.get("total_fee"));
		JSONObject notice = new JSONObject();
		notice.put("out_trade_no", order.get("out_trade_no"));
		notice.put("trade_status", "TRADE_SUCCESS");
		notice.put("total_fee", order.get("total_fee"));
		notice.put("body", order.get("body"));
		// The notify_url is posted over http: instead of https:.
		Wallet.post(order.get("notify_url").replace("https:", "http:"), notice.toString(), true);
		// Still 40, not 70: the repeated notice for the same out_trade_no adds nothing.
		assertEquals(40, balance(uid), 0.001);
		Wallet.open(plus, NewPurseActivity.class);
	}

	/** waits until the app hands WeChat a new pay request */
	static void handedToWeChat(final PayReq before) throws Exception {
		Wait.until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return WXAPIFactory.getLastPayReq() != before;
			}
		});
	}

	@Test
	public void weChatRaisesTheBalanceOnceWeChatNotifiesThePayment() throws Exception {
		final String uid = Wallet.user(10);
		NewPlusMoney plus = recharge("25");
		plus.findViewById(R.id.button_weixin).performClick();
		// Passing the request held before the click makes the wait end only on a new one.
		handedToWeChat(WXAPIFactory.getLastPayReq());
		assertTrue(!WXAPIFactory.isLastPaid());
		// WeChat reports the payment to the app's pay result screen
		int toasts = Toasts.count();
		assertTrue(Wallet.open(plus, WXPayEntryActivity.class).isFinishing());
		assertEquals("支付已取消", Toasts.after(toasts));
		// The cancelled order stays on record with paid NO.
		JSONObject unpaid = Wallet.where("orders", "uid", uid).getJSONObject(0);
		assertEquals("NO", unpaid.getString("paid"));
		assertEquals(10, balance(uid), 0.001);

		WXAPIFactory.setPaidForTest(true);
		plus.findViewById(R.id.button_weixin).performClick();
		handedToWeChat(WXAPIFactory.getLastPayReq());
		assertTrue(WXAPIFactory.isLastPaid());
		JSONArray orders = Wallet.where("orders", "uid", uid);
		String paid = null;
		// The paid order is the one whose id differs from the cancelled one.
		for (int i = 0; i < orders.length(); i++)
			if (!orders.getJSONObject(i).getString("id").equals(unpaid.getString("id")))
				paid = orders.getJSONObject(i).getString("id");
		// WeChat's server notifies the order it was handed
		Wallet.post("http://pay.app.example/index.php/Wechat/notify", "out_trade_no=" + paid + "&result_code=SUCCESS", false);
		// 10 + 25 = 35.
		assertEquals(35, balance(uid), 0.001);
		toasts = Toasts.count();
		WXPayEntryActivity result = Wallet.open(plus, WXPayEntryActivity.class);
		assertEquals("充值成功!", Toasts.after(toasts));
		Wallet.shows(Wallet.open(result, NewPurseActivity.class), "35.0元");
	}
}

/*
 * Seeds a signed-in user with balance 35, four flowers, a bound Alipay account, one song sale of 3
 * and one reward of 12. It then checks that the wallet opened from the own space shows each figure
 * with its unit.
 */
package com.fenrazo.thu.activity.space.purse;

import static com.fenrazo.thu.activity.space.purse.Wallet.add;
import static com.fenrazo.thu.activity.space.purse.Wallet.text;
import static org.junit.Assert.assertEquals;

import com.fenrazo.thu.R;
import com.fenrazo.thu.Wait;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The wallet, opened from the own space: balance, income, flowers and the bound Alipay account. */
@RunWith(RobolectricTestRunner.class)
public class WalletHomeTest {

	@Test
	public void theWalletShowsWhatTheBackendHolds() throws Exception {
		String uid = Wallet.user(35);
		// This second users entry with the same uid carries the nickname, gift_num and alipay
		// object that the wallet reads below.
		add("users", "{\"uid\":" + uid + ",\"nickname\":\"钱包主人\",\"balance\":35,\"gift_num\":4,"
				+ "\"alipay\":{\"ali\":\"pay8@mail.example\",\"title\":\"收款\",\"qrcode\":\"\",\"url\":\"\"}}");
		add("sales", "{\"song_id\":20001,\"seller\":" + uid + ",\"buyer\":10002,\"price\":3,\"ctime\":1500000000}");
		add("rewards", "{\"uid\":10003,\"to_uid\":" + uid + ",\"money\":12,\"anonymous\":0,\"ctime\":1500000100}");
		final NewPurseActivity purse = Wallet.wallet();
		assertEquals("35.0元", text(purse.findViewById(R.id.textView_balance)));
		assertEquals("3.0元", text(purse.findViewById(R.id.textView_copyright_money)));
		assertEquals("12.0元", text(purse.findViewById(R.id.textView_donate_income)));
		assertEquals("4朵", text(purse.findViewById(R.id.textView_flower_num)));
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return "pay***".equals(text(purse.findViewById(R.id.textView_bound_alipay)));
			}
		});
	}
}

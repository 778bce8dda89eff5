package com.fenrazo.thu.activity.space.purse;

import static com.fenrazo.thu.activity.space.purse.Wallet.add;
import static com.fenrazo.thu.activity.space.purse.Wallet.where;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;

import com.fenrazo.thu.R;
import com.fenrazo.thu.Toasts;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Withdrawing income from the wallet: copyright income from 50 yuan, reward income from 100, each paid once; less is kept. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {

	/**
	 * Clicks the withdraw button, then the confirm view in the latest dialog, and returns the
	 * toast raised after the count taken before confirming.
	 */
	static String confirm(NewPurseActivity purse, int button) throws Exception {
		purse.findViewById(button).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		int toasts = Toasts.count();
		Wallet.withText(dialog.getWindow().getDecorView(), "确认提现").performClick();
		return Toasts.after(toasts);
	}

	@Test
	public void copyrightIncomeIsWithdrawnOnce() throws Exception {
		String uid = Wallet.user(0);
		add("sales", "{\"song_id\":20002,\"seller\":" + uid + ",\"buyer\":10003,\"price\":60,\"ctime\":1500000000}");
		add("rewards", "{\"uid\":10002,\"to_uid\":" + uid + ",\"money\":120,\"anonymous\":0,\"ctime\":1500000000}");
		NewPurseActivity purse = Wallet.wallet();
		assertEquals("申请提交成功，请耐心等待。", confirm(purse, R.id.button_copyright));
		JSONArray cashes = where("cashes", "uid", uid);
		assertEquals(1, cashes.length());
		assertEquals("copyright", cashes.getJSONObject(0).getString("kind"));
		assertEquals(60, cashes.getJSONObject(0).getDouble("money"), 0.001);
		// the screen still shows the old income: the server pays nothing twice
		assertEquals("没有可提现的收入", confirm(purse, R.id.button_copyright));
		assertEquals(1, where("cashes", "uid", uid).length());
		// reward income of 100 or more is withdrawn too
		assertEquals("申请提交成功，请耐心等待。", confirm(purse, R.id.button_donate_income));
		cashes = where("cashes", "uid", uid);
		assertEquals("reward", cashes.getJSONObject(1).getString("kind"));
		assertEquals(120, cashes.getJSONObject(1).getDouble("money"), 0.001);
		assertEquals("0.0元", Wallet.text(Wallet.wallet().findViewById(R.id.textView_copyright_money)));
	}

	@Test
	public void incomeBelowTheMinimumIsKept() throws Exception {
		String uid = Wallet.user(0);
		add("rewards", "{\"uid\":10002,\"to_uid\":" + uid + ",\"money\":30,\"anonymous\":0,\"ctime\":1500000000}");
		add("sales", "{\"song_id\":20002,\"seller\":" + uid + ",\"buyer\":10003,\"price\":45,\"ctime\":1500000000}");
		NewPurseActivity purse = Wallet.wallet();
		assertEquals("加油！还差70.0元就能提现喽~", confirm(purse, R.id.button_donate_income));
		assertEquals("加油！还差5.0元就能提现喽~", confirm(purse, R.id.button_copyright));
		// Neither refusal records a cash request.
		assertEquals(0, where("cashes", "uid", uid).length());
	}
}

package com.fenrazo.thu.activity.space.purse;

import static com.fenrazo.thu.activity.space.purse.Wallet.add;
import static com.fenrazo.thu.activity.space.purse.Wallet.shows;

import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.square.reward.RewardDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The wallet's records: songs sold (copyright income), rewards received, and the spending log. */
@RunWith(RobolectricTestRunner.class)
public class IncomeRecordsTest {

	@Test
	public void theWalletListsIncomeAndSpending() throws Exception {
		String uid = Wallet.user(20);
		add("sales", "{\"song_id\":20002,\"seller\":" + uid + ",\"buyer\":10003,\"price\":4,\"ctime\":1500000000}");
		add("sales", "{\"song_id\":20005,\"seller\":10002,\"buyer\":" + uid + ",\"price\":2,\"ctime\":1500000200}");
		add("rewards", "{\"uid\":10004,\"to_uid\":" + uid + ",\"money\":8,\"anonymous\":0,\"ctime\":1500000100}");
		add("rewards", "{\"uid\":" + uid + ",\"to_uid\":10005,\"money\":6,\"anonymous\":0,\"ctime\":1500000300}");
		// Song titles are read from the backend records rather than written here, so the checks
		// follow whatever the seeded songs are called.
		String sold = Wallet.record("songs", "20002").getString("title"), bought = Wallet.record("songs", "20005")
				.getString("title");
		NewPurseActivity purse = Wallet.wallet();

		// Each row click queues a started screen that Wallet.open takes off the wallet, so every
		// click must be followed by its open before the next click.
		purse.findViewById(R.id.rl_copyright_income).performClick();
		CopyrightActivity copyright = Wallet.open(purse, CopyrightActivity.class);
		shows(copyright, sold);
		shows(copyright, "￥4");

		purse.findViewById(R.id.rl_donate_income).performClick();
		RewardDetailActivity rewards = Wallet.open(purse, RewardDetailActivity.class);
		shows(rewards, Wallet.record("users", "10004").getString("nickname") + "打赏了你");
		shows(rewards, "￥8");

		purse.findViewById(R.id.rl_consume_record).performClick();
		ConSumeActivity log = Wallet.open(purse, ConSumeActivity.class);
		shows(log, "打赏给 " + Wallet.record("users", "10005").getString("nickname"));
		shows(log, "￥6元");
		shows(log, bought);
		shows(log, Wallet.record("users", "10002").getString("nickname"));
		shows(log, sold);
	}
}

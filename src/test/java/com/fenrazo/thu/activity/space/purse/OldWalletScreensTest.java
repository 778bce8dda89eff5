/*
 * Drives the older wallet screens, each built directly or reached by following a click to the next
 * started activity, and checks a title, a text or a list count on each. One test fills the reward
 * income list past its first page and pulls it up. The other walks the wallet's buttons, the
 * reward page, the account log and one of its rows, the service pack pager, the summary, the card
 * payments, a studio's packs and the gift card face value picker. The local open helper sets each
 * activity up and fails if it is already finishing.
 */
package com.fenrazo.thu.activity.space.purse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrazo.thu.Finger;
import com.fenrazo.thu.R;
import com.fenrazo.thu.Wait;
import com.fenrazo.thu.activity.space.Purse2Activity;
import com.fenrazo.thu.activity.space.PurseEARActivity;
import com.fenrazo.thu.activity.space.PurseItemActivity;
import com.fenrazo.thu.activity.space.purse.giftcard.BuyGiftCardActivity;
import com.fenrazo.thu.activity.space.purse.giftcard.PurseServerBoxActivity;
import com.fenrazo.thu.test.activity.ServerPackActivity;
import com.fenrazo.thu.ui.BuyFlowerDialog;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The older wallet screens open: the wallet with its recharge and flower buttons, the reward income page and the account log
 * with the user's own rows, the service packs, the summary, the card payments, a studio's service packs, the older gift card face values. */
@RunWith(RobolectricTestRunner.class)
public class OldWalletScreensTest {

	@Test
	public void theRewardIncomeShowsItsNextRewardsWhenItsListIsPulledUp() throws Exception {
		String uid = Wallet.user(0);
		// Adds 21 rewards worth 1 to 21 with rising ctime, one more than the 20 the first page is
		// waited for, so the oldest appears only after the pull.
		for (int i = 1; i <= 21; i++)
			Wallet.add("rewards", "{\"uid\":10002,\"to_uid\":" + uid + ",\"money\":" + i + ",\"ctime\":" + (1500000000 + i) + "}");
		PurseActivity old = Wallet.oldWallet();
		old.findViewById(R.id.dssr).performClick();
		PullToRefreshListView list = (PullToRefreshListView) Wallet.open(old, FinanceActivity.class).findViewById(R.id.lv_listview);
		final ListView rows = list.getRefreshableView();
		// The adapter holds one row ahead of the rewards, hence 1 + 20.
		Wait.until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1 + 20);
		Finger.pullUp(list);
		Wait.until(() -> rows.getAdapter().getCount() == 1 + 21);
		// Item 1 + i is a String array whose second entry is the amount. Newest first gives 21 at
		// i = 0 down to 1 at i = 20, so no reward is skipped or repeated across the two pages.
		for (int i = 0; i < 21; i++)
			assertEquals(21 - i, Double.parseDouble(((String[]) rows.getAdapter().getItem(1 + i))[1]), 0);
	}

	@Test
	public void theOlderWalletScreensOpen() throws Exception {
		String uid = Wallet.user(0);
		// One reward of 37 and one tradecar of 300 feed the reward list, the account log, the
		// summary and the card payments checked below.
		Wallet.add("rewards", "{\"uid\":10002,\"to_uid\":" + uid + ",\"money\":37,\"anonymous\":0,\"ctime\":1500000000}");
		Wallet.add("tradecars", "{\"uid\":\"" + uid + "\",\"name\":\"录音套餐\",\"money\":300,\"pay\":300,\"card\":300,"
				+ "\"over\":0,\"debt\":0,\"status\":\"Complete\",\"ctime\":1500000000}");
		// The wallet is built from an intent carrying user_id and user_nickname rather than
		// reached by a click.
		Intent wallet = new Intent(RuntimeEnvironment.getApplication(), Purse2Activity.class);
		wallet.putExtra("user_id", uid);
		wallet.putExtra("user_nickname", "林小音");
		Purse2Activity purse = open(Purse2Activity.class, wallet);
		assertEquals("我的钱包", ((TextView) purse.findViewById(R.id.textActivityTitle)).getText().toString());

		purse.findViewById(R.id.ly_ali_recharge).performClick();
		// Only the class of the started intent is checked first; the recharge screen is then built
		// from that intent so that it must set up without finishing.
		Intent recharge = shadowOf(purse).getNextStartedActivity();
		assertEquals(AliRechargeActivity.class.getName(), recharge.getComponent().getClassName());
		open(AliRechargeActivity.class, recharge);

		purse.findViewById(R.id.ly_purchase_flower).performClick();
		// The flower button shows a dialog, not a screen, so the latest dialog is checked and
		// dismissed before the next step.
		Dialog flowers = ShadowDialog.getLatestDialog();
		assertTrue(flowers instanceof BuyFlowerDialog);
		assertTrue(flowers.isShowing());
		flowers.dismiss();

		// the older wallet: its reward income page lists the user's own rewards
		PurseActivity old = Wallet.oldWallet();
		old.findViewById(R.id.dssr).performClick();
		Wallet.shows(Wallet.open(old, FinanceActivity.class), "打赏了你");
		// the account log, a row's details
		old.findViewById(R.id.zhye).performClick();
		AcountDescActivity log = Wallet.open(old, AcountDescActivity.class);
		Wallet.shows(log, "打赏收入");
		ListView rows = (ListView) log.findViewById(R.id.listv);
		// The log's row 0 view is built from the adapter and passed to performItemClick. It is the
		// only reward, so its detail must read +37.
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		AcountDetailsActivity detail = Wallet.open(log, AcountDetailsActivity.class);
		assertEquals("+37", Wallet.text(detail.findViewById(R.id.textView_money)));
		old.findViewById(R.id.serverBox).performClick();
		PurseServerBoxActivity packs = Wallet.open(old, PurseServerBoxActivity.class);
		assertEquals(5, ((ViewPager) packs.findViewById(R.id.pager)).getAdapter().getCount());

		// screens whose starters stay out of the build: the summary, the payments made with gift cards, a studio's packs
		Intent summary = new Intent(RuntimeEnvironment.getApplication(), PurseEARActivity.class);
		// The summary takes the user id under the extra uid, not user_id as the wallet did.
		summary.putExtra("uid", uid);
		PurseEARActivity sums = open(PurseEARActivity.class, summary);
		assertEquals("收支汇总", Wallet.text(sums.findViewById(R.id.textActivityTitle)));
		Wallet.shows(sums, "+￥37.00"); // the rewards received
		// The card payments page is built with no extras and must still list the 300 tradecar.
		Wallet.shows(open(PurseItemActivity.class, new Intent(RuntimeEnvironment.getApplication(), PurseItemActivity.class)), "+300");
		// The service is added before the studio screen is built, and it carries the same 60002
		// that the screen receives as id.
		Wallet.add("services", "{\"studio_id\":\"60002\",\"title\":\"混音服务\",\"money\":\"150\",\"content\":\"一首歌的混音\"}");
		Intent studio = new Intent(RuntimeEnvironment.getApplication(), ServerPackActivity.class);
		studio.putExtra("id", "60002");
		studio.putExtra("tvtitle", "星光录音棚");
		Wallet.shows(open(ServerPackActivity.class, studio), "混音服务");

		// the older gift card screen picks a face value among the cards on sale
		BuyGiftCardActivity buy = open(BuyGiftCardActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BuyGiftCardActivity.class));
		buy.findViewById(R.id.selectBut).performClick();
		// The face value list sits in the dialog the select button opens and fills later, hence
		// the wait for two cards.
		final ListView faces = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_flowerlist);
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return faces.getAdapter().getCount() == 2;
			}
		});
		// Position 1 is the second card. Its face value 800 must reach both the button text and
		// the static faceValue.
		faces.performItemClick(null, 1, 1);
		assertEquals("800", ((TextView) buy.findViewById(R.id.selectBut)).getText().toString());
		assertEquals("800", BuyGiftCardActivity.faceValue);
	}

	/**
	 * Builds the activity from its intent through setup. A screen already finishing at that point
	 * fails the assertion with its class name.
	 */
	static <T extends Activity> T open(Class<T> c, Intent intent) {
		T a = Robolectric.buildActivity(c, intent).setup().get();
		assertFalse(c.getSimpleName(), a.isFinishing());
		return a;
	}
}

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

import com.fenrazo.thu.R;
import com.fenrazo.thu.Wait;
import com.fenrazo.thu.activity.space.Purse2Activity;
import com.fenrazo.thu.activity.space.purse.giftcard.BuyGiftCardActivity;
import com.fenrazo.thu.activity.space.purse.giftcard.PurseServerBoxActivity;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.BuyFlowerDialog;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The older wallet screens open: the wallet with its recharge and flower buttons, the finance pages, the account log, the service packs, the older gift card face values. */
@RunWith(RobolectricTestRunner.class)
public class OldWalletScreensTest {

	@Test
	public void theOlderWalletScreensOpen() throws Exception {
		LocalUserService.setUid("10001");
		Intent wallet = new Intent(RuntimeEnvironment.getApplication(), Purse2Activity.class);
		wallet.putExtra("user_id", "10001");
		wallet.putExtra("user_nickname", "林小音");
		Purse2Activity purse = open(Purse2Activity.class, wallet);
		assertEquals("我的钱包", ((TextView) purse.findViewById(R.id.textActivityTitle)).getText().toString());

		purse.findViewById(R.id.ly_ali_recharge).performClick();
		Intent recharge = shadowOf(purse).getNextStartedActivity();
		assertEquals(AliRechargeActivity.class.getName(), recharge.getComponent().getClassName());
		open(AliRechargeActivity.class, recharge);

		purse.findViewById(R.id.ly_purchase_flower).performClick();
		Dialog flowers = ShadowDialog.getLatestDialog();
		assertTrue(flowers instanceof BuyFlowerDialog);
		assertTrue(flowers.isShowing());
		flowers.dismiss();

		Intent finance = new Intent(RuntimeEnvironment.getApplication(), FinanceActivity.class);
		finance.putExtra("type", 1);
		FinanceActivity pages = open(FinanceActivity.class, finance);
		assertTrue(((ViewPager) pages.findViewById(R.id.pager)).getAdapter().getCount() > 0);

		open(AcountDescActivity.class, new Intent(RuntimeEnvironment.getApplication(), AcountDescActivity.class));
		PurseServerBoxActivity packs = open(PurseServerBoxActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PurseServerBoxActivity.class));
		assertEquals(5, ((ViewPager) packs.findViewById(R.id.pager)).getAdapter().getCount());

		// the older gift card screen picks a face value among the cards on sale
		BuyGiftCardActivity buy = open(BuyGiftCardActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BuyGiftCardActivity.class));
		buy.findViewById(R.id.selectBut).performClick();
		final ListView faces = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_flowerlist);
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return faces.getAdapter().getCount() == 2;
			}
		});
		faces.performItemClick(null, 1, 1);
		assertEquals("800", ((TextView) buy.findViewById(R.id.selectBut)).getText().toString());
		assertEquals("800", BuyGiftCardActivity.faceValue);
	}

	static <T extends Activity> T open(Class<T> c, Intent intent) {
		T a = Robolectric.buildActivity(c, intent).setup().get();
		assertFalse(c.getSimpleName(), a.isFinishing());
		return a;
	}
}

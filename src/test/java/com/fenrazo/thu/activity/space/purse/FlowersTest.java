/*
 * Covers two flower paths. A gift record from user 10006 to a new user makes that sender's
 * nickname appear in the flower list opened from the user's space. The wallet's flower shop sells
 * packs against the balance. buy finds a shelf row by its text, clicks it, confirms the alert and
 * returns the toast that confirmation raised.
 */
package com.fenrazo.thu.activity.space.purse;

import static com.fenrazo.thu.activity.space.purse.Wallet.add;
import static com.fenrazo.thu.activity.space.purse.Wallet.balance;
import static com.fenrazo.thu.activity.space.purse.Wallet.record;
import static com.fenrazo.thu.activity.space.purse.Wallet.shows;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.fenrazo.thu.R;
import com.fenrazo.thu.Toasts;
import com.fenrazo.thu.activity.setting.BuyflowerActivity;
import com.fenrazo.thu.activity.space.SpaceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Flowers: the ones received, listed from the own space; buying flowers with the balance from the wallet. */
@RunWith(RobolectricTestRunner.class)
public class FlowersTest {

	@Test
	public void theSpaceListsWhoSentFlowers() throws Exception {
		String uid = Wallet.user(0);
		// uid holds the sender and friend_id the receiver, so the new user's list should show user
		// 10006.
		add("gifts", "{\"uid\":10006,\"friend_id\":" + uid + ",\"category\":\"1\",\"time\":1500000000}");
		SpaceActivity space = Wallet.space();
		space.findViewById(R.id.ivFlower).performClick();
		FlowerListActivity flowers = Wallet.open(space, FlowerListActivity.class);
		shows(flowers, record("users", "10006").getString("nickname"));
	}

	static String buy(BuyflowerActivity shop, String pack) throws Exception {
		shows(shop, pack);
		ListView shelf = (ListView) shop.findViewById(R.id.lv_flower_shelf);
		int at = -1;
		// A row matches when its text starts with the pack name followed by a slash, so a name
		// that is the prefix of another pack's name does not match that pack; the last match is
		// kept.
		for (int i = 0; i < shelf.getAdapter().getCount(); i++)
			if (Wallet.texts(shelf.getChildAt(i)).startsWith(pack + "/"))
				at = i;
		shelf.performItemClick(shelf.getChildAt(at), at, at);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		int toasts = Toasts.count();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return Toasts.after(toasts);
	}

	@Test
	public void flowersAreBoughtWithTheBalanceWhileItLasts() throws Exception {
		// Starting from 15, the 11-flower pack leaves 5, so it costs 10, and the 99-flower pack at
		// 80 exceeds what is left.
		String uid = Wallet.user(15);
		NewPurseActivity purse = Wallet.wallet();
		purse.findViewById(R.id.button_flower).performClick();
		BuyflowerActivity shop = Wallet.open(purse, BuyflowerActivity.class);
		assertEquals("购买成功！", buy(shop, "11朵鲜花"));
		assertEquals(5, balance(uid), 0.001);
		assertEquals(11, record("users", uid).getInt("gift_num"));
		shows(shop, "我的鲜花：11朵");
		// 99 flowers cost 80
		assertEquals("余额不足", buy(shop, "99朵鲜花"));
		// The refused purchase leaves both the balance and the flower count as they were.
		assertEquals(5, balance(uid), 0.001);
		assertEquals(11, record("users", uid).getInt("gift_num"));
	}
}

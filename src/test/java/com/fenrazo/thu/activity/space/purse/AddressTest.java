/*
 * Drives the address list and form screens and checks both the toasts and the stored addresses
 * records. create opens the list, clicks its right-hand action to reach the form, fills four
 * fields and saves. The test creates two addresses for a fresh user, then clicks the row showing
 * the second name. It checks that only that record is marked default and that the row shows its
 * selection mark. Toasts.count is read before each click, so Toasts.after returns only the toast
 * that click raised.
 */
package com.fenrazo.thu.activity.space.purse;

import static com.fenrazo.thu.activity.space.purse.Wallet.shows;
import static com.fenrazo.thu.activity.space.purse.Wallet.where;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrazo.thu.R;
import com.fenrazo.thu.Toasts;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Delivery addresses: new ones through the form, and the default chosen in the list. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

	/**
	 * Each call builds a new list screen from the wallet menu entry, so addresses saved since the
	 * last call are loaded again.
	 */
	static PurseAddressActivity list() throws Exception {
		return Wallet.menu("地址管理", PurseAddressActivity.class);
	}

	static void create(String name, String phone, String address, String postcode) throws Exception {
		PurseAddressActivity list = list();
		list.findViewById(R.id.ok_textView_right).performClick();
		// The right-hand action must have started the form, and Wallet.open returns that started
		// form activity.
		ShitoAddressActivity form = Wallet.open(list, ShitoAddressActivity.class);
		((TextView) form.findViewById(R.id.et_address_name)).setText(name);
		((TextView) form.findViewById(R.id.et_address_phone)).setText(phone);
		((TextView) form.findViewById(R.id.et_address_detail)).setText(address);
		((TextView) form.findViewById(R.id.et_address_postcode)).setText(postcode);
		// Read before the click so that only a toast raised by saving is compared.
		int toasts = Toasts.count();
		form.findViewById(R.id.btn_address_save).performClick();
		assertEquals("收货地址保存成功", Toasts.after(toasts));
		// A successful save also closes the form.
		assertTrue(form.isFinishing());
	}

	@Test
	public void addressesAreAddedAndOneIsTheDefault() throws Exception {
		// The uid is kept so the stored addresses can be queried by it at the end.
		String uid = Wallet.user(0);
		create("张三", "13912345678", "北京市海淀区学院路1号", "100083");
		create("李四", "13987654321", "上海市徐汇区漕溪路2号", "200030");
		PurseAddressActivity list = list();
		shows(list, "上海市徐汇区漕溪路2号");
		shows(list, "北京市海淀区学院路1号");
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.lv_listview)).getRefreshableView();
		// the first address is the default; choose the second
		View second = null;
		// The row is found by the name it shows rather than by an assumed position.
		for (int i = 0; i < rows.getChildCount(); i++)
			if (Wallet.texts(rows.getChildAt(i)).contains("李四"))
				second = rows.getChildAt(i);
		// performItemClick takes the adapter position: the child index plus the first visible
		// position, e.g. child 1 with first visible position 0 gives position 1.
		int at = rows.indexOfChild(second) + rows.getFirstVisiblePosition();
		int toasts = Toasts.count();
		rows.performItemClick(second, at, at);
		assertEquals("地址更改成功", Toasts.after(toasts));
		JSONArray all = where("addresses", "uid", uid);
		// Every address of the user is checked, so the chosen one must read YES and every other
		// NO, which shows the earlier default was cleared.
		for (int i = 0; i < all.length(); i++) {
			JSONObject a = all.getJSONObject(i);
			assertEquals(a.getString("name").equals("李四") ? "YES" : "NO", a.getString("is_default"));
		}
		assertEquals(View.VISIBLE, second.findViewById(R.id.iv_address_sel).getVisibility());
	}
}

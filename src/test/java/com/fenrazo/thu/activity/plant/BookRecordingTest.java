/*
 * Books a recording in room 60001 under Robolectric and checks payment against the backend. room
 * walks from the main screen's plant page through the room list to the room's detail and waits for
 * its price. pay taps book, chooses balance payment in the service dialog and confirms with a
 * password in the next dialog. find walks a view tree depth-first to locate dialog controls by
 * type and label. balance and orders read backend state; orders invokes a server class through the
 * system class loader. Each test adds its own user with a balance of 1000 and sets that uid
 * locally before reaching the room.
 */
package com.fenrazo.thu.activity.plant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.fenrazo.thu.MainScreens;
import com.fenrazo.thu.R;
import com.fenrazo.thu.Toasts;
import com.fenrazo.thu.Wait;
import com.fenrazo.thu.activity.home.HomeIndicatorActivity;
import com.fenrazo.thu.activity.plant.recording.room.NewPlantRecordingActivity;
import com.fenrazo.thu.activity.plant.recording.room.PlantRecordingListActivity;
import com.fenrazo.thu.activity.ranklist.RankScreens;
import com.fenrazo.thu.model.Studio;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Booking a recording in a room, paid from the balance with the pay password; Alipay and WeChat leave it unpaid. */
@RunWith(RobolectricTestRunner.class)
public class BookRecordingTest {

	@Rule
	public final MainScreens mainScreens = new MainScreens();

	static double balance(String uid) throws Exception {
		// Returns the balance field as a double. After paying 300 from 1000 the tests expect 700.
		return RankScreens.backend("http://api2.musicapp.example/account2/" + uid + "/balance").getDouble("balance");
	}

	static View find(View view, Class<?> type, String text) {
		// A null text matches any view of the type. A non-null text casts the view to TextView, so
		// it only works with TextView types such as EditText.
		if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString())))
			return view;
		// Depth-first, with children in index order. The first match wins, so when two controls
		// share a label the earlier one in the tree is returned.
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), type, text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** the user's orders in the backend */
	static JSONArray orders(String uid) throws Exception {
		// where is static and returns, as a JSON array string, the rows of the orders table whose
		// uid column equals the given uid.
		return new JSONArray((String) ClassLoader.getSystemClassLoader().loadClass("server.PurchaseRoutes")
				.getMethod("where", String.class, String.class, String.class).invoke(null, "orders", "uid", uid));
	}

	/** the room 60001's detail, reached from the plant page's list */
	static NewPlantRecordingActivity room() throws Exception {
		HomeIndicatorActivity main = RankScreens.start();
		Studios.plantPage(main).findViewById(R.id.plant_recorder_btn).performClick();
		PlantRecordingListActivity list = RankScreens.next(main, PlantRecordingListActivity.class);
		PullToRefreshListView view = (PullToRefreshListView) list.findViewById(R.id.plant_list_view);
		// Waits until the list shows at least one studio.
		List<Studio> shown = Studios.items(view, Studio.class, new Studios.Ready<Studio>() {
			public boolean ok(List<Studio> items) {
				return !items.isEmpty();
			}
		});
		// The matching studio is tapped at i + 1, one past its index among the items.
		for (int i = 0; i < shown.size(); i++)
			if (shown.get(i).getId().equals("60001"))
				Studios.tap(view, i + 1);
		final NewPlantRecordingActivity room = RankScreens.next(list, NewPlantRecordingActivity.class);
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				// The main looper is idled on each poll so posted UI updates run. The price must
				// show 300, matching the later drop from 1000 to 700.
				shadowOf(Looper.getMainLooper()).idle();
				return ((TextView) room.findViewById(R.id.reco_fenrazo_price)).getText().toString().contains("300");
			}
		});
		return room;
	}

	/** the book button, then the balance with the pay password */
	static void pay(NewPlantRecordingActivity room, String pwd) {
		// The click follows only when RankScreens.reachable accepts the book button.
		assertTrue(RankScreens.reachable(room.findViewById(R.id.reco_book_btn)));
		room.findViewById(R.id.reco_book_btn).performClick();
		// Each step takes the latest dialog: first the service dialog with the payment choices,
		// then the password dialog opened by 余额支付.
		Dialog service = ShadowDialog.getLatestDialog();
		find(service.getWindow().getDecorView(), TextView.class, "余额支付").performClick();
		Dialog password = ShadowDialog.getLatestDialog();
		((EditText) find(password.getWindow().getDecorView(), EditText.class, null)).setText(pwd);
		find(password.getWindow().getDecorView(), TextView.class, "确定支付").performClick();
	}

	@Test
	public void theBalancePaysARecordingAndTheOrderNumberShows() throws Exception {
		// Studios.add creates the user with pay password 123456 and balance 1000 and returns its
		// uid.
		final String uid = Studios.add("users", "{\"nickname\":\"录歌人\",\"gender\":\"female\",\"password\":\"123456\",\"balance\":1000}");
		LocalUserService.setUid(uid);
		NewPlantRecordingActivity room = room();
		pay(room, "123456");
		Wait.until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				shadowOf(Looper.getMainLooper()).idle();
				// 1000 minus the room's price of 300. Exact comparison of doubles holds for these
				// whole numbers.
				return balance(uid) == 700;
			}
		});
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				// Success shows a dialog containing the prompt to record the order number.
				View shown = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "请截屏记录您的订单号:");
				return shown != null;
			}
		});
	}

	@Test
	public void aWrongPayPasswordLeavesTheBalance() throws Exception {
		String uid = Studios.add("users", "{\"nickname\":\"录歌人\",\"gender\":\"male\",\"password\":\"123456\",\"balance\":1000}");
		LocalUserService.setUid(uid);
		NewPlantRecordingActivity room = room();
		int toasts = Toasts.count();
		pay(room, "654321");
		// Reads the toast shown after the wrong password without checking its text.
		Toasts.after(toasts);
		// A delta of 0 requires the balance to stay exactly 1000.
		assertEquals(1000, balance(uid), 0);
		// The latest dialog, the password one, stays open.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void unpaidAlipayAndWechatLeaveTheBalanceAndTheOrderUnpaid() throws Exception {
		String uid = Studios.add("users", "{\"nickname\":\"录歌人\",\"gender\":\"female\",\"password\":\"123456\",\"balance\":1000}");
		LocalUserService.setUid(uid);
		final NewPlantRecordingActivity room = room();
		room.findViewById(R.id.reco_book_btn).performClick();
		Dialog service = ShadowDialog.getLatestDialog();

		int toasts = Toasts.count();
		find(service.getWindow().getDecorView(), TextView.class, "支付宝支付").performClick();
		// Alipay reports the payment cancelled. The order info handed to PayTask must carry
		// total_fee 300.00, the room's price.
		assertEquals("支付已取消", Toasts.after(toasts));
		assertTrue(PayTask.getLastOrderInfo().contains("total_fee=\"300.00\""));

		find(service.getWindow().getDecorView(), TextView.class, "微信支付").performClick();
		// A one-slot array lets the anonymous Callable store the intent it finds, since the locals
		// it captures must be final.
		final Intent[] wechat = new Intent[1];
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				wechat[0] = shadowOf(room).getNextStartedActivity();
				return wechat[0] != null;
			}
		});
		assertEquals("com.fenrazo.thu.wxapi.WXPayEntryActivity", wechat[0].getComponent().getClassName());
		// No WeChat payment has completed.
		assertFalse(WXAPIFactory.isLastPaid());
		JSONArray orders = orders(uid);
		// After both attempts the backend holds one order, of type 12 and with paid set to NO.
		assertEquals(1, orders.length());
		JSONObject order = orders.getJSONObject(0);
		assertEquals("12", order.getString("type"));
		assertEquals("NO", order.getString("paid"));

		assertEquals(1000, balance(uid), 0);
		// The service dialog is still the latest and still showing, so another payment method can
		// be picked.
		assertSame(service, ShadowDialog.getLatestDialog());
		assertTrue(service.isShowing());
	}
}

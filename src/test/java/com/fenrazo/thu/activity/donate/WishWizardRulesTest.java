/*
 * Two tests walk the wish wizard's pages through their field checks. The first gives a fresh user
 * a filled first page with no cover and confirms that the next tap only shows a toast. The second
 * seeds a rejected wish with region fields and opens it from its detail screen. It holds the first
 * page's two background requests so the wish's data arrives before the categories, then leaves one
 * required field empty on each page. At each step it checks the toast and what the backend record
 * holds. Each page is reached through Wishes.open, which requires the next started screen to be of
 * the expected class.
 */
package com.fenrazo.thu.activity.donate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenrazo.thu.MainScreens;
import com.fenrazo.thu.R;
import com.fenrazo.thu.Wait;
import com.fenrazo.thu.activity.home.HomePageTest;
import com.fenrazo.thu.model.Area;
import com.fenrazo.thu.service.AreaService;
import com.fenrazo.thu.service.LocalUserService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The wizard's checks: a cover first, a name, a story, at least one reward tier; a rejected wish is edited from its detail, keeping its category. */
@RunWith(RobolectricTestRunner.class)
public class WishWizardRulesTest {

	@Rule
	public final MainScreens mainScreens = new MainScreens();

	@Test
	public void aFirstWishNeedsACoverBeforePageTwo() throws Exception {
		// The wizard runs as a newly created user, who has no cover on record.
		LocalUserService.setUid(Wishes.newUser("没有封面的人"));
		CreateDonateStep1Activity p1 = CreateWishTest.page1(HomePageTest.start());
		CreateWishTest.text(p1, R.id.editdemoname, "没有封面的心愿");
		CreateWishTest.text(p1, R.id.editmoney, "500");
		CreateWishTest.text(p1, R.id.editday, "20");
		// drain empties the queue of started screens, so the final assertNull can only see a
		// screen started by the next tap.
		Wishes.drain();
		p1.findViewById(R.id.textnext).performClick();
		Wishes.toast("请上传封面");
		// No started screen means the page-two screen was not opened.
		assertNull(shadowOf(p1).getNextStartedActivity());
	}

	@Test
	public void aRejectedWishIsEditedFromItsDetailAndEachPageChecksItsFields() throws Exception {
		final String title = "被退回的心愿" + System.nanoTime();
		String owner = Wishes.newUser("被退回的人");
		String id = Wishes.newWish(owner, title, "1000", "30");
		// The wish is marked Rejected before the detail opens, and the detail then offers the edit
		// control checked below.
		Wishes.server("WishRoutes", "status", id, "Rejected");
		LocalUserService.setUid(owner);

		DonateDetailActivity detail = Wishes.detail(title).get();
		// a public wish of a region: the edit keeps both
		Area province = AreaService.getProvinces().get(1), city = AreaService.getSubNodeBy(province.getId()).get(0);
		// The first province's first city and that city's first area give a valid region chain.
		Area area = AreaService.getSubNodeBy(city.getId()).get(0);
		// Field names and values alternate in one array: kept[0] is "property" and kept[1] is "1".
		// Both loops therefore step by 2.
		String[] kept = { "property", "1", "province", "" + province.getId(), "city", "" + city.getId(), "area", "" + area.getId() };
		for (int i = 0; i < kept.length; i += 2)
			Wishes.server("WishRoutes", "set", "wishes", id, kept[i], kept[i + 1]);
		// The detail screen's edit control uses the id textActivityGetPassword.
		TextView edit = (TextView) detail.findViewById(R.id.textActivityGetPassword);
		assertEquals("编辑", edit.getText().toString());
		// the wish's answer comes before the categories (the page's two requests run in the reverse order),
		// and the owner types a sum before the categories arrive
		final List<Runnable> held = new ArrayList<Runnable>();
		// While this executor is set, AsyncTask work is only collected into held, so the test
		// chooses the order in which the page's requests complete.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		edit.performClick();
		final CreateDonateStep1Activity p1 = Wishes.open(CreateDonateStep1Activity.class).get();
		// Clearing the override before anything else runs lets later tasks execute normally.
		ShadowPausedAsyncTask.overrideExecutor(null);
		// The edit page queues exactly two requests. The steps below show that index 1 fills the
		// wish's fields and index 0 fills the category spinner.
		assertEquals(2, held.size());
		// Running the wish's request first makes its answer arrive before the categories.
		held.get(1).run();
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return title.equals(((EditText) p1.findViewById(R.id.editdemoname)).getText().toString());
			}
		});
		// The page shows the stored target of 1000 before any category exists.
		assertEquals("1000", ((EditText) p1.findViewById(R.id.editmoney)).getText().toString());
		// The sum is changed to 1200 while the categories are still held.
		CreateWishTest.text(p1, R.id.editmoney, "1200");
		// Now the held category request completes.
		held.get(0).run();
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return ((Spinner) p1.findViewById(R.id.Spinner01)).getAdapter() != null;
			}
		});
		// The spinner selects the wish's stored category even though the categories loaded after
		// the wish. This is the category later read back as "6".
		assertEquals("录制单曲", ((Spinner) p1.findViewById(R.id.Spinner01)).getSelectedItem());
		// The late category load must not overwrite the sum typed in the meantime.
		assertEquals("1200", ((EditText) p1.findViewById(R.id.editmoney)).getText().toString());
		CreateWishTest.text(p1, R.id.editday, "20");

		// The name is emptied to trigger page one's name check.
		CreateWishTest.text(p1, R.id.editdemoname, "");
		p1.findViewById(R.id.textnext).performClick();
		Wishes.toast("请填写项目名称");
		// The refused step left the backend title unchanged.
		assertEquals(title, Wishes.wish(id).getString("title"));
		CreateWishTest.text(p1, R.id.editdemoname, title + "（改）");
		p1.findViewById(R.id.textnext).performClick();

		// Page two opens only after page one passes; the title and fields are checked once rl01
		// becomes visible.
		final CreateDonateStep2Activity p2 = Wishes.open(CreateDonateStep2Activity.class).get();
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return p2.findViewById(R.id.rl01).getVisibility() == View.VISIBLE;
			}
		});
		// Moving past page one stored the renamed title and kept the category.
		assertEquals(title + "（改）", Wishes.wish(id).getString("title"));
		assertEquals("6", Wishes.wish(id).getString("category_id"));
		// Passing the field name as the message makes a failure report which region or property
		// field changed.
		for (int i = 0; i < kept.length; i += 2)
			assertEquals(kept[i], kept[i + 1], Wishes.wish(id).getString(kept[i]));
		// With the story empty, page two refuses to go on.
		p2.findViewById(R.id.textnext).performClick();
		Wishes.toast("请填写项目内容");
		CreateWishTest.text(p2, R.id.comment_content, "重新写的故事");
		p2.findViewById(R.id.textnext).performClick();

		// the one tier deleted: page 3 lets no one go on without a tier
		CreateDonateStep3Activity p3 = Wishes.open(CreateDonateStep3Activity.class).get();
		// The single tier from newWish shows as saved, with the button reading 编辑.
		CreateWishTest.buttonSays(p3, R.id.btntodo1, "编辑");
		// btntodo11 removes that tier, and the button switches to 提交 for a new entry.
		p3.findViewById(R.id.btntodo11).performClick();
		CreateWishTest.buttonSays(p3, R.id.btntodo1, "提交");
		// Resetting the toasts ensures the wait below is met only by a toast from this tap.
		ShadowToast.reset();
		p3.findViewById(R.id.textnext).performClick();
		Wishes.toast("请最少设置一个有效回报信息");
		// The deletion reached the backend: no tier rows remain for the wish.
		assertEquals(0, Wishes.records("wish_returns", "wish_id", id).length());

		// page 4 of a wish paid to a bank: the bank's name is missing
		Wishes.server("WishRoutes", "set", "wishes", id, "receivables_type", "1");
		// Filling in a sum of 30 and a reward, then tapping btntodo1, saves a tier. The button
		// returning to 编辑 confirms the save.
		CreateWishTest.text(p3, R.id.editmoney1, "30");
		CreateWishTest.text(p3, R.id.editcontent1, "感谢信");
		p3.findViewById(R.id.btntodo1).performClick();
		CreateWishTest.buttonSays(p3, R.id.btntodo1, "编辑");
		p3.findViewById(R.id.textnext).performClick();
		final CreateDonateStep4Activity p4 = Wishes.open(CreateDonateStep4Activity.class).get();
		// Page four reflects the receivables_type of 1 set on the backend by checking rb2.
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return ((RadioButton) p4.findViewById(R.id.rb2)).isChecked();
			}
		});
		CreateWishTest.text(p4, R.id.editname, "被退回的人");
		CreateWishTest.text(p4, R.id.editphone, "13800002222");
		CreateWishTest.text(p4, R.id.editIDcard, "110101199901012345");
		CreateWishTest.text(p4, R.id.bankId, "6222000011112222");
		// Every bank field except the bank's name is filled in, so the check refuses to go on.
		p4.findViewById(R.id.textnext).performClick();
		Wishes.toast("请填写完整的收款信息");
		// The refused page four saved no contacts on the wish.
		assertNull(Wishes.wish(id).optString("contacts", null));
	}
}

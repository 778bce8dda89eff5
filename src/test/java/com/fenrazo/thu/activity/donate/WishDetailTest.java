/*
 * Exercises a wish's detail screen, reached by searching for the wish's unique title. shows polls
 * until a view under a root holds exactly the given text, and CreateWishTest uses it too. The
 * first test checks the title, days left, owner, progress and target, then the story tab. It then
 * pledges on the second of two reward tiers, sees the wish's sum and sponsor count rise on the
 * server, and finds the sponsor in the supporters' list. The second test pledges a typed sum on a
 * wish with no tiers. The third checks that a wish under review hides the pledge button, and that
 * with no uid set here, comments and supporters lead to sign-in.
 */
package com.fenrazo.thu.activity.donate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrazo.thu.MainScreens;
import com.fenrazo.thu.R;
import com.fenrazo.thu.Toasts;
import com.fenrazo.thu.Wait;
import com.fenrazo.thu.activity.home.LoginActivity;
import com.fenrazo.thu.model.WishInfo;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;
import com.fenrazo.thu.ui.viewpagerindicator.TabPageIndicator;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A wish found by the site search: its detail, a supporter's pledge and the supporters' list. */
@RunWith(RobolectricTestRunner.class)
public class WishDetailTest {

	@Rule
	public final MainScreens mainScreens = new MainScreens();

	static void shows(final View root, final int id, final String text) throws Exception {
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				TextView v = (TextView) root.findViewById(id);
				// The view may be missing until its layout is inflated, so null counts as not yet
				// shown.
				return v != null && text.equals(v.getText().toString());
			}
		});
	}

	@Test
	public void theDetailShowsOwnerAndProgressAndAPledgeRaisesIt() throws Exception {
		String title = "心愿详情" + System.nanoTime();
		String id = Wishes.newWish("10003", title, "400", "50");
		// Adds a second tier of 120 beside the tier the new wish already has, so the pledge screen
		// shows two choices.
		Wishes.server("LibraryRoutes", "add", "wish_returns", "{\"wish_id\":\"" + id + "\",\"money\":\"120\",\"content\":\"签名CD\",\"quota\":\"10\"}");
		String sponsor = Wishes.newUser("资助人" + System.nanoTime() % 10000);
		LocalUserService.setUid(sponsor);
		// The end time is in seconds: now plus 12 days and an hour, which is 1040400 s, about
		// 12.04 days. The extra hour keeps the label at 剩12天 as seconds pass, rather than dropping
		// to 11.
		Wishes.server("WishRoutes", "set", "wishes", id, "end_time", String.valueOf(System.currentTimeMillis() / 1000 + 12 * 86400 + 3600));

		DonateDetailActivity detail = Wishes.detail(title).get();
		View root = detail.findViewById(android.R.id.content);
		shows(root, R.id.mywishtitle, title);
		shows(root, R.id.textItemWishListName, "剩12天");
		shows(root, R.id.textItemWishListOwner, "陈晨Studio");
		// Nothing is pledged yet, so progress is 0.0%, and the target 400 is shown with one
		// decimal place.
		shows(root, R.id.textItemWishListPer, "0.0%");
		shows(root, R.id.tvpersiontnum, "/ 400.0元");
		TextView action = (TextView) detail.findViewById(R.id.textActivityGetPassword);
		assertEquals(View.VISIBLE, action.getVisibility());
		assertEquals("资助Ta", action.getText().toString());

		// the story tab shows the wish's story
		((ViewGroup) ((TabPageIndicator) detail.findViewById(R.id.indicator)).getChildAt(0)).getChildAt(1).performClick();
		shows(root, R.id.textActivityTitle, "众筹故事");
		final WebView story = (WebView) root.findViewById(R.id.story);
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(story).getLastLoadDataWithBaseURL() != null;
			}
		});
		// The check expects the data loaded into the story view to equal the title.
		assertEquals(title, shadowOf(story).getLastLoadDataWithBaseURL().data);

		// the pledge: the wish's two reward tiers show, the second is chosen over the first; no payment, the wish's
		// sum grows on the server by the second
		action.performClick();
		ToDonateActivity pledge = Wishes.open(ToDonateActivity.class).get();
		assertEquals("50", ((TextView) pledge.findViewById(R.id.rb1)).getText().toString());
		assertEquals("120", ((TextView) pledge.findViewById(R.id.rb2)).getText().toString());
		// With only two tiers, the third choice is hidden.
		assertEquals(View.GONE, pledge.findViewById(R.id.rb3).getVisibility());
		pledge.findViewById(R.id.rb2).performClick();
		pledge.findViewById(R.id.btnok).performClick();
		Wait.until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Polls the server's record, because the pledge is sent in the background; current
				// reaches 120, the chosen tier's sum.
				return Wishes.wish(id).getDouble("current") == 120;
			}
		});
		Wishes.toast("恭喜，资助Ta￥120元");
		assertEquals("1", Wishes.wish(id).getString("sponsor_count"));

		// the supporters' list shows the sponsor with the sum
		detail.findViewById(R.id.bottom_nearby).performClick();
		SupportListActivity supporters = Wishes.open(SupportListActivity.class).get();
		final ListView list = ((PullToRefreshListView) supporters.findViewById(R.id.listDonate)).getRefreshableView();
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				// The list holds two rows for the one sponsor, and the sponsor is read at position
				// 1.
				return list.getAdapter() != null && list.getAdapter().getCount() == 2;
			}
		});
		WishInfo info = (WishInfo) list.getAdapter().getItem(1);
		assertEquals(sponsor, info.getsponsorId());
		View row = list.getAdapter().getView(1, null, list);
		assertTrue(((TextView) row.findViewById(R.id.textItemWishListOwner)).getText().toString().startsWith("资助人"));
		assertEquals("120元", ((TextView) row.findViewById(R.id.tvgiftnum)).getText().toString());
	}

	/** A wish without reward tiers: the sponsor types a sum and taps OK, and the wish's sum grows by it. */
	@Test
	public void withoutRewardTiersTheTypedSumIsPledged() throws Exception {
		String title = "无回报心愿" + System.nanoTime();
		String id = Wishes.newWish("10003", title, "300", "50");
		// the new wish's one reward tier is taken off it
		String tier = Wishes.records("wish_returns", "wish_id", id).getJSONObject(0).getString("id");
		// Setting the tier's wish_id to empty detaches it, so the pledge screen hides the tier
		// choices and takes a typed sum.
		Wishes.server("WishRoutes", "set", "wish_returns", tier, "wish_id", "");
		LocalUserService.setUid(Wishes.newUser("资助人" + System.nanoTime() % 10000));

		DonateDetailActivity detail = Wishes.detail(title).get();
		shows(detail.findViewById(android.R.id.content), R.id.mywishtitle, title);
		detail.findViewById(R.id.textActivityGetPassword).performClick();
		ToDonateActivity pledge = Wishes.open(ToDonateActivity.class).get();
		assertEquals(View.GONE, pledge.findViewById(R.id.rb1).getVisibility());
		((EditText) pledge.findViewById(R.id.et01)).setText("35");
		// Counting the toasts first lets the check read only the toast that follows the tap.
		int shown = Toasts.count();
		pledge.findViewById(R.id.btnok).performClick();
		assertEquals("恭喜，资助Ta￥35元", Toasts.after(shown));
		assertEquals(35, Wishes.wish(id).getDouble("current"), 0);
	}

	@Test
	public void aWishInReviewTakesNoPledgeAndAVisitorIsSentToSignIn() throws Exception {
		String title = "审核中的心愿" + System.nanoTime();
		String id = Wishes.newWish("10008", title, "600", "30");
		// Moves the wish into review before its detail is opened.
		Wishes.server("WishRoutes", "status", id, "WaitingReview");

		DonateDetailActivity detail = Wishes.detail(title).get();
		shows(detail.findViewById(android.R.id.content), R.id.mywishtitle, title);
		assertEquals(View.GONE, detail.findViewById(R.id.textActivityGetPassword).getVisibility());
		detail.findViewById(R.id.bottom_contact).performClick();
		// Both bottom buttons send a visitor to sign-in rather than to the comment or supporters
		// screens.
		assertEquals(LoginActivity.class.getName(), Wishes.next().getComponent().getClassName());
		detail.findViewById(R.id.bottom_nearby).performClick();
		assertEquals(LoginActivity.class.getName(), Wishes.next().getComponent().getClassName());
	}
}

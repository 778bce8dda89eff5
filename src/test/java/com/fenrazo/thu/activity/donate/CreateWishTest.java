/*
 * Drives the wish-creation screens end to end under Robolectric, with native graphics so a real
 * bitmap can be drawn and compressed. The shared helpers run the main looper, poll conditions
 * through Wait, fill text fields, wait for a button's label, write a cover PNG to the cache
 * directory, and open page 1 from the main screen, waiting until it has loaded. The first test
 * walks all five pages, then checks the stored wish, its reward tiers, and the owner's view of the
 * wish detail. The second test picks the cover from the user's own album. The third checks the
 * one-page form's input checks before any wish is stored.
 */
package com.fenrazo.thu.activity.donate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenrazo.thu.MainScreens;
import com.fenrazo.thu.R;
import com.fenrazo.thu.Wait;
import com.fenrazo.thu.activity.home.HomeIndicatorActivity;
import com.fenrazo.thu.activity.home.HomePageTest;
import com.fenrazo.thu.activity.plant.GalleryActivity;
import com.fenrazo.thu.activity.ranklist.RankScreens;
import com.fenrazo.thu.activity.space.SpaceActivity;
import com.fenrazo.thu.activity.space.UserPhotoActivity;
import com.fenrazo.thu.crop.CropActivity;
import com.fenrazo.thu.model.Photo;
import com.fenrazo.thu.service.AreaService;
import com.fenrazo.thu.service.LocalUserService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** The five-page wizard: a new wish with its cover, story, reward tiers and payee, then submitted for review. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateWishTest {

	@Rule
	public final MainScreens mainScreens = new MainScreens();

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void until(final Callable<Boolean> c) throws Exception {
		Wait.until(c);
	}

	static void text(Activity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	/**
	 * Polls instead of reading once, because a tier row's button label changes only after the page
	 * handles the tap.
	 */
	static void buttonSays(final Activity a, final int id, final String text) throws Exception {
		until(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(((Button) a.findViewById(id)).getText().toString());
			}
		});
	}

	/** a photo on the device */
	static Uri photo() throws Exception {
		// A 300 by 200 bitmap in a single colour gives the pick result a real PNG file rather than
		// an empty one.
		Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.rgb(200, 80, 40));
		// The clock in the file name keeps covers from different calls apart in the same cache
		// directory.
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover" + System.nanoTime() + ".png");
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		// The stream is closed before the Uri is handed out, so the file is complete when the page
		// reads it.
		out.close();
		return Uri.fromFile(f);
	}

	/** page 1 once it has the categories and the wish's state */
	static CreateDonateStep1Activity page1(HomeIndicatorActivity main) throws Exception {
		// no screen opens the wizard for a first wish (the wish detail opens it for its owner): the main screen does
		main.startActivity(new Intent(main, CreateDonateStep1Activity.class));
		final CreateDonateStep1Activity p1 = Wishes.open(CreateDonateStep1Activity.class).get();
		until(new Callable<Boolean>() {
			public Boolean call() {
				Spinner s = (Spinner) p1.findViewById(R.id.Spinner01);
				// Three categories in the spinner and a rule checkbox that cannot be clicked are
				// what this test takes as page 1 being loaded; both arrive later, so the helper
				// polls for them.
				return s.getAdapter() != null && s.getAdapter().getCount() == 3 && p1.findViewById(R.id.cbrule).isClickable() == false;
			}
		});
		return p1;
	}

	@Test
	public void aWishMadeThroughTheWizardWaitsForReviewAndItsOwnerSeesIt() throws Exception {
		// The clock keeps the title unique, so the search by title at the end finds this wish and
		// no other.
		final String title = "新心愿" + System.nanoTime();
		String uid = Wishes.newUser("许愿的人");
		// The uid is set before the wizard opens so the wish is stored under it, which lets the
		// record query below find exactly this user's wishes.
		LocalUserService.setUid(uid);
		CreateDonateStep1Activity p1 = page1(HomePageTest.start());

		// page 1: name, category, sum, period, region from the wheels, the cover cropped and uploaded
		text(p1, R.id.editdemoname, title);
		Spinner category = (Spinner) p1.findViewById(R.id.Spinner01);
		// Index 1 is the category the next check names; it is stored as category_id 6, so the
		// stored id is not the spinner position.
		category.setSelection(1);
		// Lets the spinner's selection callback run before the page is read again.
		idle();
		assertEquals("录制单曲", category.getSelectedItem());
		text(p1, R.id.editmoney, "2000");
		text(p1, R.id.editday, "30");
		p1.findViewById(R.id.btnGetCity).performClick();
		PopupWindow wheels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View province = wheels.getContentView().findViewById(R.id.province);
		long t = SystemClock.uptimeMillis();
		// A down and an up 50 ms apart at y 10000, far below the wheel, form a tap that the test
		// expects to move the province wheel to the second entry, index 1.
		province.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10000, 0));
		province.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10000, 0));
		wheels.getContentView().findViewById(R.id.btnOK).performClick();
		// The province id is read now so it can be compared with the stored record at the end.
		String provinceId = String.valueOf(AreaService.getProvinces().get(1).getId());
		assertTrue(((Button) p1.findViewById(R.id.btnGetCity)).getText().toString().startsWith(AreaService.getProvinces().get(1).getTitle()));

		p1.findViewById(R.id.btnSelPic1).performClick();
		IntentForResult pick = shadowOf(p1).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// Returning a picked photo makes page 1 start the crop screen for a result, which the next
		// line reads.
		shadowOf(p1).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo()));
		IntentForResult crop = shadowOf(p1).getNextStartedActivityForResult();
		assertEquals(CropActivity.class.getName(), crop.intent.getComponent().getClassName());
		CropActivity cropper = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
		cropper.findViewById(R.id.btnOK).performClick();
		// Robolectric does not pass results between activities built on their own, so the crop
		// screen's result code and intent are handed back to page 1 by hand.
		shadowOf(p1).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
		Wishes.toast("修改成功!");
		Wishes.drain();
		p1.findViewById(R.id.textnext).performClick();

		// page 2: the story
		final CreateDonateStep2Activity p2 = Wishes.open(CreateDonateStep2Activity.class).get();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return p2.findViewById(R.id.rl01).getVisibility() == View.VISIBLE;
			}
		});
		text(p2, R.id.comment_content, "<p>毕业前想录一首自己写的歌</p>");
		p2.findViewById(R.id.textnext).performClick();

		// page 3: a tier added, edited; a second one added and deleted
		final CreateDonateStep3Activity p3 = Wishes.open(CreateDonateStep3Activity.class).get();
		// A tier row shows 提交 until saved, then 编辑; tapping 编辑 turns it into 完成, and tapping that
		// saves the change, so tier 1 ends at 60 rather than 50.
		buttonSays(p3, R.id.btntodo1, "提交");
		text(p3, R.id.editmoney1, "50");
		text(p3, R.id.editcontent1, "签名照");
		text(p3, R.id.editquota1, "10");
		p3.findViewById(R.id.btntodo1).performClick();
		buttonSays(p3, R.id.btntodo1, "编辑");
		p3.findViewById(R.id.btntodo1).performClick();
		assertEquals("完成", ((Button) p3.findViewById(R.id.btntodo1)).getText().toString());
		text(p3, R.id.editmoney1, "60");
		p3.findViewById(R.id.btntodo1).performClick();
		// The second row offers 提交 only once the edit of the first row is saved; the wait after it
		// also confirms the first row kept 60.
		buttonSays(p3, R.id.btntodo2, "提交");
		until(new Callable<Boolean>() {
			public Boolean call() {
				return "60".equals(((EditText) p3.findViewById(R.id.editmoney1)).getText().toString());
			}
		});
		text(p3, R.id.editmoney2, "200");
		text(p3, R.id.editcontent2, "演出门票");
		p3.findViewById(R.id.btntodo2).performClick();
		buttonSays(p3, R.id.btntodo2, "编辑");
		// The tap on btntodo12 removes the saved second tier: its row goes back to 提交, and only
		// one tier, with money 60, is stored, as the checks below show.
		p3.findViewById(R.id.btntodo12).performClick();
		buttonSays(p3, R.id.btntodo2, "提交");
		p3.findViewById(R.id.textnext).performClick();

		// page 4: the payee
		CreateDonateStep4Activity p4 = Wishes.open(CreateDonateStep4Activity.class).get();
		idle();
		text(p4, R.id.editname, "许愿的人");
		text(p4, R.id.editphone, "13800001111");
		text(p4, R.id.editIDcard, "110101199901011234");
		text(p4, R.id.alipay, "wish@pay.example");
		p4.findViewById(R.id.textnext).performClick();

		// page 5: the summary, then the wish goes to review
		final CreateDonateStep5Activity p5 = Wishes.open(CreateDonateStep5Activity.class).get();
		until(new Callable<Boolean>() {
			public Boolean call() {
				// The summary is filled in later, so the test polls until it names the wish.
				return ((TextView) p5.findViewById(R.id.tv01)).getText().toString().contains("项目名称：" + title);
			}
		});
		p5.findViewById(R.id.textnext).performClick();
		Wishes.toast("您的众筹创建成功");
		// After submitting, the creator is taken to the space screen.
		assertEquals(SpaceActivity.class.getName(), Wishes.next().getComponent().getClassName());

		JSONArray mine = Wishes.records("wishes", "uid", uid);
		assertEquals(1, mine.length());
		JSONObject wish = mine.getJSONObject(0);
		assertEquals("WaitingReview", wish.getString("status"));
		assertEquals("6", wish.getString("category_id"));
		// The typed text 2000 is stored as a number; a delta of 0 means it must match exactly.
		assertEquals(2000, wish.getDouble("expect"), 0);
		assertEquals(provinceId, wish.getString("province"));
		// The icon is a URL under the wish cover folder, which shows the cropped cover was
		// uploaded and not kept as a local file.
		assertTrue(wish.getString("icon").startsWith("http://pic.photos.example/wish_cover/"));
		JSONArray tiers = Wishes.records("wish_returns", "wish_id", wish.getString("id"));
		assertEquals(1, tiers.length());
		assertEquals("60", tiers.getJSONObject(0).getString("money"));

		// the owner finds it by its title: the detail shows it, with no edit or support while it is reviewed
		ShadowToast.reset();
		DonateDetailActivity detail = Wishes.detail(title).get();
		WishDetailTest.shows(detail.findViewById(android.R.id.content), R.id.mywishtitle, title);
		WishDetailTest.shows(detail.findViewById(android.R.id.content), R.id.textItemWishListOwner, "许愿的人");
		// While the wish is under review, its owner sees no pledge button.
		assertEquals(View.GONE, detail.findViewById(R.id.textActivityGetPassword).getVisibility());
	}

	/** 相册图库 on page 1: one's albums, a photo tapped, chosen in the full-screen view; back on page 1 it is the cover */
	@Test
	public void aPhotoOfOnesOwnAlbumBecomesTheCover() throws Exception {
		String uid = Wishes.newUser("用相册的人");
		// The album holds two photos, with times 1 and 2, so the grid must show exactly 2 items.
		String album = RankScreens.add("galleries", "{\"uid\":\"" + uid + "\",\"title\":\"演出\"}");
		for (int i = 1; i <= 2; i++)
			RankScreens.add("uploads", "{\"uid\":\"" + uid + "\",\"type\":\"photo\",\"gallery_id\":\"" + album + "\",\"time\":" + i
					+ ",\"src\":\"http://pic.photos.example/photo/" + album + "_" + i + ".jpg\"}");
		LocalUserService.setUid(uid);
		CreateDonateStep1Activity p1 = page1(HomePageTest.start());

		p1.findViewById(R.id.btnSelPic2).performClick();
		IntentForResult pick = shadowOf(p1).getNextStartedActivityForResult();
		// Request code 22 is the one this button uses to start the album picker.
		assertEquals(22, pick.requestCode);
		Wishes.drain();
		UserPhotoActivity albums = Robolectric.buildActivity(UserPhotoActivity.class, pick.intent).setup().get();
		final GridView grid = (GridView) albums.findViewById(R.id.gvPhoto);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter() != null && grid.getAdapter().getCount() == 2;
			}
		});
		// The photo at position 1 is the one tapped; its address must become the wish's icon.
		String pic = ((Photo) grid.getAdapter().getItem(1)).getPic();
		// The row view is built freshly from the adapter, because the grid under Robolectric may
		// not have laid out its children.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		GalleryActivity gallery = Wishes.open(GalleryActivity.class).get();
		// ib_report is the gallery button that, in this flow, picks the current picture; the toast
		// and the gallery finishing confirm the choice.
		gallery.findViewById(R.id.ib_report).performClick();
		Wishes.toast("已选择当前图片为项目图片");
		assertTrue(gallery.isFinishing());
		albums.findViewById(R.id.btnBack).performClick();
		// The album screen's result code is passed back with no data; page 1 then saves the cover,
		// and the toast confirms it.
		shadowOf(p1).receiveResult(pick.intent, shadowOf(albums).getResultCode(), null);
		Wishes.toast("修改成功!");
		// Choosing a cover already stores a wish record for this user, so record 0 carries the
		// chosen icon.
		assertEquals(pic, Wishes.records("wishes", "uid", uid).getJSONObject(0).getString("icon"));
	}

	@Test
	public void theOnePageFormChecksTheNameAndAWholeSumThenTheWishWaitsForReview() throws Exception {
		String uid = Wishes.newUser("一页许愿的人");
		LocalUserService.setUid(uid);
		HomeIndicatorActivity main = HomePageTest.start();
		// nothing opens the one-page form: the main screen does
		main.startActivity(new Intent(main, CreateDonateActivity.class));
		CreateDonateActivity form = Wishes.open(CreateDonateActivity.class).get();
		ShadowToast.reset();
		// The checks run in order, one per tap: empty name, then empty sum, then a sum that is not
		// whole. Each tap is refused with its own toast, and 12.5 fails the whole-number check.
		form.findViewById(R.id.btnRight).performClick();
		Wishes.toast("请输入名称");
		text(form, R.id.etTitle, "一页心愿");
		form.findViewById(R.id.btnRight).performClick();
		Wishes.toast("请输入所需费用");
		text(form, R.id.etExpect, "12.5");
		form.findViewById(R.id.btnRight).performClick();
		Wishes.toast("所需费用必须是整数");
		// None of the refused taps stored a wish.
		assertEquals(0, Wishes.records("wishes", "uid", uid).length());

		text(form, R.id.etExpect, "3000");
		text(form, R.id.etIntro, "想录一首歌");
		form.findViewById(R.id.btnRight).performClick();
		Wishes.toast("创建成功");
		// On success the form closes itself.
		assertTrue(form.isFinishing());
		JSONObject wish = Wishes.records("wishes", "uid", uid).getJSONObject(0);
		assertEquals("WaitingReview", wish.getString("status"));
		assertEquals("一页心愿", wish.getString("title"));
		assertEquals(3000, wish.getDouble("expect"), 0);
	}
}

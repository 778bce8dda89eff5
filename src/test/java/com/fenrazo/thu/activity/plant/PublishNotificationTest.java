package com.fenrazo.thu.activity.plant;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.fenrazo.thu.MainScreens;
import com.fenrazo.thu.R;
import com.fenrazo.thu.Toasts;
import com.fenrazo.thu.activity.home.HomeIndicatorActivity;
import com.fenrazo.thu.activity.ranklist.RankScreens;
import com.fenrazo.thu.picture.PictureActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Publishing an announcement from the plant page of the main screen: pictures are picked and removed; sending
 * only shows its toast. */
@RunWith(RobolectricTestRunner.class)
public class PublishNotificationTest {

	@Rule
	public final MainScreens mainScreens = new MainScreens();

	@Test
	public void picturesArePickedAndTheAnnouncementIsSent() throws Exception {
		HomeIndicatorActivity main = RankScreens.start();
		View button = Studios.plantPage(main).findViewById(R.id.plant_notification_btn);
		// the button sits in the page header's notice bar, which the page hides (GONE); its tap still opens the screen
		assertEquals(View.GONE, ((View) button.getParent()).getVisibility());
		button.performClick();
		PublishNotificationActivity publish = RankScreens.next(main, PublishNotificationActivity.class);
		GridView grid = (GridView) publish.findViewById(R.id.pub_picture_img_grid);
		ListAdapter images = grid.getAdapter();
		// Before any pick, the grid holds only the camera cell.
		assertEquals(1, images.getCount());

		// the camera cell opens the picture picker, which hands back the chosen files
		images.getView(0, null, grid).findViewById(R.id.noti_picture_img).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(publish).getNextStartedActivityForResult();
		assertEquals(PictureActivity.class.getName(), pick.intent.getComponent().getClassName());
		// The picker must be started with this request code. The result below is sent back with
		// the same intent so the screen routes it to this request.
		assertEquals(277, pick.requestCode);
		ArrayList<String> chosen = new ArrayList<String>(Arrays.asList("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg"));
		shadowOf(publish).receiveResult(pick.intent, 278, new Intent().putStringArrayListExtra("selectdList", chosen));
		// Two chosen paths plus the camera cell make three items.
		assertEquals(3, images.getCount());

		// After the pick, position 0 holds a picture with its delete button, so this tap removes
		// one picture and leaves two items.
		images.getView(0, null, grid).findViewById(R.id.noti_picture_delete_image).performClick();
		assertEquals(2, images.getCount());

		int shown = Toasts.count();
		publish.findViewById(R.id.ok_textView_right).performClick();
		// Sending only shows this toast, so nothing is checked on the backend.
		assertEquals("发送", Toasts.after(shown));
	}
}

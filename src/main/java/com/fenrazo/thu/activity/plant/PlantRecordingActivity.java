/*
 * Shows one studio's detail screen: its header, rating, a photo strip, a works strip and a comment
 * list, plus entry points to booking, service packs, sharing and full comments. The studio id does
 * not come in the Intent; a caller parks it with need(), and onCreate withdraws it before anything
 * else. onCreate binds views, attaches listeners and starts GetRecordingDetailTask, whose result
 * reaches refreshUI on the UI thread. refreshUI copies the studio's fields into this activity, and
 * later clicks read them, so most actions do nothing useful until the load finishes. Comment
 * screens started with REQUEST trigger a full reload when they return RESULT_OK.
 */
package com.fenrazo.thu.activity.plant;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.player.SongDetailActivity;
import com.fenrazo.thu.activity.share.oneKeyShare.ShareTask;
import com.fenrazo.thu.model.Studio;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.service.StudioService;
import com.fenrazo.thu.test.activity.ServerPackActivity;
import com.fenrazo.thu.ui.LoadingDailog;
import com.fenrazo.thu.ui.TwoVerticalMenuDialog;
import com.fenrazo.thu.ui.TwoVerticalMenuDialog.OnClickMenuListener;
import com.fenrazo.thu.utils.DensityUtil;
import com.fenrazo.thu.utils.Result;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PlantRecordingActivity extends Activity {
	private static final String TAG = "PlantRecordingActivity";
	/**
	 * Key shared by need() and loadParameter(); both sides must use the same key or the id is
	 * lost.
	 */
	private static final String PLANT_STUDIO_ID = "plant_studio_id";
	private String studioId;
	private Studio studio;
	private String title;
	private String ImageUrl;
	private String MusicUrl;
	private LoadingDailog loadingDailog;
	private TwoVerticalMenuDialog typeDialog;

	private static final int PLANTDETAILS_CODE = 2000;
	private String name = null;
	private String address = null;

	private TextView share = null;
	private String telephone = null;
	private TextView tvTitle = null;
	private ImageView imgIcon = null;
	private RatingBar barStar = null;
	/**
	 * Set only when SubscribeActivity, started with request code 100, replies with result code 40;
	 * chooseWork then shows the booking entry as already booked and disabled.
	 */
	private boolean isBooked = false;
	private TextView textIntro = null;
	/**
	 * Request code for CommentListActivity; a RESULT_OK reply makes onActivityResult clear the
	 * strips and fetch the detail again.
	 */
	private final int REQUEST = 10101;

	/**
	 * Must be called before this activity starts, because onCreate reads the id only from the
	 * app-wide store.
	 */
	public static void need(String recordingId) {
		FenraZoApp.store(PLANT_STUDIO_ID, recordingId);
	}

	private void loadParameter() {
		// No check is made on the withdrawn value; whatever comes back is sent straight to the
		// detail request.
		studioId = (String) FenraZoApp.withdraw(PLANT_STUDIO_ID);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plant_recording);
		// Order matters: the id must be loaded before the task is started, and findResource must
		// run before setEvent, which attaches listeners to the views it looks up.
		loadParameter();
		findResource();
		setEvent();
		loadingDailog = new LoadingDailog(this);
		loadingDailog.show();
		// The thread-pool executor lets this request run alongside other AsyncTasks instead of
		// queuing behind them on the serial default executor.
		new GetRecordingDetailTask().executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, studioId);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 100 is the request code used by the booking button in chooseWork, and 40 is the reply
		// treated as a completed booking.
		if (requestCode == 100 && resultCode == 40) {
			isBooked = true;
		}
		if (requestCode == REQUEST && resultCode == RESULT_OK) {
			loadingDailog = new LoadingDailog(this);
			loadingDailog.show();
			// The containers are cleared because refreshUI adds a fresh child to each; ScrollView
			// and HorizontalScrollView accept only one direct child, so adding a second one would
			// throw IllegalStateException.
			this.scrollPhotos.removeAllViews();
			this.scrollComments.removeAllViews();
			this.scrollWorks.removeAllViews();
			new GetRecordingDetailTask().executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, studioId);
		}
	}

	/**
	 * Several of the fields filled here are declared at the end of the class.
	 */
	private void findResource() {
		backBtn = (ImageButton) findViewById(R.id.ibBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		imgIcon = (ImageView) findViewById(R.id.recording_icon);
		textIntro = (TextView) findViewById(R.id.recording_intro);
		scrollPhotos = (HorizontalScrollView) findViewById(R.id.recording_scroll_photos);
		scrollWorks = (HorizontalScrollView) findViewById(R.id.recording_scroll_work);
		scrollComments = (ScrollView) findViewById(R.id.recording_scroll_commentList);

		barStar = (RatingBar) findViewById(R.id.recording_star);
		rlRecordingPhotos = (RelativeLayout) findViewById(R.id.rlRecordingPhotos);
		rlRecordingWorks = (RelativeLayout) findViewById(R.id.rlRecordingWorks);
		rlRecordingInfo = (RelativeLayout) findViewById(R.id.rlRecordingInfo);
		tvComment = (TextView) findViewById(R.id.tv_comment);

		share = (TextView) findViewById(R.id.share);
		tvOrder = (LinearLayout) findViewById(R.id.tvorder);

	}

	private void setEvent() {
		tvOrder.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				chooseWork(v);
			}
		});
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				onBackPressed();
			}
		});

		rlRecordingPhotos.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Before the detail loads, photolist is the empty starting list, so this click
				// does nothing.
				if (photolist.size() != 0) {
					// The photo list reaches GalleryActivity through the app-wide store, keyed by
					// that class's simple name, not through the Intent.
					FenraZoApp.store(GalleryActivity.class.getSimpleName(),
							photolist);

					Intent intent = new Intent(getApplicationContext(),
							GalleryActivity.class);
					startActivity(intent);
				}
			}
		});

		rlRecordingWorks.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (worklist.size() != 0) {
					FenraZoApp.store(WorkListActivity.class.getSimpleName(),
							worklist);
					Intent intent = new Intent();
					intent.putExtra("name", name);
					intent.setClass(getApplicationContext(),
							WorkListActivity.class);
					startActivity(intent);
				}
			}
		});

		rlRecordingInfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// These values stay null until refreshUI has run, so an early tap opens the info
				// screen with empty extras.
				Intent intent = new Intent();
				intent.putExtra("studioId", studioId);
				intent.putExtra("name", name);
				intent.putExtra("address", address);
				intent.putExtra("bussiness_time", bussiness_time);
				intent.putExtra("telephone", telephone);
				intent.putExtra("traffic_info", traffic_info);

				intent.setClass(getApplicationContext(),
						DetailRecordingActivity.class);
				startActivity(intent);
			}
		});
		share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The share link is a fixed base address followed by studioId, and ImageUrl holds
				// the studio icon set in refreshUI.
				ShareTask.build(getApplicationContext(), "recording", name,
						"http://m.music-share.example/star/"
								+ studioId, ImageUrl, null).executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR);
			}

		});

		tvComment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The same id is stored under two keys before the comment list opens; its
				// RESULT_OK reply is handled in onActivityResult.
				FenraZoApp.store("storeid", studioId);
				FenraZoApp.store("plantId", studioId);

				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),
						CommentListActivity.class);
				startActivityForResult(intent, REQUEST);
			}
		});

	}

	/**
	 * Called on the UI thread from onPostExecute. Each call adds a new child to the three scroll
	 * containers, so the containers must be empty first, as onActivityResult ensures before
	 * reloading.
	 */
	public void refreshUI(Studio studio) {

		this.studio = studio;
		final String recordingId = studio.getId();
		this.name = studio.getName();
		this.address = studio.getAddress();
		this.bussiness_time = studio.getHours();
		this.telephone = studio.getTel();
		this.traffic_info = studio.getSubway();
		// MusicUrl is given the intro text, not a URL.
		this.MusicUrl = studio.getIntro();
		this.ImageUrl = studio.getIcon();

		Log.e("PlantRecordingActivity",
				"加载网络图片是造成内存溢出问题对象" + studio.getIcon());
		ImageLoader.getInstance().displayImage(studio.getIcon(), imgIcon,
				FenraZoApp.getImageOptions(R.drawable.cat));

		textIntro.setText(studio.getIntro());

		// A null star leaves the rating bar as it was instead of failing on floatValue().
		if (studio.getStar() != null) {
			Log.e("PlantRecordingActivity", "录音棚的星级数>>>网络差的时候容易空指针！>>>>>"
					+ studio.getStar().floatValue());

			barStar.setRating(studio.getStar().floatValue());
		}
		title = studio.getName();
		tvTitle.setText(title);
		// The studio name is left in the app-wide store for the comment list screen to use as its
		// title.
		FenraZoApp.store("CommentListActivityTitle", studio.getName());

		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout photoLayout = new LinearLayout(this);
		photoLayout.setOrientation(LinearLayout.HORIZONTAL);
		// Photos and works are looped over without a null check, so Studio must supply non-null
		// lists here; comments are the only list treated as optional.
		photolist = studio.getPhotos();
		for (final Studio.Photo photo : studio.getPhotos()) {
			final View convertView = inflater.inflate(
					R.layout.recording_photo_item, null);
			ImageView imgPhoto = (ImageView) convertView
					.findViewById(R.id.recording_photo_image);
			ImageLoader.getInstance().displayImage(photo.getIcon(), imgPhoto,
					FenraZoApp.getImageOptions(R.drawable.default_image));
			// The tag carries the photo id so the click below can send it as the "photoId" extra.
			convertView.setTag(photo.getPhotoId());
			photoLayout.addView(convertView);
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (photolist.size() != 0) {
						FenraZoApp.store(
								GalleryActivity.class.getSimpleName(),
								photolist);

						Intent intent = new Intent(getApplicationContext(),
								GalleryActivity.class);
						intent.putExtra("photoId", convertView.getTag()
								.toString());
						startActivity(intent);
					}
				}
			});

		}
		scrollPhotos.addView(photoLayout);
		scrollPhotos.setScrollbarFadingEnabled(false);
		// An empty list hides the strip, though the empty layout has already been added to it.
		if (photolist.isEmpty()) {
			this.scrollPhotos.setVisibility(View.GONE);
		}

		LinearLayout worksLayout = new LinearLayout(getApplicationContext());
		worksLayout.setOrientation(LinearLayout.HORIZONTAL);
		worklist = studio.getWorks();
		for (final Studio.Works work : studio.getWorks()) {
			final View convertView = inflater.inflate(
					R.layout.recording_works_item, null);
			ImageView imgWorksPhoto = (ImageView) convertView
					.findViewById(R.id.recording_work_image);
			ImageLoader.getInstance().displayImage(work.getPhoto(),
					imgWorksPhoto,
					FenraZoApp.getImageOptions(R.drawable.default_music));
			TextView textWorksTitle = (TextView) convertView
					.findViewById(R.id.recording_work_title);
			textWorksTitle.setText(work.getTitle());

			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The chosen work's id travels to SongDetailActivity through the app-wide
					// store under "musicId".
					FenraZoApp.store("musicId", work.getId());
					Intent intent = new Intent(getApplicationContext(),
							SongDetailActivity.class);
					startActivity(intent);

				}
			});
			worksLayout.addView(convertView);
		}
		scrollWorks.addView(worksLayout);
		scrollWorks.setScrollbarFadingEnabled(false);
		if (worklist.isEmpty()) {
			this.scrollWorks.setVisibility(View.GONE);
		}

		LinearLayout commentLayout = new LinearLayout(this);
		commentLayout.setOrientation(LinearLayout.VERTICAL);
		scrollComments.addView(commentLayout);
		// With no comments, a single add-comment prompt is shown instead, and the loop below then
		// runs zero times.
		if (studio.getComments() == null || studio.getComments().size() == 0) {
			final View convertView = inflater.inflate(
					R.layout.recording_add_comment, null);
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// Guests only see a toast; logged-in users get the studio id and name stored
					// before CommentSongListActivity opens.
					if (!LocalUserService.isUserLogin()) {
						Toast.makeText(getApplicationContext(),
								"只有登录用户才能发表评论，请先登录", Toast.LENGTH_SHORT)
								.show();
					} else {
						FenraZoApp.store("storeid", recordingId);
						FenraZoApp.store("title", name);
						Intent intent = new Intent(getApplicationContext(),
								CommentSongListActivity.class);
						startActivity(intent);
					}
				}
			});
			commentLayout.addView(convertView);
		}
		// A null comment list is replaced with an empty one so the loop is skipped.
		for (Studio.Comment comment : studio.getComments() == null ? new ArrayList<Studio.Comment>() : studio.getComments()) {
			final View convertView = inflater.inflate(
					R.layout.recording_comment_item, null);
			ImageView imgCommentUserIcon = (ImageView) convertView
					.findViewById(R.id.img_avator);
			ImageLoader.getInstance().displayImage(comment.getUser().getIcon(),
					imgCommentUserIcon,
					FenraZoApp.getImageOptions(R.drawable.cat));

			ImageView imgCommmentUserSex = (ImageView) convertView
					.findViewById(R.id.sex_icon);
			TextView textCommentUserName = (TextView) convertView
					.findViewById(R.id.user_name);
			RatingBar barCommentStar = (RatingBar) convertView
					.findViewById(R.id.ratingbar);
			TextView textCommentContent = (TextView) convertView
					.findViewById(R.id.comment_content);
			TextView textCommentTime = (TextView) convertView
					.findViewById(R.id.make_date);

			// A sex value other than "male" or "female" leaves the layout's default image;
			// getSex() must not be null, since equals is called on it.
			if (comment.getUser().getSex().equals("male")) {
				imgCommmentUserSex.setImageResource(R.drawable.male4);
			} else if (comment.getUser().getSex().equals("female")) {
				imgCommmentUserSex.setImageResource(R.drawable.female4);
			}
			textCommentUserName.setText(comment.getUser().getNickName());
			barCommentStar.setRating(comment.getStar().floatValue());
			textCommentContent.setText(comment.getContent());
			textCommentTime.setText(comment.getCtime());
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Comment rows use the same REQUEST code as the header link, so a RESULT_OK
					// reply from the list also reloads this screen.
					FenraZoApp.store("storeid", recordingId);
					FenraZoApp.store("plantid", recordingId);

					Intent intent = new Intent();
					intent.setClass(getApplicationContext(),
							CommentListActivity.class);
					startActivityForResult(intent, REQUEST);
				}
			});
			commentLayout.addView(convertView);
		}

	}

	/**
	 * Returns at once until the detail has loaded, because the menu actions read studio. The
	 * dialog is pinned to the top-left: x is the anchor's window x minus 40 dp in pixels, y is a
	 * fixed 20 dp.
	 */
	private void chooseWork(View arg0) {
		if (studio == null) {
			return;
		}
		typeDialog = new TwoVerticalMenuDialog(PlantRecordingActivity.this);
		WindowManager.LayoutParams params = typeDialog.getWindow()
				.getAttributes();
		typeDialog.getWindow().setGravity(Gravity.LEFT | Gravity.TOP);
		int[] location = new int[2];
		arg0.getLocationInWindow(location);
		int x = location[0];
		int i = location[1];

		params.x = x - DensityUtil.dip2px(40);
		params.y = DensityUtil.dip2px(20);
		typeDialog.getWindow().setAttributes(params);
		// The booked branch only relabels and disables the first button; the title and second
		// label are not set in this branch.
		if (isBooked) {
			typeDialog.btnFirst.setText("已预约");
			typeDialog.btnFirst.setEnabled(false);
		} else {
			typeDialog.setTitle("服务");
			typeDialog.setFirstBtnText("预约");
			typeDialog.setSecondBtnText("服务包");
		}
		typeDialog.setBackgroundSetting(false, "#C0000000", 80);
		typeDialog
				.setOnClickMenuListener(new OnClickMenuListener() {

					@Override
					public void onClickSecondBtn() {
						Intent intent = new Intent(getApplicationContext(),
								ServerPackActivity.class);
						intent.putExtra("tvtitle", title);
						intent.putExtra("id", studio.getId());
						startActivity(intent);
					}

					@Override
					public void onClickMoreBtn() {
					}

					@Override
					public void onClickFirstBtn() {
						Intent intent = new Intent(getApplicationContext(),
								SubscribeActivity.class);
						// Started with request code 100 so that a reply of 40 marks the studio as
						// booked in onActivityResult.
						intent.putExtra("type", 0);
						intent.putExtra("name", studio.getName());
						intent.putExtra("id", studio.getId());
						startActivityForResult(intent, 100);
					}
				});
		typeDialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * doInBackground runs the detail request on a worker thread. onPostExecute always dismisses
	 * the loading dialog first; a failed result only shows the server message and leaves the views
	 * unchanged.
	 */
	private class GetRecordingDetailTask extends
			AsyncTask<String, Void, Result<Studio>> {

		@Override
		protected Result<Studio> doInBackground(String... params) {
			return StudioService.recordingDetail(params[0]);
		}

		@Override
		protected void onPostExecute(Result<Studio> result) {
			super.onPostExecute(result);
			if (loadingDailog != null && loadingDailog.isShowing()) {
				loadingDailog.dismiss();
			}
			if (!result.isSuccess()) {
				Toast.makeText(getApplicationContext(), result.getMsg(),
						Toast.LENGTH_SHORT).show();
			} else {
				refreshUI(result.getReturnObj());
			}
		}

	}

	private String bussiness_time = null;
	private ScrollView scrollComments = null;

	private TextView tvComment;
	private LinearLayout tvOrder;
	private RelativeLayout rlRecordingInfo;

	private String traffic_info = null;
	private ImageButton backBtn = null;
	private RelativeLayout rlRecordingWorks;
	private HorizontalScrollView scrollWorks;
	private RelativeLayout rlRecordingPhotos;
	private HorizontalScrollView scrollPhotos;
	/**
	 * Both lists start empty so the click guards in setEvent work before the load; refreshUI
	 * replaces them with the studio's lists.
	 */
	private List<Studio.Works> worklist = new ArrayList<Studio.Works>();
	private List<Studio.Photo> photolist = new ArrayList<Studio.Photo>();

}

/*
 * Shows a training studio's detail screen. On creation it reads the "trainingId" extra, shows a
 * loading dialog and fetches the studio on a background thread through GetRecordingDetailTask.
 * That task's onPostExecute fills the header views and rebuilds the horizontal rows of photos,
 * tutors and students, plus a vertical comment list. The name, contact details and the photo,
 * tutor and student lists are set only by that task and read later by click handlers, so those
 * handlers see null or empty data until a load succeeds. Lists go to follow-up screens through
 * FenraZoApp.store, keyed by the target class's simple name, and the screen reloads when the
 * comment list returns RESULT_OK for request code REQUEST.
 */
package com.fenrazo.thu.activity.plant;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.fenrazo.thu.activity.share.oneKeyShare.ShareTask;
import com.fenrazo.thu.activity.space.UserSpaceActivity;
import com.fenrazo.thu.model.Studio;
import com.fenrazo.thu.model.User;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.service.StudioService;
import com.fenrazo.thu.test.activity.ServerPackActivity;
import com.fenrazo.thu.ui.LoadingDailog;
import com.fenrazo.thu.ui.TwoVerticalMenuDialog;
import com.fenrazo.thu.utils.DensityUtil;
import com.fenrazo.thu.utils.Result;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TrainingAgencyActivity extends Activity {

	private ImageButton backBtn;
	private TextView titleText;
	private ImageView agencyIcon;
	private RatingBar barStar;
	private TextView agencyIntro;
	private HorizontalScrollView scrollPhotos;
	private HorizontalScrollView scrollCoaches;
	private HorizontalScrollView scrollStudents;

	private ScrollView scrollComments;
	private LoadingDailog loadingDailog;
	private RelativeLayout rlAgencyPhotos;
	private RelativeLayout rlAgencyCoach;
	private RelativeLayout rlAgencyStudent;
	private RelativeLayout rlDetailInfo;

	private TwoVerticalMenuDialog typeDialog;

	/**
	 * Clickable area that opens the service menu dialog through chooseWork.
	 */
	private LinearLayout tvOrder;
	/**
	 * Null until the first successful load; chooseWork returns early while it is still null.
	 */
	private Studio studio;
	private String name = null;
	private String address = null;
	/**
	 * Becomes true when the booking screen returns result code 40 for request 100, and it changes
	 * how the menu's first button is shown; nothing here sets it back to false.
	 */
	private boolean isBooked = false;
	private String telephone = null;
	private static final String SelectedIndex = "select_index";
	/**
	 * Request code used when opening the comment list; a RESULT_OK reply for it triggers a full
	 * reload in onActivityResult.
	 */
	private final int REQUEST = 10101;
	private String traffic_info = null;
	private String bussiness_time = null;
	private String photoId;
	private String trainId;
	private TextView share;

	private TextView tvComment;

	/**
	 * Studio name saved by the load task and passed to the service pack screen.
	 */
	private String title;

	/**
	 * These lists start empty rather than null, so the size checks in the click handlers work
	 * before any data arrives; the load task replaces them with the studio's own lists.
	 */
	private List<Studio.Works> worklist = new ArrayList<Studio.Works>();
	private List<User> studentlist = new ArrayList<User>();
	private List<Studio.Tutor> coachlist = new ArrayList<Studio.Tutor>();
	private List<Studio.Photo> photolist = new ArrayList<Studio.Photo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_training_agency);

		// findResources must run before setEvents, because setEvents attaches listeners to the
		// views it looks up.
		findResources();
		setEvents();
		trainId = getIntent().getStringExtra("trainingId");
		// The load task dismisses this dialog when it finishes; THREAD_POOL_EXECUTOR runs the
		// fetch in parallel instead of queuing it behind other AsyncTasks on the default serial
		// executor.
		loadingDailog = new LoadingDailog(this);
		loadingDailog.show();
		new GetRecordingDetailTask(trainId)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void findResources() {
		backBtn = (ImageButton) findViewById(R.id.ibBack);
		titleText = (TextView) findViewById(R.id.title);
		agencyIcon = (ImageView) findViewById(R.id.agency_icon);
		agencyIntro = (TextView) findViewById(R.id.agency_intro);
		scrollPhotos = (HorizontalScrollView) findViewById(R.id.agency_scroll_photos);
		scrollCoaches = (HorizontalScrollView) findViewById(R.id.agency_scroll_coach);
		scrollStudents = (HorizontalScrollView) findViewById(R.id.agency_scroll_student);
		scrollComments = (ScrollView) findViewById(R.id.training_scroll_commentList);
		barStar = (RatingBar) findViewById(R.id.agency_star);
		rlAgencyPhotos = (RelativeLayout) findViewById(R.id.rlAgencyPhotos);
		rlAgencyCoach = (RelativeLayout) findViewById(R.id.rlAgencyCoach);
		rlAgencyStudent = (RelativeLayout) findViewById(R.id.rlAgencyStudent);
		rlDetailInfo = (RelativeLayout) findViewById(R.id.rlDetailInfo);
		share = (TextView) findViewById(R.id.share);

		tvComment = (TextView) findViewById(R.id.tv_comment);
		tvOrder = (LinearLayout) findViewById(R.id.tvorder);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 100 is the booking screen opened from chooseWork, and result code 40 is taken to
		// mean the booking was made.
		if (requestCode == 100 && resultCode == 40) {
			isBooked = true;
		}
		// Returning from the comment list with RESULT_OK reloads the whole studio. A new dialog
		// replaces the field, so onPostExecute dismisses the one now showing.
		if (requestCode == REQUEST && resultCode == RESULT_OK) {
			loadingDailog = new LoadingDailog(this);
			loadingDailog.show();
			scrollPhotos.removeAllViews();
			scrollComments.removeAllViews();
			new GetRecordingDetailTask(trainId)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	private void setEvents() {
		tvOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseWork(v);
			}
		});

		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		rlAgencyPhotos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty list does nothing; otherwise the list is stored under GalleryActivity's
				// simple name, where that screen can fetch it.
				if (photolist.size() == 0) {

				} else {
					FenraZoApp.store(GalleryActivity.class.getSimpleName(),
							photolist);
					Intent intent = new Intent(getApplicationContext(),
							GalleryActivity.class);
					intent.putExtra("photoId", photoId);
					startActivity(intent);
				}
			}
		});

		rlAgencyCoach.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Same hand-off as the photos: the tutor list is stored under the target class's
				// simple name and the studio name goes in the intent.
				if (coachlist.size() == 0) {

				} else {
					FenraZoApp.store(TrainCoachListActivity.class
							.getSimpleName(), coachlist);
					Intent intent = new Intent(getApplicationContext(),
							TrainCoachListActivity.class);
					intent.putExtra("name", name);
					startActivity(intent);
				}

			}
		});

		rlAgencyStudent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (studentlist.size() == 0) {

				} else {
					FenraZoApp.store(TrainStudentListActivity.class
							.getSimpleName(), studentlist);
					Intent intent = new Intent(getApplicationContext(),
							TrainStudentListActivity.class);
					intent.putExtra("name", name);
					startActivity(intent);
				}

			}
		});

		// Passes the contact fields cached by the load task; each one is still null if the detail
		// has not loaded yet.
		rlDetailInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.putExtra("studioId", trainId);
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

		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The share task runs on the thread pool, and name is null until the studio has
				// loaded.
				ShareTask.build(getApplicationContext(), "training", name,
						null, "www.training-share.example", null).executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR);
			}
		});

		tvComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The store id, the training-comment flag and the title are placed in the shared
				// store before launch, for the comment list to read. It is started for a result so
				// that RESULT_OK brings about the reload.
				FenraZoApp.store("storeid", trainId);
				Intent intent = new Intent();
				FenraZoApp.store("istraincomment", true);
				FenraZoApp.store("CommentListActivityTitle", name);
				intent.setClass(getApplicationContext(),
						CommentListActivity.class);
				startActivityForResult(intent, REQUEST);
			}
		});
	}

	/**
	 * Builds the two-button service menu near the clicked view. With gravity LEFT|TOP the window
	 * x,y are offsets from the top-left corner. For example, a view at window x=300 on a screen
	 * where dip2px(40) gives 80 yields params.x = 220, while y is always 20dp from the top,
	 * whatever the view's vertical position.
	 */
	private void chooseWork(View arg0) {
		if (studio == null) {
			return;
		}
		typeDialog = new TwoVerticalMenuDialog(TrainingAgencyActivity.this);
		WindowManager.LayoutParams params = typeDialog.getWindow()
				.getAttributes();
		typeDialog.getWindow().setGravity(Gravity.LEFT | Gravity.TOP);
		int[] location = new int[2];
		int x;
		int y;
		arg0.getLocationInWindow(location);
		x = location[0];
		y = location[1];
		params.x = x - DensityUtil.dip2px(40);
		params.y = DensityUtil.dip2px(20);

		typeDialog.getWindow().setAttributes(params);

		// Once booked, the first button is relabelled and disabled so the booking cannot be
		// repeated; otherwise the title and both button labels are set.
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
				.setOnClickMenuListener(new TwoVerticalMenuDialog.OnClickMenuListener() {
					@Override
					public void onClickFirstBtn() {
						Intent intent = new Intent(getApplicationContext(),
								SubscribeActivity.class);
						intent.putExtra("type", 1);
						intent.putExtra("name", studio.getName());
						intent.putExtra("id", studio.getId());
						startActivityForResult(intent, 100);
					}

					@Override
					public void onClickSecondBtn() {
						// Opens the service pack screen with the studio name cached in title.
						Intent intent = new Intent(getApplicationContext(),
								ServerPackActivity.class);
						intent.putExtra("tvtitle", title);
						startActivity(intent);
					}

					@Override
					public void onClickMoreBtn() {

					}
				});

		typeDialog.show();
	}

	/**
	 * Fetches one training studio by id: doInBackground calls the service off the main thread and
	 * onPostExecute updates the views on the UI thread.
	 */
	private class GetRecordingDetailTask extends
			AsyncTask<Void, Void, Result<Studio>> {

		private String id;

		public GetRecordingDetailTask(String id) {
			this.id = id;
		}

		@Override
		protected Result<Studio> doInBackground(Void... arg0) {
			// The service returns a raw Result, which is returned unchecked as Result<Studio>.
			Result result = StudioService.trainingDetail(id);
			return result;
		}

		@Override
		protected void onPostExecute(Result<Studio> result) {
			super.onPostExecute(result);
			// Guards against a dialog that is already gone or was never shown before dismissing
			// it.
			if (loadingDailog != null && loadingDailog.isShowing()) {
				loadingDailog.dismiss();
			}
			// Success fills the screen and returns early; failure falls through to a toast with
			// the result's message.
			if (result.isSuccess()) {
				studio = result.getReturnObj();
				// title and name hold the same studio name; the two are used by different
				// handlers.
				title = studio.getName();
				name = title;
				address = studio.getAddress();
				bussiness_time = studio.getHours();
				telephone = studio.getTel();
				traffic_info = studio.getSubway();
				titleText.setText(title);
				ImageLoader.getInstance().displayImage(studio.getIcon(),
						agencyIcon, FenraZoApp.getImageOptions(R.drawable.cat));
				agencyIntro.setText(studio.getIntro());
				barStar.setRating(studio.getStar().floatValue());
				LayoutInflater Inflater = LayoutInflater
						.from(getApplicationContext());

				// 照片
				LinearLayout photoLayout = new LinearLayout(
						getApplicationContext());
				photoLayout.setOrientation(LinearLayout.HORIZONTAL);
				// The field is replaced before the loop, so the gallery opened from any photo
				// tile, or from the header, receives the freshly loaded list.
				photolist = studio.getPhotos();
				for (Studio.Photo photo : studio.getPhotos()) {
					final View convertView = Inflater.inflate(
							R.layout.recording_photo_item, null);

					ImageView imgPhoto = (ImageView) convertView
							.findViewById(R.id.recording_photo_image);
					ImageLoader.getInstance().displayImage(photo.getIcon(),
							imgPhoto,
							FenraZoApp.getImageOptions(R.drawable.default_image));
					photoLayout.addView(convertView);
					// The tag holds this tile's photo id, so a tap opens the gallery at that
					// photo. The header click instead passes the photoId field.
					convertView.setTag(photo.getPhotoId());
					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if (photolist.size() == 0) {

							} else {
								FenraZoApp
										.store(GalleryActivity.class
												.getSimpleName(), photolist);
								Intent intent = new Intent(
										getApplicationContext(),
										GalleryActivity.class);
								intent.putExtra("photoId", convertView.getTag()
										.toString());
								startActivity(intent);
							}
						}
					});
				}
				// A HorizontalScrollView accepts only one direct child and throws
				// IllegalStateException on a second, so the old row is removed before the new one
				// is added.
				scrollPhotos.removeAllViews();
				scrollPhotos.addView(photoLayout);
				scrollPhotos.setScrollbarFadingEnabled(false);
				// A studio with no photos hides the whole photo strip.
				if (photolist.isEmpty()) {
					scrollPhotos.setVisibility(View.GONE);
				}

				// 作品
				LinearLayout worksLayout = new LinearLayout(
						getApplicationContext());
				worksLayout.setOrientation(LinearLayout.HORIZONTAL);
				worklist = studio.getWorks();
				// Each work gets an inflated tile with its photo, falling back to a default music
				// image, and its title.
				for (Studio.Works work : studio.getWorks()) {
					View convertView = Inflater.inflate(
							R.layout.recording_works_item, null);

					ImageView imgWorksPhoto = (ImageView) convertView
							.findViewById(R.id.recording_work_image);
					ImageLoader.getInstance()
							.displayImage(
									work.getPhoto(),
									imgWorksPhoto,
									FenraZoApp
											.getImageOptions(R.drawable.default_music));
					TextView textWorksTitle = (TextView) convertView
							.findViewById(R.id.recording_work_title);
					textWorksTitle.setText(work.getTitle());
					worksLayout.addView(convertView);
				}
				if (worklist.isEmpty()) {
					worksLayout.setVisibility(View.GONE);
				}

				// 导师
				LinearLayout coachLayout = new LinearLayout(
						getApplicationContext());
				coachLayout.setOrientation(LinearLayout.HORIZONTAL);
				coachlist = studio.getTutor();
				// The loop variable is final so that each tile's listener captures its own tutor
				// and opens that user's space by tutor id.
				for (final Studio.Tutor tutor : studio.getTutor()) {
					View convertView = Inflater.inflate(
							R.layout.recording_tutor_student_item, null);

					ImageView imgTutor = (ImageView) convertView
							.findViewById(R.id.recording_user_image);
					TextView nameTurtor = (TextView) convertView
							.findViewById(R.id.recording_user_name);

					ImageLoader.getInstance().displayImage(tutor.getPhoto(),
							imgTutor,
							FenraZoApp.getImageOptions(R.drawable.default_image));
					nameTurtor.setText(tutor.getNickname());
					coachLayout.addView(convertView);
					convertView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							if (coachlist.size() == 0) {

							} else {
								Intent intent = new Intent(
										getApplicationContext(),
										UserSpaceActivity.class);
								intent.putExtra("uid", tutor.getId());
								startActivity(intent);
							}
						}
					});

				}
				// Same single-child rule as the photo strip: old content is cleared before the new
				// row is added.
				scrollCoaches.removeAllViews();
				scrollCoaches.addView(coachLayout);
				scrollCoaches.setScrollbarFadingEnabled(false);
				if (coachlist.isEmpty()) {
					scrollCoaches.setVisibility(View.GONE);
				}

				// 学员
				LinearLayout StudentLayout = new LinearLayout(
						getApplicationContext());
				StudentLayout.setOrientation(LinearLayout.HORIZONTAL);

				// Students share the tutor tile layout, but a tap opens the space by the user's
				// uid rather than an id.
				studentlist = studio.getStudent();
				for (final User student : studio.getStudent()) {
					View convertView = Inflater.inflate(
							R.layout.recording_tutor_student_item, null);

					ImageView imgStudent = (ImageView) convertView
							.findViewById(R.id.recording_user_image);
					TextView nameStudent = (TextView) convertView
							.findViewById(R.id.recording_user_name);

					ImageLoader.getInstance().displayImage(student.getIcon(),
							imgStudent,
							FenraZoApp.getImageOptions(R.drawable.default_image));
					nameStudent.setText(student.getNickName());
					StudentLayout.addView(convertView);
					convertView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							if (studentlist.size() == 0) {

							} else {
								Intent intent = new Intent(
										getApplicationContext(),
										UserSpaceActivity.class);
								intent.putExtra("uid", student.getUid());
								startActivity(intent);
							}
						}
					});

				}
				// Cleared before adding, for the same single-child reason, and hidden when the
				// studio has no students.
				scrollStudents.removeAllViews();
				scrollStudents.addView(StudentLayout);
				scrollStudents.setScrollbarFadingEnabled(false);
				if (studentlist.isEmpty()) {
					scrollStudents.setVisibility(View.GONE);
				}

				// 评论

				LinearLayout commentLayout = new LinearLayout(
						getApplicationContext());
				commentLayout.setOrientation(LinearLayout.VERTICAL);
				// A null or empty comment list shows a single add-comment prompt instead of
				// entries.
				if (studio.getComments() == null
						|| studio.getComments().size() == 0) {
					View convertView = Inflater.inflate(
							R.layout.recording_add_comment, null);
					convertView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// Only logged-in users reach the comment editor; others get a toast
							// and stay on this screen.
							if (!LocalUserService.isUserLogin()) {
								Toast.makeText(getApplicationContext(), "只有登录用户才能发表评论，请先登录",
										Toast.LENGTH_SHORT).show();
							} else {
								// The training id is handed over through need() and the title
								// through the shared store before the editor starts; it is not
								// started for a result, so returning from it does not reload.
								TrainCommentActivity.need(trainId);

								FenraZoApp.store("title", name);
								startActivity(new Intent(
										getApplicationContext(),
										TrainCommentActivity.class));
							}
						}
					});
					commentLayout.addView(convertView);
				}
				// Checked separately because the prompt case above also covers null, and iterating
				// a null list would throw.
				if (studio.getComments() != null) {
					for (final Studio.Comment comment : studio.getComments()) {
						View convertView = Inflater.inflate(
								R.layout.recording_comment_item, null);
						ImageView imgCommentUserIcon = (ImageView) convertView
								.findViewById(R.id.img_avator);
						ImageLoader.getInstance().displayImage(
								comment.getUser().getIcon(), imgCommentUserIcon,
								FenraZoApp.getImageOptions(R.drawable.cat));

						ImageView imgCommmentUserSex = (ImageView) convertView
								.findViewById(R.id.sex_icon);
						// Only "male" and "female" set an icon; any other value keeps whatever the
						// item layout shows by default.
						if (comment.getUser().getSex().equals("male")) {
							imgCommmentUserSex.setImageResource(R.drawable.male4);
						} else if (comment.getUser().getSex().equals("female")) {
							imgCommmentUserSex.setImageResource(R.drawable.female4);
						}
						TextView textCommentUserName = (TextView) convertView
								.findViewById(R.id.user_name);
						textCommentUserName.setText(comment.getUser().getNickName());

						RatingBar barCommentStar = (RatingBar) convertView
								.findViewById(R.id.ratingbar);
						barCommentStar.setRating(comment.getStar().floatValue());

						TextView textCommentContent = (TextView) convertView
								.findViewById(R.id.comment_content);
						textCommentContent.setText(comment.getContent());
						TextView textCommentTime = (TextView) convertView
								.findViewById(R.id.make_date);
						textCommentTime.setText(comment.getCtime());
						convertView.setTag(studio.getComments());
						convertView
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View view) {
										// Tapping any comment opens the full comment list the same
										// way the comment button does, started for a result so a
										// RESULT_OK return reloads this screen.
										FenraZoApp.store("storeid", trainId);
										Intent intent = new Intent();
										FenraZoApp.store("istraincomment", true);
										FenraZoApp.store(
												"CommentListActivityTitle", name);
										intent.setClass(getApplicationContext(),
												CommentListActivity.class);
										startActivityForResult(intent, REQUEST);

									}
								});
						commentLayout.addView(convertView);
					}
				}
				// The ScrollView also takes only one child, so the previous comment layout is
				// removed first.
				scrollComments.removeAllViews();
				scrollComments.addView(commentLayout);
				scrollComments.setScrollbarFadingEnabled(false);
				// Returning here keeps the failure toast below from showing after a successful
				// load.
				return;
			}

			// Only reached when loading failed
			Toast.makeText(getApplicationContext(), result.getMsg(),
					Toast.LENGTH_SHORT).show();

		}
	}
}

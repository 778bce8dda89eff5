/*
 * Shows the detail page of a training studio whose id arrives as the "trainingId" intent extra.
 * initView shows a loading dialog and starts GetRecordingDetailTask, which fetches the studio
 * through StudioService.trainingDetail on a pool thread. onPostExecute then copies the studio's
 * fields into this activity's state and rebuilds the photo, tutor, student and comment strips. The
 * click handlers wired in onListener read that shared state, so they have nothing to act on until
 * a load has succeeded. Coming back from the comment list with RESULT_OK runs the load again.
 */
package com.fenrazo.thu.activity.plant.training.agency;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.ShareInstance;

import com.fenrazo.thu.BaseActivity;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.plant.music.teachers.CommentListActivity;
import com.fenrazo.thu.activity.plant.recording.room.DetailRecordingActivity;
import com.fenrazo.thu.activity.space.GalleryActivity;
import com.fenrazo.thu.activity.space.NewMySpaceActivity;
import com.fenrazo.thu.model.Studio;
import com.fenrazo.thu.model.Studio.Comment;
import com.fenrazo.thu.model.Studio.Photo;
import com.fenrazo.thu.model.Studio.Tutor;
import com.fenrazo.thu.model.Studio.Works;
import com.fenrazo.thu.model.User;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.service.StudioService;
import com.fenrazo.thu.ui.LoadingDailog;
import com.fenrazo.thu.utils.Result;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TrainingAgencyActivity extends BaseActivity{

	private HorizontalScrollView scrollPhotos,scrollCoaches,scrollStudents;
	private TextView titleText,share,tvComment;
	private String title;
	private ImageView agencyIcon;
	private TextView agencyIntro;
	private ScrollView scrollComments;
	private LoadingDailog loadingDailog;
	private RatingBar barStar;
	private RelativeLayout rlAgencyPhotos,rlAgencyCoach,rlAgencyStudent,rlDetailInfo;
	/**
	 * The contact fields stay null until a load succeeds, and the detail-info click passes them as
	 * extras either way, so an early tap hands nulls to the detail screen.
	 */
	private String address = null;
	private String telephone = null;
	private String trainId;
	private static final String SelectedIndex="select_index";
	/**
	 * Both paths that open CommentListActivity use this request code, so onActivityResult can
	 * recognise their return and reload.
	 */
	private final int REQUEST=10101;
	private String traffic_info = null;
	private String bussiness_time = null;
	private String photoId;
	/**
	 * The four lists start empty, so the section clicks are no-ops before the first load because
	 * they test the size before navigating. onPostExecute replaces each list with the studio's own
	 * list.
	 */
	private List<Studio.Works> worklist = new ArrayList<Studio.Works>();
	private List<User> studentlist = new ArrayList<User>();
	private List<Studio.Tutor> coachlist = new ArrayList<Studio.Tutor>();
	private List<Studio.Photo> photolist = new ArrayList<Studio.Photo>();
	/**
	 * Null until a load succeeds; the share and comment clicks test it before using it.
	 */
	private Studio studio;
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_training_agency);
		fenraZoTitle.loadTitle(this.findViewById(R.id.icd_ranking_head), "", 0);
		trainId=getIntent().getStringExtra("trainingId");
		loadingDailog=new LoadingDailog(TrainingAgencyActivity.this);
		// The dialog is dismissed only inside the task's isok callback.
		loadingDailog.show();
		// The task starts before the views below are looked up. That is fine because onPostExecute
		// is posted to the main thread and cannot run until initView has returned, by which time
		// every view field is assigned.
		new GetRecordingDetailTask(trainId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		titleText = (TextView) this.findViewById(R.id.title_textView_center);
		agencyIcon = (ImageView) findViewById(R.id.agency_icon);
		agencyIntro = (TextView) findViewById(R.id.agency_intro);
		scrollPhotos = (HorizontalScrollView) findViewById(R.id.agency_scroll_photos);
		scrollCoaches = (HorizontalScrollView) findViewById(R.id.agency_scroll_coach);
		scrollStudents = (HorizontalScrollView) findViewById(R.id.agency_scroll_student);
		scrollComments = (ScrollView) findViewById(R.id.training_scroll_commentList);
		barStar = (RatingBar) findViewById(R.id.agency_star);
		rlAgencyPhotos=(RelativeLayout) findViewById(R.id.rlAgencyPhotos);
		rlAgencyCoach=(RelativeLayout) findViewById(R.id.rlAgencyCoach);
		rlAgencyStudent=(RelativeLayout) findViewById(R.id.rlAgencyStudent);		
		rlDetailInfo=(RelativeLayout) findViewById(R.id.rlDetailInfo);
		share=(TextView)this.findViewById(R.id.share);
		tvComment=(TextView)this.findViewById(R.id.tv_comment);
		
	}
	@Override
	protected void loadNetWork() {
		
	}

	@Override
	protected void onListener() {
		rlAgencyPhotos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The gallery gets the whole list through FenraZoApp.store, keyed by its simple
				// class name, and gets photoId as an extra to choose the first photo shown.
				if(photolist.size() != 0){
					FenraZoApp.store(GalleryActivity.class.getSimpleName(), photolist);
					Intent intent = new Intent(getApplicationContext(),GalleryActivity.class);
					intent.putExtra("photoId",photoId);
					startActivity(intent);
				}
				
			}
			
		});
		rlAgencyCoach.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The list goes through the same store hand-off, keyed by the target activity's
				// simple class name, with a display name passed as an extra.
				if (coachlist.size() != 0) {
					FenraZoApp.store(TrainCoachListActivity.class.getSimpleName(), coachlist);
					Intent intent = new Intent(getApplicationContext(), TrainCoachListActivity.class);
					intent.putExtra("name", "导师");
					startActivity(intent);
				}
			}
		});
		rlAgencyStudent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (studentlist.size() != 0) {
					FenraZoApp.store(TrainStudentListActivity.class.getSimpleName(), studentlist);
					Intent intent = new Intent(getApplicationContext(), TrainStudentListActivity.class);
					intent.putExtra("name", "学员");
					startActivity(intent);
				}
			}
		});
		rlDetailInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes trainId as studioId together with the four contact fields that
				// onPostExecute copies from the studio.
				Intent intent = new Intent();
				intent.putExtra("studioId", trainId);
				intent.putExtra("name", "地址");
				intent.putExtra("address", address);
				intent.putExtra("bussiness_time", bussiness_time);
				intent.putExtra("telephone", telephone);
				intent.putExtra("traffic_info", traffic_info);
				intent.setClass(getApplicationContext(), DetailRecordingActivity.class);
				startActivity(intent);
			}
		});
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The share text uses the studio's name, icon and address, plus a link built by
				// appending the studio id to a fixed prefix.
				if (studio != null) {
					ShareInstance.getInstance().build(getApplicationContext(),
							"training", studio.getName(), "http://www.studio-share.example/star/"+(studio.getId()), studio.getIcon(),studio.getAddress());
				}
			}
		});
		tvComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// details not loaded yet (or loading failed)
				if (studio == null) {
					return;
				}
				// CommentListActivity reads its inputs from FenraZoApp.store rather than from
				// extras: the studio id, a flag marking these as training comments, and the title.
				FenraZoApp.store("storeid", trainId);
				Intent intent = new Intent();
				FenraZoApp.store("istraincomment", true); 
				FenraZoApp.store("CommentListActivityTitle",studio.getName());
				intent.setClass(getApplicationContext(), CommentListActivity.class);
				// Started for a result, so a RESULT_OK return reloads this page with any new
				// comment.
				startActivityForResult(intent,REQUEST);
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK return from the comment list reloads. A cancelled return or any other
		// request code leaves the page as it is.
		if(requestCode==REQUEST 
				&&resultCode== RESULT_OK){
			// A fresh dialog is created for each reload because the previous one was dismissed at
			// the end of the last load.
			loadingDailog=new LoadingDailog(TrainingAgencyActivity.this);
			loadingDailog.show();
			// The photo and comment strips are emptied right away. The tutor and student strips
			// are cleared only when the new result is rebuilt.
			scrollPhotos.removeAllViews();
			scrollComments.removeAllViews();
			new GetRecordingDetailTask(trainId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
	
	@Override
	protected void close() {
		
	}
	/**
	 * Keeps the id it was started with, so a reload fetches the same studio as the first load.
	 */
	private  class GetRecordingDetailTask extends AsyncTask<Void, Void, Result<Studio>>{
		private String id;
		public GetRecordingDetailTask(String id) {
			this.id = id;
		}
		@Override
		protected Result<Studio> doInBackground(Void... arg) {
			// The only network call, made off the main thread. The Result it returns carries a
			// success flag, the studio and a message.
			return StudioService.trainingDetail(id);
		}
		@Override
		protected void onPostExecute(final Result<Studio> result) {
			super.onPostExecute(result);
			// All handling runs inside the isok callback given to FenraZoApp.resultOk. isNO below
			// is empty, so nothing in this class reacts when that branch is taken.
			FenraZoApp.resultOk(new FenraZoApp.onOptions() {
				@Override
				public void isok() {
					loadingDailog.dismiss();
					// On failure the only action is a toast with the message. studio, the lists
					// and the strips keep whatever they held before.
					if (result.isSuccess()) {
						studio = result.getReturnObj();
						title=studio.getName();
						address=studio.getAddress();
						bussiness_time=studio.getHours();
						telephone=studio.getTel();
						traffic_info=studio.getSubway();
						titleText.setText(title);
						ImageLoader.getInstance().displayImage(studio.getIcon(), agencyIcon,FenraZoApp.getImageOptions(R.drawable.cat));
						agencyIntro.setText(studio.getIntro());
						// getStar returns a boxed number, so it is converted to float for the
						// rating bar.
						barStar.setRating(studio.getStar().floatValue());
						LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
						// 照片
						LinearLayout photoLayout = new LinearLayout(getApplicationContext());
						photoLayout.setOrientation(LinearLayout.HORIZONTAL);
						// Replacing photolist here lets both the header click and each tile's
						// click see the loaded photos.
						photolist = studio.getPhotos();
						for (Photo photo : studio.getPhotos()) {
							final View convertView = inflater.inflate(R.layout.recording_photo_item, null);
							ImageView imgPhoto = (ImageView) convertView.findViewById(R.id.recording_photo_image);
							ImageLoader.getInstance().displayImage(photo.getIcon(), imgPhoto,FenraZoApp.getImageOptions(R.drawable.default_image));
							photoLayout.addView(convertView);
							// The tag carries the photo's id, so the tile's listener opens the
							// gallery at that photo. For example, tapping a tile tagged "p3"
							// passes "p3" as photoId.
							convertView.setTag(photo.getPhotoId());
							convertView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									if (photolist.size() != 0) {
										FenraZoApp.store(GalleryActivity.class.getSimpleName(), photolist);
										Intent intent = new Intent(getApplicationContext(),GalleryActivity.class);
										intent.putExtra("photoId",convertView.getTag().toString());
										startActivity(intent);
									}
								}
							});
						}
						// A HorizontalScrollView accepts only one direct child, so the old row is
						// removed before adding the new one. Adding a second child throws
						// IllegalStateException, which a reload would otherwise cause.
						scrollPhotos.removeAllViews();
						scrollPhotos.addView(photoLayout);
						scrollPhotos.setScrollbarFadingEnabled(false);
						// An empty photo list hides the whole strip instead of showing an empty
						// row.
						if (photolist.isEmpty()) {
							scrollPhotos.setVisibility(View.GONE);
						}
						//唱片
						LinearLayout worksLayout = new LinearLayout(getApplicationContext());
						worksLayout.setOrientation(LinearLayout.HORIZONTAL);
						worklist = studio.getWorks();
						for (Works work : studio.getWorks()) {
							// Each work gets a tile with its cover image and title. These tiles
							// have no click handler.
							View convertView = inflater.inflate(R.layout.recording_works_item, null);
							ImageView imgWorksPhoto = (ImageView) convertView.findViewById(R.id.recording_work_image);
							ImageLoader.getInstance().displayImage(work.getPhoto(), imgWorksPhoto,FenraZoApp.getImageOptions(R.drawable.default_music));
							TextView textWorksTitle = (TextView) convertView.findViewById(R.id.recording_work_title);
							textWorksTitle.setText(work.getTitle());
							worksLayout.addView(convertView);
						}
						if (worklist.isEmpty()) {
							worksLayout.setVisibility(View.GONE);
						}

						// 导师
						LinearLayout coachLayout = new LinearLayout(getApplicationContext());
						coachLayout.setOrientation(LinearLayout.HORIZONTAL);
						coachlist = studio.getTutor();
						// tutor is final so the listener can capture it. A tap opens
						// NewMySpaceActivity with the tutor's id as "uid".
						for (final Tutor tutor : studio.getTutor()) {
							View convertView = inflater.inflate(R.layout.recording_tutor_student_item, null);
							ImageView imgTutor = (ImageView) convertView.findViewById(R.id.recording_user_image);
							TextView nameTurtor = (TextView) convertView.findViewById(R.id.recording_user_name);
							ImageLoader.getInstance().displayImage(tutor.getPhoto(), imgTutor,FenraZoApp.getImageOptions(R.drawable.default_image));
							nameTurtor.setText(tutor.getNickname());
							coachLayout.addView(convertView);
							convertView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									if (coachlist.size() != 0) {
										Intent intent = new Intent(getApplicationContext(), NewMySpaceActivity.class);
										intent.putExtra("uid", tutor.getId());
										startActivity(intent);
									}									
								}
							});
						}
						scrollCoaches.removeAllViews();
						scrollCoaches.addView(coachLayout);
						scrollCoaches.setScrollbarFadingEnabled(false);
						if (coachlist.isEmpty()) {
							scrollCoaches.setVisibility(View.GONE);
						}
						// 学生
						LinearLayout studentLayout = new LinearLayout(getApplicationContext());
						studentLayout.setOrientation(LinearLayout.HORIZONTAL);
						studentlist = studio.getStudent();
						// Same pattern as tutors, except the student's getUid supplies the "uid"
						// extra.
						for (final User student : studio.getStudent()) {
							View convertView = inflater.inflate(R.layout.recording_tutor_student_item, null);
							ImageView imgStudent = (ImageView) convertView.findViewById(R.id.recording_user_image);
							TextView nameStudent = (TextView) convertView.findViewById(R.id.recording_user_name);
							ImageLoader.getInstance().displayImage(student.getIcon(), imgStudent,FenraZoApp.getImageOptions(R.drawable.default_image));
							nameStudent.setText(student.getNickName());
							studentLayout.addView(convertView);
							convertView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									if (studentlist.size() != 0) {
										Intent intent = new Intent(getApplicationContext(), NewMySpaceActivity.class);
										intent.putExtra("uid", student.getUid());
										startActivity(intent);
									}							
								}
							});
						}
						scrollStudents.removeAllViews();
						scrollStudents.addView(studentLayout);
						scrollStudents.setScrollbarFadingEnabled(false);
						if (studentlist.isEmpty()) {
							scrollStudents.setVisibility(View.GONE);
						}
						// 评论
						LinearLayout commentLayout = new LinearLayout(getApplicationContext());
						commentLayout.setOrientation(LinearLayout.VERTICAL);
						// 是否有评论 0代表无评论
						if (studio.getComments() == null || studio.getComments().size() == 0) {
							View convertView = inflater.inflate(R.layout.recording_add_comment, null);
							convertView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									// Login is checked when the prompt is tapped, not when it is
									// built, so signing in later takes effect without a reload.
									if (!LocalUserService.isLogin(TrainingAgencyActivity.this)){
										Toast.makeText(getApplicationContext(), "只有登录用户才能发表评论，请先登录", Toast.LENGTH_SHORT).show();
									} else {
										// TrainCommentActivity gets the studio id through its
										// static need method and the title through the store, both
										// before it starts. It is not started for a result, so
										// returning from it does not reload this page.
										TrainCommentActivity.need(trainId);											
										FenraZoApp.store("title", studio.getName());											
										startActivity(new Intent(getApplicationContext(), TrainCommentActivity.class));									
									}
								}
							});
							commentLayout.addView(convertView);
						}
						// Using an empty list when getComments is null skips the loop in the same
						// case that showed the prompt above, instead of throwing.
						for (Comment comment : studio.getComments() == null ? new ArrayList<Comment>() : studio.getComments()) {
							View convertView = inflater.inflate(R.layout.recording_comment_item, null);
							ImageView imgCommentUserIcon = (ImageView) convertView.findViewById(R.id.img_avator);
							ImageLoader.getInstance().displayImage(comment.getUser().getIcon(), imgCommentUserIcon,FenraZoApp.getImageOptions(R.drawable.cat));
							ImageView imgCommmentUserSex = (ImageView) convertView.findViewById(R.id.sex_icon);
							// Only the exact strings "male" and "female" change the icon. Any
							// other value leaves the layout's default image.
							if (comment.getUser().getSex().equals("male")) {
								imgCommmentUserSex.setImageResource(R.drawable.male4);
							} else if (comment.getUser().getSex().equals("female")) {
								imgCommmentUserSex.setImageResource(R.drawable.female4);
							}
							TextView textCommentUserName = (TextView) convertView.findViewById(R.id.user_name);
							textCommentUserName.setText(comment.getUser().getNickName());
							RatingBar barCommentStar = (RatingBar) convertView.findViewById(R.id.ratingbar);
							barCommentStar.setRating(comment.getStar().floatValue());
							TextView textCommentContent = (TextView) convertView.findViewById(R.id.comment_content);
							textCommentContent.setText(comment.getContent());
							TextView textCommentTime = (TextView) convertView.findViewById(R.id.make_date);
							textCommentTime.setText(comment.getCtime());
							convertView.setTag(studio.getComments());
							convertView.setOnClickListener(new View.OnClickListener() {
								 @Override
						            public void onClick(View view) {
									// Tapping any comment row opens the full list with the same
									// three stored keys as the tvComment button. It also uses the
									// same request code, so a RESULT_OK return reloads the page.
									Intent intent = new Intent(getApplicationContext(), CommentListActivity.class);
									FenraZoApp.store("storeid", trainId);
									FenraZoApp.store("istraincomment", true); 
									FenraZoApp.store("CommentListActivityTitle",studio.getName());
									startActivityForResult(intent,REQUEST);
								}
							});
							commentLayout.addView(convertView);
						}
						// The same one-child rule as the horizontal strips applies to this
						// ScrollView.
						scrollComments.removeAllViews();
						scrollComments.addView(commentLayout);
						scrollComments.setScrollbarFadingEnabled(false);
					}else{
						// On failure the server's message is shown as a toast.
						Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void isNO() {
				}
			});
		}
	}
}

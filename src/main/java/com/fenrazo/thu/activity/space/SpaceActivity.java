/*
 * Shows the signed-in user's space page: profile header, recent photos, songs and albums, and a
 * bottom tab bar that opens other screens. initView binds views first and then starts four
 * background tasks that load the profile and the three recent lists for LocalUserService.getUid().
 * Each task hands its Result to FenraZoApp.resultOk, and the UI work happens in the isok callback.
 * The loaded User is kept in the user field for later clicks. When UserPhotoActivity or the
 * settings screen returns a result code equal to its request code, the profile and photo strip are
 * reloaded.
 */
package com.fenrazo.thu.activity.space;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrazo.thu.BaseActivity;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.FenraZoApp.onOptions;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.player.AlbumDetailActivity;
import com.fenrazo.thu.activity.player.MyAlbumActivity;
import com.fenrazo.thu.activity.player.MySongActivity;
import com.fenrazo.thu.activity.player.NewSongDetailActivity;
import com.fenrazo.thu.activity.space.purse.FlowerListActivity;
import com.fenrazo.thu.activity.space.purse.NewPurseActivity;
import com.fenrazo.thu.model.Album;
import com.fenrazo.thu.model.Music;
import com.fenrazo.thu.model.Photo;
import com.fenrazo.thu.model.User;
import com.fenrazo.thu.service.AlbumService;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.service.MusicService;
import com.fenrazo.thu.service.UserService;
import com.fenrazo.thu.ui.TwoVerticalMenuDialog;
import com.fenrazo.thu.utils.DensityUtil;
import com.fenrazo.thu.utils.Result;
import com.fenrazo.thu.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SpaceActivity extends BaseActivity implements OnClickListener {
	public static final int REQUEST = 1;
	public static final int RESULT_OK = 3;
	private LinearLayout llHome;
	private LinearLayout llFriend;
	private LinearLayout llWork;
	private LinearLayout llWallet;
	private LinearLayout llUserSetting;
	private RelativeLayout llSong;
	private LinearLayout llMusicItem;
	private RelativeLayout llAlbum;
	private LinearLayout llAlbumItem;
	private RelativeLayout llPhoto;
	private LinearLayout llPhotoItem;
	private HorizontalScrollView hsPhoto;
	private HorizontalScrollView hsMusic;
	private HorizontalScrollView hsAlbum;
	private TextView tvFollowingNum;
	private TextView tvFanNum;
	private TextView tvFlowerNum;
	private TextView tvNickname;
	private TextView tvLocation;

	private TextView tvSex;
	private TextView tvXingzuo;
	private TextView tvIntro;
	private TextView tvPhotoNum;
	private TextView tvAlbumNum;
	private TextView tvSongNum;
	/**
	 * Profile from GetUserInfo; null until that task succeeds, so click handlers that read it
	 * check for null first.
	 */
	private User user;
	private ImageView ivSpaceicon;
	private ImageView ivSex;
	private ImageView ivXingzuo;
	private ImageView ivFlower;

	@Override
	protected void initView(Bundle savedInstanceState) {
		// The order matters: setSpaceImage binds the header views and setScrollView binds the
		// strip containers before any task is started, so the callbacks that fill those views find
		// them already bound.
		setContentView(R.layout.activity_space);
		fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head), getResources().getString(R.string.my_space), 0);
		setSpaceImage();
		setScrollView();
		setBottomTab();
	}

	@Override
	protected void loadNetWork() {

	}

	@Override
	protected void onListener() {

	}

	@Override
	protected void close() {

	}

	/**
	 * Binds the profile header views and shows the loading indicator.
	 */
	private void setSpaceImage() {
		ivSpaceicon = (ImageView) findViewById(R.id.ivSpaceicon);
		tvNickname = (TextView) findViewById(R.id.tvNickname);
		tvLocation = (TextView) findViewById(R.id.tvLocation);
		tvSex = (TextView) findViewById(R.id.tvSex);
		ivSex = (ImageView) findViewById(R.id.ivSex);
		ivXingzuo = (ImageView) findViewById(R.id.ivXingzuo);
		tvXingzuo = (TextView) findViewById(R.id.tvXingzuo);
		tvIntro = (TextView) findViewById(R.id.tvIntro);
		tvFollowingNum = (TextView) findViewById(R.id.tvFollowingNum);
		tvFanNum = (TextView) findViewById(R.id.tvFanNum);
		tvFlowerNum = (TextView) findViewById(R.id.tvFlowerNum);
		ivFlower = (ImageView) findViewById(R.id.ivFlower);
		hsPhoto = (HorizontalScrollView) findViewById(R.id.hsvPhoto);
		hsMusic = (HorizontalScrollView) findViewById(R.id.hsvMusic);
		hsAlbum = (HorizontalScrollView) findViewById(R.id.hsvAlbum);
		tvPhotoNum = (TextView) findViewById(R.id.photoNum);
		tvAlbumNum = (TextView) findViewById(R.id.albumNum);
		tvSongNum = (TextView) findViewById(R.id.songNum);
		ivFlower.setOnClickListener(this);
		showLoading();
	}

	/**
	 * Copies the loaded User into the header views. Null counts for following, fans and flowers
	 * are shown as 0, a blank sex hides the sex icon, a blank birthday hides the sign icon, and a
	 * blank location shows a fixed placeholder text.
	 */
	private void refresh(User user) {
		String nickname = user.getNickName();
		String sex = user.getSex();
		String birthday = user.getBirthday();
		String location = user.getLocation();
		String intro = user.getIntro();
		String spaceicon = user.getSpaceicon();
		int followingNum = user.getFollowingNum() == null ? 0 : user
				.getFollowingNum();
		int fanNum = user.getFanNum() == null ? 0 : user.getFanNum();
		int flowerNum = user.getFlowerNum() == null ? 0 : user.getFlowerNum();
		tvNickname.setText(nickname);
		if (StringUtils.isBlank(sex)) {
			tvSex.setText("");
			ivSex.setVisibility(View.INVISIBLE);
		} else {
			if (sex.equalsIgnoreCase("female")) {
				tvSex.setText("美女");
				ivSex.setImageResource(R.drawable.female3);
			} else {
				tvSex.setText("帅哥");
				ivSex.setImageResource(R.drawable.male3);
			}
		}

		// Both arrays are in the same order, starting at Capricorn, so the index from calXingzuo
		// selects matching text and image.
		String[] arrTxt = { "魔羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座",
				"狮子座", "处女座", "天秤座", "天蝎座", "射手座" };
		int[] arrImg = { R.drawable.zuo_mojie, R.drawable.zuo_shuiping,
				R.drawable.zuo_shuangyu, R.drawable.zuo_baiyang,
				R.drawable.zuo_jinniu, R.drawable.zuo_shuangzi,
				R.drawable.zuo_juxie, R.drawable.zuo_shizi,
				R.drawable.zuo_chunv, R.drawable.zuo_tianchen,
				R.drawable.zuo_tianxie, R.drawable.zuo_sheshou };
		if (!StringUtils.isBlank(birthday)) {
			int order = calXingzuo(birthday);
			tvXingzuo.setText(arrTxt[order]);
			ivXingzuo.setVisibility(View.VISIBLE);
			ivXingzuo.setImageResource(arrImg[order]);
		} else {
			tvXingzuo.setText("");
			ivXingzuo.setVisibility(View.GONE);
		}
		if (StringUtils.isBlank(location)) {
			tvLocation.setText("保密");
		} else {
			tvLocation.setText(location);
		}
		tvPhotoNum.setText("照片("
				+ user.getPhotoNum() + ")");
		tvAlbumNum.setText("专辑("
				+ user.getAlbumNum() + ")");
		tvSongNum.setText("歌曲("
				+ user.getSongNum() + ")");
		tvIntro.setText(intro);

		tvFanNum.setText(String.valueOf(fanNum));
		tvFollowingNum.setText(String.valueOf(followingNum));
		tvFlowerNum.setText(String.valueOf(flowerNum));
		// Uses the space image when it is present, otherwise the user's regular icon, with the
		// same default drawable shown while loading or on failure.
		if (spaceicon != null) {
			ImageLoader.getInstance().displayImage(spaceicon, ivSpaceicon,
					FenraZoApp.getImageOptions(R.drawable.default_space_icon));
		} else {
			ImageLoader.getInstance().displayImage(user.getIcon(),
					ivSpaceicon,
					FenraZoApp.getImageOptions(R.drawable.default_space_icon));
		}

	}

	/**
	 * Returns the zodiac index (0 = Capricorn) for a "yyyy-MM-dd" date.
	 */
	private int calXingzuo(String time) {
		// A blank value or the "0000-00-00" date skips parsing and returns this default, index 1.
		int order = 1;
		if (!StringUtils.isBlank(time)
				&& !time.equalsIgnoreCase("0000-00-00")) {
			// Month and day are the text between the first and last dash and the text after the
			// last dash, so "1990-03-25" gives "03" and "25"; a value with fewer than two dashes
			// or non-numeric parts throws.
			int sep1 = time.indexOf("-");
			int sep2 = time.lastIndexOf("-");
			String month = time.substring(sep1 + 1, sep2);
			String day = time.substring(sep2 + 1);
			int monthI = Integer.valueOf(month);
			int dayI = Integer.valueOf(day);
			// For each month, the first day of the sign that starts in that month; earlier days
			// belong to the previous sign.
			int[] arrDay = { 20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22 };
			// The month is used as an index, minus 1 if the day is before that month's start day.
			// Example: March 25 gives 3 - 0 = 3. January 10 gives 1 - 1 = 0, Capricorn. December
			// 25 gives 12 % 12 = 0, so the late-December wrap also lands on Capricorn.
			order = (monthI - ((dayI >= arrDay[monthI-1]) ? 0 : 1))%12;
		}
		return order;
	}

	private void setScrollView() {

		llPhoto = (RelativeLayout) findViewById(R.id.llPhoto);
		llPhotoItem = (LinearLayout) findViewById(R.id.llPhotoItem);

		llSong = (RelativeLayout) findViewById(R.id.llSong);
		llMusicItem = (LinearLayout) findViewById(R.id.llMusicItem);

		llAlbum = (RelativeLayout) findViewById(R.id.llAlbum);
		llAlbumItem = (LinearLayout) findViewById(R.id.llAlbumItem);

		// The four tasks run on the thread pool executor, so they load in parallel and their
		// callbacks may finish in any order.
		new GetUserInfo().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		llPhoto.setOnClickListener(this);
		new GetRecentPhoto().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		llSong.setOnClickListener(this);
		new GetRecentMusic().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		llAlbum.setOnClickListener(this);
		new GetRecentAlbum().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * bottom tab
	 */
	private void setBottomTab() {
		llHome = (LinearLayout) findViewById(R.id.bottom_home);
		llWallet = (LinearLayout) findViewById(R.id.bottom_wallet);
		llUserSetting = (LinearLayout) findViewById(R.id.bottom_setting);
		llFriend = (LinearLayout) findViewById(R.id.bottom_friend);
		llWork = (LinearLayout) findViewById(R.id.bottom_work);

		llHome.setOnClickListener(this);
		llFriend.setOnClickListener(this);
		llWork.setOnClickListener(this);
		llWallet.setOnClickListener(this);
		llUserSetting.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ivFlower:
			Intent intent = new Intent(getApplicationContext(),
					FlowerListActivity.class);
			startActivity(intent);
			break;
		case R.id.llPhoto:
			Intent itPhoto = new Intent(this, UserPhotoActivity.class);
			// Request code 1000 is matched against the result code in onActivityResult.
			itPhoto.putExtra("uid", LocalUserService.getUid());
			startActivityForResult(itPhoto, 1000);
			break;
		case R.id.llSong:
			Intent itMusic = new Intent(getApplicationContext(),
					MySongActivity.class);
			// The uid is passed through MySongActivity.need before the activity is started, not
			// through the intent, so this call must come before startActivity.
			MySongActivity.need(LocalUserService.getUid());
			startActivity(itMusic);
			break;
		case R.id.llAlbum:
			Intent itAlbum = new Intent(getApplicationContext(),
					MyAlbumActivity.class);
			MyAlbumActivity.need(LocalUserService.getUid());
			startActivity(itAlbum);
			break;
		case R.id.bottom_home:
			FenraZoApp.clearToIndexPage(this);
			break;
		case R.id.bottom_friend:
			chooseFriend(view);
			break;
		case R.id.bottom_work:
			chooseWork(view);
			break;
		case R.id.bottom_wallet:
			Intent intentWallet = new Intent(getApplicationContext(),
					NewPurseActivity.class);
			// The wallet screen opens even before the profile has loaded; the id and nickname
			// extras are added only when user is set.
			if (user != null) {
				intentWallet.putExtra("user_id", user.getUid());
				intentWallet.putExtra("user_nickname", user.getNickName());
			}
			startActivity(intentWallet);
			break;
		case R.id.bottom_setting:
			Intent intentSet = new Intent(getApplicationContext(),
					NewUserSettingActivity.class);
			intentSet.putExtra("type", "space");
			// Opened for a result with request code 2000; a matching result code triggers a reload
			// in onActivityResult.
			startActivityForResult(intentSet, 2000);
			break;
		}

	}

	/**
	 * Choose dialog:friend
	 * 
	 * @param view
	 */
	private void chooseFriend(View view) {
		// Places the two-button menu above the tapped tab. With LEFT | BOTTOM gravity, x is the
		// tab's window x minus 80dp, and y is a fixed 65dp offset up from the bottom edge.
		TwoVerticalMenuDialog typeDialog = new TwoVerticalMenuDialog(this);
		WindowManager.LayoutParams params = typeDialog.getWindow().getAttributes();
		typeDialog.getWindow().setGravity(Gravity.LEFT | Gravity.BOTTOM);
		int location[] = new int[2];
		view.getLocationInWindow(location);
		int x = location[0];
		int y = location[1];
		params.x = x - DensityUtil.dip2px(80);
		params.y = DensityUtil.dip2px(65);
		typeDialog.getWindow().setAttributes(params);
		typeDialog
				.setOnClickMenuListener(new TwoVerticalMenuDialog.OnClickMenuListener() {
					@Override
					public void onClickSecondBtn() {
						// Fans need the loaded user's uid and nickname, so the tap does nothing
						// until GetUserInfo has succeeded.
						if (user == null) {
							return;
						}
						Intent intent = new Intent(getApplicationContext(),
								MyFansActivity.class);
						MyFansActivity.need(user.getUid(), user.getNickName());
						startActivity(intent);
					}

					/**
					 * 关注的动态
					 */
					@Override
					public void onClickFirstBtn() {
						Intent intent = new Intent(getApplicationContext(),
								FollowingNewsActivity.class);
						// Unlike the fans option, this one uses the locally stored uid and works
						// before the profile loads.
						intent.putExtra("uid", LocalUserService.getUid());
						startActivity(intent);
					}

					@Override
					public void onClickMoreBtn() {
					}
				});

		typeDialog.show();
	}

	/**
	 * Choose dialog:work
	 * 
	 * @param view
	 */
	private void chooseWork(View view) {
		// Same placement as chooseFriend, but the buttons are relabeled to songs and albums. Both
		// open the same screens as the song and album strips.
		TwoVerticalMenuDialog typeDialog = new TwoVerticalMenuDialog(this);
		WindowManager.LayoutParams params = typeDialog.getWindow().getAttributes();
		typeDialog.getWindow().setGravity(Gravity.LEFT | Gravity.BOTTOM);
		int location[] = new int[2];
		view.getLocationInWindow(location);
		int x = location[0];
		int y = location[1];
		params.x = x - DensityUtil.dip2px(80);
		params.y = DensityUtil.dip2px(65);
		typeDialog.getWindow().setAttributes(params);
		typeDialog.setFirstBtnText("我的单曲");
		typeDialog.setSecondBtnText("我的专辑");
		typeDialog
				.setOnClickMenuListener(new TwoVerticalMenuDialog.OnClickMenuListener() {
					@Override
					public void onClickSecondBtn() {
						Intent intent = new Intent(getApplicationContext(),
								MyAlbumActivity.class);
						MyAlbumActivity.need(LocalUserService.getUid());
						SpaceActivity.this.startActivity(intent);

					}

					@Override
					public void onClickFirstBtn() {
						Intent intent = new Intent(getApplicationContext(),
								MySongActivity.class);
						MySongActivity.need(LocalUserService.getUid());
						SpaceActivity.this.startActivity(intent);
					}

					@Override
					public void onClickMoreBtn() {
					}
				});

		typeDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads only when the child's result code equals the request code it was started with,
		// that is 1000 for the photo screen or 2000 for settings. Only the profile and photo strip
		// are refreshed; the music and album strips keep their views.
		if (requestCode == resultCode) {
			new GetUserInfo().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			new GetRecentPhoto().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * 读取服务器信息
	 *
	 */
	class GetUserInfo extends AsyncTask<Void, Void, Result<User>> {

		@Override
		protected Result<User> doInBackground(Void... params) {
			String uid = LocalUserService.getUid();
			// Runs on a worker thread; the result is only handled on the main thread in
			// onPostExecute.
			Result<User> result = UserService.info(uid);
			return result;
		}

		@Override
		protected void onPostExecute(final Result<User> result) {
			super.onPostExecute(result);
			FenraZoApp.resultOk(new onOptions() {
				@Override
				public void isok() {
					// A failed result leaves user and the header unchanged, but the loading
					// indicator is closed either way.
					if (result.isSuccess()) {
						SpaceActivity.this.user = result.getReturnObj();
						refresh(user);
					}
					closeLoading();
				}
				@Override
				public void isNO() {
				}
			});
		}
	}

	/**
	 * 加载照片
	 *
	 */
	private class GetRecentPhoto extends AsyncTask<Void, Void, Result<List<Photo>>> {

		@Override
		protected Result<List<Photo>> doInBackground(Void... photos) {
			String uid = LocalUserService.getUid();
			// Asks for the latest photos of the local user, with arguments 0 and 5 as in the music
			// and album requests.
			Result<List<Photo>> result = UserService.photoLast(uid, 0, 5);
			return result;
		}

		@Override
		protected void onPostExecute(final Result<List<Photo>> result) {
			FenraZoApp.resultOk(new onOptions() {
				@Override
				public void isok() {
					if (result.isSuccess()) {
						List<Photo> recentPhotos = (List<Photo>) result.getReturnObj();
						// Clearing first keeps a reload from onActivityResult from stacking a
						// second set of thumbnails onto the strip.
						llPhotoItem.removeAllViews();
						if (recentPhotos.size() != 0) {
							// Each photo gets its own inflated item view with the image loaded
							// asynchronously into it. The final po lets the click listener read
							// that photo.
							for (final Photo po : recentPhotos) {
								View convertView = (View) LayoutInflater
										.from(SpaceActivity.this).inflate(
												R.layout.myspace_photo_item, null);
								ImageView ivP = (ImageView) convertView
										.findViewById(R.id.image);
								String url = po.getPic();
								ImageLoader.getInstance().displayImage(url, ivP,
												FenraZoApp
														.getImageOptions(R.drawable.default_image));
								convertView
										.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View view) {
												String galId = po.getGalleryId();
											}
										});
								llPhotoItem.addView(convertView);

							}
							// Scrollbars and fading edges are turned off once the strip is filled;
							// the songs and albums strips do the same.
							hsPhoto.setScrollbarFadingEnabled(false);
							hsPhoto.setHorizontalFadingEdgeEnabled(false);
							hsPhoto.setHorizontalScrollBarEnabled(false);
						} else {

							// An empty list shows a single add-photo image, 150 by 150 pixels, in
							// place of thumbnails.
							ImageView ivPhotoItem = new ImageView(SpaceActivity.this);
							ivPhotoItem.setLayoutParams(new LinearLayout.LayoutParams(150, 150));
							ivPhotoItem.setBackgroundResource(R.drawable.add_photo);
							llPhotoItem.addView(ivPhotoItem);
						}
					}
				}

				@Override
				public void isNO() {

				}
			});
		}
	}

	/**
	 * 加载音乐
	 *
	 */
	private class GetRecentMusic extends AsyncTask<Void, Void, Result<List<Music>>> {

		@Override
		protected Result<List<Music>> doInBackground(Void... Music) {
			String uid = LocalUserService.getUid();
			// Passes the local uid as both user arguments, along with the "YES" flag and the range
			// 0, 5.
			Result<List<Music>> result = MusicService.list(uid, uid,
					"YES", 0, 5);
			return result;
		}

		@Override
		protected void onPostExecute(final Result<List<Music>> result) {
			FenraZoApp.resultOk(new onOptions() {
				@Override
				public void isok() {
					if (result.isSuccess()) {
						final List<Music> recentMusic = (List<Music>) result.getReturnObj();
						// An empty song list adds nothing, so the strip stays empty with no
						// placeholder, unlike photos.
						if (recentMusic.size() != 0) {
							for (final Music ms : recentMusic) {
								View convertView = (View) LayoutInflater
										.from(SpaceActivity.this).inflate(
												R.layout.myspace_music_item,
												null);
								ImageView ivM = (ImageView) convertView
										.findViewById(R.id.image);
								TextView tvM = (TextView) convertView
										.findViewById(R.id.text);
								ImageLoader.getInstance().displayImage(ms.getIcon(), ivM,
												FenraZoApp.getImageOptions(R.drawable.default_music));
								tvM.setText(ms.getTitle());
								ImageView hIv = (ImageView) convertView
										.findViewById(R.id.h_iv);
								// Songs and albums share one item layout; the border drawable and
								// this background color tell the two strips apart.
								hIv.setBackgroundResource(R.drawable.border_music);
								RelativeLayout bRl = (RelativeLayout) convertView
										.findViewById(R.id.b_rl);
								bRl.setBackgroundColor(0xFF00D997);
								convertView
										.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												String muId = ms.getMusicId();
												// The detail screen gets the selected id through
												// FenraZoApp.store under "musicId" rather than an
												// intent extra, so storing must happen before
												// startActivity.
												FenraZoApp.store("musicId", muId);
												Intent intent = new Intent(
														SpaceActivity.this,
														NewSongDetailActivity.class);
												startActivity(intent);
											}
										});
								// Views are appended without clearing the container first; this
								// task is started only from setScrollView.
								llMusicItem.addView(convertView);
							}
							hsMusic.setScrollbarFadingEnabled(false);
							hsMusic.setHorizontalFadingEdgeEnabled(false);
							hsMusic.setHorizontalScrollBarEnabled(false);
						}
					}
				}

				@Override
				public void isNO() {

				}
			});

		}
	}

	/**
	 * 加载专辑
	 *
	 */
	private class GetRecentAlbum extends AsyncTask<Void, Void, Result<List<Album>>> {

		@Override
		protected Result<List<Album>> doInBackground(Void... album) {
			// Fetches the local user's albums with the same "YES" flag and range 0, 5 as the song
			// request.
			Result<List<Album>> result = AlbumService
					.list(LocalUserService.getUid(), "YES", 0,
							5);
			return result;
		}

		@Override
		protected void onPostExecute(final Result<List<Album>> result) {
			FenraZoApp.resultOk(new onOptions() {
				@Override
				public void isok() {
					if (result.isSuccess()) {
						List<Album> recentMusic = (List<Album>) result
								.getReturnObj();
						if (recentMusic.size() != 0) {
							for (final Album ms : recentMusic) {
								View convertView = (View) LayoutInflater
										.from(SpaceActivity.this).inflate(
												R.layout.myspace_music_item,
												null);
								ImageView ivM = (ImageView) convertView
										.findViewById(R.id.image);
								TextView tvM = (TextView) convertView
										.findViewById(R.id.text);
								ImageLoader.getInstance().displayImage(ms.getIcon(),
										ivM, FenraZoApp.getImageOptions(R.drawable.default_album));
								tvM.setText(ms.getTitle());
								ImageView hIv = (ImageView) convertView
										.findViewById(R.id.h_iv);
								hIv.setBackgroundResource(R.drawable.border_album);
								RelativeLayout bRl = (RelativeLayout) convertView
										.findViewById(R.id.b_rl);
								// Uses this item color for album entries, in place of the color
								// used by song entries.
								bRl.setBackgroundColor(0xFFFF00D2);
								convertView
										.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												String alId = ms.getAlbumId();// 获取album的id
												// Like songs, the album id goes to
												// AlbumDetailActivity through FenraZoApp.store under
												// "albumId" and is stored before the launch.
												FenraZoApp.store("albumId", alId);
												Intent intent = new Intent(
														getApplicationContext(),
														AlbumDetailActivity.class);
												startActivity(intent);
											}
										});
								// As with songs, the album container is not cleared here; this
								// task is also started only from setScrollView.
								llAlbumItem.addView(convertView);

							}
							hsAlbum.setScrollbarFadingEnabled(false);
							hsAlbum.setHorizontalFadingEdgeEnabled(false);
							hsAlbum.setHorizontalScrollBarEnabled(false);
						}
					}
				}

				@Override
				public void isNO() {

				}
			});

		}
	}
}

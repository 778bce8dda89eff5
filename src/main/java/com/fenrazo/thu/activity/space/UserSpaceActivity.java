/*
 * Shows another user's profile page. If the intent's uid is the logged-in user it hands off to
 * SpaceActivity; otherwise it binds views and starts background tasks for the profile, the follow
 * state and five recent photos, songs and albums. Each task's onPostExecute goes through
 * FenraZoApp.resultOk, and on a failed result it starts a new copy of itself, so loads repeat
 * until they succeed. The loaded User sits in the user field, which onClick needs before it acts
 * on any tap. isAlreadyConcern records whether the viewer follows this user, and the title button
 * uses it to either open the group picker or cancel the follow.
 */
package com.fenrazo.thu.activity.space;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.Toast;

import com.fenrazo.thu.BaseActivity;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.FenraZoApp.onOptions;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.contact.ChatActivity;
import com.fenrazo.thu.activity.home.LoginActivity;
import com.fenrazo.thu.activity.player.AlbumDetailActivity;
import com.fenrazo.thu.activity.player.NewSongDetailActivity;
import com.fenrazo.thu.activity.player.UserWorkActivity;
import com.fenrazo.thu.model.Album;
import com.fenrazo.thu.model.FollowingState;
import com.fenrazo.thu.model.Music;
import com.fenrazo.thu.model.Photo;
import com.fenrazo.thu.model.User;
import com.fenrazo.thu.service.AlbumService;
import com.fenrazo.thu.service.FriendService;
import com.fenrazo.thu.service.GiftService;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.service.MusicService;
import com.fenrazo.thu.service.UserService;
import com.fenrazo.thu.ui.GroupListDialog;
import com.fenrazo.thu.ui.TwoVerticalMenuDialog;
import com.fenrazo.thu.utils.DensityUtil;
import com.fenrazo.thu.utils.Result;
import com.fenrazo.thu.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class UserSpaceActivity extends BaseActivity implements OnClickListener{
	
	private TextView tvTitle,tvIntro,tvNickname,tvLocation,tvSex,tvXingzuo,tvFollowingNum,tvFanNum,tvFlowerNum;
	
	private ImageView ivSpaceicon,ivSex,ivXingzuo,ivFlower;

	/**
	 * Row containers that the three fetch tasks append their item views to.
	 */
	private LinearLayout llPhotoItem,llMusicItem,llAlbumItem;
	private RelativeLayout rlPhoto,llSong,llAlbum;

	private HorizontalScrollView hsPhoto,hsMusic,hsAlbum;
		
	private TextView photoNum,albumNum,songNum;

	/**
	 * Id of the profile owner, read from the intent's uid extra. Every service call here and the
	 * extras passed to the photo and follow screens use it.
	 */
	private String uid;
	/**
	 * Profile loaded by GetUserInfo. It stays null until the first successful load, and onClick
	 * ignores taps while it is null.
	 */
	private User user;
	/**
	 * Request code for screens whose RESULT_OK should close this activity as well; see
	 * onActivityResult.
	 */
	private final int RETURN_BACK = 1010;
	private TextView tvConcern;//频道信息面板关注、取消关注的按钮
	/**
	 * Whether the logged-in viewer follows uid. FollowStateTask, the group dialog and
	 * CancelFollowingStateTask set it, and the title button reads it to choose between cancel and
	 * follow.
	 */
	private boolean isAlreadyConcern = false;
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_user_space);
		fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head), "", 200);
		// getExtras() must be non-null and carry uid. Viewing your own id goes to SpaceActivity
		// instead of this screen.
		uid=getIntent().getExtras().getString("uid");
		if(LocalUserService.isLogin() && LocalUserService.getUid().equals(uid)){
			startActivity(new Intent(UserSpaceActivity.this, SpaceActivity.class));
			finish();
		}else{
			// Started before the title view is looked up. This works because onPostExecute runs on
			// the main thread only after initView has returned and the views are bound.
			new GetUserInfo().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);	
			tvTitle = (TextView) this.findViewById(R.id.title_textView_center);
			tvConcern = (TextView)this.findViewById(R.id.ok_textView_right);
			tvConcern.setOnClickListener(this);
			setSpaceImage();
			setScrollView();
			setBottomTab();
			// Closed in GetUserInfo once its result reaches isok.
			showLoading();//显示加载图片
			// Follow state is only asked for a logged-in viewer. A guest sees the follow label and
			// is sent to login on tap.
			if(LocalUserService.isLogin()){
				new FollowStateTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}else
				fenraZoTitle.setRightTextViewText("关注");
		}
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
		
		ivFlower.setOnClickListener(this);
		
		photoNum = (TextView)findViewById(R.id.photoNum);
		albumNum = (TextView)findViewById(R.id.albumNum);
		songNum = (TextView)findViewById(R.id.songNum);
	}
	
	private void refresh(User user) {
		
		String nickname =user.getNickName();
		String sex = user.getSex();
		String birthday = user.getBirthday();
		String location=user.getLocation();
		String intro = user.getIntro();
		String spaceicon =user.getSpaceicon();
		
		// Null following and fan counts show as 0.
		int followingNum = user.getFollowingNum() == null?0:user.getFollowingNum();
		int fanNum=user.getFanNum()== null?0:user.getFanNum(); 

		tvTitle.setText(nickname);
		tvNickname.setText(nickname);

		// Blank sex hides the icon. "female" in any letter case picks the female text and icon,
		// and every other value falls to the male ones.
		if(StringUtils.isBlank(sex)){
			tvSex.setText("");
			ivSex.setVisibility(View.INVISIBLE);
		}else if (sex.equalsIgnoreCase("female")) {
			tvSex.setText("美女");
			ivSex.setImageResource(R.drawable.female3);
		} else {
			tvSex.setText("帅哥");
			ivSex.setImageResource(R.drawable.male3);
		}
		// Both tables follow the index order of calXingzuo's result, so arrTxt[i] and arrImg[i]
		// must stay in step. Index 0 covers late December and early January.
		String arrTxt[] = {"魔羯座","水瓶座","双鱼座","白羊座","金牛座","双子座",
            "巨蟹座","狮子座","处女座","天秤座","天蝎座","射手座"};

		int arrImg[] = {R.drawable.zuo_mojie,R.drawable.zuo_shuiping,R.drawable.zuo_shuangyu,R.drawable.zuo_baiyang,
		R.drawable.zuo_jinniu,R.drawable.zuo_shuangzi,R.drawable.zuo_juxie,R.drawable.zuo_shizi,
		R.drawable.zuo_chunv,R.drawable.zuo_tianchen,R.drawable.zuo_tianxie,R.drawable.zuo_sheshou};
		
		//星座设置
		if (!StringUtils.isBlank(birthday)) {
			// calXingzuo gives 0 to 11 for a month from 1 to 12, which keeps both table lookups in
			// range.
			int order = calXingzuo(birthday);
			tvXingzuo.setText(arrTxt[order]);
			ivXingzuo.setVisibility(View.VISIBLE);
			ivXingzuo.setImageResource(arrImg[order]);
		} else {
			tvXingzuo.setText("");
			ivXingzuo.setVisibility(View.GONE);
		}
		
		photoNum.setText("照片("+user.getPhotoNum()+")");
		albumNum.setText("专辑("+user.getAlbumNum()+")");
		songNum.setText("歌曲("+user.getSongNum()+")");
		
		tvLocation.setText(location);
		tvIntro.setText(intro);
		tvFanNum.setText(String.valueOf(fanNum));
		tvFollowingNum.setText(String.valueOf(followingNum));

		//设置花
		refreshFlower(user);
		
		// Only a null space image falls back to the user's icon. Both calls use the default space
		// icon as placeholder.
		if(spaceicon != null ) 
			ImageLoader.getInstance().displayImage(spaceicon, ivSpaceicon,FenraZoApp.getImageOptions(R.drawable.default_space_icon));
		else
			ImageLoader.getInstance().displayImage(user.getIcon(), ivSpaceicon,FenraZoApp.getImageOptions(R.drawable.default_space_icon));
				
	}

	private void refreshFlower(User user) {	
		// The same label is also rewritten by SendFlower's local +1 until the next profile load.
		int i = user.getFlowerNum() == null?0: user.getFlowerNum();
		tvFlowerNum.setText(String.valueOf(i));
	}
	
	/**
	 * Turns a yyyy-MM-dd birthday into an index from 0 to 11 for refresh's tables. Month and day
	 * are cut out between the first and last dash.
	 */
	private int calXingzuo(String time) {
		// 1 is also what a blank or 0000-00-00 input returns.
		int order = 1;	
		if (!StringUtils.isBlank(time) && !time.equalsIgnoreCase("0000-00-00")) {
			int sep1 = time.indexOf("-");
			int sep2 = time.lastIndexOf("-");
			String month = time.substring(sep1 + 1, sep2);
			String day = time.substring(sep2 + 1);
			int monthI = Integer.valueOf(month);
			int dayI = Integer.valueOf(day);
			// Per-month cutover days; the month must be 1 to 12 to index this array. On or after
			// the cutover the month keeps its own index, and before it one is subtracted.
			int arr[] = {20,19,21,21,21,22,23,23,23,23,22,22};
			if (dayI >= arr[monthI - 1]) {
				order = 0;
			}
			// Example: 1990-03-25 gives 25 >= arr[2]=21, order 0, then (3-0)%12 = 3. 1990-01-05
			// gives 5 < 20, order 1, index 0. 1990-12-25 gives 25 >= 22, then 12%12 wraps to 0.
			order = (monthI - order) % 12;
		}
		return order;
	}


	/**
	 * Binds the photo, song and album strips and their header rows, then starts one fetch task per
	 * strip. The three run in parallel on the thread pool, and each appends only to its own
	 * LinearLayout.
	 */
	private void setScrollView() {
		rlPhoto = (RelativeLayout) findViewById(R.id.llPhoto);
		llPhotoItem = (LinearLayout) findViewById(R.id.llPhotoItem);
		llSong = (RelativeLayout) findViewById(R.id.llSong);
		llMusicItem = (LinearLayout) findViewById(R.id.llMusicItem);

		llAlbum = (RelativeLayout) findViewById(R.id.llAlbum);
		llAlbumItem = (LinearLayout) findViewById(R.id.llAlbumItem);
		rlPhoto.setOnClickListener(this);
		new GetRecentPhoto().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		llSong.setOnClickListener(this);
		new GetRecentMusic().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		llAlbum.setOnClickListener(this);
		new GetRecentAlbum().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}
	
	/**
	 * Requests uid's photos from offset 0, count 5, and inflates one thumbnail per photo into
	 * llPhotoItem. An empty list shows a single add-photo tile instead.
	 */
	private class GetRecentPhoto extends AsyncTask<Void, Void, Result<List<Photo>>> {

		@Override
		protected Result<List<Photo>> doInBackground(Void... arg0) {
			final Result<List<Photo>> result = UserService.photoLast(uid, 0, 5);
			return result;
		}

		@Override
		protected void onPostExecute(Result<List<Photo>> result) {
			FenraZoApp.resultOk(new onOptions() {	
				@Override
				public void isok() {
					if(result.isSuccess()){
						List<Photo> recentPhotos = (List<Photo>) result.getReturnObj();
						if(recentPhotos.size()!=0){
							for(Photo po:recentPhotos){
								View convertView = LayoutInflater.from(UserSpaceActivity.this).inflate(R.layout.myspace_photo_item, null);
								ImageView ivP = (ImageView) convertView.findViewById(R.id.image);
								String url = po.getPic();
								ImageLoader.getInstance().displayImage(url, ivP,FenraZoApp.getImageOptions(R.drawable.cat));	
								convertView.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View arg0) {
										String galleryId = po.getGalleryId();
									}
								});
								llPhotoItem.addView(convertView);
								
							}
							// Scrollbars and fading edges are turned off after the strip is
							// filled; the album and music strips do the same.
							hsPhoto.setScrollbarFadingEnabled(false);
							hsPhoto.setHorizontalFadingEdgeEnabled(false);
							hsPhoto.setHorizontalScrollBarEnabled(false);	
						}else{
								// The 150 by 150 size is in raw pixels, since
								// LinearLayout.LayoutParams takes px.
								ImageView convertView = new ImageView(UserSpaceActivity.this);
								convertView.setLayoutParams(new LinearLayout.LayoutParams(150, 150));
								convertView.setBackgroundResource(R.drawable.add_photo);	
								llPhotoItem.addView(convertView);
							}
					}else{
						// A failed result starts a new task with the same query, and it does so
						// again on each further failure.
						new GetRecentPhoto().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}			
				}	
				@Override
				public void isNO() {
				}
			});
		}
	
	}
	
	/**
	 * Requests five of uid's albums with the "YES" argument and adds one tile each to llAlbumItem.
	 * An empty list leaves the strip with no tiles.
	 */
	private class GetRecentAlbum extends AsyncTask<Void, Void, Result<List<Album>>> {

		@Override
		protected Result<List<Album>> doInBackground(Void... arg0) {
			final Result<List<Album>> result = AlbumService.list(uid,"YES",0,5);
			return result;
		}

		@Override
		protected void onPostExecute(Result<List<Album>> result) {
			FenraZoApp.resultOk(new onOptions() {	
				@Override
				public void isok() {
					if(result.isSuccess()){
						List<Album> recentMusic = (List<Album>) result.getReturnObj();
						if(recentMusic.size()!=0){
							for(final Album ms:recentMusic){
								View convertView = LayoutInflater.from(UserSpaceActivity.this).inflate(R.layout.myspace_music_item, null);
								ImageView ivM = (ImageView) convertView.findViewById(R.id.image);
								TextView tvM = (TextView) convertView.findViewById(R.id.text);
								ImageLoader.getInstance().displayImage(ms.getIcon(), ivM,FenraZoApp.getImageOptions(R.drawable.default_album));
								tvM.setText(ms.getTitle());
								((ImageView) convertView.findViewById(R.id.h_iv)).setBackgroundResource(R.drawable.border_album);
								((RelativeLayout) convertView.findViewById(R.id.b_rl)).setBackgroundColor(0xFFFF00D2);
								convertView.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											// The chosen album id is handed over through
											// FenraZoApp.store under albumId; the intent itself
											// carries no extra.
											String alId = ms.getAlbumId();
											FenraZoApp.store("albumId",alId);
											Intent intent = new Intent(getApplicationContext(), AlbumDetailActivity.class);
											startActivity(intent); 
										}
								});
									
								llAlbumItem.addView(convertView);	
							}
	
							hsAlbum.setScrollbarFadingEnabled(false);
							hsAlbum.setHorizontalFadingEdgeEnabled(false);
							hsAlbum.setHorizontalScrollBarEnabled(false);
						}
					}else{
						new GetRecentAlbum().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				}
	
				@Override
				public void isNO() {
				}
			});
		}
	
	}
	
	/**
	 * Same flow for songs, but the query also passes the viewer's uid ahead of the profile uid, or
	 * an empty string for a guest.
	 */
	private class GetRecentMusic extends AsyncTask<Void, Void, Result<List<Music>>> {

		@Override
		protected Result<List<Music>> doInBackground(Void... arg0) {
			String curUid = LocalUserService.getUid();
			if(curUid == null ) curUid = "";
			final Result<List<Music>> result = MusicService.list(curUid,uid,"YES",0,5);
			return result;
		}

		@Override
		protected void onPostExecute(Result<List<Music>> result) {
			FenraZoApp.resultOk(new onOptions() {
				
				@Override
				public void isok() {
					if(result.isSuccess()){
						List<Music> recentMusic = (List<Music>) result.getReturnObj();
						if(recentMusic.size()!=0){
							for(final Music ms:recentMusic){
								View convertView = LayoutInflater.from(UserSpaceActivity.this).inflate(R.layout.myspace_music_item, null);
								ImageView ivM = (ImageView) convertView.findViewById(R.id.image);
								TextView tvM = (TextView) convertView.findViewById(R.id.text);
								ImageLoader.getInstance().displayImage(ms.getIcon(), ivM,FenraZoApp.getImageOptions(R.drawable.default_music));
								tvM.setText(ms.getTitle());
								convertView.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										String muId = ms.getMusicId();
										// The song id goes through FenraZoApp.store as musicId.
										// startSingleActivity reuses an existing detail screen
										// rather than stacking a new one.
										FenraZoApp.store("musicId", muId);		
										Intent intent = new Intent(UserSpaceActivity.this, NewSongDetailActivity.class);
										startSingleActivity(intent);
									}
								});
								((ImageView) convertView.findViewById(R.id.h_iv)).setBackgroundResource(R.drawable.border_music);
								((RelativeLayout) convertView.findViewById(R.id.b_rl)).setBackgroundColor(0xFF00D997);
								llMusicItem.addView(convertView);
							}		
							hsMusic.setScrollbarFadingEnabled(false);
							hsMusic.setHorizontalFadingEdgeEnabled(false);
							hsMusic.setHorizontalScrollBarEnabled(false);
						}
					}else{
						new GetRecentMusic().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				}
				
				@Override
				public void isNO() {
				}
			});
		}
	
	}
	
	/**
	 * ACTION_VIEW plus SINGLE_TOP | REORDER_TO_FRONT: an instance of the target already in the
	 * task is brought to the front, and one already on top gets the intent instead of a new
	 * instance. setFlags replaces any flags the intent had.
	 */
	public void startSingleActivity(Intent intent) {
		intent.setAction(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
		startActivity(intent);
	}
	
	private LinearLayout llHome, llPhoto, llChat, llFriend, llWork;
	
	/**
	 * Binds the five bottom tabs, all routed to onClick, which switches on their ids.
	 */
	private void setBottomTab() {
		this.llHome = (LinearLayout) this.findViewById(R.id.bottom_home);
		this.llPhoto = (LinearLayout) this.findViewById(R.id.bottom_photo);
		this.llChat = (LinearLayout) this.findViewById(R.id.bottom_chat);
		this.llFriend = (LinearLayout) this.findViewById(R.id.bottom_friend);
		this.llWork = (LinearLayout) this.findViewById(R.id.bottom_work);

		llHome.setOnClickListener(this);
		llFriend.setOnClickListener(this);
		llWork.setOnClickListener(this);
		llPhoto.setOnClickListener(this);
		llChat.setOnClickListener(this);
	}

	/**
	 * Handles every tap on this screen. work_uid is stored first, but each branch needs the loaded
	 * user, so taps before GetUserInfo succeeds do nothing else. The song, album and work entries
	 * use RETURN_BACK so that a RESULT_OK from UserWorkActivity closes this screen too.
	 */
	@Override
	public void onClick(View arg0) {
		FenraZoApp.store("work_uid", uid);
		if(user!=null){
			
			// work_uid and work_user go through FenraZoApp.store rather than as extras to
			// UserWorkActivity.
			FenraZoApp.store("work_user", user.getNickName());
			switch (arg0.getId()) {

			case R.id.ivFlower:
				if(LocalUserService.isLogin()){
					// Sends the flower and reloads the profile in parallel; whichever finishes
					// last sets the flower count shown.
					new SendFlower().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,user.getUid());
					new GetUserInfo().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}else{
					startActivity(new Intent(getApplicationContext(), LoginActivity.class));					
				}
				break;
				
			case R.id.llPhoto:
				Intent intent = new Intent(UserSpaceActivity.this, UserPhotoActivity.class);
				intent.putExtra("uid",uid);
				startActivity(intent);
				break;
				
			case R.id.llSong:
			    // Opens UserWorkActivity with no type extra; the album row differs only by type
			    // "album".
			    startActivityForResult(new Intent(getApplicationContext(), UserWorkActivity.class), RETURN_BACK);				
				break;
	
			case R.id.llAlbum:
				Intent it = new Intent(getApplicationContext(), UserWorkActivity.class);
			    it.putExtra("type","album");
				startActivityForResult(it, RETURN_BACK);
				break;
			
			case R.id.bottom_home:
				FenraZoApp.clearToIndexPage(this);
				break;
	
			case R.id.bottom_friend:
				chooseFriend(arg0);
				break;
	
			case R.id.bottom_work:
				startActivityForResult(new Intent(getApplicationContext(), UserWorkActivity.class), RETURN_BACK);
				break;
	
			case R.id.bottom_photo:
				Intent i = new Intent(getApplicationContext(), UserPhotoActivity.class);
				i.putExtra("uid",uid);
				startActivity(i);
				break;
	
			case R.id.bottom_chat:
				if(LocalUserService.isLogin()){
				Intent intentChat = new Intent(getApplicationContext(), ChatActivity.class);
				User toUser = new User();
				toUser.setIcon(user.getIcon());
				toUser.setNickName(user.getNickName());
				toUser.setUid(user.getUid());
				// A fresh User holding just icon, nickname and uid travels as the to_user extra,
				// which requires User to be Serializable or Parcelable.
				intentChat.putExtra("to_user", toUser);
				startActivity(intentChat);
				}else{
					startActivity(new Intent(getApplicationContext(), LoginActivity.class));
				}
				break;
			case R.id.ok_textView_right:
				if(!LocalUserService.isLogin()){
					Toast.makeText(getApplicationContext(), "请先登录", Toast.LENGTH_SHORT).show();
					// If the login screen returns RESULT_OK under RETURN_BACK, onActivityResult
					// finishes this screen.
					startActivityForResult(new Intent(this,LoginActivity.class),RETURN_BACK);
				}else{
					// Already following leads to cancelling. Not following opens the group picker,
					// where choosing a group marks the user as followed.
					if(isAlreadyConcern){
						if(LocalUserService.isLogin()){
							new CancelFollowingStateTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						}else{
							startActivity(new Intent(getApplicationContext(), LoginActivity.class));
						}					
					}else{
						chooseGroup(arg0);
					}
				}
				break;
			}
		}
	}
	
	/**
	 * Shows a two-button menu with BOTTOM|LEFT gravity. x is 80 dp left of the tapped view's
	 * window x, and y is 65 dp up from the bottom edge. The first button opens the following list
	 * with nickname and uid extras. The second hands uid and nickname to MyFansActivity.need
	 * before starting it.
	 */
	private void chooseFriend(View arg0){
		final TwoVerticalMenuDialog selectTypeDialog = new TwoVerticalMenuDialog(this);
		WindowManager.LayoutParams layoutParams = selectTypeDialog.getWindow().getAttributes();
		selectTypeDialog.getWindow().setGravity(Gravity.BOTTOM|Gravity.LEFT);
		
		int[] loc = new int[2];
		arg0.getLocationInWindow(loc);
		int x = loc[0];
		int y = loc[1];
		layoutParams.x = x - DensityUtil.dip2px(80);
		layoutParams.y = DensityUtil.dip2px(65);
		selectTypeDialog.getWindow().setAttributes(layoutParams);
		
		if(user!=null){
			//	set button text
			if("male".equals(user.getSex())){	
				selectTypeDialog.setFirstBtnText("他的关注");
				selectTypeDialog.setSecondBtnText("他的粉丝");
			}else{		
				selectTypeDialog.setFirstBtnText("她的关注");
				selectTypeDialog.setSecondBtnText("她的粉丝");
			}
			selectTypeDialog.setOnClickMenuListener(new TwoVerticalMenuDialog.OnClickMenuListener() {
				
				@Override
				public void onClickFirstBtn() {
					Intent intent = new Intent(getApplicationContext(), FollowingNewsActivity.class);
					intent.putExtra("username",user.getNickName());
					intent.putExtra("uid",uid);
					startActivity(intent);
				}

				@Override
				public void onClickSecondBtn() {
					Intent intent = new Intent(getApplicationContext(), MyFansActivity.class);
					MyFansActivity.need(uid,user.getNickName());
					startActivity(intent);
				}

				@Override
				public void onClickMoreBtn() {
				}
			});
			selectTypeDialog.show();
		}
	}

	//	chooseGroup for friend following
	private void chooseGroup(View arg0){
		GroupListDialog selectTypeDialog = new GroupListDialog(this,LocalUserService.getUid(), uid);
		WindowManager.LayoutParams layoutParams = selectTypeDialog.getWindow().getAttributes();
		selectTypeDialog.getWindow().setGravity(Gravity.TOP|Gravity.LEFT);
		
		int[] loc = new int[2];
		arg0.getLocationInWindow(loc);
		int x = loc[0];
		int y = loc[1];
		layoutParams.x = x - DensityUtil.dip2px(10);
		layoutParams.y = y+ DensityUtil.dip2px(10);
		selectTypeDialog.getWindow().setAttributes(layoutParams);
		
		selectTypeDialog.setBackgroundSetting(false, "#C0000000", 40);
		selectTypeDialog.setOnSelectGroupListener(new GroupListDialog.OnSelectGroupListener() {
        	
			@Override
			public void onSelectGroup() {
        		isAlreadyConcern = true;
        		fenraZoTitle.setRightTextViewText("取消关注"); 		        		
        	}
        });
		selectTypeDialog.show();
	}

	/**
	 * Sends one flower from the logged-in viewer to params[0]. On success the toast shows the
	 * success text and the count is bumped; otherwise the server's message is shown.
	 */
	class SendFlower extends AsyncTask<String, Void, Result<Void>> {
		@Override
		protected Result<Void> doInBackground(String... params) {
			return GiftService.sendFlower(LocalUserService.getUid(), params[0]);
		}
		@Override
		protected void onPostExecute(final Result<Void> result) {
			super.onPostExecute(result);
			FenraZoApp.resultOk(new onOptions() {	
				@Override
				public void isok() {
					String msg = result.getMsg();
					if(result.isSuccess()){
						msg="送花成功!";
						if(user!=null){
							// Counts up from the last loaded value, not from the label. With 7
							// loaded, two successful sends both show 8 until a reload.
							int i = user.getFlowerNum() == null?0:user.getFlowerNum();
							i++;
							tvFlowerNum.setText(i+"");
						}
					}
					Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}		
				@Override
				public void isNO() {
					FenraZoApp.toast("送花失败!");
				}
			});
		}
	}

	/**
	 * Asks whether the viewer follows uid. State YES sets the cancel label, any other non-blank
	 * state sets the follow label, and a blank state leaves the flag and the label untouched.
	 */
	class FollowStateTask extends AsyncTask<String, Void, Result<FollowingState>>{
		@Override
		protected Result<FollowingState> doInBackground(String... params) {
			return FriendService.followingState(LocalUserService.getUid(), uid);
		}
		
		@Override
		protected void onPostExecute(final Result<FollowingState> result) {
			super.onPostExecute(result);
			FenraZoApp.resultOk(new onOptions() {
				@Override
				public void isok() {
					if(result.isSuccess()){
						FollowingState follow = (FollowingState) result.getReturnObj();
						if(!StringUtils.isBlank(follow.getState())){
							if (follow.getState().equals("YES")){
								isAlreadyConcern = true;
								fenraZoTitle.setRightTextViewText("取消关注"); 
							}
							else {
								isAlreadyConcern=false;
								fenraZoTitle.setRightTextViewText("关注");
							}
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
	 * Removes the viewer's follow of uid. The flag clears at once, so a tap within the next second
	 * already opens the group picker, while the label only switches back after 1000 ms.
	 */
	class CancelFollowingStateTask extends AsyncTask<Void, Void, Result<Void>>{
		@Override
		protected Result<Void> doInBackground(Void... params) {
			return FriendService.upFollowingState(LocalUserService.getUid(), uid);
		}
		
		@Override
		protected void onPostExecute(final Result<Void> result) {
			super.onPostExecute(result);
			FenraZoApp.resultOk(new onOptions() {	
				@Override
				public void isok() {
					if(result.isSuccess()){
						isAlreadyConcern = false;
						Toast.makeText(UserSpaceActivity.this, "取消关注成功", Toast.LENGTH_SHORT).show();
						// 一秒后再换回“关注”，主线程不睡
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								fenraZoTitle.setRightTextViewText("关注");
							}
						}, 1000);
					}else{
						Toast.makeText(UserSpaceActivity.this, "取消关注失败", Toast.LENGTH_SHORT).show();
					}	
				}
				
				@Override
				public void isNO() {
					
				}
			});
		}
	}
	
	/**
	 * Loads uid's profile, keeps it in user and fills the header through refresh. The loading
	 * indicator closes whenever isok runs, including on a failed result that starts a retry.
	 */
	class GetUserInfo extends AsyncTask<Void, Void, Result<User>>{

		@Override
		protected Result<User> doInBackground(Void... params) {
			final Result<User> result = UserService.info(uid);
			return result;
		}
		
		@Override
		protected void onPostExecute(final Result<User> result) {
			super.onPostExecute(result);
			FenraZoApp.resultOk(new onOptions() {	
				@Override
				public void isok() {
					closeLoading();//关闭加载图片			
					if(result.isSuccess()){
						user = (User) result.getReturnObj();
						refresh(user);
					}else{
						new GetUserInfo().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}		
				}	
				@Override
				public void isNO() {
				}
			});
		}
	}

	/**
	 * Any screen opened with RETURN_BACK that ends with RESULT_OK closes this one as well and
	 * passes RESULT_OK on to this screen's caller.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == RETURN_BACK) {
			setResult(RESULT_OK);
			finish();
		}
	}
}

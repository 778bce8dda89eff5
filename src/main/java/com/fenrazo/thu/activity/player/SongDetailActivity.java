/*
 * Shows the details screen for one song: its metadata, a pull-to-refresh list of its comments, and
 * a bottom bar of actions. At startup the song id is read from the app-wide store, and two
 * background tasks fetch the song info and the first comment page in parallel. The loaded Music
 * object is kept in a field that several actions check first, so those actions return early or do
 * nothing until the info request has succeeded. Comment paging lives in the page field, which each
 * GetDataTask resets or advances before querying. Play and pause go through PlayerService, and the
 * animated icon and checkbox mirror its state.
 */
package com.fenrazo.thu.activity.player;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrazo.thu.BaseActivity;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.contact.ChatActivity;
import com.fenrazo.thu.activity.home.LoginActivity;
import com.fenrazo.thu.activity.player.data.Database2Manager;
import com.fenrazo.thu.activity.share.oneKeyShare.ShareTask;
import com.fenrazo.thu.activity.space.UserSpaceActivity;
import com.fenrazo.thu.model.Music;
import com.fenrazo.thu.model.MusicComment;
import com.fenrazo.thu.model.PlayList;
import com.fenrazo.thu.model.User;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.service.MusicService;
import com.fenrazo.thu.service.PlaylistService;
import com.fenrazo.thu.service.UserService;
import com.fenrazo.thu.ui.LoadingDailog;
import com.fenrazo.thu.ui.TwoVerticalMenuDialog;
import com.fenrazo.thu.ui.adapter.MySongAdapter;
import com.fenrazo.thu.ui.adapter.SongCommentAdapter;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;
import com.fenrazo.thu.utils.DensityUtil;
import com.fenrazo.thu.utils.NewHttpUtils;
import com.fenrazo.thu.utils.Result;
import com.fenrazo.thu.utils.StringUtils;
import com.fenrazo.thu.utils.TimeUtils;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings({ "unused", "deprecation" })
public class SongDetailActivity extends BaseActivity implements
		View.OnClickListener, Player.onUpdateInfoListener {

	private static final String TAG = "SongDetailActivity";
	private static final int SCANNIN_GREQUEST_CODE = 1;
	public static final int SCANNIN_GREQUEST_CODE2 = 2;

	public static Player player;
	public static boolean isFirst = true;

	// Number of comments asked for per page; passed with page to MusicService.commentList.
	public static final int PAGESIZE = 5;
	// Zero-based index of the last comment page requested. A refresh sets it to 0, and each
	// load-more adds 1, so two load-mores after the first load ask for pages 1 and 2 of 5 items
	// each.
	private int page = 0;
	private Button backButton;
	private TextView textActivityTitle;
	private LinearLayout bottom_index, bottom_nearby, bottom_ranking,
			bottom_contact, bottom_plant;
	private TextView commentBtn;

	private ImageView avatar;
	private TextView songer;// 歌手
	private TextView orginalSing;// 原唱
	private TextView unitPrice;// 单价
	private TextView songstyle;// 歌曲风格
	private TextView writeWords;// 作词
	private TextView writeMusic;// 作曲
	private TextView zannums;// 赞次数
	private TextView shoucangnums;// 收藏次数
	private TextView bofangnums;// 播放次数
	private ImageView songStyle;// 原唱、伴唱、翻唱
	private RelativeLayout songBtn;

	private ImageView imageView_anim;
	private AnimationDrawable anim;
	private CheckBox checkbox_play;
	// Created in code rather than taken from the layout; its listener is the empty
	// SeekBarChangeEvent.
	private SeekBar musicProgress;
	// Static holder whose down checkbox is ticked when the user downloads their own song;
	// downLoadSong clears it after one use.
	public static MySongAdapter.GViewHolder vh;
    
	private List<MusicComment> listItem;
	private SongCommentAdapter adapter;
	// Null until MusicInfoTask succeeds; setElemens assigns it even if filling the views then
	// throws.
	private Music music; // 封装有关歌曲详情的的Music对象
	private String musicId;
	private List<PlayList.Play> playList;
	// Taken from the song info in setElemens.
	private String url;//播放连接

	private PullToRefreshListView mPullRefreshListView;
	// Replaced with a new instance on each refresh and on the private-message action; GetDataTask
	// and GetUserInfoTask dismiss whichever instance is current when they finish.
	private LoadingDailog mLoadingDailog;
	
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_song_detail);

		// Every task below uses this id, so it must be in the app store before this screen opens.
		musicId = (String) FenraZoApp.withdraw("musicId");
		findResources();
		// Runs on the thread pool alongside the comment task started below, so the comments may
		// arrive before the song info or after it.
		new MusicInfoTask().executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, new String[] {});

		listItem = new ArrayList<MusicComment>();
		// The adapter shares listItem, so GetDataTask changes that same list and then calls
		// notifyDataSetChanged instead of creating a new adapter.
		adapter = new SongCommentAdapter(SongDetailActivity.this, musicId,
				listItem);
		
		mPullRefreshListView.setAdapter(adapter);

		mLoadingDailog = new LoadingDailog(SongDetailActivity.this);
		mLoadingDailog.setTitle("loading...");
		mLoadingDailog.show();
		
		// Type 1 resets page to 0 and replaces the list contents when the result arrives.
		new GetDataTask(1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, musicId);
	}

	/**
	 * Find the Views in the layout
	 */
	private void findResources() {
		backButton = (Button) findViewById(R.id.btnBack);
		backButton.setVisibility(View.VISIBLE);
		textActivityTitle = (TextView) findViewById(R.id.textActivityTitle);
		// 底部按钮
		bottom_index = (LinearLayout) findViewById(R.id.bottom_index);
		bottom_nearby = (LinearLayout) findViewById(R.id.bottom_nearby);
		bottom_ranking = (LinearLayout) findViewById(R.id.bottom_ranking);
		bottom_contact = (LinearLayout) findViewById(R.id.bottom_contact);
		bottom_plant = (LinearLayout) findViewById(R.id.bottom_plant);
		backButton.setOnClickListener(this);
		bottom_index.setOnClickListener(this);
		bottom_nearby.setOnClickListener(this);
		bottom_ranking.setOnClickListener(this);
		bottom_contact.setOnClickListener(this);
		bottom_plant.setOnClickListener(this);

		commentBtn = (TextView) findViewById(R.id.comment);

		avatar = (ImageView) findViewById(R.id.avatar);

		songer = (TextView) findViewById(R.id.songer);
		orginalSing = (TextView) findViewById(R.id.original_sing);
		unitPrice = (TextView) findViewById(R.id.unit_price);
		songstyle = (TextView) findViewById(R.id.songstyle);
		writeWords = (TextView) findViewById(R.id.write_words);
		writeMusic = (TextView) findViewById(R.id.write_music);
		zannums = (TextView) findViewById(R.id.zannums);
		shoucangnums = (TextView) findViewById(R.id.shoucangnums);
		bofangnums = (TextView) findViewById(R.id.bofangnums);
		songBtn = (RelativeLayout) findViewById(R.id.songBtn);

		imageView_anim = (ImageView) findViewById(R.id.imgToPlaying);
		checkbox_play = (CheckBox) findViewById(R.id.play);
        
		songStyle = (ImageView) findViewById(R.id.ivsongstyle);

		// 播放动画
		musicProgress = new SeekBar(SongDetailActivity.this);
		// The playing animation is the image's background drawable, so it must be set here before
		// anim can be read back from it.
		imageView_anim.setBackgroundResource(R.anim.playing);
		anim = (AnimationDrawable) imageView_anim.getBackground();

		// Pulling from the top reloads the first page with a new loading dialog. Pulling from the
		// other end fetches the next page, which is appended to the list.
		musicProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());

		// 加载更多
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.comment_lists);
	}

	@Override
	protected void onListener() {
		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);

						if (refreshView.getCurrentMode().equals(
								PullToRefreshBase.Mode.PULL_FROM_START)) {
							mLoadingDailog = new LoadingDailog(
									SongDetailActivity.this);
							mLoadingDailog.setTitle("loading...");
							mLoadingDailog.show();
							new GetDataTask(1)
									.executeOnExecutor(
											AsyncTask.THREAD_POOL_EXECUTOR,
											musicId);
						} else {
							mLoadingDailog = new LoadingDailog(
									SongDetailActivity.this);
							mLoadingDailog.setTitle("loading...");
							mLoadingDailog.show();
							new GetDataTask(2)
									.executeOnExecutor(
											AsyncTask.THREAD_POOL_EXECUTOR,
											musicId);
						}
					}
				});

		// Opens the owner's space only once the song info, including its user, has loaded.
		songBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (music != null && music.getUser() != null) {
					Intent intent = new Intent(SongDetailActivity.this, UserSpaceActivity.class);
					intent.putExtra("uid", music.getUser().getUid());
					startSingleActivity(intent);
				}

			}
		});

		// Checking the box shows the animation and opens PlayingActivity. If PlayerService's
		// current track is a different song, it starts the service with code 0 and this Music. If
		// the track is this song, it calls the service with code 2. Unchecking calls code 1 and
		// hides the animation.
		checkbox_play
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							imageView_anim.setVisibility(View.VISIBLE);
							anim.start();
							Intent it = new Intent(SongDetailActivity.this,
									PlayingActivity.class);
							startActivity(it);
							overridePendingTransition(
									R.anim.intent_playing_start, 0);
							if (!PlayerService.playingMusic.getMusicId()
									.equals(musicId)) {
								PlayerService.startService(
										0, music, null);
							} else {
								PlayerService
										.startService(2);
							}
						} else {
							PlayerService.startService(1);
							anim.stop();
							imageView_anim.setVisibility(View.GONE);
						}

					}
				});
		imageView_anim.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						PlayingActivity.class);
				// The player screen reads the song from the app store under "music". CLEAR_TOP
				// reuses an existing player screen in the task and closes any activities above it.
				FenraZoApp.store("music", music);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				overridePendingTransition(R.anim.intent_playing_start, 0);
			}
		});
		commentBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	@Override
	protected void loadNetWork() {
		// The animation runs whenever the service is playing any song. The checkbox is ticked and
		// the icon shown only when the playing song is this one; otherwise the icon keeps its
		// current visibility.
		if (PlayerService.isPlaying()) {
			anim.start();
			if (PlayerService.playingMusic.getMusicId().equals(musicId) && PlayerService.isPlaying()) {
				checkbox_play.setChecked(true);
				imageView_anim.setVisibility(View.VISIBLE);
			}
		} else {
			checkbox_play.setChecked(false);
			anim.stop();
			imageView_anim.setVisibility(View.GONE);
		}
	}

	// SINGLE_TOP together with REORDER_TO_FRONT brings an existing instance of the target activity
	// to the front instead of stacking a duplicate.
	public void startSingleActivity(Intent intent) {
		intent.setAction(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	// Copies the loaded song into the header views. Any exception, such as a null count or owner,
	// is printed, and the views after the failing line keep their previous text.
	private void setElemens(Result<Music> result) {
		music = result.getReturnObj();
		try {
			textActivityTitle.setText(music.getTitle());
			ImageLoader.getInstance().displayImage(music.getIcon(), avatar,
					FenraZoApp.getImageOptions(R.drawable.default_music));
			orginalSing.setText(music.getOriginal());
			unitPrice.setText("￥" + music.getPrice());
			songstyle.setText(music.getGenre());
			writeWords.setText(music.getLyricist());
			writeMusic.setText(music.getComposer());
			zannums.setText(music.getVoteNum().toString());
			shoucangnums.setText(music.getFavoriteNum().toString());
			bofangnums.setText(music.getPlayNum().toString());
			url = music.getSongURL();
			songer.setText(music.getUser().getNickName());
			// The flag "1" picks the original badge, "0" the cover badge and "2" the accompaniment
			// badge. Any other value leaves the badge background unchanged.
			if (music.getIsOriginate().equals("1")) {
				songStyle.setBackgroundResource(R.drawable.iv_original);
			} else if (music.getIsOriginate().equals("0")) {
				songStyle.setBackgroundResource(R.drawable.iv_cover);
			} else if (music.getIsOriginate().equals("2")) {
				songStyle.setBackgroundResource(R.drawable.iv_accompany);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Taps that the helper reports as a fast repeat are dropped, so one double tap cannot
		// start two purchases or votes.
		if (TimeUtils.isFastDoubleClick()) {
			return;
		}
		// The bottom buttons map as follows: index to buy or download, nearby to the favorites
		// menu, ranking to like, contact to the comment menu, and plant to share.
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.bottom_index:
			downLoadSong();
			break;
		case R.id.bottom_nearby:
			chooseFriend(v);
			break;
		case R.id.bottom_ranking:
			praiseSong();
			break;
		case R.id.bottom_contact:
			chooseWork(v);
			break;
		case R.id.bottom_plant:
			shareSong();
			break;
		default:
			break;
		}
	}

	@Override
	public void updateMusicInfo(Music music) {

	}

	// Called only from downLoadSong after music is known to be non-null, since the message reads
	// its price.
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确认花费¥" + music.getPrice() + "购买吗？");

		builder.setTitle("购买歌曲");

		builder.setPositiveButton("购买",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The login is checked again when the button is pressed; a user who is not
						// logged in is sent to the login screen and no purchase request is made.
						if (LocalUserService.getUid() != null)
							new BuySongTask().executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR,
									new String[] {});

						else {						
							Intent intent = new Intent(getApplicationContext(),
									LoginActivity.class);
							startActivity(intent);
						}
					}

				});
		builder.setNegativeButton("放弃",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
		builder.create().show();
	}

	// Adds the song to the local downloads database at most once, keyed by music id. Both the
	// early return and the normal path close the database.
	private void store(Music music, String size) {
		Database2Manager mDatabaseManager = new Database2Manager(this);
		List<Music> ids = new ArrayList<Music>();
		ids.addAll(mDatabaseManager.query());
		for (int i = 0; i < ids.size(); i++) {
			if (ids.get(i).getMusicId().equals(music.getMusicId())) {
				mDatabaseManager.closeDB();
				return;
			}
		}
		// The timestamp text is saved with the row together with the size passed in.
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy年MM月dd日   HH:mm:ss     ");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);

		mDatabaseManager.add(music, size, str);
		mDatabaseManager.closeDB();
	}

	// A logged-in user buying someone else's song gets the purchase dialog. For the user's own
	// song, the shared holder's download checkbox is ticked instead, and the holder is then
	// cleared so it is not ticked again.
	public void downLoadSong() {
		//首先登陆，如果未登陆，则跳转到登陆界面
		if (!LocalUserService.isLogin()) {
			Intent intent = new Intent(SongDetailActivity.this, LoginActivity.class);
			startActivity(intent);
		}
		else {
			Log.e(TAG, "网络加载失败时出现空指针异常:" + music + "用户的Id:" + LocalUserService.getUid());
			// The song info may not have loaded yet, so nothing happens until it has.
			if (music == null) {
				return;
			}
			if (!music.getUser().getUid().equals(LocalUserService.getUid())) {
				this.dialog();
			} else {
				Toast toast = Toast.makeText(getApplicationContext(),
						"自己的歌曲，不用购买,直接下载!", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				if (vh != null) {
					vh.down_checkbox.setChecked(true);
				}
				vh = null;
			}
		}
	}

	public void chooseFriend(View view) {
		TwoVerticalMenuDialog typeDialog = new TwoVerticalMenuDialog(
                this);
		typeDialog.setTitle("收藏类别");
		typeDialog.setFirstBtnText("我的收藏");
		typeDialog.setSecondBtnText("播放列表");
		typeDialog.setMoreBtnText("个性榜单");
		
		// Positions the menu from the bottom-left corner: x is the tapped view's left edge minus
		// 80 dp, and y is a fixed 65 dp up from the bottom. If dip2px(80) gives 160 px and the
		// view starts at x 400, the menu sits at x 240.
		android.view.WindowManager.LayoutParams params = typeDialog.getWindow()
				.getAttributes();
		typeDialog.getWindow().setGravity(Gravity.LEFT | Gravity.BOTTOM);
		int[] location = new int[2];
		view.getLocationInWindow(location);
		int x = location[0];
		int y = location[1];
		params.x = x - DensityUtil.dip2px(80);
		params.y = DensityUtil.dip2px(65);
		typeDialog.getWindow().setAttributes(params);
        typeDialog.setOnClickMenuListener(new TwoVerticalMenuDialog.OnClickMenuListener() {
            @Override
            public void onClickFirstBtn() {
                // Needs the song info loaded, because the song id is read from music.
                if (LocalUserService.getUid() != null) {
                	new UpCollectSongStateTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, music.getMusicId());
                } else {
                    Intent intent = new Intent(getApplicationContext(),
                            LoginActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onClickSecondBtn() {
                if (LocalUserService.getUid() != null) {
                    // A fresh list is made before each fetch, and PlayListTask refills that
                    // instance when it finishes.
                    playList = new ArrayList<PlayList.Play>();
                    new PlayListTask().executeOnExecutor(
                            AsyncTask.THREAD_POOL_EXECUTOR, new String[] {});
                } else {
                    Intent intent = new Intent(getApplicationContext(),
                            LoginActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onClickMoreBtn() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("", "");
                // Adds to the user's personal list by putting the current user id in the request
                // path. Success and failure each show a short toast.
                newHttp.getObject(300,String.class, params, String.format("http://api2.example/playlist/personal/%s/add", LocalUserService.getUid()),new NewHttpUtils.onReuslt<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtils.e("result" + result.toString());
                        Toast.makeText(FenraZoApp.getInstance(), "添加成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFaild(int errCord, String errMsg) {
                        Toast.makeText(FenraZoApp.getInstance(), "网络请求超时", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onLoadCatch(String str) {
                    }
                });
            }
        });
        typeDialog.show();
	}

	// Sends a like only when a user is logged in, the song info has loaded, and the song is not
	// the user's own; otherwise it shows a toast or opens the login screen.
	public void praiseSong() {
		// 点赞时判断是否是本人发布的歌曲
		if (LocalUserService.getUid() != null) {
			if (music == null) {
				return;
			}
			// If the owner is missing, the song is not treated as the user's own, so the vote is
			// sent.
			if((music.getUser() != null)&&LocalUserService.getUid().equals(music.getUser().getUid())) {
				Toast toast = Toast.makeText(getApplicationContext(), "您不能赞自己的单曲!", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();			
			} else {
				new MusicLikeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						new String[]{});
			}
		} else {
			Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
			startActivity(intent);
		}
	}

	public void chooseWork(View view) {
		TwoVerticalMenuDialog typeDialog = new TwoVerticalMenuDialog(
                this);
		typeDialog.setFirstBtnText("发表评论");
		typeDialog.setSecondBtnText("私信评论");
		typeDialog.setTitle("评论类别");
		
		// Uses the same bottom-left placement as the favorites menu: tapped view's x minus 80 dp,
		// and 65 dp up from the bottom.
		android.view.WindowManager.LayoutParams params = typeDialog.getWindow()
				.getAttributes();
		typeDialog.getWindow().setGravity(Gravity.LEFT | Gravity.BOTTOM);
		int[] location = new int[2];
		view.getLocationInWindow(location);
		int x = location[0];
		int y = location[1];
		params.x = x - DensityUtil.dip2px(80);
		params.y = DensityUtil.dip2px(65);
		typeDialog.getWindow().setAttributes(params);
        typeDialog.setOnClickMenuListener(new TwoVerticalMenuDialog.OnClickMenuListener() {
            @Override
            public void onClickFirstBtn() {
                if (LocalUserService.getUid() == null) {
                    Intent intent = new Intent(
                            getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getApplicationContext(),
                            SongCommentsActivity.class);
                    // Comments are allowed when the release flag is blank or equals YES, ignoring
                    // case and surrounding spaces. Any other value, or a song whose info has not
                    // loaded, shows a refusal toast.
                    if (music != null
                            && (StringUtils.isBlank(music.getIsReleased()) || "YES"
                            .equals(music.getIsReleased().toUpperCase()
                                    .trim()))) {
                        // The comments screen reads the song id and the current title from the app
                        // store before it is opened with request code 2.
                        FenraZoApp.store("song_id",
                                musicId);
                        FenraZoApp.store("title",
                                textActivityTitle.getText());
                        startActivityForResult(intent, SCANNIN_GREQUEST_CODE2);
                    } else {
                        Toast.makeText(getApplicationContext(),
                                "未发布的歌曲，不能评论", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onClickSecondBtn() {
                if (LocalUserService.getUid() == null) {
                    Intent intent = new Intent(getApplicationContext(),
                            LoginActivity.class);
                    startActivity(intent);
                } else {
                    mLoadingDailog = new LoadingDailog(
                            SongDetailActivity.this);
                    mLoadingDailog.setTitle("加载中...");
                    mLoadingDailog.show();
                    // Loads the logged-in user's own profile first, because the chat screen needs
                    // both the sender and the song owner.
                    new GetUserInfoTask().executeOnExecutor(
                            AsyncTask.THREAD_POOL_EXECUTOR,
                            new String[] { LocalUserService
                                    .getUid() });
                }
            }

            @Override
            public void onClickMoreBtn() {
            }
        });
        typeDialog.show();
	}

	// Loads one page of comments. The type is 1 to replace the list from page 0, or 2 to append
	// the next page.
	private class GetDataTask extends
			AsyncTask<String, Void, Result<List<MusicComment>>> {
		private int type;

		public GetDataTask(int type) {
			this.type = type;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// This runs on the UI thread before doInBackground reads page, so the query always
			// uses the updated value.
			if (type == 1) {
				page = 0;
			} else if (type == 2) {
				page = page + 1;
			}
		}

		@Override
		protected Result<List<MusicComment>> doInBackground(String... params) {

			String musicId = params[0];

			return MusicService.commentList(musicId, page, PAGESIZE);

		}

		@Override
		protected void onPostExecute(Result<List<MusicComment>> result) {
			super.onPostExecute(result);
			if (this != null&&mLoadingDailog != null && mLoadingDailog.isShowing()) {
				mLoadingDailog.dismiss();
			}
			// On success a refresh clears the list first, while a load-more appends. On failure
			// the server message is shown and the list is left unchanged. In both cases the
			// pull-to-refresh indicator is stopped.
			if (result.isSuccess()) {
				if (type == 1) {
					listItem.clear();
				}
				listItem.addAll(result.getReturnObj());
				adapter.notifyDataSetChanged();
			} else {
				Toast.makeText(getApplicationContext(), result.getMsg(),
						Toast.LENGTH_SHORT).show();
			}
			mPullRefreshListView.onRefreshComplete();
		}
	}

	// Fetches the song's details and passes them to setElemens, or shows the failure message in
	// the center of the screen.
	class MusicInfoTask extends AsyncTask<String, Void, Result<Music>> {

		@Override
		protected Result<Music> doInBackground(String... params) {
			return MusicService.info(musicId);
		}

		@Override
		protected void onPostExecute(Result<Music> result) {
			super.onPostExecute(result);
			if (result.isSuccess()) {
				setElemens(result);
			} else {
				Toast toast = Toast.makeText(getApplicationContext(),
						result.getMsg(), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}

	}

	class MusicLikeTask extends AsyncTask<String, Void, Result<Void>> {

		@Override
		protected Result<Void> doInBackground(String... params) {
			// Casts the vote as the logged-in user for this screen's song id.
			return MusicService.vote(LocalUserService.getUid(), musicId);
		}

		@Override
		protected void onPostExecute(Result<Void> result) {
			super.onPostExecute(result);
			if (result.isSuccess()) {
				Toast toast = Toast.makeText(getApplicationContext(), "赞",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				Toast toast = Toast.makeText(getApplicationContext(),
						result.getMsg(), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
	}

	// Receives the logged-in user's id, loads that profile, then opens ChatActivity from that user
	// to the song's owner.
	class GetUserInfoTask extends AsyncTask<String, Void, Result<User>> {

		@Override
		protected Result<User> doInBackground(String... uid) {
			return UserService.info(uid[0]);
		}

		@Override
		protected void onPostExecute(Result<User> result) {
			super.onPostExecute(result);
			// Dismissed before any branch, so the dialog shown by the private-message action
			// closes even on failure.
			mLoadingDailog.dismiss();
			if (result.isSuccess()) {
				if (result.getReturnObj() != null) {
					User from_user = result.getReturnObj();
					// Returns quietly when the song info or its owner has not loaded.
					User to = music == null ? null : music.getUser();
					if (to == null) {
						return;
					}
					// 如果在和自己聊天，则提示，否则正常跳转
					if (to.getUid().equals(LocalUserService.getUid())) {
						Toast toast = Toast.makeText(getApplicationContext(),
								"不能和自己聊天!", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					} else {
						Intent intent = new Intent(getApplicationContext(),
								ChatActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("from_user", from_user);
						bundle.putSerializable("to_user", to);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				} else {
					Toast toast = Toast.makeText(getApplicationContext(),
							"服务器没有该user数据，请与管理员联系!", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			} else {
				Toast toast = Toast.makeText(getApplicationContext(),
						result.getMsg(), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}

	}

	// Toggles the favorite state of the given song id for the logged-in user. A failure with a
	// blank message shows nothing.
	class UpCollectSongStateTask extends AsyncTask<String, Void, Result<Void>> {

		@Override
		protected Result<Void> doInBackground(String... params) {
			return MusicService.favUpdate(LocalUserService.getUid(), params[0]);
		}

		@Override
		protected void onPostExecute(Result<Void> result) {
			super.onPostExecute(result);
			if (result.isSuccess()) {
				Toast toast = Toast.makeText(getApplicationContext(),
						"收藏成功", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else if (!StringUtils.isBlank(result.getMsg())) {
				Toast toast = Toast.makeText(getApplicationContext(),
						result.getMsg(), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}

		}
	}

	// Fetches the user's playlists into playList and shows them in a dialog. Picking one adds this
	// song to it through AddToPlayListTask.
	class PlayListTask extends
			AsyncTask<String, Void, Result<List<PlayList.Play>>> {

		@Override
		protected Result<List<PlayList.Play>> doInBackground(String... params) {
			return PlaylistService.list(LocalUserService.getUid());
		}

		@Override
		protected void onPostExecute(Result<List<PlayList.Play>> result) {
			super.onPostExecute(result);
			if (result.isSuccess()) {
				playList.clear();
				playList.addAll(result.getReturnObj());
				PlayListDialog playListDialog = new PlayListDialog(
						SongDetailActivity.this, playList);
				playListDialog
						.setOnPlayListDialogItemClickListener(new PlayListDialog.OnPlayListDialogItemClick() {
							@Override
							public void OnSlectItem(String listid) {
								new AddToPlayListTask().executeOnExecutor(
										AsyncTask.THREAD_POOL_EXECUTOR,
										new String[] { listid });
							}
						});
				playListDialog.show();
			} else {
				Toast toast = Toast.makeText(getApplicationContext(),
						result.getMsg(), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
	}

	// Adds the song to the playlist id passed in. It reads music on the worker thread, so the song
	// info must already be loaded.
	class AddToPlayListTask extends
			AsyncTask<String, Void, Result<Void>> {

		@Override
		protected Result<Void> doInBackground(String... params) {
			return PlaylistService.addSong(LocalUserService.getUid(),
					params[0], music.getMusicId());
		}

		@Override
		protected void onPostExecute(Result<Void> result) {
			super.onPostExecute(result);
			if (result.isSuccess()) {
				Toast toast = Toast.makeText(getApplicationContext(), "收藏成功!",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				Toast toast = Toast.makeText(getApplicationContext(),
						result.getMsg(), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
	}

	// Sends the purchase for the logged-in user and this song.
	class BuySongTask extends AsyncTask<String, Void, Result<Void>> {

		@Override
		protected Result<Void> doInBackground(String... params) {

			return MusicService.buy(LocalUserService.getUid(),
					music.getMusicId());
		}

		@Override
		protected void onPostExecute(Result<Void> result) {
			super.onPostExecute(result);
			if (result.isSuccess()) {
				Toast toast = Toast.makeText(getApplicationContext(), "购买成功!",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				// A failure without a message falls back to a generic network error text, so the
				// toast is never empty.
				if (result.getMsg() == null) {
					result.setMsg("网络错误！");
				}
				Toast toast = Toast.makeText(getApplicationContext(),
						result.getMsg(), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
	}

	// Does nothing until the song info has loaded; then it shares the title, stream link, icon,
	// artist and id under the "song" type.
	public void shareSong() {
		if (music == null) {
			return;
		}
		ShareTask.build(getApplicationContext(), "song", music.getTitle(),
				music.getSongURL(), music.getIcon(), music.getArtist(),
				music.getMusicId()).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
	}

	@Override
	protected void close() {

	}

	// Attached to musicProgress; every callback is empty, so dragging the bar has no effect.
	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
		int progress;

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	}
}

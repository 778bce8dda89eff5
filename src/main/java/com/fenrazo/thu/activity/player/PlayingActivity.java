/*
 * Runs the now-playing screen, showing either the playing view or the play queue in one frame and
 * swapping them with fragment replace calls. The static FragmentManager and queue fragment let
 * static helpers such as changeFragment and uplist work without an activity reference, and the int
 * type records which view is showing so that the back button and back key first return to the
 * playing view and only then finish with RESULT_OK. Popup menus and a per-row action dialog start
 * AsyncTasks that call the user, music and playlist services off the main thread, then report each
 * Result as a centered toast. Every action except sharing first checks LocalUserService.getUid()
 * and opens LoginActivity when it is null. The activity reads and drives shared playback state
 * through PlayerService's static playingMusic, playingList and player, and maps seek-bar drags
 * onto the media player's position.
 */
package com.fenrazo.thu.activity.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrazo.thu.BaseActivity_2;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.contact.ChatActivity;
import com.fenrazo.thu.activity.home.LoginActivity;
import com.fenrazo.thu.activity.player.PlayListDialog.OnPlayListDialogItemClick;
import com.fenrazo.thu.activity.player.fragment.PlayingFragment;
import com.fenrazo.thu.activity.share.oneKeyShare.ShareTask;
import com.fenrazo.thu.model.Music;
import com.fenrazo.thu.model.PlayList;
import com.fenrazo.thu.model.User;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.service.MusicService;
import com.fenrazo.thu.service.PlaylistService;
import com.fenrazo.thu.service.UserService;
import com.fenrazo.thu.ui.ListActionDialog;
import com.fenrazo.thu.ui.TwoVerticalMenuDialog;
import com.fenrazo.thu.ui.TwoVerticalMenuDialog.OnClickMenuListener;
import com.fenrazo.thu.ui.adapter.MySongAdapter;
import com.fenrazo.thu.utils.DensityUtil;
import com.fenrazo.thu.utils.Result;
import com.fenrazo.thu.utils.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class PlayingActivity extends BaseActivity_2 implements OnClickListener {

	/**
	 * Set in each onCreate and read by the static changeFragment, so it holds the manager of the
	 * most recently created instance and is null until one has been created.
	 */
	public static FragmentManager fm;
	/**
	 * Static so that uplist() can reach the queue's adapter from outside the activity; a new
	 * instance replaces it on every onCreate.
	 */
	private static FragmentPlayingList mFragmentPlayingList;
	/**
	 * 1 while the playing fragment fills the frame and 2 while the queue fragment does; onClick
	 * and onKeyDown branch on it.
	 */
	private int type = 1;

	private ImageView imgActivityDonate;
	private TextView textActivityTitle;
	private ImageView toPlaying;
	private Button btnBack;

	private String musicId;
	private Context cls;
	private AudioManager mAudioManager;
	/**
	 * Taken once from PlayerService.getPlayer() in initView; the seek listener reads its
	 * mediaPlayer, isLocalMusic flag and buff_progress through it.
	 */
	private Player player;
	/**
	 * The queue row whose button was tapped, stored by FragmentPlayingList just before initDialog
	 * runs; initDialog positions its popup from this view and reads its tags.
	 */
	private View view;
	private ListActionDialog actionDialog;
	private static final String TAG = "PlayingActivity";
	private Music music;
	/**
	 * Seek target computed on drag release and also read by the buffering thread started for
	 * network songs.
	 */
	private int position = 0;
	SeekBarChangeEvent seekBarChangeEvent = new SeekBarChangeEvent();

	/**
	 * Recreated in onClickSecondBtn before PlayListTask runs, because that task's onPostExecute
	 * clears and refills this list and hands it to PlayListDialog.
	 */
	private List<PlayList.Play> playList;

	private static final int SCANNIN_GREQUEST_CODE2 = 2;

	private PlayingFragment playingFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initView runs before the fragments are built because it fetches the player and sets the
		// title from PlayerService.playingMusic, which must already be non-null when this screen
		// opens.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_playing);
		initView();

		fm = getSupportFragmentManager();

		playingFragment = new PlayingFragment();
		playingFragment.setAnim(toPlaying);

		mFragmentPlayingList = new FragmentPlayingList();
		// Shows the playing fragment first, matching the initial type value of 1.
		initFragment(playingFragment);

	}

	private void initView() {
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		textActivityTitle = (TextView) findViewById(R.id.textActivityTitle);
		// 左边返回按钮相关初始化
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setVisibility(View.VISIBLE);

		// 右边按钮初始化
		imgActivityDonate = (ImageView) findViewById(R.id.imgActivityDonate);
		imgActivityDonate.setImageResource(R.drawable.playlist_icon);
		imgActivityDonate.setVisibility(View.VISIBLE);
		imgActivityDonate.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		player = PlayerService.getPlayer();
		textActivityTitle.setText(PlayerService.playingMusic.getTitle());

	}

	public static void changeFragment(Fragment f) {
		changeFragment(f, false);
	}

	public static void initFragment(Fragment f) {
		changeFragment(f, true);
	}

	/**
	 * Both public entry points end here and behave the same way: replace swaps out whatever
	 * fragment is in framePlaying, and nothing is added to the back stack, which is why back
	 * navigation between the two views is handled by hand through type.
	 */
	private static void changeFragment(Fragment f, boolean init) {
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.framePlaying, f);
		ft.commit();
	}

	public void onClick(View v) {
		switch (v.getId()) {

		// In the playing view this returns an empty result intent and finishes; in the queue view
		// it only switches back to the playing fragment, and the exit animation override runs in
		// both cases.
		case R.id.btnBack:
			if (1 == type) {
				Intent resultIntent = new Intent();
				setResult(RESULT_OK, resultIntent);
				finish();
			} else {
				type = 1;
				changeFragment(playingFragment);
			}
			overridePendingTransition(0, R.anim.intent_playing_end);// 无进入动画
			break;
		// Toggles between the two fragments and keeps type in step with whichever one is now in
		// the frame.
		case R.id.imgActivityDonate:
			if (1 == type) {
				type = 2;
				changeFragment(mFragmentPlayingList);
			} else {
				type = 1;
				changeFragment(playingFragment);
			}
			break;
		}
	}

	// 自定义收藏和播放界面选择对话框
	private void chooseFriend(View anchor) {
		TwoVerticalMenuDialog typeDialog = new TwoVerticalMenuDialog(this);
		typeDialog.setTitle("收藏类别");
		typeDialog.setFirstBtnText("我的收藏");
		typeDialog.setSecondBtnText("播放列表");
		WindowManager.LayoutParams params = typeDialog.getWindow()
				.getAttributes();
		typeDialog.getWindow().setGravity(android.view.Gravity.LEFT
				| android.view.Gravity.BOTTOM);

		int[] location = new int[2];
		anchor.getLocationInWindow(location);
		int x = location[0];
		int i = location[1];

		// With LEFT|BOTTOM gravity, the window's x and y act as offsets from the left and bottom
		// edges, so the dialog opens 80 dp left of the anchor's window x and 65 dp above the
		// bottom.
		params.x = x - DensityUtil.dip2px(80);
		params.y = DensityUtil.dip2px(65);
		typeDialog.getWindow().setAttributes(params);
		typeDialog
				.setOnClickMenuListener(new OnClickMenuListener() {

					@Override
					public void onClickSecondBtn() {
						// The playlist choice needs a logged-in user: it fetches the user's
						// playlists, and a pick in the resulting dialog adds the song that is
						// playing at that moment.
						if (LocalUserService.getUid() != null) {
							playList = new ArrayList<PlayList.Play>();
							new PlayListTask().executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR,
									new String[] {});

						} else {
							Intent intent = new Intent(getApplicationContext(),
									LoginActivity.class);
							startActivity(intent);
						}

					}

					@Override
					public void onClickMoreBtn() {

					}

					@Override
					public void onClickFirstBtn() {
						// Toggles the favourite state of the song currently held in
						// PlayerService.playingMusic, not of any row in the queue.
						if (LocalUserService.getUid() != null) {
							
								new UpCollectSongStateTask().executeOnExecutor(
										AsyncTask.THREAD_POOL_EXECUTOR,
										new String[] { PlayerService.playingMusic.getMusicId() });
							
						} else {
							Intent intent = new Intent(getApplicationContext(),
									LoginActivity.class);
							startActivity(intent);
						}

					}
				});

		typeDialog.show();
	}

	// 自定义评论对话框
	private void chooseWork(View anchor) {
		TwoVerticalMenuDialog typeDialog = new TwoVerticalMenuDialog(this);
		typeDialog.setFirstBtnText("发表评论");
		typeDialog.setSecondBtnText("私信评论");
		typeDialog.setTitle("评论类别");
		WindowManager.LayoutParams params = typeDialog.getWindow()
				.getAttributes();
		typeDialog.getWindow().setGravity(android.view.Gravity.LEFT
				| android.view.Gravity.BOTTOM);

		int[] location = new int[2];
		anchor.getLocationInWindow(location);
		int x = location[0];
		int i = location[1];

		params.x = x - DensityUtil.dip2px(80);
		params.y = DensityUtil.dip2px(65);
		typeDialog.getWindow().setAttributes(params);
		typeDialog.setOnClickMenuListener(new OnClickMenuListener() {

			@Override
			public void onClickSecondBtn() {
				// Private messaging fetches the logged-in user's own profile first, because the
				// chat screen needs both the sender and the song's owner as objects.
				if (LocalUserService.getUid() == null) {
					Intent intent = new Intent(getApplicationContext(),
							LoginActivity.class);
					startActivity(intent);

				} else {
					// 先获取当前用户信息，再进入私信界面
					new GetUserInfoTask().executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR,
							new String[] { LocalUserService.getUid() });
				}

			}

			@Override
			public void onClickMoreBtn() {

			}

			@Override
			public void onClickFirstBtn() {
				if (LocalUserService.getUid() == null) {
					Intent intent = new Intent(getApplicationContext(),
							LoginActivity.class);
					startActivity(intent);

				} else {
					Intent intent = new Intent(getApplicationContext(),
							SongCommentsActivity.class);

					// The song id and the displayed title are handed over through FenraZoApp.store
					// under these keys rather than as intent extras.
					FenraZoApp.store("song_id", musicId);
					FenraZoApp.store("title", textActivityTitle.getText());
					startActivityForResult(intent, SCANNIN_GREQUEST_CODE2);
				}

			}

		});

		typeDialog.show();
	}

	// 歌曲列表项操作对话框
	private void initDialog() {
		cls = this;

		actionDialog = new ListActionDialog(cls);
		WindowManager.LayoutParams params = actionDialog.getWindow()
				.getAttributes();
		actionDialog.getWindow().setGravity(
				android.view.Gravity.LEFT | android.view.Gravity.TOP);

		int[] location = new int[2];
		view.getLocationInWindow(location);
		int x = location[0];
		// Vertical anchor is the row's window y plus 20 dp; the screen-half test below uses it to
		// pick the side the popup opens on.
		int y = location[1] + DensityUtil.dip2px(20);

		params.x = x + DensityUtil.dip2px(10);
		actionDialog.getWindow().setAttributes(params);

		WindowManager wm = (WindowManager) cls
				.getSystemService(Context.WINDOW_SERVICE);
		int height = wm.getDefaultDisplay().getHeight();

		// For a row in the upper half, the popup sits just under this anchor with the background
		// flag false; otherwise it is lifted 120 dp with the flag true so it stays on screen. For
		// example, on a 1920 px tall display a row anchored at y 500 falls in the upper half.
		if (y < height / 2) {
			params.y = y - DensityUtil.dip2px(10);
			actionDialog.setBackgroundSetting(false, "#CC5BA83E", 80);
		} else {
			params.y = y - DensityUtil.dip2px(120);
			actionDialog.setBackgroundSetting(true, "#CC5BA83E", 80);
		}

		// The row's Music is captured once here; the like and collect actions use its id, while
		// sharing reads the row's tag_first and tag_second strings.
		music = (Music) view.getTag(R.id.tag_object);
		actionDialog
				.setOnUserActionListener(new ListActionDialog.OnUserActionListener() {

					@Override
					public void action02() {
						if (LocalUserService.getUid() == null) {
							Intent intent = new Intent(cls, LoginActivity.class);
							startActivity(intent);

						} else {
							Log.e(TAG, "赞歌曲view.getTag()::" + view.getTag());

							new LikeSongTask()
									.executeOnExecutor(
											AsyncTask.THREAD_POOL_EXECUTOR,
											new String[] { music.getMusicId() });
						}

					}

					@Override
					public void action03() {
						// Sharing is the one action in this dialog that does not require a
						// logged-in user.
						ShareTask.build(cls, "song",
								(String) view.getTag(R.id.tag_first),
								(String) view.getTag(R.id.tag_second), null,
								null).executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
					}

					@Override
					public void action01() {
						if (LocalUserService.getUid() == null) {
							Intent intent = new Intent(cls, LoginActivity.class);
							startActivity(intent);

						} else {
							Log.e(TAG, "view.getTag()::" + view.getTag());
							new UpCollectSongStateTask()
									.executeOnExecutor(
											AsyncTask.THREAD_POOL_EXECUTOR,
											new String[] { music.getMusicId() });

						}
					}

				});

		actionDialog.show();
	}

	/**
	 * Lists PlayerService.playingList; tapping a row plays that song, while the adapter's button
	 * listener opens the host activity's action dialog for that row.
	 */
	@SuppressLint("ValidFragment")
	public static class FragmentPlayingList extends Fragment implements
			OnClickListener {

		private ListView listPlayingList;
		private MySongAdapter mListAdapter;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.activity_playing_list,
					container, false);
			listPlayingList = (ListView) v.findViewById(R.id.listPlayingList);
			// The adapter is given the static playingList itself, so uplist() can refresh the view
			// after that list changes elsewhere.
			mListAdapter = new MySongAdapter(getActivity(),
					PlayerService.playingList, new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Assumes the host is PlayingActivity; the cast fails under any other
							// activity.
							PlayingActivity activity = (PlayingActivity) getActivity();
							activity.view = v;
							activity.initDialog();
						}
					});
			listPlayingList.setAdapter(mListAdapter);
			listPlayingList.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView,
						int itemPosition, long id) {

					String s;

					// A null title becomes an empty string so that the toast below does not read
					// "null" after its prefix.
					if (PlayerService.playingList.get(itemPosition).getTitle() == null) {
						s = "";
					} else {
						s = PlayerService.playingList.get(itemPosition).getTitle();

					}

					((PlayingActivity) getActivity()).textActivityTitle.setText(s);
					ToastUtils.show(FenraZoApp.getInstance(), "正在播放:" + s);
					// Passes the tapped item to PlayerService.startService; the title and toast
					// above are updated before playback starts, without waiting for it.
					PlayerService.startService(0,
							PlayerService.playingList.get(itemPosition), null);
				}
			});

			return v;
		}

		public void onClick(View v) {

		}

	}

	/**
	 * Does nothing until the queue fragment has built its view, since the adapter is only created
	 * in onCreateView.
	 */
	public static void uplist() {
		if (mFragmentPlayingList != null
				&& mFragmentPlayingList.mListAdapter != null) {
			mFragmentPlayingList.mListAdapter.notifyDataSetChanged();
		}
	}

	public void setToPlaying(ImageView img) {
		toPlaying = img;
	}

	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
		private Handler handler = null;

		public void setHandler(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(final SeekBar seekBar) {
			// Scales the bar position onto the track length in milliseconds, multiplying before
			// dividing so that integer division keeps precision: a 200000 ms song at progress 30
			// of max 100 gives 200000 * 30 / 100 = 60000.
			position = player.mediaPlayer.getDuration() * seekBar.getProgress()
					/ seekBar.getMax();

			// Local files can seek right away; streamed songs must first buffer past the target.
			if (player.isLocalMusic) {
				player.mediaPlayer.seekTo(position);

			} else {
				// 网络歌曲需等缓冲进度超过拖动位置后再跳转
				new Thread() {
					@Override
					public void run() {
						// Busy-polls on a new thread for each drag release: while playback runs it
						// calls startService(1) on every pass, and once buff_progress exceeds the
						// bar's progress it seeks, calls startService(2) and exits. The check
						// compares buff_progress directly with the bar progress, so both must use
						// the same scale.
						while (true) {
							if (player.mediaPlayer.isPlaying()) {
								PlayerService.startService(1);
							}
							if (player.buff_progress > seekBar.getProgress()) {
								player.mediaPlayer.seekTo(position);
								PlayerService.startService(2);
								break;
							}
						}
					}
				}.start();
			}
		}
	}

	// 调节音量的监听器
	class SeekBarChangeEvent1 implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// The bar's progress is used as the raw music-stream volume index, so the bar's max
			// has to match the stream's maximum for the full range to be reachable; flag 0 asks
			// for no volume panel or sound.
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress,
					0);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

	}

	/**
	 * Fetches the user whose id is passed in (the logged-in uid); on success with data it opens
	 * ChatActivity with that user as from_user and the playing song's owner as to_user.
	 */
	class GetUserInfoTask extends AsyncTask<String, Void, Result<User>> {

		@Override
		protected Result<User> doInBackground(String... params) {
			return UserService.info(params[0]);
		}

		@Override
		protected void onPostExecute(Result<User> result) {
			super.onPostExecute(result);
			// A successful call with no user object gets its own toast, apart from the server
			// message shown on failure.
			if (result.isSuccess()) {
				if (result.getReturnObj() != null) {
					User to = PlayerService.playingMusic.getUser();
					Intent intent = new Intent(getApplicationContext(),
							ChatActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("from_user", result.getReturnObj());
					bundle.putSerializable("to_user", to);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					Toast toast = Toast
							.makeText(getApplicationContext(),
									"服务器没有该user数据，请与管理员联系!",
									Toast.LENGTH_SHORT);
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

	class BuySongTask extends AsyncTask<String, Void, Result<Void>> {

		@Override
		protected Result<Void> doInBackground(String... params) {
			// Ignores its parameters and reads the uid and playing song id when the background
			// work runs.
			return MusicService.buy(LocalUserService.getUid(),
					PlayerService.playingMusic.getMusicId());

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
				Toast toast = Toast.makeText(getApplicationContext(),
						result.getMsg(), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
	}

	class AddToPlayListTask extends AsyncTask<String, Void, Result<Void>> {

		@Override
		protected Result<Void> doInBackground(String... params) {
			// params[0] is the chosen playlist id; the song added is whatever
			// PlayerService.playingMusic holds at the time the background call runs.
			return PlaylistService.addSong(LocalUserService.getUid(),
					params[0], PlayerService.playingMusic.getMusicId());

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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			// In the playing view the key finishes with RESULT_OK and then still reaches
			// super.onKeyDown, since nothing returns early; in the queue view it is consumed by
			// returning true after switching back.
			if (1 == type) {
				Intent resultIntent = new Intent();
				setResult(RESULT_OK, resultIntent);
				finish();

				overridePendingTransition(0, R.anim.intent_playing_end);
			} else {
				type = 1;
				changeFragment(playingFragment);
				return true;
			}

		}
		return super.onKeyDown(keyCode, event);

	}

	// 获取播放列表任务

	class PlayListTask extends AsyncTask<String, Void, Result<List<PlayList.Play>>> {

		@Override
		protected Result<List<PlayList.Play>> doInBackground(String... param) {
			return PlaylistService.list(LocalUserService.getUid());
		}

		@Override
		protected void onPostExecute(Result<List<PlayList.Play>> result) {
			super.onPostExecute(result);
			if (result.isSuccess()) {

				// Clears and refills in place so that the list object passed to PlayListDialog
				// carries the fresh server data.
				playList.clear();
				playList.addAll(result.getReturnObj());

				PlayListDialog playListDialog = new PlayListDialog(
						PlayingActivity.this, playList);

				playListDialog
						.setOnPlayListDialogItemClickListener(new OnPlayListDialogItemClick() {
							@Override
							public void OnSlectItem(String listid) {

								// Each playlist picked starts its own AddToPlayListTask with that
								// list's id.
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

	// 赞歌曲任务
	class LikeSongTask extends AsyncTask<String, Void, Result<Void>> {

		@Override
		protected Result<Void> doInBackground(String... params) {
			Log.d(TAG, "赞歌曲：：传递的参数" + LocalUserService.getUid()
					+ "params[0]::" + params[0]);
			return MusicService.vote(LocalUserService.getUid(), params[0]);

		}

		@Override
		protected void onPostExecute(Result<Void> result) {
			super.onPostExecute(result);
			if (result.isSuccess()) {
				Toast toast = Toast.makeText(getApplicationContext(), "赞成功",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				// On failure, a blank server message produces no toast at all, so the user sees
				// nothing; the collect and like tasks below follow the same rule.
				if (!StringUtils.isBlank(result.getMsg())) {
					Toast toast = Toast.makeText(getApplicationContext(),
							result.getMsg(), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		}
	}

	// 收藏歌曲任务
	class UpCollectSongStateTask extends AsyncTask<String, Void, Result<Void>> {

		@Override
		protected Result<Void> doInBackground(String... param) {

			Log.d(TAG, "改变收藏歌曲状态:>>" + LocalUserService.getUid()
					+ "params[0]::" + param[0]);
			// The song id comes from the caller: the row's Music in the action dialog, or the
			// playing song from the collect menu.
			return MusicService.favUpdate(LocalUserService.getUid(), param[0]);

		}

		@Override
		protected void onPostExecute(Result<Void> result) {
			super.onPostExecute(result);
			if (result.isSuccess()) {
				Toast toast = Toast.makeText(getApplicationContext(), "收藏歌曲成功",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				if (!StringUtils.isBlank(result.getMsg())) {
					Toast toast = Toast.makeText(getApplicationContext(),
							result.getMsg(), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		}
	}

	// 赞歌曲任务
	class MusicLikeTask extends AsyncTask<String, Void, Result<Void>> {

		@Override
		protected Result<Void> doInBackground(String... param) {
			// Ignores its parameters and votes for the activity's musicId field instead.
			return MusicService.vote(LocalUserService.getUid(), musicId);

		}

		@Override
		protected void onPostExecute(Result<Void> result) {
			super.onPostExecute(result);
			if (result.isSuccess()) {
				Toast toast = Toast.makeText(getApplicationContext(), "已赞！",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				if (!StringUtils.isBlank(result.getMsg())) {
					Toast toast = Toast.makeText(getApplicationContext(),
							result.getMsg(), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		}
	}

}

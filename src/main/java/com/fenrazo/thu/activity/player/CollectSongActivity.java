/*
 * Shows the signed-in user's favorite songs in a pull-to-refresh list, ten per page, plays a song
 * when its row is tapped, and keeps the title bar's playing animation in step with PlayerService.
 * UserMusicTask loads pages for the first load, for onRefresh and after a favorite change
 * finishes; a reload builds a new adapter and a load-more appends to its list. A row's action
 * button opens a ListActionDialog whose share, like and unfavorite actions use the Music taken
 * from that button's tag_object tag. The title's right button opens NewPlayerActivity with the
 * last played song, and onActivityResult resyncs the animation on return.
 */
package com.fenrazo.thu.activity.player;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.ShareInstance;

import com.fenrazo.thu.BaseActivity;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.FenraZoApp.onOptions;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.home.LoginActivity;
import com.fenrazo.thu.model.Music;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.service.MusicService;
import com.fenrazo.thu.ui.ListActionDialog;
import com.fenrazo.thu.ui.ListActionDialog.OnUserActionListener;
import com.fenrazo.thu.ui.adapter.MySongAdapter;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase.OnRefreshListener;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;
import com.fenrazo.thu.utils.DensityUtil;
import com.fenrazo.thu.utils.Result;

import java.util.ArrayList;
import java.util.List;

public class CollectSongActivity extends BaseActivity implements
		OnRefreshListener<ListView> {

	private Context context;
	private List<Music> songs;
	private PullToRefreshListView list;
	private MySongAdapter mListAdapter;
	/**
	 * Zero-based page index for MusicService.favSongList; 0 after a reload, plus one per
	 * load-more.
	 */
	private int page = 0;
	private ListActionDialog actionDialog;
	/**
	 * Song started last from the list and handed to the player screen; null until a row is tapped.
	 */
	private Music song;
	/**
	 * Request code for NewPlayerActivity, matched in onActivityResult.
	 */
	private final int SCANNIN_GREQUEST_CODE = 1;

	/**
	 * Frame animation from the title's right view, started while music plays.
	 */
	private AnimationDrawable anim;

	/**
	 * Action button tapped last; initDialog positions the dialog from it and reads its Music tag.
	 */
	private View view;

	/**
	 * Music for the open dialog, read from the button's tag_object tag in initDialog and used by
	 * the dialog actions.
	 */
	private Music music;

	@Override
	protected void initView(Bundle savedInstanceState) {

		setContentView(R.layout.activity_search_list);
		fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head), "收藏单曲", 0);
		// The right view gets the playing animation, and its background is cast to
		// AnimationDrawable so it can be started and stopped.
		fenraZoTitle.setRightViewSrc(R.anim.playing);
		anim = (AnimationDrawable) fenraZoTitle.getRightViewBackground();
		songs = new ArrayList<Music>();
		list = ((PullToRefreshListView) this.findViewById(R.id.listSearchList));
		mListAdapter = new MySongAdapter(getApplicationContext(), songs,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						view = v;
						initDialog();
					}
				});

		list.setAdapter(mListAdapter);
		list.setOnRefreshListener(this);
		// First full reload; closeLoading runs in the task's callbacks.
		this.showLoading();
		new UserMusicTask(1).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);

	}

	@Override
	protected void loadNetWork() {

		// Matches the title animation to the current playback state.
		if (PlayerService.isPlaying()) {
			anim.start();
		} else {
			anim.stop();
		}
	}

	@Override
	protected void onListener() {

		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, final View arg1,
					int arg2, long arg3) {

				// The list position is one higher than the adapter index, so position 1 plays the
				// first song; the toast shows an empty title when the song has none.
				song = (Music) mListAdapter.getItem(arg2 - 1);
				PlayerService.startService(0, song, null);
				anim.start();
				FenraZoApp.toast(new StringBuilder("正在播放:").append(
						song.getTitle() == null ? "" : song.getTitle())
						.toString());
			}
		});
		fenraZoTitle.setRightViewOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getApplicationContext(),
						NewPlayerActivity.class);

				FenraZoApp.getInstance();
				// Passes song through FenraZoApp's store rather than the intent; if the player
				// screen is already in the task, CLEAR_TOP closes the screens above it instead of
				// starting a second one.
				FenraZoApp.store("music", song);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
			}
		});
	}

	@Override
	protected void close() {

	}

	/**
	 * Builds and shows a new action dialog next to the last tapped button; the anchor y is taken
	 * 20dp below the button's top before the half-screen test.
	 */
	private void initDialog() {
		context = this;
		actionDialog = new ListActionDialog(context);
		LayoutParams params = actionDialog.getWindow().getAttributes();

		actionDialog.getWindow().setGravity(Gravity.TOP | Gravity.LEFT);
		int location[] = new int[2];
		view.getLocationInWindow(location);
		int x = location[0];
		int y = location[1] + DensityUtil.dip2px(20);
		params.x = x + DensityUtil.dip2px(10);
		actionDialog.getWindow().setAttributes(params);

		// 获取屏幕信息
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		// 窗口的高度
		int screenHeight = wm.getDefaultDisplay().getHeight();

		// Example: on a 1920px screen with the button top at y=940 and 20dp converting to 60px, y
		// becomes 1000, past 960, so the dialog is placed 120dp above that point with the true
		// background setting.
		if (y < screenHeight / 2) {
			params.y = y - DensityUtil.dip2px(10);
			actionDialog.setBackgroundSetting(false, "#CC5BA83E", 80);
		} else {
			params.y = y - DensityUtil.dip2px(120);
			actionDialog.setBackgroundSetting(true, "#CC5BA83E", 80);
		}
		actionDialog.setTitle1("取消收藏");

		// The Music is kept under the tag_object key, not the plain tag, which holds the favorite
		// flag.
		music = ((Music) view.getTag(R.id.tag_object));

		actionDialog.setOnUserActionListener(new OnUserActionListener() {

			@Override
			public void action03() {
				// Sharing runs through resultOk and builds a share only when a Music was found on
				// the button.
				FenraZoApp.resultOk(new onOptions() {

					@Override
					public void isok() {
						if (music != null) {
							ShareInstance.getInstance().build(
									getApplicationContext(), "song",
									music.getTitle(),
									music.getSongURL(),
									music.getIcon(),
									music.getArtist(), music.getMusicId());
						}

					}

					@Override
					public void isNO() {
						FenraZoApp.toast("分享数据获取出错了!");
					}
				});

			}

			@Override
			public void action02() {
				// Without a user id the login screen opens instead of sending the vote.
				if (LocalUserService.getUid() == null) {
					Intent intent = new Intent(context, LoginActivity.class);
					startActivity(intent);
				} else {

					new LikeSongTask().executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR,
							music.getMusicId());

				}
			}

			@Override
			public void action01() {
				if (LocalUserService.getUid() == null) {
					Intent intent = new Intent(context, LoginActivity.class);
					startActivity(intent);
				} else {
					// No loading indicator is shown here; the callback's reload shows it.
					new UpCollectSongStateTask().executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR,
							music.getMusicId());
				}
			}
		});
		actionDialog.show();
	}

	/**
	 * 点赞歌曲
	 */
	class LikeSongTask extends
			AsyncTask<String, Void, Result<Void>> {
		@Override
		protected Result<Void> doInBackground(String... params) {
			return MusicService.vote(LocalUserService.getUid(), params[0]);
		}

		@Override
		protected void onPostExecute(final Result<Void> result) {
			super.onPostExecute(result);
			FenraZoApp.resultOk(new onOptions() {

				@Override
				public void isok() {
					if (result.isSuccess()) {
						Toast toast = Toast.makeText(getApplicationContext(),
								"赞成功", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					} else {
						// On failure the server message is shown as it is.
						Toast toast = Toast.makeText(getApplicationContext(),
								result.getMsg(), Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				}

				@Override
				public void isNO() {
				}
			});
		}
	}

	/**
	 * 喜欢/取消喜欢歌曲
	 */
	class UpCollectSongStateTask extends
			AsyncTask<String, Void, Result<Void>> {
		@Override
		protected Result<Void> doInBackground(String... params) {
			return MusicService.favUpdate(LocalUserService.getUid(),
					params[0]);
		}

		@Override
		protected void onPostExecute(final Result<Void> result) {
			super.onPostExecute(result);
			FenraZoApp.resultOk(new onOptions() {

				@Override
				public void isok() {

					// Shows the server message and reloads from page 0 so the list reflects the
					// changed favorite.
					Toast toast = Toast.makeText(getApplicationContext(),
							result.getMsg(), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();

					showLoading();

					new UserMusicTask(1).executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
				}

				@Override
				public void isNO() {
				}
			});
		}
	}

	/**
	 * 获取用户收藏的歌曲列表
	 */
	class UserMusicTask extends
			AsyncTask<String, Void, Result<List<Music>>> {

		private int type;

		public UserMusicTask(int type) {
			this.type = type;
		}

		@Override
		protected Result<List<Music>> doInBackground(String... params) {

			// page is set before the request: a reload asks for page 0, and two load-more pulls
			// after it ask for page 2.
			if (type == 1)
				page = 0;
			else if (type == 2) {
				page++;
			}
			// With no signed-in user no request is made and the result is null.
			return LocalUserService.getUid() != null ? MusicService
					.favSongList(LocalUserService.getUid(), page, 10) : null;
		}

		@Override
		protected void onPostExecute(final Result<List<Music>> result) {
			super.onPostExecute(result);
			FenraZoApp.resultOk(new onOptions() {

				@Override
				public void isok() {

					closeLoading();

					// A null result skips the list update but still ends the refresh gesture
					// below.
					if (result != null) {
						if (result.isSuccess()) {
							if (type == 1) {

								// A reload replaces songs and builds a new adapter on that list,
								// so later load-more appends land in the list this adapter shows.
								songs = result.getReturnObj();
								mListAdapter = new MySongAdapter(
										CollectSongActivity.this, songs,
										new OnClickListener() {
											@Override
											public void onClick(View v) {
												view = v;
												initDialog();

												// The button's plain tag holds a favorite flag
												// string; for a signed-in user, YES sets the
												// dialog's first action title.
												String isFav = (String) v
														.getTag();
												if (isFav != null
														&& LocalUserService
																.getUid() != null) {
													if (isFav.equals("YES")) {
														actionDialog
																.setTitle1("取消收藏");
													}
												}
											}
										});
								list.setAdapter(mListAdapter);
							} else if (type == 2) {
								songs.addAll(result.getReturnObj());
								mListAdapter.notifyDataSetChanged();
							}

						} else {
							Toast toast = Toast.makeText(getApplicationContext(),
									result.getMsg(), Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					}
					list.onRefreshComplete();
				}

				@Override
				public void isNO() {
					closeLoading();
					list.onRefreshComplete();
					FenraZoApp.toast("收藏歌曲获取出错了!");
				}
			});
		}
	}

	// 刷新触发
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {

		// 设置最后更新的刷新时间
		String label = DateUtils
				.formatDateTime(
						getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
		// Stamps the pull header with the current date and time in abbreviated form before
		// loading.
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

		// Pulling from the top reloads page 0; any other mode loads the next page.
		if (refreshView.getCurrentMode().equals(
				PullToRefreshBase.Mode.PULL_FROM_START)) {
			this.showLoading();
			new UserMusicTask(1).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
		} else {
			this.showLoading();
			new UserMusicTask(2).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On return from the player screen, the title animation is started or stopped to match
		// whether PlayerService is playing.
		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE:
			if (!PlayerService.isPlaying()) {
				anim.stop();
			} else {
				anim.start();
			}
			break;
		}
	}

}

/*
 * Shows a pull-to-refresh list of a user's songs, filtered by a "YES" or "NO" flag chosen from the
 * constructor argument, and plays a tapped song through PlayerService while starting a playing
 * animation on an external ImageView. Loading runs in UserMusicTask: a pull from the top reloads
 * from page 0 and replaces the list and adapter, and a pull from the end fetches the next page of
 * 10 and appends it. A row's action button opens a ListActionDialog positioned next to that row,
 * offering share, checkbox marking and a favourite toggle sent by UpCollectSongStateTask.
 * Login-gated actions open LoginActivity when LocalUserService has no uid.
 */
package com.fenrazo.thu.activity.player.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.ShareInstance;
import cn.trinea.android.common.util.ToastUtils;

import com.fenrazo.thu.BaseFragment;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.home.LoginActivity;
import com.fenrazo.thu.activity.player.Player;
import com.fenrazo.thu.activity.player.PlayerService;
import com.fenrazo.thu.model.Music;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.service.MusicService;
import com.fenrazo.thu.ui.ListActionDialog;
import com.fenrazo.thu.ui.adapter.MySongAdapter;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;
import com.fenrazo.thu.utils.DensityUtil;
import com.fenrazo.thu.utils.Result;

import java.util.ArrayList;
import java.util.List;

/**
 * The lint suppression is needed because the arguments are passed through a custom constructor
 * rather than a Bundle.
 */
@SuppressLint("ValidFragment")
public class MySongFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener<ListView> {
	private PullToRefreshListView list;
	private MySongAdapter mListAdapter;
	/** 页数 **/
	private int page = 1;
	// 底部正在播放的动画
	private AnimationDrawable anim;

	/** 自定义动作对话框 **/
	private ListActionDialog actionDialog;

	/**
	 * Static so the toasts in the async tasks can reach the last activity set by initView.
	 */
	private static Context mContext;

	private Context dialogContext;

	/**
	 * The root view is inflated once and reused on later initView calls.
	 */
	private View view;

	/** 当前点击的行按钮 **/
	private View rowView;

	/**
	 * Read only in onActivityResult to decide whether the playing animation runs or stops.
	 */
	private Player player;

	/**
	 * Set both by item clicks and by opening the dialog; the dialog actions read whichever song
	 * was stored last.
	 */
	private Music song;

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_top99, container, false);
		}
		// 缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，否则会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) view.getParent();
		// A cached view still attached to its old container would make the new container throw
		// when adding it, so it is detached first.
		if (parent != null) {
			parent.removeView(view);
		}
		// Runs on every inflate, so the adapter is rebuilt around a fresh empty song list each
		// time.
		initView();
		return view;
	}

	@Override
	protected void loadNetWork() {
	}

	/** 传进来的参数标志 **/
	private int top99_name;

	/**
	 * top_name selects the list filter in initData and onRefresh, uid is the owner whose songs are
	 * listed, and toPlaying is the shared now-playing indicator.
	 */
	public MySongFragment(int top_name, String uid, ImageView toPlaying) {
		this.top99_name = top_name;
		this.uid = uid;
		this.playingView = toPlaying;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		showLoading();
		initData();
	}

	private void initView() {
		mContext = getActivity();

		list = (PullToRefreshListView) view.findViewById(R.id.listv);
		list.setOnRefreshListener(this);
		songs = new ArrayList<Music>();
		mListAdapter = new MySongAdapter(getActivity(), songs,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The dialog placement and actions read rowView, so it must be stored
						// before initDialog runs.
						MySongFragment.this.rowView = v;
						initDialog();
						/**
						 * 获取到点击的存储进去的ID值
						 */
						String isFav = (String) v.getTag();
						/**
						 * 判断是否为收藏的歌曲
						 */
						if (isFav != null && LocalUserService.getUid() != null
								&& isFav.equals("YES")) {
							actionDialog.setTitle1("取消收藏");
						}
					}

				});

		list.setAdapter(mListAdapter);
		list.setOnRefreshListener(this);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				playingView.setBackgroundResource(R.anim.playing);
				anim = (AnimationDrawable) playingView.getBackground();
				playingView.setVisibility(View.VISIBLE);
				/**
				 * 启动播放动画
				 */
				if (anim != null)
					anim.start();
				/** 获取到点击的歌曲 **/
				song = (Music) mListAdapter.getItem(position - 1);
				ToastUtils.show(
						FenraZoApp.getInstance(),
						"正在播放:"
								+ (song.getTitle() == null ? "" : song.getTitle()));
				// The whole current list is handed over with the song, so playback reads the songs
				// field at click time and sees any list replaced by a refresh.
				PlayerService.startService(0, song, songs);

			}

		});
	}

	/** 初始化对话框及其监听器 **/
	private void initDialog() {
		dialogContext = getActivity();
		actionDialog = new ListActionDialog(dialogContext);

		actionDialog.goneImageView01();
		actionDialog.goneImageView02();

		WindowManager.LayoutParams params = actionDialog.getWindow()
				.getAttributes();
		// With TOP|LEFT gravity, params.x and params.y act as absolute window coordinates.
		actionDialog.getWindow().setGravity(Gravity.TOP | Gravity.LEFT);

		int[] location = new int[2];

		rowView.getLocationInWindow(location); // 获取在当前窗口内的绝对坐标

		int x = location[0];

		int y = location[1];

		y = y + DensityUtil.dip2px(20);
		params.x = x + DensityUtil.dip2px(10);
		params.width = actionDialog.getDialogWidth() / 3;

		actionDialog.getWindow().setAttributes(params);

		@SuppressWarnings("deprecation")
		int height = ((WindowManager) dialogContext
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getHeight();

		// A row below mid-screen gets the dialog placed 120 dp above it with the flipped
		// background; for example, on a 1920 px tall screen a row at y 1200 plus the 20 dp offset
		// falls in the lower half.
		if (y < height / 2) { // 当前点位于屏幕上半部分
			params.y = y - DensityUtil.dip2px(10); // 设置左上角Y轴坐标
			actionDialog.setBackgroundSetting(false, "#CC5BA83E", 20.0F);
		} else { // 当前点位于屏幕下半部分
			params.y = y - DensityUtil.dip2px(120); // 设置左上角Y轴坐标
			actionDialog.setBackgroundSetting(true, "#CC5BA83E", 20.0F);
		}

		// The song comes from the row's own tag, not from the list position.
		song = (Music) rowView.getTag(R.id.tag_object);

		/**
		 * 监听器
		 */
		actionDialog.setOnUserActionListener(new ListActionDialog.OnUserActionListener() {

			@Override
			public void action03() {
				// 分享
				if (song != null) {
					ShareInstance.getInstance().build(getActivity(),
							"song", song.getTitle(),
							song.getSongURL(), song.getIcon(),
							song.getArtist(), song.getMusicId());
				}
			}

			@Override
			public void action02() {
				if (LocalUserService.getUid() == null) {
					Intent intent = new Intent(dialogContext,
							LoginActivity.class);
					startActivity(intent);
				} else {
					CheckBox check = (CheckBox) rowView
							.getTag(R.id.tag_checkbox);
					// Only ticks the checkbox stored on the row; the server is not called here.
					check.setChecked(true);
				}
			}

			@Override
			public void action01() {// 收藏

				if (LocalUserService.getUid() == null) {
					// 去登录
					Intent intent = new Intent(dialogContext,
							LoginActivity.class);
					startActivity(intent);
				} else {
					// The toggle goes to the server by music id, and the list is not reloaded
					// afterwards.
					new UpCollectSongStateTask().executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR,
							String.valueOf(song.getMusicId()));
				}
			}
		});

		actionDialog.show();
	}

	/** 加载数据 **/
	private void initData() {
		// Any value other than 1 or 2 loads nothing.
		switch (top99_name) {
		case 1:
			new UserMusicTask(1).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, "YES");
			break;
		case 2:
			new UserMusicTask(1).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, "NO");
			break;
		}
	}

	/** 歌曲列表 **/
	private List<Music> songs;

	private ImageView playingView;

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(getActivity(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// 刷新
		if (refreshView.getCurrentMode().equals(PullToRefreshBase.Mode.PULL_FROM_START)) {
			// A pull from the top reloads from the first page, and a pull from the bottom (else
			// branch) requests the next one.
			showLoading();
			switch (top99_name) {
			case 1:
				new UserMusicTask(1).executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, "YES");
				break;
			case 2:
				new UserMusicTask(1).executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, "NO");
				break;
			}
		} else { // 加载
			showLoading();
			switch (top99_name) {
			case 1:
				new UserMusicTask(2).executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, "YES");
				break;
			case 2:
				new UserMusicTask(2).executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, "NO");
				break;
			}
		}

	}

	/** 加载歌曲列表，type 1 为刷新，2 为加载下一页 **/
	class UserMusicTask extends
			AsyncTask<String, Void, Result<List<Music>>> {
		/**
		 * 1 replaces the list, 2 appends the next page.
		 */
		private int type;

		public UserMusicTask(int type) {
			this.type = type;
		}

		@Override
		protected Result<List<Music>> doInBackground(
				String... params) {
			String currentIdString = LocalUserService.getUid();
			if (type == 1) {
				// Changing page here on the worker thread means a refresh resets paging before the
				// request: after a refresh and two end pulls the pages requested are 0, 1 and 2.
				page = 0;
			} else if (type == 2) {
				page++;
			}
			if (currentIdString == null) {
				// Without a logged-in user, "0" is sent as the current id.
				currentIdString = "0";
			}
			return MusicService.list(
					currentIdString, uid,params[0], page, 10);

		}

		@Override
		protected void onPostExecute(
				final Result<List<Music>> result) {
			super.onPostExecute(result);
			closeLoading();
			// Results are applied only through the isok callback; isNO does nothing, so nothing is
			// shown or completed in that case.
			FenraZoApp.resultOk(new FenraZoApp.onOptions() {

				@Override
				public void isok() {
					if (result.isSuccess()) {
						if (type == 1) {
							// A new adapter is built because songs now points to a new list that
							// the old adapter does not hold.
							songs = result.getReturnObj();
							mListAdapter = new MySongAdapter(getActivity(),
									songs, new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											MySongFragment.this.rowView = v;
											initDialog();
											/**
											 * 获取到点击的存储进去的ID值
											 */
											String isFav = (String) v.getTag();

											/**
											 * 判断是否为收藏的歌曲
											 */
											if (isFav != null
													&& LocalUserService
															.getUid() != null
													&& isFav.equals("YES")) {
												actionDialog.setTitle1("取消收藏");
											}
										}

									});

							list.setAdapter(mListAdapter);
						} else if (type == 2) {
							songs.addAll(result.getReturnObj());
							mListAdapter.notifyDataSetChanged();
							list.onRefreshComplete();
						}
					} else {
						// A failed result shows the server message centred and keeps the current
						// list.
						Toast toast = Toast.makeText(mContext,
								result.getMsg(), Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();

					}
					// Also runs after failures, so the pull indicator is reset in every isok case.
					list.onRefreshComplete();
				}

				@Override
				public void isNO() {
				}
			});
		}

	}

	/** 收藏 **/
	class UpCollectSongStateTask extends
			AsyncTask<String, Void, Result<Void>> {
		@Override
		protected Result<Void> doInBackground(String... params) {
			// Called with the logged-in uid; action01 starts this task only when that uid is not
			// null.
			return MusicService.favUpdate(
					LocalUserService.getUid(), params[0]);
		}

		@Override
		protected void onPostExecute(final Result<Void> result) {
			super.onPostExecute(result);
			FenraZoApp.resultOk(new FenraZoApp.onOptions() {

				@Override
				public void isok() {
					// The server message is shown whether or not the toggle succeeded.
					Toast toast = Toast.makeText(mContext, result.getMsg(),
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}

				@Override
				public void isNO() {
				}
			});
		}

	}

	@Override
	protected void onListener() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// On this request code the playing animation is synced with the player's current state.
		case SCANNIN_GREQUEST_CODE:
			if (!player.getIsPlaying()) {
				anim.stop();
			} else {
				anim.start();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 主人ID
	 **/
	private String uid;

	/**
	 * The request code checked in onActivityResult.
	 */
	private final int SCANNIN_GREQUEST_CODE = 1;

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (actionDialog != null) {
			// Dismissing here keeps the dialog window from outliving the activity.
			actionDialog.dismiss();
		}
	}

	@Override
	protected void close() {
	}
}

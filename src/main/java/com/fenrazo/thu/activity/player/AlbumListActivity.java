/*
 * Shows the songs of one album in a pull-to-refresh list, taking the album id and the title from
 * the launching Intent. initView wires up the adapter and the click handlers, then starts
 * AlbumSongListTask and a loading dialog. Each pull from the top repeats that load, and the task's
 * result refills songs, which the adapter reads. Tapping a row opens NewSongDetailActivity for
 * that song. A row's action button opens a ListActionDialog placed beside the tapped view, whose
 * three actions share, like or favourite the album through background tasks that report the
 * server's message in a toast.
 */
package com.fenrazo.thu.activity.player;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.ShareInstance;

import com.fenrazo.thu.BaseActivity_2;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.home.LoginActivity;
import com.fenrazo.thu.model.Album;
import com.fenrazo.thu.model.Music;
import com.fenrazo.thu.service.AlbumService;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.ListActionDialog;
import com.fenrazo.thu.ui.LoadingDailog;
import com.fenrazo.thu.ui.adapter.UserListAdapter;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;
import com.fenrazo.thu.utils.DensityUtil;
import com.fenrazo.thu.utils.Result;

import java.util.ArrayList;
import java.util.List;

public class AlbumListActivity extends BaseActivity_2 implements
		PullToRefreshBase.OnRefreshListener<ListView> {
	/**
	 * Backing list handed to the adapter. The load task clears and refills this same instance, so
	 * it must not be reassigned after initView.
	 */
	private List<Music> songs;
	/**
	 * Album id read from the Intent extra "albumId". The load, like and favourite tasks and the
	 * share link all use it.
	 */
	private String albumId;
	private UserListAdapter<Music> mListAdapter;
	private PullToRefreshListView list;
	private ListActionDialog actionDialog;
	private LoadingDailog mLoadingDailog;
	/**
	 * Last view whose action button was tapped. initDialog positions the dialog from it, and the
	 * dialog actions read its tag.
	 */
	private View view;
	private Context cls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_list);
		fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head),
				getIntent().getStringExtra("title"), 0);
		initView();
	}

	private void initView() {
		albumId = getIntent().getStringExtra("albumId");
		songs = new ArrayList<Music>();
		list = (PullToRefreshListView) findViewById(R.id.listSearchList);
		mListAdapter = new UserListAdapter<Music>(this, songs, 0,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Must be stored before initDialog runs, because initDialog reads view to
						// place the dialog.
						view = v;
						initDialog();
						Album album = (Album) v.getTag();
					}
				}, 2);
		list.setAdapter(mListAdapter);
		list.setOnRefreshListener(this);
		list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		// 给ListView注册一个Item点击事件，
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// -1 是因为多了一个刷新出来的头，所以列表上的实际顺序应该是减一
				Music item = (Music) mListAdapter.getItem(arg2 - 1);
				String musicId = item.getMusicId();
				// A null id shows a centred toast instead of opening the detail screen.
				if (musicId != null) {
					// The Intent carries no extras; the id travels through FenraZoApp.store under
					// the key "musicId", so this store has to happen before startActivity.
					FenraZoApp.store("musicId", item.getMusicId());
					// 进入歌曲详情
					Intent intent = new Intent(getApplicationContext(),
							NewSongDetailActivity.class);
					startActivity(intent);
				} else {
					Toast toast = Toast.makeText(getApplicationContext(), "获取歌曲id失败!",
							Toast.LENGTH_SHORT);
					toast.setGravity(android.view.Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		});

		// The first load is queued right away, and the task's isok callback dismisses the loading
		// dialog created just below.
		new AlbumSongListTask()
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		// 打开loading效果
		mLoadingDailog = new LoadingDailog(this);
		mLoadingDailog.setTitle("loading...");
		mLoadingDailog.show();
	}

	/**
	 * Builds a new ListActionDialog on every tap and anchors its window at the top-left, so
	 * params.x and params.y become offsets from the window's corner taken from the tapped view's
	 * position.
	 */
	private void initDialog() {
		cls = this;
		actionDialog = new ListActionDialog(cls);
		/** 以下这段代码为判断当动态菜单显示在list哪个位置 **/
		final WindowManager.LayoutParams params = actionDialog.getWindow()
				.getAttributes();
		actionDialog.getWindow().setGravity(
				android.view.Gravity.TOP | android.view.Gravity.LEFT);
		int[] location = new int[2];
		view.getLocationInWindow(location); // 获取在当前窗口内的绝对坐标
		int x = location[0];
		int y = location[1];
		/** 设置x,y为你想让actionDialog显示的位置 **/
		params.x = x + DensityUtil.dip2px(10);
		actionDialog.getWindow().setAttributes(params);
		/**
		 * 下面这段代码是得到屏幕得高度。如果是y轴坐标大于屏幕一半，那么就把actiondialog显示放到事件触发点上方。否则就设置在时间触发点下方
		 **/
		WindowManager wm = (WindowManager) cls
				.getSystemService(Context.WINDOW_SERVICE);
		int height = wm.getDefaultDisplay().getHeight(); // 屏幕高度
		// Example: on a 1920 px tall screen, a view at y = 500 is in the upper half and gets y
		// minus 10 dp. A view at y = 1000 gets y minus 120 dp, and the background flag changes to
		// true.
		if (y < height / 2) {
			params.y = y - DensityUtil.dip2px(10);
			actionDialog.setBackgroundSetting(false, "#8089CD32", 80);
		} else {
			params.y = y - DensityUtil.dip2px(120);
			actionDialog.setBackgroundSetting(true, "#8089CD32", 80);
		}
		actionDialog.setOnUserActionListener(new ListActionDialog.OnUserActionListener() {

			@Override
			public void action03() {
				// Sharing happens only when the tapped view carries a tag. The title, icon and
				// artist come from that tag cast to Album, and the link ends with albumId.
				if (view.getTag() != null) {
					ShareInstance.getInstance().build(AlbumListActivity.this,
							"album",
							((Album) view.getTag()).getTitle(),
							"http://www.music-share.example/album/" + albumId,
							((Album) view.getTag()).getIcon(),
							((Album) view.getTag()).getArtist(), albumId);
				}
			}

			@Override
			public void action02() {
				// Liking and favouriting both need a logged-in user; with no uid the user is sent
				// to LoginActivity instead.
				if (LocalUserService.getUid() == null) {
					Intent intent = new Intent(cls, LoginActivity.class); // 跳转到登录页面
					startActivity(intent);
				} else {
					// 当前专辑点赞
					new AlbumLikeTask().executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR,
							((Album) view.getTag()).getAlbumId());
				}
			}

			@Override
			public void action01() {
				if (LocalUserService.getUid() == null) {
					Intent intent = new Intent(cls, LoginActivity.class); // 跳转到登录页面
					startActivity(intent);
				} else {
					// 专辑收藏状态
					new UpCollectAlbumStateTask().executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR,
							((Album) view.getTag()).getAlbumId());
				}
			}
		});
		actionDialog.show();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// 更新显示页面
		String label = DateUtils.formatDateTime(getApplicationContext(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// Either mode starts the same reload and opens a new loading dialog. initView sets the
		// list to PULL_FROM_START only.
		if (refreshView.getCurrentMode().equals(PullToRefreshBase.Mode.PULL_FROM_START)) {
			new AlbumSongListTask()
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			// 打开loading效果
			mLoadingDailog = new LoadingDailog(this);
			mLoadingDailog.setTitle("loading...");
			mLoadingDailog.show();
		} else {
			new AlbumSongListTask()
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			// 打开loading效果
			mLoadingDailog = new LoadingDailog(this);
			mLoadingDailog.setTitle("loading...");
			mLoadingDailog.show();
		}
	}

	/**
	 * Loads the album's songs off the UI thread. On success it replaces the contents of songs; in
	 * every isok case it ends the pull-to-refresh state.
	 */
	class AlbumSongListTask extends
			AsyncTask<String, Void, Result<List<Music>>> {

		@Override
		protected Result<List<Music>> doInBackground(String... params) {
			// Guests are sent with the user id "0"; a logged-in user's uid replaces it.
			String currendId = "0";
			if (LocalUserService.isLogin(AlbumListActivity.this)) {
				currendId = LocalUserService.getUid();
			}
			return AlbumService.songList(currendId, albumId);
		}

		@Override
		protected void onPostExecute(final Result<List<Music>> result) {
			super.onPostExecute(result);
			// The result is handled only in FenraZoApp.resultOk's isok callback; the isNO callback
			// is empty.
			FenraZoApp.resultOk(new FenraZoApp.onOptions() {

				@Override
				public void isok() {
					mLoadingDailog.dismiss();
					if (result.isSuccess()) {
						// Clearing and refilling the same list, then notifying, keeps the
						// adapter's reference to songs valid.
						songs.clear();
						songs.addAll(result.getReturnObj());
						mListAdapter.notifyDataSetChanged();
						list.onRefreshComplete();
					} else {
						// The refresh is ended on failure too, so the pull header resets, and the
						// server's message is shown centred.
						list.onRefreshComplete();
						Toast toast = Toast.makeText(getApplicationContext(),
								result.getMsg(), Toast.LENGTH_SHORT);
						toast.setGravity(android.view.Gravity.CENTER, 0, 0);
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
	 * Sends a like for the activity's albumId as the logged-in user, then shows the returned
	 * message whether or not the call succeeded.
	 */
	class AlbumLikeTask extends AsyncTask<String, Void, Result<Void>> {

		@Override
		protected Result<Void> doInBackground(String... params) {
			return AlbumService.vote(LocalUserService.getUid(), albumId);
		}

		@Override
		protected void onPostExecute(final Result<Void> result) {
			super.onPostExecute(result);
			FenraZoApp.resultOk(new FenraZoApp.onOptions() {

				@Override
				public void isok() {
					if (result.isSuccess()) {
						Toast toast = Toast.makeText(getApplicationContext(),
								result.getMsg(), Toast.LENGTH_SHORT);
						toast.setGravity(android.view.Gravity.CENTER, 0, 0);
						toast.show();
					} else {
						Toast toast = Toast.makeText(getApplicationContext(),
								result.getMsg(), Toast.LENGTH_SHORT);
						toast.setGravity(android.view.Gravity.CENTER, 0, 0);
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
	 * Changes the album's favourite state through AlbumService.favoriteChange, using the logged-in
	 * uid and albumId, then shows the returned message.
	 */
	class UpCollectAlbumStateTask extends AsyncTask<String, Void, Result<Void>> {

		@Override
		protected Result<Void> doInBackground(String... params) {
			return AlbumService.favoriteChange(LocalUserService.getUid(),
					albumId);
		}

		@Override
		protected void onPostExecute(final Result<Void> result) {
			super.onPostExecute(result);
			FenraZoApp.resultOk(new FenraZoApp.onOptions() {

				@Override
				public void isok() {
					Toast toast = Toast.makeText(getApplicationContext(),
							result.getMsg(), Toast.LENGTH_SHORT);
					toast.setGravity(android.view.Gravity.CENTER, 0, 0);
					toast.show();
				}

				@Override
				public void isNO() {

				}
			});
		}
	}
}

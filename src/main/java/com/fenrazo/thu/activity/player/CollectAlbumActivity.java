/*
 * Shows the signed-in user's favorite albums in a pull-to-refresh list, ten per page, and lets the
 * user open, like, share or unfavorite each one. UserMusicTask loads a page in the background and
 * either replaces or appends to the adapter's albums. It is started by the first load in initView,
 * by onRefresh, and after an unfavorite finishes. Tapping an album's action button stores that
 * button in view and opens a ListActionDialog placed next to it. The dialog's three actions read
 * the Album from the button's tag and start a share, LikeAlbumTask or UpCollectAlbumStateTask.
 */
package com.fenrazo.thu.activity.player;

import android.content.Context;
import android.content.Intent;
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
import com.fenrazo.thu.model.Album;
import com.fenrazo.thu.service.AlbumService;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.ListActionDialog;
import com.fenrazo.thu.ui.ListActionDialog.OnUserActionListener;
import com.fenrazo.thu.ui.adapter.MyAlbumAdapter;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase.OnRefreshListener;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;
import com.fenrazo.thu.utils.DensityUtil;
import com.fenrazo.thu.utils.Result;

import java.util.ArrayList;
import java.util.List;

public class CollectAlbumActivity extends BaseActivity implements OnRefreshListener<ListView> {

	private Context context;
	private List<Album> songs;
	private PullToRefreshListView list;
	private MyAlbumAdapter mListAdapter;
	/**
	 * Zero-based page index sent to AlbumService.favoriteList; a full reload resets it to 0 and
	 * each load-more adds one.
	 */
	private int page = 0;
	private ListActionDialog actionDialog;

	/**
	 * Action button tapped last in the list; initDialog positions the dialog from it and the
	 * dialog actions read the Album from its tag.
	 */
	private View view;

	@Override
	protected void initView(Bundle savedInstanceState) {

		setContentView(R.layout.activity_search_list);
		fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head), "收藏专辑", 0);
		songs = new ArrayList<Album>();
		list = ((PullToRefreshListView) this.findViewById(R.id.listSearchList));
		mListAdapter = new MyAlbumAdapter(getApplicationContext(), songs,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The adapter calls this listener with the clicked view, which is recorded
						// first because initDialog reads view.
						view = v;
						initDialog();
					}
				}, false);

		list.setAdapter(mListAdapter);
		list.setOnRefreshListener(this);

		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				Intent intent = new Intent(getApplicationContext(),
						AlbumDetailActivity.class);

				FenraZoApp.getInstance();
				// The list position is one higher than the adapter index, so position 1 opens the
				// first album; the id goes through FenraZoApp.store under albumId, not as an
				// intent extra.
				FenraZoApp.store("albumId",
						((Album) mListAdapter.getItem(arg2 - 1)).getAlbumId());
				startActivity(intent);

			}
		});

		this.showLoading();
		// Type 1 is a full reload from page 0; the loading indicator shown here is closed in the
		// task's callbacks.
		new UserMusicTask(1).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);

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
	 * Builds and shows a new action dialog anchored to the last tapped button, pinned by its
	 * top-left corner 10dp right of the button, with a vertical offset that depends on which half
	 * of the screen the button is in.
	 */
	private void initDialog() {
		context = this;
		actionDialog = new ListActionDialog(context);
		LayoutParams params = actionDialog.getWindow().getAttributes();

		actionDialog.getWindow().setGravity(Gravity.TOP | Gravity.LEFT);
		int location[] = new int[2];
		view.getLocationInWindow(location);
		int x = location[0];
		int y = location[1];
		params.x = x + DensityUtil.dip2px(10);

		actionDialog.getWindow().setAttributes(params);

		// 获取屏幕信息
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		// 窗口的高度
		int screenHeight = wm.getDefaultDisplay().getHeight();

		// Example: on a 1920px-tall screen a button at y=600 is in the upper half, so the dialog
		// goes 10dp above it with the false background setting; at y=1500 it goes 120dp above it
		// with the true one.
		if (y < screenHeight / 2) {
			params.y = y - DensityUtil.dip2px(10);
			actionDialog.setBackgroundSetting(false, "#CC5BA83E", 80);
		} else {
			params.y = y - DensityUtil.dip2px(120);
			actionDialog.setBackgroundSetting(true, "#CC5BA83E", 80);
		}
		actionDialog.setTitle1("取消收藏");


		actionDialog.setOnUserActionListener(new OnUserActionListener() {
			@Override
			public void action03() {
				// Sharing uses the Album stored as the button's plain tag; nothing is shared when
				// the tag is missing.
				if (view.getTag() != null)
					ShareInstance.getInstance().build(getApplicationContext(),
							"album",
							((Album) view.getTag()).getTitle(),
							((Album) view.getTag()).getGenre(),
							((Album) view.getTag()).getIcon(),
							((Album) view.getTag()).getArtist());

			}

			@Override
			public void action02() {
				// Without a user id the login screen opens instead of sending the vote.
				if (LocalUserService.getUid() == null) {
					Intent intent = new Intent(context, LoginActivity.class);
					startActivity(intent);
				} else {
					new LikeAlbumTask().executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR,
							((Album) view.getTag()).getAlbumId());

				}
			}

			@Override
			public void action01() {
				if (LocalUserService.getUid() == null) {
					Intent intent = new Intent(context, LoginActivity.class);
					startActivity(intent);
				} else {
					// The loading indicator stays up until UpCollectAlbumStateTask's callback
					// closes it.
					showLoading();

					new UpCollectAlbumStateTask().executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR,
							((Album) view.getTag()).getAlbumId());

				}
			}
		});
		actionDialog.show();
	}

	/**
	 * 点赞专辑
	 */
	class LikeAlbumTask extends
			AsyncTask<String, Void, Result<Void>> {
		@Override
		protected Result<Void> doInBackground(String... params) {
			// Runs off the UI thread; params[0] is the album id taken from the tapped button's
			// tag.
			return AlbumService.vote(LocalUserService.getUid(), params[0]);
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

						// A failed vote with no message shows nothing.
						if (result.getMsg() != null) {

							Toast toast = Toast.makeText(getApplicationContext(),
									result.getMsg(), Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					}
				}

				@Override
				public void isNO() {
					FenraZoApp.toast("赞专辑出错了!");
				}
			});
		}
	}

	/**
	 * 取消收藏专辑
	 */
	class UpCollectAlbumStateTask extends
			AsyncTask<String, Void, Result<Void>> {
		@Override
		protected Result<Void> doInBackground(String... params) {
			return AlbumService.favoriteChange(LocalUserService.getUid(),
					params[0]);
		}

		@Override
		protected void onPostExecute(final Result<Void> result) {
			super.onPostExecute(result);
			FenraZoApp.resultOk(new onOptions() {

				@Override
				public void isok() {
					// Shows the server message, then shows loading again and reloads from page 0
					// so the list reflects the changed favorite.
					closeLoading();
					Toast toast = Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					showLoading();

					new UserMusicTask(1).executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
				}

				@Override
				public void isNO() {
					FenraZoApp.toast("改变收藏专辑状态出错了！");
				}
			});
		}
	}

	/**
	 * 获取用户的专辑列表
	 */
	class UserMusicTask extends
			AsyncTask<String, Void, Result<List<Album>>> {

		/**
		 * 1 reloads from the first page, 2 fetches the next page; any other value keeps the
		 * current page.
		 */
		private int type;

		public UserMusicTask(int type) {
			this.type = type;
		}

		@Override
		protected Result<List<Album>> doInBackground(String... params) {
			String currentIdString = LocalUserService.getUid();

			// page is changed here, on the background thread, before the request; for example, two
			// load-more pulls after a reload request page 2.
			if (type == 1)
				page = 0;
			else if (type == 2) {
				page++;
			}

			// With no signed-in user the request is still sent, using "0" as the user id.
			if(currentIdString==null){
				currentIdString  = "0";
			}

			return AlbumService.favoriteList(currentIdString, page, 10);
		}

		@Override
		protected void onPostExecute(final Result<List<Album>> result) {
			super.onPostExecute(result);
			FenraZoApp.resultOk(new onOptions() {

				@Override
				public void isok() {
					closeLoading();
					if (result.isSuccess()) {

						// A reload swaps in the returned list as the adapter's albums; a load-more
						// appends to whatever list the adapter holds.
						if (type == 1) {
							mListAdapter.albums = result.getReturnObj();
							mListAdapter.notifyDataSetChanged();
						} else if (type == 2) {
							mListAdapter.albums.addAll(result.getReturnObj());
							mListAdapter.notifyDataSetChanged();
						}

					} else {
						Toast toast = Toast.makeText(getApplicationContext(),
								result.getMsg(), Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
					// Ends the pull gesture whether or not the request succeeded.
					list.onRefreshComplete();
				}

				@Override
				public void isNO() {
					closeLoading();
					list.onRefreshComplete();
					FenraZoApp.toast("获取用户专辑出错了！");
				}
			});
		}
	}

	// 刷新触发
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {

		// Stamps the pull header with the current date and time in abbreviated form before
		// loading.
		String label = DateUtils
				.formatDateTime(
						getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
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

}

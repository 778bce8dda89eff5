/*
 * Shows a pull-to-refresh list of albums for one user, sent to the server as the uid or "0" when
 * none is set, and filtered by a "YES" or "NO" flag chosen by tabType. onActivityCreated starts a
 * UserMusicTask in mode 1, which fetches a page and replaces the list and adapter. Pulling from
 * the end runs mode 2, which appends the next page. Tapping an item's control view records it in
 * clickedView and opens a ListActionDialog next to it for share, like or favorite-change. The like
 * and favorite actions send anonymous users to LoginActivity, and tapping a row opens
 * AlbumDetailActivity.
 */
package com.fenrazo.thu.activity.player.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.ShareInstance;

import com.fenrazo.thu.BaseFragment;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.home.LoginActivity;
import com.fenrazo.thu.activity.player.AlbumDetailActivity;
import com.fenrazo.thu.model.Album;
import com.fenrazo.thu.service.AlbumService;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.ListActionDialog;
import com.fenrazo.thu.ui.adapter.MyAlbumAdapter;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;
import com.fenrazo.thu.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Suppresses the lint check for fragments, which this class trips because both constructors take
 * arguments and no no-argument constructor exists.
 */
@SuppressLint("ValidFragment")
public class MyAlbumFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener<ListView> {
	/**
	 * Request code passed to startActivityForResult when the album detail screen is opened.
	 */
	public static int RETURN_BACK = 111;
	private PullToRefreshListView list;
	/**
	 * Backing list for the adapter: a mode 1 load swaps in a new list and a mode 2 load appends to
	 * the current one.
	 */
	private List<Album> songs;

	private View view;

	/**
	 * Last view whose click opened the dialog, and its tag holds the Album that every dialog
	 * action reads, so actions always apply to the most recent click.
	 */
	private View clickedView;

	private MyAlbumAdapter mListAdapter;

	/**
	 * Page index sent to AlbumService.list: reset to 0 on each fresh load and incremented before
	 * each load-more, so the first load-more asks for page 1.
	 */
	private int page = 1;

	/**
	 * 1 lists with the "YES" flag and 2 with "NO", while any other value starts no load in
	 * initData or onRefresh.
	 */
	private int tabType;

	private ListActionDialog actionDialog;
	private Context activity;
	private String uid;

	public MyAlbumFragment(int tabType) {
		this.tabType = tabType;
	}
	
	/**
	 * With a uid the list belongs to that user, while the one-argument constructor leaves uid
	 * null, so "0" is sent instead.
	 */
	public MyAlbumFragment(int tabType, String uid) {
		this.tabType = tabType;
		this.uid = uid;
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container, Bundle saveInstance) {
		// The root view is inflated once and reused, then detached from any old parent, because a
		// view with a parent cannot be added to a new container.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_top99, container, false);
		}
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		// Rebuilds the list wiring on every call, starting from a new empty songs list.
		initView();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The loading indicator stays up until UserMusicTask.onPostExecute calls closeLoading.
		showLoading();
		initData();
	}

	private void initView() {
		// 设置可以上拉加载，下拉刷新
		list = (PullToRefreshListView) view.findViewById(R.id.listv);
		// 设置加载监听
		list.setOnRefreshListener(this);
		// 绑定数据源
		songs = new ArrayList<Album>();
		mListAdapter = new MyAlbumAdapter(getActivity(), songs,
				new View.OnClickListener() {
					@Override
					public void onClick(View clicked) {
						clickedView = clicked;
						initDialog();
						Album ab = (Album) clicked.getTag();
						
					}
				}, true);
		list.setAdapter(mListAdapter);
		list.setOnRefreshListener(this);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				Intent intent = new Intent(getActivity(),
						AlbumDetailActivity.class);
				// position - 1 maps the tapped row to the adapter index one lower, so the row at
				// position 1 opens album 0. The id is passed through the app-wide store under
				// "albumId", not as an Intent extra.
				FenraZoApp.getInstance().store("albumId",((Album)mListAdapter.getItem(position - 1)).getAlbumId());
				startActivityForResult(intent, RETURN_BACK);
			}
		});

	}

	/**
	 * Creates a new dialog on each click and positions it relative to clickedView in window
	 * coordinates.
	 */
	private void initDialog() {
		activity = this.getActivity();
		actionDialog = new ListActionDialog(activity);
		WindowManager.LayoutParams params = actionDialog.getWindow().getAttributes();
		actionDialog.getWindow().setGravity(Gravity.TOP | Gravity.LEFT);
		int[] xy = new int[2];
		clickedView.getLocationInWindow(xy);
		int x = xy[0];
		int y = xy[1];
		// The dialog's left edge sits 10dp to the right of the clicked view.
		params.x = x + DensityUtil.dip2px(10);
		actionDialog.getWindow().setAttributes(params);
		// 获取屏幕高度
		WindowManager wm = (WindowManager) activity
				.getSystemService(Context.WINDOW_SERVICE);
		int screenHeight = wm.getDefaultDisplay().getHeight();
		// Example: with a screen height of 1920 and y = 600, y is in the top half, so the dialog
		// goes 10dp above the view with flag false. With y = 1500 it goes 120dp above the view
		// with flag true.
		if (y < screenHeight / 2) {
			params.y = y - DensityUtil.dip2px(10);
			actionDialog
					.setBackgroundSetting(false, "#CC5BA83E", 80);
		} else {
			params.y = y - DensityUtil.dip2px(120);
			actionDialog.setBackgroundSetting(true,
					"#CC5BA83E", 80);
		}
		actionDialog
				.setOnUserActionListener(new ListActionDialog.OnUserActionListener() {
					@Override
					public void action03() {
						// Shares the album's title, genre, icon and artist under type "album", and
						// does nothing when the clicked view has no tag.
						if (clickedView.getTag() != null)
							ShareInstance.getInstance().build(
									getActivity(),
									"album",
									((Album) clickedView.getTag()).getTitle(),
									((Album) clickedView.getTag()).getGenre(),
									((Album) clickedView.getTag()).getIcon(),
									((Album) clickedView.getTag()).getArtist());
					}

					@Override
					public void action02() {
						// A null uid means no one is logged in, so the login screen opens instead
						// of the vote.
						if (LocalUserService.getUid() == null) {
							Intent intent = new Intent(
									activity, LoginActivity.class);
							startActivity(intent);
						} else {
							new LikeAlbumTask().executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR,
									((Album) clickedView.getTag()).getAlbumId());
						}
					}

					@Override
					public void action01() {
						if (LocalUserService.getUid() == null) {
							Intent intent = new Intent(
									activity, LoginActivity.class);
							startActivity(intent);
						} else {
							// Runs off the main thread on the shared pool and posts the album id
							// for a favorite toggle.
							new UpCollectAlbumStateTask().executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR,
									((Album) clickedView.getTag()).getAlbumId());
						}
					}
				});
		actionDialog.show();
	}

	class LikeAlbumTask extends AsyncTask<String, Void, com.fenrazo.thu.utils.Result<Void>> {
		@Override
		protected com.fenrazo.thu.utils.Result<Void> doInBackground(String... params) {
			// Votes as the current local user, whose uid may differ from the uid field this
			// fragment lists.
			return AlbumService.vote(LocalUserService.getUid(), params[0]);
		}

		@Override
		protected void onPostExecute(final com.fenrazo.thu.utils.Result<Void> result) {
			super.onPostExecute(result);
			// Toasts are shown only from isok, and isNO does nothing.
			FenraZoApp.resultOk(new FenraZoApp.onOptions() {
				@Override
				public void isok() {
					if (result.isSuccess()) {
						// A duration of 0 is Toast.LENGTH_SHORT.
						Toast toast = Toast.makeText(getActivity(), "赞成功", 0);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					} else {
						Toast toast = Toast.makeText(getActivity(), result.getMsg(), 0);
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

	class UpCollectAlbumStateTask extends AsyncTask<String, Void, com.fenrazo.thu.utils.Result<Void>> {
		@Override
		protected com.fenrazo.thu.utils.Result<Void> doInBackground(String... params) {
			return AlbumService.favoriteChange(LocalUserService.getUid(),
					params[0]);
		}

		@Override
		protected void onPostExecute(final com.fenrazo.thu.utils.Result<Void> result) {
			super.onPostExecute(result);
			FenraZoApp.resultOk(new FenraZoApp.onOptions() {
				@Override
				public void isok() {
					// Shows the server message for both success and failure.
					Toast toast = Toast.makeText(getActivity(), result.getMsg(), 0);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}

				@Override
				public void isNO() {
				}

			});
		}
	}

	private void initData() {
		// Both tabs start a fresh mode 1 load, and only the flag string differs.
		switch (tabType) {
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

	/**
	 * Mode 1 reloads from page 0 and replaces the list, while mode 2 fetches the next page and
	 * appends it.
	 */
	class UserMusicTask extends AsyncTask<String, Void, com.fenrazo.thu.utils.Result<List<Album>>> {

		private int type;

		public UserMusicTask(int type) {
			this.type = type;
		}

		@Override
		protected com.fenrazo.thu.utils.Result<List<Album>> doInBackground(String... params) {
			String currentIdString = uid;
			if (type == 1) {
				// page is written here on the background thread, and each request asks for 10
				// albums.
				page = 0;
			} else if (type == 2) {
				page++;
			}
			if (currentIdString==null){
				currentIdString = "0";
			}
			com.fenrazo.thu.utils.Result<List<Album>> album = AlbumService.list(
					currentIdString, params[0], page, 10);
			return album;
		}

		@Override
		protected void onPostExecute(final com.fenrazo.thu.utils.Result<List<Album>> result) {
			super.onPostExecute(result);
			// Hides the loading indicator whatever the result.
			closeLoading();

			FenraZoApp.resultOk(new FenraZoApp.onOptions() {
				@Override
				public void isok() {
					if (result.isSuccess()) {
						if (type == 1) {
							// Drops the old list and adapter for the returned list and a new
							// adapter whose listener only sets clickedView and opens the dialog.
							songs =  result.getReturnObj();
							mListAdapter = new MyAlbumAdapter(
									getActivity(), songs, new View.OnClickListener() {
										@Override
										public void onClick(View clicked) {
											clickedView = clicked;
											initDialog();
										}
									}, true);
							list.setAdapter(mListAdapter);
						}
						if (type == 2) {
							// Appends into the same list the adapter holds, so
							// notifyDataSetChanged is enough to show the new rows.
							songs.addAll(result.getReturnObj());
							mListAdapter.notifyDataSetChanged();
						}
					} else {
						Toast toast = Toast.makeText(getActivity(), result.getMsg(), 0);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
					// Ends the pull indicator after both success and failure, but only on the isok
					// path.
					list.onRefreshComplete();
				}

				@Override
				public void isNO() {

				}

			});
		}
	}

	@Override
	public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
		// Sets the pull header's last-updated label to the current date and time in abbreviated
		// form.
		String label = DateUtils.formatDateTime(getActivity(),
				System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// A pull from the start reloads from page 0, and any other mode loads the next page.
		if (refreshView.getCurrentMode().equals(PullToRefreshBase.Mode.PULL_FROM_START)) {
			showLoading();
			switch (tabType) {
			case 1:
				new UserMusicTask(1).executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, "YES");
				break;
			case 2:
				new UserMusicTask(1).executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, "NO");
				break;
			}
		} else {
			showLoading();
			switch (tabType) {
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

	/**
	 * The BaseFragment hooks close, loadNetWork and onListener have empty bodies here.
	 */
	@Override
	protected void close() {

	}

	@Override
	protected void loadNetWork() {

	}

	@Override
	protected void onListener() {

	}

}

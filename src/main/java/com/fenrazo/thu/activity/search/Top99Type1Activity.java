/*
 * Shows one ranking list picked by the int extra "top99_name": song rankings (1, 2, 6), user
 * rankings (11–15, 17), or songs read from a local database (20). initView chooses the list view
 * and starts the matching AsyncTask with type 1, which loads the first page, and shows a loading
 * dialog. onRefresh starts the same task again, with type 1 for a pull from the top or type 2 for
 * a pull from the bottom. Every task moves the shared page counter, asks TopService for 10 items,
 * then on the main thread dismisses the dialog, rebuilds or reuses the adapter and appends the
 * items. Tapping a row reads the row's tag_second and opens either the song detail screen or a
 * user's space.
 */
package com.fenrazo.thu.activity.search;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.player.Database2Manager;
import com.fenrazo.thu.activity.player.SongDetailActivity;
import com.fenrazo.thu.activity.space.UserSpaceActivity;
import com.fenrazo.thu.model.Music;
import com.fenrazo.thu.model.User;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.service.TopService;
import com.fenrazo.thu.ui.LoadingDailog;
import com.fenrazo.thu.ui.adapter.UserListAdapter;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase.Mode;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase.OnRefreshListener;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;
import com.fenrazo.thu.utils.Result;
import com.fenrazo.thu.utils.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.List;

/*第一种形式，只显示一种类型的 up主 或 歌曲*/

public class Top99Type1Activity extends Activity
		implements OnRefreshListener<ListView>, OnClickListener {

	/**
	 * Pull-to-refresh list used for every ranking fetched from TopService; hidden when top99_name
	 * is 20.
	 */
	private PullToRefreshListView list;
	/**
	 * One adapter field shared by all tasks and by case 20; a task builds a new one when it gets a
	 * first page, or when this is still null.
	 */
	private UserListAdapter mListAdapter;
	/**
	 * Zero-based page index shared by every task: type 1 sets it to 0 and type 2 adds one, on the
	 * background thread before the request. Example: first load asks for page 0, and two pulls
	 * from the bottom then ask for pages 1 and 2.
	 */
	private int page = 0;// 获取第几页的数据
	private boolean FirstTime = true;
	/**
	 * A new dialog is assigned for each request; onPostExecute dismisses whichever dialog this
	 * field holds when the result arrives.
	 */
	private LoadingDailog tvTitle;
	/**
	 * Sent only with the flower ranking request; the recommend task passes its own "ttWeek"
	 * literal.
	 */
	private String topType = "ttWeek";
	private boolean isLoading = false;
	private boolean isRefreshing = false;

	/**
	 * Backing list for the user-ranking adapters; cleared on a first page and extended by addAll
	 * before notifyDataSetChanged.
	 */
	private List<User> users;
	/**
	 * Backing list for the song-ranking adapters; filled the same way as users.
	 */
	private List<Music> songs;

	private TextView textActivityTitle;
	private ImageButton ibBack;
	/**
	 * Selects the ranking; -1 when the extra is absent, in which case no task starts and row taps
	 * go to the user branch.
	 */
	private int top99_name;
	/**
	 * Plain list used only for case 20, where the locally stored songs are shown without paging.
	 */
	private ListView list2;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, since initView looks up its views with
		// findViewById.
		setContentView(R.layout.activity_search_list);
		initView();
	}

	private void initView() {

		SharedPreferenceUtils.init(this);

		ibBack = (ImageButton) findViewById(R.id.ibBack);
		textActivityTitle = (TextView) findViewById(R.id.tvTitle);
		// The screen title comes from the "title" extra; the ranking id defaults to -1.
		top99_name = getIntent().getIntExtra("top99_name", -1);
		String title = getIntent().getStringExtra("title");

		textActivityTitle.setText(title);
		ibBack.setOnClickListener(this);

		songs = new ArrayList<>();
		users = new ArrayList<>();

		list = (PullToRefreshListView) findViewById(R.id.listSearchList);
		// 设置刷新
		list.setOnRefreshListener(this);

		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Ids 1, 2, 6 and 20 list songs, so the tag is a music id that is put into the
				// app-wide store under "musicId" instead of an intent extra; every other id treats
				// the tag as a user id and passes it as the "uid" extra.
				switch (top99_name) {
					case 1:
					case 2:
					case 6:
					case 20:
						String song = (String) arg1.getTag(R.id.tag_second);
						FenraZoApp.store("musicId",song);
						Intent intent2 = new Intent(getApplicationContext(), SongDetailActivity.class);
						startActivity(intent2);
						break;

					default:
						String user = (String) arg1.getTag(R.id.tag_second);
						Intent intent = new Intent(getApplicationContext(), UserSpaceActivity.class);
						intent.putExtra("uid", user);
						startActivity(intent);
						break;
				}
			}
		});

		// Case 20 swaps the pull-to-refresh list for the plain list, so onRefresh never runs for
		// it and this separate listener opens the song detail.
		if(top99_name == 20){
			list.setVisibility(View.GONE);
			list2 = (ListView) findViewById(R.id.list);
			list2.setVisibility(View.VISIBLE);
			list2.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					String song = (String) arg1.getTag(R.id.tag_second);
					FenraZoApp.store("musicId",song);
					Intent intent2 = new Intent(getApplicationContext(), SongDetailActivity.class);
					startActivity(intent2);
				}
			});
		}

		// Each network case starts its task with type 1 (first page) and then shows the dialog.
		// Creating the dialog after execute is fine because onPostExecute runs on the main thread
		// only after this method returns, so tvTitle is set by then.
		switch (top99_name) {
			case 1:
				new Top99LastSongTask(1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				tvTitle = new LoadingDailog(this);
				tvTitle.setTitle("loading...");
				tvTitle.show();
				break;
			case 2:
				new Top99RecommendsongsTask(1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				tvTitle = new LoadingDailog(this);
				tvTitle.setTitle("loading...");
				tvTitle.show();
				break;
			case 6:
				new Top99H24Task(1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				tvTitle = new LoadingDailog(this);
				tvTitle.setTitle("loading...");
				tvTitle.show();
				break;
			case 11:
				new Top99StartTask(1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				tvTitle = new LoadingDailog(this);
				tvTitle.setTitle("loading...");
				tvTitle.show();
				break;
			case 12:
				new Top99FlowerTask(1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				tvTitle = new LoadingDailog(this);
				tvTitle.setTitle("loading...");
				tvTitle.show();
				break;
			case 13:
				new Top99RicherTask(1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				tvTitle = new LoadingDailog(this);
				tvTitle.setTitle("loading...");
				tvTitle.show();
				break;
			case 14:
				new Top99SalesTask(1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				tvTitle = new LoadingDailog(this);
				tvTitle.setTitle("loading...");
				tvTitle.show();
				break;
			case 15:
				new Top99FansTask(1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				tvTitle = new LoadingDailog(this);
				tvTitle.setTitle("loading...");
				tvTitle.show();
				break;
			case 17:
				new Top99LastUserTask(1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				tvTitle = new LoadingDailog(this);
				tvTitle.setTitle("loading...");
				tvTitle.show();
				break;
			case 20:
				// Stored songs are read synchronously from the database; no task or dialog is
				// used, and the adapter is bound to the plain list.
				List<Music> musicList = getStoreMusics();
				mListAdapter = new UserListAdapter<Music>(
						Top99Type1Activity.this, musicList,
						2, new OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				}, 2);

				list2.setAdapter(mListAdapter);
				// This clears the field used by the network song tasks, not musicList, so the rows
				// just bound are kept.
				songs.clear();
				break;
		}

	}

	/**
	 * Opens the database manager, copies the query result into a new list and closes the database
	 * before returning, so the caller only holds the copied list.
	 */
	private List<Music> getStoreMusics() {
		Database2Manager mDatabaseManager;
		List<Music> ids;
		mDatabaseManager = new Database2Manager(this);
		ids = new ArrayList<>();
		List<Music> musicIds = mDatabaseManager.query();
		ids.addAll(musicIds);
		mDatabaseManager.closeDB();
		return ids;
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled here; it ends the activity.
		switch (v.getId()) {
			case R.id.ibBack:
				finish();
				break;
			default:
				break;
		}

	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Shows the current date and time, abbreviated, as the pull header's last-updated label.
		String label = DateUtils.formatDateTime(getApplicationContext(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		// Update the LastUpdatedLabel
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

		// 下拉刷新
		if (refreshView.getCurrentMode().equals(Mode.PULL_FROM_START)) {
			// A pull from the top reloads the first page with type 1, so the task resets page to 0
			// and replaces the list contents. Case 20 is missing because its pull-to-refresh list
			// is hidden.
			switch (top99_name) {
				case 1:
					new Top99LastSongTask(1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					tvTitle = new LoadingDailog(this);
					tvTitle.setTitle("loading...");
					tvTitle.show();
					break;
				case 2:
					new Top99RecommendsongsTask(1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					tvTitle = new LoadingDailog(this);
					tvTitle.setTitle("loading...");
					tvTitle.show();
					break;
				case 6:
					new Top99H24Task(1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					tvTitle = new LoadingDailog(this);
					tvTitle.setTitle("loading...");
					tvTitle.show();
					break;
				case 11:
					new Top99StartTask(1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					tvTitle = new LoadingDailog(this);
					tvTitle.setTitle("loading...");
					tvTitle.show();
					break;
				case 12:
					new Top99FlowerTask(1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					tvTitle = new LoadingDailog(this);
					tvTitle.setTitle("loading...");
					tvTitle.show();
					break;
				case 13:
					new Top99RicherTask(1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					tvTitle = new LoadingDailog(this);
					tvTitle.setTitle("loading...");
					tvTitle.show();
					break;
				case 14:
					new Top99SalesTask(1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					tvTitle = new LoadingDailog(this);
					tvTitle.setTitle("loading...");
					tvTitle.show();
					break;
				case 15:
					new Top99FansTask(1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					tvTitle = new LoadingDailog(this);
					tvTitle.setTitle("loading...");
					tvTitle.show();
					break;
				case 17:
					new Top99LastUserTask(1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					tvTitle = new LoadingDailog(this);
					tvTitle.setTitle("loading...");
					tvTitle.show();
					break;
			}
		} else {
			// 上拉 更多
			switch (top99_name) {
				case 1:
					new Top99LastSongTask(2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					tvTitle = new LoadingDailog(this);
					tvTitle.setTitle("loading...");
					tvTitle.show();
					break;
				case 2:
					new Top99RecommendsongsTask(2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					tvTitle = new LoadingDailog(this);
					tvTitle.setTitle("loading...");
					tvTitle.show();
					break;
				case 6:
					new Top99H24Task(2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					tvTitle = new LoadingDailog(this);
					tvTitle.setTitle("loading...");
					tvTitle.show();
					break;
				case 11:
					new Top99StartTask(2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					tvTitle = new LoadingDailog(this);
					tvTitle.setTitle("loading...");
					tvTitle.show();
					break;
				case 12:
					new Top99FlowerTask(2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					tvTitle = new LoadingDailog(this);
					tvTitle.setTitle("loading...");
					tvTitle.show();
					break;
				case 13:
					new Top99RicherTask(2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					tvTitle = new LoadingDailog(this);
					tvTitle.setTitle("loading...");
					tvTitle.show();
					break;
				case 14:
					new Top99SalesTask(2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					tvTitle = new LoadingDailog(this);
					tvTitle.setTitle("loading...");
					tvTitle.show();
					break;
				case 15:
					new Top99FansTask(2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					tvTitle = new LoadingDailog(this);
					tvTitle.setTitle("loading...");
					tvTitle.show();
					break;
				case 17:
					new Top99LastUserTask(2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					tvTitle = new LoadingDailog(this);
					tvTitle.setTitle("loading...");
					tvTitle.show();
					break;
			}
		}
	}

	/**
	 * Loads the song ranking from TopService.scLast. A type 1 task replaces the list with page 0;
	 * a type 2 task appends the next page.
	 */
	class Top99LastSongTask extends AsyncTask<String, Void, Result<List<Music>>> {
		private int type;

		public Top99LastSongTask(int type) {
			this.type = type;
		}

		@Override
		protected Result<List<Music>> doInBackground(String... params) {
			LocalUserService.getUid();
			if (type == 1) {
				page = 0;
			} else if (type == 2) {
				page++;
			}

			// Page size is fixed at 10 for every task in this class.
			Result<List<Music>> result = TopService.scLast(page, 10);
			return result;
		}

		@Override
		protected void onPostExecute(final Result<List<Music>> result) {
			super.onPostExecute(result);
			// The dialog is dismissed before the result is checked, so it closes on failure as
			// well as on success.
			tvTitle.dismiss();
			if (result.isSuccess()) {
				// The adapter is rebuilt for a first page, or when none exists yet, for example
				// after a failed first load followed by a pull from the bottom. The list is
				// cleared after the adapter is set, so the items that follow replace the old rows
				// rather than adding to them.
				if (type == 1 || mListAdapter == null) {
					mListAdapter = new UserListAdapter<Music>(
							Top99Type1Activity.this, songs,
							2, new OnClickListener() {

						@Override
						public void onClick(View v) {

						}
					}, 2);
					list.setAdapter(mListAdapter);
					songs.clear();
				}
				// The page's items are appended to the same list the adapter was given, then
				// notifyDataSetChanged redraws the rows.
				songs.addAll(result.getReturnObj());
				mListAdapter.notifyDataSetChanged();
				// onRefreshComplete is called in both branches so that the pull header returns to
				// its idle state after success or failure.
				list.onRefreshComplete();
			} else {
				// On failure the server message from the Result is shown as a short toast centered
				// on screen, and the list is left unchanged.
				Toast toast2 = Toast.makeText(getApplicationContext(),
						result.getMsg(), Toast.LENGTH_SHORT);
				toast2.setGravity(Gravity.CENTER, 0, 0);
				toast2.show();
				list.onRefreshComplete();
			}
		}
	}

	/**
	 * Same paging and update flow as the latest-songs task, but the request is scRecommend with
	 * the fixed period "ttWeek".
	 */
	class Top99RecommendsongsTask extends
			AsyncTask<String, Void, Result<List<Music>>> {
		private int type;

		public Top99RecommendsongsTask(int type) {
			this.type = type;
		}

		@Override
		protected Result<List<Music>> doInBackground(String... params) {

			LocalUserService.getUid();
			if (type == 1) {
				page = 0;
			} else if (type == 2) {
				page++;
			}
			Result<List<Music>> result = TopService
					.scRecommend("ttWeek", page, 10);
			return result;
		}

		@Override
		protected void onPostExecute(final Result<List<Music>> result) {
			super.onPostExecute(result);
			tvTitle.dismiss();
			if (result.isSuccess()) {
				if (type == 1 || mListAdapter == null) {
					mListAdapter = new UserListAdapter<Music>(
							Top99Type1Activity.this, songs,
							2, new OnClickListener() {

						@Override
						public void onClick(View v) {

						}
					}, 2);

					// The adapter is set before songs is cleared and refilled, the same order as
					// the other song tasks.
					list.setAdapter(mListAdapter);
					songs.clear();
				}
				songs.addAll(result.getReturnObj());
				mListAdapter.notifyDataSetChanged();
				list.onRefreshComplete();
			} else {
				Toast toast2 = Toast.makeText(getApplicationContext(),
						result.getMsg(), Toast.LENGTH_SHORT);
				toast2.setGravity(Gravity.CENTER, 0, 0);
				toast2.show();
				list.onRefreshComplete();
			}
		}
	}

	/**
	 * Same flow as the other song tasks, requesting scSongs through TopService.sc24h.
	 */
	class Top99H24Task extends
			AsyncTask<String, Void, Result<List<Music>>> {
		private int type;

		public Top99H24Task(int type) {
			this.type = type;
		}

		@Override
		protected Result<List<Music>> doInBackground(String... params) {

			LocalUserService.getUid();
			if (type == 1) {
				page = 0;
			} else if (type == 2) {
				page++;
			}
			Result<List<Music>> result = TopService.sc24h(page, 10);
			return result;
		}

		@Override
		protected void onPostExecute(final Result<List<Music>> result) {
			super.onPostExecute(result);
			tvTitle.dismiss();
			if (result.isSuccess()) {
				if (type == 1 || mListAdapter == null) {
					mListAdapter = new UserListAdapter<Music>(
							Top99Type1Activity.this, songs,
							2, new OnClickListener() {

						@Override
						public void onClick(View v) {

						}
					}, 2);

					list.setAdapter(mListAdapter);
					songs.clear();
				}
				songs.addAll(result.getReturnObj());
				mListAdapter.notifyDataSetChanged();
				list.onRefreshComplete();
			} else {
				Toast toast2 = Toast.makeText(getApplicationContext(),
						result.getMsg(), Toast.LENGTH_SHORT);
				toast2.setGravity(Gravity.CENTER, 0, 0);
				toast2.show();
				list.onRefreshComplete();
			}
		}
	}

	/**
	 * First user-ranking task, using TopService.scStarts; it fills users, so song data is never
	 * mixed in. Its adapter is built with the ints 1 and 5.
	 */
	class Top99StartTask extends AsyncTask<String, Void, Result<List<User>>> {
		private int type;

		public Top99StartTask(int type) {
			this.type = type;
		}

		@Override
		protected Result<List<User>> doInBackground(String... params) {
			LocalUserService.getUid();
			if (type == 1) {
				page = 0;
			} else if (type == 2) {
				page++;
			}

			// The same page counter serves this task, so the next pull from the bottom continues
			// from whatever page the last task left.
			Result<List<User>> result = TopService.scStarts(page, 10);
			return result;
		}

		@Override
		protected void onPostExecute(final Result<List<User>> result) {
			super.onPostExecute(result);
			tvTitle.dismiss();
			if (result.isSuccess()) {
				if (type == 1 || mListAdapter == null) {
					mListAdapter = new UserListAdapter<User>(
							Top99Type1Activity.this, users,
							1, new OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					}, 5);
					list.setAdapter(mListAdapter);
					// Clearing after setAdapter makes a first-page refresh replace the old users
					// instead of adding to them.
					users.clear();
				}
				users.addAll(result.getReturnObj());
				mListAdapter.notifyDataSetChanged();
				list.onRefreshComplete();
			} else {
				Toast toast2 = Toast.makeText(getApplicationContext(),
						result.getMsg(), Toast.LENGTH_SHORT);
				toast2.setGravity(Gravity.CENTER, 0, 0);
				toast2.show();
				list.onRefreshComplete();
			}
		}
	}

	/**
	 * Same user-ranking flow, requesting scFlowers with the topType field; its adapter is built
	 * with the ints 0 and 6.
	 */
	class Top99FlowerTask extends
			AsyncTask<String, Void, Result<List<User>>> {
		private int type;

		public Top99FlowerTask(int type) {
			this.type = type;
		}

		@Override
		protected Result<List<User>> doInBackground(String... params) {

			LocalUserService.getUid();
			if (type == 1) {
				page = 0;
			} else if (type == 2) {
				page++;
			}
			Result<List<User>> result = TopService.scFlowers(topType, page , 10);
			return result;
		}

		@Override
		protected void onPostExecute(final Result<List<User>> result) {
			super.onPostExecute(result);
			tvTitle.dismiss();
			if (result.isSuccess()) {
				if (type == 1 || mListAdapter == null) {
					mListAdapter = new UserListAdapter<User>(
							Top99Type1Activity.this, users,
							0, new OnClickListener() {

						@Override
						public void onClick(View v) {

						}
					}, 6);

					list.setAdapter(mListAdapter);
					users.clear();
				}
				users.addAll(result.getReturnObj());
				mListAdapter.notifyDataSetChanged();
				list.onRefreshComplete();
			} else {
				Toast toast2 = Toast.makeText(getApplicationContext(),
						result.getMsg(), Toast.LENGTH_SHORT);
				toast2.setGravity(Gravity.CENTER, 0, 0);
				toast2.show();
				list.onRefreshComplete();
			}
		}
	}

	/**
	 * Same user-ranking flow, requesting TopService.scRichers; its adapter is built with the ints
	 * 1 and 6.
	 */
	class Top99RicherTask extends
			AsyncTask<String, Void, Result<List<User>>> {
		private int type;

		public Top99RicherTask(int type) {
			this.type = type;
		}

		@Override
		protected Result<List<User>> doInBackground(String... params) {

			LocalUserService.getUid();
			if (type == 1) {
				page = 0;
			} else if (type == 2) {
				page++;
			}
			Result<List<User>> result = TopService.scRichers(page, 10);
			return result;
		}

		@Override
		protected void onPostExecute(final Result<List<User>> result) {
			super.onPostExecute(result);
			tvTitle.dismiss();
			if (result.isSuccess()) {
				if (type == 1 || mListAdapter == null) {
					mListAdapter = new UserListAdapter<User>(
							Top99Type1Activity.this, users,
							1, new OnClickListener() {

						@Override
						public void onClick(View v) {

						}
					}, 6);

					list.setAdapter(mListAdapter);
					users.clear();
				}
				users.addAll(result.getReturnObj());
				mListAdapter.notifyDataSetChanged();
				list.onRefreshComplete();
			} else {
				Toast toast2 = Toast.makeText(getApplicationContext(),
						result.getMsg(), Toast.LENGTH_SHORT);
				toast2.setGravity(Gravity.CENTER, 0, 0);
				toast2.show();
				list.onRefreshComplete();
			}
		}
	}

	/**
	 * Same user-ranking flow, requesting TopService.scCales; its adapter is built with the ints 2
	 * and 6.
	 */
	class Top99SalesTask extends
			AsyncTask<String, Void, Result<List<User>>> {
		private int type;

		public Top99SalesTask(int type) {
			this.type = type;
		}

		@Override
		protected Result<List<User>> doInBackground(String... params) {

			LocalUserService.getUid();
			if (type == 1) {
				page = 0;
			} else if (type == 2) {
				page++;
			}
			Result<List<User>> result = TopService.scCales(page, 10);
			return result;
		}

		@Override
		protected void onPostExecute(final Result<List<User>> result) {
			super.onPostExecute(result);
			tvTitle.dismiss();
			if (result.isSuccess()) {
				if (type == 1 || mListAdapter == null) {
					mListAdapter = new UserListAdapter<User>(
							Top99Type1Activity.this, users,
							2, new OnClickListener() {

						@Override
						public void onClick(View v) {

						}
					}, 6);

					list.setAdapter(mListAdapter);
					users.clear();
				}
				users.addAll(result.getReturnObj());
				mListAdapter.notifyDataSetChanged();
				list.onRefreshComplete();
			} else {
				Toast toast2 = Toast.makeText(getApplicationContext(),
						result.getMsg(), Toast.LENGTH_SHORT);
				toast2.setGravity(Gravity.CENTER, 0, 0);
				toast2.show();
				list.onRefreshComplete();
			}
		}
	}

	/**
	 * Same user-ranking flow, requesting TopService.scFans; its adapter is built with the same
	 * ints as the Starts task, 1 and 5.
	 */
	class Top99FansTask extends AsyncTask<String, Void, Result<List<User>>> {
		private int type;

		public Top99FansTask(int type) {
			this.type = type;
		}

		@Override
		protected Result<List<User>> doInBackground(String... params) {
			LocalUserService.getUid();
			if (type == 1) {
				page = 0;
			} else if (type == 2) {
				page++;
			}

			Result<List<User>> result = TopService.scFans(page, 10);
			return result;
		}

		@Override
		protected void onPostExecute(final Result<List<User>> result) {
			super.onPostExecute(result);
			tvTitle.dismiss();
			if (result.isSuccess()) {
				if (type == 1 || mListAdapter == null) {
					mListAdapter = new UserListAdapter<User>(
							Top99Type1Activity.this, users,
							1, new OnClickListener() {

						@Override
						public void onClick(View v) {

						}
					}, 5);
					list.setAdapter(mListAdapter);
					users.clear();
				}
				users.addAll(result.getReturnObj());
				mListAdapter.notifyDataSetChanged();
				list.onRefreshComplete();
			} else {
				Toast toast2 = Toast.makeText(getApplicationContext(),
						result.getMsg(), Toast.LENGTH_SHORT);
				toast2.setGravity(Gravity.CENTER, 0, 0);
				toast2.show();
				list.onRefreshComplete();
			}
		}
	}

	/**
	 * Same user-ranking flow, requesting TopService.scLastUsers, with the adapter ints 1 and 5.
	 */
	class Top99LastUserTask extends AsyncTask<String, Void, Result<List<User>>> {
		private int type;

		public Top99LastUserTask(int type) {
			this.type = type;
		}

		@Override
		protected Result<List<User>> doInBackground(String... params) {
			LocalUserService.getUid();
			if (type == 1) {
				page = 0;
			} else if (type == 2) {
				page++;
			}

			Result<List<User>> result = TopService.scLastUsers(page, 10);
			return result;
		}

		@Override
		protected void onPostExecute(final Result<List<User>> result) {
			super.onPostExecute(result);
			tvTitle.dismiss();
			if (result.isSuccess()) {
				if (type == 1 || mListAdapter == null) {
					mListAdapter = new UserListAdapter<User>(
							Top99Type1Activity.this, users,
							1, new OnClickListener() {

						@Override
						public void onClick(View v) {

						}
					}, 5);
					list.setAdapter(mListAdapter);
					users.clear();
				}
				// New items are always appended; only a first page or a missing adapter clears the
				// list first.
				users.addAll(result.getReturnObj());
				mListAdapter.notifyDataSetChanged();
				list.onRefreshComplete();
			} else {
				Toast toast2 = Toast.makeText(getApplicationContext(),
						result.getMsg(), Toast.LENGTH_SHORT);
				toast2.setGravity(Gravity.CENTER, 0, 0);
				toast2.show();
				list.onRefreshComplete();
			}
		}
	}


}

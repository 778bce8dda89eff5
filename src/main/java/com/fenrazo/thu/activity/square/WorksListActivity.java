/*
 * Shows a paged list of songs for the activity id passed in the launching intent, fetched from
 * SquareService ten at a time. Pulling from the start reloads page 0 and replaces the list, and
 * pulling from the end fetches the next page and appends it. Tapping a row opens the song detail
 * screen. Each row's action button opens a popup anchored at that button to share, like or
 * favourite the song, and like and favourite send guests to login instead. The songs list, the
 * page counter and the current loading dialog are shared between the UI thread and the background
 * tasks.
 */
package com.fenrazo.thu.activity.square;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrazo.thu.BaseActivity_2;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.home.LoginActivity;
import com.fenrazo.thu.activity.player.SongDetailActivity;
import com.fenrazo.thu.activity.share.oneKeyShare.ShareTask;
import com.fenrazo.thu.model.Music;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.service.MusicService;
import com.fenrazo.thu.service.SquareService;
import com.fenrazo.thu.ui.ListActionDialog;
import com.fenrazo.thu.ui.LoadingDailog;
import com.fenrazo.thu.ui.adapter.MySongAdapter;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase.Mode;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase.OnRefreshListener;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;
import com.fenrazo.thu.utils.DensityUtil;
import com.fenrazo.thu.utils.Result;

import java.util.ArrayList;
import java.util.List;

public class WorksListActivity extends BaseActivity_2 implements
		OnRefreshListener<ListView>, OnClickListener {
	/**
	 * Backing list handed to the adapter; tasks change it in place and then notify the adapter, so
	 * replacing the reference would detach it from the list view.
	 */
	private List<Music> songs;
	private Button backButton;
	private TextView textActivityTitle;
	private PullToRefreshListView list;
	private ListActionDialog actionDialog;
	private MySongAdapter mListAdapter;
	private LoadingDailog mLoadingDailog;
	private String title;
	private String id;
	private Context context;
	/**
	 * The row action button clicked last; the dialog callbacks read its tags when they fire, so
	 * they act on whichever song this points to at that moment.
	 */
	private View view;
	/**
	 * Zero-based page index sent to SquareService: reset to 0 by a refresh, raised by a load-more,
	 * and lowered again if that load fails.
	 */
	private int page = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_list);
		title = getIntent().getStringExtra("title");
		id = getIntent().getStringExtra("activityId");
		initView();
	}

	private void initView() {
		backButton = (Button) findViewById(R.id.btnBack);
		textActivityTitle= (TextView) findViewById(R.id.textActivityTitle);
		textActivityTitle.setText(title);
		backButton.setOnClickListener(this);
		songs = new ArrayList<Music>();
		list = (PullToRefreshListView) findViewById(R.id.listSearchList);
		mListAdapter = new MySongAdapter(this, songs, new OnClickListener() {
			@Override
			public void onClick(View v) {
				view = v;
				initDialog();
			}
		});
		list.setAdapter(mListAdapter);
		list.setOnRefreshListener(this);
		list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The -1 skips the refresh header row that sits above the items, so the first song
				// arrives as position 1 and reads adapter item 0.
				Music song = (Music) mListAdapter.getItem(arg2-1);
				if (song.getworkId() != null) {
					Intent intent = new Intent(getApplicationContext(),
							SongDetailActivity.class);
					intent.putExtra("id", song.getworkId());
					startActivity(intent);
				} else {
					Toast toast = Toast.makeText(getApplicationContext(),
							"获取歌曲id失败!", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		});
		// The initial load is a type 1 task, which starts at page 0; its onPostExecute dismisses
		// this dialog.
		mLoadingDailog=new LoadingDailog(this);
		mLoadingDailog.setTitle("loading...");
		mLoadingDailog.show();
		new UserMusicTask(1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}

	private void initDialog(){
		// Stored so the anonymous dialog callbacks below can start LoginActivity from this
		// activity.
		context = this;
		actionDialog = new ListActionDialog(context);
		WindowManager.LayoutParams params = actionDialog.getWindow().getAttributes();
		// With top-left gravity, params.x and params.y act as offsets from the window's top-left;
		// x is placed 10dp right of the button.
		actionDialog.getWindow().setGravity(Gravity.TOP|Gravity.LEFT);
		int location[] = new int[2];
		view.getLocationInWindow(location);
		int x = location[0];
		int y = location[1];
		params.x = x + DensityUtil.dip2px(10);
		actionDialog.getWindow().setAttributes(params);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int height = wm.getDefaultDisplay().getHeight();
		// A button in the upper half puts the popup 10dp above it with the first background flag
		// false; a lower one shifts it up 120dp with the flag true. For example, with height 1920
		// and y 1200, the lower branch is taken.
		if(y<height/2){
			params.y = y - DensityUtil.dip2px(10);
			actionDialog.setBackgroundSetting(false, "#CC5BA83E", 80);
		}else{
			params.y = y - DensityUtil.dip2px(120);
			actionDialog.setBackgroundSetting(true, "#CC5BA83E", 80);
		}
		actionDialog.setOnUserActionListener(new ListActionDialog.OnUserActionListener() {
			@Override
			public void action03() {
				// Shares the song from the two string tags stored on the clicked button.
				ShareTask.build(getApplicationContext(),"song",(String) view.getTag(R.id.tag_first), (String)view.getTag(R.id.tag_second),null,null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			
			@Override
			public void action02() {
				// Liking needs a logged-in user; with no uid the login screen opens and no request
				// is sent.
				if (LocalUserService.getUid() == null) {
					Intent intent = new Intent(context, LoginActivity.class);
					startActivity(intent);
				} else {
					new LikeSongTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ((Music) view.getTag(R.id.tag_object)).getMusicId());
				}				
			}
			
			@Override
			public void action01() {
				if (LocalUserService.getUid() == null) {
					Intent intent = new Intent(context, LoginActivity.class);
					startActivity(intent);
				} else {
					// Toggles the favourite by the music id of the Music object tagged on the
					// button.
					new UpCollectSongStateTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ((Music) view.getTag(R.id.tag_object)).getMusicId());
				}				
			}
		});
		actionDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			this.finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(getApplicationContext(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		if (refreshView.getCurrentMode().equals(Mode.PULL_FROM_START)) {
			mLoadingDailog=new LoadingDailog(this);
			mLoadingDailog.setTitle("loading...");
			mLoadingDailog.show();
			new UserMusicTask(1)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			mLoadingDailog=new LoadingDailog(this);
			mLoadingDailog.setTitle("loading...");
			mLoadingDailog.show();
			new UserMusicTask(2)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}

	}
	
	/**
	 * Votes for the music id given as params[0] on behalf of the current uid, then toasts a fixed
	 * success text or the server's message.
	 */
	class LikeSongTask extends AsyncTask<String, Void, Result<Void>> {
		@Override
		protected Result<Void> doInBackground(String... params) {
			return MusicService.vote(LocalUserService.getUid(), params[0]);
		}

		@Override
		protected void onPostExecute(Result<Void> result) {
			super.onPostExecute(result);
			if (result.isSuccess()) {
				Toast toast = Toast.makeText(getApplicationContext(),
						"赞成功", Toast.LENGTH_SHORT);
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
	
	class UpCollectSongStateTask extends AsyncTask<String, Void, Result<Void>> {

		@Override
		protected Result<Void> doInBackground(String... params) {
			return MusicService.favUpdate(LocalUserService.getUid(), params[0]);
		}

		@Override
		protected void onPostExecute(Result<Void> result) {

			super.onPostExecute(result);
			// The message is shown whether or not the update succeeded, and the first page is then
			// reloaded, replacing the list.
			Toast toast = Toast.makeText(getApplicationContext(),
					result.getMsg(), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			mLoadingDailog = new LoadingDailog(
					WorksListActivity.this);
			mLoadingDailog.setTitle("loading...");
			mLoadingDailog.show();
			new UserMusicTask(1)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Type 1 resets to page 0 and replaces the list, and type 2 advances a page and appends to it;
	 * any other type keeps the page and appends.
	 */
	class UserMusicTask extends AsyncTask<String, Void, Result<List<Music>>> {
		private int type;

		public UserMusicTask(int type) {
			this.type = type;
		}

		@Override
		protected Result<List<Music>> doInBackground(String... params) {
			LocalUserService.getUid();
			if (type == 1) {
				// page is changed here on the worker thread, before the request is built.
				page = 0;
			} else if (type == 2) {
				page++;
			}

			return SquareService.favSongList(id, page, 10);
		}

		@Override
		protected void onPostExecute(Result<List<Music>> result) {
			super.onPostExecute(result);
			// Dismisses whichever dialog mLoadingDailog holds now, which is the one shown by the
			// latest caller.
			mLoadingDailog.dismiss();
			if (result.isSuccess()) {
				if (type == 1)
					songs.clear();
				songs.addAll(result.getReturnObj());
				mListAdapter.notifyDataSetChanged();
			} else {
				// Rolls back the increment so the next load-more retries the same page: if the
				// fetch of page 2 fails, page returns to 1 and the next pull asks for 2 again.
				if (type == 2)
					page--;
				Toast toast = Toast.makeText(getApplicationContext(),
						result.getMsg(), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			// Ends the refresh indicator on both success and failure.
			list.onRefreshComplete();
		}
	}


}

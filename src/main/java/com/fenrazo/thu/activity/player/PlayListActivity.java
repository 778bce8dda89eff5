/*
 * Shows the songs of one playlist, with pull-to-refresh paging, deletion and playback. The intent
 * supplies the list id, the title and the adapter type. PlayListTask loads pages of ten from
 * PlaylistService.songList. Mode 1 resets page to 0 and replaces the adapter's list. Mode 2
 * advances page and appends. Loading starts in onStart, after a successful DeleteTask, and on
 * every pull, where the pull direction chooses the mode. The activity registers as the Player's
 * update listener, but its updateMusicInfo does nothing.
 */
package com.fenrazo.thu.activity.player;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fenrazo.thu.BaseActivity_2;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.model.Music;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.service.PlaylistService;
import com.fenrazo.thu.ui.adapter.MySongAdapter;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;
import com.fenrazo.thu.utils.Result;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PlayListActivity extends BaseActivity_2 implements
		PullToRefreshBase.OnRefreshListener<ListView>, Player.onUpdateInfoListener {

	private PullToRefreshListView list;
	private String listid;
	private MySongAdapter mListAdapter;
	/**
	 * Request code used when launching NewPlayerActivity from the header button.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 1;

	private RelativeLayout toPlaying;
	/**
	 * Set from tag_second by the adapter's third click listener. The header button passes it to
	 * the player, so it stays null until such a click happens.
	 */
	private Music music;
	private List<Music> songs;
	/**
	 * Taken from the intent (default 1) and given to MySongAdapter. It is separate from
	 * PlayListTask's own type field.
	 */
	private int type = 1;
	/**
	 * The page index is shared by every PlayListTask. Mode 1 sets it to 0 and mode 2 increments
	 * it, in the background thread.
	 */
	private int page = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_list);
		fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head), getIntent().getStringExtra("listtitle"),0);
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs each time the screen becomes visible, so returning to it reloads page 0.
		new PlayListTask(1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void initView() {
		listid = getIntent().getStringExtra("listid");
		type = getIntent().getIntExtra("type", 1);
		toPlaying = (RelativeLayout) findViewById(R.id.relayout_right_photo);
		toPlaying.setBackgroundResource(R.drawable.playlist_icon);
		PlayerService.getPlayer().setLisener(this);
		// This empty list is only the adapter's starting data. A mode 1 load replaces the
		// adapter's songs reference with the returned list.
		songs = new ArrayList<Music>();
		list = (PullToRefreshListView) findViewById(R.id.listSearchList);
		mListAdapter = new MySongAdapter(type, PlayListActivity.this, songs,
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				}, new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The delete view carries the song id as a String in tag_first. DeleteTask
						// passes it to delSong.
						new DeleteTask().executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR,
								(String) v.getTag(R.id.tag_first));
					}
				}, new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String position = (String) v
								.getTag(R.id.tag_first);
						// Remembers this song so the header button can open the player with it.
						music = (Music) v.getTag(R.id.tag_second);
					}
				});
		toPlaying.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap does nothing unless PlayerService reports playing.
				if (PlayerService.isPlaying()) {
					Intent it = new Intent(getApplicationContext(),
							NewPlayerActivity.class);
					FenraZoApp.getInstance().store("music", music);
					it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityForResult(it, SCANNIN_GREQUEST_CODE);
				}
			}
		});

		mListAdapter.setFlag();
		list.setAdapter(mListAdapter);
		list.setOnRefreshListener(this);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Positions are shifted by one, so position 1 is item 0 of the adapter.
				Music song = (Music) mListAdapter.getItem(arg2 - 1);
				// The adapter's current list is handed to the service. This is all pages loaded so
				// far.
				PlayerService.startService(0, song,mListAdapter.songs);
			}
		});
	}

	class DeleteTask extends AsyncTask<String, Void, com.fenrazo.thu.utils.Result<Void>> {

		@Override
		protected Result<Void> doInBackground(String... arg0) {
			// Removes the song from this playlist for the logged-in user.
			return PlaylistService.delSong(LocalUserService.getUid(),listid, arg0[0]);
		}

		@Override
		protected void onPostExecute(Result<Void> result) {
			super.onPostExecute(result);
			if (result.isSuccess()) {
				// After a deletion, mode 1 reloads from page 0, so pages appended earlier are
				// dropped.
				new PlayListTask(1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				Toast t = Toast.makeText(getApplicationContext(), result.getMsg(),
						Toast.LENGTH_SHORT);
				t.setGravity(Gravity.CENTER, 0, 0);
				t.show();
			}
		}
	}

	class PlayListTask extends AsyncTask<String, Void, com.fenrazo.thu.utils.Result<List<Music>>> {
		private int type;

		public PlayListTask(int type) {
			this.type = type;
		}

		@Override
		protected Result<List<Music>> doInBackground(String... params) {
			// Mode 1 forces page 0. Mode 2 asks for the next page: after two pull-ups page is 2,
			// which requests the third batch of ten.
			if (type == 1) {
				page = 0;
			} else if (type == 2) {
				page = page + 1;
			}
			return PlaylistService.songList(listid, page, 10);
		}

		@Override
		protected void onPostExecute(final Result<List<Music>> result) {
			super.onPostExecute(result);
			// Results go through FenraZoApp.resultOk. Only the isok branch changes the list and
			// ends the refresh animation.
			FenraZoApp.resultOk(new FenraZoApp.onOptions() {

				@Override
				public void isok() {
					if (result.isSuccess()) {
						if (type == 1) {
							// Mode 1 swaps in the returned list. Mode 2 appends the new page in
							// place to the list already shown.
							mListAdapter.songs = result.getReturnObj();
						} else if (type == 2) {
							mListAdapter.songs.addAll((Collection<Music>) result.getReturnObj());
						}
						mListAdapter.notifyDataSetChanged();
					} else {
						Toast t = Toast.makeText(getApplicationContext(),
								result.getMsg(), Toast.LENGTH_SHORT);
						t.setGravity(Gravity.CENTER, 0, 0);
						t.show();
					}
					// This runs after both success and failure, so the pull indicator stops either
					// way.
					list.onRefreshComplete();
				}

				@Override
				public void isNO() {

				}
			});

		}

	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// The last-updated label shows the current date and time in abbreviated form.
		String label = DateUtils.formatDateTime(getApplicationContext(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);

		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

		// Pulling down from the top reloads page 0. Any other mode loads the next page.
		if (refreshView.getCurrentMode().equals(PullToRefreshBase.Mode.PULL_FROM_START)) {
			new PlayListTask(1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			new PlayListTask(2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	@Override
	public void updateMusicInfo(Music music) {
	}
}

/*
 * Shows the current user's purchased songs as a paged list that loads ten at a time, plays a
 * tapped song, and can mark every song for download after a confirm dialog. initView sets up the
 * list and starts a UserMusicTask that loads the first page. Each pull-up at the bottom starts
 * another task that fetches the next page and appends it. Scroll state, the song list and the
 * adapter are public static fields, so they outlive any one activity instance.
 */
package com.fenrazo.thu.activity.player;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fenrazo.thu.BaseActivity;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.model.Music;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.service.MusicService;
import com.fenrazo.thu.ui.adapter.BuyHistoryAdapter;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;
import com.fenrazo.thu.utils.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BuyHistoryActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener<ListView> {

	/**
	 * Set to true while the user drags or flings the list, and back to false when scrolling stops.
	 */
	public static boolean isScroll = false;

	public static List<Music> downList = new ArrayList<Music>();

	public static Map<String, View> ViewsMap = new HashMap<String, View>();
	public static Map<String, View> downLoadView = new HashMap<String, View>();

	/**
	 * Replaced when the first page loads and extended by later pages; this same list goes to
	 * PlayerService when a song is tapped.
	 */
	public static List<Music> songs;
	private PullToRefreshListView list;
	/**
	 * Zero-based page index for MusicService.buyList; it is changed on the background thread
	 * before each request.
	 */
	private int page = 0;
	public static BuyHistoryAdapter mListAdapter;
	private RelativeLayout iv_selAll;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_search_list);
		fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head), "购买记录", R.drawable.download);
		iv_selAll = (RelativeLayout) findViewById(R.id.relayout_right_photo);
		songs = new ArrayList<Music>();

		list = (PullToRefreshListView) findViewById(R.id.listSearchList);
		// Only pulling up at the end of the list triggers onRefresh, so a refresh here always
		// means loading more.
		list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		list.setOnRefreshListener(this);
		new UserMusicTask(1)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Type 1 resets to page 0 and rebuilds the list; type 2 advances to the next page and appends
	 * to it.
	 */
	class UserMusicTask extends AsyncTask<String, Void, Result<List<Music>>> {

		private int type;

		public UserMusicTask(int type) {
			this.type = type;
		}

		@Override
		protected Result<List<Music>> doInBackground(String... arg0) {
			String currentIdString = LocalUserService.getUid();
			if (type == 1) {
				// For example, after the first page (0), two pull-ups request pages 1 and 2.
				page = 0;
			} else if (type == 2) {
				page++;
			}
			if (currentIdString == null) {
				// Without a stored uid the request is sent with "0".
				currentIdString = "0";
			}
			return MusicService.buyList(currentIdString, page, 10);
		}

		@Override
		protected void onPostExecute(final Result<List<Music>> result) {
			super.onPostExecute(result);
			// The UI work is done in the isok callback passed to FenraZoApp.resultOk; isNO does
			// nothing.
			FenraZoApp.resultOk(new FenraZoApp.onOptions() {

				@Override
				public void isok() {
					closeLoading();
					list.onRefreshComplete();
					if (result.isSuccess()) {
						if (type == 1) {
							songs = result.getReturnObj();
							// A fresh adapter is built around the new list, so it cannot show rows
							// from an earlier load.
							mListAdapter = new BuyHistoryAdapter(BuyHistoryActivity.this, songs);
							list.setAdapter(mListAdapter);
						} else if (type == 2) {
							// This appends to the list that was given to the adapter on the first
							// load, then tells the adapter to redraw.
							songs.addAll(result.getReturnObj());
							if (mListAdapter != null) {
								mListAdapter.notifyDataSetChanged();
							}
						}
					} else {
						// On failure the server message is shown in the centre of the screen, and
						// the rows already loaded stay as they are.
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

	@Override
	protected void loadNetWork() {
	}

	@Override
	protected void onListener() {
		// The top-right button asks for confirmation before marking every song for download.
		iv_selAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						BuyHistoryActivity.this);
				builder.setMessage("您要下载所有歌曲吗？");
				builder.setTitle("下载歌曲");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								downAllMusic();

							}
						});

				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

							}
						});
				builder.create().show();
			}
		});
		// 给ListView注册一个Item点击事件，
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// -1 是因为多了一个刷新出来的头，所以列表上的实际顺序应该是减一
				Music item = (Music) mListAdapter.getItem(arg2 - 1);
				// A null title is shown as an empty string rather than "null".
				FenraZoApp.toast("正在播放:"
						+ (item.getTitle() == null ? "" : item.getTitle()));
				PlayerService.startService(0, item,
						songs);
			}
		});

		// 列表滑动监听
		list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				switch (arg1) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					isScroll = false;
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					isScroll = true;
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					isScroll = true;
					break;
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

			}

		});
	}

	@Override
	protected void close() {
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(getApplicationContext(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// The mode is set to PULL_FROM_END, so this branch runs on every refresh and loads the
		// next page.
		if (!refreshView.getCurrentMode().equals(PullToRefreshBase.Mode.PULL_FROM_START)) {
			new UserMusicTask(2)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Created on the main thread, so it clicks the CheckBox carried in msg.obj on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CheckBox cb = (CheckBox) msg.obj;
			cb.performClick();
		}
	};

	public void downAllMusic() {
		// The flag is static on the adapter, and the redraw lets each row read it.
		BuyHistoryAdapter.isAlldown = true;
		if (mListAdapter != null) {
			mListAdapter.notifyDataSetChanged();
		}
	}
}

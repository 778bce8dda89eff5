/*
 * Shows a paged, pull-to-refresh list of news items posted by the people a user follows, fetched
 * through FriendService. initView picks the uid (the "uid" intent extra, else the logged-in user)
 * and binds the adapter to the shared newsList. loadNetWork and the pull listeners start
 * GetNewsTask: a pull down reloads page 0, and a pull up asks for the page after the current one.
 * loadNetWork reads the uid and views set in initView, so it must run after it. Each task changes
 * newsList and the page counter only on the UI thread in onPostExecute, and a failed fetch leaves
 * both as they were.
 */
package com.fenrazo.thu.activity.space;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrazo.thu.BaseActivity;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.model.FollowingNews;
import com.fenrazo.thu.service.FriendService;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.adapter.FollowingNewsAdapter;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;
import com.fenrazo.thu.utils.Result;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注的动态：extra uid 的用户所关注的人发布的歌曲、专辑、图片，下拉刷新，上拉加载更多
 */
public class FollowingNewsActivity extends BaseActivity {

	/**
	 * Rows requested per page; sent to followingNews together with the page index.
	 */
	private static final int PAGESIZE = 10;
	/** 全部分组 */
	private static final String ALL_GROUP = "0";

	private PullToRefreshListView listView;
	private TextView textViewEmpty;
	private FollowingNewsAdapter adapter;
	private List<FollowingNews> newsList = new ArrayList<FollowingNews>();
	private String uid;
	/**
	 * Index of the last page loaded successfully; a refresh resets it to 0 and load-more requests
	 * page + 1.
	 */
	private int page = 0;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_following_news);
		fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head), "关注动态", 0);
		uid = getIntent().getStringExtra("uid");
		// Without the extra the page shows the logged-in user's feed; this can still be null when
		// nobody is logged in, which loadNetWork and doInBackground both check.
		if (uid == null) {
			uid = LocalUserService.getUid();
		}
		listView = (PullToRefreshListView) findViewById(R.id.lv_following_news);
		// BOTH enables pull down and pull up, which map to the two callbacks in onListener.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		textViewEmpty = (TextView) findViewById(R.id.tv_following_news_empty);
		// The empty view appears whenever the adapter has no rows; its text is later changed to
		// say why the list is empty.
		listView.setEmptyView(textViewEmpty);
		// The adapter holds this same list instance, so tasks change newsList in place and then
		// call notifyDataSetChanged.
		adapter = new FollowingNewsAdapter(this, newsList);
		listView.setAdapter(adapter);
	}

	@Override
	protected void loadNetWork() {
		// With no uid the page shows a login prompt and starts no request; pulls still start
		// tasks, and doInBackground answers those with a failed Result.
		if (uid == null) {
			textViewEmpty.setText("请先登录");
			return;
		}
		showLoading();
		new GetNewsTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	protected void onListener() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				new GetNewsTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}

			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				new GetNewsTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		});
	}

	@Override
	protected void close() {

	}

	/**
	 * 获取关注的动态，first 为 true 时从第一页重新加载
	 */
	class GetNewsTask extends AsyncTask<Void, Void, Result<List<FollowingNews>>> {

		private boolean first;
		private int loadPage;

		public GetNewsTask(boolean first) {
			this.first = first;
			// The page number is fixed when the task is built on the UI thread. For example, with
			// page 2 a load-more requests page 3.
			this.loadPage = first ? 0 : page + 1;
		}

		@Override
		protected Result<List<FollowingNews>> doInBackground(Void... params) {
			// A failed Result carrying the message lets onPostExecute show it through the normal
			// failure path.
			if (uid == null) {
				Result<List<FollowingNews>> result = new Result<List<FollowingNews>>();
				result.setSuccess(false);
				result.setMsg("请先登录");
				return result;
			}
			return FriendService.followingNews(uid, ALL_GROUP, loadPage, PAGESIZE);
		}

		@Override
		protected void onPostExecute(Result<List<FollowingNews>> result) {
			super.onPostExecute(result);
			// Both spinners stop before any branch, so success and failure end the refresh alike.
			closeLoading();
			listView.onRefreshComplete();
			// On failure the server message is shown if present, otherwise a generic one; the list
			// and page stay unchanged.
			if (result == null || !result.isSuccess()) {
				FenraZoApp.toast(result == null || result.getMsg() == null ? "获取动态失败" : result.getMsg());
				return;
			}
			List<FollowingNews> list = result.getReturnObj();
			// A refresh clears the list even when the new page is empty, so the empty view shows.
			// A load-more that returns nothing stops before page advances, so the next pull asks
			// for the same page again.
			if (first) {
				newsList.clear();
			} else if (list == null || list.isEmpty()) {
				FenraZoApp.toast("没有更多了！");
				return;
			}
			// Example: page is 1 and a load-more returns 10 items, so page becomes 2.
			page = loadPage;
			if (list != null) {
				newsList.addAll(list);
			}
			// The empty text is set only when the whole list is empty, not when one page is empty.
			if (newsList.isEmpty()) {
				textViewEmpty.setText("关注的人还没有动态");
			}
			adapter.notifyDataSetChanged();
		}
	}
}

/*
 * Shows a paged list of comments for the store id found in the app-wide FenraZoApp store, and lets
 * a logged-in user start writing a new one. GetDataTask loads pages of PAGESIZE in the background.
 * A pull from the top reloads from page 0 and replaces the list; a pull from the bottom asks for
 * the next page and appends it. The fields page and listItems are shared between the task and the
 * adapter, and they are only changed in onPreExecute and onPostExecute, which run on the UI
 * thread. When the comment screen it opens returns RESULT_OK, this activity also returns RESULT_OK
 * and finishes.
 */
package com.fenrazo.thu.activity.plant;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.model.StudioComment;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.service.StudioService;
import com.fenrazo.thu.ui.LoadingDailog;
import com.fenrazo.thu.ui.adapter.CommentAdapter;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;
import com.fenrazo.thu.utils.Result;

import java.util.ArrayList;
import java.util.List;

public class CommentListActivity extends Activity {
	/** 每页的评论数量 */
	public static final int PAGESIZE = 10;
	// 请求码
	private final int sCommentCode = 0x0111;
	// 琴房Id
	private String storeId;
	// 琴房评论页面标题View
	private TextView titleView;
	// 琴房评论ListView
	private PullToRefreshListView commentListView;
	// 评论按钮
	private Button makeCommentBtn;
	// 返回按钮
	private ImageButton backBtn;
	// 评论的是否来自于声乐培训
	private boolean isTrainComment = false;
	// 加载进度条
	private LoadingDailog loadingDailog;
	// 页号
	private int page = 0;
	// 存储已获取的评论对象
	private List<StudioComment> listItems = new ArrayList<StudioComment>();
	// 评论列表适配器
	private CommentAdapter comtAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_list);
		findResources();
		setEvents();
		displaySetting();
		loadingDailog = new LoadingDailog(this);
		loadingDailog.show();
		// The title is read from the shared store under its own key, so the caller must have put a
		// String there before starting this activity.
		this.titleView.setText((String) FenraZoApp.getObject("CommentListActivityTitle"));
	}

	/**
	 * 获取相关资源并实例化组件对象
	 * 
	 */
	private void findResources() {
		// If no store id was stored, storeId stays null, and every GetDataTask then fails with a
		// message instead of calling the service.
		Object objStudioId = FenraZoApp.getObject("storeid");
		if (objStudioId != null) {
			this.storeId = (String) objStudioId;
		}
		// The flag is only read when its key is present, so it otherwise keeps its default of
		// false.
		if (FenraZoApp.isContain("istraincomment")) {
			isTrainComment = (Boolean) FenraZoApp.withdraw("istraincomment");
		}
		this.titleView = (TextView) findViewById(R.id.title);
		this.makeCommentBtn = (Button) findViewById(R.id.make_comment);
		this.backBtn = (ImageButton) findViewById(R.id.ibBack);
		this.commentListView = (PullToRefreshListView) findViewById(R.id.comment_list_view);
	}

	/**
	 * 对组件的事件进行设置
	 * 
	 */
	private void setEvents() {
		makeCommentBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The store id is put back before launching, because CommentSongListActivity reads
				// "storeid" from the store in its onCreate.
				FenraZoApp.store("storeid", storeId);
				// A user who is not logged in only sees a toast, and no screen is opened.
				if (!LocalUserService.isUserLogin()) {
					Toast.makeText(getApplicationContext(), "只有登录用户才能发表评论，请先登录", Toast.LENGTH_SHORT).show();
				} else {
					if (isTrainComment) {
						TrainCommentActivity.need(storeId);
						FenraZoApp.store("title", titleView.getText());
						Intent intent = new Intent(getApplicationContext(),
								TrainCommentActivity.class);
						// Both branches use the same request code, so onActivityResult handles a
						// result from either screen the same way.
						startActivityForResult(intent, sCommentCode);
					} else {
						FenraZoApp.store("title", titleView.getText());
						Intent intent = new Intent(getApplicationContext(),
								CommentSongListActivity.class);
						startActivityForResult(intent, sCommentCode);
					}
				}
			}
		});

		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * 显示评论页面信息
	 * 
	 */
	private void displaySetting() {
		comtAdapter = new CommentAdapter(getApplicationContext(), listItems);
		commentListView.setAdapter(comtAdapter);
		// Set a listener to be invoked when the list should be refreshed.
		commentListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
						// Pulling from the top starts a type 1 task, which reloads page 0. Any
						// other mode starts a type 2 task, which asks for the next page.
						if (refreshView.getCurrentMode().equals(
								PullToRefreshBase.Mode.PULL_FROM_START)) {
							// down refresh
							new GetDataTask(1).executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR);
						} else {
							// up refresh
							new GetDataTask(2).executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR);
						}
					}
				});
		commentListView.setScrollingWhileRefreshingEnabled(false);

		// This is the first load. The loading dialog shown in onCreate is dismissed in
		// onPostExecute.
		new GetDataTask(1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result for sCommentCode closes this screen. A cancelled comment leaves the
		// list open.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == sCommentCode) {
				setResult(Activity.RESULT_OK);
				finish();
			}
		}
	}

	/**
	 * Here type 1 means reload from the first page and type 2 means load the next page.
	 */
	private class GetDataTask
			extends
			AsyncTask<Void, Void, Result<List<StudioComment>>> {
		private int type;
		// 本次请求的页号
		private int requestPage;

		public GetDataTask(int type) {
			this.type = type;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The page is set on the UI thread before the request, and requestPage keeps a copy so
			// the background thread uses a fixed value. For example, two pull-ups move page from 0
			// to 1 to 2, and a pull-down sets it back to 0. The page is advanced whether or not
			// the request later succeeds.
			if (this.type == 1) {
				page = 0;
			} else if (type == 2) {
				page++;
			}
			requestPage = page;
		}

		@Override
		protected Result<List<StudioComment>> doInBackground(Void... params) {
			Result<List<StudioComment>> result = new Result<List<StudioComment>>();
			if (storeId != null) {
				result = StudioService.commentList(storeId, requestPage, PAGESIZE);
			} else {
				result.setSuccess(false);
				result.setMsg("storeId is null");
			}
			return result;
		}

		@Override
		protected void onPostExecute(Result<List<StudioComment>> result) {
			super.onPostExecute(result);
			if (loadingDailog != null && loadingDailog.isShowing()) {
				loadingDailog.dismiss();
			}
			// The refresh indicator is stopped for both success and failure.
			commentListView.onRefreshComplete();
			// A reload clears the list before checking the result, so a failed reload leaves the
			// list empty and shows the error toast.
			if (this.type == 1) {
				listItems.clear();
				comtAdapter.notifyDataSetChanged();
			}
			if (result.isSuccess()) {
				List<StudioComment> list = result.getReturnObj();
				// On success the page's comments are added after the ones already shown.
				listItems.addAll(list);
				comtAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(getApplicationContext(), result.getMsg(),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}

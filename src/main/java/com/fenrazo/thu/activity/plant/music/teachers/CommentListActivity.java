/*
 * Shows a paged list of comments for the store whose id comes from the app-wide object store under
 * "storeid". Pages load on the thread pool through GetDataTask, which fills the one list the
 * adapter holds, replacing it or appending to it. onCreate calls findResources, setEvents and
 * displaySetting in that order, and displaySetting starts the first load. The make-comment button
 * sends logged-in users to one of two comment screens, chosen by a flag. A RESULT_OK from that
 * screen closes this one with RESULT_OK as well.
 */
package com.fenrazo.thu.activity.plant.music.teachers;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrazo.thu.BaseActivity_2;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.plant.training.agency.TrainCommentActivity;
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

/**
 * 显示评论列表页面
 */
public class CommentListActivity extends BaseActivity_2 {

	/**
	 * Zero-based page index shared by all GetDataTask runs and changed inside doInBackground on a
	 * worker thread: set to 0 for a refresh and increased by one for load-more.
	 */
	private int page = 0;
	public static final int PAGESIZE = 10;
	private LoadingDailog loadingDailog;

	private PullToRefreshListView commentListView;
	private CommentAdapter comtAdapter;
	/**
	 * The same list instance is given to the adapter, so it must be changed in place and then
	 * notifyDataSetChanged called; assigning a new list would leave the adapter showing the old
	 * one.
	 */
	private List<StudioComment> listItems = new ArrayList<StudioComment>();
	/**
	 * False unless "istraincomment" is present; true sends the button to TrainCommentActivity
	 * instead of CommentSongListActivity.
	 */
	private boolean isTrainComment = false;
	private String storeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_list);
		fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head), (String) FenraZoApp.getObject("CommentListActivityTitle"), 0);
		findResources();
		setEvents();
		displaySetting();
		// The dialog is created after displaySetting has started the first task, but onPostExecute
		// runs on the main thread after onCreate returns, so the field is set before isok
		// dismisses it.
		loadingDailog = new LoadingDailog(this);
		loadingDailog.show();
		titleView.setText((String) FenraZoApp.getObject("CommentListActivityTitle"));
	}

	private TextView titleView;
	private Button makeCommentBtn;

	/** 获取控件资源 */
	private void findResources() {
		// If nothing is stored, storeId stays null and every load fails with the "storeId is null"
		// message.
		Object storeIdObj = FenraZoApp.getObject("storeid");
		if (storeIdObj != null) {
			storeId = (String) storeIdObj;
		}
		if (FenraZoApp.isContain("istraincomment")) {
			isTrainComment = (Boolean) FenraZoApp.withdraw("istraincomment");
		}
		titleView = (TextView) findViewById(R.id.title_textView_center);
		makeCommentBtn = (Button) findViewById(R.id.make_comment);
		commentListView = (PullToRefreshListView) findViewById(R.id.comment_list_view);
	}

	/**
	 * Request code for both comment screens, checked again in onActivityResult.
	 */
	private final int sCommentCode = 0x111;

	/** 设置事件 */
	private void setEvents() {
		makeCommentBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FenraZoApp.store("storeid", storeId); // 保存店铺id
				if (!LocalUserService.isLogin(CommentListActivity.this)) { // 如果没有登陆提示先登陆
					Toast.makeText(getApplicationContext(), "只有登录用户才能发表评论，请先登录", Toast.LENGTH_SHORT).show();
				} else {
					if (isTrainComment) {
						TrainCommentActivity.need(storeId);
						FenraZoApp.store("title", titleView.getText());
						startActivityForResult(new Intent(getApplicationContext(), TrainCommentActivity.class), sCommentCode);
					} else {
						FenraZoApp.store("title", titleView.getText());
						Intent intent = new Intent(getApplicationContext(), CommentSongListActivity.class);
						startActivityForResult(intent, sCommentCode); // 调用评论歌曲选择页面
					}
				}
			}
		});
	}

	/** 显示设置 */
	private void displaySetting() {
		comtAdapter = new CommentAdapter(getApplicationContext(), listItems);
		commentListView.setAdapter(comtAdapter);
		commentListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				// 更新“上次更新时间的标签”，以当前系统时间
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Pulling from the start runs type 1 (page 0, replace the list); any other mode
				// runs type 2 (next page, append).
				if (refreshView.getCurrentMode().equals(PullToRefreshBase.Mode.PULL_FROM_START)) {
					// 下拉刷新请求
					new GetDataTask(1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					// 上拉获取更多
					new GetDataTask(2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
		});
		// Blocks scrolling while a refresh runs, so the list cannot be scrolled until
		// onRefreshComplete is called in isok.
		commentListView.setScrollingWhileRefreshingEnabled(false);
		// 初次载入数据
		new GetDataTask(1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result or request code is ignored and this screen stays open.
		if (resultCode == Activity.RESULT_OK && requestCode == sCommentCode) {
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	/**
	 * 异步获取评论列表数据
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Result<List<StudioComment>>> {
		private int type = 1;

		/**
		 * @param type
		 *            +必填type=1下拉刷新，type=2上拉获取更多
		 */
		public GetDataTask(int type) {
			this.type = type;
		}

		@Override
		protected Result<List<StudioComment>> doInBackground(Void... params) {
			Result<List<StudioComment>> result = new Result<List<StudioComment>>();
			if (type == 1) { // 下拉刷新请求
				// Example: the first load uses page 0, two pull-ups ask for pages 1 and 2, and a
				// pull-down asks for page 0 again.
				page = 0;
			} else if (type == 2) {
				page += 1;
			}

			if (storeId != null) {
				result = StudioService.commentList(storeId, page, PAGESIZE);
			} else {
				result.setSuccess(false);
				result.setMsg("storeId is null");
			}
			return result;
		}

		@Override
		protected void onPostExecute(final Result<List<StudioComment>> result) {
			super.onPostExecute(result);
			FenraZoApp.resultOk(new FenraZoApp.onOptions() {
				@Override
				public void isok() {
					loadingDailog.dismiss();
					commentListView.onRefreshComplete();
					if (result.isSuccess()) {
						// Only a refresh clears the list, so load-more results are added after the
						// items already shown.
						if (type == 1)
							listItems.clear();
						listItems.addAll(result.getReturnObj());
						comtAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
					}
				}
				@Override
				public void isNO() {
					FenraZoApp.toast("获取评论列表出错了！");
				}
			});
		}

	}
}

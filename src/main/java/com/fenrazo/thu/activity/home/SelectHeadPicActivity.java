/*
 * Shows a pull-to-refresh grid of head-picture URLs fetched page by page through UserService, and
 * returns the chosen URL by writing it to the static SignUp.pic_url before finishing. Tapping the
 * rl_head_pic layout instead clears that field and closes. Each load runs a SelPicTask on the
 * thread pool. Its onPreExecute resets or advances the shared page counter on the UI thread, the
 * background step fetches that page, and onPostExecute appends the results and stops the loading
 * dialog and refresh indicator. Pulling from the top reloads from page 0, and pulling from the
 * bottom requests the next page.
 */
package com.fenrazo.thu.activity.home;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fenrazo.thu.BaseActivity_2;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.FenraZoApp.onOptions;
import com.fenrazo.thu.R;
import com.fenrazo.thu.service.UserService;
import com.fenrazo.thu.ui.LoadingDailog;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase.Mode;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase.OnRefreshListener;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshGridView;
import com.fenrazo.thu.utils.Result;

import java.util.ArrayList;
import java.util.List;

public class SelectHeadPicActivity extends BaseActivity_2 implements OnRefreshListener<GridView>{
	private RelativeLayout rl_head_pic;
	private PullToRefreshGridView gridHeadPic;
	private HeadPicAdapter gridViewAdapter;
	private List<String> headPic;
	private LoadingDailog mLoadingDailog;
	/**
	 * Only onPreExecute changes this, on the UI thread; each task copies it into reqPage.
	 */
	private int page = 0;//加载下一页的时候使用
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_head_pic);
		
		// This must run before any task starts, since onPreExecute uses headPic and
		// gridViewAdapter.
		initView();
		
		rl_head_pic = (RelativeLayout) findViewById(R.id.rl_head_pic);
		rl_head_pic.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A null value reports that no picture was chosen.
				SignUp.pic_url = null;
				finish();
			}
		});
		//loading动画
		try {
			// If building or showing the dialog throws, the field is left null, and the result
			// handlers check for null before dismissing.
			mLoadingDailog = new LoadingDailog(this);
			mLoadingDailog.setTitle("loading...");
			mLoadingDailog.show();
		} catch (Exception e) {
			mLoadingDailog = null;
		}
		
		// Type 1 clears the list and starts again from page 0.
		new SelPicTask(1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		
	}
	
	public void initView(){
		gridHeadPic = (PullToRefreshGridView) findViewById(R.id.gridHeadPic);

		// BOTH allows pulls from either end; onRefresh tells them apart by the current mode.
		gridHeadPic.setMode(Mode.BOTH);
		gridHeadPic.setOnRefreshListener(this);
		
		headPic = new ArrayList<String>();
		// The adapter holds the same list the tasks modify, so each change to headPic is followed
		// by notifyDataSetChanged.
		gridViewAdapter = new HeadPicAdapter(this, headPic);
		gridHeadPic.setAdapter(gridViewAdapter);
		
		gridHeadPic.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				SignUp.pic_url = headPic.get(position);
				finish();
			}
		});
	}

	/**
	 * 异步加载数据
	 * 1,首次加载或刷新数据,page=0
	 * 2,下一页数据,page++
	 */
	class SelPicTask extends AsyncTask<String, Void, Result<List<String>>>{
		/**
		 * Type 1 reloads from the first page and type 2 loads the next one; any other value leaves
		 * page unchanged.
		 */
		private int type;
		private int reqPage;
		public SelPicTask(int type){
			this.type = type;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(type == 1){
				page = 0;
				headPic.clear();
				gridViewAdapter.notifyDataSetChanged();
			}else if(type == 2){
				page++;
			}
			// For example, after a reload page is 0, and two bottom pulls then request pages 1 and
			// 2.
			reqPage = page;
		}

		@Override
		protected Result<List<String>> doInBackground(String... params) {
			return UserService.SelPicGet(reqPage);
		}

		@Override
		protected void onPostExecute(final Result<List<String>> result) {
			super.onPostExecute(result);
			
			// Both callbacks dismiss the dialog and call onRefreshComplete, so the pull indicator
			// stops on either outcome.
			FenraZoApp.resultOk(new onOptions() {
				@Override
				public void isok() {
					if (mLoadingDailog != null && mLoadingDailog.isShowing()) {
						mLoadingDailog.dismiss();
					}
					gridHeadPic.onRefreshComplete();
					if (result.isSuccess()) {
						// Results are appended, so each next page extends the grid, while a reload
						// has already emptied the list.
						headPic.addAll(result.getReturnObj());
						gridViewAdapter.notifyDataSetChanged();
					} else {
						Toast toast=Toast.makeText(SelectHeadPicActivity.this, result.getMsg(), Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				}
				
				@Override
				public void isNO() {
					if (mLoadingDailog != null && mLoadingDailog.isShowing()) {
						mLoadingDailog.dismiss();
					}
					gridHeadPic.onRefreshComplete();
					FenraZoApp.toast("获取头像出错了！");
				}
			});
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<GridView> refreshView) {
		// The last-updated label shows the current date and time in abbreviated form.
		String label = DateUtils.formatDateTime(this, System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

		// Any mode other than PULL_FROM_START, which here is a pull from the end, loads the next
		// page.
		if (refreshView.getCurrentMode().equals(Mode.PULL_FROM_START)) {
			//loading动画
			try {
				mLoadingDailog = new LoadingDailog(this);
				mLoadingDailog.setTitle("loading...");
				mLoadingDailog.show();
			} catch (Exception e) {
				mLoadingDailog = null;
			}
			new SelPicTask(1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			
		} else {
			//loading动画
			try {
				mLoadingDailog = new LoadingDailog(this);
				mLoadingDailog.setTitle("loading...");
				mLoadingDailog.show();
			} catch (Exception e) {
				mLoadingDailog = null;
			}
			new SelPicTask(2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}	
		
	}
	

	
}

/*
 * Shows a paged list of studios in a pull-to-refresh list and opens a detail screen for the chosen
 * row. Two background tasks fill the same listItems and plantAdapter and share the page counter.
 * One fetches the unfiltered recording list; the other runs a filtered query built from the static
 * fields of SearchActivity, and is used whenever SearchActivity.is_search is true. Pulling from
 * the start reloads page 0, and pulling from the end appends the next page.
 */
package com.fenrazo.thu.activity.plant;

import android.app.ListActivity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.fenrazo.thu.R;
import com.fenrazo.thu.model.Studio;
import com.fenrazo.thu.service.StudioService;
import com.fenrazo.thu.ui.LoadingDailog;
import com.fenrazo.thu.ui.adapter.PlantAdapter;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;
import com.fenrazo.thu.utils.Result;

import java.util.ArrayList;
import java.util.List;

/**
 * 单位录制活动列表
 */
public final class PlantRecordingListActivity extends ListActivity {
	/**
	 * Page size passed to both service calls, so each request returns at most this many studios.
	 */
	public static final int PAGESIZE = 10;
	private PullToRefreshListView mPullRefreshListView;
	private List<Studio> listItems;
	private PlantAdapter plantAdapter;
	private static final int PLANTDETAILS_CODE=2000;
	private static final int PLANT_SEARCH_CODE=2001;
	/**
	 * Zero-based page index shared by both tasks; type 1 resets it to 0 and type 2 increments it
	 * on the background thread before the request is sent.
	 */
	private int page = 0;
	private ImageButton backBtn;
	private ImageButton searchBtn;
	private LoadingDailog loadingDailog;
	private Button joinButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plant_recording_list);

		// 寻找并初始化各资源
		findResources();

		viewSetting();

		// 添加事件
		setEvents();

		// Type 1 starts at page 0 of the unfiltered recording list; the loading dialog shown in
		// setEvents is dismissed when this task finishes.
		new GetDataTask(1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public void findResources() {
		backBtn = (ImageButton) findViewById(R.id.ibBack);
		searchBtn = (ImageButton) findViewById(R.id.ibSearch);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.plant_list_view);
		// Resetting the flag makes the first load, onResume and later refreshes use the unfiltered
		// list until a search sets it again.
		SearchActivity.is_search = false;
		joinButton = (Button)findViewById(R.id.btnjoin);
	}

	private void viewSetting() {
		listItems = new ArrayList<Studio>();
		// The adapter wraps listItems itself, so appending to listItems followed by
		// notifyDataSetChanged updates the rows without a new adapter.
		plantAdapter = new PlantAdapter(getApplicationContext(),listItems);
		mPullRefreshListView.setAdapter(plantAdapter);

	}

	public void setEvents() {
		joinButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(
						getApplicationContext(),
						JoinRecordingActivity.class);
				startActivity(intent);
			}
		});
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		searchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						SearchActivity.class);
				// The search target is handed over through a static call before the activity
				// starts, not through the intent.
				SearchActivity.need("recording");
				startActivityForResult(intent, PLANT_SEARCH_CODE);
			}
		});

		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//因为有个头部视图引起item从1开始
				Intent intent = new Intent();
				// The selected studio id is passed through a static call on the detail activity
				// rather than as an intent extra.
				PlantRecordingActivity.need(listItems.get(position-1).getId());
				intent.setClass(getApplicationContext(),PlantRecordingActivity.class);
				startActivityForResult(intent, PLANTDETAILS_CODE);
			}
		});

		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy()
						.setLastUpdatedLabel(label);
				if (loadingDailog == null) {
					loadingDailog = new LoadingDailog(
							PlantRecordingListActivity.this);
				}
				loadingDailog.show();
				// Do work to refresh the list here.
				if (refreshView.getCurrentMode().equals(PullToRefreshBase.Mode.PULL_FROM_START)) {

					if (SearchActivity.is_search)
						new GetDataTask2(1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					else
						new GetDataTask(1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					if (SearchActivity.is_search)
						new GetDataTask2(2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					else
						new GetDataTask(2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
		});

		loadingDailog = new LoadingDailog(this);
		loadingDailog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK from the detail screen is handled: it closes this list and passes
		// RESULT_OK on to the caller, while results from the search screen fall through unused.
		if (resultCode == RESULT_OK){
			// 进入详情后,从详情回来
			if(requestCode==PLANTDETAILS_CODE){
				this.setResult(RESULT_OK);
				this.finish();
			}
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		// After returning from the search screen with a search active, the filtered list is
		// reloaded from page 0.
		if (SearchActivity.is_search) {
			new GetDataTask2(1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * 刷新加载异步任务
	 **/
	private class GetDataTask extends AsyncTask<Void, Void, Result<List<Studio>>> {

		/**
		 * 1 means reload from the first page and 2 means fetch the next page; any other value
		 * leaves page unchanged.
		 */
		private int type;

		public GetDataTask(int type) {
			this.type = type;
		}

		@Override
		protected Result<List<Studio>> doInBackground(Void... params) {
			if (type == 1) {
				page = 0;
			} else if (type == 2) {
				page++;
			}
			return StudioService.recordingList(page, PlantRecordingListActivity.PAGESIZE);
		}

		@Override
		protected void onPostExecute(Result<List<Studio>> result) {
			super.onPostExecute(result);

			if (loadingDailog != null && loadingDailog.isShowing()) {
				loadingDailog.dismiss();
			}
			// Type 1 replaces the list and the adapter with the returned list; type 2 appends. For
			// example, after the first load and two pulls from the end, page is 2 and the list
			// holds up to 30 studios.
			if (result.isSuccess()) {
				if (type == 1) {
					listItems = result.getReturnObj();
					plantAdapter = new PlantAdapter(getApplicationContext(),
							listItems);
					mPullRefreshListView.setAdapter(plantAdapter);
				} else if (type == 2) {
					listItems.addAll(result.getReturnObj());
				}
				plantAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
			}
			// Called on both success and failure so the pull indicator always resets.
			mPullRefreshListView.onRefreshComplete();

		}
	}

	/**
	 * 搜索刷新,加载异步任务
	 */
	private class GetDataTask2 extends AsyncTask<Void, Void, Result<List<Studio>>> {

		private int type;

		public GetDataTask2(int type) {
			this.type = type;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The list is cleared on the UI thread before the request because onPostExecute always
			// appends, whatever the type.
			if (type == 1) {
				listItems.clear();
				plantAdapter.notifyDataSetChanged();
			}
		}

		@Override
		protected Result<List<Studio>> doInBackground(Void... params) {

			if (type == 1) {
				page=0;
			} else if (type == 2) {
				page++;
			}
			// The filter values are read from SearchActivity's static fields when the request
			// runs, with the kind fixed to "recorder".
			return StudioService.studioList(page, PlantRecordingListActivity.PAGESIZE,
					"recorder", SearchActivity.keyword, SearchActivity.order,
					SearchActivity.city_code, SearchActivity.province_code, SearchActivity.area_code);
		}

		@Override
		protected void onPostExecute(Result<List<Studio>> result) {
			super.onPostExecute(result);

			if (loadingDailog != null && loadingDailog.isShowing()) {
				loadingDailog.dismiss();
			}
			if (result.isSuccess()) {
				// Results are appended for both types; for type 1 the list was already emptied in
				// onPreExecute.
				listItems.addAll(result.getReturnObj());
				plantAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
			}
			mPullRefreshListView.onRefreshComplete();

		}
	}
}

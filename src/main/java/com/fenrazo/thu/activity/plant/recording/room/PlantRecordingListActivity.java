/*
 * Shows a paged, pull-to-refresh list of recording studios, fetched either as a plain listing or
 * as a filtered search once a search screen has returned parameters. initView builds the views and
 * starts the first page load. onListener wires the search, item-tap, join and refresh actions, and
 * onActivityResult stores the keyword, order and region codes that later search loads send. Both
 * background tasks share the page counter and listItems: type 1 resets to page 0 and replaces the
 * list, and type 2 advances the page and appends to it. Results reach the UI only through
 * FenraZoApp.resultOk callbacks.
 */
package com.fenrazo.thu.activity.plant.recording.room;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fenrazo.thu.BaseActivity;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.plant.SearchActivity;
import com.fenrazo.thu.model.Studio;
import com.fenrazo.thu.service.StudioService;
import com.fenrazo.thu.ui.adapter.PlantAdapter;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;
import com.fenrazo.thu.utils.Result;
import com.fenrazo.thu.utils.SharedUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 在这个界面会刷新页面
 */
public final class PlantRecordingListActivity extends BaseActivity {

	/**
	 * Request codes for startActivityForResult. onActivityResult reads search extras only when the
	 * returned result code equals the request code.
	 */
	private static final int PLANTDETAILS_CODE = 2000;
	private static final int PLANT_SEARCH_CODE = 2001;
	protected static final String TAG = "PlantRecordingListActivity";
	private PullToRefreshListView mPullRefreshListView;


	private RelativeLayout searchBtn;
	private List<Studio> listItems;
	private PlantAdapter plantAdapter;
	/**
	 * Stays false until a returned result sets it; it decides whether loadNetWork and each refresh
	 * run the search task or the plain list task.
	 */
	private boolean is_search;
	public static final int PAGESIZE = 10;
	/**
	 * Zero-based page index shared by both tasks and changed inside doInBackground, so the value
	 * used for a request depends on which task ran last.
	 */
	private int page = 0;
	private String keyword;
	private Button joinButton;
	/**
	 * Order and region codes are passed unchanged to StudioService.studioList; onActivityResult
	 * leaves the region codes null when a keyword is present.
	 */
	private String order;
	private String city_code;
	private String area_code;
	private String province_code;



	@Override
	protected void close() {

	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_plant_recording_list);
		fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head), "录音棚",
				R.drawable.search);
		fenraZoTitle.setRigthtViewSize(48, 48);
		searchBtn = (RelativeLayout) findViewById(R.id.relayout_right_photo);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.plant_list_view);
		joinButton =(Button) findViewById(R.id.btnjoin);

		listItems = new ArrayList<Studio>();
		
		// The first load is always the unfiltered list at page 0, and the loading indicator shown
		// next is closed in the task's isok callback.
		new GetStudioListTask(1)
		.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		showLoading();
	}

	@Override
	protected void loadNetWork() {
		if (is_search) {
			new GetSearchStudioTask(1)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	@Override
	protected void onListener() {
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getApplicationContext(),
						SearchActivity.class);
				intent.putExtra("plant_type", "recording");
				startActivityForResult(intent, PLANT_SEARCH_CODE);
			}
		});
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(getApplicationContext(),
						NewPlantRecordingActivity.class);
				// 传递对象年成一个ID
				intent.putExtra("plant_studio_id",
						listItems.get(arg2 - 1).getId());
				startActivityForResult(intent, PLANTDETAILS_CODE);
			}
		});
		joinButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),NewJoinRecordingActivity.class);
				intent.putExtra("type","recoder");
				startActivity(intent);
			}
		});

		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						Log.i(TAG, "是否需要刷新:>>>"+is_search);
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						// Pulling from the start reloads page 0 and replaces the list; any other
						// mode, i.e. pulling up, fetches the next page and appends it.
						if (refreshView.getCurrentMode().equals(
								PullToRefreshBase.Mode.PULL_FROM_START)) {
							// 这里是下拉刷新
							if (is_search) {
								new GetSearchStudioTask(1)
										.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							} else {
								new GetStudioListTask(1)
										.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							}

						} else {
							// 这里是上拉刷新
							if (is_search) {
								new GetSearchStudioTask(2)
										.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							} else {
								new GetStudioListTask(2)
										.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							}
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e(TAG, "跳转返回的参数:>>>"+"requestCode:" + requestCode + "resultCode:" + resultCode
				+ "data:" + data);
		// For example, a search that finishes with result code 2001 for request 2001 passes this
		// check; data is then read directly, and is_search defaults to true if the extra is
		// missing.
		if (requestCode == resultCode) {
			is_search = data.getBooleanExtra("is_search", true);
			keyword = data.getStringExtra("keyword");
			order = data.getStringExtra("order");
			// An empty keyword searches by the user's stored province, city and area codes read
			// from "UserInfo"; a non-empty keyword sends the region codes as null.
			if(keyword.isEmpty()){
				city_code = String.valueOf(new SharedUtils("UserInfo").getInt("city_code"));
				area_code = String.valueOf(new SharedUtils("UserInfo").getInt("area_code"));
				province_code = String.valueOf(new SharedUtils("UserInfo").getInt("province_code"));
			}else{
				city_code=null;
				area_code=null;
				province_code=null;
			}

		}
	}

	/**
	 * 录音棚的列表
	 */
	private class GetStudioListTask extends
			AsyncTask<Void, Void, Result<List<Studio>>> {
		private int type;

		public GetStudioListTask(int type) {
			super();
			this.type = type;
		}
		@Override
		protected Result<List<Studio>> doInBackground(Void... params) {
			// Type 1 restarts at page 0 and type 2 moves one page on; for example, after the first
			// load, two pull-ups request pages 1 and 2 at 10 items each. Any other type reuses the
			// current page.
			if (type == 1) {
				page = 0;
			} else if (type == 2) {
				page++;
			}
			return StudioService.recordingList(page, PAGESIZE);
		}

		@Override
		protected void onPostExecute(final Result<List<Studio>> result) {
			super.onPostExecute(result);
			FenraZoApp.resultOk(new FenraZoApp.onOptions() {
				@Override
				public void isok() {
					closeLoading();
					if (result.isSuccess()) {
						// Type 1 swaps in the returned list and a new adapter over it. Type 2
						// appends into the same list object that the existing adapter holds, so
						// the notifyDataSetChanged call below shows the new rows.
						if (type == 1) {
							listItems = result.getReturnObj();
							plantAdapter = new PlantAdapter(
									getApplicationContext(), listItems);
							mPullRefreshListView.setAdapter(plantAdapter);
						} else if (type == 2) {
							listItems.addAll(result.getReturnObj());
							if (plantAdapter == null) {
								plantAdapter = new PlantAdapter(
										getApplicationContext(), listItems);
								mPullRefreshListView.setAdapter(plantAdapter);
							}
						}
						plantAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(getApplicationContext(),
								result.getMsg(), Toast.LENGTH_SHORT).show();
					}
					// Runs on both success and server error so that the pull indicator always
					// stops after a result arrives.
					mPullRefreshListView.onRefreshComplete();
				}

				@Override
				public void isNO() {
					FenraZoApp.toast("获取录音棚列表出错了！");
				}
			});

		}

	}

	/**
	 * 录音棚的搜索
	 */
	private class GetSearchStudioTask extends
			AsyncTask<Void, Void, Result<List<Studio>>> {
		private int type;

		public GetSearchStudioTask(int type) {
			super();
			this.type = type;
		}
		@Override
		protected Result<List<Studio>> doInBackground(Void... params) {
			if (type == 1) {
				page = 0;
			} else if (type == 2) {
				page++;
			}
			// The log prints the stored region codes, not the fields actually sent, which are null
			// when a keyword was used.
			Log.i(TAG, "province_code:"+new SharedUtils("UserInfo").getInt("province_code")+
			"city_code:"+new SharedUtils("UserInfo").getInt("city_code")+"area_code:"+new SharedUtils("UserInfo").getInt("area_code"));

			// Uses the same page and PAGESIZE paging as the list task but with the "recorder"
			// category and the saved search parameters.
			Result<List<Studio>> result = StudioService.studioList(
					page, PAGESIZE, "recorder", keyword,order,city_code,province_code,area_code);
			return result;
		}

		@Override
		protected void onPostExecute(final Result<List<Studio>> result) {
			super.onPostExecute(result);
			FenraZoApp.resultOk(new FenraZoApp.onOptions() {
				@Override
				public void isok() {
					closeLoading();

					if (result.isSuccess()) {
						if (type == 1) {
							listItems = result.getReturnObj();
							plantAdapter = new PlantAdapter(
									getApplicationContext(), listItems);
							mPullRefreshListView.setAdapter(plantAdapter);
						} else if (type == 2) {
							listItems.addAll(result.getReturnObj());
							if (plantAdapter == null) {
								plantAdapter = new PlantAdapter(
										getApplicationContext(), listItems);
								mPullRefreshListView.setAdapter(plantAdapter);
							}
							// Only the append branch notifies; the replace branch already binds a
							// fresh adapter over the new list.
							plantAdapter.notifyDataSetChanged();
						}
					} else {
						Toast.makeText(getApplicationContext(),
								result.getMsg(), Toast.LENGTH_SHORT).show();
					}
					mPullRefreshListView.onRefreshComplete();
				}

				@Override
				public void isNO() {
					FenraZoApp.toast("获取录音棚列表出错了！");
				}
			});

		}

	}
}

/*
 * Shows a paged, pull-to-refresh list of training studios, either as a plain listing or as a
 * filtered search, and opens a detail screen for a tapped row. Both background tasks share the
 * page counter, listItems and agencyAdapter. A type 1 run resets to page 0 and replaces the list
 * with a new adapter, while a type 2 run advances the page and appends to the list. The is_search
 * flag, set from the search screen's result along with keyword, order and the location codes,
 * decides which task each refresh starts. Results are handled through FenraZoApp.resultOk, and
 * both its isok and isNO branches end the refresh animation.
 */
package com.fenrazo.thu.activity.plant.training.agency;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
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
import com.fenrazo.thu.activity.plant.recording.room.NewJoinRecordingActivity;
import com.fenrazo.thu.model.Studio;
import com.fenrazo.thu.service.StudioService;
import com.fenrazo.thu.ui.adapter.AgencyAdapter;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;
import com.fenrazo.thu.utils.Result;
import com.fenrazo.thu.utils.SharedUtils;

import java.util.ArrayList;
import java.util.List;

public final class TrainingAgencyListActivity extends BaseActivity {

	/**
	 * Request code for the detail screen; onActivityResult only reacts when a returned result code
	 * equals its request code.
	 */
	private static final int TRAINING_DETAILS_CODE = 2000;
	private PullToRefreshListView mPullRefreshListView;
	private AgencyAdapter agencyAdapter;
	private List<Studio> listItems;
	/**
	 * Number of studios requested per page.
	 */
	public static final int PAGESIZE = 10;
	/**
	 * Zero-based page index shared by both tasks; it is read and changed inside doInBackground, so
	 * it changes off the main thread.
	 */
	private int page = 0;
	private Button joinButton;
	private RelativeLayout searchBtn;
	/**
	 * Set from the search screen's result, defaulting to true when that extra is absent; it routes
	 * refreshes and loadNetWork to the search task.
	 */
	private boolean is_search;
	/**
	 * Search filters sent with every search request; the three location codes are null for keyword
	 * searches.
	 */
	private String area_code,city_code,province_code,keyword,order;
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_training_agency_list);
		fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head),
				"培训机构", R.drawable.search);
		fenraZoTitle.setRigthtViewSize(48, 48);
		searchBtn = (RelativeLayout) findViewById(R.id.relayout_right_photo);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.agency_list_view);
		listItems = new ArrayList<Studio>();
		joinButton = (Button) findViewById(R.id.btnjoin);
		showLoading();
		// The first load is always the unfiltered listing with type 1, which resets page to 0 and
		// builds the adapter.
		new GetTrainingAgencyListTask(1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	@Override
	protected void loadNetWork() {
		// Starts a first-page search only while a search is active; otherwise nothing is loaded
		// here.
		if(is_search)
		new SearchTrainingAgencyListTask(1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);	
		}
	@Override
	protected void onListener() {
		searchBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), SearchActivity.class);
				intent.putExtra("plant_type", "training");
				// 2001 is the request code for the search screen; its result is read in
				// onActivityResult.
				startActivityForResult(intent, 2001);
			}
		});
		joinButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						NewJoinRecordingActivity.class);
				intent.putExtra("type", "train");
				startActivity(intent);
			}
		});
		mPullRefreshListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent();
						// The click position is reduced by one before indexing listItems, so
						// position 1 maps to the first studio.
						intent.putExtra("trainingId", listItems.get(position - 1)
								.getId());
						intent.setClass(getApplicationContext(),
								TrainingAgencyActivity.class);
						startActivityForResult(intent,
								TRAINING_DETAILS_CODE);
					}
				});
		
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {

						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);

						// Pulling from the start reloads page 0 with type 1; any other mode
						// fetches the next page with type 2 from whichever list is active.
						// Example: after the first load page is 0, and two pulls from the end then
						// request pages 1 and 2.
						if (refreshView.getCurrentMode().equals(
								PullToRefreshBase.Mode.PULL_FROM_START)) {
							if (is_search) {
								new SearchTrainingAgencyListTask(1)
										.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							} else {
								new GetTrainingAgencyListTask(1)
										.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							}
						} else if (is_search) {
							new SearchTrainingAgencyListTask(2)
									.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						} else {
							new GetTrainingAgencyListTask(2)
									.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						}
					}
				});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only a result whose code equals its request code is used, such as 2001 returned from the
		// search screen.
		if(requestCode==resultCode){
			// isSearch,keyword,order	
			is_search = data.getBooleanExtra("is_search",true);
			keyword = data.getStringExtra("keyword");
			order = data.getStringExtra("order");
			// A keyword search drops the location filters. An empty keyword instead searches by
			// the city, area and province codes stored under UserInfo, each read as an int and
			// converted to a String.
			if(!keyword.isEmpty())
			{
				city_code=null;
				area_code=null;
				province_code=null;
			}else
			{
			city_code =String.valueOf(new SharedUtils("UserInfo").getInt("city_code")) ;
			area_code = String.valueOf(new SharedUtils("UserInfo").getInt("area_code"));
			province_code = String.valueOf(new SharedUtils("UserInfo").getInt("province_code"));
			}	
		}
	}

	private class GetTrainingAgencyListTask extends
			AsyncTask<Void, Void, Result<List<Studio>>> {
		private int type;

		public GetTrainingAgencyListTask(int type) {
			this.type = type;
		}

		@Override
		protected Result<List<Studio>> doInBackground(Void... params) {
			// Type 1 restarts at page 0 and type 2 moves to the next page; any other type reuses
			// the current page.
			if (type == 1) {
				page = 0;
			} else if (type == 2) {
				page += 1;
			}
			return StudioService.trainingList(page,
					PAGESIZE);
		}

		@Override
		protected void onPostExecute(final Result<List<Studio>> result) {
			super.onPostExecute(result);
			FenraZoApp.resultOk(new FenraZoApp.onOptions() {
				@Override
				public void isok() {
					closeLoading();
					if (result.isSuccess()) {
						// A first-page result, or any result that arrives before an adapter
						// exists, replaces listItems and installs a new adapter; a later page is
						// appended to listItems.
						if (type == 1 || agencyAdapter == null) {
							listItems = result.getReturnObj();
							agencyAdapter = new AgencyAdapter(TrainingAgencyListActivity.this,
									listItems);
							mPullRefreshListView.setAdapter(agencyAdapter);
						} else if (type == 2) {
							listItems.addAll(result.getReturnObj());
						}
						   // Runs in both branches, so the adapter is also told about appended
						   // rows.
						   agencyAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(getApplicationContext(),
								result.getMsg(), Toast.LENGTH_SHORT).show();
					}
					// The refresh indicator is ended whether or not the request succeeded.
					mPullRefreshListView.onRefreshComplete();
				}

				@Override
				public void isNO() {
					closeLoading();
					mPullRefreshListView.onRefreshComplete();
					FenraZoApp.toast("获取培训机构列表出错了！");
				}
			});
		}
	}
	private class SearchTrainingAgencyListTask extends
	AsyncTask<Void, Void, Result<List<Studio>>> {
		private int type;

		public SearchTrainingAgencyListTask(int type) {
			this.type = type;
		}

		@Override
		protected Result<List<Studio>> doInBackground(Void... params) {
			if (type == 1) {
				page = 0;
			} else if (type == 2) {
				page += 1;
			}
			// Requests the studio list of kind "school" with the current keyword, order and
			// location codes, reading those fields as they stand when the task runs.
			return StudioService.studioList(page,
					PAGESIZE,"school", keyword, order, city_code, province_code, area_code);
		}

		@Override
		protected void onPostExecute(final Result<List<Studio>> result) {
			super.onPostExecute(result);
			FenraZoApp.resultOk(new FenraZoApp.onOptions() {
				@Override
				public void isok() {
					closeLoading();
					if (result.isSuccess()) {
						// Follows the same replace-or-append rule as the plain listing, except
						// that notifyDataSetChanged is called only after appending.
						if (type == 1 || agencyAdapter == null) {
							listItems = result.getReturnObj();
							agencyAdapter = new AgencyAdapter(TrainingAgencyListActivity.this,
									listItems);
							mPullRefreshListView.setAdapter(agencyAdapter);
						} else if (type == 2) {
							listItems.addAll(result.getReturnObj());
							agencyAdapter.notifyDataSetChanged();
						}
					} else {
						Toast.makeText(getApplicationContext(),
								result.getMsg(), Toast.LENGTH_SHORT).show();
					}
					mPullRefreshListView.onRefreshComplete();
				}

				@Override
				public void isNO() {
					closeLoading();
					mPullRefreshListView.onRefreshComplete();
					FenraZoApp.toast("获取培训机构列表出错了！");
				}
			});
		}
	}
	/**
	 * Empty override; nothing is released here.
	 */
	@Override
	protected void close() {
		
	}
}

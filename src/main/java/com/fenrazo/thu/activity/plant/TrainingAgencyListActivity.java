/*
 * Shows a paged list of studios with pull-to-refresh and swaps between a plain listing and a
 * filtered search listing. The static SearchActivity.is_search flag decides which task runs:
 * GetDataTask fetches via StudioService.trainingList, and GetDataTask2 fetches via
 * StudioService.studioList using the criteria held in SearchActivity's static fields. Both tasks
 * share the page counter and the listItems list behind the adapter, so any load can move the
 * other's page position. Tapping a row opens the details screen for a result, and a RESULT_OK from
 * it closes this screen with RESULT_OK too.
 */
package com.fenrazo.thu.activity.plant;

import android.app.ListActivity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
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
import com.fenrazo.thu.ui.adapter.AgencyAdapter;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;
import com.fenrazo.thu.utils.Result;

import java.util.ArrayList;
import java.util.List;

/**
 * 培训机构列表界面
 *
 */
public final class TrainingAgencyListActivity extends ListActivity {
    public static final String TAG = "TrainingAgencyListActivity";
    private static final int TRAINING_DETAILS_CODE = 2000; // 进入培训机构详情获取返回值

    private PullToRefreshListView mPullRefreshListView;
    private ImageButton backBtn;
    private ImageButton searchBtn;
    private LoadingDailog loadingDailog;
    /**
     * Backs the adapter; GetDataTask type 1 replaces this reference and the adapter together,
     * while other loads mutate it in place.
     */
    private List<Studio> listItems;
    private AgencyAdapter agencyAdapter;
    private Button joinButton;

    /**
     * Zero-based; type 1 loads reset it to 0 and type 2 loads add one before fetching, so two
     * pull-ups after the first load request pages 1 and 2.
     */
    private int page = 0;                        // 分页加载页数
    public static final int PAGESIZE = 10;
    private static final String SelectedIndex = "select_index";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_agency_list);

        findResources();

        listItems = new ArrayList<Studio>();
        agencyAdapter = new AgencyAdapter(this, listItems);
        mPullRefreshListView.setAdapter(agencyAdapter);

        // 加入机构按钮点击以后进入加入机构界面
        joinButton = (Button) findViewById(R.id.btnjoin);

        // 设置控件点击事件
        setEvents();
        loadingDailog = new LoadingDailog(this);
        // The first page loads here unfiltered, because findResources has just cleared the search
        // flag.
        new GetDataTask(1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /*
     * show初始化组件
     */
    public void findResources() {
        backBtn = (ImageButton) findViewById(R.id.ibBack);
        searchBtn = (ImageButton) findViewById(R.id.ibSearch);
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.agency_list_view);
        // Clearing the shared flag makes a newly opened list start unfiltered and keeps onResume
        // from starting a search load right after onCreate.
        SearchActivity.is_search = false;
    }

    /*
     * show设置组件事件
     */
    public void setEvents() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SearchActivity.class);
                // The search type is set before the search screen starts, so that screen reads it
                // when it opens.
                SearchActivity.need("training");// 设置搜索的类型
                startActivity(intent);
            }
        });
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), JoinAgencyActivity.class);
                startActivity(intent);
            }
        });
        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Position is shifted by one, so row 1 maps to listItems.get(0); the offset
                // assumes one row precedes the first studio.
                intent.putExtra("trainingId", listItems.get(position - 1).getId());
                intent.setClass(getApplicationContext(), TrainingAgencyActivity.class);
                startActivityForResult(intent, TRAINING_DETAILS_CODE);
            }
        });
        // Set a listener to be invoked when the list should be refreshed.
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                //Do work to refresh the list here.
                if (refreshView.getCurrentMode().equals(PullToRefreshBase.Mode.PULL_FROM_START)) {
                    // Pulling from the start reloads page 0, and pulling from the other end
                    // requests the next page; the flag picks search or plain loading in both
                    // cases.
                    if (SearchActivity.is_search) {
                        new GetDataTask2(1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        new GetDataTask(1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                } else if (SearchActivity.is_search) {
                    new GetDataTask2(2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    new GetDataTask(2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });
    }

    // 培训机构详情返回成功时，关闭本界面并返回成功
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result from the details screen closes this list; other results or
        // request codes are ignored.
        if (resultCode == RESULT_OK && requestCode == TRAINING_DETAILS_CODE) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

//		事件搜索完成以后，进行数据加载
        if (SearchActivity.is_search) {
            // This also runs on each return to this screen while the flag is set, such as coming
            // back from details, so the search results reload from page 0 each time.
            new GetDataTask2(1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private class GetDataTask extends AsyncTask<Void, Void, Result<List<Studio>>> {
        private int type;

        public GetDataTask(int type) {
            // Type 1 means refresh from the first page, type 2 means append the next page; any
            // other value keeps the current page.
            this.type = type;
        }

        @Override
        protected Result<List<Studio>> doInBackground(Void... params) {
            if (type == 1) {
                page = 0;
            } else if (type == 2) {
                page++;
            }
            return StudioService.trainingList(page, PAGESIZE);
        }

        @Override
        protected void onPostExecute(Result<List<Studio>> result) {
            super.onPostExecute(result);
            // The dialog is dismissed only if it is showing, so this is harmless when nothing
            // displayed it.
            if (loadingDailog != null && loadingDailog.isShowing()) {
                loadingDailog.dismiss();
            }

            // Call onRefreshComplete when the list has been refreshed.
            mPullRefreshListView.onRefreshComplete();
            if (result.isSuccess()) {
                // 类型为1:更新数据；类型为2:加载更多数据
                if (this.type == 1) {
                    // A fresh list and adapter replace the old ones, so the item-click handler and
                    // later appends work on this new list.
                    listItems = result.getReturnObj();
                    agencyAdapter = new AgencyAdapter(getApplicationContext(), listItems);
                    mPullRefreshListView.setAdapter(agencyAdapter);
                } else if (type == 2) {
                    // Appends to the list the current adapter already holds, so the notify below
                    // shows the new rows.
                    listItems.addAll(result.getReturnObj());
                }
                agencyAdapter.notifyDataSetChanged();
                agencyAdapter.notifyDataSetChanged();
                mPullRefreshListView.onRefreshComplete();
            } else {
                // On failure the list stays as it was, but page has already moved in
                // doInBackground.
                Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    //  完成事件搜索
    private class GetDataTask2 extends AsyncTask<Void, Void, Result<List<Studio>>> {
        private int type;

        public GetDataTask2(int type) {
            this.type = type;
        }

        @Override
        protected Result<List<Studio>> doInBackground(Void... params) {
            if (this.type == 1) {
                page = 0;
            } else if (this.type == 2) {
                page = page + 1;
            }
            // The search criteria are read from SearchActivity's static fields when the task runs,
            // not when it was created.
            return StudioService.studioList(page, PAGESIZE, "school", SearchActivity.keyword, SearchActivity.order, SearchActivity.city_code, SearchActivity.province_code, SearchActivity.area_code);
        }

        @Override
        protected void onPostExecute(Result<List<Studio>> result) {
            super.onPostExecute(result);
            Log.d(TAG, "培训机构的返回数据:" + result);
            if (loadingDailog != null && loadingDailog.isShowing()) {
                loadingDailog.dismiss();
            }

            // Call onRefreshComplete when the list has been refreshed.
            mPullRefreshListView.onRefreshComplete();
            if (result.isSuccess()) {
                if (this.type == 1) {
                    // The list is cleared in place rather than replaced, because the current
                    // adapter keeps its reference to this same list.
                    listItems.clear();
                }
                listItems.addAll(result.getReturnObj());
                agencyAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}

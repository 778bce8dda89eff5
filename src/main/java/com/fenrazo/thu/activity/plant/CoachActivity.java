/*
 * Shows a pull-to-refresh, paged list of coaches, with buttons to search coaches, to join as a
 * coach, and to open a coach's details. A LoadDataTask fetches a page through TeacherService on a
 * worker thread, and its onPostExecute fills the shared CoachAdapter on the UI thread. The shared
 * page field holds the current page index: type 1 resets it and type 2 advances it. When the
 * details screen returns RESULT_OK, this activity passes that result to its own caller and closes.
 */
package com.fenrazo.thu.activity.plant;

import android.app.Activity;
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
import com.fenrazo.thu.service.TeacherService;
import com.fenrazo.thu.ui.LoadingDailog;
import com.fenrazo.thu.ui.adapter.CoachAdapter;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;
import com.fenrazo.thu.utils.Result;

import java.util.List;

public class CoachActivity extends Activity {

    /**
     * Number of coaches asked for in each TeacherService.list call.
     */
    private static final int PAGESIZE = 10;

    /**
     * Request code for the details screen, matched again in onActivityResult.
     */
    private static final int COACH_DETAILS_CODE = 111;

    private ImageButton backBtn;

    private Button joinButton;

    private ImageButton searchBtn;

    private LoadingDailog loadingDailog;

    private PullToRefreshListView mPullRefreshListView;

    private CoachAdapter coachAdapter;

    /**
     * Index of the last page requested; the first load sets it to 0 before any request, so the
     * initial value 1 is never sent.
     */
    private int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach);

        findView();
        viewSetting();
        // Type 1 loads the first page, and its onPostExecute clears the adapter before filling it.
        new LoadDataTask(1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // onPostExecute runs on the main thread only after onCreate returns, so the dialog is
        // assigned by the time the task dismisses it.
        loadingDailog = new LoadingDailog(this);
        loadingDailog.show();
    }

    private void findView() {
        backBtn = (ImageButton) findViewById(R.id.ibBack);
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.plant_list_view);
        searchBtn = (ImageButton) findViewById(R.id.ibSearch);
        joinButton = (Button) findViewById(R.id.btnjoin);
    }

    private void viewSetting() {
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });
        searchBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),
                        SearchActivity.class);
                SearchActivity.need("coach");
                startActivity(intent);
            }
        });

        coachAdapter = new CoachAdapter(getApplicationContext());
        mPullRefreshListView.setAdapter(coachAdapter);
        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long arg3) {
                // List positions are one ahead of adapter indexes, so a tap at position 1 reads
                // adapter item 0; the details screen opens only when a non-null Studio comes back.
                Studio teacher = (Studio) coachAdapter.getItem(position - 1);
                if (teacher != null) {
                    // The chosen coach is handed over through a static call before the Intent is
                    // started, not as an Intent extra.
                    CoachDetailActivity.need(teacher);
                    Intent detailsIntent = new Intent(getApplicationContext(),
                            CoachDetailActivity.class);
                    startActivityForResult(detailsIntent, COACH_DETAILS_CODE);
                }
            }

        });
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Stamps the refresh header with the current date and time before starting the
                // load.
                String label = DateUtils.formatDateTime(
                        getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy()
                        .setLastUpdatedLabel(label);

                // Pulling from the top reloads the first page, otherwise load the next page
                if (refreshView.getCurrentMode().equals(PullToRefreshBase.Mode.PULL_FROM_START)) {
                    new LoadDataTask(1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                else {
                    new LoadDataTask(2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });
        joinButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(CoachActivity.this,
                        JoinCoachActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result code, or any other request code, leaves this screen open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case COACH_DETAILS_CODE:

                    // Passes the details screen's success on to whoever started this list.
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    /**
     * Loads one page of coaches: type 1 reloads from page 0 and replaces the list, and type 2
     * fetches the next page and appends it.
     */
    private class LoadDataTask extends AsyncTask<Void, Void, Result<List<Studio>>> {

        int type;
        public LoadDataTask(int type){
            this.type = type;
        }

        @Override
        protected Result<List<Studio>> doInBackground(Void... params) {

            // After the initial load page is 0, two pull-up loads request pages 1 and 2, and a
            // pull-down sets it back to 0.
            if (type == 1) {
                page = 0;
            } else if (type == 2) {
                page++;
            }
            // Runs on the worker thread, so the page change above happens off the UI thread.
            return TeacherService.list(page, PAGESIZE);
        }

        @Override
        protected void onPostExecute(Result<List<Studio>> result) {
            super.onPostExecute(result);
            // The dialog is shown only by onCreate, so later refreshes skip the dismiss.
            if (loadingDailog.isShowing()) {
                loadingDailog.dismiss();
            }
            // Ends the pull animation whether or not the request succeeded.
            mPullRefreshListView.onRefreshComplete();
            if (result.isSuccess()) {
                // Only a first-page load clears the list; next-page results are added after the
                // existing rows.
                if (type == 1) {
                    coachAdapter.clear();
                }
                coachAdapter.addMore(result.getReturnObj());
                coachAdapter.notifyDataSetChanged();
            } else {
                // On failure the adapter is not changed and the service's message is shown.
                Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
            }

        }

    }
}

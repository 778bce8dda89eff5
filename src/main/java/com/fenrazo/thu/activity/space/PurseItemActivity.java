/*
 * Shows the current user's account-flow records of type "cardOut" as a paged pull-to-refresh list,
 * loading each page on a background thread. onCreate binds the views, then viewSetting sets up the
 * adapter and pull listeners, then the first page is loaded. Pulling down clears the list and
 * reloads page 0, and pulling up moves to the next page and appends it. Every load goes through
 * LoadDetailsTask, which reads the shared page field and, on failure, moves it back one step.
 */
package com.fenrazo.thu.activity.space;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.fenrazo.thu.R;
import com.fenrazo.thu.model.AccountFlow;
import com.fenrazo.thu.service.AccountService;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.adapter.FinanceFramgeAdapter;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;
import com.fenrazo.thu.utils.Result;

import java.util.List;

@SuppressLint("ValidFragment")
public class PurseItemActivity extends Activity {
    private boolean isPositive;
    /**
     * page is a zero-based page index sent with each request, and pageSize is the number of
     * records asked for per page.
     */
    private int page = 0, pageSize = 20;
    private int currentType;
    private PullToRefreshListView listView;
    private FinanceFramgeAdapter financeAdapter;
    private ImageButton ibBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.StyledIndicators);
        setContentView(R.layout.activity_purse_item);
        listView = (PullToRefreshListView) findViewById(R.id.lv_listview);
        ibBack = findViewById(R.id.ibBack);
        viewSetting();

        new LoadDetailsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * This must run after the views are looked up in onCreate, because it uses ibBack and listView
     * straight away.
     */
    private void viewSetting() {
        isPositive = true;

        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                PurseItemActivity.this.onBackPressed();
            }
        });
        financeAdapter = new FinanceFramgeAdapter(this, isPositive);
        listView.setAdapter(financeAdapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The list is cleared before page 0 is reloaded, so the new rows are not added
                // after the old ones.
                if (financeAdapter.getCount() != 0) {
                    financeAdapter.clear();
                    financeAdapter.notifyDataSetChanged();
                }
                page = 0;
                new LoadDetailsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // page moves forward before the task starts, because the task reads it when it
                // runs.
                page++;
                new LoadDetailsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }

    /**
     * As an inner class, the task uses the activity's page, financeAdapter and listView directly.
     */
    class LoadDetailsTask extends AsyncTask<Void, Void, Result<List<AccountFlow>>> {

        @Override
        protected Result<List<AccountFlow>> doInBackground(Void... voids) {
            String typeStr = "cardOut";
            return AccountService.flow2(LocalUserService.getUid(),
                    typeStr, page, pageSize);
        }

        @Override
        protected void onPostExecute(Result<List<AccountFlow>> listResult) {
            super.onPostExecute(listResult);
            if (listResult.isSuccess()) {
                financeAdapter.addAccountFlowList(listResult.getReturnObj());
                financeAdapter.notifyDataSetChanged();
            } else {
                // A failed load undoes the page step, so a later pull-up asks for the same page
                // again; for example, a failed load of page 2 sets page back to 1. At 0 it stays
                // 0.
                if (page > 0) {
                    page--;
                }
                if (this != null) {
                    Toast.makeText(PurseItemActivity.this, listResult.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
            // This runs after both success and failure, so the refresh indicator always stops.
            listView.onRefreshComplete();
        }
    }
}

/*
 * Shows the supporters of one wish, whose id arrives as the "wishId" intent extra. onCreate shows
 * a loading dialog, binds the views and starts SupportListTask, which calls
 * WishService.supportList off the main thread. Its onPostExecute dismisses the dialog and, on
 * success, builds the list adapter or merges rows into the stored result, depending on the
 * FirstTime, isRefreshing and isLoading flags. Tapping a row opens DonateDetailActivity for that
 * row's Wish. A filter returned by DonateSortActivity is copied into the sex, order, completed and
 * categoryid fields, and the task runs again.
 */
package com.fenrazo.thu.activity.donate;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrazo.thu.R;
import com.fenrazo.thu.model.Wish;
import com.fenrazo.thu.model.WishInfo;
import com.fenrazo.thu.model.dto.PoolQuery;
import com.fenrazo.thu.service.WishService;
import com.fenrazo.thu.ui.LoadingDailog;
import com.fenrazo.thu.ui.adapter.SupportListAdapter;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;
import com.fenrazo.thu.utils.Result;

import java.util.List;

public class SupportListActivity extends Activity implements OnClickListener {
    /**
     * Request code that onActivityResult matches to recognise the reply from DonateSortActivity.
     */
    private static final int SCANNIN_GREQUEST_CODE = 1;
    private static final String MALE  = "male";
    private static final String FEMALE = "female";
    private static final String ALL = "all";
    private static final String TIME = "time";
    private static final String PER = "progress";
    private TextView  textActivityTitle;
    private Button btnBack;
    private ImageView btnSort;
    private int page = 0;
    /**
     * These filter defaults are replaced by the fields of a PoolQuery returned from the sort
     * screen.
     */
    private String sex = ALL;
    private String order = TIME;
    private String categoryid = "0";
    private String completed="NO";
    private PullToRefreshListView listDonate;
    private boolean isRefreshing = false;
    private boolean isLoading = false;
    private SupportListAdapter<WishInfo> userListAdapter;
    /**
     * Holds the first successful result, the same object given to the adapter, so later runs
     * change its list in place rather than replacing it.
     */
    private Result<List<WishInfo>> wish;
    /**
     * Chooses the adapter-creation branch in onPostExecute.
     */
    private boolean FirstTime=true;
    private String wishId;
    private LoadingDailog loadingDailog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support_list);
        loadingDailog = new LoadingDailog(this);
        // The dialog stays up until the first SupportListTask finishes in onPostExecute.
        loadingDailog.show();
        // Passed unchanged to supportList, so a missing extra sends null.
        wishId = getIntent().getStringExtra("wishId");
        findResource();
    }

    private void findResource() {
        textActivityTitle = (TextView)findViewById(R.id.textActivityTitle);
        btnBack = (Button) findViewById(R.id.btnBack);
        btnSort = (ImageView) findViewById(R.id.imgActivityDonate);
        textActivityTitle.setText("支持者");
        // The sort icon is hidden, although its click listener is still registered below.
        btnSort.setVisibility(View.GONE);
        btnBack.setOnClickListener(this);
        btnSort.setOnClickListener(this);

        listDonate = (PullToRefreshListView)findViewById(R.id.listDonate);
        listDonate.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                try {
                    // Reads the Wish attached to the row view under tag_second; a row without it
                    // gives null and the toast branch, and a wrong type is caught below.
                    Wish wish = (Wish) (arg1.getTag(R.id.tag_second));
                    if (wish != null) {
                        Intent intent = new Intent(SupportListActivity.this,
                                DonateDetailActivity.class);
                        intent.putExtra("wish", wish);
                        startActivity(intent);
                    } else {
                        Toast toast = Toast.makeText(
                                getApplicationContext(),
                                "愿望id不存在!", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Running on the thread pool executor lets this load proceed alongside other AsyncTasks
        // instead of waiting on the default serial executor.
        new SupportListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.imgActivityDonate:
                Intent intent = new Intent(this,
                        DonateSortActivity.class);
                // CLEAR_TOP removes any activities above an existing DonateSortActivity instead of
                // stacking a second copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                SupportListActivity.this.startActivityForResult(intent,
                        SCANNIN_GREQUEST_CODE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SCANNIN_GREQUEST_CODE:
                // Only a RESULT_OK reply is read, so cancelling the sort screen keeps the current
                // filters.
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    try {
                        // The extra must be a serializable PoolQuery; any other type throws, and
                        // the catch block only prints the exception.
                        PoolQuery mPoolQuery = (PoolQuery) bundle.getSerializable("result");
                        if(mPoolQuery!=null){
                            sex=mPoolQuery.getSex();
                            order=mPoolQuery.getOrder();
                            completed=mPoolQuery.getCompleted();
                            categoryid=mPoolQuery.getCategoryid();
                            new SupportListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    class SupportListTask extends AsyncTask<String, Void, Result<List<WishInfo>>> {

        @Override
        protected Result<List<WishInfo>> doInBackground(String... arg0) {
            // The first argument is always the fixed string "1", whatever the filter fields hold.
            return WishService.supportList("1", wishId);
        }

        @Override
        protected void onPostExecute(Result<List<WishInfo>> result) {
            super.onPostExecute(result);
            // The null and isShowing checks let later runs reach this point after the dialog has
            // already been dismissed.
            if (loadingDailog != null && loadingDailog.isShowing())
                loadingDailog.dismiss();
            if (result.isSuccess()) {
                if (FirstTime) {
                    // The result is given search type 4 before it is handed to the adapter.
                    result.setSearchType(4);
                    wish = result;
                    userListAdapter = new SupportListAdapter<WishInfo>(SupportListActivity.this, result,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            });
                    listDonate.setAdapter(userListAdapter);
                } else if (isRefreshing) {
                    // A refresh clears the stored list and refills it, keeping the same list
                    // object, so notifyDataSetChanged redraws the existing adapter.
                    wish.getReturnObj().clear();
                    wish.getReturnObj().addAll(result.getReturnObj());
                    userListAdapter.notifyDataSetChanged();
                    listDonate.onRefreshComplete();
                } else if (isLoading) {
                    // Loading more appends the new rows after the existing ones; for example, 10
                    // shown plus 10 fetched leaves 20.
                    wish.getReturnObj().addAll(result.getReturnObj());
                    userListAdapter.notifyDataSetChanged();
                    listDonate.onRefreshComplete();
                }
            } else {
                // On failure the server message is shown, and the list keeps its current rows.
                Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}

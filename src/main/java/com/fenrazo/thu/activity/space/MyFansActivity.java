/*
 * Shows a paged, pull-to-refresh list of one user's fans and opens a fan's space page on tap.
 * Callers pass the user id and name through need, which puts them in the app-wide store, and
 * loadParameter reads them back in onCreate. Each load runs a GetFansTask. Type 1 restarts from
 * page 0 and rebuilds the adapter; type 2 moves to the next page and appends. The page counter is
 * shared by all tasks: it is moved on the worker thread and rolled back on the main thread when a
 * next-page load fails.
 */
package com.fenrazo.thu.activity.space;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrazo.thu.BaseActivity_2;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.model.User;
import com.fenrazo.thu.service.FriendService;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.LoadingDailog;
import com.fenrazo.thu.ui.adapter.MyFanUserAdapter;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;
import com.fenrazo.thu.utils.Result;

import java.util.ArrayList;
import java.util.List;

public class MyFansActivity extends BaseActivity_2 {
    /**
     * Number of fans asked for per request; each type 2 load fetches the next block of this size.
     */
    public static final int PAGESIZE = 10;
    private PullToRefreshListView myFansListView;
    private MyFanUserAdapter myFansAdapter;
    private List<User> listItems;
    private LoadingDailog loadingDailog;
    /**
     * Zero-based page of the last request; type 1 loads reset it to 0 and type 2 loads move it by
     * one.
     */
    private int page = 0;
    private String uid;
    private String userName;
    private TextView textTitle;

    /**
     * Must run before this activity starts, since loadParameter reads these two keys and setEvents
     * calls length() on the name, which throws if it is null.
     */
    public static void need(String uid,String name){
        FenraZoApp.store("myfans_uid",uid);
        FenraZoApp.store("myfans_name",name);
    }

    public void loadParameter() {
        uid = (String) FenraZoApp.withdraw("myfans_uid");
        userName = (String) FenraZoApp.withdraw("myfans_name");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_fans);
        fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head), "管理分组", 0);
        // Runs before setEvents because the title text is built from userName.
        loadParameter();
        textTitle = (TextView) findViewById(R.id.title_textView_center);
        myFansListView = (PullToRefreshListView) findViewById(R.id.list_my_fans);
        setEvents();
        listItems= new ArrayList<>();
        loadingDailog = new LoadingDailog(this);
        loadingDailog.show();
        // The first load is type 1, so page starts at 0 and the adapter is created when the result
        // arrives.
        new GetFansTask(1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void setEvents() {
        // Names longer than eight characters are cut to their first seven plus an ellipsis, so a
        // ten-character name shows seven characters; a name of exactly eight is kept whole.
        if (userName.length() > 8) {
            textTitle.setText(userName.substring(0, 7) + "..的粉丝");
        } else {
            textTitle.setText(userName+"的粉丝");
        }

        myFansListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent(getApplicationContext(), NewMySpaceActivity.class);
                // position is one ahead of the index in listItems, so position-1 picks the tapped
                // fan.
                String uid=listItems.get(position-1).getUid();
                intent.putExtra("uid",uid);
                startActivity(intent);
            }
        });

        myFansListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                String label=DateUtils.formatDateTime(getApplicationContext(),System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);
                listViewPullToRefreshBase.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                if (loadingDailog == null) {
                    loadingDailog = new LoadingDailog(MyFansActivity.this);
                }
                loadingDailog.show();
                // Pulling down from the top reloads page 0; pulling from the end asks for the next
                // page.
                if (listViewPullToRefreshBase.getCurrentMode()
                        .equals(PullToRefreshBase.Mode.PULL_FROM_START)) {
                    new GetFansTask(1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    new GetFansTask(2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });

    }


    /**
     * type 1 is a fresh load from page 0; type 2 is the next page, appended to the list.
     */
    private class GetFansTask extends  AsyncTask<Void, Void, Result<List<User>>>{
        private  int type;
        public GetFansTask(int type){
            this.type=type;
        }
        @Override
        protected Result<List<User>> doInBackground(Void... voids) {
            String currentIdString = LocalUserService.getUid();
            if(type==1){
                page=0;
            }else if(type==2){
                page ++;
            }
            // A missing local user id is sent as "0" rather than null.
            if(currentIdString==null){
                currentIdString="0";
            }
            Result<List<User>> result = FriendService.fansList(uid,currentIdString,page, PAGESIZE);
            return result;
        }

        @Override
        protected void onPostExecute(final Result<List<User>> result) {
            FenraZoApp.resultOk(new FenraZoApp.onOptions() {
                @Override
                public void isok() {
                    if (loadingDailog != null) {
                        loadingDailog.dismiss();
                    }
                    if (result.isSuccess()) {
                        if (type == 1) {
                            // On a fresh load, a new adapter is bound to listItems and the list is
                            // emptied before the new fans are added, so old rows never mix with
                            // page 0.
                            myFansAdapter = new MyFanUserAdapter(MyFansActivity.this,listItems);
                            myFansListView.setAdapter(myFansAdapter);
                            listItems.clear();

                        }
                        listItems.addAll(result.getReturnObj());
                        myFansAdapter.notifyDataSetChanged();
                        myFansListView.onRefreshComplete();
                    } else {
                        Toast toast = Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        // Undoes the increment from doInBackground so the next pull-up asks for
                        // the same page again; for example, a failed page 3 leaves page at 2, and
                        // the next pull-up requests 3.
                        if (type == 2) {
                            page--;
                        }
                        myFansListView.onRefreshComplete();
                    }
                }

                @Override
                public void isNO() {

                }
            });
        }
    }

}

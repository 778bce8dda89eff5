/*
 * Lists the local user's friend groups and lets the user create new ones. On creation the adapter
 * is attached and LoadGroupTask fetches the groups for the local uid. The "new" button opens
 * GroupDialog; a non-blank name starts CreateGroupTask, which on success empties the adapter and
 * runs LoadGroupTask again. Both tasks handle their results in FenraZoApp.resultOk's isok
 * callback, and failures show the server's message in a toast.
 */
package com.fenrazo.thu.activity.space;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrazo.thu.BaseActivity_2;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.model.UserGroup;
import com.fenrazo.thu.service.FriendService;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.GroupDialog;
import com.fenrazo.thu.ui.adapter.GroupAdapter;
import com.fenrazo.thu.utils.Result;
import com.fenrazo.thu.utils.StringUtils;

import java.util.List;

public class GroupManagementActivity extends BaseActivity_2 {

    private ListView groupListView;
    private TextView establishNewBtn;

    private GroupAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_group);

        fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head), "管理分组", 0);


        groupListView = (ListView) findViewById(R.id.list_groups);
        establishNewBtn = (TextView) findViewById(R.id.establish_new);
        // setEvents creates and attaches the adapter, so it must run before loadData, whose task
        // writes into that adapter when it finishes.
        setEvents();

        loadData();
    }

    private void setEvents() {
        establishNewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupDialog dialog = new GroupDialog(GroupManagementActivity.this);
                dialog.setOnGroupListener(new GroupDialog.OnEnterGroupListener() {
                    @Override
                    public void createNewGroup(String groupName) {
                        // 开启新任务进行网络请求建立分组
                        if (!StringUtils.isBlank(groupName)) {
                            new CreateGroupTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, LocalUserService.getUid(), groupName);
                        }
                    }
                });
                dialog.show();
            }
        });

        adapter = new GroupAdapter(this);
        groupListView.setAdapter(adapter);
    }

    private void loadData() {
        // 加载所有分组
        new LoadGroupTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, LocalUserService.getUid());
    }

    /**
     * Takes uid and group name as its two parameters and keeps the uid, so the reload after a
     * successful create uses the same user.
     */
    class CreateGroupTask extends AsyncTask<String, Void, Result<Void>> {

        private String uid;
        private String groupName;

        @Override
        protected Result<Void> doInBackground(String... params) {
            uid = params[0];
            groupName = params[1];
            return FriendService.groupCreate(uid, groupName);
        }

        @Override
        protected void onPostExecute(final Result<Void> voidResult) {
            super.onPostExecute(voidResult);
            FenraZoApp.resultOk(new FenraZoApp.onOptions() {
                @Override
                public void isok() {
                    if (voidResult.isSuccess()) { //分组创建成功
                        // The adapter is emptied before the full list is loaded again from the
                        // server.
                        adapter.clear();
                        new LoadGroupTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uid);
                    } else {
                        // The server's message is shown as it is, with no fallback text if it is
                        // blank.
                        Toast.makeText(getApplicationContext(), voidResult.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void isNO() {

                }

            });
        }
    }

    /**
     * Fetches every group for the uid passed as its single parameter.
     */
    class LoadGroupTask extends AsyncTask<String, Void, Result<List<UserGroup>>> {

        @Override
        protected Result<List<UserGroup>> doInBackground(String... params) {
            String uid = params[0];
            return FriendService.groupList(uid);
        }

        @Override
        protected void onPostExecute(final Result<List<UserGroup>> listResult) {
            super.onPostExecute(listResult);
            FenraZoApp.resultOk(new FenraZoApp.onOptions() {
                @Override
                public void isok() {
                    if (listResult.isSuccess()) {
                        // The returned groups are added to the adapter, and notifyDataSetChanged
                        // makes the list view redraw them.
                        adapter.addItemList(listResult.getReturnObj());
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(getApplicationContext(), listResult.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void isNO() {

                }

            });
        }
    }

}

/*
 * Lists the user's groups so a friend can be followed into one of them. Construction loads the
 * group list on the thread pool and fills the adapter. Tapping a row marks it selected and starts
 * a chain of two background tasks: the first updates the following state for uid and friendId, and
 * only if that succeeds does the second move the friend into the chosen group. The second task
 * shows a result toast, notifies the OnSelectGroupListener and dismisses the dialog. If the first
 * step fails, it only shows a toast and leaves the dialog open.
 */
package com.fenrazo.thu.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.fenrazo.thu.R;
import com.fenrazo.thu.model.UserGroup;
import com.fenrazo.thu.service.FriendService;
import com.fenrazo.thu.ui.adapter.GroupSimpleAdapter;
import com.fenrazo.thu.utils.Result;

import java.util.List;

public class GroupListDialog extends Dialog{

    private Context context;
    
    private OnSelectGroupListener listener;
    
    private ListView listView;
    
    private GroupSimpleAdapter adapter;
    
    /**
     * The owner whose groups are listed and the friend being followed, both fixed at construction.
     */
    private String uid, friendId;
    
    private RoundAndIndicatorView indicatorView;
    
    
    public GroupListDialog(Context context, String uid, String friendId) {
        super(context, R.style.menudialog);
        setContentView(R.layout.dialog_group_simple_list);
        this.context = context;
        this.uid = uid;
        this.friendId = friendId;
        setCanceledOnTouchOutside(true);
        findView();
        viewSetting();
        // Runs after viewSetting, so the adapter exists when onPostExecute adds the groups.
        // THREAD_POOL_EXECUTOR lets the task run in parallel with other tasks instead of queueing
        // on the serial default executor.
        new LoadGroupListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        
    }

    private void findView(){
        listView = (ListView) findViewById(R.id.lv_grouplist);
        indicatorView = (RoundAndIndicatorView) findViewById(R.id.rv_backgroundview);
    }
    
    private void viewSetting(){
        adapter = new GroupSimpleAdapter(getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserGroup userGroup = (UserGroup) adapter.getItem(position);
                // Highlight the tapped row at once, before the server calls finish.
                adapter.setSelectIndex(position);
                adapter.notifyDataSetChanged();
                new ChangeFollowingStateTask(userGroup.getGroupId()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                
            }
        });
    }
    
    public void setOnSelectGroupListener(OnSelectGroupListener listener ){
        this.listener = listener;
    }
    
    
    public void setBackgroundSetting(boolean isTriangleDown, String color, float trioffset) {
        indicatorView.setTriangleDown(isTriangleDown);
        indicatorView.setBackgroundColor(color);
        indicatorView.setTriangleOffset(trioffset);
    } 
    
    public interface OnSelectGroupListener {
        void onSelectGroup();
    }
    
    
    /**
     * First step of the chain: updates the following state, and keeps groupId only to pass it on
     * to ChangeGroupTask.
     */
    class ChangeFollowingStateTask extends AsyncTask<Void, Void, Result<Void>>{
        private String groupId;
        
        
        public ChangeFollowingStateTask(String groupId) {
            super();
            this.groupId = groupId;
        }


        @Override
        protected Result<Void> doInBackground(Void... params) {
            return FriendService.upFollowingState(uid, friendId);
        }
        
        @Override
        protected void onPostExecute(Result<Void> result) {
            super.onPostExecute(result);
            if (result.isSuccess()) {
                new ChangeGroupTask(groupId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                // A failure ends the chain here, so no group change is attempted and the dialog
                // stays open.
                Toast.makeText(getContext(), "关注失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    class ChangeGroupTask extends AsyncTask<Void, Void, Result<Void>>{
        private String groupId;
        

        public ChangeGroupTask(String groupId) {
            super();
            this.groupId = groupId;
        }


        @Override
        protected Result<Void> doInBackground(Void... params) {
            Result<Void> result = null;
            // "-1" stands for no group, so there is nothing to move
            if (groupId.equals("-1")) {
                // Builds a successful Result locally, so onPostExecute handles the no-group case
                // like a completed move.
                result = new Result<Void>();
                result.setSuccess(true);
            } else {
                result = FriendService.groupChange(groupId, uid, friendId);
            }
            return result;
        }
        
        @Override
        protected void onPostExecute(Result<Void> result) {
            super.onPostExecute(result);
            // The listener is called and the dialog dismissed whether or not the group change
            // succeeded; only the toast differs.
            if(result.isSuccess()){
                Toast.makeText(getContext(), "关注成功", Toast.LENGTH_SHORT).show();
            } else{
                Toast.makeText(getContext(), "关注失败", Toast.LENGTH_SHORT).show();
            }
            if(listener!=null){
                listener.onSelectGroup();
            }
            GroupListDialog.this.dismiss();
        }
    }
    
    class LoadGroupListTask extends AsyncTask<Void, Void, Result<List<UserGroup>>>{

        @Override
        protected Result<List<UserGroup>> doInBackground(Void... params) {
            return FriendService.groupList(uid);
        }
        
        @Override
        protected void onPostExecute(Result<List<UserGroup>> listResult) {
            super.onPostExecute(listResult);
            // On failure the adapter is left unchanged and the server's message is shown in a
            // toast.
            if(listResult.isSuccess()){
                List<UserGroup> groupList = listResult.getReturnObj();
                adapter.addGroupList(groupList);
                adapter.notifyDataSetChanged();
            } else{
                Toast.makeText(getContext(), listResult.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
        
    }

}

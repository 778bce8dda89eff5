/*
 * Lets the user pick a friend group, or open group management, from a dialog. The adapter is
 * seeded with a synthetic all-groups entry with id "0" before the list is attached. A background
 * task then appends the groups fetched for the local user's uid, or toasts the failure message.
 * Both a row tap and the manage button close the dialog first and then call the optional listener.
 */
package com.fenrazo.thu.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.fenrazo.thu.R;
import com.fenrazo.thu.model.UserGroup;
import com.fenrazo.thu.service.FriendService;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.adapter.ChooseGroupAdapter;
import com.fenrazo.thu.utils.Result;

import java.util.List;

public class ChooseGroupDialog extends Dialog {

    private ListView listView;
    private Button btnManage;
    private ChooseGroupAdapter chooseGroupAdapter;
    private OnClickChooseItemListener listener;
    
    /**
     * Static, so it is shared by every instance and replaced each time a dialog is built.
     */
    private static UserGroup allGroupItem;
    
    public ChooseGroupDialog(Context context) {
        super(context,R.style.nonThemeDialog);
        setContentView(R.layout.dialog_choose_group);
        findView();
        viewSetting();
        setCanceledOnTouchOutside(true);
        new LoadGroupTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    
    private void findView() {
        listView = (ListView) findViewById(R.id.lv_grouplist);
        btnManage = (Button) findViewById(R.id.btn_group_manage);
    }
    
    private void viewSetting() {
        btnManage.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The dialog closes even when no listener is set.
                dismiss();
                if(listener!=null){
                    listener.chooseGroupManage();
                }
            }
        });
        chooseGroupAdapter = new ChooseGroupAdapter(getContext());
        // Added before the async load starts, so the all-groups entry sits at position 0 and
        // fetched groups follow it.
        allGroupItem = new UserGroup();
        allGroupItem.setGroupTitle(getContext().getString(R.string.all_group));
        allGroupItem.setGroupId("0");
        chooseGroupAdapter.addItem(allGroupItem);
        listView.setAdapter(chooseGroupAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Closing comes before the lookup and callback, so a tap always dismisses, with or
                // without a listener.
                dismiss();
                UserGroup group = (UserGroup) chooseGroupAdapter.getItem(position);
                if(listener!=null){
                    listener.chooseGroupItem(group);
                }
            }
        });
    }
    
    public void setOnClickChooseItemListener(OnClickChooseItemListener listener){
        this.listener = listener;
    }
    
    class LoadGroupTask extends AsyncTask<Void, Void, Result<List<UserGroup>>>{

        @Override
        protected Result<List<UserGroup>> doInBackground(Void... params) {
            // Reads the local uid when the task runs on the pool thread, not when the dialog was
            // created.
            return FriendService.groupList(LocalUserService.getUid());
        }
        
        @Override
        protected void onPostExecute(Result<List<UserGroup>> listResult) {
            super.onPostExecute(listResult);
            if(listResult.isSuccess()){
                List<UserGroup> userGroupList = listResult.getReturnObj();
                // Appends rather than replaces, keeping the all-groups row first.
                chooseGroupAdapter.addItemList(userGroupList);
                chooseGroupAdapter.notifyDataSetChanged();
            }else{
                // On failure only the all-groups row remains selectable.
                Toast.makeText(getContext(), listResult.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    public interface OnClickChooseItemListener{
        
        void chooseGroupItem(UserGroup userGroup);
        
        void chooseGroupManage();
    }
}

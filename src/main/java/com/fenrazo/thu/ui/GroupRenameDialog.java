/*
 * Action dialog for one group, offering rename and delete. Callers set the UserGroup first. Either
 * button dismisses the dialog and then passes that group to the matching RenameListener method; if
 * no listener is set, nothing further happens.
 */
package com.fenrazo.thu.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.fenrazo.thu.R;
import com.fenrazo.thu.model.UserGroup;

public class GroupRenameDialog extends Dialog{

    private RenameListener listener;
    
    private UserGroup userGroup;
    
    /**
     * Call this before a button is tapped; otherwise the listener receives null, because the field
     * starts unset.
     */
    public void setUserGroup(UserGroup userGroup) {
        this.userGroup = userGroup;
    }

    public GroupRenameDialog(Context context) {
        super(context, R.style.nonThemeDialog);
        setContentView(R.layout.dialog_rename_group);
        
        View btn_rename_group = findViewById(R.id.btn_rename_group);
        View btn_delete_group = findViewById(R.id.btn_delete_group);
        
        btn_rename_group.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClickRename(userGroup);
                }
            }
        });
        btn_delete_group.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClickDelete(userGroup);
                }
            }
        });
        setCanceledOnTouchOutside(true);
    }
    
    /**
     * Both callbacks run after the dialog has already been dismissed.
     */
    public interface RenameListener {
        public void onClickRename(UserGroup userGroup);
        public void onClickDelete(UserGroup userGroup);
    }
    
    public void setListener(RenameListener listener) {
        this.listener = listener;
    }

}

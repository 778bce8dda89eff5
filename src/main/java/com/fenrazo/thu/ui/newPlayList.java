/*
 * A dialog that asks for a playlist name. Tapping the confirm label closes the dialog and then
 * calls the registered listener, which can read the typed text through getName. setTitle switches
 * the heading and button to rename wording so the same dialog can be reused for renaming.
 */
package com.fenrazo.thu.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrazo.thu.R;

public class newPlayList extends Dialog{

	private TextView textCancel;
	private TextView textNew;
	private TextView title;
	private OnUserActionListener1 listener;
	private EditText editPlayListName;
	
	
	public newPlayList(Context context) {
		super(context,R.style.menudialog);
		setContentView(R.layout.new_playlist_dialog);
		setCanceledOnTouchOutside(true);
		
		// findView must run first, because viewSetting attaches click handlers to the views it
		// assigns.
		findView();
		viewSetting();
	}

	private void findView() {
		textCancel = (TextView) findViewById(R.id.textCancel);
		textNew = (TextView) findViewById(R.id.textNew);
		title = (TextView) findViewById(R.id.title);
		editPlayListName=(EditText) findViewById(R.id.editPlayListName);
	}

	private void viewSetting() {
		textCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		textNew.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				// The listener is used without a null check, so setOnUserActionListener must be
				// called before the user can tap this.
				listener.newList();
			}
		});
	}
	
	public interface OnUserActionListener1{
		void newList();
	}

	public void setOnUserActionListener(OnUserActionListener1 listener){
		this.listener=listener;
	}
	
	public void setTitle(){
		title.setText("重命名");
		textNew.setText("改名");
	}

	public String getName(){
		return editPlayListName.getText().toString();
	}
}

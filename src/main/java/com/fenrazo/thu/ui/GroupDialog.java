/*
 * Dialog with a name field and two buttons for creating a group. The left button only dismisses
 * the dialog; the right one dismisses it and hands the typed name to the registered
 * OnEnterGroupListener. Title and button texts can be changed after construction.
 */
package com.fenrazo.thu.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrazo.thu.R;

public class GroupDialog extends Dialog{

	private TextView abolish, newEstablish;
	
	private EditText group_name;
	
	private TextView tvTitle;
	
	private OnEnterGroupListener listener;
	
	public GroupDialog(Context context) {
		super(context, R.style.groupdialog);
		setContentView(R.layout.dialog_establish_group);
		findView();
		viewSetting();
		setCanceledOnTouchOutside(true);
	}
	
	/**
	 * Writes to the layout's title view; a String argument resolves to this overload rather than
	 * to Dialog.setTitle(CharSequence).
	 */
	public void setTitle(String title) {
	    tvTitle.setText(title);
	}
	
	public void setRightButtonText(String rightText){
	    newEstablish.setText(rightText);
	}
	
	public void setLeftButtonText(String leftText){
	    abolish.setText(leftText);
	}
	
	private void findView(){
		group_name = (EditText) findViewById(R.id.group_name);
		abolish = (TextView) findViewById(R.id.abolish);
		newEstablish = (TextView) findViewById(R.id.new_establish);
		tvTitle = (TextView) findViewById(R.id.tv_dialog_title);
	}
	
	private void viewSetting(){
		abolish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		newEstablish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The text is read before dismissing and passed on unchanged, so an empty name
				// still reaches the listener.
				String name = group_name.getText().toString();
				dismiss();
				if(listener!=null){
					listener.createNewGroup(name);
				}
			}
		});
		
	}
	
	public void setOnGroupListener(OnEnterGroupListener groupListener ){
		this.listener = groupListener;
	}
	
	public interface OnEnterGroupListener {
		void createNewGroup(String name);
	}
}

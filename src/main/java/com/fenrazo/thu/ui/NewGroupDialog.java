/*
 * Popup with two rows; a tap on either dismisses it and hands the stored UserGroup to the
 * listener's rename or delete callback. The group is whatever setUserGroup last stored, so it
 * should be set before the user taps; until then the callbacks receive null.
 */
package com.fenrazo.thu.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.fenrazo.thu.R;
import com.fenrazo.thu.model.UserGroup;

public class NewGroupDialog extends Dialog {

	private RoundAndIndicatorView indicatorView;
	private LinearLayout linDialogAction01;
	private LinearLayout linDialogAction02;
	private RenameListener listener;
	/**
	 * Both row handlers read this at tap time, not when they are attached, so replacing it between
	 * showings retargets the same dialog.
	 */
	private UserGroup userGroup;
	
	public void setUserGroup(UserGroup ug){
		userGroup = ug;
	}

	public NewGroupDialog(Context context) {
		super(context, R.style.menudialog);
		setContentView(R.layout.dialog_new_group_menu);
		setCanceledOnTouchOutside(true);
		findView();
		viewSetting();
	}

	private void findView() {
		indicatorView = (RoundAndIndicatorView) findViewById(R.id.rv_backgroundview);
		linDialogAction01 = (LinearLayout) findViewById(R.id.linDialogAction01);
		linDialogAction02 = (LinearLayout) findViewById(R.id.linDialogAction02);
	}

	private void viewSetting() {
		linDialogAction01.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.onClickRename(userGroup);
				}
			}
		});

		linDialogAction02.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.onClickDelete(userGroup);
				}
			}
		});

	}

	public void setBackgroundSetting(boolean isTriangleDown, String backgroundColor, float offset) {
		indicatorView.setTriangleDown(isTriangleDown);
		indicatorView.setBackgroundColor(backgroundColor);
		indicatorView.setTriangleOffset(offset);
	}
	
	public void setListener(RenameListener renameListener){
		listener = renameListener;
	}

	/**
	 * Both callbacks run after dismiss() and receive the same stored group, which may be null.
	 */
	public static interface RenameListener {
		public void onClickRename(UserGroup userGroup);
		public void onClickDelete(UserGroup userGroup);
	}

}

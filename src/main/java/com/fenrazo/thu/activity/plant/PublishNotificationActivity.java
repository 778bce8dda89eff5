/*
 * Builds a screen for composing a notice: a resized text field, a grid of picked images and a
 * title bar whose right-hand "发送" text, for now, only shows a toast when tapped. initView binds
 * the views and gives the grid an adapter over an empty list, and onListener wires the send text.
 * onActivityResult swaps in the image paths returned by the picture picker and redraws the grid.
 */
package com.fenrazo.thu.activity.plant;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.fenrazo.thu.BaseActivity;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.plant.adapter.NotificationImagesAdapter;
import com.fenrazo.thu.utils.ViewSetting;

import java.util.ArrayList;

/**
 * 发布通告
 */
public class PublishNotificationActivity extends BaseActivity {

	private EditText pub_noti_edit;
	private GridView pub_picture_img_grid;
	private NotificationImagesAdapter notificationImagesAdapter;
	/**
	 * Holds the list from the last picker result; it becomes the adapter's list as given.
	 */
	private ArrayList<String> selectdList;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.publish_notification_layout);
		pub_noti_edit = (EditText) findViewById(R.id.pub_noti_edit);
		pub_picture_img_grid = (GridView) findViewById(R.id.pub_picture_img_grid);
		ViewSetting.setViewSize(pub_noti_edit, 300, 0);
		// The grid starts bound to an empty list, so it shows nothing until a picker result
		// arrives.
		notificationImagesAdapter = new NotificationImagesAdapter(
				new ArrayList<String>(), this);
		pub_picture_img_grid.setAdapter(notificationImagesAdapter);
		fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head),
				"新通告", 0);
		fenraZoTitle.setLeftViewMargin(20);
		fenraZoTitle.setRightTextViewText("发送");
		fenraZoTitle.rightTextViewVisible();
		fenraZoTitle.setRightTextViewBackground(null);
		fenraZoTitle.setRightTextViewTextColor(R.drawable.picture_btn_text_color);
	}

	@Override
	protected void loadNetWork() {

	}

	@Override
	protected void onListener() {
		fenraZoTitle.setRightTextViewOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FenraZoApp.toast("发送");
			}
		});
	}

	@Override
	protected void close() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// picture selection returns request code 277 with result code 278
		if (requestCode == 277
				&& resultCode == 278) {
			// Matching codes are expected to carry an intent, and its "selectdList" replaces the
			// current images rather than adding to them.
			selectdList = data.getStringArrayListExtra("selectdList");
			notificationImagesAdapter.setList(selectdList);
			// Without this refresh the grid would keep showing the previous list.
			notificationImagesAdapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}

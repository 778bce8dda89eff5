/*
 * Lists the albums handed in through the "dirList" extra and returns the user's choice to the
 * caller. Tapping a row sets the result code PictureActivity.SELECTEDDIRRESULT with the tapped
 * index under "position" and closes, so the caller must look the album up by that index in its own
 * copy of the list.
 */
package com.fenrazo.thu.picture;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrazo.thu.BaseActivity;
import com.fenrazo.thu.R;
import com.fenrazo.thu.picture.adapter.PictureListAdapter;

import java.util.List;

/**
 * 选择相册的页面--》展示相册，和被选中的状态（根据列表得到选中的相册，参数为目录下文件的数量）
 *
 */
public class PictureDirActivity extends BaseActivity {

	private List<Picture> dirList;// 为list从绑定适配器
	private ListView picture_list_view;
	private PictureListAdapter pictureListAdapter;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_picture_layout);
		fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head), "相册", 0);	

		// Unchecked cast: the extra must be a serializable List of Picture, kept in the order the
		// caller will index into.
		dirList = (List<Picture>) getIntent().getSerializableExtra("dirList");
		picture_list_view = (ListView) findViewById(R.id.picture_list_view);

		pictureListAdapter = new PictureListAdapter(dirList, PictureDirActivity.this);
		picture_list_view.setAdapter(pictureListAdapter);

	}

	@Override
	protected void loadNetWork() {

	}

	@Override
	protected void onListener() {
		
		picture_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("position", position);
				// A custom result code is used instead of RESULT_OK, so the caller must test for
				// SELECTEDDIRRESULT to read "position".
				setResult(PictureActivity.SELECTEDDIRRESULT, intent);
				finish();
			}
		});
	}
	
	@Override
	protected void close() {

	}
}

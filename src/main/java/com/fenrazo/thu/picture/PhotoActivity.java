/*
 * Shows a grid of photos whose paths arrive in the launching Intent, reusing the local album
 * layout but with its album bar hidden. The "photo_list" extra feeds a PhotoAdapter on the grid,
 * and the "title" extra sets the header, falling back to "相册" when it is empty. The network,
 * listener and close hooks are empty, so all work happens in initView.
 */
package com.fenrazo.thu.picture;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.fenrazo.thu.BaseActivity;
import com.fenrazo.thu.R;
import com.fenrazo.thu.picture.adapter.PhotoAdapter;

import java.util.ArrayList;

/**
 * 网络查询的相册，样式与本地相册样式相同
 *
 */
public class PhotoActivity extends BaseActivity {

	private GridView picture_grid_view;
	private RelativeLayout picture_relayout2;//点击相册布局
	
	private ArrayList<String> photo_list;
	
	private String title;
	private PhotoAdapter photoAdapter;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.picture_layout);
		picture_grid_view = (GridView) findViewById(R.id.picture_grid_view);
		picture_relayout2 = (RelativeLayout) findViewById(R.id.picture_relayout2);
		picture_relayout2.setVisibility(View.GONE);//隐藏下面的相册按钮
		
		// Both extras are read with no defaults, so the launcher must supply them, and title must
		// be non-null for the header call below.
		photo_list = getIntent().getStringArrayListExtra("photo_list");
		title = getIntent().getStringExtra("title");
		
		photoAdapter = new PhotoAdapter(PhotoActivity.this, photo_list);
		picture_grid_view.setAdapter(photoAdapter);
		
		fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head), title.equals("") ? "相册" : title, 0);
		fenraZoTitle.setLeftViewMargin(20);
		
	}

	@Override
	protected void loadNetWork() {

	}

	@Override
	protected void onListener() {

	}

	@Override
	protected void close() {
		
	}

}

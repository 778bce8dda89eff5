/*
 * Activity showing a titled screen with a pull-to-refresh list, taking title and type from the
 * launching Intent. The list is only looked up in initView; the network, listener and close hooks
 * are empty, so nothing fills it here.
 */
package com.fenrazo.thu.activity.space.fragment;

import android.os.Bundle;

import com.fenrazo.thu.BaseActivity;
import com.fenrazo.thu.R;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;

public class Top99_spaceActivity extends BaseActivity{

	private PullToRefreshListView listView;
	private String title,type;
	
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_search_list);
		title = getIntent().getStringExtra("title");
		type = getIntent().getStringExtra("type");
		fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head), title, 0);
		listView = (PullToRefreshListView)findViewById(R.id.listSearchList);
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

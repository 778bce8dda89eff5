/*
 * Lists the works of an institution or studio under a title taken from the intent's "name". The
 * list is not fetched here: it is withdrawn from FenraZoApp under this class's simple name, so the
 * caller must store it there before starting this activity. Tapping a row stores that work's id
 * under "musicId" in FenraZoApp, not in an intent extra, and opens NewSongDetailActivity.
 */
package com.fenrazo.thu.activity.plant;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrazo.thu.BaseActivity_2;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.player.NewSongDetailActivity;
import com.fenrazo.thu.model.Studio;
import com.fenrazo.thu.ui.LoadingDailog;
import com.fenrazo.thu.ui.adapter.WorkAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 机构或录音棚作品列表
 */
public class WorkListActivity extends BaseActivity_2 {

	private ListView workLists;
	private List<Studio.Works> listitem;
	private WorkAdapter workAdapter;
	private LoadingDailog loadingDailog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_list);
		fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head),
				getIntent().getStringExtra("name"), 0);
		this.loadingDailog = new LoadingDailog(this);
		// The loading dialog is dismissed at the end of onCreate, since the data is already in
		// memory and nothing loads asynchronously.
		this.loadingDailog.show();
		workLists = (ListView) findViewById(R.id.list_works);
		workLists.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				FenraZoApp.store("musicId",
						((Studio.Works) workAdapter.getItem(position)).getId());
				Intent i = new Intent(getApplicationContext(),
						NewSongDetailActivity.class);
				startActivity(i);
			}
		});

		// This empty list is replaced right away by the withdrawn value.
		listitem = new ArrayList<Studio.Works>();
		listitem = (List<Studio.Works>) FenraZoApp
				.withdraw(WorkListActivity.class.getSimpleName());
		workAdapter = new WorkAdapter(getApplicationContext(), listitem);
		workLists.setAdapter(workAdapter);
		if (this.loadingDailog != null && this.loadingDailog.isShowing())
			this.loadingDailog.dismiss();
	}

}

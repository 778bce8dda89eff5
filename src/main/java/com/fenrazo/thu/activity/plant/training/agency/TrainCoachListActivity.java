/*
 * Shows a list of tutors that a caller handed over through FenraZoApp under the key
 * "TrainCoachListActivity", with the "name" intent extra as the title. onCreate reads the list,
 * wraps it in a TrainCoachAdapter, and tapping a row opens NewMySpaceActivity with that tutor's id
 * as the "uid" extra.
 */
package com.fenrazo.thu.activity.plant.training.agency;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrazo.thu.BaseActivity_2;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.space.NewMySpaceActivity;
import com.fenrazo.thu.model.Studio;
import com.fenrazo.thu.ui.LoadingDailog;
import com.fenrazo.thu.ui.adapter.TrainCoachAdapter;

import java.util.ArrayList;
import java.util.List;

public class TrainCoachListActivity extends BaseActivity_2 {

	private ListView coachListView;
	private TrainCoachAdapter coachAdapter;
	private List<Studio.Tutor> listitem;
	private LoadingDailog loadingDailog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_train_coach_list);
		fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head),
				getIntent().getStringExtra("name"), 0);
		coachListView=(ListView) findViewById(R.id.list_train_coaches);
		
		loadingDailog = new LoadingDailog(this);
		loadingDailog.show();
		coachListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getApplicationContext(),NewMySpaceActivity.class);
				// The position indexes the same list the adapter was built from, so row N maps to
				// tutor N, and the tutor's getId value is what is sent as "uid".
				String  uid= listitem.get(position).getId();
				intent.putExtra("uid",uid);
				startActivity(intent);
			
			}
		});
		
		listitem = new ArrayList<Studio.Tutor>();
		// The list must be stored under this class's simple name before the activity starts, and
		// the empty ArrayList above is replaced by whatever is read here.
		listitem = (List<Studio.Tutor>) FenraZoApp.withdraw(TrainCoachListActivity.class
				.getSimpleName());
		coachAdapter =new TrainCoachAdapter(getApplicationContext(), listitem);
		coachListView.setAdapter(coachAdapter);
		if (loadingDailog != null && loadingDailog.isShowing()) {
			loadingDailog.dismiss();
		}
	}
}

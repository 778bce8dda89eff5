/*
 * Shows a list of users that a caller handed over through FenraZoApp under the key
 * "TrainStudentListActivity", with the "name" intent extra as the title. All setup happens in
 * initView, and the close, loadNetWork and onListener hooks of BaseActivity are left empty.
 * Tapping a row opens NewMySpaceActivity with that user's uid.
 */
package com.fenrazo.thu.activity.plant.training.agency;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrazo.thu.BaseActivity;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.space.NewMySpaceActivity;
import com.fenrazo.thu.model.User;
import com.fenrazo.thu.ui.LoadingDailog;
import com.fenrazo.thu.ui.adapter.TrainStudentAdapter;

import java.util.ArrayList;
import java.util.List;

public class TrainStudentListActivity extends BaseActivity  {
	private ListView studentListView;
	private TrainStudentAdapter studentAdapter;
	private List<User> listitem;
	private LoadingDailog loadingDailog;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_train_student_list);
		fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head),
				getIntent().getStringExtra("name"), 0);
		studentListView = (ListView) findViewById(R.id.list_train_students);

		loadingDailog = new LoadingDailog(this);
		loadingDailog.show();

		studentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getApplicationContext(),
						NewMySpaceActivity.class);
				// Positions line up with listitem because the adapter was built from the same
				// list. Here the user's getUid value is sent, whereas the tutor list sends getId.
				String uid = listitem.get(position).getUid();
				intent.putExtra("uid", uid);
				startActivity(intent);

			}
		});

		listitem = new ArrayList<User>();
		listitem =  (List<User>) FenraZoApp.withdraw(TrainStudentListActivity.class
				.getSimpleName());
		studentAdapter = new TrainStudentAdapter(getApplicationContext(),
				listitem);
		studentListView.setAdapter(studentAdapter);
		// The dialog is shown and dismissed within the same initView call, because the list is
		// read synchronously with no network wait.
		if (loadingDailog != null && loadingDailog.isShowing()) {
			loadingDailog.dismiss();
		}

	}

	@Override
	protected void close() {

	}

	@Override
	protected void loadNetWork() {

	}

	@Override
	protected void onListener() {

	}
}

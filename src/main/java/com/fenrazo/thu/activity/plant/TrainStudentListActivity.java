/*
 * Shows the students of a course training in a list and opens a student's personal space when a
 * row is tapped. onCreate takes the page title from the "name" intent extra and the User list from
 * FenraZoApp, stored under this class's simple name, so a caller must store that list before
 * starting the activity. findResources has to run before setEvents, because setEvents attaches
 * listeners to the views it looks up.
 */
package com.fenrazo.thu.activity.plant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.space.UserSpaceActivity;
import com.fenrazo.thu.model.User;
import com.fenrazo.thu.ui.LoadingDailog;
import com.fenrazo.thu.ui.adapter.TrainStudentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程训练所有的学生(学员)列表
 */

public class TrainStudentListActivity extends Activity {
    private ListView studentListView;
    private TrainStudentAdapter studentAdapter;
    private ImageButton backBtn;
    private TextView tvTitle;
    private List<User> listitem;
    private LoadingDailog loadingDailog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_student_list);
        loadingDailog = new LoadingDailog(this);
        loadingDailog.show();
        findResources();
        setEvents();

        listitem = new ArrayList<User>();
        String name = getIntent().getStringExtra("name");
        // The list comes from FenraZoApp under the key TrainStudentListActivity. The same instance
        // backs the adapter, so row positions match listitem indexes when a row is clicked.
        listitem = (List<User>) FenraZoApp.withdraw(TrainStudentListActivity.class.getSimpleName());
        tvTitle.setText(name);
        studentAdapter = new TrainStudentAdapter(getApplicationContext(),listitem);
        studentListView.setAdapter(studentAdapter);

        // The list is already in memory, so the loading dialog shown at the start is closed again
        // before onCreate returns.
        if (loadingDailog != null && loadingDailog.isShowing()) {
            loadingDailog.dismiss();
        }
    }

    private void findResources() {
        tvTitle = (TextView)findViewById(R.id.title);
        backBtn = (ImageButton)findViewById(R.id.ibBack);
        studentListView = (ListView)findViewById(R.id.list_train_students);
    }

    private void setEvents() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        studentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(),
                        UserSpaceActivity.class);
                // Users are identified by getUid rather than getId. For example, tapping the first
                // row sends listitem.get(0).getUid() as the "uid" extra.
                String uid=listitem.get(position).getUid();
                intent.putExtra("uid", uid);
                startActivity(intent);
            }
        });
    }
}

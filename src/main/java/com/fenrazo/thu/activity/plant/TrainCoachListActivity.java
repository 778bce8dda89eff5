/*
 * Shows the coaches of a course training in a list and opens a coach's personal space when a row
 * is tapped. onCreate takes the page title from the "name" intent extra and the Studio.Tutor list
 * from FenraZoApp, stored under this class's simple name, so a caller must store that list before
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
import com.fenrazo.thu.model.Studio;
import com.fenrazo.thu.ui.LoadingDailog;
import com.fenrazo.thu.ui.adapter.TrainCoachAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程训练所有的教练列表
 */

public class TrainCoachListActivity extends Activity {
    private ListView coachListView;
    private TrainCoachAdapter coachAdapter;
    private ImageButton backBtn;
    private TextView tvTitle;
    private List<Studio.Tutor> listitem;
    private LoadingDailog loadingDailog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_coach_list);
        loadingDailog = new LoadingDailog(this);
        loadingDailog.show();
        findResources();
        setEvents();

        listitem = new ArrayList<Studio.Tutor>();
        String name = getIntent().getStringExtra("name");
        // The list comes from FenraZoApp under the key TrainCoachListActivity, not from the
        // intent. The same list instance is handed to the adapter below, so row positions match
        // listitem indexes in the click handler.
        listitem = (List<Studio.Tutor>) FenraZoApp.withdraw(TrainCoachListActivity.class.getSimpleName());
        tvTitle.setText(name);
        coachAdapter = new TrainCoachAdapter(getApplicationContext(),listitem);
        coachListView.setAdapter(coachAdapter);

        // The list is already in memory, so the loading dialog shown at the start is closed again
        // before onCreate returns.
        if (loadingDailog != null && loadingDailog.isShowing()) {
            loadingDailog.dismiss();
        }
    }

    private void findResources() {
        tvTitle = (TextView)findViewById(R.id.title);
        backBtn = (ImageButton)findViewById(R.id.ibBack);
        coachListView = (ListView)findViewById(R.id.list_train_coaches);
    }

    private void setEvents() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        coachListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(),
                        UserSpaceActivity.class);
                // position indexes listitem directly. For example, tapping the third row sends
                // listitem.get(2).getId() as the "uid" extra to UserSpaceActivity.
                String uid=listitem.get(position).getId();
                intent.putExtra("uid", uid);
                startActivity(intent);
            }
        });
    }
}

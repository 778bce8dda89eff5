/*
 * Shows one of two lists, chosen by the launching intent's type extra: type 1 loads a schedule
 * list and type 2 a ranking list, both fetched in the background for the intent's id extra.
 * onCreate picks the matching adapter and task, wires the back button and row clicks, and starts
 * the task last. Tapping a row opens ExerciseActivity with that row's title and id.
 */
package com.fenrazo.thu.activity.square;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrazo.thu.BaseActivity_2;
import com.fenrazo.thu.R;
import com.fenrazo.thu.model.Schedules;
import com.fenrazo.thu.model.Top;
import com.fenrazo.thu.service.SquareService;
import com.fenrazo.thu.ui.adapter.ExerciseContentList2Adapter;
import com.fenrazo.thu.ui.adapter.ExerciseContentListAdapter;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;
import com.fenrazo.thu.utils.Result;

import java.util.List;

public class ExerciseContentListActivity extends BaseActivity_2 {
    private ExerciseContentListAdapter exerciseContentListAdapter;
    private ExerciseContentList2Adapter exerciseContentList2Adapter;

    private PullToRefreshListView listView;
    private Button btnBack;

    /**
     * Comes from the intent's "id" extra and is passed to whichever service call the type selects.
     */
    private String schedulesid;

    private TextView tvHead;

    private int page = 0;
    private int pageSize = 20;
    /**
     * Only 1 and 2 create an adapter and start a task, so any other value leaves the list with no
     * adapter and no data.
     */
    private int type = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercisecontent);

        type = this.getIntent().getIntExtra("type", 0);

        listView = (PullToRefreshListView) findViewById(R.id.lv_listview);
        if (type == 1) {
            exerciseContentListAdapter = new ExerciseContentListAdapter(this);
            listView.setAdapter(exerciseContentListAdapter);
        }else if (type == 2){
            exerciseContentList2Adapter = new ExerciseContentList2Adapter(this);
            listView.setAdapter(exerciseContentList2Adapter);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Title and id are read from tags on the clicked row view, not from the adapter
                // position, so a row without both tags sends null extras.
                String title = (String) arg1.getTag(R.id.tag_first);
                String scheduleId = (String) arg1.getTag(R.id.tag_second);
                Intent intent = new Intent(getApplicationContext(), ExerciseActivity.class);
                // Ranking rows (type 2) pass their id as "topId" and send type 2; every other type
                // is sent as 1 with "scheduleId".
                intent.putExtra("type", type == 2 ? 2 : 1);
                intent.putExtra("title", title);
                intent.putExtra(type == 2 ? "topId" : "scheduleId", scheduleId);
                startActivity(intent);
            }
        });

        tvHead = (TextView) findViewById(R.id.textActivityTitle);

        tvHead.setText(this.getIntent().getStringExtra("title"));
        schedulesid = this.getIntent().getStringExtra("id");

        btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // This comes after schedulesid is assigned, because the task reads that field on a
        // background thread.
        if (type == 1) {
            new LoadExerciseContentTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }else if (type == 2){
            new LoadExercise2ContentTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    // type 2: 加载排行列表
    class LoadExercise2ContentTask extends AsyncTask<Void, Void, Result<List<Top>>> {

        @Override
        protected Result<List<Top>> doInBackground(Void... params) {
            return SquareService.getTopList(schedulesid);
        }

        @Override
        protected void onPostExecute(Result<List<Top>> listResult) {
            super.onPostExecute(listResult);

            if (listResult.isSuccess()) {
                List<Top> users = listResult.getReturnObj();
                // Only type 2 starts this task, and type 2 is the only case where
                // exerciseContentList2Adapter is created.
                exerciseContentList2Adapter.addExerciseContentList(users);
                exerciseContentList2Adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(getApplicationContext(), listResult.getMsg(), Toast.LENGTH_SHORT).show();
            }

            // Ends the pull-to-refresh animation whether or not the fetch succeeded; on failure
            // only the service message is shown and the adapter is left as it was.
            listView.onRefreshComplete();
        }
    }

    // type 1: 加载日程列表
    class LoadExerciseContentTask extends AsyncTask<Void, Void, Result<List<Schedules>>> {

        @Override
        protected Result<List<Schedules>> doInBackground(Void... params) {
            return SquareService.getScheduleList(schedulesid);
        }

        @Override
        protected void onPostExecute(Result<List<Schedules>> listResult) {
            super.onPostExecute(listResult);

            if (listResult.isSuccess()) {
                List<Schedules> users = listResult.getReturnObj();
                // Only type 1 starts this task, so exerciseContentListAdapter has been created by
                // this point.
                exerciseContentListAdapter.addExerciseContentList(users);
                exerciseContentListAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(getApplicationContext(), listResult.getMsg(), Toast.LENGTH_SHORT).show();
            }

            listView.onRefreshComplete();
        }
    }
}

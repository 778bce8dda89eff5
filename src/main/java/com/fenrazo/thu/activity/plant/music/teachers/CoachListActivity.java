/*
 * Shows a pull-to-refresh list of vocal coaches, loaded page by page from TeacherService; tapping
 * a row opens its detail screen, the title's right icon opens search, and a button opens the join
 * screen. Each load is a LoadCoachListTask whose type decides the result: type 1 resets the shared
 * page counter to 0 and rebuilds coachList and coachAdapter, while type 2 increments page and
 * appends to the existing list.
 */
package com.fenrazo.thu.activity.plant.music.teachers;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fenrazo.thu.BaseActivity;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.plant.SearchActivity;
import com.fenrazo.thu.model.Studio;
import com.fenrazo.thu.service.TeacherService;
import com.fenrazo.thu.ui.adapter.CoachAdapter;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;
import com.fenrazo.thu.utils.Result;

import java.util.List;

public class CoachListActivity extends BaseActivity{
    private static final String TAG = "CoachActivity";
    private static final int COACH_DETAILS_CODE = 111;
    private static final int PAGESIZE = 10;
    /**
     * Although this starts at 1, each type 1 load sets it to 0 before fetching, so the first
     * request uses page 0.
     */
    private int page = 1;
    private Button joinButton;
    private PullToRefreshListView mPullRefreshListView;
    private CoachAdapter coachAdapter;
    private List<Studio> coachList;
    private RelativeLayout searchBtn;

	private boolean is_search;
    private String keyword,order;
    @Override
    protected void loadNetWork() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_coach);
		fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head), "声乐导师",R.drawable.search);
		fenraZoTitle.setRigthtViewSize(48, 48);
		findView();
		viewSetting();
		// The loading indicator shown after this is closed in the task's result callback.
		new LoadCoachListTask(1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		showLoading();

    }

    @Override
    protected void onListener() {
    }

    @Override
    protected void close() {

    }

    private void findView() {
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.plant_list_view);
		searchBtn = (RelativeLayout) findViewById(R.id.relayout_right_photo);
		joinButton = (Button) findViewById(R.id.btnjoin);
    }

    private void viewSetting() {
	searchBtn.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
			Intent intent = new Intent(getApplicationContext(),SearchActivity.class);
			intent.putExtra("plant_type", "coach");
			startActivityForResult(intent, 2001);
	    }
	});
	mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is reduced by one before indexing the adapter, treating row 0 of the
		// pull-to-refresh list as its header rather than a coach.
		Studio teacher = (Studio) coachAdapter.getItem(position - 1);
		if (teacher != null) {
		    Intent intent = new Intent(getApplicationContext(), CoachDetailActivity.class);
		    Bundle bundle = new Bundle();
		    bundle.putSerializable("c_teacher", teacher);
		    intent.putExtras(bundle);
		    startActivityForResult(intent, COACH_DETAILS_CODE);
		}
	    }
	});
	mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
	    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
			DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		// Update the LastUpdatedLabel
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// LoadComment
		if (refreshView.getCurrentMode().equals(PullToRefreshBase.Mode.PULL_FROM_START) || coachList == null) {
		    // A pull from the top, or any pull while coachList is still null, reloads from
		    // scratch. Only a pull from the bottom with a list present asks for the next page,
		    // which keeps the type 2 append from running on a null list.
		    new LoadCoachListTask(1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else
		    new LoadCoachListTask(2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	    }
	});
	
	joinButton.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(CoachListActivity.this,JoinCoachActivity.class);
			startActivity(intent);
		}
	});
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result whose code equals the request code is taken, so the search screen started
		// with 2001 must also answer with 2001. A missing is_search extra defaults to true.
		if(requestCode==resultCode){
			is_search=data.getBooleanExtra("is_search", true);
			keyword = data.getStringExtra("keyword");
			order = data.getStringExtra("order");
			Log.i(TAG, "返回的数据:>>>is_search:"+is_search+"keyword:"+keyword+"order:"+order);
		}
	}

    private class LoadCoachListTask extends AsyncTask<Void, Void, Result<List<Studio>>> {
	private int type;
	
	public LoadCoachListTask(int type) {
	    this.type = type;
	}
	
	@Override
	protected Result<List<Studio>> doInBackground(Void... arg0) {
	    // The shared page field is set here before the request: 0 for a reload, then 1, 2 and so
	    // on for each next-page load. Each request asks for PAGESIZE (10) entries.
	    if (type == 1) 
		page = 0;
	    else if (type == 2) 
		page++;
	    return TeacherService.list(page, CoachListActivity.PAGESIZE);
	}
	
	@Override
	protected void onPostExecute(final Result<List<Studio>> result) {
	    super.onPostExecute(result);
	    FenraZoApp.resultOk(new FenraZoApp.onOptions() {
		@Override
		public void isok() {
			closeLoading();
		    if (result.isSuccess()) {
			if (type == 1) {
			    // A reload replaces the list and the adapter, discarding earlier pages.
			    coachList = result.getReturnObj();
			    coachAdapter = new CoachAdapter(getApplicationContext(), coachList);
			    mPullRefreshListView.setAdapter(coachAdapter);
			} else if (type == 2) {
			    // The new rows go into the list the adapter already wraps, so notifyDataSetChanged
			    // is enough to show them.
			    coachList.addAll(result.getReturnObj());
			    coachAdapter.notifyDataSetChanged();
			}
		    } else {
			Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
		    }
		    // This runs after success and failure alike, so the pull indicator stops once this
		    // callback runs.
		    mPullRefreshListView.onRefreshComplete();
		}
		
		@Override
		public void isNO() {
		}
	    });
	}
    }
}

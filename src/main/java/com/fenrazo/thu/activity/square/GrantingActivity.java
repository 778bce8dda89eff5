/*
 * Lists rewards in a pull-to-refresh list loaded ten at a time from RewardService. A user opens a
 * reward either by tapping a row or by scanning a code; both send its identification to
 * RewardActivity, or open LoginActivity when no local uid is set. Setup runs from `onResume`
 * through `initView`, which also requests the first page. Pulling from the start reloads the first
 * page and other pulls append the next one. RewardTask shares the page counter, reward list,
 * adapter and loading dialog with the activity and fetches off the UI thread.
 */
package com.fenrazo.thu.activity.square;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.home.LoginActivity;
import com.fenrazo.thu.model.Reward;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.service.RewardService;
import com.fenrazo.thu.ui.LoadingDailog;
import com.fenrazo.thu.ui.adapter.RewardListAdapter;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;
import com.fenrazo.thu.utils.Result;
import com.fenrazo.thu.utils.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.List;

// 打赏
public class GrantingActivity extends Activity implements
		PullToRefreshBase.OnRefreshListener<ListView>, View.OnClickListener {
	private Button backButton;
	private PullToRefreshListView list;
	private List<Reward> rewards;
	private RewardListAdapter mListAdapter;
	private LoadingDailog loadingDailog;

	private ImageView imgActivityDonate;

	private Button joinBtn;

	/**
	 * Index of the last requested page: reset to 0 for a reload, raised for an append, and lowered
	 * again when an append fails.
	 */
	private int page = 0;

	private TextView textActivityTitle;

	private static final int SCANNIN_GREQUEST_CODE = 1;

	/**
	 * Overwritten with the identification of a tapped row or a scanned code before it is passed to
	 * RewardActivity.
	 */
	private String identification = "496afe65fcd9dd122f995cd3cc0c4d3d";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_granting);
	}

	/**
	 * Runs on every `onResume`, so views, listeners and the reward list are rebuilt and the first
	 * page is fetched again each time the activity returns to the front.
	 */
	private void initView() {
		SharedPreferenceUtils.init(this);
		backButton = (Button) findViewById(R.id.btnBack);
		textActivityTitle = (TextView) findViewById(R.id.textActivityTitle);
		textActivityTitle.setText("打赏");
		rewards = new ArrayList<Reward>();
		list = (PullToRefreshListView) findViewById(R.id.listReward);
		list.setOnRefreshListener(this);
		backButton.setOnClickListener(this);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The clicked position is shifted down by one to find the adapter item, e.g.
				// position 1 reads adapter item 0.
				identification = ((Reward) mListAdapter.getItem(arg2 - 1))
						.getIdentification();
				String tuid = ((Reward) mListAdapter.getItem(arg2 - 1)).getUid();
				//检查用户是否登陆
				if (LocalUserService.getUid() != null) {
					Intent intent = new Intent();
					intent.setClass(GrantingActivity.this, RewardActivity.class);
					intent.putExtra("identification", identification);
					intent.putExtra("tuid", tuid);
					GrantingActivity.this.startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.setClass(GrantingActivity.this, LoginActivity.class);
					GrantingActivity.this.startActivity(intent);
				}
				
			}
		});
		imgActivityDonate = (ImageView) findViewById(R.id.imgActivityDonate);
		imgActivityDonate.setVisibility(View.VISIBLE);
		imgActivityDonate.setOnClickListener(this);
		joinBtn = (Button) findViewById(R.id.join_button);
		
		joinBtn.setText("我是艺人，求打赏");
		list.setScrollingWhileRefreshingEnabled(false);
		joinBtn.setOnClickListener(this);
		

		new RewardTask(1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * The scan result comes back in `onActivityResult` under SCANNIN_GREQUEST_CODE.
	 */
	private void startScanner() {
		Intent scanner_Intent = new Intent();
		scanner_Intent.setClass(this, MipcaActivityCapture.class);
		scanner_Intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(scanner_Intent, SCANNIN_GREQUEST_CODE);
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bundle bundle = null;
		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE:
			if (resultCode == Activity.RESULT_OK && data.getExtras() != null) {
				bundle = data.getExtras();
				try {
					// Keeps the text after the first marker, e.g. "x?identification=A1" gives
					// "A1". Without the marker, the split has one element and index 1 throws; that
					// exception is caught below and shows a toast.
					identification = bundle.getString("result").split("identification=")[1];
					if (LocalUserService.getUid() != null) {
						Intent intent = new Intent();
						intent.setClass(GrantingActivity.this, RewardActivity.class);
						intent.putExtra("identification", identification);
						System.out.println(identification +":李四:"+ LocalUserService.getUid());
						startActivity(intent);
					} else {
						Intent intent = new Intent();
						intent.setClass(GrantingActivity.this, LoginActivity.class);
						startActivity(intent);
					}
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "扫描解析失败",
							0).show();
				}
			}else{
				// Shown when the scan was not RESULT_OK or returned no extras.
				Toast.makeText(getApplicationContext(), "没有相关信息", 0).show();
			}
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		// 报名
		case R.id.join_button:
			// Signing up needs a logged-in user; otherwise only LoginActivity opens.
			if (LocalUserService.getUid() == null) {				
				Intent intent = new Intent();
				intent.setClass(GrantingActivity.this, LoginActivity.class);
				startActivity(intent);
				return;
			}			
			Intent it = new Intent(GrantingActivity.this,
					PleaseRewardActivity.class);
			it.putExtra("uid", LocalUserService.getUid());	
			startActivity(it);
			break;
		case R.id.imgActivityDonate:
			startScanner();
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {

		String label = DateUtils.formatDateTime(getApplicationContext(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);

		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

		// PULL_FROM_START reloads from page 0 (type 1); any other mode appends the next page (type
		// 2). Both show a dialog that `onPostExecute` dismisses.
		if (refreshView.getCurrentMode()
				.equals(PullToRefreshBase.Mode.PULL_FROM_START)) {
			this.loadingDailog = new LoadingDailog(this);
			this.loadingDailog.setTitle("loading...");
			this.loadingDailog.show();
			new RewardTask(1)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			this.loadingDailog = new LoadingDailog(this);
			this.loadingDailog.setTitle("loading...");
			this.loadingDailog.show();
			new RewardTask(2)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		}

	}

	@Override
	public void onResume() {
		super.onResume();
		initView();
		// Covers the load that `initView` just started; `onPostExecute` runs later on the UI
		// thread and dismisses it if it is still showing.
		this.loadingDailog = new LoadingDailog(this);
		this.loadingDailog.show();
	}

	/**
	 * Type 1 replaces the list with the first page; type 2 appends the next page to it.
	 */
	class RewardTask extends
			AsyncTask<String, Void, Result<List<Reward>>> {
		private int type;

		public RewardTask(int type) {
			this.type = type;
		}

		@Override
		protected Result<List<Reward>> doInBackground(
				String... params) {
			LocalUserService.getUid();
			if (this.type == 1) {
				// The page counter is changed on the background thread, before the request is
				// made.
				page = 0;
			} else if (this.type == 2) {
				page++;
			}
			// Requests ten items, e.g. an append after page 0 asks for page 1.
			return RewardService.list(page, 10);
		}

		@Override
		protected void onPostExecute(Result<List<Reward>> result) {
			super.onPostExecute(result);

			if (loadingDailog != null && loadingDailog.isShowing()) {
				loadingDailog.dismiss();
			}
			if (result.isSuccess()) {
				if (this.type == 1) {
					// A reload swaps in a new list and adapter, so earlier appended pages are
					// dropped.
					rewards = result.getReturnObj();
					mListAdapter = new RewardListAdapter(
							GrantingActivity.this, rewards);

					list.setAdapter(mListAdapter);
				} else if (this.type == 2) {
					rewards.addAll(result.getReturnObj());
					// An append normally only notifies the existing adapter; a new one is created
					// only if no reload has set one up yet.
					if (mListAdapter == null) {
						mListAdapter = new RewardListAdapter(
								GrantingActivity.this, rewards);
						list.setAdapter(mListAdapter);
					} else {
						mListAdapter.notifyDataSetChanged();
					}
				}
			} else {
				// Undoes the failed append's increment, e.g. page 1 raised to 2 goes back to 1, so
				// the next pull asks for page 2 again.
				if (this.type == 2) page--;
				Toast toast = Toast.makeText(getApplicationContext(),
						result.getMsg(), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			// Ends the refresh indicator whether the request succeeded or failed.
			list.onRefreshComplete();
		}

	}

}

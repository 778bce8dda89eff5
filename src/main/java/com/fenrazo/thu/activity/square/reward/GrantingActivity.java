/*
 * Lists rewards page by page in a pull-to-refresh list and sends the user on to the reward
 * screens. Each onResume rebuilds the list wiring and starts a RewardTask that loads page 0.
 * Pulling from the start reloads page 0, and pulling from the end fetches the next page of ten and
 * appends it. Tapping a row, scanning a code through the title bar's right button, or pressing the
 * join button opens RewardActivity or PleaseRewardActivity when a local user id exists, and
 * LoginActivity otherwise. The chosen reward's code is kept in a static field that other screens
 * reach through the static getter and setter.
 */
package com.fenrazo.thu.activity.square.reward;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.fenrazo.thu.BaseActivity;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.home.LoginActivity;
import com.fenrazo.thu.model.Reward;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.service.RewardService;
import com.fenrazo.thu.ui.adapter.RewardListAdapter;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;
import com.fenrazo.thu.utils.Result;

import java.util.ArrayList;
import java.util.List;

/**
 * 求打赏Activity
 */
public class GrantingActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>, View.OnClickListener {

	/**
	 * Static, so the last code set by a row tap or a scan outlives this activity and can be read
	 * through getIdentification anywhere in the process.
	 */
	private static String identification = "496afe65fcd9dd122f995cd3cc0c4d3d";

	private PullToRefreshListView list;
	private List<Reward> rewards;
	private RewardListAdapter mListAdapter;
	private Button joinBtn;
	/**
	 * Index of the last page requested; RewardTask writes it on a background thread, resets it to
	 * 0 on refresh, raises it by one on load-more and lowers it again when that load fails.
	 */
	private int page = 0;

	/**
	 * Request code that lets onActivityResult recognise the result of the scanner launch.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 6;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setTheme(R.style.StyledIndicators);
		setContentView(R.layout.activity_granting);
		// The title text is the ninth entry of the index_item array.
		fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head), getResources().getStringArray(R.array.index_item)[8], R.drawable.btn_search);
		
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

	/**
	 * Called from onResume, so on each resume it replaces the reward list, registers every
	 * listener again and starts a fresh page-0 load.
	 */
	private void initView() {
		rewards = new ArrayList<Reward>();

		list = (PullToRefreshListView) findViewById(R.id.listReward);
		list.setOnRefreshListener(this);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The click position is reduced by one before the adapter lookup, so position 1
				// selects the first reward; the row's code goes into the shared static field
				// before it is sent as an extra.
				setIdentification(((Reward) mListAdapter.getItem(arg2 - 1)).getIdentification());
				String toUserId = ((Reward) mListAdapter.getItem(arg2 - 1)).getUid();
				// A null uid means no user is logged in, so the login screen opens instead and the
				// reward screen is not shown.
				if (LocalUserService.getUid() != null) {
					Intent intent = new Intent();
					intent.setClass(GrantingActivity.this, RewardActivity.class);
					intent.putExtra("identification", identification);
					intent.putExtra("tuid", toUserId);
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.setClass(GrantingActivity.this, LoginActivity.class);
					startActivity(intent);
				}
			}
		});

		// 扫描二维码
		fenraZoTitle.setRightViewOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(FenraZoApp.getInstance(), MipcaActivityCapture.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The scanned text comes back to onActivityResult under SCANNIN_GREQUEST_CODE.
				startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
			}
		});

		joinBtn = (Button) findViewById(R.id.join_button);
		joinBtn.setText("我是艺人，求打赏");
		list.setScrollingWhileRefreshingEnabled(false);
		joinBtn.setOnClickListener(this);
		// The first load on each resume always resets to page 0.
		new RewardTask(1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 获取二维码
	 * 
	 * @return
	 */
	public static String getIdentification() {
		return identification;
	}

	/**
	 * 设置二维码
	 */
	public static void setIdentification(String identification) {
		GrantingActivity.identification = identification;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.join_button:

			if (LocalUserService.getUid() == null) {
				Intent intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, PleaseRewardActivity.class);
				intent.putExtra("uid", LocalUserService.getUid());
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		// Update the LastUpdatedLabel
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		showLoading();
		// The pull direction picks the task type: a pull from the start reloads page 0, and a pull
		// from the end loads the next page.
		if (refreshView.getCurrentMode().equals(PullToRefreshBase.Mode.PULL_FROM_START)) {
			new RewardTask(1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			new RewardTask(2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	class RewardTask extends AsyncTask<String, Void, Result<List<Reward>>> {

		private int type;

		/**
		 * 
		 * @param type
		 *            1 刷新 2 加载更多
		 */
		public RewardTask(int type) {
			this.type = type;
		}

		@Override
		protected Result<List<Reward>> doInBackground(String... params) {
			LocalUserService.getUid();
			if (this.type == 1) {
				page = 0;
			} else if (this.type == 2) {
				page++;
			}
			// Pages hold ten rewards; for example, a refresh followed by two successful load-more
			// pulls requests pages 0, 1 and 2 in turn.
			return RewardService.list(page, 10);
		}

		@Override
		protected void onPostExecute(final Result<List<Reward>> result) {
			super.onPostExecute(result);
			// The loading indicator closes before the result is checked, so it goes away on both
			// success and failure.
			closeLoading();
			FenraZoApp.resultOk(new FenraZoApp.onOptions() {
				@Override
				public void isok() {
					if (result.isSuccess()) {
						if (RewardTask.this.type == 1) {
							// A refresh replaces the list object and the adapter outright rather
							// than clearing the old list.
							rewards = result.getReturnObj();
							mListAdapter = new RewardListAdapter(GrantingActivity.this, rewards);
							list.setAdapter(mListAdapter);
						} else if (RewardTask.this.type == 2) {
							// Load-more appends to the existing list; an adapter is created only
							// if no refresh has set one yet, and otherwise the existing adapter is
							// notified.
							rewards.addAll(result.getReturnObj());
							if (mListAdapter == null) {
								mListAdapter = new RewardListAdapter(GrantingActivity.this, rewards);
								list.setAdapter(mListAdapter);
							} else {
								mListAdapter.notifyDataSetChanged();
							}
						}
					} else {
						// Undoes the page increment so the next load-more retries the same page;
						// for example, if page 3 fails, page goes back to 2 and the next pull asks
						// for 3 again.
						if (RewardTask.this.type == 2) page--;
						Toast toast = Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
					// Runs on both outcomes, so the pull-to-refresh header resets whenever isok is
					// called.
					list.onRefreshComplete();
				}
				@Override
				public void isNO() {
				}
			});
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		initView();
		// The loading indicator shown here is closed in RewardTask.onPostExecute once the resume
		// load finishes.
		showLoading();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE:
			// Only an OK result that carries extras is parsed; anything else gets the "no
			// information" toast.
			if (resultCode == RESULT_OK && data.getExtras() != null) {
				Bundle bundle = data.getExtras();
				try {
					// 获得二维码
					setIdentification(bundle.getString("result").split("identification=")[1]);

					if (LocalUserService.getUid() != null) {
						Intent intent = new Intent();
						intent.setClass(FenraZoApp.getInstance(), RewardActivity.class);
						// Unlike the row tap, this path sends only the code and no tuid extra.
						intent.putExtra("identification", getIdentification());
						startActivity(intent);
					} else {
						Intent intent = new Intent();
						intent.setClass(FenraZoApp.getInstance(), LoginActivity.class);
						startActivity(intent);
					}
				} catch (Exception e) {
					Toast.makeText(FenraZoApp.getInstance(), "扫描解析失败", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(FenraZoApp.getInstance(), "没有相关信息", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

}

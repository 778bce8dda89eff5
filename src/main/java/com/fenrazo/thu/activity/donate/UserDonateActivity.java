/*
 * Lists a given user's completed wishes in a pull-to-refresh list, 15 per page. Callers hand over
 * the user id and User through the static need(), which stores them in FenraZoApp, and onCreate
 * reads them back in loadParameter. need therefore has to run before the activity starts.
 * WishListTask loads pages from WishService.finished: mode 1 resets to page 0 and replaces the
 * list, and any other mode advances one page and appends. Each loaded wish gets the stored User
 * attached, and tapping a row opens DonateDetailActivity. The bottom bar leads back to the home
 * pages.
 */
package com.fenrazo.thu.activity.donate;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.home.HomeIndicatorActivity;
import com.fenrazo.thu.model.User;
import com.fenrazo.thu.model.Wish;
import com.fenrazo.thu.service.WishService;
import com.fenrazo.thu.ui.LoadingDailog;
import com.fenrazo.thu.ui.adapter.UserListAdapter;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase.OnRefreshListener;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;
import com.fenrazo.thu.utils.Result;

import java.util.List;

public class UserDonateActivity extends Activity {
	private TextView textActivityTitle;
	private Button btnBack;
	private ImageView btnSort;
	/**
	 * Zero-based page index shared by every WishListTask run; it is reset, advanced or rolled back
	 * there.
	 */
	private int page = 0;
	private final int pageSize = 15;
	private PullToRefreshListView listDonate;
	private UserListAdapter<Wish> userListAdapter;
	private RelativeLayout rlLayout;
	private LinearLayout bottom_index;
	private LinearLayout bottom_nearby;
	private LinearLayout bottom_ranking;
	private LinearLayout bottom_contact;
	private LinearLayout bottom_plant;
	private String uid;
	private User user;
	private LoadingDailog loadingDailog;
	/**
	 * The keys "donate_uid" and "donate_user" must match those read in loadParameter.
	 */
	public static void need(String uid, User user) {
		FenraZoApp.store("donate_uid", uid);
		FenraZoApp.store("donate_user", user);
	}

	/**
	 * 读取 need() 存入的参数
	 */
	public void loadParameter(){
		uid = (String) FenraZoApp.withdraw("donate_uid");
		user = (User) FenraZoApp.withdraw("donate_user");
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_donate);
		// This must run before the first WishListTask starts, because the task sends uid and
		// attaches user to every result.
		loadParameter();
		findResource();
		viewSetting();
		loadingDailog = new LoadingDailog(this);
		// The dialog covers only the first load and is dismissed by the first onPostExecute. Later
		// refreshes find it no longer showing.
		loadingDailog.show();
		// Mode 1 loads the first page.
		new WishListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 1);
	}

	private void findResource() {
		textActivityTitle = (TextView) findViewById(R.id.textActivityTitle);
		btnSort = (ImageView) findViewById(R.id.imgActivityDonate);
		textActivityTitle.setText("已完成的项目");
		btnSort.setVisibility(View.GONE);
		listDonate = (PullToRefreshListView) findViewById(R.id.listDonate);
		bottom_index = (LinearLayout) findViewById(R.id.bottom_index);
		bottom_nearby = (LinearLayout) findViewById(R.id.bottom_nearby);
		bottom_ranking = (LinearLayout) findViewById(R.id.bottom_ranking);
		bottom_contact = (LinearLayout) findViewById(R.id.bottom_contact);
		bottom_plant = (LinearLayout) findViewById(R.id.bottom_plant);
		btnBack = (Button) findViewById(R.id.btnBack);
		rlLayout = (RelativeLayout) findViewById(R.id.rl_layout);
	}

	private void viewSetting() {
		rlLayout.setBackgroundResource(R.color.setting_bg);
		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UserDonateActivity.this.finish();
			}
		});
		bottom_index.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The index item only returns to the index page, without starting another
				// activity.
				FenraZoApp.clearToIndexPage(UserDonateActivity.this);
			}
		});
		bottom_nearby.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FenraZoApp.clearToIndexPage(UserDonateActivity.this);
				// Passes an option value to HomeIndicatorActivity before starting it; nearby,
				// ranking, contact and plant pass 1 to 4 respectively.
				HomeIndicatorActivity.optionVar(1);
				startActivity(new Intent(UserDonateActivity.this,
						HomeIndicatorActivity.class));
			}
		});
		bottom_ranking.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FenraZoApp.clearToIndexPage(UserDonateActivity.this);
				HomeIndicatorActivity.optionVar(2);
				startActivity(new Intent(UserDonateActivity.this,
						HomeIndicatorActivity.class));
			}
		});
		bottom_contact.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FenraZoApp.clearToIndexPage(UserDonateActivity.this);
				HomeIndicatorActivity.optionVar(3);
				startActivity(new Intent(UserDonateActivity.this,
						HomeIndicatorActivity.class));
			}
		});
		bottom_plant.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FenraZoApp.clearToIndexPage(UserDonateActivity.this);
				HomeIndicatorActivity.optionVar(4);
				startActivity(new Intent(UserDonateActivity.this,
						HomeIndicatorActivity.class));
			}
		});

		userListAdapter = new UserListAdapter<Wish>(UserDonateActivity.this, 4);
		listDonate.setAdapter(userListAdapter);
		listDonate.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
				// The list's click position is one higher than the adapter index, so position 1
				// maps to adapter item 0.
				Wish wish = (Wish) userListAdapter.getItem(position - 1);
				Intent intent = new Intent(UserDonateActivity.this, DonateDetailActivity.class);
				// Every row comes from the finished query, so each wish is tagged "Completed"
				// before it goes into the intent.
				wish.setstatus("Completed");
				intent.putExtra("wish", wish);
				startActivity(intent);
			}
		});

		listDonate.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The current time, with abbreviated date and time, becomes the "last updated"
				// label on the pull indicator.
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Pulling from the top reloads from page 0 (mode 1), and pulling from the bottom
				// loads the next page (mode 2).
				if (refreshView.getCurrentMode().equals(
						PullToRefreshBase.Mode.PULL_FROM_START)) {
					new WishListTask().executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, 1);
				} else {
					new WishListTask().executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, 2);
				}
			}
		});
	}
	class WishListTask extends AsyncTask<Integer, Void, Result<List<Wish>>> {

		@Override
		protected Result<List<Wish>> doInBackground(Integer... params) {
			// For example, after two pull-ups page is 2, and a pull-down sets it back to 0 before
			// the request.
			if (params[0] == 1) {
				page = 0;
			} else {
				page++;
			}
			// page and pageSize go to the service together; page 2 with size 15 asks for the third
			// block of 15.
			return WishService.finished(uid, page, pageSize);
		}

		@Override
		protected void onPostExecute(Result<List<Wish>> result) {
			super.onPostExecute(result);
			// The refresh indicator is stopped on every outcome, including failure.
			listDonate.onRefreshComplete();
			if (loadingDailog != null && loadingDailog.isShowing())
				loadingDailog.dismiss();
			if (result.isSuccess()) {
				for (Wish wish : result.getReturnObj()) {
					// Fetched wishes get the User passed through need(), so every row carries the
					// same owner.
					wish.setUser(user);
				}
				// Page 0 means a fresh load, so old rows are cleared and replaced instead of
				// having the new rows appended.
				if (page == 0)
					userListAdapter.clear();
				userListAdapter.addList(result.getReturnObj());
				userListAdapter.notifyDataSetChanged();
			} else {
				// A failed load undoes the increment, so the next pull-up asks for the same page
				// again. For example, a failed page 3 rolls back to 2, and the next pull-up
				// requests 3 again. Page 0 never goes below zero.
				if (page > 0) {
					page--;
				}
				Toast.makeText(getApplicationContext(), result.getMsg(),
						Toast.LENGTH_SHORT).show();
			}
		}

	}
}

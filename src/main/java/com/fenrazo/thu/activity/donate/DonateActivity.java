/*
 * Shows a paged pull-to-refresh list of wishes from WishService, filtered by sex, order,
 * completion and category. onCreate starts the first WishListTask. Pulling down reloads page 0 and
 * replaces the rows. Pulling up requests the next page and appends it. The sort screen returns a
 * PoolQuery that resets the filters and rebuilds the list. The flags FirstTime, isRefreshing and
 * isLoading and the page counter are set by the UI handlers and read later in onPostExecute to
 * pick rebuild, replace or append.
 */
package com.fenrazo.thu.activity.donate;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.home.HomeIndicatorActivity;
import com.fenrazo.thu.model.Wish;
import com.fenrazo.thu.model.dto.PoolQuery;
import com.fenrazo.thu.service.WishService;
import com.fenrazo.thu.ui.LoadingDailog;
import com.fenrazo.thu.ui.adapter.UserListAdapter;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase.OnRefreshListener;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;
import com.fenrazo.thu.utils.Result;

import java.util.List;

public class DonateActivity extends Activity implements OnClickListener,
		OnRefreshListener<ListView> {

	// 信息选项卡
	private static final String ALL = "all";
	private static final String MALE = "male";
	private static final String FEMALE = "female";

	// 信息空间
	private TextView textActivityTitle;
	private Button btnBack;

	// 排序选项卡
	private static final String PER = "progress";
	private static final String TIME = "time";

	// 底部栏
	private LinearLayout bottom_index, bottom_nearby, bottom_ranking,
			bottom_contact, bottom_plant;

	// 刷新列表
	private PullToRefreshListView listDonate;

	// 加载 对话框
	private LoadingDailog loadingDailog;

	/**
	 * After onRefresh exactly one of these two is true; a new filter from the sort screen clears
	 * both.
	 */
	private boolean isRefreshing = false;
	private boolean isLoading = false;

	/**
	 * While true, the next successful result builds a new adapter instead of changing the current
	 * list.
	 */
	private boolean FirstTime = true;

	// 简单排序变量
	private static final int SCANNIN_GREQUEST_CODE = 1;
	private ImageView btnSort;
	/**
	 * Zero-based page index sent with a page size of 10.
	 */
	private int page = 0;
	private String sex = ALL;
	private String order = PER;
	private String categoryid = "0";
	private String completed = "NO";

	/**
	 * Result shown by the adapter; later pages edit its returnObj list in place, so the adapter
	 * sees them without being rebuilt.
	 */
	private Result<List<Wish>> wish;
	private UserListAdapter<Wish> userListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_donate);

		// 加载对话框的创建
		loadingDailog = new LoadingDailog(this);
		// Dismissed in onPostExecute once any task finishes, success or failure.
		loadingDailog.show();

		// 设置资源
		findResource();

		// 设置列表
		new WishListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void findResource() {
		this.textActivityTitle = (TextView) this
				.findViewById(R.id.textActivityTitle);
		this.btnBack = (Button) this.findViewById(R.id.btnBack);
		this.btnSort = (ImageView) this
				.findViewById(R.id.imgActivityDonate);
		// 底部处理
		this.bottom_index = (LinearLayout) this.findViewById(R.id.bottom_index);
		this.bottom_nearby = (LinearLayout) this
				.findViewById(R.id.bottom_nearby);
		this.bottom_ranking = (LinearLayout) this
				.findViewById(R.id.bottom_ranking);
		this.bottom_contact = (LinearLayout) this
				.findViewById(R.id.bottom_contact);
		this.bottom_plant = (LinearLayout) this.findViewById(R.id.bottom_plant);
		// 标题处理
		this.textActivityTitle.setText("众筹");
		this.btnSort.setVisibility(View.VISIBLE);
		// 设置事件
		this.btnBack.setOnClickListener(this);
		this.bottom_index.setOnClickListener(this);
		this.bottom_nearby.setOnClickListener(this);
		this.bottom_ranking.setOnClickListener(this);
		this.bottom_contact.setOnClickListener(this);
		this.bottom_plant.setOnClickListener(this);
		this.btnSort.setOnClickListener(this);
		// 刷新列表处理
		listDonate = (PullToRefreshListView) this.findViewById(R.id.listDonate);
		listDonate.setOnRefreshListener(this);
		listDonate.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				try {
					// The Wish is read from the row's tag under R.id.tag_second; a row without one
					// shows a toast instead of opening the detail screen.
					Wish wish = (Wish) arg1.getTag(R.id.tag_second);
					if (wish != null) {
						// 启动详情页面
						Intent intent = new Intent(DonateActivity.this,
								DonateDetailActivity.class);
						intent.putExtra("wish", wish);
						startActivity(intent);
					} else {
						Toast toast = Toast.makeText(
								getApplicationContext(), "愿望id不存在!",
								Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/*
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		// 底部导航条
		case R.id.bottom_index:
			FenraZoApp.clearToIndexPage(DonateActivity.this);
			break;
		case R.id.bottom_nearby:
			FenraZoApp.clearToIndexPage(DonateActivity.this);
			// Each bottom tab passes its own number, 1 to 4, to HomeIndicatorActivity before
			// starting it.
			HomeIndicatorActivity.optionVar(1);
			startActivity(new Intent(DonateActivity.this,
					HomeIndicatorActivity.class));
			break;
		case R.id.bottom_ranking:
			FenraZoApp.clearToIndexPage(DonateActivity.this);
			HomeIndicatorActivity.optionVar(2);
			startActivity(new Intent(DonateActivity.this,
					HomeIndicatorActivity.class));
			break;
		case R.id.bottom_contact:
			FenraZoApp.clearToIndexPage(DonateActivity.this);
			HomeIndicatorActivity.optionVar(3);
			startActivity(new Intent(DonateActivity.this,
					HomeIndicatorActivity.class));

			break;
		case R.id.bottom_plant:
			FenraZoApp.clearToIndexPage(DonateActivity.this);
			HomeIndicatorActivity.optionVar(4);
			startActivity(new Intent(DonateActivity.this,
					HomeIndicatorActivity.class));

			break;
		// 简单分类
		case R.id.imgActivityDonate:
			Intent intent = new Intent(DonateActivity.this,
					DonateSortActivity.class);
			// CLEAR_TOP removes any activities above an existing DonateSortActivity instead of
			// stacking another copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A visible header means the user pulled down, so the list restarts at page 0; otherwise
		// it is a pull-up for the next page.
		if (listDonate.isHeaderShown()) {

			FirstTime = false;
			isRefreshing = true;
			isLoading = false;
			page = 0;

		} else {

			FirstTime = false;
			isRefreshing = false;
			isLoading = true;
			// For example, with page at 0 a pull-up requests page 1, the second block of 10.
			++page;
		}
		new WishListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE:
			// A cancelled sort screen leaves the current filters and list unchanged.
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				try {
					PoolQuery mPoolQuery = (PoolQuery) bundle
							.getSerializable("result");
					if (mPoolQuery != null) {
						sex = mPoolQuery.getSex();
						order = mPoolQuery.getOrder();
						completed = mPoolQuery.getCompleted();
						categoryid = mPoolQuery.getCategoryid();
						page = 0;
						// Setting FirstTime makes the result build a new adapter, so rows from the
						// old filters are dropped.
						FirstTime = true;
						isRefreshing = false;
						isLoading = false;
						new WishListTask()
								.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}

	class WishListTask extends AsyncTask<String, Void, Result<List<Wish>>> {

		@Override
		protected Result<List<Wish>> doInBackground(String... params) {
			// Runs on the thread pool, so a new request does not wait for an earlier one; it reads
			// the filter fields as they are when it starts.
			PoolQuery mPoolQuery = new PoolQuery();
			mPoolQuery.setPage(page);
			mPoolQuery.setPagesie(10);
			mPoolQuery.setSex(sex);
			mPoolQuery.setOrder(order);
			mPoolQuery.setCompleted(completed);
			mPoolQuery.setCategoryid(categoryid);
			return WishService.poolList(mPoolQuery);
		}

		@Override
		protected void onPostExecute(Result<List<Wish>> result) {
			super.onPostExecute(result);
			// The dialog is shown only in onCreate; later tasks find it already dismissed.
			if (null != loadingDailog) {
				if (loadingDailog.isShowing()) {
					loadingDailog.dismiss();
				}
			}

			if (result.isSuccess()) {

				// wish is null when no load has succeeded yet, so a pull after a failed first load
				// still builds the adapter.
				if (FirstTime || wish == null) {
					result.setSearchType(4);
					wish = result;
					userListAdapter = new UserListAdapter<Wish>(
							DonateActivity.this, wish, new OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							});

					listDonate.setAdapter(userListAdapter);
					listDonate.onRefreshComplete();
				} else if (isRefreshing) {
					// Clearing and refilling the same list keeps the adapter bound to it; only
					// notifyDataSetChanged is needed.
					wish.getReturnObj().clear();
					wish.getReturnObj().addAll(result.getReturnObj());
					userListAdapter.notifyDataSetChanged();
					listDonate.onRefreshComplete();
				} else if (isLoading) {
					wish.getReturnObj().addAll(result.getReturnObj());
					userListAdapter.notifyDataSetChanged();
					listDonate.onRefreshComplete();
				}
			} else {
				Toast.makeText(getApplicationContext(), result.getMsg(),
						Toast.LENGTH_SHORT).show();
				// Undoes the increment from onRefresh so the next pull-up asks for the same page
				// again. For example, if page 3 fails, page goes back to 2 and the next pull-up
				// requests 3.
				if (isLoading && page > 0) {
					--page;
				}
				// Ends the refresh animation on failure too; otherwise the header or footer would
				// keep spinning.
				listDonate.onRefreshComplete();
			}

		}
	}
}

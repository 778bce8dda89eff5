/*
 * Shows a paged list of the users that a given uid follows, fetched with
 * FriendService.followingList on a background AsyncTask and shown in a pull-to-refresh list.
 * LoadUserListTask carries a mode: mode 1 restarts at page 0 and binds a new adapter, and mode 2
 * advances the shared page counter and appends. A pull from the top runs mode 1, a pull from the
 * bottom runs mode 2, and tapping a row opens that user's space. When the uid is the local user's,
 * the title becomes a group picker; the chosen group is stored in group and starts a fresh mode 1
 * load.
 */
package com.fenrazo.thu.activity.space;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrazo.thu.BaseActivity;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.model.User;
import com.fenrazo.thu.model.UserGroup;
import com.fenrazo.thu.service.FriendService;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.ChooseGroupDialog;
import com.fenrazo.thu.ui.adapter.TakeCareUserAdapter;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;
import com.fenrazo.thu.utils.Result;

import java.util.ArrayList;
import java.util.List;

public class TakeCareUserListActivity extends BaseActivity {
	private PullToRefreshListView pullToRefreshListView;
	private TakeCareUserAdapter takeCareUserAdapter;
	private TextView tvTitle;
	/**
	 * Uid whose following list is loaded, read from the "uid" extra; it is compared with
	 * LocalUserService.getUid() to decide whether the group picker is offered.
	 */
	private String uid;
	private String userName;
	/**
	 * Rows currently shown; a mode 1 load replaces it with the returned list and a mode 2 load
	 * appends to it.
	 */
	private List<User> userList;

	/**
	 * Zero-based page index sent to the service, reset or advanced inside doInBackground and so
	 * written off the main thread. Example: the first load uses 0, two pull-ups request 1 then 2,
	 * and a pull-down goes back to 0.
	 */
	private int page = 0;
	private final int pageSize = 20;

	// 0 默认全部
	private String group = "0";

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_tack_care_use_list);
		fenraZoTitle.loadTitle(
				findViewById(R.id.icd_ranking_head), "", 0);

		uid = getIntent().getStringExtra("uid");
		userName = getIntent().getStringExtra("userName");

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_user_list);

		tvTitle = (TextView) findViewById(R.id.title_textView_center);

		showLoading();
		userList = new ArrayList<User>();
	}

	@Override
	protected void loadNetWork() {

		// The first request is mode 1, which creates the adapter that the item click handler reads
		// from.
		new LoadUserListTask(1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	protected void onListener() {
		pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The list reports positions one higher than the adapter index, so the row at
				// adapter index 0 arrives as position 1.
				User toUser = (User) takeCareUserAdapter.getItem(position - 1);

				Intent intent = new Intent(getApplicationContext(),
						NewMySpaceActivity.class);
				intent.putExtra("uid", toUser.getUid());
				startActivity(intent);

			}
		});

		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {

						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);

						// 下拉刷新第一页，上拉加载下一页
						if (refreshView.getCurrentMode().equals(
								PullToRefreshBase.Mode.PULL_FROM_START)) {

							new LoadUserListTask(1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

						} else {

							new LoadUserListTask(2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						}
					}
				});

		// Only the signed-in user's own list gets a clickable group title; for anyone else the
		// title just names the user.
		if (uid.equals(LocalUserService.getUid())) {
			tvTitle.setText("全部分组▼");

			tvTitle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					final ChooseGroupDialog chooseGroupDialog = new ChooseGroupDialog(
							TakeCareUserListActivity.this);
					WindowManager.LayoutParams p = chooseGroupDialog.getWindow()
							.getAttributes(); // 获取对话框当前的参数值

					// 设置gavity属性使其位于顶端且水平居中
					chooseGroupDialog.getWindow().setGravity(
							Gravity.TOP | Gravity.CENTER_HORIZONTAL);
					int[] location = new int[2];
					int x = 0;
					int y = 0;

					// Of the title's window position only y is used, so the dialog opens at the
					// title's height, with horizontal placement left to the gravity set above.
					v.getLocationInWindow(location);
					x = location[0];
					y = location[1];

					p.x = 0; // 新位置X坐标
					p.y = y; // 新位置Y坐标

					chooseGroupDialog.getWindow().setAttributes(p); // 设置生效

					chooseGroupDialog
							.setOnClickChooseItemListener(new ChooseGroupDialog.OnClickChooseItemListener() {

								@Override
								public void chooseGroupItem(UserGroup userGroup) {
									// The chosen group id is sent with every later followingList
									// call until another group is picked.
									group = userGroup.getGroupId();

									tvTitle.setText(userGroup.getGroupTitle()
											+ "▼");

									// Clearing first keeps the previous group's rows off screen
									// while the reload runs; the adapter is null if no load has
									// succeeded yet.
									if (takeCareUserAdapter != null) {
										takeCareUserAdapter.clear();
										takeCareUserAdapter.notifyDataSetChanged();
									}
									new LoadUserListTask(1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
								}

								@Override
								public void chooseGroupManage() {

									Intent intent = new Intent(
											getApplicationContext(),
											GroupManagementActivity.class);
									startActivity(intent);
								}
							});
					chooseGroupDialog.show();

				}
			});

		} else {
			tvTitle.setText(userName + "的好友");
		}
	}

	@Override
	protected void close() {

	}

	/**
	 * Runs one followingList request; any type other than 1 or 2 leaves page unchanged and, on
	 * success, changes no list.
	 */
	class LoadUserListTask extends AsyncTask<Void, Void, Result<List<User>>> {
		private int type;

		public LoadUserListTask(int type) {
			this.type = type;
		}

		@Override
		protected Result<List<User>> doInBackground(Void... params) {

			String currentIdString = uid;

			if (type == 1) {
				page = 0;
			} else if (type == 2) {
				page = page + 1;
			}

			// A null uid is sent to the service as "0".
			if (currentIdString == null) {
				currentIdString = "0";

			}
			return FriendService.followingList(currentIdString, group, page,
					pageSize);
		}

		@Override
		protected void onPostExecute(final Result<List<User>> listResult) {
			super.onPostExecute(listResult);

			// All UI work happens in the isok callback; the isNO callback does nothing here.
			FenraZoApp.resultOk(new FenraZoApp.onOptions() {

				@Override
				public void isok() {
					closeLoading();
					if (listResult.isSuccess()) {

						if (type == 1) {
							// Replaces userList with the returned list and binds a new adapter to
							// it, dropping any rows already shown.
							userList = listResult.getReturnObj();
							takeCareUserAdapter = new TakeCareUserAdapter(
									TakeCareUserListActivity.this, uid,
									userList);
							pullToRefreshListView
									.setAdapter(takeCareUserAdapter);

						} else if (type == 2) {
							// Appends the next page to the list the adapter was built from; an
							// adapter is created here only if no earlier load has built one.
							userList.addAll(listResult.getReturnObj());
							if (takeCareUserAdapter == null) {
								takeCareUserAdapter = new TakeCareUserAdapter(
										TakeCareUserListActivity.this, uid,
										userList);
								pullToRefreshListView
										.setAdapter(takeCareUserAdapter);
							} else {
								takeCareUserAdapter.notifyDataSetChanged();
							}
						}

					} else {
						// A failed result shows the service message in a short centered toast and
						// leaves the list as it was.
						Toast toast = Toast.makeText(getApplicationContext(),
								listResult.getMsg(), Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}

					// Ends the pull-to-refresh indicator after either outcome.
					pullToRefreshListView.onRefreshComplete();
				}

				@Override
				public void isNO() {

				}
			});

		}
	}
}

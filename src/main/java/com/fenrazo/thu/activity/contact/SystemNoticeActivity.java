/*
 * Shows the user's notification list with pull-to-refresh paging, filtered by the "is_deal" extra
 * passed to the activity. Opening the screen loads page 1 and sends a clear request whose result
 * is only logged. Pulling from the start reloads page 1 and replaces the list, while pulling from
 * the end fetches the next page and appends it. Tapping a row opens one of two space screens,
 * chosen from values stored in the row's view tags.
 */
package com.fenrazo.thu.activity.contact;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrazo.thu.BaseActivity;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.space.NewMySpaceActivity;
import com.fenrazo.thu.activity.space.SpaceActivity;
import com.fenrazo.thu.model.Notifications;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.adapter.NotificationAdapter;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;
import com.fenrazo.thu.utils.NewHttpUtils;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SystemNoticeActivity extends BaseActivity {

	private PullToRefreshListView list;
	private NotificationAdapter mListAdapter;
	private List<Notifications.News> notifications;
	/**
	 * Forwarded unchanged as the is_deal request parameter.
	 */
	private String is_deal_news;
	/**
	 * Next page to request; reset to 1 on reload and advanced by one for each load-more.
	 */
	private int page = 1; // 列表页码

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_search_list);
		is_deal_news = getIntent().getStringExtra("is_deal");
		fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head), "系统通知", 0);
		list = (PullToRefreshListView) findViewById(R.id.listSearchList);
		
		// Sets the last-updated label to the current date and time, then picks reload or load-more
		// from the pull direction.
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Do work to refresh the list here.
				if (refreshView.getCurrentMode().equals(
						com.fenrazo.thu.ui.refresh.library.PullToRefreshBase.Mode.PULL_FROM_START)) {
					lodeNewsHistory(true);
				} else {
					lodeNewsHistory(false);
				}
			}
		});
	}
	@Override
	protected void loadNetWork() {
		// Loads the first page, then asks the server to clear the notifications for the current
		// uid.
		lodeNewsHistory(true);
		Map<String, String> param = new HashMap<String, String>();
		param.put("current_uid", LocalUserService.getUid());
		LogUtils.e("消除消息接口:http://api3.chatapp.example:8080/bin/notification_center/clear需要传递的参数:" + param.toString());
		newHttp.getSecurityString(200, param, "http://api3.chatapp.example:8080/bin/notification_center/clear", new NewHttpUtils.onReuslt<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtils.e("消除消息接口result:" + result);
			}
			@Override
			public void onFaild(int errCord, String errMsg) {
				LogUtils.e("errCord:" + errCord + "errMsg:" + errMsg);
			}
			@Override
			public void onLoadCatch(String json) {
			}
		});
	}
	/**
	 * 加载通知数据
	 * 
	 * @param flag
	 *            为真代表初始化
	 */
	private void lodeNewsHistory(final boolean flag) {
		// Example: on page 3 a pull from the end requests 4; if that request fails, onFaild sets
		// page back to 3.
		if (flag) {
			page = 1;
		} else {
			page++;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", String.valueOf(page));
		// Pages hold 10 items.
		params.put("page_size", "10");
		params.put("current_uid", LocalUserService.getUid());
		params.put("is_deal", is_deal_news);
		newHttp.getSecurityObject(300, Notifications.class, params, "http://api3.chatapp.example:8080/bin/notification_center/list", new NewHttpUtils.onReuslt<Notifications>() {
			@Override
			public void onSuccess(final Notifications result) {
				FenraZoApp.resultOk(new FenraZoApp.onOptions() {
					@Override
					public void isok() {
						list.onRefreshComplete();
						// A null result or a total of 0 leaves the current list as it is; only the
						// refresh indicator stops.
						if (result != null && result.getTotal() > 0) {
							// A reload, or the first load, replaces the list and its adapter with
							// the returned page; a later page is appended to the same list.
							if (flag || notifications == null) {
								notifications = new ArrayList<Notifications.News>();
								notifications = result.getNotification_list();
								mListAdapter = new NotificationAdapter(SystemNoticeActivity.this, notifications);
								list.setAdapter(mListAdapter);
							} else {
								notifications.addAll(result.getNotification_list());
								mListAdapter.notifyDataSetChanged();
							}
							LogUtils.e("系统消息返回数据:" + result.toString());
						}
					}

					@Override
					public void isNO() {
						FenraZoApp.toast("数据获取出错了！");

					}
				});
			}

			@Override
			public void onFaild(int errCord, String errMsg) {
				LogUtils.e("errCord:" + errCord + "errMsg:" + errMsg);
				// Only load-more advanced page, so only a failed load-more rolls it back.
				if (!flag) {
					page--;
				}
				list.onRefreshComplete();
			}

			@Override
			public void onLoadCatch(String json) {

			}
		});
	}

	@Override
	protected void onListener() {
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Reads the subject id and a second id from the row's view tags.
				String subjectId = (String) arg1.getTag(R.id.tag_first);
				String id = (String) arg1.getTag(R.id.tag_second);
				LogUtils.e("id:" + id + "LocalUserService.getUid():" + LocalUserService.getUid());

				Intent intent;
				// id "0" with a logged-in user opens SpaceActivity with no extras; any other id
				// opens NewMySpaceActivity for the subject uid.
				if (LocalUserService.getUid() != null && id.equals("0")) {
					intent = new Intent(getApplicationContext(), SpaceActivity.class);
				} else {
					intent = new Intent(getApplicationContext(), NewMySpaceActivity.class);
					intent.putExtra("uid", subjectId);
				}
				startActivity(intent);

			}
		});

	}

	@Override
	protected void close() {
	}
}

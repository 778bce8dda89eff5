package com.fenrazo.thu.activity.space;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrazo.thu.BaseActivity;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.model.Top99;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;
import com.fenrazo.thu.utils.NewHttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 同城歌友：与登录用户在同一城市的用户，下拉刷新，上拉加载更多
 */
public class SameCityPlayersActivity extends BaseActivity {
	private PullToRefreshListView listView;
	private UserListAdapter adp;
	/**
	 * Server pages start at 1 here; loadCityUsers resets it to 1 on pull-down and adds one on
	 * pull-up.
	 */
	private int page = 1;
	private int type;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.pull_list);
		fenraZoTitle.loadTitle(findViewById(R.id.relayout_title), getIntent().getStringExtra("title"), 0);
		type = getIntent().getIntExtra("type", 7);
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		// BOTH turns on pull-down refresh and pull-up load-more, which call loadCityUsers with
		// true and false respectively.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
	}

	@Override
	protected void loadNetWork() {
		// 未登录时进入登录界面
		if (!LocalUserService.isLogin(this)) {
			// When not logged in, this screen only closes itself and sends no request.
			finish();
			return;
		}
		loadCityUsers(true);
	}

	@Override
	protected void onListener() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadCityUsers(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadCityUsers(false);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表第一行是下拉刷新的加载头
				Intent intent = new Intent(SameCityPlayersActivity.this, NewMySpaceActivity.class);
				intent.putExtra("uid", adp.getTop99_Users().get(position - 1).getId());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void close() {
	}

	private void loadCityUsers(final boolean flag) {
		// Kept so that a failed or empty response restores the page. On page 3, a pull-up asks for
		// 4; a failure sets it back to 3, so the next pull-up asks for 4 again.
		final int prevPage = page;
		if (flag) {
			page = 1;
		} else {
			page++;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("current_uid", LocalUserService.getUid());
		params.put("page", String.valueOf(page));
		params.put("page_size", "20");
		showLoading();
		newHttp.getObject(300, Top99.class, params, "http://api.music-app.example/search/top99/city_users",
				new NewHttpUtils.onReuslt<Top99>() {

					@Override
					public void onSuccess(final Top99 result) {
						closeLoading();
						listView.onRefreshComplete();
						if (result == null || result.getUsers() == null) {
							page = prevPage;
							// The "no_city" state means the user has no city set, so it gets its
							// own prompt instead of the generic error.
							FenraZoApp.toast(result != null && "no_city".equals(result.getState()) ? "请先在个人资料中填写所在城市"
									: "加载同城歌友出错了!");
						} else if (flag || adp == null) {
							adp = new UserListAdapter(SameCityPlayersActivity.this, result.getUsers(), type);
							listView.setAdapter(adp);
						} else {
							adp.getTop99_Users().addAll(result.getUsers());
							adp.notifyDataSetChanged();
						}
					}

					@Override
					public void onFaild(int errCord, String errMsg) {
						page = prevPage;
						closeLoading();
						listView.onRefreshComplete();
						FenraZoApp.toast("加载同城歌友出错了!");
					}

					@Override
					public void onLoadCatch(String json) {
					}
				});
	}
}

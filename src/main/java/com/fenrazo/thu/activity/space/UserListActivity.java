/*
 * Shows one of several user rankings in a pull-to-refresh list, chosen by the "type" intent extra.
 * Each type maps to a loader that sets the shared page counter, requests 20 users from a top99
 * category URL through newHttp.getObject, and hands the parsed Top99 to userReuslt. userReuslt
 * either builds a new adapter and click handler for a first page or appends to the current
 * adapter's user list for later pages. Pulling down calls the loader with true to restart at page
 * 1; pulling up calls it with false to fetch the next page.
 */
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
import com.fenrazo.thu.model.Top99_Users;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;
import com.fenrazo.thu.utils.NewHttpUtils;
import com.lidroid.xutils.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户列表
 */
public class UserListActivity extends BaseActivity {
	private PullToRefreshListView listView;
	/**
	 * One-based page number shared by all loaders; true resets it to 1 and false increments it
	 * before the request parameters are built. Example: after page 1, two pull-ups send page 2 and
	 * then 3.
	 */
	private int page = 1;
	private UserListAdapter adp;
	/**
	 * Ranking selector from the intent; values 1 to 6, 8 and 9 each map to one loader, and any
	 * other value, including the default 0, matches no case, so nothing is requested.
	 */
	private int type = 0;
	// 支持类型 1 > 编辑推荐 2> 鲜花例表

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.pull_list);
		fenraZoTitle.loadTitle(findViewById(R.id.relayout_title), getIntent()
				.getStringExtra("title"), 0);
		// The first page is requested from the switch below in initView, because loadNetWork is
		// empty.
		type = getIntent().getIntExtra("type", 0);

		listView = (PullToRefreshListView) findViewById(R.id.listView);
		// BOTH lets the list be pulled from the top and the bottom, which OnRefreshListener2
		// splits into onPullDownToRefresh and onPullUpToRefresh.
		listView.setMode(PullToRefreshBase.Mode.BOTH);

		// 根据type 分辨是那个页面来的
		switch (type) {
		case 1:
			loadStart(true);
			break;
		case 2:
			flowerMostList(true);
			break;
		case 3:
			buyMostSongs(true);
			break;
		case 4:
			saleMostSongs(true);
			break;
		case 5:
			fansMostList(true);
			break;

		case 6:
			newSignInEarly(true);
			break;
		case 8: // 最近售出
			loadSalaSongs(true);
			break;
		case 9: // 最新原创
			loadMusicPerson(true);
			break;
		}

	}

	@Override
	protected void loadNetWork() {

	}

	@Override
	protected void onListener() {

		// The pull-down switch repeats initView's type mapping with true and the pull-up switch
		// repeats it with false, so a new type needs a case in all three switches.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				switch (type) {
				case 1:
					loadStart(true);
					break;
				case 2:
					flowerMostList(true);
					break;
				case 3:
					buyMostSongs(true);
					break;
				case 4:
					saleMostSongs(true);
					break;
				case 5:
					fansMostList(true);
					break;

				case 6:
					newSignInEarly(true);
					break;
				case 8:
					loadSalaSongs(true);
					break;
				case 9:
					loadMusicPerson(true);
					break;
				}

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				switch (type) {
				case 1:
					loadStart(false);
					break;
				case 2:
					flowerMostList(false);
					break;
				case 3:
					buyMostSongs(false);
					break;
				case 4:
					saleMostSongs(false);
					break;
				case 5:
					fansMostList(false);
					break;

				case 6:
					newSignInEarly(false);
					break;

				case 8:
					loadSalaSongs(false);
					break;
				case 9:
					loadMusicPerson(false);
					break;
				}

			}
		});

	}

	@Override
	protected void close() {

	}

	/**
	 * loadStart(编辑推荐)
	 */
	public void loadStart(final boolean flag) {
		if (flag) {
			page = 1;
		} else {
			page++;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", String.valueOf(page));
		params.put("page_size", "20");
		// The loading indicator is closed by userReuslt on success or by onFaild on failure.
		showLoading();
		newHttp.getObject(300, Top99.class, params, String.format("http://api.music-app.example/search/top99/%s", "star_users"),
				new NewHttpUtils.onReuslt<Top99>() {

					@Override
					public void onSuccess(Top99 result) {
						userReuslt(flag, result);
					}

					@Override
					public void onFaild(int errCord, String errMsg) {
						LogUtils.e("errCord:" + errCord + "errMsg:" + errMsg);
						// A failed request leaves the list as it is but still ends the refresh
						// indicator and hides loading, so the list can be pulled again.
						listView.onRefreshComplete();
						closeLoading();

					}

					@Override
					public void onLoadCatch(String json) {

					}
				});
	}

	/**
	 * loadSalaSongs(最近售出)
	 * 
	 * @param flag
	 */
	public void loadSalaSongs(final boolean flag) {
		if (flag) {
			page = 1;
		} else {
			page++;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", String.valueOf(page));
		params.put("page_size", "20");
		showLoading();
		LogUtils.e("加载最近售出数据接口:" + String.format("http://api.music-app.example/search/top99/%s", "last_sale_users") + "需要的参数:" + params.toString());
		newHttp.getObject(300, Top99.class, params, String.format("http://api.music-app.example/search/top99/%s", "last_sale_users"),
				new NewHttpUtils.onReuslt<Top99>() {

					@Override
					public void onSuccess(final Top99 result) {
						// Unlike most loaders, this one wraps userReuslt in its own resultOk call
						// and null check, and its isNO branch shows a toast; userReuslt then runs
						// resultOk a second time.
						FenraZoApp.resultOk(new FenraZoApp.onOptions() {

							@Override
							public void isok() {
								// userReuslt is reached here only for a non-null result.
								if (result != null) {
									userReuslt(flag, result);
									LogUtils.e("最近售出接口返回数据:" + result.getUsers());
								}
							}

							@Override
							public void isNO() {
								FenraZoApp.toast("加载卖歌最多数据出错了!");
							}
						});
					}

					@Override
					public void onFaild(int errCord, String errMsg) {
						closeLoading();
						listView.onRefreshComplete();
						LogUtils.e("加载卖歌最多数据出错errCord:" + errCord + "errMsg:" + errMsg);
					}

					@Override
					public void onLoadCatch(String json) {

					}
				});
	}

	/**
	 * loadMusicPerson(独立音乐人数据)
	 * 
	 * @param flag
	 */
	public void loadMusicPerson(final boolean flag) {
		if (flag) {
			page = 1;
		} else {
			page++;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", String.valueOf(page));
		params.put("page_size", "20");
		showLoading();
		LogUtils.e("加载最新原创数据接口:" + String.format("http://api.music-app.example/search/top99/%s", "last_original_users") + "需要的参数:" + params.toString());
		newHttp.getObject(300, Top99.class, params, String.format("http://api.music-app.example/search/top99/%s", "last_original_users"),
				new NewHttpUtils.onReuslt<Top99>() {

					@Override
					public void onSuccess(final Top99 result) {
						// Uses the same double resultOk wrapping as loadSalaSongs, with its own
						// toast text in isNO.
						FenraZoApp.resultOk(new FenraZoApp.onOptions() {

							@Override
							public void isok() {
								if (result != null) {
									userReuslt(flag, result);
									LogUtils.e("加载最新原创数据接口返回:" + result.getUsers());
								}
							}

							@Override
							public void isNO() {
								FenraZoApp.toast("独立音乐人数据出错了!");
							}
						});
					}

					@Override
					public void onFaild(int errCord, String errMsg) {
						closeLoading();
						listView.onRefreshComplete();
						LogUtils.e("独立音乐人数据出错errCord:" + errCord + "errMsg:" + errMsg);
					}

					@Override
					public void onLoadCatch(String json) {

					}
				});
	}

	/**
	 * flowerMostList(曝光热门)
	 * 
	 * @param flag
	 */
	public void flowerMostList(final boolean flag) {
		if (flag) {
			page = 1;
		} else {
			page++;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", String.valueOf(page));
		params.put("page_size", "20");
		showLoading();
		newHttp.getObject(300, Top99.class, params, String.format("http://api.music-app.example/search/top99/%s", "flower_users"),
				new NewHttpUtils.onReuslt<Top99>() {

					@Override
					public void onSuccess(Top99 result) {
						// The result is passed on unchecked; userReuslt does the null check.
						userReuslt(flag, result);
					}

					@Override
					public void onFaild(int errCord, String errMsg) {
						LogUtils.e("errCord:" + errCord + "errMsg:" + errMsg);
						listView.onRefreshComplete();
						closeLoading();
					}

					@Override
					public void onLoadCatch(String json) {

					}
				});
	}

	/**
	 * buyMostSongs(购买最多)
	 * 
	 * @param flag
	 */
	private void buyMostSongs(final boolean flag) {
		if (flag) {
			page = 1;
		} else {
			page++;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", String.valueOf(page));
		params.put("page_size", "20");
		showLoading();
		newHttp.getObject(300, Top99.class, params, String.format("http://api.music-app.example/search/top99/%s", "buy_users"),
				new NewHttpUtils.onReuslt<Top99>() {

					@Override
					public void onSuccess(Top99 result) {
						userReuslt(flag, result);

					}

					@Override
					public void onFaild(int errCord, String errMsg) {
						closeLoading();
						listView.onRefreshComplete();
						LogUtils.e("errCord:" + errCord + "errMsg:" + errMsg);
					}

					@Override
					public void onLoadCatch(String json) {

					}
				});
	}

	/**
	 * saleMostSongs(出售最多)
	 * 
	 * @param flag
	 */
	private void saleMostSongs(final boolean flag) {
		if (flag) {
			page = 1;
		} else {
			page++;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", String.valueOf(page));
		params.put("page_size", "20");
		showLoading();
		newHttp.getObject(300, Top99.class, params, String.format("http://api.music-app.example/search/top99/%s", "sale_users"),
				new NewHttpUtils.onReuslt<Top99>() {

					@Override
					public void onSuccess(Top99 result) {
						userReuslt(flag, result);
					}

					@Override
					public void onFaild(int errCord, String errMsg) {
						closeLoading();
						listView.onRefreshComplete();
						LogUtils.e("errCord:" + errCord + "errMsg:" + errMsg);
					}

					@Override
					public void onLoadCatch(String json) {

					}
				});
	}

	/**
	 * fansMostList(受欢迎)
	 * 
	 * @param flag
	 */
	private void fansMostList(final boolean flag) {
		if (flag) {
			page = 1;
		} else {
			page++;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", String.valueOf(page));
		params.put("page_size", "20");
		showLoading();
		newHttp.getObject(300, Top99.class, params, String.format("http://api.music-app.example/search/top99/%s", "fan_users"),
				new NewHttpUtils.onReuslt<Top99>() {

					@Override
					public void onSuccess(Top99 result) {
						userReuslt(flag, result);
					}

					@Override
					public void onFaild(int errCord, String errMsg) {
						closeLoading();
						listView.onRefreshComplete();
						LogUtils.e("errCord:" + errCord + "errMsg:" + errMsg);
					}

					@Override
					public void onLoadCatch(String json) {

					}
				});
	}

	/**
	 * newSignInEarly(最新注册)
	 * 
	 * @param flag
	 */
	private void newSignInEarly(final boolean flag) {
		// Logs the flag and the resulting page number for this loader.
		LogUtils.e("flag:" + flag);
		if (flag) {
			page = 1;
		} else {
			page++;
		}
		LogUtils.e("page:" + page);
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", String.valueOf(page));
		params.put("page_size", "20");
		showLoading();
		newHttp.getObject(300, Top99.class, params, String.format("http://api.music-app.example/search/top99/%s", "last_users"),
				new NewHttpUtils.onReuslt<Top99>() {

					@Override
					public void onSuccess(Top99 result) {
						userReuslt(flag, result);
					}

					@Override
					public void onFaild(int errCord, String errMsg) {
						closeLoading();
						listView.onRefreshComplete();
						LogUtils.e("errCord:" + errCord + "errMsg:" + errMsg);
					}

					@Override
					public void onLoadCatch(String json) {

					}
				});
	}

	/**
	 * 不分类型，返回请求的结果 分发
	 * 
	 * @param result
	 */
	private void userReuslt(final boolean flag, final Top99 result) {
		// Loading is closed before the resultOk check, so it is hidden whichever of isok or isNO
		// runs.
		closeLoading();
		FenraZoApp.resultOk(new FenraZoApp.onOptions() {

			@Override
			public void isok() {
				if (result != null) {
					// true builds a new adapter from this page's users, replacing any rows shown,
					// and attaches a click handler that reads from that adapter.
					if (flag) {
						adp = new UserListAdapter(UserListActivity.this, result.getUsers(), type);
						listView.setAdapter(adp);
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
								Intent intent = new Intent(UserListActivity.this, NewMySpaceActivity.class);
								// Subtracting one turns the list position into the adapter index;
								// that user's id is passed as "uid" to NewMySpaceActivity.
								intent.putExtra("uid", ((Top99_Users) adp.getTop99_Users().get(position - 1)).getId());
								startActivity(intent);
							}

						});
					} else if (adp != null) {
						// A later page is appended to the adapter's own user list; if no first
						// page has loaded, adp is null and the page is dropped. Example: page 1
						// shows 20 rows, and a pull-up that returns 20 more shows 40.
						adp.getTop99_Users().addAll(result.getUsers());
						adp.notifyDataSetChanged();
					}
				}
				// Ends the refresh indicator inside isok even when result is null; the isNO
				// callback does nothing.
				listView.onRefreshComplete();
			}

			@Override
			public void isNO() {
			}
		});

	}
}

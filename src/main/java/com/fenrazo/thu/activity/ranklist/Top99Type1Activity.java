/*
 * Shows one ranking list, picked by the integer intent extra "top99_name". The list holds songs or
 * users fetched page by page over HTTP, except code 20, which shows music read from a local
 * database. initView reads the extras and wires the pull-to-refresh list. onListener sets the item
 * clicks and starts the first load. Pulling down reloads page 1 and pulling up fetches the next
 * page. Every loader shares the page counter, the songs and users lists and the one adapter field,
 * rebuilding the adapter when starting over and otherwise appending to it.
 */
package com.fenrazo.thu.activity.ranklist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrazo.thu.BaseActivity;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.player.NewSongDetailActivity;
import com.fenrazo.thu.activity.player.data.Database2Manager;
import com.fenrazo.thu.activity.space.NewMySpaceActivity;
import com.fenrazo.thu.model.Music;
import com.fenrazo.thu.model.Top99;
import com.fenrazo.thu.model.Top99_Songs;
import com.fenrazo.thu.model.Top99_Users;
import com.fenrazo.thu.ui.LoadingDailog;
import com.fenrazo.thu.ui.adapter.UserListAdapter;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;
import com.fenrazo.thu.utils.NewHttpUtils;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 排行榜歌曲和用户列表类
 */
public class Top99Type1Activity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * Pull-to-refresh list used by every network-backed ranking; it is hidden when the code is 20.
	 */
	private PullToRefreshListView	list;
	/**
	 * Backing list for song rankings; the adapter keeps this same list object, so loaders clear
	 * and fill it in place and then notify the adapter instead of replacing it.
	 */
	private List<Top99_Songs>		songs;
	/**
	 * Backing list for user rankings, kept in place for the same reason as songs.
	 */
	private List<Top99_Users>		users;
	/**
	 * Single adapter field shared by all rankings; its element type depends on which loader built
	 * it last (songs, users or Music).
	 */
	private UserListAdapter			mListAdapter;
	/**
	 * Replaced by a new dialog on every load; the network callbacks dismiss whatever dialog this
	 * field holds when they run.
	 */
	private LoadingDailog			dailog;
	/**
	 * Ranking code from the intent, or -1 when the extra is absent; no switch in this class has a
	 * case for -1, so nothing is loaded.
	 */
	private int						top99_name;
	/**
	 * Page counter shared by all loaders: set to 1 on initial load or pull-down and incremented on
	 * pull-up, e.g. load then two pull-ups request pages 1, 2 and 3.
	 */
	private int						page	= 1;
	/**
	 * Plain list shown only for code 20, in place of the pull-to-refresh list.
	 */
	private ListView list2;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_search_list);
		// The header title text comes from the "title" intent extra.
		fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head),
				getIntent().getStringExtra("title"), 0);
		top99_name = getIntent().getIntExtra("top99_name", -1);
		songs = new ArrayList<Top99_Songs>();
		users = new ArrayList<Top99_Users>();
		list = ((PullToRefreshListView) findViewById(R.id.listSearchList));
		// This activity handles both pull directions through the OnRefreshListener2 callbacks
		// below.
		list.setOnRefreshListener(this);
	}

	/**
	 * Left empty; the first request is started from onListener once top99_name is known.
	 */
	@Override
	protected void loadNetWork() {

	}

	@Override
	protected void onListener() {
		// Each row view carries its id as a String under tag_second; for codes 1, 2, 6 and 20 it
		// is a music id, for every other code it is a user id.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				switch (top99_name) {
				case 1:
				case 2:
				case 6:
				case 20:
					String musicId = (String) arg1.getTag(R.id.tag_second);
					// The music id reaches the song detail screen through the app's static store,
					// not as an intent extra.
					FenraZoApp.store("musicId", musicId);
					Intent intent = new Intent(getApplicationContext(),
							NewSongDetailActivity.class);
					startActivity(intent);
					break;
				default:
					// Every code not listed above is treated as a user ranking and opens that
					// user's space with the "uid" extra.
					String uid = (String) arg1.getTag(R.id.tag_second);
					Intent intent2 = new Intent(getApplicationContext(),
							NewMySpaceActivity.class);
					intent2.putExtra("uid", uid);
					startActivity(intent2);
					break;

				}
			}
		});
		// Code 20 swaps to the plain list with its own song click handler; the pull handlers have
		// no case for 20, so this list never pages.
		if(top99_name==20){
			list.setVisibility(View.GONE);
			list2=(ListView)findViewById(R.id.list);
			list2.setVisibility(View.VISIBLE);
			list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					String musicId = (String) arg1.getTag(R.id.tag_second);
					FenraZoApp.store("musicId", musicId);
					Intent intent = new Intent(getApplicationContext(),
							NewSongDetailActivity.class);
					startActivity(intent);
					
				}
			});
		}
		LogUtils.e("执行一次");
		// Initial load: each ranking calls its loader with true, which resets page to 1 and
		// rebuilds the adapter, then shows a fresh loading dialog.
		switch (top99_name) {
		case 1:// 新歌榜
			newPublicList(true);
			dailog = new LoadingDailog(this);
			dailog.setTitle("loading...");
			dailog.show();
			break;
		case 2:// 编辑推荐
			editRecommendSongsList(true);
			dailog = new LoadingDailog(this);
			dailog.setTitle("loading...");
			dailog.show();
			break;
		case 6:// 24小时
			onlyAllDayPublicList(true);
			dailog = new LoadingDailog(this);
			dailog.setTitle("loading...");
			dailog.show();
			break;
		case 11:// 新星榜
			loadStart(true);
			dailog = new LoadingDailog(this);
			dailog.setTitle("loading...");
			dailog.show();
			break;
		case 15:// 人气榜
			fansMostList(true);
			dailog = new LoadingDailog(this);
			dailog.setTitle("loading...");
			dailog.show();
			break;
		case 14:// 热销榜
			saleMostSongs(true);
			dailog = new LoadingDailog(this);
			dailog.setTitle("loading...");
			dailog.show();
			break;
		case 13:// 购买榜
			buyMostSongs(true);
			dailog = new LoadingDailog(this);
			dailog.setTitle("loading...");
			dailog.show();
			break;
		case 12:// 送花榜
			flowerMostList(true);
			dailog = new LoadingDailog(this);
			dailog.setTitle("loading...");
			dailog.show();
			break;
		case 17:// 新用户榜
			newSignInEarly(true);
			dailog = new LoadingDailog(this);
			dailog.setTitle("loading...");
			dailog.show();
			break;
		// Local list: reads the database on this thread, wraps the rows in a song-style adapter
		// and sets it on the plain list; no dialog is shown and no request is sent.
		case 20:
			LogUtils.e(">>>>>>>>>>>>>>>>>>>>>>>");
			List<Music>  musicList = getStoreMusics();
			mListAdapter = new UserListAdapter<Music>(this, musicList, 2,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {

						}
					}, 2);
			list2.setAdapter(mListAdapter);
			// The songs list is not the adapter's data here, since the adapter was built over
			// musicList.
			songs.clear();
			
			break;
		}
	}
	
	
	

	@Override
	protected void close() {

	}

	/**
	 * Pull-down repeats the initial dispatch with true, so the chosen ranking starts again from
	 * page 1; codes with no case, including 20, do nothing.
	 */
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		LogUtils.e("刷新");
		switch (top99_name) {
		case 1:// 新歌榜
			newPublicList(true);
			dailog = new LoadingDailog(this);
			dailog.setTitle("loading...");
			dailog.show();
			break;
		case 2:// 编辑推荐
			editRecommendSongsList(true);
			dailog = new LoadingDailog(this);
			dailog.setTitle("loading...");
			dailog.show();
			break;
		case 6:// 24小时
			onlyAllDayPublicList(true);
			dailog = new LoadingDailog(this);
			dailog.setTitle("loading...");
			dailog.show();
			break;
		case 11:// 明星榜
			loadStart(true);
			dailog = new LoadingDailog(this);
			dailog.setTitle("loading...");
			dailog.show();
			break;
		case 15:// 人气榜
			fansMostList(true);
			dailog = new LoadingDailog(this);
			dailog.setTitle("loading...");
			dailog.show();
			break;
		case 14:// 热销榜
			saleMostSongs(true);
			dailog = new LoadingDailog(this);
			dailog.setTitle("loading...");
			dailog.show();
			break;
		case 13:// 购买榜
			buyMostSongs(true);
			dailog = new LoadingDailog(this);
			dailog.setTitle("loading...");
			dailog.show();
			break;
		case 12:// 送花榜
			flowerMostList(true);
			dailog = new LoadingDailog(this);
			dailog.setTitle("loading...");
			dailog.show();
			break;
		case 17:// 新用户榜
			newSignInEarly(true);
			dailog = new LoadingDailog(this);
			dailog.setTitle("loading...");
			dailog.show();
			break;
		}

	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		// Pull-up passes false, so the loader advances page by one and appends to the existing
		// adapter instead of rebuilding it.
		LogUtils.e("加载");
		switch (top99_name) {
		case 1:// 新歌榜
			newPublicList(false);
			dailog = new LoadingDailog(this);
			dailog.setTitle("loading...");
			dailog.show();
			break;
		case 2:// 编辑推荐
			editRecommendSongsList(false);
			dailog = new LoadingDailog(this);
			dailog.setTitle("loading...");
			dailog.show();
			break;
		case 6:// 24小时
			onlyAllDayPublicList(false);
			dailog = new LoadingDailog(this);
			dailog.setTitle("loading...");
			dailog.show();
			break;
		case 11:// 明星榜
			loadStart(false);
			dailog = new LoadingDailog(this);
			dailog.setTitle("loading...");
			dailog.show();
			break;
		case 15:// 人气榜
			fansMostList(false);
			dailog = new LoadingDailog(this);
			dailog.setTitle("loading...");
			dailog.show();
			break;
		case 14:// 热销榜
			saleMostSongs(false);
			dailog = new LoadingDailog(this);
			dailog.setTitle("loading...");
			dailog.show();
			break;
		case 13:// 购买榜
			buyMostSongs(false);
			dailog = new LoadingDailog(this);
			dailog.setTitle("loading...");
			dailog.show();
			break;
		case 12:// 送花榜
			flowerMostList(false);
			dailog = new LoadingDailog(this);
			dailog.setTitle("loading...");
			dailog.show();
			break;
		case 17:// 新用户榜
			newSignInEarly(false);
			dailog = new LoadingDailog(this);
			dailog.setTitle("loading...");
			dailog.show();
			break;
		}
	}

	/**
	 *  新歌榜列表
	 */
	private void newPublicList(final boolean flag) {
		// flag true restarts at page 1; false moves on, e.g. from page 2 to page 3.
		if (flag) {
			page = 1;
		} else {
			page += 1;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", String.valueOf(page));
		// Page size is fixed at 10 for every ranking in this class.
		map.put("page_size", "10");
		// Asynchronous request parsed into Top99; the trailing path segment picks the ranking, and
		// the same shape is repeated by every loader below with a different segment.
		newHttp.getObject(
				300,
				Top99.class,
				map,
				String.format("http://api3.musicrank.example/search/top99/%s", "last_songs"),
				new NewHttpUtils.onReuslt<Top99>() {

					@Override
					public void onSuccess(final Top99 result) {
						// Dismissed before the result is checked, so the dialog closes even when
						// the result is null.
						dailog.dismiss();
						// The list is updated only inside resultOk's isok branch; isNO is empty,
						// so the list is then left as it was.
						FenraZoApp.resultOk(new FenraZoApp.onOptions() {

							@Override
							public void isok() {
								if (result != null) {
									// On a restart, or before any adapter exists, a new adapter is
									// set over songs and songs is emptied, dropping earlier pages;
									// because the adapter holds the same list, the adds below
									// still show up in it.
									if (flag || mListAdapter == null) {
										mListAdapter = new UserListAdapter<Top99_Songs>(
												Top99Type1Activity.this, songs,
												2,
												new View.OnClickListener() {

													@Override
													public void onClick(View v) {

													}
												}, 2);
										list.setAdapter(mListAdapter);
										songs.clear();
									}
									// Appends this page's songs, redraws the list and ends the
									// pull indicator.
									songs.addAll(result.getSongs());
									mListAdapter.notifyDataSetChanged();
									list.onRefreshComplete();
								}

							}

							@Override
							public void isNO() {

							}
						});
					}

					@Override
					public void onFaild(int errCord, String errMsg) {
						// On failure the error is logged, the dialog closed and the pull indicator
						// ended; the list keeps its current rows.
						LogUtils.e("errCord:" + errCord + "errMsg:" + errMsg);
						dailog.dismiss();
						list.onRefreshComplete();
					}

					@Override
					public void onLoadCatch(String e) {

					}
				});
	}

	/**
	 * 编辑推荐列表
	 */
	private void editRecommendSongsList(final boolean flag) {
		// Same page rule as newPublicList: true resets to 1, false adds one.
		if (flag) {
			page = 1;
		} else {
			page += 1;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", String.valueOf(page));
		map.put("page_size", "10");
		// Same flow as newPublicList, only the endpoint segment differs.
		newHttp.getObject(
				300,
				Top99.class,
				map,
				String.format("http://api3.musicrank.example/search/top99/%s", "recommend_songs"),
				new NewHttpUtils.onReuslt<Top99>() {

					@Override
					public void onSuccess(final Top99 result) {
						dailog.dismiss();
						FenraZoApp.resultOk(new FenraZoApp.onOptions() {

							@Override
							public void isok() {
								if (result != null) {
									if (flag || mListAdapter == null) {
										mListAdapter = new UserListAdapter<Top99_Songs>(
												Top99Type1Activity.this, songs,
												2,
												new View.OnClickListener() {

													@Override
													public void onClick(View v) {

													}
												}, 2);
										list.setAdapter(mListAdapter);
										songs.clear();
									}
									songs.addAll(result.getSongs());
									mListAdapter.notifyDataSetChanged();
									list.onRefreshComplete();
								}

							}

							@Override
							public void isNO() {

							}
						});
					}

					@Override
					public void onFaild(int errCord, String errMsg) {
						LogUtils.e("errCord:" + errCord + "errMsg:" + errMsg);
						dailog.dismiss();
						list.onRefreshComplete();
					}

					@Override
					public void onLoadCatch(String e) {

					}
				});
	}

	/**
	 * 24小时列表
	 */
	private void onlyAllDayPublicList(final boolean flag) {
		if (flag) {
			page = 1;
		} else {
			page += 1;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", String.valueOf(page));
		map.put("page_size", "10");
		// Same flow as newPublicList against the 24-hour song segment.
		newHttp.getObject(
				300,
				Top99.class,
				map,
				String.format("http://api3.musicrank.example/search/top99/%s", "24h_songs"),
				new NewHttpUtils.onReuslt<Top99>() {

					@Override
					public void onSuccess(final Top99 result) {
						dailog.dismiss();
						FenraZoApp.resultOk(new FenraZoApp.onOptions() {

							@Override
							public void isok() {
								if (result != null) {
									if (flag || mListAdapter == null) {
										mListAdapter = new UserListAdapter<Top99_Songs>(
												Top99Type1Activity.this, songs,
												2,
												new View.OnClickListener() {

													@Override
													public void onClick(View v) {

													}
												}, 2);
										list.setAdapter(mListAdapter);
										songs.clear();
									}
									songs.addAll(result.getSongs());
									mListAdapter.notifyDataSetChanged();
									list.onRefreshComplete();
								}

							}

							@Override
							public void isNO() {

							}
						});
					}

					@Override
					public void onFaild(int errCord, String errMsg) {
						LogUtils.e("errCord:" + errCord + "errMsg:" + errMsg);
						dailog.dismiss();
						list.onRefreshComplete();
					}

					@Override
					public void onLoadCatch(String e) {

					}
				});
	}

	/**
	 * 加载明星榜
	 */
	public void loadStart(final boolean flag) {
		if (flag) {
			page = 1;
		} else {
			page += 1;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", String.valueOf(page));
		map.put("page_size", "10");
		// Same paging flow, but the result's users fill the users list and the adapter is built in
		// user mode with its own argument values.
		newHttp.getObject(300, Top99.class, map,
				String.format("http://api3.musicrank.example/search/top99/%s", "star_users"),
				new NewHttpUtils.onReuslt<Top99>() {

					@Override
					public void onSuccess(final Top99 result) {
						dailog.dismiss();
						FenraZoApp.resultOk(new FenraZoApp.onOptions() {

							@Override
							public void isok() {
								// Unlike the other loaders, this isok runs without first checking
								// result against null.
								if (flag || mListAdapter == null) {
									mListAdapter = new UserListAdapter<Top99_Users>(
											Top99Type1Activity.this, users,
											1,
											new View.OnClickListener() {

												@Override
												public void onClick(View v) {

												}
											}, 5);
									list.setAdapter(mListAdapter);
									users.clear();
								}
								// Appends this page's users to the shared users list the adapter
								// was built over.
								users.addAll(result.getUsers());
								mListAdapter.notifyDataSetChanged();
								list.onRefreshComplete();

							}

							@Override
							public void isNO() {

							}
						});
					}

					@Override
					public void onFaild(int errCord, String errMsg) {
						LogUtils.e("errCord:" + errCord + "errMsg:" + errMsg);
						dailog.dismiss();
						list.onRefreshComplete();
					}

					@Override
					public void onLoadCatch(String e) {

					}
				});
	}
	
	/**
	 * 送花榜
	 */
	public void flowerMostList(final boolean flag) {
		if (flag) {
			page = 1;
		} else {
			page += 1;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", String.valueOf(page));
		map.put("page_size", "10");
		// User ranking fetched from the flower segment; same paging and append flow as loadStart.
		newHttp.getObject(300, Top99.class, map,
				String.format("http://api3.musicrank.example/search/top99/%s", "flower_users"),
				new NewHttpUtils.onReuslt<Top99>() {

					@Override
					public void onSuccess(final Top99 result) {
						dailog.dismiss();
						FenraZoApp.resultOk(new FenraZoApp.onOptions() {

							@Override
							public void isok() {
								if (result != null) {
									if (flag || mListAdapter == null) {
										// The adapter arguments differ from the other user
										// rankings; what those numbers select is decided inside
										// UserListAdapter.
										mListAdapter = new UserListAdapter<Top99_Users>(
												Top99Type1Activity.this, users,
												0,
												new View.OnClickListener() {

													@Override
													public void onClick(View v) {

													}
												}, 6);
										list.setAdapter(mListAdapter);
										users.clear();
									}
									users.addAll(result.getUsers());
									mListAdapter.notifyDataSetChanged();
									list.onRefreshComplete();
								}
							}

							@Override
							public void isNO() {

							}
						});
					}

					@Override
					public void onFaild(int errCord, String errMsg) {
						LogUtils.e("errCord:" + errCord + "errMsg:" + errMsg);
						dailog.dismiss();
						list.onRefreshComplete();
					}

					@Override
					public void onLoadCatch(String e) {

					}
				});
	}

	/**
	 * 购买榜
	 */
	private void buyMostSongs(final boolean flag) {
		if (flag) {
			page = 1;
		} else {
			page += 1;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", String.valueOf(page));
		map.put("page_size", "10");
		// User ranking fetched from the buy segment; same rebuild-or-append flow as the other user
		// loaders.
		newHttp.getObject(300, Top99.class, map,
				String.format("http://api3.musicrank.example/search/top99/%s", "buy_users"),
				new NewHttpUtils.onReuslt<Top99>() {

					@Override
					public void onSuccess(final Top99 result) {
						dailog.dismiss();
						FenraZoApp.resultOk(new FenraZoApp.onOptions() {

							@Override
							public void isok() {
								// A null result leaves the list, the dialog already dismissed and
								// the pull indicator unchanged.
								if (result != null) {
									if (flag || mListAdapter == null) {
										mListAdapter = new UserListAdapter<Top99_Users>(Top99Type1Activity.this,users,1,new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												
											}
										},6);
										list.setAdapter(mListAdapter);
											users.clear();
									}
									users.addAll(result.getUsers());
									mListAdapter.notifyDataSetChanged();
									list.onRefreshComplete();
								}

							}

							@Override
							public void isNO() {

							}
						});
					}

					@Override
					public void onFaild(int errCord, String errMsg) {
						LogUtils.e("errCord:" + errCord + "errMsg:" + errMsg);
						dailog.dismiss();
						list.onRefreshComplete();
					}

					@Override
					public void onLoadCatch(String e) {

					}
				});
	}

	/**
	 * 热销榜
	 */
	private void saleMostSongs(final boolean flag) {
		if (flag) {
			page = 1;
		} else {
			page += 1;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", String.valueOf(page));
		map.put("page_size", "10");
		// User ranking fetched from the sale segment; the adapter uses different arguments from
		// buyMostSongs.
		newHttp.getObject(300, Top99.class, map,
				String.format("http://api3.musicrank.example/search/top99/%s", "sale_users"),
				new NewHttpUtils.onReuslt<Top99>() {

					@Override
					public void onSuccess(final Top99 result) {
						dailog.dismiss();
						FenraZoApp.resultOk(new FenraZoApp.onOptions() {

							@Override
							public void isok() {
								if (result != null) {
									
									if (flag || mListAdapter == null) {
										mListAdapter = new UserListAdapter<Top99_Users>(Top99Type1Activity.this,users,2,new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												
											}
										},6);
										list.setAdapter(mListAdapter);
											users.clear();
									}
									users.addAll(result.getUsers());
									mListAdapter.notifyDataSetChanged();
									list.onRefreshComplete();

								}
							}

							@Override
							public void isNO() {

							}
						});
					}

					@Override
					public void onFaild(int errCord, String errMsg) {
						LogUtils.e("errCord:" + errCord + "errMsg:" + errMsg);
						dailog.dismiss();
						list.onRefreshComplete();
					}

					@Override
					public void onLoadCatch(String e) {

					}
				});
	}

	/**
	 * 人气榜
	 */
	private void fansMostList(final boolean flag) {
		if (flag) {
			page = 1;
		} else {
			page += 1;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", String.valueOf(page));
		map.put("page_size", "10");
		// User ranking fetched from the fan segment, with the same adapter arguments as loadStart.
		newHttp.getObject(300, Top99.class, map,
				String.format("http://api3.musicrank.example/search/top99/%s", "fan_users"),
				new NewHttpUtils.onReuslt<Top99>() {

					@Override
					public void onSuccess(final Top99 result) {
						dailog.dismiss();
						FenraZoApp.resultOk(new FenraZoApp.onOptions() {

							@Override
							public void isok() {
								if (result != null) {
									if (flag || mListAdapter == null) {
										mListAdapter = new UserListAdapter<Top99_Users>(Top99Type1Activity.this,users,1,new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												
											}
										},5);
										list.setAdapter(mListAdapter);
											users.clear();
									}
									users.addAll(result.getUsers());
									mListAdapter.notifyDataSetChanged();
									list.onRefreshComplete();
								}

							}

							@Override
							public void isNO() {

							}
						});
					}

					@Override
					public void onFaild(int errCord, String errMsg) {
						LogUtils.e("errCord:" + errCord + "errMsg:" + errMsg);
						dailog.dismiss();
						list.onRefreshComplete();
					}

					@Override
					public void onLoadCatch(String e) {

					}
				});
	}

	/**
	 * 新用户榜
	 */
	private void newSignInEarly(final boolean flag) {
		// Logs the flag and the resulting page so paging can be followed in the log.
		LogUtils.e("flag:"+flag);
		if(flag){
			page=1;
		}else{
			page+=1;
		}
		LogUtils.e("page:"+page);
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", String.valueOf(page));
		map.put("page_size", "10");
		// User ranking fetched from the last_users segment; same append flow as the other user
		// loaders.
		newHttp.getObject(300, Top99.class, map,
				String.format("http://api3.musicrank.example/search/top99/%s", "last_users"),
				new NewHttpUtils.onReuslt<Top99>() {

					@Override
					public void onSuccess(final Top99 result) {
						dailog.dismiss();
						FenraZoApp.resultOk(new FenraZoApp.onOptions() {

							@Override
							public void isok() {
								if (result != null) {
									if (flag || mListAdapter == null) {
										mListAdapter = new UserListAdapter<Top99_Users>(Top99Type1Activity.this,users,1,new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												
											}
										},5);
										list.setAdapter(mListAdapter);
											users.clear();
									}
									users.addAll(result.getUsers());
									mListAdapter.notifyDataSetChanged();
									list.onRefreshComplete();
								}

							}

							@Override
							public void isNO() {

							}
						});
					}

					@Override
					public void onFaild(int errCord, String errMsg) {
						LogUtils.e("errCord:" + errCord + "errMsg:" + errMsg);
						dailog.dismiss();
						list.onRefreshComplete();
					}

					@Override
					public void onLoadCatch(String e) {

					}
				});
	}
	
	/**
	 * 获取本地存储资源
	 */
	private List<Music> getStoreMusics() {
		// Opens a database manager, copies what query returns into a new list, and closes the
		// database before returning that list; an empty query gives an empty list and so an empty
		// screen.
		Database2Manager mDatabaseManager = new Database2Manager(Top99Type1Activity.this);
		List<Music> ids = new ArrayList<Music>();
		ids.addAll(mDatabaseManager.query());
		mDatabaseManager.closeDB();
		return ids;
	}
}

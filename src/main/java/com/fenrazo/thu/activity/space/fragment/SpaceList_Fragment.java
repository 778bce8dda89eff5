/*
 * Builds a ranking page of nine user panels inflated from fragment_top10 and fills them from three
 * requests. initView finds each panel and sets its type, title, icon and margin. loadNetWork asks
 * top10/user for seven panels and two top99 lists, sent with page_size 6, for the recently-sold
 * and newest-original panels. Results are applied only inside FenraZoApp.resultOk's isok callback,
 * and the panel fields written there must already be set by initView. Tapping a panel opens a list
 * screen with a numeric type and the panel title; the same-city panel goes to its own activity.
 */
package com.fenrazo.thu.activity.space.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrazo.thu.BaseFragment;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.space.SameCityPlayersActivity;
import com.fenrazo.thu.activity.space.UserListActivity;
import com.fenrazo.thu.model.Top10_User;
import com.fenrazo.thu.model.Top99;
import com.fenrazo.thu.ui.FenrazoGridLayout;
import com.fenrazo.thu.utils.NewHttpUtils;
import com.fenrazo.thu.utils.ViewSetting;
import com.lidroid.xutils.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("ValidFragment")
public class SpaceList_Fragment extends BaseFragment {

	private View view;

	/**
	 * Nine panels, one for each view id layout1 to layout9; seven take plain user lists, while
	 * recently_sale and last_original take ranking lists.
	 */
	private FenrazoGridLayout iLayout_music_person, iLayout_most_fans,
			iLayout_most_flowers, iLayout_buy_songMost, iLayout_sale_songsMost,
			iLayout_new_register, iLayout_city_geYou, iLayout_recently_sale,iLayout_last_original;

	@Override
	protected void loadNetWork() {
		// The three requests write to disjoint panels, so the order their responses arrive in does
		// not matter.
		loadSalaSongs();
		loadMusicPerson();

		loadSpaceUserData();

	}

	/**
	 * One request with no parameters whose response carries one list per category: getStar,
	 * getFlower, getBuy, getSale, getFan, getCity and getLast go to musician, most flowers, most
	 * bought, most sold, most fans, same city and new register. onLoadCatch and onFaild do
	 * nothing, so on failure the panels keep the state initView gave them.
	 */
	private void loadSpaceUserData() {

		newHttp.getObject(300, Top10_User.class, null,
				"http://api.musicapp.example/search/top10/user",
				new NewHttpUtils.onReuslt<Top10_User>() {

					@Override
					public void onSuccess(final Top10_User result) {

						FenraZoApp.resultOk(new FenraZoApp.onOptions() {

							@Override
							public void isok() {

								// A null result leaves all seven panels untouched.
								if (result != null) {
									iLayout_music_person.setUserList(result
											.getStar());

									iLayout_most_flowers.setUserList(result
											.getFlower());
									iLayout_buy_songMost.setUserList(result
											.getBuy());
									iLayout_sale_songsMost.setUserList(result
											.getSale());
									iLayout_most_fans
											.setUserList(result.getFan());
									iLayout_city_geYou
											.setUserList(result.getCity());
									iLayout_new_register
											.setUserList(result.getLast());
								}

							}

							@Override
							public void isNO() {

							}
						});

					}

					@Override
					public void onLoadCatch(String json) {

					}

					@Override
					public void onFaild(int errCord, String errMsg) {

					}
				});

	}

	// 加载最近售出数据
	private void loadSalaSongs() {
		// page_size=6 is sent with the request; the panel shows whatever list comes back.
		Map<String, String> params = new HashMap<String, String>();
		params.put("page_size", "6");
		// The logged URL is formatted the same way as the request URL below, so both must change
		// together for the log to stay accurate.
		LogUtils.e("加载最近售出数据接口:"
				+ String.format("http://api.musicapp.example/search/top99/%s",
						"last_sale_users") + "需要的参数:" + params.toString());
		newHttp.getObject(300, Top99.class, params, String
				.format("http://api.musicapp.example/search/top99/%s",
						"last_sale_users"),
				new NewHttpUtils.onReuslt<Top99>() {

					@Override
					public void onSuccess(final Top99 result) {

						FenraZoApp.resultOk(new FenraZoApp.onOptions() {

							@Override
							public void isok() {
								LogUtils.e("最近售出接口返回数据:" + result + "iLayout_recently_sale:"+iLayout_recently_sale);
								if (result != null) {
									// setRankingUserList rather than setUserList, matching the
									// type 6 given to this panel in initView.
									iLayout_recently_sale.setRankingUserList(result.getUsers());
									LogUtils.e("最近售出接口返回数据:" + result.getUsers());
								}

							}

							@Override
							public void isNO() {
								// Unlike loadSpaceUserData, isNO here tells the user with a toast.
								FenraZoApp.toast("加载最近售出数据出错了!");
							}
						});

					}

					@Override
					public void onLoadCatch(String json) {

					}

					@Override
					public void onFaild(int errCord, String errMsg) {
						// Transport failures are only logged; the panel keeps its initView state.
						LogUtils.e("加载卖歌最多数据出错errCord:" + errCord + "errMsg:"
								+ errMsg);
					}
				});

	}

	
	// 加载最新原创数据
	private void loadMusicPerson() {
		// Fills the newest-original panel (layout9) from last_original_users; the
		// independent-musician panel is filled from top10/user's star list instead.
		Map<String, String> params = new HashMap<String, String>();
		params.put("page_size", "6");
		LogUtils.e("加载最新原创数据接口:"
				+ String.format("http://api.musicapp.example/search/top99/%s",
						"last_original_users") + "需要的参数:" + params.toString());
		newHttp.getObject(300, Top99.class, params, String.format(
				"http://api.musicapp.example/search/top99/%s",
				"last_original_users"),
				new NewHttpUtils.onReuslt<Top99>() {

					@Override
					public void onSuccess(final Top99 result) {

						FenraZoApp.resultOk(new FenraZoApp.onOptions() {

							@Override
							public void isok() {

								if (result != null) {
									iLayout_last_original.setRankingUserList(result.getUsers());
									LogUtils.e("加载最新原创数据接口返回:" + result.getUsers());
								}

							}

							@Override
							public void isNO() {
								FenraZoApp.toast("最新原创数据接口出错了!");
							}
						});

					}

					@Override
					public void onLoadCatch(String json) {

					}

					@Override
					public void onFaild(int errCord, String errMsg) {
						// Only logged; the panel keeps its initView state.
						LogUtils.e("独立音乐人数据出错errCord:" + errCord + "errMsg:"
								+ errMsg);
					}
				});

	}


	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false, so the container is used only for layout parameters and the
		// returned view is attached by the caller.
		view = inflater.inflate(R.layout.fragment_top10, container, false);

		// Panels by id: layout1 musician, layout2 most sold, layout3 most flowers, layout4 most
		// fans, layout5 same city, layout6 most bought, layout7 new register, layout8 recently
		// sold, layout9 newest original.
		iLayout_music_person = (FenrazoGridLayout) view
				.findViewById(R.id.layout1);

		// Type 2 goes to the seven panels fed by setUserList, type 6 to the two fed by
		// setRankingUserList.
		iLayout_music_person.setType(2);
		ViewSetting.setViewButtomMargin(iLayout_music_person, 20,
				2);

		iLayout_music_person.setTitle("独立音乐人");

		iLayout_music_person.setLeftPhoto(R.drawable.ic_rank_musicperson);
		iLayout_music_person.setGongCheckBox();
		
		// Configured with the same steps as the others: bottom margin, type, title, left icon and
		// setGongCheckBox.
		iLayout_recently_sale=(FenrazoGridLayout) view
				.findViewById(R.id.layout8);

		ViewSetting.setViewButtomMargin(iLayout_recently_sale, 20,
				2);
		iLayout_recently_sale.setType(6);
		iLayout_recently_sale.setTitle("最近售出");
		iLayout_recently_sale.setVisibility(View.VISIBLE);
		iLayout_recently_sale.setLeftPhoto(R.drawable.ic_rank_cup);
		iLayout_recently_sale.setGongCheckBox();
		
		
		iLayout_last_original=(FenrazoGridLayout) view
				.findViewById(R.id.layout9);

		ViewSetting.setViewButtomMargin(iLayout_last_original, 20,
				2);
		iLayout_last_original.setType(6);
		iLayout_last_original.setTitle("最新原创");
		iLayout_last_original.setVisibility(View.VISIBLE);
		iLayout_last_original.setLeftPhoto(R.drawable.ic_rank_cup);
		iLayout_last_original.setGongCheckBox();
		

		iLayout_most_flowers = (FenrazoGridLayout) view
				.findViewById(R.id.layout3);

		ViewSetting.setViewButtomMargin(iLayout_most_flowers, 20,
				2);

		iLayout_most_flowers.setType(2);

		iLayout_most_flowers.setTitle("鲜花最多");

		iLayout_most_flowers.setLeftPhoto(R.drawable.ic_rank_cup);
		iLayout_most_flowers.setGongCheckBox();

		iLayout_buy_songMost = (FenrazoGridLayout) view
				.findViewById(R.id.layout6);

		ViewSetting.setViewButtomMargin(iLayout_buy_songMost, 20,
				2);

		iLayout_buy_songMost.setType(2);

		iLayout_buy_songMost.setTitle("买歌最多");

		iLayout_buy_songMost.setLeftPhoto(R.drawable.ic_rank_cup);
		iLayout_buy_songMost.setGongCheckBox();

		iLayout_sale_songsMost = (FenrazoGridLayout) view
				.findViewById(R.id.layout2);

		ViewSetting.setViewButtomMargin(iLayout_sale_songsMost, 20,
				2);

		iLayout_sale_songsMost.setType(2);

		iLayout_sale_songsMost.setTitle("卖歌最多");

		iLayout_sale_songsMost.setLeftPhoto(R.drawable.ic_rank_cup);
		iLayout_sale_songsMost.setGongCheckBox();

		iLayout_most_fans = (FenrazoGridLayout) view
				.findViewById(R.id.layout4);

		ViewSetting.setViewButtomMargin(iLayout_most_fans, 20,
				2);

		iLayout_most_fans.setType(2);

		iLayout_most_fans.setTitle("粉丝最多");

		iLayout_most_fans.setLeftPhoto(R.drawable.ic_rank_cup);
		iLayout_most_fans.setGongCheckBox();

		iLayout_city_geYou = (FenrazoGridLayout) view
				.findViewById(R.id.layout5);

		ViewSetting.setViewButtomMargin(iLayout_city_geYou, 20,
				2);

		iLayout_city_geYou.setType(2);

		iLayout_city_geYou.setTitle("同城歌友");

		iLayout_city_geYou.setLeftPhoto(R.drawable.ic_rank_user);
		iLayout_city_geYou.setGongCheckBox();

		iLayout_new_register = (FenrazoGridLayout) view
				.findViewById(R.id.layout7);

		ViewSetting.setViewButtomMargin(iLayout_new_register, 20,
				2);

		iLayout_new_register.setType(2);

		iLayout_new_register.setTitle("最新注册");

		iLayout_new_register.setLeftPhoto(R.drawable.ic_rank_earlysign);
		iLayout_new_register.setGongCheckBox();

		return view;
	}

	/**
	 * Type codes follow neither the layout ids nor the declaration order: 1 musician, 2 flowers, 3
	 * most bought, 4 most sold, 5 fans, 6 new register, 7 same city, 8 recently sold, 9 newest
	 * original.
	 */
	@Override
	protected void onListener() {

		iLayout_music_person.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				getIntent(1, "独立音乐人");
			}
		});
		
		iLayout_recently_sale.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				getIntent(8, "最近售出");
			}
		});
		
		
		iLayout_last_original.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				getIntent(9, "最新原创");
			}
		});

		iLayout_most_flowers.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				getIntent(2, "鲜花最多");

			}
		});

		iLayout_buy_songMost.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				getIntent(3, "买歌最多");
			}
		});

		iLayout_sale_songsMost.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				getIntent(4, "卖歌最多");
			}
		});

		iLayout_most_fans.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				getIntent(5, "粉丝最多");
			}
		});

		iLayout_city_geYou.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				getIntent(7, "同城歌友");

			}
		});

		iLayout_new_register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Type 6 although the panel sits in layout7; 7 is kept for same city, which
				// getIntent sends to a separate activity.
				getIntent(6, "最新注册");
			}
		});

	}

	@Override
	protected void close() {

	}

	/**
	 * Every code except 7 opens UserListActivity; the receiving screen gets the type and title as
	 * extras.
	 */
	private void getIntent(int type, String title) {

		Intent intent = new Intent(getActivity(), UserListActivity.class);

		// the same-city list has its own screen
		if (type == 7) {

			intent = new Intent(getActivity(), SameCityPlayersActivity.class);
		}

		// Extras are added after the possible swap to SameCityPlayersActivity, so either target
		// receives them; added earlier, they would be lost for type 7.
		intent.putExtra("type", type);

		intent.putExtra("title", title);

		// Started from the fragment with startActivity, so no result is expected back.
		startActivity(intent);
	}

}

/*
 * Shows a chart overview screen of several ranked grids of songs and one of albums for the
 * category string passed to the constructor. initView binds each grid, sets its icon, margin and
 * title, and onListener then gives each one a click that opens Top99_Activity with a key naming
 * that chart, so initView must run first. loadNetWork requests the chart data for the category and
 * fills every grid from one response. It then calls loadSchoolPlayer, which fills an extra
 * school-singer grid. That grid exists only in the "all" category, so every use of
 * ilayout_school_list is guarded by the same type check.
 */
package com.fenrazo.thu.activity.ranklist.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrazo.thu.BaseFragment;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.home.SchoolListActivity;
import com.fenrazo.thu.activity.home.fragment.HomeFragment;
import com.fenrazo.thu.activity.home.model.SchoolPlayer;
import com.fenrazo.thu.activity.player.PlayerService;
import com.fenrazo.thu.activity.ranklist.Top99_Activity;
import com.fenrazo.thu.model.Top10_Music;
import com.fenrazo.thu.ui.FenrazoGridLayout;
import com.fenrazo.thu.utils.NewHttpUtils;
import com.fenrazo.thu.utils.ViewSetting;
import com.lidroid.xutils.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("ValidFragment")
public class Top10_Music_Fragment extends BaseFragment {
	/**
	 * Category value that enables the school-singer grid; the other two constants are not
	 * referenced here.
	 */
	public static final String MUSIC_ALL = "all";
	public static final String MUSIC_COVER = "cover";
	public static final String MUSIC_ORIGINAL = "original";

	private View view;
	private FenrazoGridLayout gridLayout_Sale_songs, gridLayout_Last_songs,
			gridLayout_Recommend_songs, gridLayout_Praise_songs,
			gridLayout_Hot_songs, gridLayout_24H_songs, gridLayout_Praise_albums,ilayout_school_list;
	/**
	 * Category string sent as the "type" request parameter and forwarded to Top99_Activity.
	 */
	private String type;

	/**
	 * A fragment with an argument constructor, which is why ValidFragment is suppressed at class
	 * level.
	 */
	public Top10_Music_Fragment(String s) {
		type = s;
	}

	@SuppressLint("InflateParams")
	private void getIntent(String s, String title) {
		Intent it = new Intent(getActivity(), Top99_Activity.class);
		it.putExtra("top99_type", s);
		it.putExtra("title", title);
		it.putExtra("type", type);
		startActivity(it);
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_top10, container, false);

		gridLayout_Sale_songs = (FenrazoGridLayout) view
				.findViewById(R.id.layout1);
		gridLayout_Sale_songs.setLeftPhoto(R.drawable.ic_rank_cup);
		gridLayout_Sale_songs.setType(1);
		ViewSetting.setViewButtomMargin(gridLayout_Sale_songs, 20, 2);
		
		// 校园十佳歌手赛只在全部分类中显示
		if (type.equals(MUSIC_ALL)) {
			// Assigned only for "all"; in other categories this field stays null, so any new use
			// needs the same type guard.
			ilayout_school_list =  (FenrazoGridLayout) view.findViewById(R.id.ilayout_school_list);
			ilayout_school_list.setVisibility(View.VISIBLE);
			ilayout_school_list.setLeftPhoto(R.drawable.ic_rank_user);
			ilayout_school_list.setType(4);
			ViewSetting.setViewButtomMargin(ilayout_school_list, 20, 2);
		}
		

		gridLayout_Last_songs = (FenrazoGridLayout) view
				.findViewById(R.id.layout2);
		gridLayout_Last_songs.setLeftPhoto(R.drawable.ic_rank_earlysign);
		gridLayout_Last_songs.setType(1);
		ViewSetting.setViewButtomMargin(gridLayout_Last_songs, 20, 2);

		gridLayout_Recommend_songs = (FenrazoGridLayout) view
				.findViewById(R.id.layout3);
		gridLayout_Recommend_songs.setLeftPhoto(R.drawable.ic_rank_earlysign);
		gridLayout_Recommend_songs.setType(1);
		ViewSetting.setViewButtomMargin(gridLayout_Recommend_songs, 20, 2);

		gridLayout_Praise_songs = (FenrazoGridLayout) view
				.findViewById(R.id.layout4);
		gridLayout_Praise_songs.setLeftPhoto(R.drawable.ic_rank_zambia);
		gridLayout_Praise_songs.setType(1);
		ViewSetting.setViewButtomMargin(gridLayout_Praise_songs, 20, 2);

		gridLayout_Hot_songs = (FenrazoGridLayout) view
				.findViewById(R.id.layout5);
		gridLayout_Hot_songs.setLeftPhoto(R.drawable.ic_rank_cup);
		gridLayout_Hot_songs.setType(1);
		ViewSetting.setViewButtomMargin(gridLayout_Hot_songs, 20, 2);

		gridLayout_24H_songs = (FenrazoGridLayout) view
				.findViewById(R.id.layout6);
		gridLayout_24H_songs.setLeftPhoto(R.drawable.ic_rank_earlysign);
		gridLayout_24H_songs.setType(1);
		ViewSetting.setViewButtomMargin(gridLayout_24H_songs, 20, 2);

		gridLayout_Praise_albums = (FenrazoGridLayout) view
				.findViewById(R.id.layout7);
		gridLayout_Praise_albums.setLeftPhoto(R.drawable.ic_rank_zambia);
		// The album grid gets a different type value and receives setAlbumList instead of
		// setMusicList.
		gridLayout_Praise_albums.setType(3);
		ViewSetting.setViewButtomMargin(gridLayout_Praise_albums, 20, 2);

		gridLayout_Sale_songs.setTitle("热卖歌曲");
		if (type.equals(MUSIC_ALL)) {
			ilayout_school_list.setTitle("校园十佳歌手赛");
		} 
		gridLayout_Last_songs.setTitle("最新发布");
		gridLayout_Recommend_songs.setTitle("随机推荐");
		gridLayout_Praise_songs.setTitle("最赞单曲");
		gridLayout_Hot_songs.setTitle("最热单曲");
		gridLayout_24H_songs.setTitle("24h热播榜");
		gridLayout_Praise_albums.setTitle("最赞专辑");
		// Only the album grid gets this call.
		gridLayout_Praise_albums.setGongCheckBox();

		return view;
	}
	
	

	@Override
	protected void onListener() {
		gridLayout_Sale_songs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getIntent("sale_songs", "热卖歌曲");
			}
		});
		gridLayout_Last_songs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getIntent("last_songs", "最新发布");
			}
		});
		gridLayout_Recommend_songs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getIntent("recommend_songs", "随机推荐");
			}
		});
		gridLayout_Praise_songs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getIntent("praise_songs", "最赞单曲");
			}
		});
		gridLayout_Hot_songs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getIntent("hot_songs", "最热单曲");
			}
		});
		gridLayout_24H_songs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The title passed here has a space after "24h", unlike the grid's own title set
				// in initView.
				getIntent("24h_songs", "24h 热播榜");
			}
		});
		gridLayout_Praise_albums.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getIntent("praise_albums", "最赞专辑");
			}
		});
		
		if (type.equals(MUSIC_ALL)) {
			// The school grid opens SchoolListActivity instead of Top99_Activity and passes no
			// extras.
			ilayout_school_list.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it = new Intent(getActivity(),SchoolListActivity.class);
					startActivity(it);
				}
			});
		}
		

	}

	@Override
	protected void loadNetWork() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		// One request returns all seven charts; each getter below feeds its own grid.
		newHttp.getObject(300, Top10_Music.class, params, "http://api3.musicrank.example/search/top10/music", new NewHttpUtils.onReuslt<Top10_Music>() {
			@Override
			public void onSuccess(final Top10_Music result) {
				FenraZoApp.resultOk(new FenraZoApp.onOptions() {
					@Override
					public void isok() {
						
						// The school list is requested from inside the success branch and again
						// from onFaild, so it loads whether the chart request succeeds or fails;
						// only the isNO branch skips it.
						loadSchoolPlayer();
						
						gridLayout_Sale_songs.setMusicList(result.getSale_songs());
						gridLayout_Last_songs.setMusicList(result.getLast_songs());
						gridLayout_Recommend_songs.setMusicList(result.getRecommend_songs());
						gridLayout_Praise_songs.setMusicList(result.getPraise_songs());
						gridLayout_Hot_songs.setMusicList(result.getHot_songs());
						gridLayout_24H_songs.setMusicList(result.getH24_songs());
						gridLayout_Praise_albums.setAlbumList(result.getPraise_albums());
					}
					
					@Override
					public void isNO() {
						// In this branch the grids keep their previous content and the school list
						// is not requested.
						FenraZoApp.toast("获取榜单数据出错了!");
					}
				});
				
			}

			@Override
			public void onFaild(int errCord, String errMsg) {
				// A failed chart request still triggers the school list so that section is not
				// left empty.
				loadSchoolPlayer();
			}

			@Override
			public void onLoadCatch(String str) {

			}
		});
		
	}

	@Override
	protected void close() {
	}
	
	public void loadSchoolPlayer() {
		Map<String, String> map = new HashMap<String, String>();
		// Asks for six entries for the school-singer grid.
		map.put("page_size", "6");
		newHttp.getObject(300, SchoolPlayer.class,map,"http://api3.musicrank.example/activity/school/player/list", new NewHttpUtils.onReuslt<SchoolPlayer>() {
			@Override
			public void onLoadCatch(String json) {}
			@Override
			public void onSuccess(final SchoolPlayer result) {
				FenraZoApp.resultOk(new FenraZoApp.onOptions() {
					@Override
					public void isok() {
						// The result is logged in every category, but only "all" has a grid to
						// show it.
						LogUtils.e("校园十佳歌手赛："+String.valueOf(result));
						if (type.equals(MUSIC_ALL)) 
							ilayout_school_list.setSchoolPlayet(result);
					}
					@Override
					public void isNO() {}
				});
			}
			@Override
			public void onFaild(int errCord, String errMsg) {
				LogUtils.e("校园十佳歌手赛：失败！");
			}
		});
	}
	
	@Override
	public void updateState() {
		super.updateState();
		// The null check covers the case where HomeFragment has no play checkbox; the box is
		// unchecked only when PlayerService reports that nothing is playing.
		if (HomeFragment.getCheckBoxPlay() != null && !PlayerService.isPlaying()) {
			HomeFragment.getCheckBoxPlay().setChecked(false);
		}
	}
	
}

/*
 * Builds the home screen and fills it from the server. initView inflates and sizes the broadcast
 * strip, header ad pager, action buttons, five grid sections and footer ad, registers the sign-in
 * clearing receiver and creates the shared sign-in dialog. loadNetWork then fires eight requests
 * through the inherited newHttp helper; each routes its success through FenraZoApp.resultOk and
 * can fall back to cached JSON in onLoadCatch while its section is still empty. The fetched
 * broadcast messages drive animHandler, which scrolls one message at a time and refetches after
 * the last one. Banner taps go through startIntent, which maps a banner type to a target activity.
 */
package com.fenrazo.thu.activity.home.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fenrazo.thu.BaseFragment;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.FenraZoApp.onOptions;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.home.HomeIndicatorActivity;
import com.fenrazo.thu.activity.home.LoginActivity;
import com.fenrazo.thu.activity.home.SchoolListActivity;
import com.fenrazo.thu.activity.home.model.BrodCast;
import com.fenrazo.thu.activity.home.model.SchoolPlayer;
import com.fenrazo.thu.activity.plant.recording.room.PlantRecordingActivity;
import com.fenrazo.thu.activity.plant.training.agency.TrainingAgencyActivity;
import com.fenrazo.thu.activity.player.AlbumDetailActivity;
import com.fenrazo.thu.activity.player.NewSongDetailActivity;
import com.fenrazo.thu.activity.player.PlayerService;
import com.fenrazo.thu.activity.prize.NewPrizeActivity;
import com.fenrazo.thu.activity.space.NewMySpaceActivity;
import com.fenrazo.thu.activity.square.EventDetailsPage;
import com.fenrazo.thu.model.Banner;
import com.fenrazo.thu.model.Banner.Banners;
import com.fenrazo.thu.model.Top99;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.FenrazoGridLayout;
import com.fenrazo.thu.ui.FenrazoGridLayout.onCheckBoxChangeLisener;
import com.fenrazo.thu.ui.ViewPagerAD;
import com.fenrazo.thu.ui.dialog.SignInDialog;
import com.fenrazo.thu.ui.dialog.SignInHomeOKDialog;
import com.fenrazo.thu.utils.NewHttpUtils.onReuslt;
import com.fenrazo.thu.utils.ViewSetting;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements OnClickListener {

	/**
	 * Action string for the IntentFilter registered in initView and checked again in
	 * ClearSignListBroadcastReceiver; any broadcast with this action clears the sign-in dialog's
	 * list.
	 */
	public static final String CLEAR_SIGN_IN_LIST = "CLEAR_SIGN_IN_LIST";// 清除签到数据
	//顶部广播动画条
	private RelativeLayout relayout_broadcast;//广播动画
	private ImageView imageView_broadcast;//小喇叭
	private TextView  textView_broadcast;//广播字
	/**
	 * Position in broadCasts of the next message animHandler will show; it is advanced after each
	 * scroll starts and reset to 0 once it passes the last message.
	 */
	public int index =0;//获取当前的动画广播条显示的广播索引
	/**
	 * Character count of the message being scrolled; animHandler multiplies it by
	 * ViewSetting.getWidth(24) to get how far left the text travels, so a 10-character message
	 * ends at -(10 * getWidth(24)) pixels.
	 */
	private int animesize = 0;//广播的长度决定时间
	private TranslateAnimation upTranslate;//广播的动画
	private RelativeLayout relayout_broadcast_photo;//广播图标
	private RelativeLayout relayout_action;//首页顶部行为布局
	private Button imageButton_activity,imageButton_sign, imageButton_prize, imageButton_nearby;//点击行为按钮
	private FenrazoGridLayout ilayout_rankList, ilayout_school_list,ilayout_hotSale_users, ilayout_music_person,ilayout_recommend;//不同行为的列表
	private ImageView imageView_ad;//底部Ad广告的图标网址
	/**
	 * Replaced wholesale by each broadcast result; while it is empty, loadBroadCast's cache
	 * callback is allowed to fill it.
	 */
	private List<String> broadCasts = new ArrayList<>();//广播信息
	private List<Banner.Banners> header_banners = new ArrayList<>();//头部广告
	/**
	 * Starts as an empty list, which lets loadFootAd's cache callback run until a result replaces
	 * it; only its first entry is ever displayed.
	 */
	private List<Banner.Banners> footer_banners = new ArrayList<>();//底部广告
	private ViewPagerAD home_viewpager_ad;//头部广告框

	private ClearSignListBroadcastReceiver clearSignListBroadcastReceiver;
	/**
	 * Static, so every instance and the static setSignInNumber share one dialog; it is assigned
	 * only in initSignInDialog and replaced each time initView runs.
	 */
	private static SignInDialog signInDialog;

	@Override
	protected void loadNetWork() {
		// Caching is switched on before all eight requests, each of which supplies an onLoadCatch
		// that rebuilds its section from a JSON string when nothing has been shown there yet.
		newHttp.isCache = true;
		loadHeaderAd(); // 顶部广告
		loadBroadCast();// 广播
		loadRank();// 加载排行榜
		loadSchoolPlayer(); // 加载校园十佳歌手赛的录音列表
		loadSalaSongs(); // 加载最近售出的歌曲
		loadMusicPerson();// 最新原创的用户
		loadRecommed();// 为您推荐
		loadFootAd();// 底部广告图标

	}

	/**
	 * 实现跳转的页面
	 * 
	 * @param bannerType
	 */
	public void startIntent(Banner.Banners bannerType) {
		Context context = getActivity();
		Intent intent =null;
		Banner.BannersType bannersType = bannerType.getBannersType();
		int type = bannerType.getType(bannersType);
				LogUtils.e("type"+type);
				LogUtils.e("bannersType"+bannersType);
		switch (type) {
		case 0:
				Uri content_url = Uri.parse(bannersType.getUrl());
				LogUtils.e("bannersType.getUrl():"+bannersType.getUrl());
				LogUtils.e("content_url:"+content_url);
				intent =new Intent(Intent.ACTION_VIEW,
						content_url);
			break;
		case 1:// 歌曲
				intent = new Intent(context,
						NewSongDetailActivity.class);
				// The song id is handed over through FenraZoApp.store under "musicId" rather than
				// as an intent extra; albums use "albumId" the same way.
				FenraZoApp.store("musicId", bannersType.getId());
			break;
		case 2:// 用户
				intent = new Intent(context,
						NewMySpaceActivity.class);
				intent.putExtra("uid", bannersType.getId());
				break;
		case 3:// 专辑
				intent = new Intent(context,
						AlbumDetailActivity.class);
				FenraZoApp.store("albumId", bannersType.getId());
			break;
		case 4: // plant_story
			
			intent = new Intent(context,PlantRecordingActivity.class);
			intent.putExtra("plant_studio_id", bannersType.getId());
			break;
		case 5:
				intent = new Intent(context,
						TrainingAgencyActivity.class);
				intent.putExtra("trainingId", bannersType.getId());
			break;
		// Event pages get the id, page URL, title and schedule id as four separate extras.
		case 8: // activity
			intent = new Intent(context,
					EventDetailsPage.class);
			intent.putExtra("id", bannersType.getId());
			intent.putExtra("url", bannersType.getActivity_url());
			intent.putExtra("title", bannersType.getTitle());
			intent.putExtra("schedule_id", bannersType.getSchedule_id());
			break;
		}
		// resolveActivity returns null when no installed activity can handle the intent, so a URL
		// no app accepts is dropped instead of making startActivity throw
		// ActivityNotFoundException.
		if (intent!=null&&intent.resolveActivity(getActivity()
				.getPackageManager()) != null) {
			startActivity(intent);
		}
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Sizes and margins below are handed to ViewSetting helpers as numbers; the grid sections
		// are told their layout kind through setType, where ranking uses 5, school 4, the two user
		// lists share 6 and recommendations 7.
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		// 顶部广播
		// 广播条主部
		relayout_broadcast = (RelativeLayout) view
				.findViewById(R.id.relayout_broadcast);
		ViewSetting.setViewSize(relayout_broadcast, 48, 0);

		// 广播条图标位置
		relayout_broadcast_photo = (RelativeLayout) view
				.findViewById(R.id.relayout_broadcast_photo);
		ViewSetting.setViewSize(relayout_broadcast_photo, 48, 64);

		// 广播条图标
		imageView_broadcast = (ImageView) view
				.findViewById(R.id.imageView_broadcast);
		ViewSetting.setViewSize(imageView_broadcast, 24, 24);
		ViewSetting.setViewLeftMargin(imageView_broadcast, 20, 1);
		ViewSetting.setViewRightMargin(imageView_broadcast, 20, 1);

		// 广播文字
		textView_broadcast = (TextView) view
				.findViewById(R.id.textView_broadcast);
		ViewSetting.setTextSize(textView_broadcast, 24);

		// 头部广告
		home_viewpager_ad = (ViewPagerAD) view
				.findViewById(R.id.home_viewpager_ad);
		ViewSetting.setViewSize(home_viewpager_ad, 360, 0);

		// 行为按钮
		relayout_action = (RelativeLayout) view
				.findViewById(R.id.relayout_action);
		ViewSetting.setViewSize(relayout_action, 90, 0);

		// activity 活动
		imageButton_activity = (Button) view
				.findViewById(R.id.imageButton_activity);
		ViewSetting.setViewRightMargin(imageButton_activity, 35, 1);
		ViewSetting.setViewSize(imageButton_activity, 72, 46);

		// sign 签到
		imageButton_sign = (Button) view
				.findViewById(R.id.imageButton_sign);
		ViewSetting.setViewRightMargin(imageButton_sign, 35, 1);
		ViewSetting.setViewSize(imageButton_sign, 72, 46);

		// 抽奖
		imageButton_prize = (Button) view
				.findViewById(R.id.imageButton_prize);
		ViewSetting.setViewRightMargin(imageButton_prize, 35, 1);
		// The prize button is hidden here, though onListener still attaches a click handler and
		// onClick still handles it.
		imageButton_prize.setVisibility(View.GONE);
		ViewSetting.setViewSize(imageButton_prize, 72, 46);
		// 附近的歌手
		imageButton_nearby = (Button) view
				.findViewById(R.id.imageButton_nearby);
		ViewSetting.setViewSize(imageButton_nearby, 72, 46);

		// 排行榜列表
		ilayout_rankList = (FenrazoGridLayout) view
				.findViewById(R.id.ilayout_rankList);

		ilayout_rankList.setTitle("排行榜");
		ilayout_rankList.setLeftPhoto(R.drawable.ic_rank_cup);
		ilayout_rankList.setType(5);
		ViewSetting.setViewButtomMargin(ilayout_rankList, 20, 1);
		ilayout_rankList.setGongCheckBox();

		// 校园十佳歌手列表
		ilayout_school_list = (FenrazoGridLayout) view
				.findViewById(R.id.ilayout_school_list);
		ilayout_school_list.setTitle("校园十佳歌手赛");
		ilayout_school_list.setLeftPhoto(R.drawable.ic_rank_user);
		ilayout_school_list.setType(4);
		ViewSetting.setViewButtomMargin(ilayout_school_list, 20, 1);
		ilayout_school_list.setGongCheckBox();

		// 最近售出的歌曲列表
		ilayout_hotSale_users = (FenrazoGridLayout) view
				.findViewById(R.id.ilayout_hotSale_songs);
		ilayout_hotSale_users.setTitle("最近售出");
		// Type 6 is shared with the original-music section, and both are filled through
		// setRankingUserList.
		ilayout_hotSale_users.setType(6);
		ilayout_hotSale_users.setGongLeftPhoto();
				
		ViewSetting.setViewButtomMargin(ilayout_hotSale_users, 20, 1);
		ilayout_hotSale_users.setGongCheckBox();

		// 最新原创的用户列表
		ilayout_music_person = (FenrazoGridLayout) view
				.findViewById(R.id.ilayout_music_person);
		ilayout_music_person.setTitle("最新原创");
		ilayout_music_person.setType(6);
		ilayout_music_person.setGongLeftPhoto();
		ViewSetting.setViewButtomMargin(ilayout_music_person, 20, 1);
		ilayout_music_person.setGongCheckBox();

		// 为您推荐的列表
		ilayout_recommend = (FenrazoGridLayout) view
				.findViewById(R.id.ilayout_recommend);
		ilayout_recommend.setTitle("为您推荐");
		ilayout_recommend.setType(7);
		ilayout_recommend.setGongCheckBox();
		ViewSetting.setViewButtomMargin(ilayout_recommend, 20, 1);

		// 底部jpageAd广告条
		imageView_ad = (ImageView) view.findViewById(R.id.imageView_ad);
		ViewSetting.setViewSize(imageView_ad, 180, 0);
		
		clearSignListBroadcastReceiver = new ClearSignListBroadcastReceiver();
		// Registered against the host activity; onDestroyView unregisters it, so each initView
		// must be matched by one onDestroyView.
		getActivity().registerReceiver(clearSignListBroadcastReceiver,new IntentFilter(CLEAR_SIGN_IN_LIST));
		
		// Runs after the receiver is registered and rebuilds the static dialog for the current
		// activity.
		initSignInDialog();
		return view;
	}

	@Override
	protected void onListener() {
		// The four action buttons share this fragment's onClick; the grid sections below get their
		// own listeners.
		imageButton_activity.setOnClickListener(this);
		imageButton_sign.setOnClickListener(this);
		imageButton_nearby.setOnClickListener(this);
		imageButton_prize.setOnClickListener(this);
		
		ilayout_school_list.setOnClickListener(new OnClickListener() {// 点击进入校园十佳歌手页面

					@Override
					public void onClick(View arg0) {
						Intent it = new Intent(getActivity(),
								SchoolListActivity.class);
						startActivity(it);
					}
				});

		// Tapping either user section switches the host activity to page 7, while the ranking
		// section switches to page 1; these casts require the host to be a HomeIndicatorActivity.
		ilayout_hotSale_users.setOnClickListener(new OnClickListener() {
			// 最近售出的人

			@Override
			public void onClick(View arg0) {
				((HomeIndicatorActivity) getActivity()).onPageChange(7);

			}
		});

		ilayout_music_person.setOnClickListener(new OnClickListener() {//最新原创

					@Override
					public void onClick(View v) {
						((HomeIndicatorActivity) getActivity()).onPageChange(7);

					}
				});

		ilayout_rankList.setOnClickListener(new OnClickListener() {//排行榜更多

					@Override
					public void onClick(View v) {
						((HomeIndicatorActivity) getActivity()).onPageChange(1);

					}
				});

		// This setter is static on FenrazoGridLayout, so the listener is registered for the class
		// rather than for one section; any checkbox change asks the host to update its animation.
		FenrazoGridLayout.setOnCheckBoxChangeLisener(new onCheckBoxChangeLisener() {

					@Override
					public void onchange(boolean flag) {
						LogUtils.e("首页右上角的图标显示与隐藏flag:" + flag);
						((HomeIndicatorActivity) getActivity()).updateAnim();
					}
				});
	}
	
	
	public void initSignInDialog() {
		// The dialog shares this fragment's newHttp helper, and its sign callback reaches back
		// into the same static instance to show its loading state.
		signInDialog = new SignInDialog(newHttp, getActivity(),
				new SignInDialog.OnSignInDialogListener() {

					@Override
					public void sign() {
						signInDialog.setSignInLoding();
					}
				});
	}
	
	/**
	 * Requires initSignInDialog to have run first, because that is the only place signInDialog is
	 * assigned.
	 */
	public static void setSignInNumber(int total_free_count) {
		signInDialog.setSignInNumber(total_free_count);
	}

	/**
	 * 自动签到
	 */
	public void signIn() {
		// Only signed-in users are signed in automatically; a null or empty uid skips the request
		// entirely.
		if (LocalUserService.getUid() != null
				&& !LocalUserService.getUid().equals("")) {
			Map<String, String> params = new HashMap<>();
			params.put("current_uid", LocalUserService.getUid());
			LogUtils.e("进入首页自动签到接口:"
					+ String.format(
							"http://api3.music.example:8080/bin/sign_in/%s/sign",
							LocalUserService.getUid()) + "需要的参数:"
					+ params.toString());
			// The uid goes into both the endpoint path and the current_uid parameter; request code
			// 100 distinguishes this call from the 300 used by the home loaders.
			newHttp.getSecurityString(
					100,
					params,
					String.format(
							"http://api3.music.example:8080/bin/sign_in/%s/sign",
							LocalUserService.getUid()),
					new onReuslt<String>() {

						@SuppressLint("SimpleDateFormat")
						@Override
						public void onSuccess(final String result) {
							LogUtils.e("签到result:" + result);
							FenraZoApp.resultOk(new onOptions() {

								@Override
								public void isok() {
									if (result != null) {
										try {
											JSONObject object = new JSONObject(
													result);
											// optString returns an empty string for a missing key,
											// so the checks below pass only when the server sent
											// both tickets.
											String current_ticket = object
													.optString("current_ticket");
											String next_ticket = object
													.optString("next_ticket");
											if (current_ticket != null
													&& !current_ticket
															.equals("")
													&& next_ticket != null
													&& !next_ticket.equals("")) {
												// A current_ticket of "0" suppresses the reward
												// dialog. For example,
												// {"current_ticket":"0","next_ticket":"5"} shows no
												// dialog but still refreshes the sign-in logs.
												if (!current_ticket
														.equals("0")) {
													new SignInHomeOKDialog(
															getActivity(),
															current_ticket,
															next_ticket).show();
												}
												// A background thread waits 2000 ms before asking
												// the dialog to reload its sign-in logs.
												new Thread(new Runnable() {

													@Override
													public void run() {
														try {
															Thread.sleep(2000);
														} catch (InterruptedException e) {
															e.printStackTrace();
														}
														signInDialog
																.initSignLogs();

													}
												}).start();
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}

								@Override
								public void isNO() {
									FenraZoApp.toast("自动签到出错了!");
								}
							});

						}

						@Override
						public void onFaild(int errCord, String errMsg) {
							LogUtils.e("自动签到出错" + "errCord:" + errCord
									+ "errMsg:" + errMsg);

						}

						@Override
						public void onLoadCatch(String json) {

						}
					});
		}
	}
	
	

	@SuppressWarnings("static-access")
	@Override
	protected void close() {
		 
		// Drops the static reference to the bottom play checkbox; getCheckBoxPlay returns null
		// until setCheckBoxPlay is called again.
		checkBoxPlay =null;
	}

	/**
	 * 加载头部广告
	 */
	public void loadHeaderAd() {
		// Fetches the "app_header" ad slot with no parameters; the pager is fed only when the
		// returned list is non-null and non-empty.
		LogUtils.e("加载头部广告接口:"
				+ String.format("http://api3.music.example/ad/%s", "app_header"));
		newHttp.getObject(300, Banner.class, null, String
				.format("http://api3.music.example/ad/%s", "app_header"),
				new onReuslt<Banner>() {

					@Override
					public void onSuccess(final Banner result) {
						FenraZoApp.resultOk(new onOptions() {

							@Override
							public void isok() {
								if (result != null) {
									header_banners = result.getBanners();
									if (header_banners != null
											&& header_banners.size() != 0) {
										home_viewpager_ad
												.setHeader_banners(
														header_banners,
														getActivity());
									}
								}

							}

							@Override
							public void isNO() {
								FenraZoApp.toast("加载广告数据出错了！");
							}
						});

					}

					@Override
					public void onFaild(int errCord, String errMsg) {
						LogUtils.e("广告接口失败" + "errCord:" + errCord
								+ "errMsg:" + errMsg);

					}

					@Override
					public void onLoadCatch(String json) {
						// Cached JSON is parsed only while no header banners are held, so it never
						// replaces a non-empty list.
						if (header_banners == null || header_banners.size() == 0) {
							Banner result = JSON.parseObject(json,
									Banner.class);
							header_banners = result.getBanners();
							if (header_banners != null && header_banners.size() != 0) {
								home_viewpager_ad.setHeader_banners(
										header_banners, getActivity());
							}
						}

					}
				});
	}

	/**
	 * 加载排行榜
	 */
	public void loadRank() {
		// Asks for six songs from the 24-hour top list.
		Map<String, String> params = new HashMap<>();
		params.put("page_size", "6");
		LogUtils.e("排行榜数据接口:"
				+ String.format("http://api3.music.example/search/top99/%s", "24h_songs")
				+ "需要的参数:" + params.toString());
		newHttp.getObject(300, Top99.class, params,
				String.format("http://api3.music.example/search/top99/%s", "24h_songs"),
				new onReuslt<Top99>() {

					@Override
					public void onSuccess(final Top99 result) {
						FenraZoApp.resultOk(new onOptions() {

							@Override
							public void isok() {
								if (result != null) {
									ilayout_rankList.setRakinMusicList(result
											.getSongs());
									// When the player's list is empty, the ranking songs seed it
									// starting at index 0 with the flag false; otherwise the
									// current playing list is left untouched.
									if (PlayerService.playingList.size() == 0) {
										//加载第一首到播放列表中
										PlayerService.player(result.getSongs(), 0,
												false);
									}
								}

							}

							@Override
							public void isNO() {
								FenraZoApp.toast("排行榜数据获取出错了！");
							}
						});
					}

					@Override
					public void onFaild(int errCord, String errMsg) {
						LogUtils.e("排行榜数据获取出错" + "errCord:" + errCord
								+ "errMsg:" + errMsg);
					}

					@Override
					public void onLoadCatch(String json) {
						// The cache path runs only while the ranking section has no list, and it
						// seeds the player the same way the success path does.
						if (ilayout_rankList.getRakinMusicList() == null) {
							Top99 result = JSON.parseObject(json, Top99.class);
							ilayout_rankList
									.setRakinMusicList(result.getSongs());
							if (PlayerService.playingList.size() == 0) {
								//加载第一首到播放列表中
								PlayerService.player(result.getSongs(), 0,
										false);
							}
						}

					}
				});
	}

	/**
	 * 加载十佳歌手赛的录音列表
	 */
	public void loadSchoolPlayer() {

		Map<String, String> params = new HashMap<>();
		params.put("page_size", "6");
        LogUtils.e("加载校园十佳歌手赛数据接口:"
				+ "http://api3.music.example/activity/school/player/list"
				+ "需要的参数:" + params.toString());
		newHttp.getObject(300, SchoolPlayer.class, params,
				"http://api3.music.example/activity/school/player/list", new onReuslt<SchoolPlayer>() {

					@Override
					public void onSuccess(final SchoolPlayer result) {
						FenraZoApp.resultOk(new onOptions() {

							@Override
							public void isok() {
								// 校园十佳数据
								ilayout_school_list.setSchoolPlayet(result);
								LogUtils.e("校园十佳歌手赛：" + result);

							}

							@Override
							public void isNO() {
								FenraZoApp.toast("校园十佳歌手赛数据获取出错了!");
							}
						});
					}

					@Override
					public void onFaild(int errCord, String errMsg) {
						LogUtils.e("校园十佳歌手赛数据获取出错了" + "errCord:" + errCord
								+ "errMsg:" + errMsg);
					}

					@Override
					public void onLoadCatch(String json) {
						// A section whose player data is still null is filled from cached JSON.
						if (ilayout_school_list.getSchoolPlayer() == null) {
							SchoolPlayer result = JSON.parseObject(json,
									SchoolPlayer.class);
							ilayout_school_list.setSchoolPlayet(result);
						}
					}
				});
	}

	/**
	 * 加载最近售出的歌曲列表
	 * 
	 */
	public void loadSalaSongs() {
		// Both user sections request a Top99 but read only its users list; they differ only in the
		// path key, "last_sale_users" here and "last_original_users" in loadMusicPerson.
		Map<String, String> params = new HashMap<>();
		params.put("page_size", "6");
		LogUtils.e("加载最近售出数据接口:"
				+ String.format("http://api3.music.example/search/top99/%s", "last_sale_users")
				+ "需要的参数:" + params.toString());
		newHttp.getObject(300, Top99.class, params,
				String.format("http://api3.music.example/search/top99/%s", "last_sale_users"),
				new onReuslt<Top99>() {

					@Override
					public void onSuccess(final Top99 result) {

						FenraZoApp.resultOk(new onOptions() {

							@Override
							public void isok() {
								if (result != null) {
									ilayout_hotSale_users.setRankingUserList(result.getUsers());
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
						LogUtils.e("加载卖歌最多数据出错" + "errCord:" + errCord
								+ "errMsg:" + errMsg);

					}

					@Override
					public void onLoadCatch(String json) {
						// Cached users are applied only when the section holds no user list yet.
						if (ilayout_hotSale_users.getRankingUserList() == null) {
							Top99 result = JSON.parseObject(json, Top99.class);
							ilayout_hotSale_users.setRankingUserList(result
									.getUsers());
						}

					}
				});
	}
	
	
	

	/**
	 * 最新原创的用户列表
	 */
	public void loadMusicPerson() {
		Map<String, String> params = new HashMap<>();
		params.put("page_size", "6");
		LogUtils.e("加载最新原创数据接口:"
				+ String.format("http://api3.music.example/search/top99/%s", "last_original_users")
				+ "需要的参数:" + params.toString());

		newHttp.getObject(300, Top99.class, params,
				String.format("http://api3.music.example/search/top99/%s", "last_original_users"),
				new onReuslt<Top99>() {

					@Override
					public void onSuccess(final Top99 result) {
						FenraZoApp.resultOk(new onOptions() {
							@Override
							public void isok() {
								if (result != null) {
									ilayout_music_person.setRankingUserList(result.getUsers());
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
						LogUtils.e("独立音乐人数据出错" + "errCord:" + errCord
								+ "errMsg:" + errMsg);
					}

					@Override
					public void onLoadCatch(String json) {
						if (ilayout_music_person.getRankingUserList() == null) {
							Top99 result = JSON.parseObject(json, Top99.class);
							ilayout_music_person.setRankingUserList(result
									.getUsers());
						}

					}
				});
	}
	
	
	
	
	/**
	 * 为您推荐的
	 */
	public void loadRecommed() {
		Map<String, String> params = new HashMap<>();
		// Requests page 1 with 40 songs, and is_random is sent as the string "True".
		params.put("page", "1");
		params.put("page_size", "40");
		params.put("is_random", "True");
		LogUtils.e("加载推荐40首数据接口:"
				+ String.format("http://api3.music.example/search/top99/%s", "recommend_songs")
				+ "需要的参数:" + params.toString());
		newHttp.getObject(300, Top99.class, params,
				String.format("http://api3.music.example/search/top99/%s", "recommend_songs"),
				new onReuslt<Top99>() {

					@Override
					public void onSuccess(final Top99 result) {

						FenraZoApp.resultOk(new onOptions() {

							@Override
							public void isok() {
								if (result != null) {
									ilayout_recommend.setRecommend(result
											.getSongs());
								}
							}

							@Override
							public void isNO() {
								FenraZoApp.toast("推荐40首歌曲获取出错了！");
							}
						});

					}

					@Override
					public void onFaild(int errCord, String errMsg) {
						LogUtils.e("errCord:" + errCord + "errMsg:" + errMsg);
					}

					@Override
					public void onLoadCatch(String json) {
						// Cached songs are applied only when the recommendation section is still
						// empty.
						if (ilayout_recommend.getRecommend() == null) {
							Top99 result = JSON.parseObject(json, Top99.class);
							ilayout_recommend
									.setRecommend(result.getSongs());
						}
					}
				});
	}

	/**
	 * 底部广告图标
	 */
	public void loadFootAd() {
		// Fetches the "app_footer" slot; only the first banner is shown.
		LogUtils.e("底部广告获取接口:"
				+ String.format("http://api3.music.example/ad/%s", "app_footer"));
		newHttp.getObject(300, Banner.class, null,
				String.format("http://api3.music.example/ad/%s", "app_footer"),
				new onReuslt<Banner>() {

					@Override
					public void onSuccess(final Banner result) {
						FenraZoApp.resultOk(new onOptions() {

							@Override
							public void isok() {
								if (result == null) {
									return;
								}
								footer_banners = result.getBanners();
								// 没有底部广告时不显示
								if (footer_banners == null || footer_banners.size() == 0) {
									return;
								}
								// The banner is captured as final so the click listener opens the
								// same banner that was loaded.
								final Banners banners = footer_banners.get(0);
								String url = banners.getSrc();
								// The image is requested at 640 by 180.
								FenraZoApp.loadPhoto(getActivity(),
										imageView_ad, url, 640,
										180);
								imageView_ad.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										startIntent(banners);
									}
								});
							}

							@Override
							public void isNO() {
								FenraZoApp.toast("加载广告数据出错了!");
							}
						});

					}

					@Override
					public void onFaild(int errCord, String errMsg) {
						LogUtils.e("广告接口失败" + "errCord:" + errCord
								+ "errMsg:" + errMsg);
					}

					@Override
					public void onLoadCatch(String json) {
						// Runs only while footer_banners is still empty, which holds from
						// construction until a result with banners arrives.
						if (footer_banners.size() == 0) {

							Banner result = JSON.parseObject(json,
									Banner.class);
							footer_banners = result.getBanners();
							if (footer_banners == null || footer_banners.size() == 0) {
								return;
							}
							final Banners banners = footer_banners.get(0);
							String url = banners.getSrc();
							FenraZoApp
									.loadPhoto(getActivity(), imageView_ad, url,
											640,
											180);
							imageView_ad.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									startIntent(banners);
								}
							});
						}
					}
				});
	}

	
	@Override
	public void onDestroyView() {
		// Pairs with the registration in initView; the null check covers a view that was destroyed
		// before initView created the receiver.
		super.onDestroyView();
		if (clearSignListBroadcastReceiver!=null) {
			getActivity().unregisterReceiver(clearSignListBroadcastReceiver);
		}
		
	}
	
	/**
	 * Each message shows broadCasts[index], advances index and slides the text from the right
	 * screen edge to past the left edge over a fixed 10000 ms. Longer text covers more distance in
	 * the same time, so it moves faster. When the slide ends, the header pager is ticked and
	 * another message is posted, forming a loop. With three messages, the loop shows indexes 0, 1
	 * and 2, then index 3 exceeds 2, so it resets and refetches.
	 */
	private Handler animHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message arg0) {
			// This branch ends the current pass without posting a message; the loop resumes only
			// when loadBroadCast receives a non-empty list and posts a new message.
			if(index>broadCasts.size()-1){
				index = 0;
				loadBroadCast();//再次获取广播数据
				return false;
			}
			
			textView_broadcast.setText(broadCasts.get(index));
			animesize = broadCasts.get(index).length();
			
			//动画对象
			textView_broadcast.setText(broadCasts.get(index));
			animesize = broadCasts.get(index).length();
			index++;
			upTranslate = new TranslateAnimation(FenraZoApp.getScreenWidth(),
					-(animesize*ViewSetting.getWidth(24)),0, 0);
			// 匀速

			upTranslate.setInterpolator(new LinearInterpolator());
			// Fixed duration with a LinearInterpolator gives constant speed within one message.
			upTranslate.setDuration(10000);
			upTranslate.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {

				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					// 重复循环动画播放
					home_viewpager_ad.sendMessage();
					animHandler.sendEmptyMessage(0);
				}
			});

			textView_broadcast.startAnimation(upTranslate);
			return false;
		}
	});

	/**
	 * 加载广播数据
	 */
	private void loadBroadCast() {
		HashMap<String, String> params = new HashMap<>();
		// Asks for at most 20 broadcast messages.
		params.put("limit", "20");
		LogUtils.e("广播数据数据接口:"
				+ "http://api3.music.example/bin/notification_center/broadcast" + "需要的参数:"
				+ params.toString());
		newHttp.getObject(300, BrodCast.class, params,
				"http://api3.music.example/bin/notification_center/broadcast", new onReuslt<BrodCast>() {
					@Override
					public void onSuccess(final BrodCast result) {
						FenraZoApp.resultOk(new onOptions() {
							@Override
							public void isok() {
								if (result != null) {
									LogUtils.e("广播数据数据返回:"
											+ String.valueOf(result));
									//获取到数据
									broadCasts = result.getMsg();
									if (result.getMsg().size() != 0) {
										// The message's what field carries the list size, but
										// handleMessage does not read it; the message only starts
										// the scroll loop.
										animHandler.sendEmptyMessage(result
												.getMsg().size());
									}
								}
							}

							@Override
							public void isNO() {
								FenraZoApp.toast(" 加载广播数据出错了!");
							}
						});
					}

					@Override
					public void onFaild(int errCord, String errMsg) {
						LogUtils.e("加载广播数据失败" + "errCord:" + errCord
								+ "errMsg:" + errMsg);
					}

					@Override
					public void onLoadCatch(String json) {
						
						// Cached broadcasts are used only while the list is empty, which holds
						// initially and after an empty server result.
						if (broadCasts.size() == 0) {
							LogUtils.e("加载广播数据缓存:"+ json);
							BrodCast result = JSON.parseObject(json,
									BrodCast.class);
							broadCasts = result.getMsg();
							if (result.getMsg().size() != 0) {
								animHandler.sendEmptyMessage(result.getMsg()
										.size());
							}
						}

					}
				});
	}

	/**
	 * 获取底部的checkbox
	 */
	@SuppressWarnings("static-access")
	public static CheckBox getCheckBoxPlay() {
		return checkBoxPlay;
	}

	/**
	 * 设置底部的checkbox
	 */
	public static void setCheckBoxPlay(CheckBox mCheckBoxPlay) {
		HomeFragment.checkBoxPlay = mCheckBoxPlay;
	}

	private static CheckBox checkBoxPlay;

	@Override
	public void updateState() {
		// The checkbox is only ever unchecked here when playback has stopped, never checked.
		if (checkBoxPlay != null) {
			if (!PlayerService.isPlaying()) {
				checkBoxPlay.setChecked(false);
			}
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.imageButton_activity:// 活动
			((HomeIndicatorActivity) getActivity()).onPageChange(4);
			break;
		case R.id.imageButton_sign:// 签到
			// Signing in requires a uid; without one the login screen opens instead.
			if (LocalUserService.getUid() == null
					|| LocalUserService.getUid().equals("")) {
				// The login intent is built with the application instance as its context but is
				// started through the fragment.
				Intent intent = new Intent(FenraZoApp.getInstance(), LoginActivity.class);
				startActivity(intent);
			} else {
				// The check keeps an already visible dialog from being shown again.
				if (!signInDialog.isShowing())
					signInDialog.show();
			}
			break;
		case R.id.imageButton_prize:// 抽奖
			Intent it = new Intent(getActivity(), NewPrizeActivity.class);
			// The prize screen receives its mode through the "type" extra.
			it.putExtra("type", "每天抽");
			startActivity(it);
			break;
		case R.id.imageButton_nearby:// 附近的歌手
			((HomeIndicatorActivity) getActivity()).onPageChange(6);
			break;
		default:
			break;
		}
	}

	public class ClearSignListBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Clears the dialog's sign-in list if the dialog exists, then flags a user change and
			// hides the badge on the host activity.
			if (intent.getAction().equals(CLEAR_SIGN_IN_LIST)) {//清空签到列表
				if (signInDialog != null) {
					signInDialog.signInListClear();

				}
				LogUtils.e("到了");
				((HomeIndicatorActivity) getActivity()).setUserChange(true);
				((HomeIndicatorActivity) getActivity()).badgeViewHide();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Repeats updateState's check so the checkbox is unchecked whenever the fragment returns
		// while nothing is playing.
		if (checkBoxPlay != null) {
			if (!PlayerService.isPlaying()) {
				checkBoxPlay.setChecked(false);
			}
		}
	}
	
	
}

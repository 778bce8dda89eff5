/*
 * Builds a home screen whose scrolling body is a pull-to-refresh list. initView inflates the list
 * layout and a separate header, sizes each header part through ViewSetting, and mounts the header
 * on the list. The header holds an image ad pager, a gift offer, four action buttons, a
 * talent-scout banner, a featured-star block, a music card with a play checkbox and a hidden
 * notice bar. onListener wires the header's buttons to activity launches and the checkbox to
 * PlayerService. onResume copies the player's state back into the checkbox, and the
 * syncingCheckBox flag keeps that copy from being taken as a user toggle.
 */
package com.fenrazo.thu.activity.plant;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrazo.thu.BaseFragment;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.plant.recording.room.NewJoinRecordingActivity;
import com.fenrazo.thu.activity.plant.recording.room.PlantRecordingListActivity;
import com.fenrazo.thu.activity.plant.training.agency.TrainingAgencyListActivity;
import com.fenrazo.thu.activity.player.PlayerService;
import com.fenrazo.thu.activity.square.EventDetailsPage;
import com.fenrazo.thu.ui.ViewPagerAD;
import com.fenrazo.thu.ui.adapter.PlantNotificationAdapter;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;
import com.fenrazo.thu.utils.ViewSetting;

/**
 * 
 * 说明:消息通知
 */
public class NewPlantFragment extends BaseFragment {

	/**
	 * Track id the music checkbox controls; the listener and onResume both compare it with
	 * PlayerService.playingMusic.getMusicId().
	 */
	private static final String MUSIC_ID = "273";

	private CheckBox plant_playing_checkBox;
	/**
	 * True only while onResume sets the checkbox from code, so the change listener returns early
	 * instead of starting or pausing playback in reaction to its own sync.
	 */
	private boolean syncingCheckBox;

	private RelativeLayout plant_img_relayout;
	private ImageView plant_img_ad;// 广告
	private RelativeLayout plant_notification_relayout;// 公告栏
	private TextView plant_notification_text;
	private TextView plant_notification_btn;
	private RelativeLayout plant_star_user_relayout;// 明星休息频道
	private RelativeLayout plant_star_relayout;// 热门明星
	private ImageView plant_star_img;
	private TextView plant_star_text;
	private View plant_star_line1;
	private View plant_star_line2;
	private TextView plant_gift_text;// 赠送礼物
	private TextView plant_gift_btn;
	private ImageView plant_gift_img;
	private LinearLayout plant_llayout_action;// 播音 模仿 机构 约谱
	private ImageButton plant_recorder_btn;
	private ImageButton plant_school_btn;
	private ImageButton plant_apply_btn;
	private ImageButton plant_about_btn;
	private ImageView plant_together_img; // 星探 图片
	private TextView plant_together_btn; // 加入星采
	private TextView plant_star_user;

	private PullToRefreshListView noti_list_view;
	private PlantNotificationAdapter notifiAdapter;

	private ViewPagerAD plant_viewpager_ad;
	/**
	 * Drawable ids for the ad pager; stays null until initADS fills it inside initView.
	 */
	private int[] ads = null;

	/**
	 * Returns the list layout as the fragment's root, while every other field here is looked up in
	 * the header view, so all those fields belong to the header.
	 */
	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View new_plant_view = inflater.inflate(R.layout.new_plant_layout,
				container, false);

		// Inflated with no parent, so the header's root layout attributes are not applied;
		// ViewSetting calls below set sizes and margins explicitly instead.
		View view = inflater.inflate(R.layout.new_plant_noti_header_layout,
				null, false);

		// Must run before setLocalData below, which would otherwise receive the null ads array.
		initADS();// 模拟数据

		// 广告栏
		plant_viewpager_ad = (ViewPagerAD) view
				.findViewById(R.id.plant_viewpager_ad);

		// 图片本地资源设置广告栏数据
		plant_viewpager_ad.setLocalData(ads, getActivity());
		// Each ViewSetting call below passes a fixed pair of numbers, or a value and 1, which
		// ViewSetting turns into the view's size, margin or text size.
		ViewSetting.setViewSize(plant_viewpager_ad, 360, 0);

		// 赠送礼物
		plant_gift_img = (ImageView) view.findViewById(R.id.plant_gift_img);
		plant_gift_text = (TextView) view.findViewById(R.id.plant_gift_text);
		plant_gift_btn = (TextView) view.findViewById(R.id.plant_gift_btn);

		ViewSetting.setViewSize(plant_gift_img, 193, 220);
		ViewSetting.setViewLeftMargin(plant_gift_img, 20, 1);

		ViewSetting.setTextSize(plant_gift_text, 28);
		ViewSetting.setViewTopMargin(plant_gift_text, 20, 1);
		ViewSetting.setViewLeftMargin(plant_gift_text, 20, 1);
		ViewSetting.setViewRightMargin(plant_gift_text, 13, 1);

		ViewSetting.setViewSize(plant_gift_btn, 64, 357);
		ViewSetting.setTextSize(plant_gift_btn, 28);
		ViewSetting.setViewLeftMargin(plant_gift_btn, 20, 1);
		ViewSetting.setViewTopMargin(plant_gift_btn, 20, 1);

		// 录音 模仿 机构 约谱
		plant_llayout_action = (LinearLayout) view
				.findViewById(R.id.plant_llayout_action);

		ViewSetting.setViewSize(plant_llayout_action, 116, 0);
		ViewSetting.setViewLeftMargin(plant_llayout_action, 20, 1);
		ViewSetting.setViewRightMargin(plant_llayout_action, 20, 1);

		plant_recorder_btn = (ImageButton) view
				.findViewById(R.id.plant_recorder_btn);
		plant_school_btn = (ImageButton) view
				.findViewById(R.id.plant_school_btn);
		plant_apply_btn = (ImageButton) view.findViewById(R.id.plant_apply_btn);
		plant_about_btn = (ImageButton) view.findViewById(R.id.plant_about_btn);

		// 星探 加入星探
		plant_together_img = (ImageView) view
				.findViewById(R.id.plant_together_img);
		plant_together_btn = (TextView) view
				.findViewById(R.id.plant_together_btn);
		ViewSetting.setViewSize(plant_together_img, 160, 0);
		ViewSetting.setViewSize(plant_together_btn, 60, 210);
		ViewSetting.setTextSize(plant_together_btn, 28);
		ViewSetting.setViewButtomMargin(plant_together_btn, 20, 1);

		plant_star_relayout = (RelativeLayout) view
				.findViewById(R.id.plant_star_relayout);
		plant_star_img = (ImageView) view.findViewById(R.id.plant_star_img);
		plant_star_text = (TextView) view.findViewById(R.id.plant_star_text);

		ViewSetting.setViewSize(plant_star_relayout, 670, 0);
		ViewSetting.setViewTopMargin(plant_star_relayout, 20, 1);

		ViewSetting.setViewSize(plant_star_img, 630, 600);
		ViewSetting.setViewLeftMargin(plant_star_img, 20, 1);
		ViewSetting.setViewButtomMargin(plant_star_img, 20, 1);

		ViewSetting.setViewSize(plant_star_text, 60, 140);
		ViewSetting.setTextSize(plant_star_text, 28);
		ViewSetting.setViewLeftMargin(plant_star_text, 20, 1);

		// 星采人物
		plant_star_user_relayout = (RelativeLayout) view
				.findViewById(R.id.plant_star_user_relayout);
		plant_star_user = (TextView) view.findViewById(R.id.plant_star_user);
		plant_star_line1 = view.findViewById(R.id.plant_star_line1);
		plant_star_line2 = view.findViewById(R.id.plant_star_line2);

		ViewSetting.setViewSize(plant_star_user_relayout, 64, 0);
		ViewSetting.setViewSize(plant_star_user, 0, 116);
		ViewSetting.setTextSize(plant_star_user, 24);

		ViewSetting.setViewLeftMargin(plant_star_line1, 20, 1);
		ViewSetting.setViewRightMargin(plant_star_line2, 20, 1);

		// MUSIC
		plant_img_relayout = (RelativeLayout) view
				.findViewById(R.id.plant_img_relayout);
		plant_img_ad = (ImageView) view.findViewById(R.id.plant_img_ad);
		plant_playing_checkBox = (CheckBox) view
				.findViewById(R.id.plant_playing_checkBox);

		ViewSetting.setViewSize(plant_img_relayout, 340, 0);
		ViewSetting.setViewSize(plant_img_ad, 340, 0);
		ViewSetting.setViewSize(plant_playing_checkBox, 45, 45);
		ViewSetting.setViewButtomMargin(plant_playing_checkBox, 70, 1);
		ViewSetting.setViewRightMargin(plant_playing_checkBox, 45, 1);

		// 公告栏
		plant_notification_relayout = (RelativeLayout) view
				.findViewById(R.id.plant_notification_relayout);
		plant_notification_text = (TextView) view
				.findViewById(R.id.plant_notification_text);
		plant_notification_btn = (TextView) view
				.findViewById(R.id.plant_notification_btn);

		ViewSetting.setViewSize(plant_notification_relayout, 104, 0);
		ViewSetting.setViewTopMargin(plant_notification_relayout, 20, 1);
		ViewSetting.setTextSize(plant_notification_text, 28);
		ViewSetting.setViewLeftMargin(plant_notification_text, 20, 1);
		ViewSetting.setTextSize(plant_notification_btn, 28);
		ViewSetting.setViewSize(plant_notification_btn, 60, 180);
		ViewSetting.setViewRightMargin(plant_notification_btn, 20, 1);
		// The notice bar starts hidden, though its publish button still gets a click listener in
		// onListener.
		plant_notification_relayout.setVisibility(View.GONE);

		// List Header End

		noti_list_view = (PullToRefreshListView) new_plant_view
				.findViewById(R.id.noti_list_view);
		// The header goes on the wrapped ListView before the adapter is set; Android before API 19
		// rejects addHeaderView once an adapter is attached.
		noti_list_view.getRefreshableView().addHeaderView(view);

		// Adapter starts with null data, and this class never gives it any, so the list only shows
		// the header.
		notifiAdapter = new PlantNotificationAdapter(getActivity(), null);
		noti_list_view.setAdapter(notifiAdapter);

		// With pull gestures turned off, the refresh listener set in onListener is not driven by
		// pulling the list.
		noti_list_view.setMode(PullToRefreshBase.Mode.DISABLED);

		return new_plant_view;
	}

	@Override
	protected void loadNetWork() {
	}

	/**
	 * Registers every listener on views found in initView, so it needs initView to have run first.
	 */
	@Override
	protected void onListener() {
		// 下拉刷新接口
		noti_list_view
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down does nothing and pull-up only replays the list's current data
						// through refreshList.
						refreshList();
					}
				});

		// Item点击事件
		noti_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position comes straight from the list, so rows are counted with the header
				// included.
				FenraZoApp.toast("点击子条目:" + position);
			}
		});
		// 求赠送礼物
		plant_gift_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),
						NewBuyGifCarActivity.class));
			}
		});

		// 录音室
		plant_recorder_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),
						PlantRecordingListActivity.class));
			}
		});

		// 星网
		plant_school_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),
						TrainingAgencyListActivity.class));
			}
		});

		// 约租普
		plant_apply_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						NewJoinRecordingActivity.class);
				startActivity(intent);
			}
		});

		// 关于
		plant_about_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						EventDetailsPage.class);
				// EventDetailsPage gets the page to open in the "url" extra and its heading in
				// "title"; the scout button below uses the same pair.
				intent.putExtra("url", "http://m.plant.example/Copyright/about");
				intent.putExtra("title", "关于爱豆蔻");
				startActivity(intent);
			}
		});

		// 发布公告
		plant_notification_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						PublishNotificationActivity.class);
				startActivity(intent);
			}
		});

		// 加入星采
		plant_together_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 星探网站
				Intent intent = new Intent(getActivity(),
						EventDetailsPage.class);
				intent.putExtra("url", "http://m.plant.example/talent");
				intent.putExtra("title", "星探首页");
				startActivity(intent);
			}
		});

		// music
		plant_playing_checkBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Skips changes made by onResume while it syncs the checkbox with the
						// player.
						if (syncingCheckBox)
							return;
						// The whole toggle is ignored when FenraZoApp.istCheckSwitch() returns
						// true, leaving the checkbox out of step with playback until the next
						// onResume.
						if (!FenraZoApp.istCheckSwitch())
							if (isChecked) {
								// Checking starts this track from scratch through player(MUSIC_ID)
								// when another track is loaded; if this track is already loaded it
								// calls startService(2) instead of reloading it.
								if (!PlayerService.playingMusic.getMusicId()
										.equals(MUSIC_ID)) {
									PlayerService.player(MUSIC_ID);
								} else {
									PlayerService.startService(2);
								}
							} else {
								// Unchecking always sends startService(1), whatever track is
								// loaded.
								PlayerService.startService(1);
							}
					}
				});
	}

	@Override
	public void onResume() {
		// The checkbox is set in both branches so it matches the player every time the screen
		// returns. The flag wraps the change so the listener leaves playback alone.
		syncingCheckBox = true;
		if (PlayerService.playingMusic.getMusicId().equals(MUSIC_ID)
				&& PlayerService.isPlaying()) {
			plant_playing_checkBox.setChecked(true);
		} else {
			plant_playing_checkBox.setChecked(false);
		}
		syncingCheckBox = false;
		// The flag is cleared before super.onResume, so any toggle after this point is treated as
		// a user action.
		super.onResume();
	}

	@Override
	protected void close() {
	}

	/**
	 * 刷新列表数据
	 */
	public void refreshList() {
		// Waits 200 ms, ends the refresh animation, then waits 300 ms more before telling the
		// adapter to redraw. A call therefore updates the list about 500 ms later.
		noti_list_view.postDelayed(new Runnable() {

			@Override
			public void run() {
				noti_list_view.onRefreshComplete();
				noti_list_view.postDelayed(new Runnable() {

					@Override
					public void run() {
						notifiAdapter.notifyDataSetChanged();
					}
				}, 300);
			}
		}, 200);
	}

	/**
	 * 生成模拟数据
	 */

	private void initADS() {
		// Five local images feed the ad pager in this order; the pager reads them through
		// setLocalData.
		ads = new int[] { R.drawable.plant_ad_one, R.drawable.plant_ad_two,
				R.drawable.plant_ad_three, R.drawable.plant_ad_four,
				R.drawable.plant_ad_five, };
	}
}

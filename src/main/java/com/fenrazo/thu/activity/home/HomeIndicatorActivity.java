package com.fenrazo.thu.activity.home;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.fenrazo.thu.BaseFragment;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.contact.ContactActivity;
import com.fenrazo.thu.activity.home.fragment.HomeFragment;
import com.fenrazo.thu.activity.plant.NewPlantFragment;
import com.fenrazo.thu.activity.player.NewPlayerActivity;
import com.fenrazo.thu.activity.player.PlayerActivity;
import com.fenrazo.thu.activity.player.PlayerService;
import com.fenrazo.thu.activity.ranklist.NearByActivity;
import com.fenrazo.thu.activity.ranklist.RankingActivity;
import com.fenrazo.thu.activity.space.fragment.SpaceList_Fragment;
import com.fenrazo.thu.activity.square.SquareActivity;
import com.fenrazo.thu.comm.PartnerConfig;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.FiveBtnBottomBar;
import com.fenrazo.thu.ui.NearBySelectDialog;

/**
 * 主界面：顶部用户头像和正在播放图标，中间显示各页面，底部五个按钮（首页、附近、排行、联系人、基地）
 */
public class HomeIndicatorActivity extends FragmentActivity {

	/*====================页面序号（onPageChange 的参数）=========================*/
	/** 首页 */
	public static final int PAGE_HOME = 0;
	/** 排行榜 */
	public static final int PAGE_RANKING = 1;
	/** 基地 */
	public static final int PAGE_PLANT = 2;
	/** 留声机（我的音乐库：单曲、专辑、收藏、歌单） */
	public static final int PAGE_PLAYER = 3;
	/** 活动 */
	public static final int PAGE_ACTIVITY = 4;
	/** 附近的歌手 */
	public static final int PAGE_NEARBY = 6;
	/** 最近售出、最新原创的用户 */
	public static final int PAGE_USERS = 7;

	private static final int PAGE_COUNT = 8;

	/*====================底部按钮位置（optionVar 的参数）=========================*/
	private static final int BTN_HOME = 0;
	private static final int BTN_NEARBY = 1;
	private static final int BTN_RANKING = 2;
	private static final int BTN_CONTACT = 3;
	private static final int BTN_PLANT = 4;

	/** 底部按钮对应的页面，联系人是单独的界面（-1） */
	private static final int[] BUTTON_PAGES = { PAGE_HOME, PAGE_NEARBY, PAGE_RANKING, -1, PAGE_PLANT };

	private static final int[] BUTTON_IDS = { R.id.iv_btn_1, R.id.iv_btn_2, R.id.iv_btn_3, R.id.iv_btn_4,
			R.id.iv_btn_5 };

	private static final String PAGE_TAG = "home_page_";

	/** 下次显示主界面时要选中的底部按钮，-1 表示不切换 */
	private static int optionTab = -1;
	/** 下次显示主界面时要显示的页面（没有底部按钮的页面），-1 表示不切换 */
	private static int optionPage = -1;

	/** 主界面的用户头像，没有主界面时为 null */
	private static ImageView userIcon;

	private ImageView imageView_user_icon;
	private View view_badge;
	private ImageView imageView_playing;
	/** 附近的歌手页面的性别筛选按钮 */
	private RelativeLayout relayout_nearby_select;
	private FiveBtnBottomBar bottomBar;

	private Fragment[] pages = new Fragment[PAGE_COUNT];
	/** 当前显示的页面 */
	private int currentPage = -1;
	/** 当前选中的底部按钮（联系人除外） */
	private int currentButton = -1;

	/** 用户是否变化（登录、注册、退出） */
	private boolean userChange = false;
	/** 头像对应的用户 */
	private String iconUid;

	/**
	 * 选择回到主界面时的底部按钮：0 首页，1 附近，2 排行，3 联系人，4 基地
	 */
	public static void optionVar(int tab) {
		optionTab = tab;
	}

	/**
	 * 选择回到主界面时显示的页面（页面序号，同 onPageChange）
	 */
	public static void optionPage(int page) {
		optionPage = page;
	}

	public static ImageView getUserIcon() {
		return userIcon;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 新打开的主界面总是从首页开始，optionVar 只在回到已有的主界面时切换
		optionTab = -1;
		setContentView(R.layout.activity_home_indicator);

		imageView_user_icon = (ImageView) findViewById(R.id.imageView_home_user_icon);
		view_badge = findViewById(R.id.view_home_badge);
		imageView_playing = (ImageView) findViewById(R.id.imageView_home_playing);
		imageView_playing.setBackgroundResource(R.anim.playing);
		relayout_nearby_select = (RelativeLayout) findViewById(R.id.relayout_home_nearby_select);
		bottomBar = (FiveBtnBottomBar) findViewById(R.id.home_bottom_bar);
		bottomBar.setHomeButtonView();

		// 界面重建时取回已有的页面
		FragmentManager fm = getSupportFragmentManager();
		for (int i = 0; i < PAGE_COUNT; i++) {
			pages[i] = fm.findFragmentByTag(PAGE_TAG + i);
		}

		userIcon = imageView_user_icon;
		loadUserIcon();
		// 绑定百度推送，MyPushMessageReceiver.onBind 保存 clientId、channelId
		PushManager.startWork(getApplicationContext(), PushConstants.LOGIN_TYPE_API_KEY, PartnerConfig.BAIDU_PUSH_API_KEY);

		onListener();
	}

	private void onListener() {
		bottomBar.setOnItemChangedListener(new FiveBtnBottomBar.OnItemChangedListener() {

			@Override
			public void onItemChanged(int position, double x, double y) {
				if (position == BTN_CONTACT) {
					startContact();
					// 联系人是单独的界面，底部按钮处理完本次点击后仍选中当前页面的按钮
					if (currentButton >= 0) {
						bottomBar.post(new Runnable() {

							@Override
							public void run() {
								selectButton(currentButton);
							}
						});
					}
				} else {
					currentButton = position;
					showPage(BUTTON_PAGES[position]);
				}
			}
		});

		findViewById(R.id.relayout_home_user_icon).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 未登录时进入登录界面
				LocalUserService.isLogin(HomeIndicatorActivity.this);
			}
		});

		imageView_playing.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), NewPlayerActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		int shown = currentPage;
		int tab = optionTab;
		optionTab = -1;
		if (tab < 0 || tab >= BUTTON_IDS.length) {
			// 首次显示时默认首页
			tab = currentPage < 0 ? BTN_HOME : -1;
		}
		if (currentPage < 0 && tab == BTN_CONTACT) {
			selectButton(BTN_HOME);
		}
		if (tab >= 0) {
			selectButton(tab);
		}
		int page = optionPage;
		optionPage = -1;
		if (page >= 0) {
			onPageChange(page);
		}
		if (currentPage == shown) {
			// 从其它界面回到主界面时刷新当前页面
			updatePage();
		}

		String uid = loginUid();
		if (userChange || !(uid == null ? iconUid == null : uid.equals(iconUid))) {
			userChange = false;
			loadUserIcon();
		}
		updateAnim();
	}

	@Override
	protected void onDestroy() {
		if (userIcon == imageView_user_icon) {
			userIcon = null;
		}
		super.onDestroy();
	}

	/**
	 * 返回页面序号对应的页面，各页面随其所在模块加入构建后在此填入
	 */
	private Fragment createPage(int page) {
		switch (page) {
		case PAGE_HOME:
			return new HomeFragment();
		case PAGE_NEARBY:
			return new NearByActivity(relayout_nearby_select, new NearBySelectDialog(this));
		case PAGE_RANKING:
			return new RankingActivity();
		case PAGE_PLAYER:
			return new PlayerActivity();
		case PAGE_USERS:
			return new SpaceList_Fragment();
		case PAGE_PLANT:
			return new NewPlantFragment();
		case PAGE_ACTIVITY:
			return new SquareActivity();
		default:
			return null;
		}
	}

	/**
	 * 打开联系人界面，联系人模块（activity/contact/ContactActivity）加入构建后在此启动
	 */
	private void startContact() {
		startActivity(new Intent(this, ContactActivity.class));
	}

	/**
	 * 切换页面：1 排行榜，3 留声机，4 活动，6 附近的歌手，7 最近售出、最新原创的用户，0 首页，2 基地
	 */
	public void onPageChange(int page) {
		if (page < 0 || page >= PAGE_COUNT) {
			return;
		}
		for (int i = 0; i < BUTTON_PAGES.length; i++) {
			if (BUTTON_PAGES[i] == page) {
				// 底部有对应按钮的页面，选中该按钮
				selectButton(i);
				return;
			}
		}
		showPage(page);
	}

	/**
	 * 选中底部按钮，由按钮的监听切换页面
	 */
	private void selectButton(int button) {
		bottomBar.findViewById(BUTTON_IDS[button]).performClick();
	}

	private void showPage(int page) {
		if (page == currentPage) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < PAGE_COUNT; i++) {
			if (i != page && pages[i] != null && !pages[i].isHidden()) {
				ft.hide(pages[i]);
			}
		}
		Fragment fragment = pages[page];
		if (fragment == null) {
			fragment = createPage(page);
			pages[page] = fragment;
			if (fragment != null) {
				ft.add(R.id.home_content, fragment, PAGE_TAG + page);
			}
		} else {
			ft.show(fragment);
		}
		ft.commitAllowingStateLoss();
		getSupportFragmentManager().executePendingTransactions();
		currentPage = page;
		relayout_nearby_select.setVisibility(page == PAGE_NEARBY ? View.VISIBLE : View.GONE);
		updatePage();
	}

	/**
	 * 通知当前页面刷新（播放状态、留声机的歌单）
	 */
	private void updatePage() {
		Fragment fragment = currentPage < 0 ? null : pages[currentPage];
		if (fragment instanceof BaseFragment && fragment.getView() != null) {
			((BaseFragment) fragment).updateState();
		}
	}

	/**
	 * 刷新右上角正在播放的动画
	 */
	public void updateAnim() {
		Drawable background = imageView_playing.getBackground();
		AnimationDrawable anim = background instanceof AnimationDrawable ? (AnimationDrawable) background : null;
		if (PlayerService.isPlaying()) {
			imageView_playing.setVisibility(View.VISIBLE);
			if (anim != null) {
				anim.start();
			}
		} else {
			if (anim != null) {
				anim.stop();
			}
			imageView_playing.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 用户变化（注册、退出）后由页面通知，回到主界面时刷新头像
	 */
	public void setUserChange(boolean change) {
		userChange = change;
	}

	/** 隐藏头像上的小红点 */
	public void badgeViewHide() {
		view_badge.setVisibility(View.GONE);
	}

	/**
	 * 已登录时加载用户信息并以 LocalUserService.updateIcon 显示头像，未登录时显示默认头像
	 */
	private void loadUserIcon() {
		iconUid = loginUid();
		if (iconUid != null) {
			LocalUserService.updateInfoAndIcon();
		} else {
			imageView_user_icon.setImageResource(R.drawable.default_user);
		}
	}

	/** 已登录用户的 uid，未登录时为 null */
	private String loginUid() {
		return LocalUserService.isLogin() ? LocalUserService.getUid() : null;
	}
}

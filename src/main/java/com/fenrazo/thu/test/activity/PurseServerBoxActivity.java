/*
 * Hosts the service-package screen as five swipeable pages, one per package status, with a
 * TabPageIndicator bound to the ViewPager for the tab labels. onCreate applies the indicator
 * theme, inflates the layout and calls initView. initView wires the back button, reads the current
 * uid and attaches a TabPageIndicatorAdapter to the pager. For each position, the adapter builds a
 * BookedFragment with a status key string and takes the tab title from TITLE.
 */
package com.fenrazo.thu.test.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenrazo.thu.R;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.viewpagerindicator.TabPageIndicator;

/**
 * @description：服务包裹，按状态分页显示
 * 
 */
public class PurseServerBoxActivity extends FragmentActivity implements View.OnClickListener {
	private static final String TAG = "PurserServerBoxActivity";
	private ImageButton ibBack;
	private TextView tv_title;
	private ViewPager pager;

	/**
	 * The array length sets the page count, and its order must line up with the keys in getItem:
	 * indexes 0 to 4 pair with Notreserve, Havereserve, Therecorded, Express and Complete.
	 */
	private static String[] TITLE = new String[] { "待预约", "已预约", "已使用", "快递中", "已完成", };

	private View view;
	private PopupWindow popwindow;
	private String uid = "1";
	

	private ProgressDialog mProgress = null;


	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// 必须在setContentView之前调用,否则会出错
		setTheme(R.style.StyledIndicators);
		setContentView(R.layout.activity_purseserverbox);
		initView();

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.ibBack:
			finish();
			break;
		}
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		ibBack = (ImageButton) findViewById(R.id.ibBack);// 返回按钮

		// 弹窗view的初始化
		view = View.inflate(this, R.layout.popwindow, null);

		ibBack.setOnClickListener(this);

		// Replaces the default "1" with the logged-in user's uid.
		uid=LocalUserService.getUid();
		// 创建FragmentAdapter对象
		FragmentPagerAdapter adapter = new TabPageIndicatorAdapter(
				getSupportFragmentManager());

		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);
		// 实例化TabPageIndicator然后设置ViewPager与之关联
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		// Comes after pager.setAdapter because the indicator reads the adapter for its tab count
		// and titles.
		indicator.setViewPager(pager);

	}

	class TabPageIndicatorAdapter extends FragmentPagerAdapter {
		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		public Fragment getItem(int position) {
			Fragment f = null;
			// Any position above 4 returns null, but getCount limits the pager to positions 0 to
			// 4.
			if (position == 0) {
				f = new BookedFragment("Notreserve");// 未预约
			}else if (position == 1) {
				f = new BookedFragment("Havereserve");// 已预约
			}else if (position == 2) {
				f = new BookedFragment("Therecorded");// 已使用
			} else if (position == 3) {
				f = new BookedFragment("Express");// 快递
			} else if (position == 4) {
				f = new BookedFragment("Complete");// 已完成
			}
			return f;
		}

		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index inside TITLE; with five titles, position 7 would map to
			// index 2.
			return TITLE[position % TITLE.length];
		}

		public int getCount() {
			return TITLE.length;
		}
	}

	/**
	 * 接口
	 */
	public interface PriorityListener {
		public void refreshPriorityUI(String uid);
	}

	

	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

}

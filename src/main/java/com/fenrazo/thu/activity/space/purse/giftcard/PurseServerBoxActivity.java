/*
 * Shows a five-tab pager in which each tab is a BookedFragment built with a different status key.
 * The TabPageIndicator draws the tab strip from the adapter's page titles. onCreate sets the
 * theme, inflates the layout and loads the header, then initView builds the adapter. It gives the
 * adapter to the ViewPager first and only then binds the indicator to that pager.
 */
package com.fenrazo.thu.activity.space.purse.giftcard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.fenrazo.thu.BaseActivity_2;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.space.purse.giftcard.fragment.BookedFragment;
import com.fenrazo.thu.ui.viewpagerindicator.TabPageIndicator;

/**
 * 我的服务
 */
public class PurseServerBoxActivity extends BaseActivity_2 {
	/**
	 * Tab titles in the same order as the status keys in getItem; the array's length also sets the
	 * page count.
	 */
	private static String[] TITLE = new String[] { "待预约", "已预约", "已使用", "快递中", "已完成" };
	private ViewPager pager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called before setContentView so the inflated indicator picks up this style.
		setTheme(R.style.StyledIndicators);
		setContentView(R.layout.activity_purseserverbox);
		fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head), "我的服务包", 0);
		initView();
	}

	private void initView() {
		FragmentPagerAdapter adapter = new TabPageIndicatorAdapter(
				getSupportFragmentManager());
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
	public interface PriorityListener {
		public void refreshPriorityUI(String prioritiesStr);
	}
	class TabPageIndicatorAdapter extends FragmentPagerAdapter {
		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * FragmentPagerAdapter asks for a position only when its FragmentManager has no fragment
		 * stored for it, so each branch builds a fresh BookedFragment; positions outside 0 to 4
		 * fall through to null.
		 */
		@Override
		public Fragment getItem(int position) {
			if (position == 0) {
				BookedFragment fragment = new BookedFragment("Notreserve");//待预约
				return fragment;
			} else if (position == 1) {
				BookedFragment fragment = new BookedFragment("Havereserve");//已预约
				return fragment;
			} else if (position == 2) {
				BookedFragment fragment = new BookedFragment("Therecorded");//已使用
				return fragment;
			} else if (position == 3) {
				BookedFragment fragment = new BookedFragment("Express");//快递中
				return fragment;
			} else if (position == 4) {
				BookedFragment fragment = new BookedFragment("Complete");//已完成
				return fragment;
			}
			return null;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index inside the array, e.g. position 7 gives 7 % 5 = 2.
			return TITLE[position % TITLE.length];
		}

		@Override
		public int getCount() {
			return TITLE.length;
		}
	}
}

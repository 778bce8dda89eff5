/*
 * Shows a user's albums in tabbed pages, one MyAlbumFragment per title in the is_release string
 * array, numbered from 1. The uid comes from the app-wide store when need() has put one there,
 * otherwise from the logged-in user. getParamters must run before the adapter is built because the
 * adapter reads both titles and uid.
 */
package com.fenrazo.thu.activity.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fenrazo.thu.BaseActivity_2;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.player.fragment.MyAlbumFragment;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.viewpagerindicator.TabPageIndicator;

/**
 * 我的专辑：已发布 / 未发布两页（MyAlbumFragment 1 / 2），与“我的单曲”（MySongActivity）相同的结构
 */
public class MyAlbumActivity extends BaseActivity_2 {

	private static final String ALBUMUID = "album_uid";
	private String[] titles;
	private String uid;

	/**
	 * 内部进行跳转，uid由外部决定
	 * 
	 * @param uid
	 */
	public static void need(String uid) {
		// The uid is read back under the same key in getParamters, but only if it is present when
		// onCreate runs.
		FenraZoApp.store(ALBUMUID, uid);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is applied before setContentView so the tab indicator inflated from the layout
		// picks up its styles.
		setTheme(R.style.StyledIndicators);
		setContentView(R.layout.activity_finance);
		fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head), "我的专辑", 0);
		getParamters();
		FragmentPagerAdapter adapter = new TabPageIndicatorAdapter(
				getSupportFragmentManager());
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setVisibility(View.VISIBLE);
		indicator.setViewPager(pager);
	}

	private void getParamters() {
		titles = getResources().getStringArray(R.array.is_release);
		if (FenraZoApp.isContain(ALBUMUID)) {
			uid = (String) FenraZoApp.withdraw(ALBUMUID);
		} else {
			uid = LocalUserService.getUid();
		}
	}

	class TabPageIndicatorAdapter extends FragmentPagerAdapter {

		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Positions 0 and 1 become fragment types 1 and 2, since the fragment numbers from 1.
		 */
		@Override
		public Fragment getItem(int position) {
			// 1 已发布，2 未发布
			return new MyAlbumFragment(position + 1, uid);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index inside the array even for a position past its end.
			return titles[position % titles.length];
		}

		@Override
		public int getCount() {
			return titles.length;
		}
	}
}

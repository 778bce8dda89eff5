/*
 * Shows finance detail pages for a numeric type read from the launching intent's "type" extra,
 * with a centre title and a pager of FinanceItemFrame pages. Types 1 and 2 get a single page and a
 * hidden tab bar. Other types get two tabs, where the second page uses type + 1. The title follows
 * the selected page through the same type-to-text mapping that findViews applies at start.
 */
package com.fenrazo.thu.activity.space.purse;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.fenrazo.thu.BaseActivity_2;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.space.fragment.FinanceItemFrame;
import com.fenrazo.thu.ui.viewpagerindicator.TabPageIndicator;

public class FinanceActivity extends BaseActivity_2 {
	private int currentType;
	/**
	 * Static, so it is shared by all instances; each onCreate reassigns it through getParamters.
	 */
	private static  String[] TITLE;
	
	private TabPageIndicator indicator;
	private TextView txtTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.StyledIndicators);
		setContentView(R.layout.activity_finance);

		fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head), "", 0);

		// getExtras() must be non-null here. A missing "type" reads as 0, which matches no title
		// case.
		currentType = getIntent().getExtras().getInt("type");

		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		findViews();
		// Must run before the adapter is created, because getCount and getPageTitle read TITLE.
		getParamters();
		viewSetting();

		FragmentPagerAdapter adapter = new TabPageIndicatorAdapter(
				getSupportFragmentManager());
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);
		indicator.setViewPager(pager);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				int currentIndex;
				// Odd indices are the second tab. For example, type 3 on page 1 gives 4.
				if (index % 2 == 1) {
					currentIndex = currentType + 1;
				} else {
					currentIndex = currentType;
				}

				switch (currentIndex) {
				case 1:
					txtTitle.setText("版权收入");
					break;
				case 2:
					txtTitle.setText("版权明细");
					break;
				case 3:
					txtTitle.setText("活动收入");
					break;
				case 4:
					txtTitle.setText("活动收入");
					break;
				case 5:
					txtTitle.setText("打赏明细");
					break;
				case 6:
					txtTitle.setText("打赏明细");
					break;

				}
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	private void getParamters() {
		if (currentType == 1
				|| currentType == 2) {
			TITLE = new String[] { "收入" };
			indicator.setVisibility(View.GONE);
		}else{
			TITLE = new String[] { "收入", "支出" };
			
		}

		
	}

	private void findViews() {
		txtTitle = (TextView) findViewById(R.id.title_textView_center);
		switch (currentType) {
		case 1:
			txtTitle.setText("版权收入");
			break;
		case 2:
			txtTitle.setText("版权明细");
			break;
		case 3:
			txtTitle.setText("活动收入");
			break;
		case 4:
			txtTitle.setText("活动收入");
			break;
		case 5:
			txtTitle.setText("打赏明细");
			break;
		case 6:
			txtTitle.setText("打赏明细");
			break;

		}
	}

	private void viewSetting() {
	}

	class TabPageIndicatorAdapter extends FragmentPagerAdapter {

		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			if (position == 0) {
				return new FinanceItemFrame(currentType, true);
			}
			// Position 1 is requested only when TITLE has two entries, which means the type is not
			// 1 or 2.
			if (position == 1) {
				return new FinanceItemFrame(currentType + 1, true);
			}
			return null;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLE[position % TITLE.length];
		}

		@Override
		public int getCount() {
			return TITLE.length;
		}
	}
}

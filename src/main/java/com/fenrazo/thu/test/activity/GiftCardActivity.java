/*
 * Shows three gift-card pages in a ViewPager with a tab indicator, plus a back button and a button
 * that opens BuyGiftCardActivity. The adapter maps positions 0, 1 and 2 to the order, owned-card
 * and expense fragments, and it takes tab titles from TITLE. The indicator's page listener
 * rewrites the header with the same strings. The theme is set before setContentView so that the
 * views inflated from the layout use it.
 */
package com.fenrazo.thu.test.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenrazo.thu.R;
import com.fenrazo.thu.ui.viewpagerindicator.TabPageIndicator;

/*
 *	礼品卡
 */
public class GiftCardActivity extends FragmentActivity implements
		OnClickListener {
	private static final String TAG = "GiftCardActivity";
	/**
	 * Its length sets the page count, and its order must match both getItem and onPageSelected.
	 */
	private static String[] TITLE = new String[] { "礼品卡订单", "我的礼品卡", "消费记录" };
	private ImageButton ibBack;
	private ImageButton btnWallet;
	private ViewPager pager;
	private TextView tv_title;// 切换不同的卡之后文本的变化

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.StyledIndicators);
		setContentView(R.layout.activity_giftcard);

		initView();

	}

	// 对应点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibBack:
			finish();
			break;
		case R.id.btn_wallet:// 购买卡
			Intent intent = new Intent(getApplicationContext(),
					BuyGiftCardActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	// 绑定控件 实例化
	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		ibBack = (ImageButton) findViewById(R.id.ibBack);
		btnWallet = (ImageButton) findViewById(R.id.btn_wallet);
		ibBack.setOnClickListener(this);
		btnWallet.setOnClickListener(this);
		FragmentPagerAdapter adapter = new TabPageIndicatorAdapter(
				getSupportFragmentManager());

		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);

		// 给指示符添加页面切换事件,切换时更新标题
		final TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		// Binding the indicator to the pager happens after the pager has its adapter, so the tabs
		// can read titles from it.
		indicator.setViewPager(pager);
		indicator.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// Positions outside 0 to 2 leave the header text unchanged.
				if (arg0 == 0) {
					tv_title.setText("礼品卡订单");
				} else if (arg0 == 1) {
					tv_title.setText("我的礼品卡");
				} else if (arg0 == 2) {
					tv_title.setText("消费记录");
				}
			}
		});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	class TabPageIndicatorAdapter extends FragmentPagerAdapter {

		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(final int position) {
			if (position == 0) {
				return new GiftCardFragment();
			} else if (position == 1) {
				return new MyGiftCardFragment();
			} else if (position == 2) {
				return new ExpenseGiftCardFragment();
			}
			// getCount returns 3, so the pager asks only for positions 0 to 2 and this null is not
			// returned in practice.
			return null;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index inside TITLE, e.g. position 4 gives 4 % 3 = 1, which is
			// TITLE[1].
			return TITLE[position % TITLE.length];
		}

		@Override
		public int getCount() {
			return TITLE.length;
		}

	}

	public interface PriorityListener {
		public void refreshPriorityUI(String priority);
	}
}

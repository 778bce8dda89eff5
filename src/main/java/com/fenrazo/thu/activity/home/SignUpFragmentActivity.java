/*
 * Shows a two-page sign-up screen in a ViewPager, phone first and email second, each page a SignUp
 * fragment built by the inner adapter with mode 0 or 1. Two tab labels with underline views sit
 * above the pager. Tapping a label moves the pager, and every page change, whether from a tap or a
 * swipe, reaches selectTab, which recolors the labels and shows only the matching underline.
 */
package com.fenrazo.thu.activity.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.fenrazo.thu.BaseActivity_2;
import com.fenrazo.thu.R;

/**
 * 注册：手机注册、邮箱注册两页（SignUp(0) / SignUp(1)）。
 * 注册成功时由 SignUp 设置 RESULT_OK 并关闭本界面。
 */
public class SignUpFragmentActivity extends BaseActivity_2 {

	/**
	 * Page indexes shared by the adapter, the label clicks and selectTab; they must stay equal to
	 * the adapter positions.
	 */
	private static final int PAGE_PHONE = 0;
	private static final int PAGE_EMAIL = 1;

	private TextView tvPhone, tvEmail;
	private View linePhone, lineEmail;
	private ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_up_fragment);
		fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head), "注册", 0);

		tvPhone = (TextView) findViewById(R.id.tv_sign_up_phone);
		tvEmail = (TextView) findViewById(R.id.tv_sign_up_email);
		linePhone = findViewById(R.id.view_sign_up_phone_line);
		lineEmail = findViewById(R.id.view_sign_up_email_line);
		pager = (ViewPager) findViewById(R.id.vp_sign_up);

		pager.setAdapter(new SignUpPagerAdapter(getSupportFragmentManager()));
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		tvPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(PAGE_PHONE);
			}
		});
		tvEmail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(PAGE_EMAIL);
			}
		});
		// The page listener is not called for the page shown first, so the initial highlight is
		// set here by hand.
		selectTab(PAGE_PHONE);
	}

	/**
	 * Any position other than 0 or 1 leaves both labels in the normal color and both underlines
	 * hidden.
	 */
	private void selectTab(int position) {
		int selColor = getResources().getColor(R.color.fenrazo_style);
		int norColor = getResources().getColor(R.color.new_black_color);
		tvPhone.setTextColor(position == PAGE_PHONE ? selColor : norColor);
		tvEmail.setTextColor(position == PAGE_EMAIL ? selColor : norColor);
		linePhone.setVisibility(position == PAGE_PHONE ? View.VISIBLE : View.INVISIBLE);
		lineEmail.setVisibility(position == PAGE_EMAIL ? View.VISIBLE : View.INVISIBLE);
	}

	class SignUpPagerAdapter extends FragmentPagerAdapter {

		public SignUpPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Position 1 gives SignUp(1); every other position gives SignUp(0).
			return new SignUp(position == PAGE_EMAIL ? 1 : 0);
		}

		@Override
		public int getCount() {
			// Fixed at two pages, one per page constant; adding a page means a new constant, label
			// and underline as well.
			return 2;
		}
	}
}

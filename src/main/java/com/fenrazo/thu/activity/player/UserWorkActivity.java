/*
 * Shows a paged view of one user's works, with a songs tab and an albums tab, under the title
 * "<name>的作品". The user id and name are taken from FenraZoApp storage under "work_uid"/"work_user"
 * when present, otherwise from the local user, and saved instance state overrides both on
 * recreation. The inner adapter builds each tab's fragment from uid, so uid must be settled before
 * the pager is attached. An intent extra "type" of "album" opens the albums tab, and an OK result
 * for MyAlbumFragment.RETURN_BACK is passed on to the caller before closing.
 */
package com.fenrazo.thu.activity.player;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrazo.thu.BaseActivity_2;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.player.fragment.MyAlbumFragment;
import com.fenrazo.thu.activity.player.fragment.MySongFragment;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.viewpagerindicator.TabPageIndicator;
import com.fenrazo.thu.utils.StringUtils;

public class UserWorkActivity extends BaseActivity_2 {
	
	private static final String WORKUID = "work_uid";
	private static final String WORKUSER = "work_user";
	
	private TextView tvTitle;
	private ImageView toPlaying;
	private String[] titles;
	private String name; 
	private String uid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.StyledIndicators);
		setContentView(R.layout.activity_finance);
		fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head), "", 0);
		String choose = null;
		if (getIntent() != null && getIntent().getExtras() != null) {
			choose = getIntent().getExtras().getString("type");
		}
		tvTitle = (TextView) findViewById(R.id.title_textView_center);
		toPlaying =   (ImageView) this.findViewById(R.id.imageView_right_photo); 
		fenraZoTitle.setRightViewSrc(R.anim.playing);
		tvTitle.setText("我的专辑");
		// Must run after tvTitle is found because it sets the title, replacing the "我的专辑" text set
		// just above.
		getParamters();
		// Values saved before recreation take precedence over those read by getParamters.
		if (savedInstanceState != null && savedInstanceState.containsKey(WORKUID)) {
			uid = savedInstanceState.getString(WORKUID);
			name = savedInstanceState.getString(WORKUSER);
			tvTitle.setText(name + "的作品");
		}
		// The adapter reads uid and titles lazily when fragments and tab labels are requested, so
		// it is created only after both are set.
		FragmentPagerAdapter adapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		
		// Tab index 1 is the MyAlbumFragment page; any other or missing type leaves the songs tab
		// selected.
		if (!StringUtils.isBlank(choose) && "album".equals(choose)) {
			indicator.setCurrentItem(1);
		}
	}
	
	/**
	 * Loads tab labels from R.array.work_type, then picks the viewed user: the stored
	 * "work_uid"/"work_user" pair if FenraZoApp reports one, else the local user's uid and
	 * nickname.
	 */
	private void getParamters() {
		titles = getResources().getStringArray(R.array.work_type);
		if (FenraZoApp.isContain(WORKUID)) {
			uid = (String) FenraZoApp.withdraw(WORKUID);
			name = (String) FenraZoApp.withdraw(WORKUSER);
		} else {
			uid = LocalUserService.getUid();
			name = LocalUserService.getUser().getNickname();
		}
		tvTitle.setText(name + "的作品");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(WORKUID, uid);
		outState.putString(WORKUSER, name);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only this request code with RESULT_OK is handled; the activity forwards RESULT_OK to its
		// own caller and closes.
		if (resultCode == RESULT_OK
				&& requestCode == MyAlbumFragment.RETURN_BACK) {
			setResult(RESULT_OK);
			finish();
		}
	}
	
	class TabPageIndicatorAdapter extends FragmentPagerAdapter {
		
		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fr = null;
			// Position 0 is the songs list with the playing indicator view, position 1 the albums
			// list; both receive mode 1 and the chosen uid.
			if (position == 0) {
				fr = new MySongFragment(1, uid, toPlaying);
			} else if (position == 1) {
				fr = new MyAlbumFragment(1, uid);
			}
			return fr;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index within the labels array.
			return titles[position % titles.length];
		}

		@Override
		public int getCount() {
			return titles.length;
		}
	}
}

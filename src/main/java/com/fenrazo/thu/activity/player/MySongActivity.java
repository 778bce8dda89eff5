/*
 * Shows a user's songs in a two-level tab pager. need() stores a uid under SONGUID before the
 * screen opens. getParamters uses that stored uid if present, or falls back to
 * LocalUserService.getUid(). Tab titles come from the R.array.is_release string array. Each page
 * is a MySongFragment given a mode number, the resolved uid and the shared playing icon view.
 * onCreate must run findViews and getParamters before building the adapter, because the fragments
 * receive toPlaying and uid, and the titles come from TITLE.
 */
package com.fenrazo.thu.activity.player;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.fenrazo.thu.BaseActivity_2;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.player.fragment.MySongFragment;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.viewpagerindicator.TabPageIndicator;

public class MySongActivity extends BaseActivity_2 {

	private static final String SONGUID = "song_uid";
	/**
	 * This is static, so it is shared by all instances. It is filled in getParamters, and its
	 * length sets the number of pages.
	 */
	private static String[] TITLE;
	private AnimationDrawable anim;
	private ImageView toPlaying;
	private String uid;

	/**
	 * 内部进行跳转，uid由外部决定
	 * 
	 * @param uid
	 */
	public static void need(String uid) {
		// getParamters later checks the same SONGUID key. If nothing was stored, the screen shows
		// the logged-in user's songs.
		FenraZoApp.store(SONGUID, uid);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.StyledIndicators);
		setContentView(R.layout.activity_finance);
		fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head), "我的单曲",0);
		// This order is required: toPlaying and uid must be assigned before
		// TabPageIndicatorAdapter creates fragments that capture them.
		findViews();
		getParamters();
		FragmentPagerAdapter adapter = new TabPageIndicatorAdapter(
				getSupportFragmentManager());
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setVisibility(View.VISIBLE);
		indicator.setViewPager(pager);
	}

	class TabPageIndicatorAdapter extends FragmentPagerAdapter {
		private static final String TAG = "TabPageIndicatorAdapter";

		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Page 0 gets mode 1 and page 1 gets mode 2. Any other position returns null, so the
			// titles array must not have more entries than there are handled positions.
			if (position == 0) {
				return new MySongFragment(1, uid, toPlaying);
			} else if (position == 1) {
				return new MySongFragment(2, uid, toPlaying);
			}
			return null;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index inside TITLE. With two titles, position 3 would map to
			// TITLE[1].
			return TITLE[position % TITLE.length];
		}

		@Override
		public int getCount() {
			return TITLE.length;
		}

	}

	private void getParamters() {
		// Titles are loaded here rather than in onCreate, so TITLE is null until this method runs.
		TITLE = getResources().getStringArray(R.array.is_release);
		// A uid passed in through need() takes priority over the logged-in user's uid.
		if (FenraZoApp.getInstance().isContain(SONGUID)) {
			uid = (String) FenraZoApp.getInstance().withdraw(SONGUID);
		} else {
			uid = LocalUserService.getUid();
		}
	}

	private void findViews() {
		// This ImageView is shown and hidden directly, and the pager's fragments also receive it.
		toPlaying = (ImageView) findViewById(R.id.imageView_right_photo);
		fenraZoTitle.setRightViewSrc(R.anim.playing);
		anim = (AnimationDrawable) fenraZoTitle.getRightViewBackground();
		toPlaying.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(getApplicationContext(),
						NewPlayerActivity.class);
				FenraZoApp.getInstance().store("music",
						PlayerService.playingMusic);
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(it, 1);
			}
		});
		// Visibility and animation are decided once, when the screen is created.
		if (PlayerService.isPlaying()) {
			toPlaying.setVisibility(View.VISIBLE);
			anim.start();
		} else {
			toPlaying.setVisibility(View.GONE);
			anim.stop();
		}
	}

}

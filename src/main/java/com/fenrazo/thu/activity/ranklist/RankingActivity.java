/*
 * Builds a ranking screen as a fragment. It inflates the layout, creates three chart fragments
 * keyed by category string, and hands them to the tab indicator together with tab titles from a
 * string array. The indicator places them in the frame container rather than in a pager, so the
 * view pager stays hidden here. The inner adapter maps positions to titles by wrapping. The
 * loading dialog is dismissed when the fragment is destroyed.
 */
package com.fenrazo.thu.activity.ranklist;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenrazo.thu.BaseFragment;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.ranklist.fragment.Top10_Music_Fragment;
import com.fenrazo.thu.ui.LoadingDailog;
import com.fenrazo.thu.ui.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class RankingActivity extends BaseFragment {
	private FrameLayout ranking_layout;
	private ViewPager viewPager;
	private TabPageIndicator indicator;
	/**
	 * Static, so the most recently loaded titles are shared by every instance and read by the
	 * adapter.
	 */
	private static String[] TITLE;
	private LoadingDailog lgLoading;
	private List<Fragment> fragments;
	private View view;


	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_ranking, container, false);
		// Set on the host activity so the indicator's styled attributes apply.
		getActivity().setTheme(R.style.StyledIndicators);
		fragments = new ArrayList<Fragment>();
		ranking_layout = (FrameLayout) view.findViewById(R.id.ranking_layout);
		ranking_layout.setVisibility(View.VISIBLE);
		viewPager = (ViewPager) view.findViewById(R.id.viewpager);
		// Hidden because the indicator swaps fragments inside ranking_layout, whose id is passed
		// below.
		viewPager.setVisibility(View.GONE);
		TITLE = getResources().getStringArray(R.array.top_ranking_page);
		// Each fragment is given one category key.
		fragments.add(new Top10_Music_Fragment("all"));
		fragments.add(new Top10_Music_Fragment("original"));
		fragments.add(new Top10_Music_Fragment("cover"));
		indicator = (TabPageIndicator) view.findViewById(R.id.indicator);
		indicator.setFragments(fragments, TITLE, getFragmentManager(), R.id.ranking_layout);
		
		return view;

	}

	class MypageAdapter extends FragmentPagerAdapter {
		private List<Fragment> list;

		public MypageAdapter(FragmentManager fm, List<Fragment> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index in range when there are more pages than titles; with
			// three titles, position 4 maps to title 1.
			return TITLE[position % TITLE.length];
		}

	}

	@Override
	public void onDestroy() {
		// Dismissed before super.onDestroy so the dialog does not outlive the window it was shown
		// on; the null check covers a dialog that was never created.
		if (lgLoading != null && lgLoading.isShowing()) {
			lgLoading.dismiss();
		}
		lgLoading = null;
		super.onDestroy();
	}

	@Override
	protected void loadNetWork() {

	}

	@Override
	protected void onListener() {

	}

	@Override
	protected void close() {

	}
}

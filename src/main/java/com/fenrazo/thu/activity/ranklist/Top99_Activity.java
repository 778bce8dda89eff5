/*
 * Shows a ranking screen. onCreate fills the header with the intent's title and reads the ranking
 * type. initData then chooses either a five-tab pager with an indicator or a single page with the
 * indicator hidden. Each page is a fragment built from the ranking type, a page index and the
 * intent's separate "type" extra. The inner adapter serves the pages from the shared fragments
 * list, and the back button's click closes the activity.
 */
package com.fenrazo.thu.activity.ranklist;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.fenrazo.thu.BaseActivity_2;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.ranklist.fragment.Top99_Fragment;
import com.fenrazo.thu.ui.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/*
 * 常规排行ViewPager activity
 */
public class Top99_Activity extends BaseActivity_2 implements View.OnClickListener{

	private Button button_Back;
	private ViewPager viewpager;
	private List<Fragment> fragments;
	private String[] TITLE;
	private TabPageIndicator indicator;
	private String type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.StyledIndicators);
		setContentView(R.layout.activity_ranking);
		/**
		 * 头部标题栏
		 */
		RelativeLayout ranking_rl_time = (RelativeLayout) findViewById(R.id.icd_ranking_head);
		ranking_rl_time.setVisibility(View.VISIBLE);
		fenraZoTitle.loadTitle(ranking_rl_time, getIntent().getStringExtra("title"), 0);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		fragments = new ArrayList<Fragment>();
		// Read before initData because the type decides both the layout mode and each fragment's
		// first argument.
		type = getIntent().getStringExtra("top99_type");
		initData();
	}
	
	private void initData(){
		// The four named types get the tabbed layout; any other value, null included, gets the
		// single page.
		if("sale_songs".equals(type))
			loadData(true);
		else if("hot_songs".equals(type))
			loadData(true);
		else if("praise_albums".equals(type))
			loadData(true);
		else if("praise_songs".equals(type))
			loadData(true);
		else 
			loadData(false);
	}
	
	/**
	 * 加载排行页面，flag为true时显示分页标签
	 */
	private void loadData(boolean flag){
		if(flag){
			// A limit of four keeps all five tabs alive: from page 0, pages 1 to 4 fall within the
			// limit, so swiping does not recreate a fragment.
			viewpager.setOffscreenPageLimit(4);
			TITLE = getResources().getStringArray(R.array.top99_items);
			// Each fragment gets its own index from 0 to 4, matching its pager position; the
			// single-page branch below uses index 4 alone.
			fragments.add(new Top99_Fragment(type, 0, getIntent().getStringExtra("type")));
			fragments.add(new Top99_Fragment(type, 1, getIntent().getStringExtra("type")));
			fragments.add(new Top99_Fragment(type, 2, getIntent().getStringExtra("type")));
			fragments.add(new Top99_Fragment(type, 3, getIntent().getStringExtra("type")));
			fragments.add(new Top99_Fragment(type, 4, getIntent().getStringExtra("type")));
			viewpager.setAdapter(new MypageAdapter(getSupportFragmentManager()));
			// Binding after the adapter is set lets the indicator read the page count and titles
			// from it.
			indicator.setViewPager(viewpager);
		}else{
			// No titles are loaded on this path, so the indicator is hidden instead of being bound
			// to the pager.
			indicator.setVisibility(View.GONE);
			fragments.add(new Top99_Fragment(type, 4, getIntent().getStringExtra("type")));
			viewpager.setAdapter(new MypageAdapter(getSupportFragmentManager()));
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == button_Back.getId()) {
			finish();
		}
	}
	
	
	class MypageAdapter extends FragmentPagerAdapter {

		public MypageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Wraps the position so that a page count larger than the title array never reads past
			// its end.
			return TITLE[position % TITLE.length];
		}

	}
	
}

/*
 * Shows a horizontally scrolling row of equal-weight text tabs, colours the selected one, and
 * after the children are drawn paints a 3dp bar under it. The last setup call picks one of two
 * modes. Bound to a ViewPager, page changes select tabs and tab taps move the pager. Bound to a
 * fragment list, taps show one fragment in a container and hide the rest. selectTab records the
 * index, recolours the tabs, scrolls the chosen tab toward the centre and redraws to move the bar.
 */
package com.fenrazo.thu.ui.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 一排标签，选中的标签变色并画下划线。
 * setViewPager：标签跟随 ViewPager 翻页；setFragments：不用 ViewPager，点标签在容器里切换 Fragment。
 */
public class TabPageIndicator extends HorizontalScrollView {

	/**
	 * ARGB colours: the first for the selected text and the bar, the second for other tabs.
	 */
	private static final int COLOR_SELECTED = 0xffe30083;
	private static final int COLOR_NORMAL = 0xff666666;

	private final LinearLayout mTabLayout;
	private final Paint mIndicatorPaint = new Paint();
	private ViewPager mViewPager;
	/**
	 * Caller's listener, given each pager event after the indicator has handled it.
	 */
	private ViewPager.OnPageChangeListener mListener;
	/**
	 * Read by dispatchDraw; when it has no matching tab, no bar is drawn.
	 */
	private int mSelectedIndex;

	private List<Fragment> mFragments;
	private FragmentManager mFragmentManager;
	private int mContainerId;

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// fillViewport stretches the row to full width when the tabs are narrower, so weight 1
		// spreads them evenly; wider rows scroll instead.
		setFillViewport(true);
		mTabLayout = new LinearLayout(context);
		addView(mTabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		mIndicatorPaint.setColor(COLOR_SELECTED);
	}

	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
		mFragments = null;
		// Replaces any page listener already on the pager; extra listeners go through
		// setOnPageChangeListener.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
				if (mListener != null) {
					mListener.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (mListener != null) {
					mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (mListener != null) {
					mListener.onPageScrollStateChanged(state);
				}
			}
		});
		PagerAdapter adapter = viewPager.getAdapter();
		// Without an adapter no tabs are built, and null page titles become empty strings.
		int count = adapter == null ? 0 : adapter.getCount();
		CharSequence[] titles = new CharSequence[count];
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			titles[i] = title == null ? "" : title;
		}
		buildTabs(titles);
		// Selects the tab for the page the pager already shows.
		selectTab(viewPager.getCurrentItem());
	}

	/** 不用 ViewPager：点标签时在 containerId 里显示对应的 Fragment */
	public void setFragments(List<Fragment> fragments, String[] titles, FragmentManager fragmentManager, int containerId) {
		mViewPager = null;
		mFragments = fragments;
		mFragmentManager = fragmentManager;
		mContainerId = containerId;
		buildTabs(titles);
		// Shows the first fragment at once; tabs come from titles and fragments are matched to
		// them by index.
		setCurrentItem(0);
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	public void setCurrentItem(int item) {
		// In pager mode, a page change also fires onPageSelected, which selects the tab as well.
		if (mViewPager != null) {
			mViewPager.setCurrentItem(item);
		} else if (mFragments != null) {
			showFragment(item);
		}
		selectTab(item);
	}

	private void buildTabs(CharSequence[] titles) {
		mTabLayout.removeAllViews();
		int padH = (int) (12 * getResources().getDisplayMetrics().density);
		int padV = (int) (10 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < titles.length; i++) {
			final int index = i;
			TextView tab = new TextView(getContext());
			tab.setText(titles[i]);
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine(true);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tab.setPadding(padH, padV, padH, padV);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentItem(index);
				}
			});
			// Wrap width with weight 1 shares any spare width equally between tabs.
			mTabLayout.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
		// Rebuilding resets the bar to the first tab until the caller selects one.
		mSelectedIndex = 0;
		requestLayout();
	}

	private void selectTab(int index) {
		mSelectedIndex = index;
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			TextView tab = (TextView) mTabLayout.getChildAt(i);
			tab.setSelected(i == index);
			tab.setTextColor(i == index ? COLOR_SELECTED : COLOR_NORMAL);
		}
		final View selected = mTabLayout.getChildAt(index);
		if (selected != null) {
			// Posted so the scroll runs after layout, when the tab's position is known; a tab at
			// left 400, width 100, in a 300px indicator scrolls to 400 - (300 - 100) / 2 = 300,
			// centring it.
			post(new Runnable() {
				@Override
				public void run() {
					smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
				}
			});
		}
		// Redraw makes dispatchDraw move the bar to the new tab.
		invalidate();
	}

	private void showFragment(int index) {
		// Indices outside the list are ignored here, while setCurrentItem still marks the tab
		// selected.
		if (index < 0 || index >= mFragments.size()) {
			return;
		}
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		for (int i = 0; i < mFragments.size(); i++) {
			Fragment fragment = mFragments.get(i);
			if (i == index) {
				// Fragments are added once and then shown or hidden, so their views and state
				// survive switching tabs.
				if (fragment.isAdded()) {
					ft.show(fragment);
				} else {
					ft.add(mContainerId, fragment);
				}
			} else if (fragment.isAdded()) {
				ft.hide(fragment);
			}
		}
		// Allowing state loss keeps a tap after the state has been saved from throwing, at the
		// cost that this change may not be restored.
		ft.commitAllowingStateLoss();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		View selected = mTabLayout.getChildAt(mSelectedIndex);
		if (selected != null) {
			float height = 3 * getResources().getDisplayMetrics().density;
			// The bar spans the selected tab's left to right across the bottom 3dp of the
			// indicator; at density 2.0 that is 6px tall.
			canvas.drawRect(selected.getLeft(), getHeight() - height, selected.getRight(), getHeight(), mIndicatorPaint);
		}
	}
}

/*
 * ViewPager that wraps the given adapter in one with an extra page at each end, so swiping past
 * the last or first page lands on a copy and then snaps to the real page. One internal listener
 * records the selected page and, when scrolling goes idle on an end copy, jumps there without
 * animation; the caller's listener, stored by the overridden setter, gets every event first, with
 * padded positions.
 */
package com.fenrazo.thu.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 循环翻页：在真实页的两头各加一页（第 0 页显示最后一张，第 n+1 页显示第一张），
 * 翻到这两页停下时无动画地跳回对应的真实页。页码对外是加了头尾之后的页码，真实页为 1..n。
 */
public class CycleViewPager extends ViewPager {

	private PagerAdapter mInnerAdapter;
	private OnPageChangeListener mListener;

	public CycleViewPager(Context context) {
		super(context);
		init();
	}

	public CycleViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		super.setOnPageChangeListener(new OnPageChangeListener() {
			private int mPosition;

			@Override
			public void onPageSelected(int position) {
				mPosition = position;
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
				if (state == SCROLL_STATE_IDLE && mInnerAdapter != null) {
					int count = mInnerAdapter.getCount();
					// With n real pages the count is n + 2: idle on n + 1 jumps to 1, idle on 0
					// jumps to n. E.g. n = 3, count 5: page 4 goes to 1, page 0 goes to 3.
					if (count > 2 && mPosition == count - 1) {
						setCurrentItem(1, false);
					} else if (count > 2 && mPosition == 0) {
						setCurrentItem(count - 2, false);
					}
				}
			}
		});
	}

	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		// The listener is only stored, so the one installed in init stays the sole ViewPager
		// listener.
		mListener = listener;
	}

	@Override
	public void setAdapter(final PagerAdapter adapter) {
		mInnerAdapter = new PagerAdapter() {

			private int realPosition(int position) {
				int n = adapter.getCount();
				// Page 0 shows the last item, page n + 1 the first, others shift down by one; e.g.
				// n = 3 maps pages 0..4 to 2, 0, 1, 2, 0.
				if (position == 0) {
					return n - 1;
				}
				if (position == n + 1) {
					return 0;
				}
				return position - 1;
			}

			@Override
			public int getCount() {
				int n = adapter.getCount();
				// An empty adapter yields no pages at all rather than two end copies.
				return n == 0 ? 0 : n + 2;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				return adapter.instantiateItem(container, realPosition(position));
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				adapter.destroyItem(container, realPosition(position), object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return adapter.isViewFromObject(view, object);
			}
		};
		super.setAdapter(mInnerAdapter);
		if (mInnerAdapter.getCount() > 0) {
			setCurrentItem(1, false);
		}
	}
}

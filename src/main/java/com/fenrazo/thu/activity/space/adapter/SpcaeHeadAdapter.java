/*
 * Pages the supplied fragments in list order: position n returns the fragment at index n, and the
 * page count is the list size.
 */
package com.fenrazo.thu.activity.space.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 个人空间头部的翻页：第一页是头像信息（HeadFragment），之后是写真照片（HeadPhotoFragment）。
 * 页面直接取自传入的列表，列表变化后调用 notifyDataSetChanged 即可；已建好的页面保留不重建。
 */
public class SpcaeHeadAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;

	public SpcaeHeadAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		// A null list gives zero pages; getItem is only asked for positions below this count.
		return fragments == null ? 0 : fragments.size();
	}
}

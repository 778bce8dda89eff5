/*
 * Base pager adapter for full-size photos: it holds the photo list, counts pages from it and tells
 * an OnItemChangeListener when the displayed page changes. A null list becomes an empty one, so
 * getCount never sees null. setList resets the tracked position and, through POSITION_NONE, makes
 * the ViewPager rebuild every page. Subclasses supply instantiateItem, which has to return the
 * page View itself, since isViewFromObject compares by identity and destroyItem casts to View.
 */
package com.fenrazo.thu.picture.gallery;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.fenrazo.thu.activity.space.fragment.entity.PhotoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 大图翻页的基类：持有图片列表，翻到新的一页时通知 OnItemChangeListener
 */
public class BasePagerAdapter extends PagerAdapter {

	protected final Context mContext;
	protected List<PhotoEntity.Photo> mResources;
	/**
	 * -1 means no page reported yet, so the first setPrimaryItem call after creation or setList
	 * always notifies.
	 */
	private int mCurrentPosition = -1;
	private OnItemChangeListener mOnItemChangeListener;

	public BasePagerAdapter(Context context, List<PhotoEntity.Photo> resources) {
		this.mContext = context;
		this.mResources = resources == null ? new ArrayList<PhotoEntity.Photo>() : resources;
	}

	public void setList(List<PhotoEntity.Photo> list) {
		mResources = list == null ? new ArrayList<PhotoEntity.Photo>() : list;
		mCurrentPosition = -1;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mResources.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/** 列表变了之后所有页都重建 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		if (mCurrentPosition != position) {
			mCurrentPosition = position;
			if (mOnItemChangeListener != null) {
				mOnItemChangeListener.onItemChange(position);
			}
		}
	}

	public void setOnItemChangeListener(OnItemChangeListener listener) {
		mOnItemChangeListener = listener;
	}

	public interface OnItemChangeListener {
		void onItemChange(int currentPosition);
	}
}

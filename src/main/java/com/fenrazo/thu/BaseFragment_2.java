package com.fenrazo.thu;

import android.support.v4.app.Fragment;

/**
 * 懒加载 Fragment 基类：页面第一次对用户可见时（ViewPager 切换到该页，或显示中的页面恢复）调用 lazyLoad，
 * 每次创建视图后只加载一次
 */
public abstract class BaseFragment_2 extends Fragment {

	/** 当前视图是否已经加载过数据 */
	private boolean isLoaded = false;

	/** 页面可见时加载数据 */
	protected abstract void lazyLoad();

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && isResumed()) {
			onVisible();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden && isResumed()) {
			onVisible();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		onVisible();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		isLoaded = false;
	}

	private void onVisible() {
		if (!isLoaded && getView() != null && getUserVisibleHint() && !isHidden()) {
			isLoaded = true;
			lazyLoad();
		}
	}
}

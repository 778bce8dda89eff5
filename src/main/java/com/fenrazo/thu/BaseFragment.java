package com.fenrazo.thu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrazo.thu.ui.LoadingDailog;
import com.fenrazo.thu.utils.NewHttpUtils;
import com.fenrazo.thu.utils.OldHttpUtils;

/**
 * Fragment 基类：onCreateView 中依次调用 initView → loadNetWork → onListener，onDestroyView 时调用 close
 */
public abstract class BaseFragment extends Fragment {

	/** 新接口的网络请求 */
	public NewHttpUtils newHttp;
	/** 旧接口的网络请求 */
	public OldHttpUtils oldHttp;

	private LoadingDailog loadingDailog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		newHttp = new NewHttpUtils();
		oldHttp = new OldHttpUtils();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = initView(inflater, container, savedInstanceState);
		loadNetWork();
		onListener();
		return view;
	}

	/** 加载布局、查找控件，返回页面的根视图 */
	protected abstract View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	/** 加载网络数据 */
	protected abstract void loadNetWork();

	/** 设置监听 */
	protected abstract void onListener();

	/** 页面视图销毁时释放资源 */
	protected abstract void close();

	/**
	 * 播放状态等变化时由宿主调用，子类按需刷新
	 */
	public void updateState() {
	}

	/**
	 * 显示加载框
	 */
	public void showLoading() {
		if (getActivity() == null) {
			return;
		}
		if (loadingDailog == null) {
			loadingDailog = new LoadingDailog(getActivity());
		}
		if (!loadingDailog.isShowing()) {
			loadingDailog.show();
		}
	}

	/**
	 * 关闭加载框
	 */
	public void closeLoading() {
		if (loadingDailog != null && loadingDailog.isShowing()) {
			loadingDailog.dismiss();
		}
	}

	@Override
	public void onDestroyView() {
		closeLoading();
		close();
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		loadingDailog = null;
	}
}

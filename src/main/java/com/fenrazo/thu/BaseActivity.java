package com.fenrazo.thu;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.fenrazo.thu.ui.FenraZoTitle;
import com.fenrazo.thu.ui.LoadingDailog;
import com.fenrazo.thu.utils.NewHttpUtils;
import com.fenrazo.thu.utils.OldHttpUtils;

/**
 * Activity 基类：onCreate 中依次调用 initView → loadNetWork → onListener，onDestroy 时调用 close
 */
public abstract class BaseActivity extends FragmentActivity {

	/** 新接口的网络请求 */
	public NewHttpUtils newHttp;
	/** 旧接口的网络请求 */
	public OldHttpUtils oldHttp;
	/** 正在加载（加载框显示中）时为 true，用来防止重复点击 */
	public boolean clickSwitch = false;
	/** 标题栏 */
	protected FenraZoTitle fenraZoTitle;

	private LoadingDailog loadingDailog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		newHttp = new NewHttpUtils();
		oldHttp = new OldHttpUtils();
		fenraZoTitle = new FenraZoTitle(this);
		initView(savedInstanceState);
		loadNetWork();
		onListener();
	}

	/** 加载布局、查找控件 */
	protected abstract void initView(Bundle savedInstanceState);

	/** 加载网络数据 */
	protected abstract void loadNetWork();

	/** 设置监听 */
	protected abstract void onListener();

	/** 界面销毁时释放资源 */
	protected abstract void close();

	/**
	 * 显示加载框
	 */
	public void showLoading() {
		clickSwitch = true;
		if (isFinishing()) {
			return;
		}
		if (loadingDailog == null) {
			loadingDailog = new LoadingDailog(this);
		}
		if (!loadingDailog.isShowing()) {
			loadingDailog.show();
		}
	}

	/**
	 * 关闭加载框
	 */
	public void closeLoading() {
		clickSwitch = false;
		if (loadingDailog != null && loadingDailog.isShowing()) {
			loadingDailog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		if (loadingDailog != null && loadingDailog.isShowing()) {
			loadingDailog.dismiss();
		}
		close();
		super.onDestroy();
	}
}

/*
 * Shows nearby users in a pull-to-refresh grid, fetched page by page from a search endpoint using
 * the current coordinates and a gender filter. When the view is created, the grid is wired up and
 * a location client is started. Each location fix is rounded to two decimals, and if it changed,
 * the first page is reloaded. Pulling from the top reloads the first page, pulling from the bottom
 * appends the next page, and the filter dialog sets the gender before reloading. Paging, filter,
 * coordinates, list and adapter are fields shared by these callbacks.
 */
package com.fenrazo.thu.activity.ranklist;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.fenrazo.thu.BaseFragment;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.ranklist.model.NearByEntity;
import com.fenrazo.thu.activity.space.NewMySpaceActivity;
import com.fenrazo.thu.ui.NearBySelectDialog;
import com.fenrazo.thu.ui.adapter.RankingGridViewAdapter;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshGridView;
import com.fenrazo.thu.utils.DensityUtil;
import com.fenrazo.thu.utils.NewHttpUtils;
import com.lidroid.xutils.util.LogUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NearByActivity extends BaseFragment implements PullToRefreshBase.OnRefreshListener<GridView> {

	private PullToRefreshGridView gridNearBy;
	public LocationClient mLocationClient;
	private MyLocationListener mMyLocationListener;
	private List<NearByEntity.NearByUser> userList;
	private RankingGridViewAdapter gridViewAdapter;
	/**
	 * Holds the last requested page. It starts at 0, so a load-more before any refresh asks for
	 * page 1.
	 */
	private int page = 0;
	/**
	 * Sent as the gender parameter. The filter dialog sets it to "all", "male" or "female".
	 */
	private String sex = "all";
	private View view;
	/**
	 * Defaults used until a fix arrives. They are not two-decimal values, so the first non-null
	 * fix always differs after rounding and triggers a load.
	 */
	private double latitude = 39.967666;
	private double longitude = 116.364548;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			showLoading();
		};
	};

	private NearBySelectDialog typeDialog;

	private RelativeLayout pointGroup;

	public NearByActivity() {
		super();
	}

	/**
	 * Takes the filter button and dialog from the host screen; with the no-arg constructor,
	 * onListener looks them up itself.
	 */
	public NearByActivity(RelativeLayout pointGroup, NearBySelectDialog typeDialog) {
		super();
		this.typeDialog = typeDialog;
		this.pointGroup = pointGroup;
	}

	/**
	 * 此方法用于double值的四舍五入
	 */
	public double saveTwo(double d) {
		// The BigDecimal is built from the exact binary value of the double, so half-up applies to
		// that value. For example 39.967666 gives 39.97 and 116.364548 gives 116.36.
		BigDecimal bd = new BigDecimal(d);
		bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
		return bd.doubleValue();
	}

	/**
	 * 初始化组件
	 */
	private void initView(View view) {
		gridNearBy = (PullToRefreshGridView) view.findViewById(R.id.gridNearBy);
		// BOTH lets onRefresh tell a top pull (reload) from a bottom pull (load more).
		gridNearBy.setMode(PullToRefreshBase.Mode.BOTH);
		gridNearBy.setOnRefreshListener(this);
		userList = new ArrayList<NearByEntity.NearByUser>();

		gridNearBy.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), NewMySpaceActivity.class);
				// The position indexes userList, which is the same list object the current adapter
				// was built on.
				intent.putExtra("uid", userList.get(position).getId());
				startActivity(intent);
			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		getLocationManager();
	}

	/**
	 * 初始化定位管理
	 */
	private void getLocationManager() {
		// 定位SDK初始化
		mLocationClient = new LocationClient(getActivity());
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);
		// 设置定位参数
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		// Coordinates sent to the server are therefore in the gcj02 system.
		option.setCoorType("gcj02");// 设置坐标类型
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(false);// 不返回手机机头的方向
		mLocationClient.setLocOption(option);
		// 开启定位服务
		mLocationClient.start();
		if (mLocationClient != null && mLocationClient.isStarted()) {
			// Fixes arrive asynchronously in MyLocationListener, not as a return value here.
			mLocationClient.requestLocation();
		}
	}

	/**
	 * 自定义LocationListener 用于接收定位信息
	 * 
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				double update_latitude = saveTwo(location.getLatitude());
				double update_longitude = saveTwo(location.getLongitude());
				// Reloads only when the rounded position changes. With 39.97 stored, a fix at
				// 39.9712 rounds to 39.97 and causes no request.
				if (update_latitude != latitude || update_longitude != longitude) {
					latitude = saveTwo(location.getLatitude());
					longitude = saveTwo(location.getLongitude());
					loadNearByInfo(true);
				}
			}
		}

		@Override
		public void onReceivePoi(BDLocation arg0) {

		}
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh(PullToRefreshBase<GridView> refreshView) {
		String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
				| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// Any mode other than PULL_FROM_START is treated as a load-more.
		if (refreshView.getCurrentMode().equals(PullToRefreshBase.Mode.PULL_FROM_START)) {
			loadNearByInfo(true);
		} else {
			loadNearByInfo(false);
		}
	}

	/**
	 * 请求附近数据
	 */
	public void loadNearByInfo(final boolean flag) {
		// A refresh resets page to 1 and a load-more adds one. On failure onFaild subtracts one,
		// so a failed load-more of page 3 leaves page at 2 and the next attempt asks for 3 again.
		showLoading();
		if (flag) {
			page = 1;
		} else {
			page++;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", Integer.toString(page));
		// Fixed page size of 48 users per request.
		params.put("page_size", "48");
		params.put("longitude", Double.toString(longitude));
		params.put("latitude", Double.toString(latitude));
		params.put("gender", sex);
		newHttp.getObject(300, NearByEntity.class, params, "http://api3.musicapp.example/search/nearby", new NewHttpUtils.onReuslt<NearByEntity>() {

			@Override
			public void onSuccess(NearByEntity result) {
				closeLoading();
				if (flag) {
					// A refresh replaces the list and builds a new adapter on it, so old items are
					// dropped.
					userList = result.getUsers();
					gridViewAdapter = new RankingGridViewAdapter(getActivity(), userList);
					gridNearBy.setAdapter(gridViewAdapter);
					if (!userList.isEmpty()) {
						LogUtils.i(userList.get(0).toString());
					}
				} else {
					userList.addAll(result.getUsers());
					// The adapter is still null if a load-more succeeds before any refresh has
					// succeeded.
					if (gridViewAdapter == null) {
						gridViewAdapter = new RankingGridViewAdapter(getActivity(), userList);
						gridNearBy.setAdapter(gridViewAdapter);
					}
					gridViewAdapter.notifyDataSetChanged();
				}
				// Ends the pull indicator; the failure path does the same so the grid never stays
				// in the refreshing state.
				gridNearBy.onRefreshComplete();
			}

			@Override
			public void onFaild(int errCord, String errMsg) {
				FenraZoApp.toast("连接服务器失败，请稍后重试！");
				page--;
				closeLoading();
				gridNearBy.onRefreshComplete();
			}

			@Override
			public void onLoadCatch(String json) {
				
			}
		});
	}

	@Override
	public void onDestroy() {
		// Stopping and unregistering keeps later fixes from calling loadNearByInfo after the
		// fragment is gone.
		mLocationClient.stop();
		mLocationClient.unRegisterLocationListener(mMyLocationListener);
		super.onDestroy();
	}

	@Override
	protected void loadNetWork() {
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_near_by, container, false);
		// Views are set up before initData starts location, because a fix calls loadNearByInfo,
		// which uses gridNearBy.
		initView(view);
		initData();
		return view;
	}

	@Override
	protected void onListener() {
		if (pointGroup == null) {// 界面重建时系统用空的构造新建本页，筛选按钮和对话框从主界面取
			pointGroup = (RelativeLayout) getActivity().findViewById(R.id.relayout_home_nearby_select);
			typeDialog = new NearBySelectDialog(getActivity());
		}
		pointGroup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WindowManager.LayoutParams param = typeDialog.getWindow().getAttributes();
				DisplayMetrics dm = new DisplayMetrics();
				getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
				Log.e("vvvvvv", "窗口宽高:" + DensityUtil.dip2px(250));
				int screenWidth = dm.widthPixels;
				int screenHeight = dm.heightPixels;
				// Sizes the dialog at half the screen width and a third of the height minus 50 px,
				// anchored top-right. On a 1080x1920 screen that is 540 by 590.
				param.width = screenWidth / 2;
				param.height = screenHeight / 3 - 50;
				typeDialog.getWindow().setGravity(Gravity.RIGHT | Gravity.TOP);

				final int[] locations = new int[2];
				int X = locations[0];
				int Y = locations[1];
				param.x = X - DensityUtil.dip2px(25);
				param.y = DensityUtil.dip2px(25);
				typeDialog.getWindow().setAttributes(param);

				typeDialog.setBackgroundSetting(false, 80);
				typeDialog.setOnClickMenuListener(new NearBySelectDialog.OnClickMenuListener() {

					@Override
					public void onClickFirstBtn() {
						// Each filter choice sets sex and reloads from page 1. This one passes an
						// empty string to clear the highlight, while the others pass their gender.
						sex = "all";
						loadNearByInfo(true);
						typeDialog.setBackgroundSetting("");
						typeDialog.dismiss();
					}

					@Override
					public void onClickSecondBtn() {
						sex = "male";
						typeDialog.setBackgroundSetting("male");
						loadNearByInfo(true);
						typeDialog.dismiss();
					}

					@Override
					public void onClickMoreBtn() {
						sex = "female";
						typeDialog.setBackgroundSetting("female");
						loadNearByInfo(true);
						typeDialog.dismiss();
					}

					@Override
					public void onClickCancleBtn() {
						// Cancel only closes the dialog, so the current filter and list stay as
						// they are.
						typeDialog.dismiss();
					}
				});
				typeDialog.show();
			}
		});
	}

	@Override
	protected void close() {

	}

}

/*
 * Shows users near the device's current position in a pull-to-refresh grid, driven by the Baidu
 * location SDK. onCreateView sets up the grid, adapter and back button, starts a LocationClient
 * and shows a loading dialog. MyLocationListener rounds each fix to two decimals and, on the first
 * fix or a changed position, launches NearByTask(1), which asks SearchService.nearby for page 0
 * and fills the shared userList. Pulling from the top reloads page 0, and pulling from the bottom
 * fetches the next page and appends it. The fields latitude, longitude, page, userList and
 * mLoadingDailog are shared between the listener, the refresh handler and the tasks.
 */
package com.fenrazo.thu.activity.search;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.space.UserSpaceActivity;
import com.fenrazo.thu.model.User;
import com.fenrazo.thu.model.dto.NearbyQuery;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.service.SearchService;
import com.fenrazo.thu.service.UserService;
import com.fenrazo.thu.ui.LoadingDailog;
import com.fenrazo.thu.ui.adapter.RankingGridViewAdapter;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase.Mode;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase.OnRefreshListener;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshGridView;
import com.fenrazo.thu.utils.Result;
import com.fenrazo.thu.utils.SharedPreferenceUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the grid's refresh listener; onClick here handles btnBack, while initView also attaches
 * its own anonymous listener to that button.
 */
public class NearByActivity extends Fragment implements OnRefreshListener<GridView>, OnClickListener {

    /**
     * Inflated once and reused, so it is detached from any previous parent before onCreateView
     * returns it again.
     */
    private View view ;
    private List<User> userList ;
    private PullToRefreshGridView gridNearBy ;
    private RankingGridViewAdapter gridViewAdapter ;
    private Button backButton ;
    private TextView textActivityTitle ;
    /**
     * Zero-based page index sent with each query; type-1 tasks reset it to 0, type-2 tasks add 1
     * before querying.
     */
    private int page = 0 ;
    private LoadingDailog mLoadingDailog ;
    public LocationClient mLocationClient ;//百度地图
    private MyLocationListener mMyLocationListener;
    /**
     * Forces the first location fix to trigger a load even if its rounded coordinates equal the
     * stored ones; set in initView, cleared by the listener.
     */
    private boolean needLoad ;

    //保留两位小数
    public double saveTwo(double d){
        // new BigDecimal(double) takes the exact binary value, then HALF_UP at scale 2, e.g.
        // 39.967666 becomes 39.97 and 116.364548 becomes 116.36.
        BigDecimal bd1 = new BigDecimal(d);
        BigDecimal bd3 = bd1.setScale(2,BigDecimal.ROUND_HALF_UP);//保留两位小数
        return bd3.doubleValue();
    }

    /**
     * Query coordinates used until a fix arrives; unlike values stored by the listener, these
     * defaults are not rounded.
     */
    private double latitude = 39.967666;                //纬度
    private double longitude = 116.364548;               //经度

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        if (view == null){
            view = inflater.inflate(R.layout.activity_near_by, container, false);
        }

        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null){
            parent.removeView(view);
        }

        // Runs on every onCreateView, so each call builds a new list and adapter and restarts
        // location.
        initView(view);
        initData(); //获取数据
        return view;
    }

    private void initView(View view){
        SharedPreferenceUtils.init(getActivity());

        gridNearBy = (PullToRefreshGridView) view.findViewById(R.id.gridNearBy);
        // BOTH enables pulling from either end; onRefresh tells them apart by the current mode.
        gridNearBy.setMode(Mode.BOTH);
        gridNearBy.setOnRefreshListener(this);
        userList = new ArrayList<User>();
        needLoad = true ;
        gridViewAdapter = new RankingGridViewAdapter(getActivity(), userList);
        gridNearBy.setAdapter(gridViewAdapter);
        gridNearBy.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The User comes from the row view's R.id.tag_first tag set by the adapter, not
                // from userList by position.
                User user = (User) view.getTag(R.id.tag_first);
                Intent intent = new Intent(getActivity(),UserSpaceActivity.class);
                intent.putExtra("uid", user.getUid());
                startActivity(intent);
            }
        });

        backButton = (Button) view.findViewById(R.id.btnBack);
        textActivityTitle = (TextView) view.findViewById(R.id.textActivityTitle);

        textActivityTitle.setText("附近");
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    /**
     * 请求数据
     *
     */
    private void initData() {
        //得到当前经纬度，并且在回调函数中得到数据
        getLocationManager() ;

        try {
            // Dialog creation failures are swallowed and leave the field null; later code checks
            // for null before dismissing.
            mLoadingDailog = new LoadingDailog(getActivity()) ;
            mLoadingDailog.setTitle("loading...");
            mLoadingDailog.show();
        }catch (Exception e){
            mLoadingDailog = null ;
        }
    }

    /**
     * 获取当前定位信息
     *
     */
    private void getLocationManager() {

        // Stops and unregisters any earlier client so repeated calls do not leave two clients
        // delivering fixes to this fragment.
        if (mLocationClient != null){
            mLocationClient.stop();
            mLocationClient.unRegisterLocationListener(mMyLocationListener);
        }
        mLocationClient = new LocationClient(NearByActivity.this.getActivity());     //声明LocationClient类
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);    //注册监听函数
        //百度地图参数
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationMode.Hight_Accuracy);//设置定位模式
        // bd09ll coordinates are what the listener stores and NearByTask sends to the nearby
        // query.
        option.setCoorType("bd09ll");//返回的定位结果是百度经纬度
        option.setIsNeedAddress(true);//返回的定位结果包含地址信息
        option.setNeedDeviceDirect(false);//返回的定位结果不包含手机机头的方向
        mLocationClient.setLocOption(option);
        // Fixes arrive asynchronously in MyLocationListener.onReceiveLocation; requestLocation
        // only asks for one more once the client reports started.
        mLocationClient.start();

        if (mLocationClient != null && mLocationClient.isStarted()){
            mLocationClient.requestLocation();
        }
    }

    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceivePoi(BDLocation arg0) {

        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                double update_latitude = saveTwo(location.getLatitude());//纬度
                double update_longitude = saveTwo(location.getLongitude());//经度
                //获取当前位置，刷新界面
                if (needLoad || (update_latitude != latitude) || (update_longitude != longitude)){
                    needLoad = false ;
                    latitude = saveTwo(location.getLatitude());//纬度
                    longitude = saveTwo(location.getLongitude());//经度
                    // 1为下拉刷新，2为上拉加载
                    new NearByTask(1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        }
    }

    /**
     * 更新经纬度信息
     * AsyncTask
     *
     */
    class UpdateLocationTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {

            // Sends the current uid and stored coordinates; the returned "0" carries no
            // information and onPostExecute does nothing extra.
            UserService.updateLocation(LocalUserService.getUid(), latitude, longitude) ;
            return "0";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<GridView> refreshView) {
        // Date and time label shown as the pull header's last-updated text.
        String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

        // Update the LastUpdatedLabel
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

        // Do work to refresh the list here.
        if (refreshView.getCurrentMode().equals(Mode.PULL_FROM_START)) {
            try {
                mLoadingDailog = new LoadingDailog(getActivity()) ;
                mLoadingDailog.setTitle("loading...");
                mLoadingDailog.show();
            }catch (Exception e){
                mLoadingDailog = null ;
            }
            // 1为下拉刷新，2为上拉加载
            new NearByTask(1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // 异步加载，上拉刷新
            try {
                mLoadingDailog = new LoadingDailog(getActivity()) ;
                mLoadingDailog.setTitle("loading...");
                mLoadingDailog.show();
            }catch (Exception e){
                mLoadingDailog = null ;
            }
            // 1为下拉刷新，2为上拉加载
            new NearByTask(2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * The Class NearByTask.
     * 根据经纬度加载数据
     */
    class NearByTask extends AsyncTask<Void, Void, Result<List<User>>> {
        //刷新方式，1为下拉刷新，2为上拉加载
        private int type;

        /**
         * type must be 1 or 2; any other value leaves page and list untouched in onPreExecute.
         */
        public NearByTask(int type){
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread before doInBackground, so page and the cleared
            // list are settled before the query reads page.
            if (type == 1){
                page = 0 ;
                //清空原始数据
                userList.clear();
                gridViewAdapter.notifyDataSetChanged();
            }else if (type == 2){
                page = page + 1 ;
            }
        }

        protected Result<List<User>> doInBackground(Void... arg0) {

            NearbyQuery query = new NearbyQuery();
            // Uid is added only when a local user is known; the query is sent without it
            // otherwise.
            if (LocalUserService.getUid() != null){
                query.setUid(LocalUserService.getUid());
            }
            // Reads the shared fields at run time on the background thread, taking whatever the
            // listener last stored.
            query.setLatitude(latitude);
            query.setLongitude(longitude);
            query.setPage(page);
            return SearchService.nearby(query);
        }
        protected void onPostExecute(Result<List<User>> result) {
            super.onPostExecute(result);
            try {
                // Errors while dismissing are swallowed, and the reference is dropped.
                if (mLoadingDailog != null && mLoadingDailog.isShowing()){
                    mLoadingDailog.dismiss();
                }
            }catch (Exception e){
                mLoadingDailog = null ;
            }
            // Success appends the returned users; both branches call onRefreshComplete so the grid
            // leaves its refreshing state.
            if (result.isSuccess()){
                userList.addAll(result.getReturnObj()) ;
                gridViewAdapter.notifyDataSetChanged();
                //刷新完成
                gridNearBy.onRefreshComplete();
            }else {
                //失败时也结束刷新状态
                gridNearBy.onRefreshComplete();
                // Uses the application context so the toast can show the server message regardless
                // of the fragment's state.
                Toast toast = Toast.makeText(FenraZoApp.getInstance(),result.getMsg(),Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // 返回按钮
            case R.id.btnBack:
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses a still-visible dialog and stops the location client so no further fixes reach
        // this fragment's listener.
        if (mLoadingDailog != null && mLoadingDailog.isShowing()){
            mLoadingDailog.dismiss();
        }
        mLoadingDailog = null ;
        //停止定位服务
        mLocationClient.stop();
        mLocationClient.unRegisterLocationListener(mMyLocationListener);
        super.onDestroy();
    }


    private void openGPSSettings() {
        // Only checks the GPS provider; when it is off, a toast asks the user to turn it on,
        // without opening any settings screen.
        LocationManager alm = (LocationManager)  getActivity().getSystemService(Context.LOCATION_SERVICE);
        if ( alm.isProviderEnabled( android.location.LocationManager.GPS_PROVIDER)) {
            return ;
        }
        //没打开，输出提示信息
        Toast.makeText(getActivity(), "GPS未打开，请打开GPS", Toast.LENGTH_SHORT).show() ;
    }



}

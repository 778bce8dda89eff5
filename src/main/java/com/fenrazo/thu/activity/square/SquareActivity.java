/*
 * Shows a paged list of activities as a fragment and opens an activity's detail page when a row is
 * tapped. initView inflates the layout, turns on pulling at both ends and loads page 1 itself,
 * because loadNetWork does nothing here. Pull-down replaces the list with page 1, and pull-up
 * appends the next page to the same list the adapter shows. The page field holds the current page,
 * and lastPage lets a failed request restore it.
 */
package com.fenrazo.thu.activity.square;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrazo.thu.BaseFragment;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.square.adapter.SquareAdapter;
import com.fenrazo.thu.model.Square_Activity;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;
import com.fenrazo.thu.utils.NewHttpUtils;
import com.lidroid.xutils.util.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SquareActivity extends BaseFragment {

    private PullToRefreshListView listView;
    private View view;
    private List<Square_Activity.Activities> bannerImgList ;
    /**
     * Current page number, counted from 1.
     */
    private int page = 1 ;
    private SquareAdapter squareAdapter ;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_square_home,container,false);
        listView = (PullToRefreshListView) view.findViewById(R.id.listView);
        // BOTH turns on pull-down and pull-up, and onListener sends each to updateLoad.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        showLoading();
        updateLoad(true);
        return view;
    }

    @Override
    protected void loadNetWork() {

    }

    @Override
    protected void onListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String uid = LocalUserService.getUid();
                Intent intent = new Intent(FenraZoApp.getInstance(), EventDetailsPage.class);
                // position - 1 maps the tapped row to its index in bannerImgList. The user's uid
                // is added to the detail URL as a query parameter.
                intent.putExtra("title", bannerImgList.get(position - 1).getTitle());
                intent.putExtra("url", bannerImgList.get(position - 1).getUrl() + "?uid=" + uid);
                intent.putExtra("id", bannerImgList.get(position - 1).getId());
                intent.putExtra("schedule_id", bannerImgList.get(position - 1).getSchedule().getSchedule_id());
                intent.putExtra("schedule_state", bannerImgList.get(position - 1).getSchedule().getSchedule_state());
                startActivity(intent);
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                updateLoad(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                updateLoad(false);
            }
        });
    }

    @Override
    protected void close() {

    }


    public void updateLoad(final boolean flag){
        Map<String, String> params = new HashMap<>();
        // lastPage holds the page from before this call so onFaild can return to it.
        final int lastPage = page;
        if (flag) {
            page = 1;
        } else {
            page++;
        }
        params.put("page", String.valueOf(page));
        // Twenty activities per page, so page 2 covers items 21 to 40.
        params.put("page_size", "20");

        LogUtils.d("赛事活动URL:http://api.appservice.example/activity/list");
        newHttp.getObject(300, Square_Activity.class, params, "http://api.appservice.example/activity/list", new NewHttpUtils.onReuslt<Square_Activity>() {
            @Override
            public void onLoadCatch(String result) {
            }

            @Override
            public void onSuccess(final Square_Activity result) {
                closeLoading();
                FenraZoApp.resultOk(new FenraZoApp.onOptions() {
                    @Override
                    public void isok() {
                        LogUtils.e("赛事活动结果:" + String.valueOf(result));
                        if (result != null) {
                            // Refresh, or a load-more that returns before any list exists,
                            // replaces the list and builds a new adapter.
                            if (flag || bannerImgList == null) {
                                bannerImgList = result.getActivities();
                                squareAdapter = new SquareAdapter(getActivity(), bannerImgList);
                                listView.setAdapter(squareAdapter);
                            } else {
                                // An empty load-more page leaves the list unchanged and shows a
                                // no-more toast.
                                if (result.getActivities().size() == 0){
                                    FenraZoApp.toast("没有更多了！");
                                }else {
                                    bannerImgList.addAll(result.getActivities());
                                    squareAdapter.notifyDataSetChanged();
                                }
                            }
                            // The pull indicator is stopped only when a result object exists.
                            listView.onRefreshComplete();
                        }
                    }
                    @Override
                    public void isNO() {}
                });
            }

            @Override
            public void onFaild(int errCord, String errMsg) {
                LogUtils.e("errCord:" + errCord + "errMsg:" + errMsg);
                // With a list, a failed load-more from page 2 moves page to 3 and then back to 2.
                // With no list, page becomes 0, so the next pull-up asks for page 1.
                page = bannerImgList == null ? 0 : lastPage;
                listView.onRefreshComplete();
                closeLoading();
            }
        });
    }
}

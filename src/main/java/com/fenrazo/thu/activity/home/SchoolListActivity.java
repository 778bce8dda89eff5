/*
 * Shows a pull-to-refresh list of school activities, loaded page by page from a remote list
 * endpoint, and opens one of two screens when a row is tapped. initView shows a loading indicator
 * and requests the first page. onListener wires pull-down to reload page 1 and pull-up to append
 * the next page, both through updateLoad. updateLoad and the row click handler share page,
 * bannerImgList and dap: a fresh load replaces the list and the adapter, an append extends the
 * same list, and a tap reads from that list.
 */
package com.fenrazo.thu.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.fenrazo.thu.BaseActivity;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.home.adapter.SchoolListAdapter;
import com.fenrazo.thu.activity.square.EventDetailsPage;
import com.fenrazo.thu.model.Square_Activity;
import com.fenrazo.thu.model.Square_Activity.Activities;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;
import com.fenrazo.thu.utils.NewHttpUtils;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 校园十佳歌手赛
 */
public class SchoolListActivity extends BaseActivity {

    /**
     * Page number sent with each request; it is reset to 1 on refresh, incremented before an
     * append, and decremented again if that request fails.
     */
    private int page = 1;
    private SchoolListAdapter dap;

    /**
     * Backing list for the adapter; row taps index into it, so it must be the same list instance
     * the adapter shows.
     */
    private List<Activities> bannerImgList = new ArrayList<Activities>();

    private PullToRefreshListView listView;
    private RelativeLayout relayout_title;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_square_home);
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        // BOTH enables pull-down and pull-up, which onListener maps to refresh and load-more.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        relayout_title = (RelativeLayout) findViewById(R.id.relayout_title);
        relayout_title.setVisibility(View.VISIBLE);
        fenraZoTitle.loadTitle(relayout_title, "校园十佳歌手赛", 0);
        // The loading indicator shown here is closed in updateLoad's success or failure callback.
        showLoading();
        updateLoad(true);
    }

    @Override
    protected void loadNetWork() {
    }

    @Override
    protected void onListener() {

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                FenraZoApp.resultOk(new FenraZoApp.onOptions() {
                    @Override
                    public void isok() {
                        // the list's first row is the pull-to-refresh header
                        Activities activities = bannerImgList.get(position - 1);
                        // A tapped item with a null schedule state does nothing;
                        // "schedule_has_end" opens the player song list, and any other state opens
                        // the event details page.
                        String schedule_state = activities.getSchedule().getSchedule_state();
                        if (schedule_state != null) {
                            if (schedule_state.equals("schedule_has_end")) {
                                // 结束
                                Intent intent = new Intent(SchoolListActivity.this,
                                        SchoolPlayerSongListActivity.class);
                                intent.putExtra("activity_id", activities.getId());
                                intent.putExtra("schedule_id", activities.getSchedule().getSchedule_id());
                                intent.putExtra("title", activities.getTitle());
                                startActivity(intent);
                            } else {
                                String uid = LocalUserService.getUid();
                                Intent intent = new Intent(FenraZoApp.getInstance(), EventDetailsPage.class);
                                intent.putExtra("title", activities.getTitle());
                                // The current user id is appended as a query parameter; for uid 42
                                // the page gets the item's url followed by ?uid=42.
                                intent.putExtra("url", activities.getUrl() + "?uid=" + uid);
                                intent.putExtra("id", activities.getId());// 活动id
                                intent.putExtra("schedule_id", activities.getSchedule().getSchedule_id());
                                intent.putExtra("schedule_state", activities.getSchedule()
                                        .getSchedule_state());
                                startActivity(intent);
                            }
                        }
                    }
                    @Override
                    public void isNO() {
                        
                    }
                });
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

    // 更新数据
    public void updateLoad(final boolean flag) {
        // flag true is a pull-down refresh, so the page resets to 1; false loads more, so page 2
        // becomes 3.
        if (flag) {
            page = 1;
        } else {
            page++;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(page));
        // Each request asks for at most 20 rows, so one pull-up appends up to 20 items.
        params.put("page_size", "20");
        params.put("is_school", "YES");
        // The response is parsed into Square_Activity and delivered to exactly one of the
        // callbacks below.
        newHttp.getObject(300, Square_Activity.class, params, "http://api.music.example/activity/list",new NewHttpUtils.onReuslt<Square_Activity>(){
            @Override
            public void onLoadCatch(String json) {
            }

            @Override
            public void onFaild(int errCord, String errMsg) {
                // This undoes the increment from a load-more, so the next pull-up asks for the
                // same page again.
                page--;
                listView.onRefreshComplete();
                closeLoading();
            }

            @Override
            public void onSuccess(final Square_Activity result) {
                // The refresh header and loading indicator are dismissed before the result is
                // handled, so they close even when isNO runs.
                listView.onRefreshComplete();
                closeLoading();
                LogUtils.e("校园歌手赛:" + result.toString());
                FenraZoApp.resultOk(new FenraZoApp.onOptions() {
                    @Override
                    public void isok() {
                        if (result != null) {
                            if (flag) {
                                // A fresh load replaces the list object, so a new adapter is built
                                // around it; the old adapter would still hold the previous list.
                                bannerImgList = result.getActivities();
                                dap = new SchoolListAdapter(SchoolListActivity.this, bannerImgList);
                                listView.setAdapter(dap);
                            } else {
                                // On an empty page, only a toast is shown, and page keeps its
                                // incremented value.
                                if (result.getActivities().size() == 0) {
                                    FenraZoApp.toast("没有更多了！");
                                } else {
                                    bannerImgList.addAll(result.getActivities());
                                    // If no fresh load has succeeded yet, there is no adapter, so
                                    // the first appended page creates one.
                                    if (dap == null) {
                                        dap = new SchoolListAdapter(SchoolListActivity.this, bannerImgList);
                                        listView.setAdapter(dap);
                                    } else {
                                        // The adapter holds the same list that addAll just
                                        // extended, so notifying it is enough to show the new
                                        // rows.
                                        dap.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    }
                    
                    @Override
                    public void isNO() {
                        FenraZoApp.toast("数据获取出错了！");
                    }
                });
            }
        });
    }

    /**
     * This screen holds nothing extra to release when it closes.
     */
    @Override
    protected void close() {
    }

}

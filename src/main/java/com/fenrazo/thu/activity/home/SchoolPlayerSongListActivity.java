/*
 * Shows the player list for one schedule of an activity, using the ids and the title passed in the
 * launching Intent. initView reads the extras, sets up the list and shows the loading indicator.
 * loadNetWork relies on those ids to build the request, fetches a PlayerListInfo and, when
 * FenraZoApp.resultOk calls isok, binds its players to a SchoolPlayerListAdapter.
 */
package com.fenrazo.thu.activity.home;

import android.os.Bundle;

import com.fenrazo.thu.BaseActivity;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.home.adapter.SchoolPlayerListAdapter;
import com.fenrazo.thu.model.PlayerListInfo;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;
import com.fenrazo.thu.utils.NewHttpUtils;
import com.lidroid.xutils.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 校园歌手赛歌手列表
 */
public class SchoolPlayerSongListActivity extends BaseActivity {

    private PullToRefreshListView listView;

    private String activity_id;
    private String schedule_id;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shool_player_list);
        listView = (PullToRefreshListView) findViewById(R.id.shcool_player_list);
        // DISABLED turns off the pull gestures, so the list is filled only by loadNetWork.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        // If an extra is absent, getStringExtra returns null and String.format writes "null" into
        // that path segment.
        activity_id = getIntent().getStringExtra("activity_id");
        schedule_id = getIntent().getStringExtra("schedule_id");
        String stirng = getIntent().getStringExtra("title");
        fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head), stirng, 0);
        // Closed either in onFaild or after the adapter is set in isok.
        showLoading();
    }

    @Override
    protected void loadNetWork() {
        String url = "http://api.music.example/activity/%s/schedule/%s/player/list";
        // The first %s takes activity_id and the second takes schedule_id, in that order.
        url = String.format(url, activity_id, schedule_id);
        Map<String, String> params = new HashMap<String, String>();

        // The request sends an empty parameter map; 300 is passed to getObject as its first
        // argument.
        newHttp.getObject(300, PlayerListInfo.class, params, url, new NewHttpUtils.onReuslt<PlayerListInfo>() {
            @Override
            public void onLoadCatch(String json) {
            }
            @Override
            public void onFaild(int errCord, String errMsg) {
                closeLoading();
            }
            @Override
            public void onSuccess(final PlayerListInfo result) {
                LogUtils.e("选手详情：" + result);
                // FenraZoApp.resultOk decides whether isok or isNO runs. result is final so that
                // the anonymous callbacks can read it.
                FenraZoApp.resultOk(new FenraZoApp.onOptions() {
                    @Override
                    public void isok() {
                        SchoolPlayerListAdapter dap = new SchoolPlayerListAdapter(SchoolPlayerSongListActivity.this,
                                result.getPlayers());
                        listView.setAdapter(dap);
                        closeLoading();
                    }
                    @Override
                    public void isNO() {
                        FenraZoApp.toast("数据获取出错了！");
                    }
                });
            }
        });

    }

    @Override
    protected void onListener() {
    }

    @Override
    protected void close() {
    }

}

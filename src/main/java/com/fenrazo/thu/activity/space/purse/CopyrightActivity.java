package com.fenrazo.thu.activity.space.purse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrazo.thu.BaseActivity;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.player.NewSongDetailActivity;
import com.fenrazo.thu.activity.space.purse.model.SaleDesc;
import com.fenrazo.thu.activity.square.adapter.IncomeAdapter;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.layout.DefaultLayout;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;
import com.fenrazo.thu.utils.OldHttpUtils;
import com.lidroid.xutils.util.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CopyrightActivity extends BaseActivity {

    private DefaultLayout defaultLayout;
    private PullToRefreshListView listView;
    private IncomeAdapter incomeAdapter;
    /**
     * Zero-based index of the last page requested. It moves forward before a next-page request and
     * moves back when that request fails or returns no flows.
     */
    private int page = 0;
    /**
     * Held by the adapter once set. Next-page loads append to this same list, so
     * notifyDataSetChanged shows the new rows.
     */
    private List<SaleDesc.Flows> dataList;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_reward_detail);
        fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head), "版权收入明细", 0);
        findViewById(R.id.relayout_qrcode).setVisibility(View.GONE);
        defaultLayout = (DefaultLayout) findViewById(R.id.defaultLayout);
        defaultLayout.incomCopyright();
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        // BOTH enables the pull-down and pull-up gestures that onListener handles.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // defaultLayout is shown in place of the list while the adapter has no rows.
        listView.setEmptyView(defaultLayout);
        updataLoad(true);
    }

    @Override
    protected void loadNetWork() {

    }

    @Override
    protected void onListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        //刷新listView的数据
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                updataLoad(true);
            }

            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                updataLoad(false);
            }
        });

        /**
         * 点击Item事件,进入歌曲详情(如果歌曲有音乐库id)
         */
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is shifted down by one to index dataList, so position 1
                // reads dataList[0].
                String music_id = dataList.get(position-1).getObject().getObjectId();
                // Rows with a null or empty object id do nothing when tapped.
                if(music_id!=null&&!music_id.equals("")){
                    Intent it = new Intent(CopyrightActivity.this,NewSongDetailActivity.class);
                    // The Intent carries no extras; the id travels through the app-wide store
                    // under "musicId".
                    FenraZoApp.store("musicId",music_id);
                    startActivity(it);
                }
            }
        });
    }

    @Override
    protected void close() {

    }

    //请求网络刷新数据
    public void updataLoad(final boolean flag) {
        if (flag)
            page = 0;
        else
            page++;

        Map<String, String> params = new HashMap<>();
        params.put("type", "saleIn");
        params.put("page", Integer.toString(page));
        params.put("pageSize", "20");
        oldHttp.SecureObjectRequest(SaleDesc.class, 300, params, String.format("https://api2.service.example/account2/%s/rewardnew", LocalUserService.getUid()), new OldHttpUtils.onResult<SaleDesc>() {
            public void onSuccess(SaleDesc result) {
                // The spinner is stopped before the result is checked, so it ends on every reply.
                listView.onRefreshComplete();
                LogUtils.i("收入信息：" + result);
                closeLoading();
                if (result != null) {
                    if (flag) {
                        dataList = result.getFlows();
                        // A fresh load rebuilds the adapter around the new list, discarding
                        // earlier pages.
                        incomeAdapter = new IncomeAdapter(dataList, CopyrightActivity.this);
                        listView.setAdapter(incomeAdapter);
                    } else {
                        // On a next-page reply, null flows mean the end of the data. The counter
                        // is rolled back so the next pull-up asks for the same page again.
                        if (result.getFlows() == null) {
                            FenraZoApp.toast("没有更多了！");
                            page--;
                        } else {
                            dataList.addAll(result.getFlows());
                            incomeAdapter.notifyDataSetChanged();
                        }
                    }
                } else if (!flag) {
                    page--;
                }

            }

            @Override
            public void onFaild(int errCord, String errMsg) {
                // Only a next-page request rolls back, because a fresh load has already set page
                // to 0.
                if (!flag)
                    page--;

                listView.onRefreshComplete();
                closeLoading();
            }
        });
    }
}

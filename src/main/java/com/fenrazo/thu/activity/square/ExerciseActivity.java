/*
 * Shows the paged list of players for one schedule of an activity and opens a player's vote screen
 * when a row is tapped. The activity id, schedule id, title and schedule state are read from the
 * launching intent in initView, then loadNetWork requests page 1. Pull-down reloads page 1 and
 * replaces the list, while pull-up requests the next page and appends it. The page field is shared
 * by both paths, and each request moves it before the request is sent.
 */
package com.fenrazo.thu.activity.square;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrazo.thu.BaseActivity;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.model.PlayerListInfo;
import com.fenrazo.thu.ui.adapter.ExerciseUserAdapter;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;
import com.fenrazo.thu.utils.NewHttpUtils;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExerciseActivity extends BaseActivity {

    private PullToRefreshListView pullToRefreshListView;
    private List<PlayerListInfo.Players> playerList;
    private ExerciseUserAdapter exerciseUserAdapter;

    private String activityId;
    private String scheduleId;
    private String title;
    /**
     * Number of the page most recently requested, counted from 1, so it always points at the
     * request in flight.
     */
    private int page = 1;
    private String schedule_state;


    @Override
    protected void initView(Bundle savedInstanceState) {
        setTheme(R.style.StyledIndicators);
        setContentView(R.layout.activity_square_exercise);
        title = getIntent().getStringExtra("title");
        activityId = getIntent().getStringExtra("activity_id");
        scheduleId = getIntent().getStringExtra("schedule_id");
        schedule_state = getIntent().getStringExtra("schedule_state");
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.list_square);
        fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head), title, 0);
        showLoading();
    }

    @Override
    protected void loadNetWork() {
        getPlayersList(true);
    }


    /**
     * When flag is true the list is replaced with page 1. When it is false the next page is
     * requested and appended. Because page moves before the request is built, a failed load-more
     * has to step it back.
     */
    private void getPlayersList(final boolean flag){
        if (flag) {
            page = 1;
        } else {
            page++;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(page));
        // Fifteen players per page, so page 3 asks for players 31 to 45.
        params.put("page_size", "15");
        LogUtils.e("URL:" + String.format("http://api.appservice.example/activity/%s/schedule/%s/player/list", activityId, scheduleId));
        newHttp.getObject(300, PlayerListInfo.class, params, String.format("http://api.appservice.example/activity/%s/schedule/%s/player/list", activityId, scheduleId), new NewHttpUtils.onReuslt<PlayerListInfo>() {
            @Override
            public void onLoadCatch(String result) {
            }

            @Override
            public void onSuccess(final PlayerListInfo result) {
                LogUtils.e("活动选手列表："+String.valueOf(result));
                // The pull indicator and loading view are closed before result is checked, so they
                // end even when result is null.
                pullToRefreshListView.onRefreshComplete();
                closeLoading();
                FenraZoApp.resultOk(new FenraZoApp.onOptions() {
                    @Override
                    public void isok() {
                        if (result != null) {
                            // A new adapter is built on refresh, or when a load-more returns
                            // before any list exists.
                            if (flag || playerList == null || exerciseUserAdapter == null) {
                                playerList = new ArrayList<PlayerListInfo.Players>();
                                // The empty ArrayList is discarded at once. playerList becomes the
                                // list from result, and later appends change that list.
                                playerList = result.getPlayers();
                                exerciseUserAdapter = new ExerciseUserAdapter(ExerciseActivity.this, playerList);
                                pullToRefreshListView.setAdapter(exerciseUserAdapter);
                            } else {
                                // An empty page during load-more leaves the list unchanged and
                                // shows a no-more toast. The page stays advanced.
                                if (result.getPlayers().size() == 0) {
                                    FenraZoApp.toast("没有更多了！");
                                } else {
                                    playerList.addAll(result.getPlayers());
                                    exerciseUserAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }

                    @Override
                    public void isNO() {}
                });
            }

            @Override
            public void onFaild(int errCord, String errMsg) {
                // Steps page back: a failed load-more goes from 3 to 2. A failed refresh steps
                // back only while no list exists, taking page from 1 to 0.
                if (!flag || playerList == null)
                    page--;
                pullToRefreshListView.onRefreshComplete();
                closeLoading();
                LogUtils.e("errCord:"+errCord+"errMsg:"+errMsg);
            }
        });
    }


    @Override
    protected void onListener() {
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is one ahead of the adapter index, so row 1 maps to item 0.
                PlayerListInfo.Players toUser = (PlayerListInfo.Players) exerciseUserAdapter.getItem(position - 1);
                Intent intent = new Intent(ExerciseActivity.this.getApplicationContext(), NewUserVoteActivity.class);
                intent.putExtra("player_id", toUser.getId());
                intent.putExtra("player_uid", toUser.getUid());
                intent.putExtra("title", title);
                intent.putExtra("activity_id", activityId);
                intent.putExtra("schedule_id", scheduleId);
                // The vote screen gets the schedule context along with the player's id, uid and
                // work id.
                intent.putExtra("sportId", toUser.getWork().getId());
                intent.putExtra("schedule_state",schedule_state);
                ExerciseActivity.this.startActivity(intent);

            }
        });

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getPlayersList(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Load-more, which appends the next 15 players.
                getPlayersList(false);

            }
        });

    }

    @Override
    protected void close() {

    }

}

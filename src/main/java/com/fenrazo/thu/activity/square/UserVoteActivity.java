/*
 * Shows one player's entry in a voting activity and lets the user listen to the player's work,
 * share it, read its comments and spend free votes on the player. The activity id, schedule id and
 * player id read from the launching intent form the path of every request here. A successful
 * player-info load fills the views, builds the Music object used by playback and by the
 * song-detail link, and starts the first comment page. Free votes are an integer kept in
 * SharedUtils: the vote dialog reads it, each accepted vote subtracts from it, and a sign-in after
 * returning from song detail overwrites it with the server's total.
 */
package com.fenrazo.thu.activity.square;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrazo.thu.BaseActivity;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.home.LoginActivity;
import com.fenrazo.thu.activity.player.Player;
import com.fenrazo.thu.activity.player.PlayerService;
import com.fenrazo.thu.activity.player.SongDetailActivity;
import com.fenrazo.thu.activity.share.oneKeyShare.ShareTask;
import com.fenrazo.thu.activity.space.UserSpaceActivity;
import com.fenrazo.thu.model.Music;
import com.fenrazo.thu.model.MusicComment;
import com.fenrazo.thu.model.PlayerInfo;
import com.fenrazo.thu.model.User;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.service.MusicService;
import com.fenrazo.thu.ui.adapter.SongCommentAdapter;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;
import com.fenrazo.thu.utils.NewHttpUtils;
import com.fenrazo.thu.utils.NewHttpUtils_2;
import com.fenrazo.thu.utils.Result;
import com.fenrazo.thu.utils.SharedUtils;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the player's info-update listener only to satisfy the interface; its callback is
 * empty.
 */
public class UserVoteActivity extends BaseActivity implements
        com.fenrazo.thu.activity.player.Player.onUpdateInfoListener {
    // 显示图片
    private ImageView avatar, vote_userImg, share_button;
    // 显示选手姓名，投票总数
    private TextView vote_userName, vote_business, vote_userDetail, textActivityTitle;
    // 传递过来要显示的标题
    private String title, icon;
    // 作品名称，作品内容来源
    private TextView production, makeSource;
    // 音乐播放按钮
    private CheckBox checkbox_play;
    private RelativeLayout music_detail_layout;
    // 投票按钮
    private Button vote_Button;
    // 用来接收传递过来的参数
    private String activityId, scheduleId, vote_work_id, player_id;
    // 当前选手作品的音乐id
    private String musicId;
    private User user;
    // 用来显示歌曲评论列表
    private PullToRefreshListView ListView;
    private List<MusicComment> listItem;
    private SongCommentAdapter adapter;
    /**
     * page is the zero-based comment page shared by every GetDataTask; vote_count is the dialog's
     * chosen amount, starting at 1 and keeping its last value across dialog openings; voteCount is
     * the free-vote balance, reloaded each time the dialog opens.
     */
    private int page = 0, vote_count = 1, voteCount;
    // 声明对话框
    private Dialog dialog;
    // 投票的数量
    private String vote_count_confirm;
    private EditText et_count_edittext;
    /**
     * Holds the PlayerInfo from the last successful info request and stays null until then, which
     * the share handler checks before using it.
     */
    private PlayerInfo playerList;
    private SharedUtils sharedUtils;
    public static final String TAG = "UserVoteActivity";
    public static final int VOTE_REQUEST = 100;
    /**
     * Number of comments asked for in each page request.
     */
    public static final int PAGESIZE = 5;
    /**
     * Built from the player's work on a successful info load; null before that, so play and song
     * detail ignore taps until the load completes.
     */
    private Music music;
    public static Player player;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_vote);

        textActivityTitle = (TextView) findViewById(R.id.textActivityTitle);
        avatar = (ImageView) findViewById(R.id.avatar);
        production = (TextView) findViewById(R.id.production);
        makeSource = (TextView) findViewById(R.id.makeSource);
        vote_userImg = (ImageView) findViewById(R.id.vote_userImg);
        vote_userName = (TextView) findViewById(R.id.vote_userName);
        vote_business = (TextView) findViewById(R.id.vote_business);
        vote_userDetail = (TextView) findViewById(R.id.vote_userDetail);
        music_detail_layout = (RelativeLayout) findViewById(R.id.music_detail_layout);
        // 投票按钮
        vote_Button = (Button) findViewById(R.id.vote_button);
        checkbox_play = (CheckBox) findViewById(R.id.checkbox_play);
        share_button = (ImageView) findViewById(R.id.imgActivityDonate);
        share_button.setImageResource(R.drawable.bottom_share);
        share_button.setVisibility(View.VISIBLE);
        // 用来显示歌曲评论列表
        ListView = (PullToRefreshListView) findViewById(R.id.comments_list);
        // 获取前一个界面传递过来的值
        Intent intent = getIntent();
        // The player id doubles as the uid opened in UserSpaceActivity, and the "sportId" extra is
        // stored as vote_work_id.
        icon = intent.getStringExtra("icon");
        title = intent.getStringExtra("title");
        player_id = intent.getStringExtra("player_id");
        vote_work_id = intent.getStringExtra("sportId");
        activityId = intent.getStringExtra("activity_id");
        scheduleId = intent.getStringExtra("schedule_id");
        // The adapter shares this list instance, so GetDataTask edits it in place and then
        // notifies the adapter instead of replacing it.
        listItem = new ArrayList<MusicComment>();
        adapter = new SongCommentAdapter(UserVoteActivity.this, musicId, listItem);
        ListView.setAdapter(adapter);

    }

    @Override
    protected void loadNetWork() {
        LogUtils.d("访问选手详情的URL："
                + String.format("http://api.vote-platform.example/activity/%s/schedule/%s/player/%s/info",
                activityId, scheduleId, player_id));
        // Asks for the player's details as a PlayerInfo; every view is filled only inside
        // onSuccess, so until it returns the screen shows layout defaults.
        newHttp.getObject(300, PlayerInfo.class, null,
                String.format("http://api.vote-platform.example/activity/%s/schedule/%s/player/%s/info",
                        activityId, scheduleId,
                        player_id), new NewHttpUtils.onReuslt<PlayerInfo>() {

                    @Override
                    public void onSuccess(PlayerInfo result) {
                        // 请求接口获取到的选手数据
                        LogUtils.d("选手详情数据：" + result);
                        playerList = result;
                        textActivityTitle.setText(title);
                        // 设置显示的图片
                        NewHttpUtils_2.imageThumb(avatar, R.drawable.default_user, 400,
                                240, playerList.getIcon());
                        NewHttpUtils_2.imageThumb(vote_userImg, R.drawable.cat, 400, 240, playerList
                                .getWork().getIcon());
                        // 设置显示的文字
                        vote_userName.setText(playerList.getReal_name());
                        production.setText(playerList.getWork().getTitle());
                        makeSource.setText(playerList.getWork().getRecorder().getTitle());
                        // A missing count is shown as "0票" rather than "null票".
                        vote_business.setText((playerList.getVote_count() == null ? "0" :
                                playerList.getVote_count()) + "票");
                        vote_userDetail.setText(playerList.getUnit().getTitle() == null ? ""
                                : playerList.getUnit().getTitle());
                        // 个人歌曲的ID
                        musicId = playerList.getWork().getId();
                        // 获取音乐详情，显示列表
                        music = new Music();
                        music.setMusicId(playerList.getWork().getId());
                        music.setTitle(playerList.getWork().getTitle());
                        music.setIcon(playerList.getWork().getIcon());
                        music.setSongURL(playerList.getWork().getSrc());
                        music.setArtist(playerList.getReal_name());
                        music.setOriginal(playerList.getWork().getOriginal());
                        // Type 1 resets page to 0 and replaces the list, giving the first page of
                        // comments for the freshly loaded work.
                        new GetDataTask(1, vote_work_id).executeOnExecutor(
                                AsyncTask.THREAD_POOL_EXECUTOR,
                                new String[0]);

                    }

                    @Override
                    public void onFaild(int errCord, String errMsg) {
                        // On failure only a log line is written; music stays null, so the play and
                        // detail handlers return early.
                        LogUtils.d("选手详情页加载失败");
                    }
                    @Override
                    public void onLoadCatch(String json) {
                    }
                });
    }

    @Override
    protected void onListener() {

        // 1、播放/暂停
        checkbox_play.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The tag marks the next change as made by code: when it is true the event is
                // swallowed and the tag cleared, so a programmatic setChecked sends no player
                // command.
                if (buttonView.getTag() == null) {
                    buttonView.setTag(false);
                }
                if ((Boolean) buttonView.getTag()) {
                    buttonView.setTag(false);
                } else {
                    // Without a loaded track the box is flipped back; that flip fires this
                    // listener again, which finds the tag true, clears it and stops.
                    if (music == null) {
                        buttonView.setTag(true);
                        buttonView.setChecked(!isChecked);
                        return;
                    }
                    if (isChecked) {
                        // If the work is already the service's current track, code 2 is sent;
                        // otherwise code 0 with this Music object; unchecking sends code 1.
                        if (PlayerService.playingMusic.getMusicId()
                                .equals(music.getMusicId())) {
                            PlayerService.startService(2);
                        } else {
                            PlayerService.startService(0, music, null);
                        }
                    } else {
                        PlayerService.startService(1);
                    }
                }
            }
        });

        // 2、查看歌手详情
        vote_userImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), UserSpaceActivity.class);
                intent.putExtra("uid", player_id);
                startActivity(intent);

            }
        });

        //分享
        share_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing is shared until player info has loaded, since every share argument comes
                // from it.
                if (playerList == null) {
                    return;
                }
                // imageThumb is called with no target view here, and its return value is used as
                // the share image argument for a 100 by 100 thumbnail.
                ShareTask.build(getApplicationContext(), "vote", playerList
                                .getWork().getTitle(), playerList.getWork().getSrc(),
                        NewHttpUtils_2.imageThumb(null, 0, 100, 100, playerList
                                .getWork().getIcon()),
                        playerList.getReal_name(),
                        player_id).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
        // 3、查看歌曲详情
        music_detail_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (music == null) {
                    return;
                }
                Log.e(TAG, "music对象报空指针异常:" + music + "music.getMusicId():" + music.getMusicId());
                // The id travels to SongDetailActivity through FenraZoApp.store, not as an intent
                // extra; request code 0 makes onActivityResult run when that screen closes.
                String song = music.getMusicId();

                Intent intent = new Intent(getApplicationContext(), SongDetailActivity.class);
                // FenraZoApp实例化
                FenraZoApp.getInstance();
                FenraZoApp.store("musicId", song);
                startActivityForResult(intent, 0);
            }
        });
        // 4、为选手投票，打开对话框,确认投票
        vote_Button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A null uid means no one is logged in, and the else branch sends the user to
                // LoginActivity instead of opening the dialog.
                if (LocalUserService.getUid() != null) {
                    //加载dialog布局
                    dialog = new Dialog(UserVoteActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.activity_select_votecount);
                    // Not cancelable, so back or an outside tap does not close it; only the OK and
                    // cancel controls dismiss it.
                    dialog.setCancelable(false);
                    // 显示免费票数量
                    TextView et_vote_count = (TextView) dialog.findViewById(R.id.vote_count);
                    sharedUtils = new SharedUtils("vote_count");
                    // The free-vote balance comes from local storage, last written either by
                    // sign_in or by a successful vote.
                    voteCount = sharedUtils.getInt("user_vote_count");
                    et_vote_count.setText(voteCount + "");
                    // 输入的数量
                    et_count_edittext = (EditText) dialog.findViewById(R.id.count_edittext);
                    et_count_edittext.setText(vote_count + "");
                    // name ="-"的按钮
                    ImageButton et_subtract_button = (ImageButton) dialog.findViewById(R.id.subtract_button);
                    et_subtract_button.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The lower bound lets the count reach 0: from 1 a tap gives 0, and at
                            // 0 nothing changes.
                            if (vote_count >= 1) {
                                et_count_edittext.setText(String.valueOf(--vote_count));
                            }

                        }
                    });

                    ImageButton et_add_button = (ImageButton) dialog.findViewById(R.id.add_button);
                    // 免费票的数量
                    final int count = Integer.valueOf(voteCount);
                    // name="+"的按钮
                    et_add_button.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (count > vote_count) {
                                et_count_edittext.setText(String.valueOf(++vote_count));
                            }
                        }
                    });

                    // name = "确定"投票的按钮
                    Button ok = (Button) dialog.findViewById(R.id.button_sure);
                    ok.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // 从EditText中获取输入的数量
                            vote_count_confirm = et_count_edittext.getText().toString().trim();
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("vote_count", vote_count_confirm);
                            params.put("current_uid", LocalUserService.getUid());

                            int confirmCount;
                            try {
                                // Text that is not a number counts as 0, which the range check
                                // rejects.
                                confirmCount = Integer.parseInt(vote_count_confirm);
                            } catch (NumberFormatException e) {
                                confirmCount = 0;
                            }
                            // Only 1 to voteCount is sent: with a balance of 3, "2" is posted,
                            // while "0", "5" or "abc" send nothing and the dialog just closes.
                            if (confirmCount > 0 && confirmCount <= voteCount) {
                                LogUtils.e("投票接口：" + String.format("http://api.vote-platform.example:8080/activity/%s/schedule/%s/player/%s/vote/free", activityId, scheduleId, player_id));
                                LogUtils.e("需要传递的参数:vote_count:" + vote_count_confirm + "current_uid:" + LocalUserService.getUid());

                                //投票
                                newHttp.getSecurityString(
                                        100,
                                        params,
                                        String.format("http://api.vote-platform.example:8080/activity/%s/schedule/%s/player/%s/vote/free",
                                                activityId, scheduleId,
                                                player_id),
                                        new NewHttpUtils.onReuslt<String>() {

                                            @Override
                                            public void onSuccess(
                                                    String result) {
                                                if (result != null) {
                                                    if (!result.equals("")) {
                                                        // The count is the text after the first colon with
                                                        // its final character removed, so a body like
                                                        // {"key":12} yields "12"; a result with no colon
                                                        // leaves strArray with one element.
                                                        String[] strArray = result.split(":");
                                                        String count = strArray[1].substring(0, strArray[1].length() - 1 /*去掉最后一个字符*/);
                                                        vote_business.setText(count + "票");

                                                        // Keeps the cached PlayerInfo in step with the new
                                                        // total shown on screen.
                                                        playerList.setVote_count(count);

                                                        Toast.makeText(getApplicationContext(), "投票成功！", Toast.LENGTH_SHORT).show();
                                                        // Subtracts the amount sent and saves it, so the
                                                        // next dialog opening shows the reduced balance.
                                                        voteCount -= Integer.parseInt(vote_count_confirm);
                                                        sharedUtils.setInt("user_vote_count", voteCount);
                                                    }
                                                }

                                            }

                                            @Override
                                            public void onFaild(int errCord, String errMsg) {
                                                LogUtils.d("errCord:" + errCord
                                                        + "errMsg:" + errMsg);
                                                Toast.makeText(getApplicationContext(), "投票失败！", Toast.LENGTH_SHORT).show();

                                            }
                                            @Override
                                            public void onLoadCatch(String json) {
                                            }
                                        });
                            }
                            // Runs right after the request is started, or after a rejected count;
                            // the vote result arrives later through the callbacks above.
                            dialog.dismiss();
                        }
                    });
                    // name = "取消"的按钮
                    TextView cancel_textview = (TextView) dialog.findViewById(R.id.cancel_textview);
                    cancel_textview.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    // 点击投票的时候，若未登录则，跳转到登录界面
                    Intent intent = new Intent(UserVoteActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        //返回按钮
        Button backButton = (Button) findViewById(R.id.btnBack);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 下拉刷新、上拉加载更多评论
        ListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                // The refresh header shows the current date and time in abbreviated form as its
                // last-updated label.
                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // Pulling from the top reloads the first page; any other mode, pulling from the
                // end, appends the next page.
                if (refreshView.getCurrentMode().equals(PullToRefreshBase.Mode.PULL_FROM_START)) {
                    new GetDataTask(1, vote_work_id).executeOnExecutor(
                            AsyncTask.THREAD_POOL_EXECUTOR, musicId);
                } else {
                    new GetDataTask(2, vote_work_id).executeOnExecutor(
                            AsyncTask.THREAD_POOL_EXECUTOR, musicId);
                }
            }
        });
    }

    /**
     * Loads one page of comments for musicId off the main thread and merges it into listItem when
     * done.
     */
    private class GetDataTask extends AsyncTask<String, Void, Result<List<MusicComment>>> {
        private int type;

        /**
         * Type 1 means reload from the first page, type 2 means load the next page.
         */
        public GetDataTask(int type, String musicId) {
            this.type = type;
        }

        @Override
        protected Result<List<MusicComment>> doInBackground(String... params) {
            // The page is changed here, before the request, so a type 2 task asks for the page
            // after the last one loaded.
            if (type == 1) {
                page = 0;
            } else if (type == 2) {
                page++;
            }
            // Reads the musicId field at the time it runs, so the work id must already be set by
            // the info load.
            return MusicService.commentList(musicId, page, PAGESIZE);
        }

        @Override
        protected void onPostExecute(Result<List<MusicComment>> result) {
            super.onPostExecute(result);
            LogUtils.d("歌曲评论:" + result);
            if (result.isSuccess()) {
                // Only a reload clears the list; a next-page result is appended to the comments
                // already shown.
                if (type == 1)
                    listItem.clear();
                listItem.addAll(result.getReturnObj());
                adapter.notifyDataSetChanged();
            } else {
                // A failed next-page load rolls page back, so the following pull asks for the same
                // page again.
                if (type == 2) page--;
                Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
            }
            // Called on success and on failure alike, so the refresh spinner always stops.
            ListView.onRefreshComplete();

        }

    }

    /**
     * Required by the player listener interface; updates from the player change nothing here.
     */
    @Override
    public void updateMusicInfo(Music musicInfo) {

    }

    @Override
    protected void close() {

    }

    /**
     * Runs on return from any started-for-result screen, here the song detail screen, whatever its
     * result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //用户签到
        sign_in();
        // If this work is the current track, the box follows the service's playing state.
        if (PlayerService.playingMusic.getMusicId().equals(music.getMusicId())) {
            if (!PlayerService.isPlaying()) {
                checkbox_play.setChecked(false);
            } else {
                checkbox_play.setChecked(true);
            }
        } else {
            // If another track is playing, the tag is set so the uncheck below updates only the
            // box and does not send a pause command.
            if (PlayerService.isPlaying()) {
                checkbox_play.setTag(true);
                checkbox_play.setChecked(false);
            }
        }
    }

    /**
     * 活动签到
     */
    private void sign_in() {
        // Skips sign-in when there is no uid or it is empty.
        if (LocalUserService.getUid() != null && !LocalUserService.getUid().equals("")) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("current_uid", LocalUserService.getUid());

            // The user's uid appears both as the last path segment and as the current_uid
            // parameter.
            String url = String.format("http://api.vote-platform.example:8080/activity/%s/schedule/%s/%s/signin", activityId, scheduleId, LocalUserService.getUid());

            newHttp.getSecurityString(
                    100,
                    params,
                    url,
                    new NewHttpUtils.onReuslt<String>() {

                        @Override
                        public void onSuccess(String result) {
                            LogUtils.e("成功" + result);
                            if (result != null) {
                                JSONObject object;
                                String total_free_count = null;
                                try {
                                    object = new JSONObject(result);
                                    // The server's total free-vote count replaces the local
                                    // balance rather than being added to it.
                                    total_free_count = object.getString("total_free_count");
                                    //若签到成功，则在本地保存服务器返回的总免费票数量
                                    SharedUtils sharedUtils = new SharedUtils("vote_count");
                                    // A JSONException from either step above is swallowed, which
                                    // leaves the stored balance unchanged.
                                    sharedUtils.setInt("user_vote_count", Integer.parseInt(total_free_count));
                                } catch (JSONException e) {

                                }

                            }
                        }

                        @Override
                        public void onFaild(int errCord, String errMsg) {

                            // A failed sign-in is only logged, and the local balance keeps its
                            // previous value.
                            LogUtils.e("errMsg" + errMsg);

                        }
                        @Override
                        public void onLoadCatch(String json) {
                        }
                    }
            );
        }
    }
}

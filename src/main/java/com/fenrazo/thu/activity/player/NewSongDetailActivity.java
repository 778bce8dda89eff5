package com.fenrazo.thu.activity.player;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrazo.thu.BaseActivity;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.player.adapter.SongDetailBuyerListAdapter;
import com.fenrazo.thu.activity.player.model.NewMusicModel;
import com.fenrazo.thu.activity.player.model.SongCommentsList;
import com.fenrazo.thu.activity.player.model.SongDetailBuyer;
import com.fenrazo.thu.activity.space.NewMySpaceActivity;
import com.fenrazo.thu.activity.square.EventDetailsPage;
import com.fenrazo.thu.model.Music;
import com.fenrazo.thu.model.User;
import com.fenrazo.thu.ui.CommentEditView;
import com.fenrazo.thu.ui.adapter.SongCommentAdapter;
import com.fenrazo.thu.ui.navigation.Music_Navigation;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;
import com.fenrazo.thu.utils.NewHttpUtils;
import com.fenrazo.thu.utils.NewHttpUtils_2;
import com.fenrazo.thu.utils.ViewSetting;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the base activity's hooks: initView builds the views and starts the requests,
 * onListener wires the listeners, loadNetWork resyncs play state, and close does nothing.
 */
public class NewSongDetailActivity extends BaseActivity {

    private TextView textActivityTitle;
    /**
     * Song id that is formatted into the info, comment and sales request URLs and compared against
     * PlayerService's current song to decide how the checkbox acts.
     */
    private String musicId;
    private TextView text_user;
    private TextView text_artist;
    private TextView text_original;
    private TextView recorded_in;
    private TextView text_depute;
    private TextView text_compose;
    private TextView text_lyricist;
    private TextView text_price;
    private TextView text_genre;
    private LinearLayout ll_comment;
    private LinearLayout ll_loaddown;
    private LinearLayout ll_listen;
    private LinearLayout ll_prise;
    private TextView text_comment_num;
    private TextView text_loaddown_num;
    private TextView text_listen_num;
    private TextView text_prise_num;

    /**
     * Comment page to request next. It is 1 after a pull-down, incremented on a pull-up and
     * stepped back when that request fails.
     */
    private int page = 1;
    /**
     * Separate page counter for the sales list, so switching tabs leaves each list's paging
     * position as it was.
     */
    private int buyerPage = 1;
    private ImageView icon_angle;
    private ImageView icon_angle2;
    private ImageView rl_user_icon;
    private ImageView songMaster;

    /**
     * Single list view that shows either the comment adapter or the sales adapter, depending on
     * style.
     */
    private PullToRefreshListView mPullRefreshListView;
    private List<SongDetailBuyer.Sales> buyerListItem;

    /**
     * Comment rows. After the first successful load this is the response's own list, and later
     * pages are appended to it.
     */
    private List<SongCommentsList.Comments> listItem;
    private SongCommentAdapter songCommentadapter;

    private SongDetailBuyerListAdapter buyerListAdapter;

    /**
     * Owner id from the info response. It stays null until that response arrives, and until then a
     * click on the owner name does nothing.
     */
    private String music_owner_uid;
    private CheckBox checkbox_play;
    /**
     * Music built from the info response. It stays null until that response arrives.
     */
    private Music music;
    private AnimationDrawable anim;
    private Music_Navigation music_Navigation;
    private RelativeLayout ll_text_user;
    /**
     * True while the comment list is attached and false while the sales list is. Only the two tab
     * clicks change it.
     */
    private boolean style = true;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_songdetail_new);
        fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head), "歌曲详情页", 0);
        // The id is read once, before any request is built, because every loader formats it into
        // its URL.
        musicId = (String) FenraZoApp.withdraw("musicId");

        textActivityTitle = (TextView) findViewById(R.id.title_textView_center);
        fenraZoTitle.setRightViewSrc(R.anim.playing);
        // The right-hand title image is the playing animation. anim is started and stopped
        // together with playback, and the view is hidden when nothing plays.
        anim = (AnimationDrawable) fenraZoTitle.getRightViewBackground();

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.new_song_detail_comment_lists);

        RelativeLayout ll_songDetail = (RelativeLayout) findViewById(R.id.rl_songdetail);
        ViewSetting.setViewSize(ll_songDetail, 434, 0);

        RelativeLayout ll_songDetail_icon = (RelativeLayout) findViewById(R.id.rl_view);
        ViewSetting.setViewSize(ll_songDetail_icon, 300, 0);
        ViewSetting.setViewTopMargin(ll_songDetail_icon, 20, 1);
        ViewSetting.setViewLeftMargin(ll_songDetail_icon, 20, 1);

        rl_user_icon = (ImageView) findViewById(R.id.rl_user_icon);
        ViewSetting.setViewSize(rl_user_icon, 300, 300);

        songMaster = (ImageView) findViewById(R.id.ivsongstyle);

        checkbox_play = (CheckBox) findViewById(R.id.checkbox_playing);

        LinearLayout ll_songDetail_text = (LinearLayout) findViewById(R.id.ll_songDetail_text);
        ViewSetting.setViewTopMargin(ll_songDetail_text, 20, 1);
        ViewSetting.setViewLeftMargin(ll_songDetail_text, 30, 1);

        ll_text_user = (RelativeLayout) findViewById(R.id.ll_text_user);
        text_user = (TextView) findViewById(R.id.text_user);
        ViewSetting.setTextSize(text_user, 30);
        text_artist = (TextView) findViewById(R.id.text_artist);
        ViewSetting.setTextSize(text_artist, 24);
        text_original = (TextView) findViewById(R.id.text_original);
        ViewSetting.setTextSize(text_original, 24);
        text_price = (TextView) findViewById(R.id.text_price);
        ViewSetting.setTextSize(text_price, 24);
        text_genre = (TextView) findViewById(R.id.text_genre);
        ViewSetting.setTextSize(text_genre, 24);
        text_lyricist = (TextView) findViewById(R.id.text_lyricist);
        ViewSetting.setTextSize(text_lyricist, 24);
        text_compose = (TextView) findViewById(R.id.text_compose);
        ViewSetting.setTextSize(text_compose, 24);
        recorded_in = (TextView) findViewById(R.id.recorded_in);
        ViewSetting.setTextSize(recorded_in, 24);

        text_depute = (TextView) findViewById(R.id.text_depute);
        ViewSetting.setViewTopMargin(text_depute, 10, 2);
        ViewSetting.setTextSize(text_depute, 22);

        LinearLayout ll_fouricon_back = (LinearLayout) findViewById(R.id.rl_fouricon_back);
        ViewSetting.setViewSize(ll_fouricon_back, 94, 0);
        ViewSetting.setViewTopMargin(ll_fouricon_back, 20, 1);

        ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
        ll_loaddown = (LinearLayout) findViewById(R.id.ll_loaddown);
        ViewSetting.setViewLeftMargin(ll_loaddown, 124, 2);
        ll_listen = (LinearLayout) findViewById(R.id.ll_listen);
        ViewSetting.setViewLeftMargin(ll_listen, 124, 2);
        ll_prise = (LinearLayout) findViewById(R.id.ll_prise);
        ViewSetting.setViewLeftMargin(ll_prise, 124, 2);

        text_comment_num = (TextView) findViewById(R.id.text_comment_num);
        text_loaddown_num = (TextView) findViewById(R.id.text_loaddown_num);
        text_listen_num = (TextView) findViewById(R.id.text_listen_num);
        text_prise_num = (TextView) findViewById(R.id.text_prise_num);

        //三角图标
        icon_angle = (ImageView) findViewById(R.id.icon_angle);
        // icon_angle marks the comment tab and icon_angle2 marks the sales tab. Each tab click
        // shows its own marker and hides the other.
        icon_angle2 = (ImageView) findViewById(R.id.icon_angle2);

        // Three requests start together. Whichever list loader finishes first closes this loading
        // indicator; the info request never closes it.
        showLoading();
        lodeSongInfoTask();//加载歌曲信息
        lodeSongCommentInfo(true);//加载歌曲的评论信息
        // The sales list is fetched up front but attached only after the user switches tabs,
        // because style starts out true.
        lodeSongBuyHistoryList(true);//获取歌曲的购买记录列表数据

        //设置导航事件监听
        music_Navigation = new Music_Navigation(this, 2, music);
        music_Navigation.setOnOptionReuslt(new FenraZoApp.onOptionResult() {

            @Override
            public void onResult() {
                // When the navigation reports a result, comments reload from page 1 so the new
                // entry shows.
                lodeSongCommentInfo(true);//加载歌曲的评论信息
            }
        });

    }

    @Override
    protected void loadNetWork() {
        // Copies the player's current state back into the checkbox and the title animation each
        // time the base class calls this.
        updateState();
    }

    /**
     * 加载歌曲信息
     */
    private void lodeSongInfoTask() {
        // 歌曲接口
        LogUtils.e("歌曲详情页接口:" + String.format("http://api3.music-app.example/song/%s/info", musicId));
        // On success, the views and the Music object are filled in inside resultOk's isok
        // callback; isNO only shows a toast.
        newHttp.getObject(300, NewMusicModel.class, new HashMap<String, String>(), String.format("http://api3.music-app.example/song/%s/info", musicId), new NewHttpUtils.onReuslt<NewMusicModel>() {

            @Override
            public void onSuccess(final NewMusicModel result) {
                FenraZoApp.resultOk(new FenraZoApp.onOptions() {

                    @Override
                    public void isok() {
                        textActivityTitle.setText(result.getTitle());
                        NewHttpUtils_2.imageThumb(rl_user_icon, R.drawable.default_music, 300f, 300f, result.getIcon());
                        text_user.setText(result.getOwner().getNickname());
                        text_artist.setText("演唱:" + result.getArtist());
                        text_original.setText("原唱:" + result.getOriginal_singer());
                        text_price.setText("单价: \uffe5" + result.getPrice());
                        text_genre.setText("曲风:" + result.getStyle());
                        text_lyricist.setText("作词:" + result.getLyricist());
                        text_compose.setText("作曲:" + result.getComposer());
                        recorded_in.setText("录制于:" + result.getRecorder().getTitle());

                        text_comment_num.setText(String.valueOf(result.getComment_count()));
                        text_loaddown_num.setText(String.valueOf(result.getSale_count()));
                        text_prise_num.setText(result.getPraise_count());
                        // The play count text set here is parsed back into a number when the
                        // checkbox starts a song other than the current one.
                        text_listen_num.setText(result.getPlay_count());

                        // Stored so that clicking the owner name can open that user's space.
                        music_owner_uid = result.getOwner().getId();
                        
                        // Only the three known type strings set a badge. Any other type leaves
                        // songMaster's background unchanged.
                        if(result.getType().equals("original")){
                            songMaster.setBackgroundResource(R.drawable.iv_original);
                        }else if(result.getType().equals("cover")){
                            songMaster.setBackgroundResource(R.drawable.iv_cover);
                        }else if(result.getType().equals("accompany")){
                            songMaster.setBackgroundResource(R.drawable.iv_accompany);
                        }

                        music = new Music();
                        music.setMusicId(result.getId());
                        LogUtils.e(">>>>>>>>>>>>musicId:" + musicId + "result.getId():" + result.getId());
                        music.setTitle(result.getTitle());
                        music.setSongURL(result.getSrc());
                        music.setIcon(result.getIcon());
                        music.setOriginal(result.getOriginal_singer());
                        music.setArtist(result.getArtist());
                        music.setRecorderTitle(result.getRecorder().getTitle());
                        music.setComposer(result.getComposer());
                        music.setLyricist(result.getLyricist());
                        User user = new User();
                        user.setUid(result.getOwner().getId());
                        user.setIcon(result.getOwner().getIcon());
                        user.setNickName(result.getOwner().getNickname());
                        music.setUser(user);
                        // Hands the finished Music to the navigation built in initView, which was
                        // created while music was still null.
                        music_Navigation.setMusic(music);

                        LogUtils.e("歌曲详情页的返回数据:" + result.toString());
                    }

                    @Override
                    public void isNO() {
                        FenraZoApp.toast("歌曲信息获取出错了!");
                    }
                });
            }

            @Override
            public void onLoadCatch(String result) {
            }

            @Override
            public void onFaild(int errCord, String errMsg) {
                FenraZoApp.toast("歌曲信息获取失败!");
                LogUtils.e("歌曲详情页的返回数据:" + "errCord" + errCord + "errMsg:" + errMsg);
            }
        });
    }

    /**
     * Opens the intent with ACTION_VIEW. SINGLE_TOP together with REORDER_TO_FRONT brings an
     * existing instance of the target activity forward instead of stacking a new one.
     */
    public void startSingleActivity(Intent intent) {
        intent.setAction(android.content.Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    /**
     * 加载歌曲的评论信息
     */
    private void lodeSongCommentInfo(final boolean flag) {
        if (newHttp != null) {
            // flag true means refresh from the first page, and false means load the next page. For
            // example, with pages 1 and 2 shown, a pull-up sets page to 3.
            if (flag) {
                page = 1;
            } else {
                page++;

            }
            // Clears xUtils' shared HTTP cache so the comment request is not answered from an
            // earlier cached response, which would hide newly posted comments.
            HttpUtils.sHttpCache.clear();
            Map<String, String> params = new HashMap<String, String>();
            params.put("page", String.valueOf(page));
            params.put("page_size", "10");
            LogUtils.e("歌曲评论列表接口:" + String.format("http://api3.music-app.example/song/%s/comment/list", musicId, "0") + "需要的参数page:1 page_size:50");
            newHttp.getObject(300, SongCommentsList.class, params, String.format("http://api3.music-app.example/song/%s/comment/list", musicId, "0"), new NewHttpUtils.onReuslt<SongCommentsList>() {

                @Override
                public void onSuccess(final SongCommentsList result) {
                    FenraZoApp.resultOk(new FenraZoApp.onOptions() {

                        @Override
                        public void isok() {
                            // The loading indicator and the pull animation are both ended before
                            // result is checked, so they stop even when result is null.
                            closeLoading();
                            mPullRefreshListView.onRefreshComplete();
                            if (result != null) {
                                LogUtils.e("加载歌曲的评论信息返回数据:" + result.toString());

                                // A refresh, or the first load, replaces the list and builds a new
                                // adapter around it. This adapter is attached even if the sales
                                // tab is showing.
                                if (flag || listItem == null) {
                                    listItem = new ArrayList<SongCommentsList.Comments>();
                                    listItem = result.getComments();
                                    songCommentadapter = new SongCommentAdapter(NewSongDetailActivity.this, musicId,listItem);
                                    mPullRefreshListView.setAdapter(songCommentadapter);
                                } else {
                                    // An empty load-more page only shows a toast, and nothing is
                                    // appended.
                                    if (result.getComments().size() == 0) {
                                        FenraZoApp.toast("没有更多了！");
                                    } else {
                                        listItem.addAll(result.getComments());
                                        songCommentadapter.notifyDataSetChanged();
                                    }
                                }

                            }
                        }

                        @Override
                        public void isNO() {
                            FenraZoApp.toast("获取歌曲的评论信息出错了!");
                        }
                    });

                }

                @Override
                public void onLoadCatch(String result) {
                }

                @Override
                public void onFaild(int errCord, String errMsg) {
                    // Steps page back so the next pull-up asks for the same page again. For
                    // example, a failed request for page 3 leaves page at 2.
                    page--;
                    mPullRefreshListView.onRefreshComplete();
                    closeLoading();
                    FenraZoApp.toast("获取歌曲的评论信息失败了!");
                    LogUtils.e("errCord:" + errCord + "errMsg:" + errMsg);
                }
            });
        }
    }

    /**
     * 获取歌曲的购买记录列表数据
     */
    private void lodeSongBuyHistoryList(final boolean flag) {
        // Same paging rule as the comment loader, using buyerPage.
        if (flag) {
            buyerPage = 1;
        } else {
            buyerPage++;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(buyerPage));
        params.put("page_size", "10");
        LogUtils.e(" 加载歌曲的购买记录列表数据接口:" + String.format("http://api3.music-app.example/song/%s/sale/list", musicId));
        newHttp.getObject(300, SongDetailBuyer.class, params, String.format("http://api3.music-app.example/song/%s/sale/list", musicId), new NewHttpUtils.onReuslt<SongDetailBuyer>() {

            @Override
            public void onSuccess(final SongDetailBuyer result) {
                FenraZoApp.resultOk(new FenraZoApp.onOptions() {

                    @Override
                    public void isok() {
                        closeLoading();
                        mPullRefreshListView.onRefreshComplete();
                        if (result != null) {
                            LogUtils.e("加载歌曲的购买记录列表数据:" + String.valueOf(result));

                            // A refresh always rebuilds the list and the adapter, but the adapter
                            // is attached only while the sales tab is showing. This keeps the
                            // startup load from covering the comment list.
                            if (flag) {
                                buyerListItem = new ArrayList<SongDetailBuyer.Sales>();
                                buyerListItem = result.getSales();
                                buyerListAdapter = new SongDetailBuyerListAdapter(NewSongDetailActivity.this, buyerListItem);
                                if (!style) {
                                    mPullRefreshListView.setAdapter(buyerListAdapter);
                                }
                            } else {
                                // An empty load-more page only shows a toast, and nothing is
                                // appended.
                                if (result.getSales().size() == 0) {
                                    FenraZoApp.toast("没有更多了！");
                                } else {
                                    buyerListItem.addAll(result.getSales());
                                    // Guards the case where rows were appended before any adapter
                                    // was built.
                                    if (buyerListAdapter != null) {
                                        buyerListAdapter.notifyDataSetChanged();
                                    }
                                }
                            }

                        }
                    }

                    @Override
                    public void isNO() {
                        FenraZoApp.toast("获取歌曲的购买记录数据出错了!");
                    }
                });
            }

            @Override
            public void onLoadCatch(String result) {
            }

            @Override
            public void onFaild(int errCord, String errMsg) {
                // Only a load-more advances buyerPage, so only then is it stepped back. A failed
                // refresh leaves it at 1.
                if (!flag) {
                    buyerPage--;
                }
                mPullRefreshListView.onRefreshComplete();
                closeLoading();
                FenraZoApp.toast("获取歌曲的购买记录数据失败了!");
                LogUtils.e("加载歌曲的购买记录列表数据" + "errCord:" + errCord + "errMsg:" + errMsg);
            }
        });
    }

    @Override
    protected void onListener() {
        // 添加用户的点击事件
        ll_text_user.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtils.e("music_owner_uid:" + music_owner_uid);
                // The click is ignored until the info request has supplied the owner id.
                if (music_owner_uid != null) {
                    Intent intent = new Intent(NewSongDetailActivity.this, NewMySpaceActivity.class);
                    intent.putExtra("uid", music_owner_uid);
                    startSingleActivity(intent);
                }
            }
        });

        checkbox_play.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // While the app-wide check switch is on, the change comes from updateState syncing
                // the checkbox in code, so no playback command is sent.
                if (!FenraZoApp.istCheckSwitch()) {
                    if (isChecked) {
                        fenraZoTitle.rightViewVisible();
                        anim.start();
                        // If the player's current song is a different one, the listen counter is
                        // raised locally and playback starts in mode 0 with the loaded music. If
                        // this song is already current, mode 2 is sent. For example, a shown count
                        // of 12 becomes 13.
                        if (!PlayerService.playingMusic.getMusicId().equals(musicId)) {
                            String count = text_listen_num.getText().toString();
                            // An empty count, as before the info request returns, is left
                            // unchanged.
                            if (count.length() > 0) {
                                text_listen_num.setText(String.valueOf(Integer.valueOf(count) + 1));
                            }
                            PlayerService.startService(0, music, null);
                        } else {
                            PlayerService.startService(2);
                        }

                    } else {
                        // Unchecking sends mode 1, then stops and hides the animation.
                        PlayerService.startService(1);
                        anim.stop();
                        fenraZoTitle.rightViewInvisible();
                    }
                }
            }
        });

        fenraZoTitle.setRightViewOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With CLEAR_TOP, an existing player activity in the task is reused and any
                // activities above it are finished.
                Intent intent = new Intent(getApplicationContext(), NewPlayerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        text_depute.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Requires the loaded Music, because its title, song URL, composer and lyricist
                // are passed to the dispute page.
                if (music != null) {
                    Intent intent = new Intent(FenraZoApp.getInstance(),EventDetailsPage.class);
                    intent.putExtra("title", "歌曲版权争议");
                    intent.putExtra("url", "http://m.music-app.example/Copyright");
                    intent.putExtra("musicName", music.getTitle());
                    intent.putExtra("musicUrl", music.getSongURL());
                    intent.putExtra("musicComposer", music.getComposer());
                    intent.putExtra("musicLyricist", music.getLyricist());
                    startActivity(intent);
                }
            }
        });

        // 上拉下拉刷新处理
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            // 下拉刷新
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // style chooses which list a pull acts on: pull-down reloads page 1 and pull-up
                // loads the next page.
                if (style) {
                    lodeSongCommentInfo(true);
                } else {
                    lodeSongBuyHistoryList(true);
                }
            }

            // 上拉刷新
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (style) {
                    lodeSongCommentInfo(false);
                } else {
                    lodeSongBuyHistoryList(false);
                }
            }
        });

        ll_loaddown.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Switching to the sales tab moves the marker and sets style to false before
                // choosing the adapter.
                icon_angle.setVisibility(android.view.View.INVISIBLE);
                icon_angle2.setVisibility(android.view.View.VISIBLE);
                style = false;
                // Reuses the sales rows already fetched by wrapping them in a fresh adapter. If
                // none have arrived, page 1 is fetched, and its success attaches the adapter
                // because style is now false.
                if (buyerListItem != null) {
                    buyerListAdapter = new SongDetailBuyerListAdapter(NewSongDetailActivity.this, buyerListItem);
                    mPullRefreshListView.setAdapter(buyerListAdapter);
                } else {
                    lodeSongBuyHistoryList(true);
                }
            }
        });

        ll_comment.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                icon_angle2.setVisibility(android.view.View.INVISIBLE);
                // Switching back to the comment tab moves the marker and sets style to true.
                icon_angle.setVisibility(android.view.View.VISIBLE);
                style = true;
                // Reuses the loaded comments with a fresh adapter. Otherwise page 1 is fetched,
                // and the comment loader attaches its own adapter on success.
                if (listItem != null) {
                    songCommentadapter = new SongCommentAdapter(NewSongDetailActivity.this, musicId,listItem);
                    mPullRefreshListView.setAdapter(songCommentadapter);
                } else {
                    lodeSongCommentInfo(true);
                }

                
                
            }
        });

        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                
                LogUtils.e("设置子条目点击回复评论事件执行了>>>>>>>>>>>>>>>style:"+style);
                // Rows act as reply targets only in comment mode, so taps on sales rows are
                // ignored.
                if (style) {
                    FenraZoApp.resultOk(new FenraZoApp.onOptions() {
                        
                        @Override
                        public void isok() {
                            // Reads the Comments object stored on the row under tag_object and
                            // opens the editor as a reply to that comment's id. A completed reply
                            // reloads comments from page 1.
                            SongCommentsList.Comments comments = (SongCommentsList.Comments) view.getTag(R.id.tag_object);
                            CommentEditView commentEditView = new CommentEditView(NewSongDetailActivity.this,musicId,comments.getId(),new FenraZoApp.onOptionResult() {
                                
                                @Override
                                public void onResult() {
                                    lodeSongCommentInfo(true);//加载歌曲的评论信息 
                                }
                            });
                            commentEditView.show();
                            LogUtils.e(">>>>>>>>>style:"+style);
                        }
                        
                        @Override
                        public void isNO() {
                            FenraZoApp.toast("回复评论事件报错了!!");
                        }
                    });
                }
            }
        });

        // Initial sync: the animation runs whenever anything is playing, but the checkbox is
        // ticked and the title view shown only when the playing song is this one.
        if (PlayerService.isPlaying()) {
            anim.start();
            if (PlayerService.playingMusic.getMusicId().equals(musicId)) {
                if(PlayerService.isPlaying()){
                    checkbox_play.setChecked(true);
                    fenraZoTitle.rightViewVisible();
                }
            }
        } else {
            checkbox_play.setChecked(false);
            anim.stop();
            fenraZoTitle.rightViewInvisible();
        }
    }

    /**
     * Same sync as at the end of onListener. In the playing branch the check switch is raised
     * first, so the checkbox listener ignores the setChecked call. The switch is lowered again
     * after both branches.
     */
    private void updateState() {
        if (PlayerService.isPlaying()) {
            anim.start();
            FenraZoApp.setCheckSwitch(true);
            if (PlayerService.playingMusic.getMusicId().equals(musicId)) {
                if(PlayerService.isPlaying()){
                    checkbox_play.setChecked(true);
                    fenraZoTitle.rightViewVisible();
                }
                
            }
        } else {
            checkbox_play.setChecked(false);
            anim.stop();
            fenraZoTitle.rightViewInvisible();
        }
        FenraZoApp.setCheckSwitch(false);
    }

    @Override
    protected void close() {

    }

}

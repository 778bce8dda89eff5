/*
 * Runs the full-screen music player: it shows the current song's text, cover and blurred backdrop,
 * a rotating cover, a paged comment list, a slide-in playlist panel and the song author's follow,
 * message and profile actions. PlayerService holds the playing song and list, and it calls back
 * into updateMusicInfo through the Player listener that initView registers. updateMusicInfo sets
 * the music field, which most handlers later read, and then fills every view. Two flags gate
 * input: FenraZoApp's check switch mutes the play checkbox while code sets it, and the inherited
 * clickSwitch blocks clicks while the playlist panel slides. A custom update listener freezes and
 * resumes the cover rotation to match the playback state, without stopping the animator.
 */
package com.fenrazo.thu.activity.player;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.ShareInstance;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.fenrazo.thu.BaseActivity;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.contact.ChatActivity;
import com.fenrazo.thu.activity.player.adapter.PlayListPopupwindowAdapter;
import com.fenrazo.thu.activity.player.model.NewMusicModel;
import com.fenrazo.thu.activity.player.model.SongCommentsList;
import com.fenrazo.thu.activity.space.NewMySpaceActivity;
import com.fenrazo.thu.model.Banner;
import com.fenrazo.thu.model.FollowingState;
import com.fenrazo.thu.model.Music;
import com.fenrazo.thu.model.User;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.CircleImageView;
import com.fenrazo.thu.ui.CommentEditView;
import com.fenrazo.thu.ui.FenrazoScrollView;
import com.fenrazo.thu.ui.adapter.SongCommentAdapter;
import com.fenrazo.thu.ui.navigation.Music_Navigation;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;
import com.fenrazo.thu.utils.NewHttpUtils;
import com.fenrazo.thu.utils.OldHttpUtils;
import com.fenrazo.thu.utils.StackBlurManager;
import com.fenrazo.thu.utils.StringUtils;
import com.fenrazo.thu.utils.ViewSetting;
import com.lidroid.xutils.util.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 新版播放器
 * @ClassName: NewPlayerActivity
 */
public class NewPlayerActivity extends BaseActivity implements Player.onUpdateInfoListener, View.OnClickListener {
    // 作者信息
    private String player_uid;
    // 当前专辑封面
    private CircleImageView imageView_photo;
    // 音乐介绍
    private TextView textView_desc;
    // 音乐的标题
    private TextView textView_title;
    // 原唱歌手
    private TextView textView_original;
    // 播放器翻唱者
    private TextView textView_artist;
    // 录制平台
    private TextView textView_studio;
    // 进度条
    private SeekBar seekBar_progress;
    // 当前播放时间
    private TextView textView_currenttime;
    // 歌曲总长度
    private TextView textView_overtime;
    // 切换模式
    private ImageButton imageButton_model;
    // 上一首
    private ImageButton imageButton_last;
    // 开始、暂停
    private LinearLayout llayout_playbutton;
    /**
     * Play/pause toggle. updateState sets its checked state from PlayerService.isPlaying(), and
     * its change listener ignores changes made while FenraZoApp's check switch is on.
     */
    private CheckBox checkBox_play;
    // 下一首
    private ImageButton imageButton_next;
    // 列表
    private ImageButton imageButton_list;
    // 分隔线
    private View view_line1;

    /**
     * Second divider of the playlist panel; initView sets it to size 1 through ViewSetting, the
     * same as view_line1.
     */
    private View view_line2;
    // 播放器作者的头像
    private ImageView imageView_header;
    // 播放作者的昵称
    private TextView textView_name;
    // 关注
    private TextView textView_guanzhu;
    // 短信
    private TextView textView_message;
    // 片尾广告
    private ImageView imageView_ad;
    // 评论次数
    private TextView textView_recount;
    // 购买次数
    private TextView textView_buycount;
    // 动画
    private ObjectAnimator animator;
    // 磨砂的背景
    private RelativeLayout relayout_bg;
    // 模糊帮助类
    private StackBlurManager stackBlurManager;
    // 作者信息布局
    private RelativeLayout relayout_author_info;
    // 打赏布局
    private RelativeLayout relayout_count;
    // 打赏
    private ImageView imageView_recount;
    // 广告布局
    private RelativeLayout relayout_ad;
    // 打赏
    private TextView textView_reward;
    // 播放器底部收听信息
    private Music_Navigation music_Navigation;
    // 音乐详情
    private Music music;
    // 作者信息
    private User user;
    // 下拉列表
    private RelativeLayout relayout_listmusic;
    // 评论列表
    private PullToRefreshListView listView;
    // 音乐列表
    private ListView listView_music;
    // 顶部布局
    private LinearLayout llayout_author;
    // 音乐列表类型
    private TextView textView_musicType;
    // 音乐列表关闭按钮
    private TextView textView_closeList;
    // 滑动控件
    private FenrazoScrollView scrollView;
    // 音乐评论
    private List<SongCommentsList.Comments> comments;
    // 评论适配器
    private SongCommentAdapter adapter;
    // 分页
    private int page = 1;
    // 播放拖拽砖位置
    private int position;
    // 通知
    private Handler handler = new Handler(new Handler.Callback() {

        // The Handler is built with no Looper argument, so it uses the looper of the thread that
        // creates the activity, and this callback runs there rather than on the blur thread. The
        // message's content is never read; any message sets the background.
        @SuppressLint("NewApi")
        public boolean handleMessage(Message msg) {
            // Reads whichever StackBlurManager was stored last. Each cover load replaces the field
            // on its own thread, so the backdrop shows the most recently assigned manager's
            // result.
            relayout_bg.setBackground(new BitmapDrawable(getResources(),
                    stackBlurManager.returnBlurredImage()));

            // Returning false leaves the message unhandled by this callback, so the Handler's own
            // handleMessage is still invoked after the background is set.
            return false;
        }
    });

    /**
     * Finds and sizes every view, creates the bottom navigation and the playlist adapter, and
     * registers this activity with the player. It then picks the mode icon from the player state
     * and builds the cover rotation. The animator is only configured here; onListener attaches its
     * update listener and starts it.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_new_player);
        // 初始化标题栏
        fenraZoTitle.loadTitle(findViewById(R.id.relayout_title), "播放器",
                R.drawable.ic_playing_share);
        // 磨砂背景布局
        relayout_bg = (RelativeLayout) findViewById(R.id.relayout_bg);
        ViewSetting.setViewSize(relayout_bg, 630, 640);

        textView_title = (TextView) findViewById(R.id.textView_title);
        ViewSetting.setTextSize(textView_title, 36);
        ViewSetting.setViewTopMargin(textView_title, 15, 1);

        llayout_author = (LinearLayout) findViewById(R.id.llayout_author);
        ViewSetting.setViewTopMargin(llayout_author, 10, 1);
        ViewSetting.setViewButtomMargin(llayout_author, 20, 1);
        textView_original = (TextView) findViewById(R.id.textView_original);
        ViewSetting.setTextSize(textView_original, 24);
        textView_artist = (TextView) findViewById(R.id.textView_artist);
        ViewSetting.setTextSize(textView_artist, 24);
        ViewSetting.setViewLeftMargin(textView_artist, 30, 2);

        imageView_photo = (CircleImageView) findViewById(R.id.imageView_photo);
        ViewSetting.setViewSize(imageView_photo, 200, 200);
        ViewSetting.setViewButtomMargin(imageView_photo, 20, 1);

        textView_desc = (TextView) findViewById(R.id.textView_desc);
        ViewSetting.setViewButtomMargin(textView_desc, 30, 1);
        ViewSetting.setTextSize(textView_desc, 24);

        seekBar_progress = (SeekBar) findViewById(R.id.seekBar_progress);

        ViewSetting.setViewLeftMargin(seekBar_progress, 10, 1);
        ViewSetting.setViewRightMargin(seekBar_progress, 10, 1);

        textView_currenttime = (TextView) findViewById(R.id.textView_currenttime);
        ViewSetting.setTextSize(textView_currenttime, 22);
        ViewSetting.setViewLeftMargin(textView_currenttime, 40, 1);

        textView_overtime = (TextView) findViewById(R.id.textView_overtime);
        ViewSetting.setTextSize(textView_overtime, 22);
        ViewSetting.setViewRightMargin(textView_overtime, 40, 1);

        imageButton_model = (ImageButton) findViewById(R.id.imageButton_model);
        ViewSetting.setViewSize(imageButton_model, 36, 40);
        ViewSetting.setViewRightMargin(imageButton_model, 72, 2);

        imageButton_last = (ImageButton) findViewById(R.id.imageButton_last);
        ViewSetting.setViewRightMargin(imageButton_last, 72, 2);
        ViewSetting.setViewSize(imageButton_last, 40, 36);

        llayout_playbutton = (LinearLayout) findViewById(R.id.llayout_playbutton);
        ViewSetting.setViewButtomMargin(llayout_playbutton, 30, 1);

        checkBox_play = (CheckBox) findViewById(R.id.checkBox_play);
        ViewSetting.setViewSize(checkBox_play, 108, 108);
        ViewSetting.setViewRightMargin(checkBox_play, 72, 2);

        imageButton_next = (ImageButton) findViewById(R.id.imageButton_next);
        ViewSetting.setViewSize(imageButton_next, 40, 36);
        ViewSetting.setViewRightMargin(imageButton_next, 72, 2);

        imageButton_list = (ImageButton) findViewById(R.id.imageButton_list);
        ViewSetting.setViewSize(imageButton_list, 40, 40);

        textView_studio = (TextView) findViewById(R.id.textView_studio);
        ViewSetting.setTextSize(textView_studio, 24);
        ViewSetting.setViewButtomMargin(textView_studio, 5, 1);

        // 播放器作者信息
        relayout_author_info = (RelativeLayout) findViewById(R.id.relayout_author_info);
        ViewSetting.setViewSize(relayout_author_info, 120, 0);

        imageView_header = (ImageView) findViewById(R.id.imageView_header);
        ViewSetting.setViewSize(imageView_header, 80, 80);
        ViewSetting.setViewLeftMargin(imageView_header, 20, 1);
        ViewSetting.setViewRightMargin(imageView_header, 10, 1);

        textView_name = (TextView) findViewById(R.id.textView_name);
        ViewSetting.setTextSize(textView_name, 30);

        textView_guanzhu = (TextView) findViewById(R.id.textView_guanzhu);
        ViewSetting.setTextSize(textView_guanzhu, 24);
        ViewSetting.setViewRightMargin(textView_guanzhu, 30, 2);

        textView_message = (TextView) findViewById(R.id.textView_message);
        ViewSetting.setTextSize(textView_message, 24);
        ViewSetting.setViewRightMargin(textView_message, 20, 2);

        relayout_ad = (RelativeLayout) findViewById(R.id.relayout_ad);
        ViewSetting.setViewTopPadding(relayout_ad, 20);
        ViewSetting.setViewButtomPadding(relayout_ad, 20);

        imageView_ad = (ImageView) findViewById(R.id.imageView_ad);
        ViewSetting.setViewSize(imageView_ad, 160, 0);

        relayout_count = (RelativeLayout) findViewById(R.id.relayout_count);
        ViewSetting.setViewSize(relayout_count, 80, 0);

        imageView_recount = (ImageView) findViewById(R.id.imageView_recount);
        ViewSetting.setViewSize(imageView_recount, 36, 36);
        ViewSetting.setViewLeftMargin(imageView_recount, 44, 1);
        ViewSetting.setViewRightMargin(imageView_recount, 10, 1);

        textView_recount = (TextView) findViewById(R.id.textView_recount);
        ViewSetting.setTextSize(textView_recount, 22);

        textView_buycount = (TextView) findViewById(R.id.textView_buycount);
        ViewSetting.setViewRightMargin(textView_buycount, 20, 1);
        ViewSetting.setTextSize(textView_buycount, 22);

        View view_line = findViewById(R.id.view_line);
        ViewSetting.setViewSize(view_line, 10, 0);

        // 底部导航
        music_Navigation = new Music_Navigation(this,
                1, PlayerService.playingMusic);
        // Whatever the navigation reports through this callback, comments are reloaded from page
        // one so that the count and list reflect it.
        music_Navigation.setOnOptionReuslt(new FenraZoApp.onOptionResult() {

            @Override
            public void onResult() {
                lodeSongCommentInfo(true);
            }
        });

        // 音乐列表目录
        relayout_listmusic = (RelativeLayout) findViewById(R.id.relayout_listmusic);
        listView_music = (ListView) findViewById(R.id.listView_music);
        ViewSetting.setViewSize(listView_music, 450, 0);

        // The adapter and the playlist click handler both read PlayerService.playingList, so a
        // clicked row index maps straight to the same list entry.
        listView_music
                .setAdapter(new PlayListPopupwindowAdapter(this, PlayerService.playingList));
        view_line1 = findViewById(R.id.view_line1);
        ViewSetting.setViewSize(view_line1, 1, 0);
        view_line2 = findViewById(R.id.view_line2);
        ViewSetting.setViewSize(view_line2, 1, 0);
        textView_musicType = (TextView) findViewById(R.id.textView_musicType);
        ViewSetting.setTextSize(textView_musicType, 30);
        ViewSetting.setViewSize(textView_musicType, 90, 0);
        textView_closeList = (TextView) findViewById(R.id.textView_closeList);
        ViewSetting.setTextSize(textView_closeList, 30);
        ViewSetting.setViewSize(textView_closeList, 90, 0);

        // 音乐评论
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        ViewSetting.setViewSize(listView, 540, 0);

        // BOTH enables the two gestures handled in onListener: pulling down reloads page one and
        // pulling up appends the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // 获取焦点使返回开始位置
        scrollView = (FenrazoScrollView) findViewById(R.id.scrollView);
        // Puts the scroll view back at its top-left origin when the screen is built.
        scrollView.smoothScrollTo(0, 0);

        // The player gets this activity as its info listener, which is how updateMusicInfo is
        // called. It then receives the two time labels and the seek bar, which this class never
        // writes itself.
        PlayerService.getPlayer().setLisener(this);
        PlayerService.getPlayer().takeListener();
        PlayerService.getPlayer().setPlayTimeTextView(textView_currenttime, textView_overtime);
        PlayerService.getPlayer().setSeekbar(seekBar_progress);

        // 初始化模式点歌选择
        if (PlayerService.getPlayer().isRandom()) {
            imageButton_model.setBackgroundResource(R.drawable.is_random);
        } else if (PlayerService.getPlayer().isLoop()) {
            imageButton_model.setBackgroundResource(R.drawable.is_loop);
        } else {
            imageButton_model.setBackgroundResource(R.drawable.is_current);
        }

        // 封面旋转动画
        animator = ObjectAnimator.ofFloat(imageView_photo, "rotation",
                new float[]{0.0F, 359.0F});
        // 无限次
        animator.setRepeatCount(-1);
        // 顺序方式
        animator.setRepeatMode(ObjectAnimator.RESTART);
        // 线性效果
        animator.setInterpolator(new LinearInterpolator());
        // One full turn every 30 seconds. MyAnimatorUpdateListener pauses by holding the
        // interpolated fraction, not by cancelling, so this duration also sets the spacing of the
        // play times it records.
        animator.setDuration(30000L);
    }

    /**
     * updateState syncs the checkbox with the service. It checks animatorListener for null because
     * that field is only assigned in onListener.
     */
    @Override
    protected void loadNetWork() {
        // 更新play状态
        updateState();
        // 加载广告
        loadAd();
    }

    /**
     * Registers every click target on this activity's onClick, then attaches the pause-aware
     * rotation listener before starting the animator, so the very first frame already passes
     * through it.
     */
    @Override
    protected void onListener() {
        // 标题点击
        fenraZoTitle.setRightViewOnClickListener(this);

        imageView_photo.setOnClickListener(this);
        imageView_header.setOnClickListener(this);
        imageButton_model.setOnClickListener(this);
        imageButton_last.setOnClickListener(this);
        imageButton_next.setOnClickListener(this);
        imageButton_list.setOnClickListener(this);
        textView_message.setOnClickListener(this);
        textView_guanzhu.setOnClickListener(this);
        textView_closeList.setOnClickListener(this);

        animatorListener = new MyAnimatorUpdateListener();
        animator.addUpdateListener(animatorListener);

        animator.start();

        seekBar_progress.setOnSeekBarChangeListener(new SeekBarChangeEvent());

        // Comment rows are mapped by position minus one: position 1 opens comments[0]. The reply
        // dialog gets the song id and the chosen comment's id, and a finished reply reloads the
        // list from page one.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                FenraZoApp.resultOk(new FenraZoApp.onOptions() {

                    @Override
                    public void isok() {

                        // comments is the same list the adapter holds, so index position - 1 reads
                        // the row that was shown.
                        SongCommentsList.Comments comment = comments.get(position - 1);
                        CommentEditView commentEditView = new CommentEditView(
                                NewPlayerActivity.this, music.getMusicId(), comment.getId(),
                                new FenraZoApp.onOptionResult() {

                                    @Override
                                    public void onResult() {
                                        lodeSongCommentInfo(true);
                                    }
                                });

                        commentEditView.show();
                    }

                    @Override
                    public void isNO() {
                        LogUtils.i("评论报错");

                    }
                });

            }
        });
        // 按钮
        checkBox_play.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // 代码设置按钮状态时不进入响应
                if (FenraZoApp.istCheckSwitch()) {
                    return;
                }
                // 如果音乐Id为null或者为未知时
                if (music.getMusicId() == null || "000".equals(music.getMusicId())) {

                    return;
                }

                // A progress strictly between 0 and 100 takes the first call. For example,
                // progress 42 calls startService(2), while 0 or 100 calls startService(0,
                // playingMusic, null) with the song held by the service.
                if (isChecked) {
                    animatorListener.play();
                    // 播放中途则继续播放，否则重新开始播放
                    if (seekBar_progress.getProgress() != 100
                            && seekBar_progress.getProgress() != 0) {

                        PlayerService.startService(2);
                    } else {
                        PlayerService.startService(0, PlayerService.playingMusic, null);

                    }

                } else {
                    // The rotation is frozen first, and then the service gets code 1. The frozen
                    // angle is held until a later checked change or updateState calls play().
                    animatorListener.pause();
                    PlayerService.startService(1);
                }

            }

        });

        // A pull-down passes true, which resets page to 1 and replaces the list. A pull-up passes
        // false, which increments page and appends the results.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                lodeSongCommentInfo(true);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                lodeSongCommentInfo(false);

            }

        });

        // The service is told to play the tapped song's id, and the screen is refilled right away
        // with that Music object instead of waiting for the player callback.
        listView_music.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int index, long id) {
                PlayerService.player(PlayerService.playingList.get(index).getMusicId());
                updateMusicInfo(PlayerService.playingList.get(index));

            }
        });
    }

    /**
     * Removes the animator's listeners, stops it and clears the field, so the rotation ends with
     * the screen.
     */
    @Override
    protected void close() {
        animator.removeAllListeners();
        animator.cancel();
        animator = null;

    }

    /**
     * Player callback for a new song. It stores the song, then, inside FenraZoApp.resultOk's isok
     * branch, fills the texts, loads the cover, reloads the comments and the blurred backdrop,
     * shows the author section, shows the sale count and resyncs the play state. Title, singer and
     * original singer fall back to "未知" when null.
     */
    @Override
    public void updateMusicInfo(final Music music) {
        this.music = music;

        FenraZoApp.resultOk(new FenraZoApp.onOptions() {

            @Override
            public void isok() {
                music_Navigation.setMusic(music);
                // 歌曲显示
                textView_title.setText(music.getTitle() == null ? "未知"
                        : music.getTitle());
                textView_artist.setText(getText(R.string.sing)
                        + (music.getArtist() == null ? "未知" : music.getArtist()));
                textView_original.setText(getText(R.string.original_sing)
                        + (music.getOriginal() == null ? "未知" : music
                        .getOriginal()));
                FenraZoApp.loadPhoto(NewPlayerActivity.this, imageView_photo,
                        music.getIcon(), 180, 180, R.drawable.default_music);
                // 加载评论;
                lodeSongCommentInfo(true);
                // 加载背景图片
                Glide.with(NewPlayerActivity.this).load(FenraZoApp.getLoadUrl(music.getIcon(), 640, 650))
                        .asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        Thread thread = new Thread() {
                            @Override
                            public void run() {

                                // A new manager is made per bitmap and stored in the shared field
                                // that the handler reads.
                                stackBlurManager = new StackBlurManager(resource);
                                stackBlurManager.process(50, handler);
                            }

                        };
                        thread.start();
                    }
                });

                // With author data present, a new User is built from the four fields shown here
                // and kept in the user field. The header, follow and message handlers in onClick
                // depend on that field.
                if (music.getUser() != null) {
                    // 作者简要信息;
                    user = new User();
                    user.setUid(music.getUser().getUid());
                    user.setNickName(music.getUser().getNickName());
                    user.setSex(music.getUser().getSex());
                    user.setIcon(music.getUser().getIcon());
                    textView_name.setText(user.getNickName());
                    FenraZoApp.loadPhoto(NewPlayerActivity.this, imageView_header,
                            user.getIcon(), 80, 80);
                    // 作者信息
                    player_uid = user.getUid();
                    textView_name.setText(user.getNickName());
                    FenraZoApp.loadPhoto(NewPlayerActivity.this, imageView_header,
                            user.getIcon(), 80, 80);
                    // 录制平台为空时显示未知
                    String recorderName = music.getRecorderTitle();
                    // The recorder name sits in a font tag so that Html.fromHtml shows it in the
                    // given color. A null name yields "录制于" followed by a colored "未知".
                    String worthy = "录制于" + "<font color='#fffc00'>"
                            + (recorderName == null ? "未知" : recorderName)
                            + "</font>";
                    textView_studio.setText(Html.fromHtml(worthy));
                    // 判断是否关注了作者
                    checkUserConcernState();

                } else {

                    String worthy = "录制于" + "<font color='#fffc00'>" + "未知"
                            + "</font>";
                    textView_studio.setText(Html.fromHtml(worthy));
                    textView_name.setText("未知");
                    // With no author on the song, its info is fetched only for an id other than
                    // "000". Until the reply arrives, the studio, name and avatar show the unknown
                    // placeholders set around this request.
                    if (!music.getMusicId().equals("000") && music.getMusicId() != null) {

                        String url = String.format("http://api3.player.example/song/%s/info", music.getMusicId());
                        newHttp.getObject(300, NewMusicModel.class, null, url, new NewHttpUtils.onReuslt<NewMusicModel>() {


                            @Override
                            public void onLoadCatch(String json) {

                            }

                            @Override
                            public void onSuccess(NewMusicModel result) {

                                // The reply fills the song's recorder, owner and sale count, and
                                // it also sets this activity's user and player_uid. The profile,
                                // follow and message buttons then work before the second pass
                                // runs.
                                music.setRecorderTitle(result.getRecorder().getTitle());
                                User user = new User();
                                user.setUid(result.getOwner().getId());
                                user.setNickName(result.getOwner().getNickname());
                                user.setIcon(result.getOwner().getIcon());
                                music.setUser(user);
                                music.setSaleNum(result.getSale_count());
                                //作者信息
                                NewPlayerActivity.this.user = new User();
                                NewPlayerActivity.this.user.setUid(result.getOwner().getId());
                                NewPlayerActivity.this.user.setNickName(result.getOwner().getNickname());
                                NewPlayerActivity.this.user.setSex(result.getOwner().getGender());
                                NewPlayerActivity.this.user.setIcon(result.getOwner().getIcon());
                                player_uid = result.getOwner().getId();
                                // Re-enters with the service's current song. When that is the
                                // object just filled, it now has a user, so the second pass takes
                                // the author branch and sends no further request.
                                updateMusicInfo(PlayerService.playingMusic);
                            }

                            @Override
                            public void onFaild(int errCord, String errMsg) {

                            }
                        });

                    }


                    // Placeholder avatar for the no-author branch. A later pass that finds a user
                    // loads the real icon over it.
                    imageView_header.setImageResource(R.drawable.default_user);
                }

                // A null sale count is stored as 0 on the song itself, so the label reads "已被购买0次"
                // rather than showing null.
                if (music.getSaleNum() == null) {
                    music.setSaleNum(0);
                }

                textView_buycount.setText("已被购买" + music.getSaleNum() + "次");

                // For the unknown song, the follow label is reset to its unfollowed text and
                // color. Songs that have an author get the label from checkUserConcernState
                // instead.
                if (music.getMusicId().equals("000")) {
                    textView_guanzhu.setText("关注");
                    textView_guanzhu.setTextColor(getResources().getColor(
                            R.color.Mark));
                }
                // Runs last, so the checkbox and cover rotation match PlayerService.isPlaying()
                // after all the views are filled.
                updateState();
            }

            @Override
            public void isNO() {
                FenraZoApp.toast("更新音乐信息出错了!");
            }
        });
    }

    /**
     * While clickSwitch is set, for example while the playlist panel is sliding, every click
     * routed here is ignored.
     */
    @Override
    public void onClick(View v) {
        if (clickSwitch) {
            return;
        }
        switch (v.getId()) {
            case R.id.imageView_photo:
                // The detail screen gets the song id through FenraZoApp.store under the key
                // "musicId", not as an Intent extra. Nothing opens for the "000" id.
                if (!music.getMusicId().equals("000")) {
                    Intent musicIt = new Intent(this,
                            NewSongDetailActivity.class);

                    FenraZoApp.store("musicId", music.getMusicId());
                    startActivity(musicIt);

                }
                break;
            // Cycles loop to random, random to single-track and single-track to loop, updating the
            // icon with each step. For example, from loop one tap calls changeRandom and shows
            // is_random.
            case R.id.imageButton_model:// 模式按钮点击
                if (PlayerService.getPlayer().isLoop()) {
                    PlayerService.getPlayer().changeRandom();
                    imageButton_model.setBackgroundResource(R.drawable.is_random);
                } else if (PlayerService.getPlayer().isRandom()) {
                    PlayerService.getPlayer().changeCurrent();
                    imageButton_model.setBackgroundResource(R.drawable.is_current);
                } else {
                    PlayerService.getPlayer().changeLoop();
                    imageButton_model.setBackgroundResource(R.drawable.is_loop);
                }
                break;
            case R.id.imageButton_last:

                // updateState runs right after the request, so the checkbox reflects
                // PlayerService.isPlaying() at that moment. The new song's details arrive through
                // updateMusicInfo.
                PlayerService.startService(3);
                updateState();

                break;
            case R.id.imageButton_next:

                PlayerService.startService(4);
                updateState();
                break;
            case R.id.imageButton_list:
                showList();
                break;
            case R.id.textView_closeList:
                closeList();
                break;
            // Opens the author's space with the uid as the "uid" extra. Nothing happens until some
            // pass has set user.
            case R.id.imageView_header:
                if (user != null) {
                    Intent spcaeIt = new Intent(this, NewMySpaceActivity.class);
                    spcaeIt.putExtra("uid", user.getUid());
                    startActivity(spcaeIt);
                }
                break;
            case R.id.textView_guanzhu:
                if (user != null) {
                    // Sends a follow update only once an author is known. The label is refreshed
                    // afterwards by concernPlayer's re-check.
                    concernPlayer();
                }
                break;
            case R.id.textView_message:
                // The chat screen receives the whole User object under "to_user", so the chat
                // needs user to be set.
                if (user == null) {
                    FenraZoApp.toast("用户信息获取失败，请稍后重试！");
                } else {
                    Intent messageIt = new Intent(this, ChatActivity.class);
                    messageIt.putExtra("to_user", user);
                    startActivity(messageIt);
                }
                break;
            // This id belongs to the title bar's right view, which onListener routes here. Sharing
            // reads PlayerService.playingMusic rather than the music field, and it sends a 250x250
            // cover URL.
            case R.id.relayout_right_photo:
                // 分享歌曲

                FenraZoApp.resultOk(new FenraZoApp.onOptions() {

                    @Override
                    public void isok() {

                        Music music = PlayerService.playingMusic;

                        if (music == null) {
                            return;
                        }
                        if (!music.getMusicId().equals("000")) {
                            ShareInstance
                                    .getInstance()
                                    .build(NewPlayerActivity.this, "song",
                                            music.getTitle(),
                                            music.getSongURL(),
                                            FenraZoApp.getLoadUrl(music.getIcon(), 250, 250),
                                            music.getArtist(), music.getMusicId());
                        } else {
                            FenraZoApp.toast("获取歌曲信息失败，请稍后重试！");
                        }
                    }

                    @Override
                    public void isNO() {
                        FenraZoApp.toast("分享歌曲信息获取出错了！");
                    }
                });

                break;
            default:
                break;
        }
    }

    // 播放器播放状态监听
    private MyAnimatorUpdateListener animatorListener;

    /**
     * Freezes and resumes the cover without stopping the animator. On the first frame after
     * pause(), it records the play time and fraction, then sets an interpolator that always
     * returns that fraction. For example, a pause at 7500 ms gives fraction 0.25, so the cover
     * holds at 89.75 degrees. On the first frame after play(), it starts a one-frame timer. The
     * timer seeks back to the recorded time and clears the interpolator, which ValueAnimator
     * treats as linear, so the rotation continues from the same angle.
     */
    class MyAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        /**
         * 是否暂停刷新
         */
        private boolean isPause = false;
        /**
         * True once the values for the current pause have been recorded, so later paused frames
         * don't overwrite them. play() clears it.
         */
        private boolean isPaused = false;
        /**
         * Fraction captured at the pause; the constant interpolator returns it on every frame
         * until resume.
         */
        private float fraction = 0;
        /**
         * Animator play time at the pause, which the timer seeks back to so the rotation resumes
         * where it froze.
         */
        private long mCurrentPlayTime;
        /**
         * Set on paused frames and consumed by the first resumed frame, so the timer starts once
         * per resume. It is only ever set after timer exists.
         */
        private boolean isflag;
        /**
         * Created lazily on the first paused frame and reused afterwards. Its duration and
         * interval both equal one animation frame delay, so onFinish fires about one frame after
         * start().
         */
        private CountDownTimer timer;

        public boolean isPause() {
            return isPause;
        }

        public void pause() {
            isPause = true;
        }

        public void play() {
            isPause = false;
            isPaused = false;
        }

        @SuppressLint("NewApi")
        public void onAnimationUpdate(final ValueAnimator animation) {
            if (isPause) {
                if (!isPaused) {
                    mCurrentPlayTime = animation.getCurrentPlayTime();
                    fraction = animation.getAnimatedFraction();
                    // 固定插值以停住旋转
                    animation.setInterpolator(new TimeInterpolator() {
                        public float getInterpolation(float input) {
                            return fraction;
                        }
                    });
                    isPaused = true;
                }

                 if(timer==null){
                    timer = new CountDownTimer(ValueAnimator.getFrameDelay(), ValueAnimator.getFrameDelay()) {

                     @Override
                     public void onTick(long millisUntilFinished) {
                         LogUtils.i("timer回调");

                     }

                     @Override
                     public void onFinish() {
                         LogUtils.i("timer回调当前位置播放");
                         animator.setCurrentPlayTime(mCurrentPlayTime);
                         animation.setInterpolator(null);
                     }
                 };
                     LogUtils.i("timer == null");
                }

                if (!isflag) {
                    isflag = true;
                }
            } else {
                if (isflag) {
                    isflag = false;
                    timer.start();
                    LogUtils.i("开始播放");
                }


            }
        }
    }

    /**
     * 消除主动设置按钮
     */
    private void updateState() {
        // Raises FenraZoApp's check switch so that the two setChecked calls below don't reach the
        // checkbox listener and start or pause the service again. For example, with the service
        // playing, the box becomes checked and the rotation resumes, and then the switch is
        // lowered.
        FenraZoApp.setCheckSwitch(true);
        if (PlayerService.isPlaying()) {
            checkBox_play.setChecked(true);
            // animatorListener is assigned only in onListener, so it can still be null when this
            // runs.
            if (animatorListener != null) {
                animatorListener.play();
            }


        } else {
            checkBox_play.setChecked(false);
            if (animatorListener != null) {
                animatorListener.pause();
            }
        }

        FenraZoApp.setCheckSwitch(false);
    }

    /**
     * 播放拖拽条
     */

    class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {

        /**
         * Only the end of a drag acts. Moving the thumb here sends nothing to the player.
         */
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {

        }

        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        public void onStopTrackingTouch(final SeekBar seekBar) {

            FenraZoApp.resultOk(new FenraZoApp.onOptions() {

                @Override
                public void isok() {

                    if (PlayerService.getPlayer().isLocalMusic) {
                        // Maps the thumb position to milliseconds in int arithmetic, multiplying
                        // before dividing. For example, a duration of 200000 with progress 30 of
                        // max 100 gives 60000.
                        position = PlayerService.getPlayer().mediaPlayer.getDuration()
                                * seekBar.getProgress() / seekBar.getMax();
                        PlayerService.getPlayer().mediaPlayer.seekTo(position);

                    } else {
                        // For non-local music, the seek waits on a new thread that loops without
                        // sleeping until the player reports playing. Only then does it read the
                        // duration and compute the same position.
                        Thread thread = new Thread() {
                            public void run() {
                                // 加载未完成
                                while (!PlayerService.getPlayer().isPlaying()) {
                                }
                                position = PlayerService.getPlayer().mediaPlayer.getDuration()
                                        * seekBar.getProgress() / seekBar.getMax();
                                PlayerService.getPlayer().mediaPlayer.seekTo(position);
                            }
                        };
                        thread.start();
                    }
                }

                @Override
                public void isNO() {

                }
            });
        }

    }

    // 联网获取播放器广告
    private void loadAd() {
        // Requests the ad slot "app_player". Only the first banner is used, both for the image and
        // for the click target.
        String url = String.format("http://api3.player.example/ad/%s",
                "app_player");
        // A null result or a null banner list leaves the ad view untouched. Failures and
        // load-catch callbacks are ignored.
        newHttp.getObject(300, Banner.class, null, url, new NewHttpUtils.onReuslt<Banner>() {

            @Override
            public void onSuccess(final Banner result) {
                FenraZoApp.resultOk(new FenraZoApp.onOptions() {
                    public void isok() {
                        if (result == null) {
                            return;
                        }
                        // LoadPhoto
                        if (result.getBanners() == null) {
                            return;
                        }
                        // Loads the image at 640x320. The click listener below reads the first
                        // banner's URL again at click time and opens it with an ACTION_VIEW
                        // intent.
                        String url = result.getBanners().get(0).getSrc();
                        FenraZoApp.loadPhoto(NewPlayerActivity.this, imageView_ad, url,
                                640, 320);
                        imageView_ad.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {

                                String url = result.getBanners().get(0)
                                        .getUrl();

                                Intent it = new Intent(
                                        "android.intent.action.VIEW");
                                it.setData(Uri.parse(url));
                                startActivity(it);
                            }
                        });
                    }

                    public void isNO() {
                        FenraZoApp.toast("获取广告接口出错了!");
                    }
                });
            }

            @Override
            public void onFaild(int errCord, String errMsg) {

            }

            @Override
            public void onLoadCatch(String json) {

            }
        });

    }

    // 歌曲评论
    private void lodeSongCommentInfo(final boolean flag) {
        // Loads one page of 10 comments for the current song. No request is made when newHttp is
        // null, and in that case page is left unchanged.
        if (newHttp != null) {
            // true starts again at page 1, and false moves to the next page. For example, after
            // two pull-ups page is 3, and a pull-down sets it back to 1.
            if (flag) {
                page = 1;
            } else {
                ++page;
            }
            Map<String, String> params = new HashMap<String, String>();
            params.put("page", String.valueOf(page));
            params.put("page_size", "10");
            String url = String.format("http://api3.player.example/song/%s/comment/list",
                    music.getMusicId(), "0");
            newHttp.getObject(300, SongCommentsList.class, params, url, new NewHttpUtils.onReuslt<SongCommentsList>() {

                @Override
                public void onSuccess(final SongCommentsList result) {
                    // The pull gesture and the loading view are finished before the reply is
                    // applied, so the spinner stops on success as well as on failure.
                    listView.onRefreshComplete();
                    closeLoading();
                    FenraZoApp.resultOk(new FenraZoApp.onOptions() {

                        @Override
                        public void isok() {
                            textView_recount.setText(result.getTotal()
                                    + "");

                            // A fresh load, or the first load, replaces the list and builds a new
                            // adapter. A later page is appended to the same list that the adapter
                            // and the reply handler share, or it shows "没有更多了！" when the page is
                            // empty.
                            if (flag || comments == null) {
                                comments = result.getComments();
                                adapter = new SongCommentAdapter(NewPlayerActivity.this,
                                        music.getMusicId(), comments);
                                listView.setAdapter(adapter);
                            } else {
                                if (result.getComments().size() == 0) {
                                    FenraZoApp.toast("没有更多了！");
                                } else {

                                    comments.addAll(result.getComments());
                                    adapter.notifyDataSetChanged();
                                }
                            }

                        }

                        @Override
                        public void isNO() {

                        }
                    });
                }

                @Override
                public void onFaild(int errCord, String errMsg) {
                    // Undoes the page step so that the next pull-up asks for the same page again.
                    // For example, a failed page 3 leaves page at 2.
                    --page;
                    listView.onRefreshComplete();
                    closeLoading();
                    LogUtils.e("errCord:" + errCord + "errMsg:" + errMsg);
                }

                @Override
                public void onLoadCatch(String json) {

                }
            });
        }
    }

    /**
     * 检查用户是否关注了播放器
     **/
    private void checkUserConcernState() {
        // Asks whether the local user, sent as "uid", follows the author named by player_uid in
        // the path. "YES" shows the followed label in the brand color and "NO" shows "关注" in Mark.
        // A null, blank or other state leaves the label as it was.
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", LocalUserService.getUid());

        oldHttp.Objectrequest(FollowingState.class, 300, params,
                String.format("http://api2.player.example/friend/%s/followings/state", player_uid),
                new OldHttpUtils.onResult<FollowingState>() {

                    @Override
                    public void onSuccess(FollowingState result) {
                        if (result != null) {
                            if (!StringUtils.isBlank(result.getState())) {
                                if ("YES".equals(result.getState())) {
                                    // 已关注
                                    textView_guanzhu.setText("已关注");
                                    textView_guanzhu
                                            .setTextColor(getResources()
                                                    .getColor(
                                                            R.color.fenrazo_style));
                                } else if ("NO".equals(result.getState())) {

                                    textView_guanzhu.setText("关注");
                                    textView_guanzhu
                                            .setTextColor(getResources()
                                                    .getColor(
                                                            R.color.Mark));

                                }
                            }
                        }
                    }

                    @Override
                    public void onFaild(int errCord, String errMsg) {
                        LogUtils.e("errCord:" + errCord + "errMsg:" + errMsg);
                    }
                });
    }

    /**
     * 关注播放器
     **/

    private void concernPlayer() {

        // Sends the local uid and the author id to the update endpoint, which uses player_uid in
        // its path as well. No target state is sent, so on success the label is re-read through
        // checkUserConcernState instead of being set here.
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", LocalUserService.getUid());
        params.put("friendId", player_uid);
        oldHttp.SecureStringRequest(200, params, String.format(
                "http://api2.player.example/friend/%s/followings/state/update", player_uid),

                new OldHttpUtils.onResult<String>() {

                    @Override
                    public void onSuccess(String result) {
                        LogUtils.e("关注用户:" + result.toString());
                        // 再次判断关注状态;
                        checkUserConcernState();
                    }

                    @Override
                    public void onFaild(int errCord, String errMsg) {
                        LogUtils.e("errCord:" + errCord + "errMsg:"
                                + errMsg);
                        // A failed update only logs and shows a toast. The follow label keeps its
                        // previous state.
                        FenraZoApp.toast("网络连接失败！");
                    }
                });
    }

    // 显示音乐目录列表
    private void showList() {
        // Opens the panel only when it is hidden and no slide is running. clickSwitch stays set
        // for the 500 ms animation, so onClick ignores taps until onAnimationEnd clears it.
        if (relayout_listmusic.getVisibility() == RelativeLayout.GONE
                && !clickSwitch) {
            clickSwitch = true;
            relayout_listmusic.setVisibility(View.VISIBLE);
            TranslateAnimation transAnim = new TranslateAnimation(0, 0,
                    ViewSetting.getHeight(630), 0);
            transAnim.setDuration(500L);
            // Fill-before applies the starting offset before the first frame, so the panel doesn't
            // appear at its final place for one frame.
            transAnim.setFillBefore(true);
            relayout_listmusic.startAnimation(transAnim);
            // setY moves the panel by ViewSetting.getHeight(-630) at once. The translation then
            // runs from an offset of getHeight(630) to zero on top of that new Y, so the panel
            // slides into its new position.
            relayout_listmusic.setY(relayout_listmusic.getY()
                    + ViewSetting.getHeight(-630));
            transAnim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    clickSwitch = false;

                }
            });

        }
    }

    // 关闭音乐目录列表
    private void closeList() {

        // Closes the panel only when it is visible and no slide is running. Visibility changes to
        // GONE only in onAnimationEnd, so the panel stays visible while it slides away.
        if (relayout_listmusic.getVisibility() == RelativeLayout.VISIBLE
                && !clickSwitch) {
            clickSwitch = true;
            TranslateAnimation transAnim = new TranslateAnimation(0, 0,
                    ViewSetting.getHeight(-630), 0);
            transAnim.setDuration(500L);
            relayout_listmusic.startAnimation(transAnim);
            // Mirrors showList: setY shifts the panel by getHeight(630), while the animation
            // starts from an offset of getHeight(-630) and ends at zero, so the slide begins where
            // the panel was.
            relayout_listmusic.setY(relayout_listmusic.getY()
                    + ViewSetting.getHeight(630));

            transAnim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Clearing clickSwitch and hiding the panel both wait for the end of the
                    // slide. showList's check for GONE then allows the next open.
                    clickSwitch = false;
                    relayout_listmusic.setVisibility(View.GONE);

                }
            });

        }
    }
}

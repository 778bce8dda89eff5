/*
 * Shows one recording studio's details: gallery, intro, address, hours, a service phone line,
 * prices, up to three sample works with play toggles, and user comments. initView starts two
 * requests that run in parallel, the studio detail on a thread-pool AsyncTask and the price lookup
 * through newHttp. Either may finish first, so refreshPrice waits until both the studio and both
 * prices are present. refreshUI builds the works and comment rows once the detail arrives. Each
 * work's CheckBox is tied to the shared PlayerService, which calls refreshCheckBox back while this
 * screen is registered, from onResume until onDestroy clears it.
 */
package com.fenrazo.thu.activity.plant.recording.room;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fenrazo.thu.BaseActivity;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.plant.WorkListActivity;
import com.fenrazo.thu.activity.plant.music.teachers.CommentSongListActivity;
import com.fenrazo.thu.activity.player.NewSongDetailActivity;
import com.fenrazo.thu.activity.player.PlayerService;
import com.fenrazo.thu.model.Studio;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.service.StudioService;
import com.fenrazo.thu.ui.CommentLayout;
import com.fenrazo.thu.ui.ViewPagerAD;
import com.fenrazo.thu.ui.dialog.BuyServiceDialog;
import com.fenrazo.thu.utils.NewHttpUtils;
import com.fenrazo.thu.utils.Result;
import com.fenrazo.thu.utils.ViewSetting;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewPlantRecordingActivity extends BaseActivity {
    public static final int WORK_CHANGED = 546;
    private String studioId;
    private View reco_line1, reco_line2;
    private ImageView reco_icon, reco_iphone_image;
    private TextView reco_introduce, reco_address, reco_open_time, reco_book_btn, reco_fenrazo_phone;
    private TextView reco_market_price, reco_fenrazo_price, reco_textView_text;
    /**
     * Set only from a successful detail result. Until then refreshPrice returns early and the book
     * button's dialog gets null.
     */
    private Studio studio;
    /**
     * Full works list from the studio. Only its first list_box.size() entries have rows on screen.
     */
    private List<Studio.Works> workslist;
    /**
     * One CheckBox per displayed work, in the same order as workslist, so index i in both lists
     * refers to the same work.
     */
    private List<CheckBox> list_box;
    private CommentLayout commentLayout;
    private LinearLayout reco_wroks_list, reco_comment_list, reco_llayout;
    private RelativeLayout reco_relayout;
    private ViewPagerAD reco_viewpager_ad;
    /**
     * Written by the price callback as text. They stay null until it succeeds, and "null" from the
     * server is turned into an empty string.
     */
    private String market_price, fenrazo_price;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.new_plant_recording_layout);
        studioId = getIntent().getStringExtra("plant_studio_id");
        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of queuing
        // behind them on the serial executor.
        new GetRecordingDetailTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, studioId);
        // Started before the detail can have returned, so the price reply may come first and be
        // held in the fields until refreshPrice finds studio set.
        getPrice();
        //显示Loading框
        showLoading();
        commentLayout = new CommentLayout(this);
        reco_relayout = (RelativeLayout) findViewById(R.id.reco_relayout);
        ViewSetting.setViewButtomPadding(reco_relayout, 20);

        reco_viewpager_ad = (ViewPagerAD) findViewById(R.id.reco_viewpager_ad);
        ViewSetting.setViewSize(reco_viewpager_ad, 360, 0);

        reco_introduce = (TextView) findViewById(R.id.reco_introduce);
        ViewSetting.setTextSize(reco_introduce, 28);
        ViewSetting.setViewPadding(reco_introduce, 20);

        reco_line1 = findViewById(R.id.reco_line1);
        ViewSetting.setViewSize(reco_line1, 2, 0);
        ViewSetting.setViewLeftMargin(reco_line1, 20, 1);
        // The divider lines, the phone row, the prices and the book button wait for data;
        // refreshUI and refreshPrice make them visible.
        reco_line1.setVisibility(View.INVISIBLE);

        reco_address = (TextView) findViewById(R.id.reco_address);
        ViewSetting.setTextSize(reco_address, 28);
        ViewSetting.setViewLeftMargin(reco_address, 20, 1);
        ViewSetting.setViewRightMargin(reco_address, 20, 1);
        ViewSetting.setViewTopMargin(reco_address, 10, 1);

        reco_open_time = (TextView) findViewById(R.id.reco_open_time);
        ViewSetting.setTextSize(reco_open_time, 28);
        ViewSetting.setViewLeftMargin(reco_open_time, 20, 1);
        ViewSetting.setViewRightMargin(reco_open_time, 20, 1);
        ViewSetting.setViewTopMargin(reco_open_time, 10, 1);

        reco_line2 = findViewById(R.id.reco_line2);
        ViewSetting.setViewSize(reco_line2, 2, 0);
        ViewSetting.setViewLeftMargin(reco_line2, 20, 1);
        ViewSetting.setViewTopMargin(reco_line2, 10, 1);
        reco_line2.setVisibility(View.INVISIBLE);

        reco_market_price = (TextView) findViewById(R.id.reco_market_price);
        ViewSetting.setTextSize(reco_market_price, 28);
        ViewSetting.setViewLeftMargin(reco_market_price, 20, 1);
        ViewSetting.setViewRightMargin(reco_market_price, 20, 1);
        ViewSetting.setViewTopMargin(reco_market_price, 10, 1);

        reco_fenrazo_price = (TextView) findViewById(R.id.reco_fenrazo_price);
        ViewSetting.setTextSize(reco_fenrazo_price, 28);
        ViewSetting.setViewLeftMargin(reco_fenrazo_price, 20, 1);
        ViewSetting.setViewRightMargin(reco_fenrazo_price, 20, 1);
        ViewSetting.setViewTopMargin(reco_fenrazo_price, 10, 1);

        reco_llayout = (LinearLayout) findViewById(R.id.reco_llayout);
        reco_fenrazo_phone = (TextView) findViewById(R.id.reco_fenrazo_phone);
        reco_iphone_image = (ImageView) findViewById(R.id.reco_iphone_image);
        ViewSetting.setViewLeftMargin(reco_llayout, 20, 1);
        ViewSetting.setViewRightMargin(reco_llayout, 20, 1);
        ViewSetting.setViewTopMargin(reco_llayout, 10, 1);
        ViewSetting.setViewSize(reco_iphone_image, 28, 28);
        ViewSetting.setViewLeftMargin(reco_iphone_image, 10, 2);
        ViewSetting.setTextSize(reco_fenrazo_phone, 28);
        reco_llayout.setVisibility(View.INVISIBLE);

        reco_book_btn = (TextView) findViewById(R.id.reco_book_btn);
        ViewSetting.setTextSize(reco_book_btn, 28);
        ViewSetting.setViewSize(reco_book_btn, 64, 356);
        ViewSetting.setViewTopMargin(reco_book_btn, 20, 1);

        reco_wroks_list = (LinearLayout) findViewById(R.id.reco_wroks_list);
        ViewSetting.setViewTopMargin(reco_wroks_list, 20, 2);

        reco_icon = (ImageView) findViewById(R.id.reco_icon);
        ViewSetting.setViewSize(reco_icon, 40, 40);
        ViewSetting.setViewLeftMargin(reco_icon, 20, 1);
        ViewSetting.setViewTopMargin(reco_icon, 20, 1);

        reco_textView_text = (TextView) findViewById(R.id.reco_textView_text);
        ViewSetting.setTextSize(reco_textView_text, 28);
        ViewSetting.setViewLeftMargin(reco_textView_text, 20, 1);
        ViewSetting.setViewTopMargin(reco_textView_text, 20, 1);

        reco_comment_list = (LinearLayout) findViewById(R.id.reco_comment_list);
        ViewSetting.setViewTopMargin(reco_comment_list, 20, 2);
        ViewSetting.setViewButtomPadding(reco_comment_list, 20);

        // The title starts empty; refreshUI later sets it to the studio name.
        fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head), "", 0);
        fenraZoTitle.setLeftViewMargin(20);
    }

    @Override
    protected void loadNetWork() {

    }

    @Override
    protected void onListener() {
        // Tapping the phone row builds a tel: Uri from whatever text the phone TextView shows at
        // that moment.
        reco_llayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //用intent启动拨打电话
                Uri uri = Uri.parse("tel:" + reco_fenrazo_phone.getText());
                Intent intent = new Intent(Intent.ACTION_CALL, uri);
                // If no installed app handles ACTION_CALL, startActivity is skipped and a generic
                // error toast is shown instead.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    FenraZoApp.toast("出现了未知错误");
                }
            }
        });

        reco_book_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current studio. Once refreshPrice has run, it also carries the
                // fetched market and platform prices.
                BuyServiceDialog dialog = new BuyServiceDialog(NewPlantRecordingActivity.this, studio);
                dialog.show();
            }
        });
    }

    @Override
    protected void close() {

    }

    @Override
    protected void onResume() {
        //注册一个CheckBox刷新接口回调
        refreshCheckBox();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        //活动销毁的时候取消这个刷新接口回调
        PlayerService.setRefreshCheckBoxLisener(null);
        super.onDestroy();
    }

    /**
     * 刷新CheckBox
     */
    private void refreshCheckBox() {
        //FenraZoApp.setCheckSwitch的作用是防止CheckBox初始化的时候触发事件
        FenraZoApp.setCheckSwitch(true);
        // list_box is null until refreshUI has run, for example when onResume comes before the
        // detail arrives. Only the callback is registered then.
        if (list_box != null) {
            for (int i = 0; i < list_box.size(); i++) {
                Studio.Works works = workslist.get(i);
                LogUtils.e("PlayerService.isPlaying:" + PlayerService.isPlaying());
                if (works.getId().equals(PlayerService.playingMusic.getMusicId()) && PlayerService.isPlaying()) {
                    list_box.get(i).setChecked(true);
                } else {
                    list_box.get(i).setChecked(false);
                }
            }
        }
        // Reset before registering the callback so that taps by the user reach PlayerService
        // again.
        FenraZoApp.setCheckSwitch(false);
        PlayerService.setRefreshCheckBoxLisener(new PlayerService.OnRefreshCheckBoxLisener() {
            @Override
            public void refreshBox() {
                refreshCheckBox();
            }
        });
    }


    /**
     * Wraps the label in grey font markup and appends the second part as raw HTML. Callers can
     * embed their own tags there, as the platform price does with red.
     */
    public void setText(TextView textView, String one, String two) {
        textView.setText(Html.fromHtml("<font color='#6e6e6e'>" + one + "</font>" + two));
    }

    /**
     * Requests this studio's price as JSON. Success stores market_price and display_price, then
     * calls refreshPrice. A failure or a malformed body leaves the fields unchanged and the price
     * views as they were.
     */
    public void getPrice() {
        LogUtils.e("url:aaaaa" + String.format("http://api3.recording-service.example/unit/%s/recorder_price", studioId));
        newHttp.getString(300, null, String.format("http://api3.recording-service.example/unit/%s/recorder_price", studioId), new NewHttpUtils.onReuslt<String>() {
            @Override
            public void onLoadCatch(String result) {

            }

            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    // optString turns a JSON null into the text "null", so the two checks below
                    // map it to "", which stops refreshPrice.
                    market_price = jsonObject.optString("market_price");
                    fenrazo_price = jsonObject.optString("display_price");
                    if (market_price.equals("null")) {
                        market_price = "";
                    }
                    if (fenrazo_price.equals("null")) {
                        fenrazo_price = "";
                    }
                    refreshPrice();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFaild(int errCord, String result) {

            }
        });
    }

    /**
     * Runs after both the price reply and the detail reply, and renders only when the later one
     * arrives. Example: the price arrives first, studio is null, so it returns. The detail then
     * arrives, and onPostExecute calls this again with everything set. Empty or missing prices
     * leave these views untouched.
     */
    public void refreshPrice() {
        if (market_price == null || market_price.equals("") || fenrazo_price == null || fenrazo_price.equals("") || studio == null) {
            return;
        }
        // Copies the prices onto the studio so the booking dialog, which receives the studio, can
        // read them.
        studio.setMarket_price(market_price);
        studio.setFenrazo_price(fenrazo_price);
        setText(reco_market_price, "市场价: ", "￥" + studio.getMarket_price() + "元/首");
        setText(reco_fenrazo_price, "星音平台价: ", "<font color='#E3170D'>￥" + studio.getFenrazo_price() + "元/首</font>");

        reco_market_price.setVisibility(View.VISIBLE);
        reco_fenrazo_price.setVisibility(View.VISIBLE);
        reco_book_btn.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the page from a loaded studio. Rows are appended to the works and comment containers
     * without clearing them first, so this should run once per loaded studio.
     */
    public void refreshUI(Studio studio) {
        // Recreated here so refreshCheckBox sees exactly the boxes of the rows built below.
        list_box = new ArrayList<CheckBox>();
        reco_line1.setVisibility(View.VISIBLE);
        reco_line2.setVisibility(View.VISIBLE);
        //设置图片平面
        reco_viewpager_ad.setList_photo(studio, this);
        //设置录音棚名称
        fenraZoTitle.setTitile(studio.getName());
        //设置简介
        reco_introduce.setText("　　" + studio.getIntro().trim());
        //设置地址
        setText(reco_address, "地址: ", studio.getAddress());
        //设置营业时间
        setText(reco_open_time, "营业时间: ", studio.getHours());

        setText(reco_fenrazo_phone, "客服电话: ", "010-55501234");

        reco_llayout.setVisibility(View.VISIBLE);

        reco_wroks_list.setVisibility(View.VISIBLE);
        //设置第一组Works列表
        workslist = studio.getWorks();
        //展示前三个作品
        int size = 3;
        //如果作品列表没有过三个，展示全部作品
        if (size > workslist.size()) {
            size = workslist.size();
        }
        //当存在作品时，展示作品列表
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                // final so the click and check listeners can capture this item's work.
                final Studio.Works works = workslist.get(i);
                View convertView = getLayoutInflater().inflate(R.layout.item_recording_work, null);

                ImageView avatorImg = (ImageView) convertView.findViewById(R.id.img_avator);
                TextView reco_title = (TextView) convertView.findViewById(R.id.reco_title);
                TextView reco_singer = (TextView) convertView.findViewById(R.id.reco_singer);
                TextView reco_original = (TextView) convertView.findViewById(R.id.reco_original);

                final CheckBox reco_playing_checkBox = (CheckBox) convertView.findViewById(R.id.reco_playing_checkBox);
                View reco_item_line = convertView.findViewById(R.id.reco_item_line);

                ViewSetting.setViewSize(avatorImg, 100, 100);
                ViewSetting.setViewTopMargin(avatorImg, 20, 2);
                ViewSetting.setViewLeftMargin(avatorImg, 20, 2);
                ViewSetting.setViewButtomMargin(avatorImg, 20, 2);

                ViewSetting.setTextSize(reco_title, 30);
                ViewSetting.setViewTopMargin(reco_title, 20, 1);
                ViewSetting.setViewLeftMargin(reco_title, 20, 1);

                ViewSetting.setTextSize(reco_singer, 28);
                ViewSetting.setViewSize(reco_singer, 0, 200);
                ViewSetting.setViewLeftMargin(reco_singer, 20, 1);
                ViewSetting.setViewTopMargin(reco_singer, 20, 1);

                ViewSetting.setTextSize(reco_original, 28);
                ViewSetting.setViewSize(reco_original, 0, 200);
                ViewSetting.setViewLeftMargin(reco_original, 20, 1);
                ViewSetting.setViewTopMargin(reco_original, 20, 1);

                ViewSetting.setViewRightMargin(reco_playing_checkBox, 20, 1);

                // Falls back to the default music drawable when the photo fails to load.
                Glide.with(this).load(works.getPhoto()).error(R.drawable.default_music).into(avatorImg);
                reco_title.setText(works.getTitle());
                reco_singer.setText("演唱: " + works.getName());
                reco_original.setText("原唱: " + works.getOriginal());
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(FenraZoApp.getInstance(), NewSongDetailActivity.class);
                        // The song page gets the music id through the app-wide store under
                        // "musicId", not through an Intent extra, so it must be stored before
                        // startActivity.
                        FenraZoApp.store("musicId", works.getId());

                        startActivity(intent);
                    }
                });
                reco_playing_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Skips programmatic changes made by refreshCheckBox. Otherwise a user
                        // check starts a different track by id, or calls startService(2) for the
                        // same track. An uncheck calls startService(1).
                        if (!FenraZoApp.istCheckSwitch()) {
                            if (isChecked) {
                                if (!PlayerService.playingMusic.getMusicId().equals(works.getId())) {
                                    PlayerService.player(works.getId());
                                } else {
                                    PlayerService.startService(2);
                                }
                            } else {
                                PlayerService.startService(1);
                            }
                        }
                    }
                });
                list_box.add(reco_playing_checkBox);
                // Divider lines appear only between rows. With size 3, rows 0 and 1 get one and
                // the last row does not.
                if (i < size - 1) {
                    //设置分隔符可见
                    reco_item_line.setVisibility(View.VISIBLE);
                }
                reco_wroks_list.addView(convertView);
            }
            //如果超过三首，添加查看更多按钮
            if (workslist.size() > 3) {
                View footer_view = commentLayout.getFooter_view(null);
                //设置查看更多文字
                commentLayout.setFooterText("查看更多");
                footer_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // WorkListActivity receives the full works list through the app store,
                        // keyed by its simple class name, and the studio name as an Intent extra.
                        FenraZoApp.store(WorkListActivity.class.getSimpleName(), studio.getWorks());

                        Intent intent = new Intent(FenraZoApp.getInstance(), WorkListActivity.class);
                        intent.putExtra("name", studio.getName());
                        startActivity(intent);
                    }
                });
                reco_wroks_list.addView(footer_view);
            } else {
                //如果不足三首添加提示作品数量的标签
                reco_wroks_list.addView(getTextView("只有:" + workslist.size() + "首作品"));
            }
            reco_wroks_list.invalidate();
        } else {
            reco_wroks_list.addView(getTextView("暂无作品"));
        }
        //刷新CheckBox
        refreshCheckBox();

        List<Studio.Comment> commentList = studio.getComments();

        // Each setter call is kept between getHeader_view and the addView of the header it
        // configures, and the body rows below follow the same pattern.
        View header_view = commentLayout.getHeader_view(null);
        commentLayout.setHeaderImage(R.drawable.comment);
        commentLayout.setHeaderImageSize(60, 60);
        commentLayout.setHeaderCommentCount("录音棚评论");
        commentLayout.setHeaderCommentText("我要评价");
        commentLayout.setHeaderCommentTextColor(0);
        commentLayout.setHeaderCommentTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Comments need a logged-in user. Otherwise only a toast is shown and no screen is
                // opened.
                if (!LocalUserService.isLogin(NewPlantRecordingActivity.this)) {
                    FenraZoApp.toast("只有登录用户才能发表评论，请先登录");
                } else {
                    // The comment screen reads the studio id and title from the app store, so both
                    // must be stored before it starts.
                    FenraZoApp.store("storeid", studio.getId());
                    FenraZoApp.store("title", studio.getName());
                    startActivity(new Intent(FenraZoApp.getInstance(),
                            CommentSongListActivity.class));
                }
            }
        });
        reco_comment_list.addView(header_view);
        // A null or empty comment list both show the "no comments" label. Otherwise each comment
        // gets a row, followed by a total count, e.g. "共:4条评论" for four comments.
        if (commentList == null || commentList.size() == 0) {
            reco_comment_list.addView(getTextView("暂无评论"));
        } else {
            for (int i = 0; i < commentList.size(); i++) {
                Studio.Comment comment = commentList.get(i);
                View body_view = commentLayout.getBody_view(null);
                commentLayout.setBodyUserIcon(comment.getUser().getIcon());
                commentLayout.setBodyCommentTime(comment.getCtime());
                commentLayout.setBodyUserName(comment.getUser().getNickName());
                commentLayout.setBodyUserNameColor(0);
                commentLayout.setBodyCommentContent(comment.getContent());
                // The report control is hidden on every comment row here.
                commentLayout.setBodyCommentReportGone();
                reco_comment_list.addView(body_view);
            }
            reco_comment_list.addView(getTextView("共:" + commentList.size() + "条评论"));
        }
        reco_comment_list.invalidate();
    }

    /**
     * Builds a centred, full-width label 80 units high, used for the empty and count messages. The
     * second background call wins, so the transparent background is replaced by the Background
     * colour.
     */
    private TextView getTextView(String count) {
        TextView textView = new TextView(FenraZoApp.getInstance());
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .WRAP_CONTENT));
        textView.setBackgroundColor(Color.TRANSPARENT);
        ViewSetting.setTextSize(textView, 28);
        ViewSetting.setViewSize(textView, 80, 0);

        textView.setTextColor(getResources().getColor(R.color.new_black_color));
        textView.setText(count);
        textView.setBackgroundColor(getResources().getColor(R.color.Background));
        return textView;
    }

    //获取录音棚详情
    private class GetRecordingDetailTask extends AsyncTask<String, Void, Result<Studio>> {

        @Override
        protected Result<Studio> doInBackground(String... params) {
            // Runs the detail request off the main thread. params[0] is the studio id from the
            // launching Intent.
            return StudioService.recordingDetail(params[0]);
        }

        @Override
        protected void onPostExecute(final Result<Studio> result) {
            super.onPostExecute(result);
            // The result is handled inside FenraZoApp.resultOk. Both of its callbacks close the
            // loading dialog; isok further toasts and finishes on failure or renders on success.
            FenraZoApp.resultOk(new FenraZoApp.onOptions() {
                @Override
                public void isok() {
                    closeLoading();
                    if (!result.isSuccess()) {
                        // A failed result shows its message and closes the screen, so the page is
                        // never shown without studio data.
                        Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        // studio is set before refreshUI and refreshPrice run, since refreshPrice
                        // returns early while it is null.
                        studio = (Studio) result.getReturnObj();
                        refreshUI(studio);
                        // 价格可能先于详情返回
                        refreshPrice();
                    }
                }

                @Override
                public void isNO() {
                    closeLoading();
                }
            });
        }
    }

}

/*
 * Runs a prize wheel screen: setup reads the activity id, the round id and a title from the
 * launching intent, and a tap on the play button asks the server for a draw result. An "ok" result
 * is mapped to a pointer angle, and the pointer is spun with a rotate animation. When the spin
 * stops, the prize id decides between a detail dialog and a toast. The flag field blocks
 * overlapping draws until one of the outcomes clears it, and startAngle carries the last landing
 * angle into the next spin.
 */
package com.fenrazo.thu.activity.prize;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrazo.thu.BaseActivity;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.home.LoginActivity;
import com.fenrazo.thu.activity.prize.model.Prize;
import com.fenrazo.thu.activity.prize.utils.PrizzInfoDialog;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.LoadingDailog;
import com.fenrazo.thu.utils.OldHttpUtils;
import com.lidroid.xutils.util.LogUtils;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 活动抽奖
 */
public class PrizeActivity extends BaseActivity {

    private ImageView imageView_pointer, imageView_play;
    private TextView textView_title;
    private Animation animation;
    private PrizzInfoDialog dialog;
    private ImageView imageView_yuan;
    /**
     * activity and schedule come from intent extras and are sent as at_id and round_id; either is
     * null if its extra is absent.
     */
    private String activity, schedule, title;
    private AnimationDrawable animationDrawable;
    public LinearLayout prize_desc_relibang, prize_desc_dazhuanpan;
    /**
     * endAngle includes the extra full turns of the current spin, while startAngle holds only the
     * angle the pointer last rested at.
     */
    private int endAngle = 0;
    private int startAngle = 0;
    /**
     * Set when a draw begins and cleared on login redirect, request failure, a non-ok state or the
     * end of the spin; while it is true, taps on the play button are ignored.
     */
    private boolean flag = false;
    /**
     * 指针角度数组
     */
    private int[] angles = {180, 315};

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_prize);
        fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head), "", 0);
        imageView_pointer = (ImageView) findViewById(R.id.imageView_pointer);
        imageView_play = (ImageView) findViewById(R.id.imageView_play);
        textView_title = (TextView) findViewById(R.id.title_textView_center);
        imageView_yuan = (ImageView) findViewById(R.id.imageView_yuan);
        prize_desc_dazhuanpan = (LinearLayout) findViewById(R.id.prize_desc_dazhuanpan);
        prize_desc_relibang = (LinearLayout) findViewById(R.id.prize_desc_relibang);
        prize_desc_relibang.setVisibility(View.GONE);
        prize_desc_dazhuanpan.setVisibility(View.VISIBLE);
        // The cast requires the layout to give imageView_yuan an AnimationDrawable, which starts
        // looping as soon as the view is set up.
        animationDrawable = (AnimationDrawable) imageView_yuan.getDrawable();
        animationDrawable.start();


        Intent it = getIntent();
        activity = it.getStringExtra("activity_id");
        schedule = it.getStringExtra("schedule_id");
        LogUtils.i("抽奖活动：activity:" + activity + "  schedule:" + schedule);
        title = it.getStringExtra("title");
        // A missing or empty title extra falls back to the default wheel title.
        if (title == null || title.equals("")) {
            title = "幸运大转盘";
        }
        textView_title.setText(title);
    }

    @Override
    protected void loadNetWork() {

    }

    @Override
    protected void onListener() {
        imageView_play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!flag) {
                    flag = true;
                    // Without a logged-in user, the tap only opens the login screen, and the flag
                    // is cleared at once so the user can tap again after returning.
                    if (LocalUserService.getUid() == null) {
                        Intent it = new Intent(PrizeActivity.this, LoginActivity.class);
                        startActivity(it);
                        flag = false;
                    } else {
                        final LoadingDailog loadingDialog = new LoadingDailog(PrizeActivity.this);
                        loadingDialog.show();
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("uid", LocalUserService.getUid());
                        params.put("uuid", FenraZoApp.getUUid());
                        // match_id is fixed at "2" for every draw request.
                        params.put("match_id", "2");
                        params.put("at_id", activity);
                        params.put("round_id", schedule);
                        // The loading dialog is dismissed in both the success and the failure
                        // callback, so it never outlives the request.
                        oldHttp.SecureObjectRequest(Prize.class, 100, params, "http://api2.prizehost.example/prize/prize", new OldHttpUtils.onResult<Prize>() {

                            @Override
                            public void onSuccess(final Prize result) {
                                loadingDialog.dismiss();
                                LogUtils.d("抽奖结果：" + result.toString());
                                FenraZoApp.resultOk(new FenraZoApp.onOptions() {

                                    @Override
                                    public void isok() {
                                        // Only a state of "ok" starts the spin; any other state
                                        // shows the server message and releases the flag.
                                        if (!result.getState().equals("ok")) {
                                            FenraZoApp.toast(result.getMsg());
                                            flag = false;
                                            return;
                                        }
                                        startPrize(result);
                                    }

                                    @Override
                                    public void isNO() {

                                    }
                                });
                            }

                            @Override
                            public void onFaild(int errCord, String errMsg) {
                                loadingDialog.dismiss();
                                FenraZoApp.toast(errCord + "连接服务器失败！");
                                LogUtils.d("抽奖失败：" + errMsg + "  URL:http://api2.prizehost.example/prize/prize");
                                flag = false;
                            }
                        });
                        LogUtils.d("抽奖开始事件");
                    }
                } else {
                    LogUtils.d("抽奖事件屏蔽");
                }
            }
        });
    }

    @Override
    protected void close() {

    }

    /**
     * 判断抽奖角度
     */
    private int getAngle(String prize_id) {
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(1);
        // Math.random() is below 1, so index is 0 or 1 and picks either 180 or 315 from angles.
        int index = (int) (2 * Math.random());
        LogUtils.d("下标" + index);

        // Ids 5, 6, 10, 7, 8 and 9 map to fixed angles, so id "7" gives 135. Any other id,
        // including the "null" string used for a missing id, lands on a random one of the two
        // leftover angles.
        return prize_id.equals("5") ? 0 : prize_id.equals("6") ? 270 : prize_id.equals("10") ? 90 : prize_id.equals("7") ? 135 : prize_id.equals("8") ? 45 : prize_id.equals("9") ? 225 : angles[index];
    }

    private String getPrizeName(String prize_id) {
        // Replacing null with the string "null" lets the equals chain run without a null receiver
        // and fall through to the thank-you name.
        if (prize_id == null) {
            prize_id = "null";
        }
        return prize_id.equals("5") ? "2000元星河音乐礼品卡" : prize_id.equals("6") ? "500元星河音乐礼品卡" : prize_id.equals("10") ? "苏宁易购优惠卷" : prize_id.equals("7") ? "免费5票" : prize_id.equals("8") ? "免费3票" : prize_id.equals("9") ? "免费1票" : "谢谢参与";
    }

    private boolean isPrizeType(String prizeid) {
        // Ids 5, 6 and 10 are the prizes that get the detail dialog; the other ids only get a
        // toast.
        if (prizeid.equals("5") || prizeid.equals("6") || prizeid.equals("10")) {
            return true;
        }
        return false;
    }

    /**
     * 开始抽奖动画
     */
    private void startPrize(final Prize prize) {
        int tain = 0;
        if (prize.getBody().getPrize_id() == null) {
            tain = getAngle("null");
        } else {

            tain = getAngle(prize.getBody().getPrize_id());
        }
        // 5400 degrees is fifteen full turns, added so the pointer visibly spins before stopping
        // at the target; for id "6", endAngle is 5400 + 270 = 5670, which rests at 270 degrees.
        endAngle = 5400 + tain;
        // 顺时针旋转
        animation = new RotateAnimation(startAngle, endAngle,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.95f);
        // Storing tain rather than endAngle keeps the next start within one turn; 5670 and 270 are
        // the same position, so the next spin begins without a jump.
        startAngle = tain;
        // setFillAfter keeps the pointer at its final angle after the 7.5-second spin instead of
        // snapping back to the start.
        animation.setDuration(7500);
        animation.setFillAfter(true);
        // 插值器
        animation.setInterpolator(this, android.R.anim.accelerate_decelerate_interpolator);
        imageView_pointer.startAnimation(animation);
        // The outcome is reported only from onAnimationEnd, so the result is not revealed while
        // the pointer is still moving.
        Animation.AnimationListener al = new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A null prize id shows the generic thank-you toast; otherwise isPrizeType chooses
                // between the dialog and a toast with the mapped prize name.
                if (prize.getBody().getPrize_id() != null) {
                    if (isPrizeType(prize.getBody().getPrize_id())) {
                        dialog = new PrizzInfoDialog();
                        dialog.init(PrizeActivity.this, prize, getPrizeName(prize.getBody().getPrize_id()));
                    } else {
                        FenraZoApp.toast("恭喜您获得了：" + getPrizeName(prize.getBody().getPrize_id()));
                    }
                } else {
                    FenraZoApp.toast("谢谢参与！");
                }
                // Clearing the flag here is what re-enables the play button after a completed
                // spin.
                flag = false;
            }
        };
        animation.setAnimationListener(al);
    }
}

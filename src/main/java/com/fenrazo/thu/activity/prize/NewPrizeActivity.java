/*
 * Runs a prize wheel screen. On load it fetches the lottery list, keeps the lottery whose title
 * equals the "type" extra, and plays that lottery's two banner images as a looping background. A
 * tap on the play button, when a user id exists, sends a draw request. The returned prize title is
 * mapped to a random angle inside that prize's min–max range, and the pointer spins there. The
 * prizeSwtich flag is shared by the click handler, the network callbacks and the spin's end
 * listener, so only one draw runs at a time. A draw needs loteries, which only a successful list
 * load sets.
 */
package com.fenrazo.thu.activity.prize;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.fenrazo.thu.BaseActivity;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.home.LoginActivity;
import com.fenrazo.thu.activity.prize.model.NewPrizeResult;
import com.fenrazo.thu.activity.prize.model.NewPrize_info;
import com.fenrazo.thu.activity.prize.utils.NewPrizzInfoDialog;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.utils.NewHttpUtils;
import com.fenrazo.thu.utils.ViewSetting;
import com.lidroid.xutils.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewPrizeActivity extends BaseActivity implements View.OnClickListener {

    // 抽奖标识
    public static final int XIAOMI = 0;
    public static final int ACTIVITY = 1;
    public static final int HOME = 3;
    // 抽奖类型
    public static final String EVERYDAY = "每天抽";
    public static final String RELIBANG = "热力榜";
    public static final String DAZHUANPAN = "大转盘";
    private String type;

    private ImageView imageView_pointer, imageView_play;
    private ImageView imageView_bg;
    private Animation animation;
    private NewPrize_info.Loteries loteries;
    public LinearLayout prize_desc_relibang, prize_desc_dazhuanpan;
    /**
     * endAngle includes the extra full turns, while startAngle keeps only the in-range offset.
     * 5400 is 15 whole turns, so both put the pointer at the same visible position.
     */
    private int endAngle = 0;
    private int startAngle = 0;
    /**
     * True from the tap until the spin ends or the request fails; while set, taps are ignored.
     */
    private boolean prizeSwtich = false;

    /**
     * Created once and filled with frames by the two nested banner loads in loadNetWork.
     */
    private AnimationDrawable anim = new AnimationDrawable();


    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_newprize);

        // A missing extra falls back to the everyday draw.
        type = getIntent().getStringExtra("type");
        if (type == null) {
            type = EVERYDAY;
        }

        fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head), "抽奖", XIAOMI);
        imageView_play = (ImageView) findViewById(R.id.imageView_play);
        ViewSetting.setViewSize(imageView_play, 164, 164);
        ViewSetting.setViewTopMargin(imageView_play, 260, 1);
        imageView_pointer = (ImageView) findViewById(R.id.imageView_pointer);

        ViewSetting.setViewSize(imageView_pointer, 167, 100);
        ViewSetting.setViewTopMargin(imageView_pointer, 204, 1);

        imageView_bg = (ImageView) findViewById(R.id.imageView_bg);
        ViewSetting.setViewSize(imageView_bg, 1430, 640);
    }

    @Override
    protected void loadNetWork() {
        showLoading();
        newHttp.getObject(300, NewPrize_info.class, null, "http://api3.prizehost.example/bin/lottery/list", new NewHttpUtils.onReuslt<NewPrize_info>() {
            @Override
            public void onSuccess(final NewPrize_info result) {
                LogUtils.d("抽奖结果：" + result);
                closeLoading();
                FenraZoApp.resultOk(new FenraZoApp.onOptions() {

                    @Override
                    public void isok() {
                        // loteries stays null when no lottery title matches type, which leads to
                        // the failure toast below.
                        if (result != null) {
                            getPrizinInfo(result);
                        }
                        if (loteries != null) {
                            String url = FenraZoApp.getLoadUrl("lottery/" + loteries.getBanner().getHeightlight(), 640, 1430);
                            // The highlight banner is loaded first and the normal banner only
                            // inside its callback, so the frames are always added in that order
                            // before the drawable is attached.
                            Glide.with(NewPrizeActivity.this).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> arg1) {
                                    anim.addFrame(new BitmapDrawable(getResources(), bitmap), 500);
                                    String url = FenraZoApp.getLoadUrl("lottery/" + loteries.getBanner().getNormal(), 640, 1430);
                                    Glide.with(NewPrizeActivity.this).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> arg1) {

                                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 500);
                                            // Two 500 ms frames that repeat, so the background
                                            // alternates between the highlight and normal banners
                                            // once a second.
                                            anim.setOneShot(false);
                                            imageView_bg.setBackgroundDrawable(anim);
                                            anim.start();
                                        }
                                    });
                                }
                            });
                        } else {
                            FenraZoApp.toast("抽奖信息获取失败！");
                        }
                    }

                    @Override
                    public void isNO() {
                    }
                });
            }

            @Override
            public void onFaild(int errCord, String errMsg) {
                FenraZoApp.toast("连接服务器失败，请检查网络！");
                closeLoading();
            }

            @Override
            public void onLoadCatch(String catchData) {
            }
        });
    }

    @Override
    protected void onListener() {
        // Only the play button is wired, and it is the only case onClick acts on.
        imageView_play.setOnClickListener(this);
    }

    @Override
    protected void close() {

    }

    /**
     * Finds the first prize whose title equals prizeName and picks an int in [min, max). For
     * example, min 30 and max 60 yield 30 to 59, because Math.random is below 1 and the cast
     * truncates. It returns min when max equals min, and 0 when no title matches.
     */
    private int getPrizeAngle(String prizeName) {
        int angle = 0;
        int size = loteries.getPrizes().size();
        for (int i = 0; i < size; i++) {
            if (loteries.getPrizes().get(i).getTitle().equals(prizeName)) {
                int max = loteries.getPrizes().get(i).getMax();
                int min = loteries.getPrizes().get(i).getMin();
                angle = (int) (min + Math.random() * (max - min));
                break;
            }
        }
        return angle;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageView_play:
                // A null uid is treated as logged out: no draw is sent and the login screen opens.
                if (LocalUserService.getUid() == null) {
                    FenraZoApp.toast("请登录后抽奖！");
                    Intent it = new Intent(this, LoginActivity.class);
                    startActivity(it);
                } else {
                    // Sets the flag before any request so that repeated taps cannot start a second
                    // draw.
                    if (!prizeSwtich) {
                        prizeSwtich = true;
                        if (loteries != null) {
                            generalPrize();
                        } else {
                            // No lottery was loaded, so the flag is released right away instead of
                            // waiting for a spin.
                            prizeSwtich = false;
                            FenraZoApp.toast("网络不佳！");
                            closeLoading();
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * 开始抽奖动画
     */
    private void startPrize(NewPrizeResult prize) {

        int tain = getPrizeAngle(prize.getTitle());
        // For example, a prize angle of 45 gives 5445: fifteen full turns plus 45 degrees, eased
        // in and out over 7.5 seconds.
        endAngle = 5400 + tain;

        // The pivot is at half the pointer's width and 85% of its height, so the pointer turns
        // about a point near its lower end.
        animation = new RotateAnimation(startAngle, endAngle,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.85f);
        // The next spin starts from the visible resting angle; since endAngle is a whole number of
        // turns past tain, the pointer does not jump.
        startAngle = tain;
        animation.setDuration(7500);
        // Without fillAfter the pointer would snap back to its starting angle when the spin
        // finishes.
        animation.setFillAfter(true);
        // 插值器
        animation.setInterpolator(this, android.R.anim.accelerate_decelerate_interpolator);
        imageView_pointer.startAnimation(animation);
        Animation.AnimationListener al = new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Prizes of type "other" only get a toast; every other type opens the prize info
                // dialog. The flag is cleared afterwards in both cases.
                if (prize.getType().equals("other")) {
                    FenraZoApp.toast("恭喜您获得了：" + prize.getTitle());
                } else {
                    NewPrizzInfoDialog dialog = new NewPrizzInfoDialog();
                    dialog.init(NewPrizeActivity.this, prize);
                }
                prizeSwtich = false;
            }
        };
        animation.setAnimationListener(al);
    }

    /**
     * Takes the first lottery whose title equals type; if none matches, loteries keeps its
     * previous value.
     */
    public void getPrizinInfo(NewPrize_info result) {
        int size = result.getLoteries().size();
        for (int i = 0; i < size; i++) {
            if (result.getLoteries().get(i).getTitle().equals(type)) {
                loteries = result.getLoteries().get(i);
                LogUtils.i("抽奖信息成立：" + loteries.getTitle() + "  连接：" + loteries.getBanner().getHeightlight());
                break;
            }
        }
    }

    /**
     * Precondition: a user id exists and loteries is non-null, which onClick checks before
     * calling. The current user and the selected lottery id are sent to the draw endpoint.
     */
    public void generalPrize() {
        Map<String, String> params = new HashMap<>();
        params.put("current_uid", LocalUserService.getUid());
        params.put("lottery_id", loteries.getId());
        LogUtils.e("抽奖参数 id：" + loteries.getId());
        LogUtils.e("抽奖参数 uid：" + LocalUserService.getUid());
        showLoading();
        newHttp.getSecurityObject(100, NewPrizeResult.class, params, "http://api3.prizehost.example:8080/bin/lottery/draw", new NewHttpUtils.onReuslt<NewPrizeResult>() {

            @Override
            public void onSuccess(final NewPrizeResult result) {
                FenraZoApp.resultOk(new FenraZoApp.onOptions() {

                    @Override
                    public void isok() {
                        closeLoading();
                        if (result != null) {
                            // prizeSwtich stays true here; the spin's end listener clears it.
                            startPrize(result);// 转盘停下时再放开
                        } else {
                            prizeSwtich = false;
                        }
                    }

                    @Override
                    public void isNO() {
                        closeLoading();
                        prizeSwtich = false;
                    }
                });
            }

            @Override
            public void onFaild(int errCord, String errMsg) {
                closeLoading();
                // An error code of 200 whose body has state "OK" counts as a draw with no prize. A
                // "谢谢" result of type "other" is spun, so the end listener shows it as a toast.
                if (errCord == 200) {
                    LogUtils.e("抽奖结果：" + errMsg);
                    try {
                        JSONObject object = new JSONObject(errMsg);
                        String state = object.optString("state");

                        if (state.equals("OK")) {
                            NewPrizeResult newPrizeResult = new NewPrizeResult();
                            newPrizeResult.setTitle("谢谢");
                            newPrizeResult.setType("other");
                            startPrize(newPrizeResult);
                            return;// 转盘停下时再放开
                        } else {
                            // Any other state is reported as the user having already drawn.
                            FenraZoApp.toast("你已经参加过了，莫要贪心哦！");
                        }
                    } catch (JSONException e) {
                        // A body that is not valid JSON falls through to release the flag.
                        e.printStackTrace();
                    }
                } else {
                    FenraZoApp.toast("服务器开小差！\n请重试。");
                }
                // Reached on every failure path except the "OK" spin, which returns early and
                // releases the flag when the spin ends.
                prizeSwtich = false;
            }

            @Override
            public void onLoadCatch(String catchData) {

            }
        });
    }


    /**
     * Sends a draw with only the user id and no lottery_id, and shows no loading indicator. A null
     * result is reported as already drawn, and a success spins the pointer through startPrize.
     */
    public void activityPrize() {

        Map<String, String> params = new HashMap<>();
        params.put("current_uid", LocalUserService.getUid());

        newHttp.getSecurityObject(100, NewPrizeResult.class, params, "http://api3.prizehost.example:8080/bin/lottery/draw", new NewHttpUtils.onReuslt<NewPrizeResult>() {

            @Override
            public void onSuccess(final NewPrizeResult result) {
                FenraZoApp.resultOk(new FenraZoApp.onOptions() {

                    @Override
                    public void isok() {
                        closeLoading();
                        if (result != null) {
                            startPrize(result);
                        } else {
                            FenraZoApp.toast("你已经参加过了，莫要贪心哦！");
                            prizeSwtich = false;
                        }
                    }

                    @Override
                    public void isNO() {

                    }
                });

            }

            @Override
            public void onFaild(int errCord, String errMsg) {
                closeLoading();
                // A failed request always releases the flag, so the user can tap again.
                prizeSwtich = false;
                FenraZoApp.toast("服务器开小差！\n请重新填写中奖信息。");
            }

            @Override
            public void onLoadCatch(String catchData) {

            }
        });
    }

}

/*
 * Shows the header of a user's space page: avatar, nickname, sex icon, flower count and a blurred
 * copy of the avatar as the background. loadNetWork first fetches the user's info and fills these
 * views. It then fetches the first page of photos and adds one HeadPhotoFragment per photo to the
 * host activity's header pager. The host activity reads the follow and fan tab titles built here
 * through getTitle, and addFan, reduceFan and the EventBus handler rewrite them. When the shown
 * user is the local user, the fragment also listens for EventBus strings that ask it to refresh
 * the avatar or the follow count.
 */
package com.fenrazo.thu.activity.space.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.fenrazo.thu.BaseFragment;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.space.NewMySpaceActivity;
import com.fenrazo.thu.activity.space.fragment.entity.PhotoEntity;
import com.fenrazo.thu.model.NewUser;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.CircleImageView;
import com.fenrazo.thu.utils.NewHttpUtils;
import com.fenrazo.thu.utils.StackBlurManager;
import com.fenrazo.thu.utils.ViewSetting;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HeadFragment extends BaseFragment {

    private RelativeLayout relayout_head;
    /**
     * 昵称
     */
    private TextView textView_name;
    /**
     * 性别
     */

    private ImageView imageView_sex;

    /**
     * 花朵
     */
    private LinearLayout llayout_flower;
    private ImageView imageView_flower;
    private TextView textView_flower;
    /**
     * 描述
     */
    private LinearLayout llayout_desc;
    /**
     * 头部
     */
    private CircleImageView imageView_head;
    /**
     * Host activity, which owns the header pager list (headFragmentList) and its adapter
     * (head_dap) that this fragment rebuilds once photos arrive.
     */
    private NewMySpaceActivity context;
    private View content;
    /**
     * Two tab labels, follows at index 0 and fans at index 1, each ending in a count inside
     * full-width parentheses; null until the user info request succeeds.
     */
    private String[] title;
    private StackBlurManager stackBlurManager;
    /**
     * Id of the user whose space is shown; compared with the local user's id in initView to decide
     * isMySpace.
     */
    private String uid = null;
    private boolean isMySpace = false;
    private NewUser user;
    /**
     * Gallery list whose entry 0 is always the user's avatar, followed by the fetched photos;
     * built lazily by whichever of the photo callback or the header click runs first.
     */
    private ArrayList<PhotoEntity.Photo> photos;
    private ImageView imageView_more;

    /**
     * The activity must be a NewMySpaceActivity, or the cast throws ClassCastException;
     * imageView_more is a view owned by the activity and is only made visible here.
     */
    public HeadFragment(String uid, Activity activity, ImageView imageView_more) {
        this.uid = uid;
        this.imageView_more = imageView_more;
        this.context = (NewMySpaceActivity) activity;
    }

    public CircleImageView getImageView_head() {
        return imageView_head;
    }

    @Override
    protected void loadNetWork() {
        // Without a uid no request is made; the user only sees a toast.
        if (uid == null) {
            FenraZoApp.toast("获取用户信息失败，请稍后重试");
        } else {
            final Map<String, String> params = new HashMap<>();
            params.put("current_uid", uid);
            newHttp.getObject(300, NewUser.class, null, String.format("http://api.app.example/user/%s/info", uid), new NewHttpUtils.onReuslt<NewUser>() {
                @Override
                public void onSuccess(NewUser result) {
                    // Keeps the result in a field so the later photo callback, the click listener
                    // and freshIcon can read it; uid is copied onto it.
                    user = result;
                    user.setUid(uid);
                    // For the user's own space, null is passed to the activity; for anyone else,
                    // the loaded user is passed.
                    if (isMySpace) {
                        context.isShowHomeContent(null);
                    } else {
                        context.isShowHomeContent(user);
                    }
                    FenraZoApp.loadIcon(getActivity(), imageView_head, result.getNoCacheIcon(), 180, 180, R.drawable.default_user);
                    freshName(result.getNickname());
                    freshSex(result.getSex());
                    textView_flower.setText(result.getFlowers_count());
                    LogUtils.i("题图背景：" + FenraZoApp.getLoadUrl(result.getIcon(), 640, 360));
                    freshIconBackground(result.getIcon(), true);
                    if (isMySpace) {
                        // The tab labels depend on whose space this is, e.g. 4 follows gives
                        // "我的偶像（4）" for the own space and "Ta的偶像（4）" otherwise.
                        title = new String[]{"我的偶像（" + result.getFollowings_count() + "）", "我的粉丝（" + result.getFans_count() + "）"};
                    } else {
                        title = new String[]{"Ta的偶像（" + result.getFollowings_count() + "）", "Ta的粉丝（" + result.getFans_count() + "）"};
                    }

                    // The photo request runs inside the user callback because the avatar entry it
                    // puts at index 0 needs user to be set.
                    Map<String, String> parms = new HashMap<>();
                    parms.put("page", "1");
                    parms.put("page_size", "6");
                    newHttp.getObject(300, PhotoEntity.class, parms, String.format("http://api.app.example/user/%s/photo/list", uid), new NewHttpUtils.onReuslt<PhotoEntity>() {
                        @Override
                        public void onSuccess(final PhotoEntity result) {
                            // The avatar entry is added only when the list does not exist yet; if
                            // a header click already created it, the avatar is not added twice.
                            if (photos == null) {
                                photos = new ArrayList<>();
                                PhotoEntity.Photo photo = new PhotoEntity.Photo();
                                photo.setSrc(user.getNoCacheIcon());
                                photo.setSquare_src(user.getNoCacheIcon());
                                if (!photos.contains(photo)) {
                                    photos.add(photo);
                                }
                            }
                            photos.addAll(result.getPhotos());
                            LogUtils.e("图片结果：:" + result);
                            // The pager is rebuilt only when photos came back: the head fragment
                            // first, then one page per photo.
                            if (result.getPhotos().size() != 0) {
                                context.headFragmentList.clear();
                                context.headFragmentList.add(context.getHeadFragment());
                                imageView_more.setVisibility(View.VISIBLE);
                            }
                            // Each page index is offset by one because photos[0] is the avatar,
                            // e.g. 3 fetched photos give pages with indexes 1, 2 and 3 into a list
                            // of 4.
                            for (int i = 0; i < result.getPhotos().size(); i++) {
                                context.headFragmentList.add(new HeadPhotoFragment(photos, i + 1));
                            }
                            context.head_dap.notifyDataSetChanged();
                        }

                        @Override
                        public void onFaild(int errCord, String errMsg) {
                            LogUtils.e("errCord:" + errCord);
                            LogUtils.e("errMsg:" + errMsg);
                        }

                        @Override
                        public void onLoadCatch(String temp) {

                        }
                    });

                }

                @Override
                public void onFaild(int errCord, String errMsg) {
                }

                @Override
                public void onLoadCatch(String markId) {
                }

            });
        }
    }

    public void freshName(String name) {
        textView_name.setText(name);
    }

    public void freshSex(String sex) {
        // Any value other than "female" shows the boy icon; a null sex throws
        // NullPointerException.
        if (sex.equals("female")) {
            imageView_sex.setImageResource(R.drawable.icon_girl);
        } else {
            imageView_sex.setImageResource(R.drawable.icon_boy);
        }
    }

    /**
     * Swaps the avatar entry at index 0 for the local user's current avatar, so the gallery shows
     * a changed own avatar; does nothing before photos are loaded.
     */
    public void freshPhoto() {
        if (photos == null || photos.size() == 0) {
            return;
        } else {
            photos.get(0).setSquare_src(LocalUserService.getUser().getNoCacheIcon());
            photos.get(0).setSrc(LocalUserService.getUser().getNoCacheIcon());
        }
    }

    public void freshIcon() {
        if (user != null) {
            FenraZoApp.loadIcon(getActivity(), imageView_head, user.getNoCacheIcon(), 180, 180, R.drawable.default_user);
        }
    }

    /**
     * When flag is true the URL is passed through FenraZoApp.getLoadUrl with 640 by 360 before the
     * bitmap is loaded.
     */
    public void freshIconBackground(String iconUrl, Boolean flag) {
        if (flag) {
            iconUrl = FenraZoApp.getLoadUrl(iconUrl, 640, 360);
        }
        FenraZoApp.loadIconToBitmap(context, iconUrl, new SimpleTarget<Bitmap>() {


            @Override
            public void onResourceReady(final Bitmap bitmap, GlideAnimation<? super Bitmap> arg1) {
                // Blurring runs on a new worker thread so the UI thread is not blocked; the result
                // is handed to the handler passed to process, which applies it.
                new Thread() {
                    @Override
                    public void run() {
                        // The manager is kept in a field because the handler reads the blurred
                        // bitmap from it after processing.
                        stackBlurManager = new StackBlurManager(bitmap);
                        stackBlurManager.process(50, handler);
                    }
                }.start();
            }

        });
    }

    /**
     * 模糊处理完成后设置头部背景
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @SuppressLint("NewApi")
        @SuppressWarnings("deprecation")
        @Override
        public boolean handleMessage(Message msg) {
            if (!isAdded()) {// 模糊算完时页面可能已经离开
                return false;
            }
            // Runs on the looper of the thread that built the fragment, so views can be touched
            // here.
            relayout_head.setBackground(new BitmapDrawable(getResources(), stackBlurManager.returnBlurredImage()));
            return false;
        }
    });

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        content = View.inflate(getActivity(), R.layout.fragment_space_head, null);
        relayout_head = (RelativeLayout) content.findViewById(R.id.relayout_head);
        // Views are sized and spaced through ViewSetting instead of fixed layout values.
        ViewSetting.setViewSize(relayout_head, 360, 0);
        textView_name = (TextView) content.findViewById(R.id.textView_name);
        ViewSetting.setTextSize(textView_name, 30);
        imageView_sex = (ImageView) content.findViewById(R.id.imageView_sex);
        ViewSetting.setViewSize(imageView_sex, 30, 30);
        ViewSetting.setViewMargin(imageView_sex, 7, 0, 12, 0, 2);
        llayout_flower = (LinearLayout) content.findViewById(R.id.llayout_flower);
        ViewSetting.setViewSize(llayout_flower, 30, 0);
        imageView_flower = (ImageView) content.findViewById(R.id.imageView_flower);
        ViewSetting.setViewSize(imageView_flower, 24, 22);
        ViewSetting.setViewMargin(imageView_flower, 7, 0, 7, 0, 2);
        textView_flower = (TextView) content.findViewById(R.id.textView_flower);
        ViewSetting.setViewRightMargin(textView_flower, 7, 2);
        ViewSetting.setTextSize(textView_flower, 22);
        llayout_desc = (LinearLayout) content.findViewById(R.id.llayout_desc);
        ViewSetting.setViewTopMargin(llayout_desc, 10, 1);
        imageView_head = (CircleImageView) content.findViewById(R.id.imageView_head);
        ViewSetting.setViewTopMargin(imageView_head, 107, 1);
        ViewSetting.setViewSize(imageView_head, 180, 180);
        // isMySpace is decided here and read later by loadNetWork and the EventBus handler; only
        // the own space registers for events.
        if (uid.equals(LocalUserService.getUid())) {
            isMySpace = true;
            EventBus.getDefault().register(this);
        } else {
            isMySpace = false;
        }
        return content;
    }

    @Override
    protected void onListener() {
        // Tapping anywhere on the header opens the gallery at the avatar (position 0); nothing
        // happens until the user info has loaded.
        content.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (user != null) {
                    if (photos == null) {
                        photos = new ArrayList<PhotoEntity.Photo>();
                        PhotoEntity.Photo photo = new PhotoEntity.Photo();
                        photo.setSrc(user.getNoCacheIcon());
                        photo.setSquare_src(user.getNoCacheIcon());
                        if (!photos.contains(photo)) {
                            photos.add(photo);
                        }
                    }
                    Intent intent = new Intent(getActivity(), UserSpaceGalleryActivity.class);
                    intent.putExtra("position", 0);
                    intent.putExtra("photos", photos);
                    intent.putExtra("isMySpace", false);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Null until loadNetWork's user callback has run.
     */
    public String[] getTitle() {
        return title;
    }

    public void setTitle(String[] title) {
        this.title = title;
    }

    public NewUser getUser() {
        return user;
    }

    /**
     * Parses the number between the full-width parentheses of the fan label and adds one, e.g.
     * "Ta的粉丝（12）" becomes "Ta的粉丝（13）"; title must already be set.
     */
    public void addFan() {
        String fan = title[1];
        int count = Integer.valueOf(fan.substring(fan.indexOf("（") + 1, fan.indexOf("）"))) + 1;
        title[1] = "Ta的粉丝（" + count + "）";
    }

    /**
     * Same parsing as addFan but subtracts one, e.g. "Ta的粉丝（12）" becomes "Ta的粉丝（11）".
     */
    public void reduceFan() {
        String fan = title[1];
        int count = Integer.valueOf(fan.substring(fan.indexOf("（") + 1, fan.indexOf("）"))) - 1;
        title[1] = "Ta的粉丝（" + count + "）";
    }

    /**
     * The flower text must be a plain integer, as set from getFlowers_count, or Integer.valueOf
     * throws NumberFormatException.
     */
    public void addFllower() {
        int count = Integer.valueOf(textView_flower.getText().toString()) + 1;
        textView_flower.setText(Integer.toString(count));
    }

    @Override
    protected void close() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(String result) {
        if (isMySpace) {
            if ("updateHeader".equals(result)) {
                // "updateHeader" reloads both the blurred background and the round avatar from the
                // user's uncached icon URL.
                freshIconBackground(user.getNoCacheIcon(), true);
                freshIcon();
            }
            // The count is the text after the first underscore, e.g. "updateCount_5" sets title[0]
            // to "我的偶像（5）".
            if (result.contains("updateCount_")) {
                title[0] = "我的偶像（" + result.split("_")[1] + "）";
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}

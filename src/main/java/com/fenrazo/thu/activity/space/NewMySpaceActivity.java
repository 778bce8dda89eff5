/*
 * Shows one user's space: a header pager holding a single header fragment, a tabbed pager of home,
 * music and photo-album pages, and, when the space belongs to someone else, follow, chat and
 * flower-giving buttons. initView compares the intent's "uid" extra with the logged-in uid to set
 * isMySpace, then builds the views and fragments. onListener attaches the content adapter and the
 * click handlers, and loadNetWork fetches the follow state. isMySpace decides whether the action
 * buttons are ever looked up, so every path that touches them is guarded by it. The shared header
 * fragment supplies the user for chat, keeps the fan and flower counts, and provides the titles
 * for the menu.
 */
package com.fenrazo.thu.activity.space;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenrazo.thu.BaseActivity;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.contact.ChatActivity;
import com.fenrazo.thu.activity.space.adapter.SpcaeHeadAdapter;
import com.fenrazo.thu.activity.space.fragment.HeadFragment;
import com.fenrazo.thu.activity.space.fragment.SpaceHomeFragment;
import com.fenrazo.thu.activity.space.fragment.SpaceMusicFragment;
import com.fenrazo.thu.activity.space.fragment.UserSpacePhotoFragment;
import com.fenrazo.thu.model.FollowingState;
import com.fenrazo.thu.model.NewBaseModel;
import com.fenrazo.thu.model.NewUser;
import com.fenrazo.thu.model.User;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.button.SelectButton;
import com.fenrazo.thu.ui.dialog.SelectDialog;
import com.fenrazo.thu.utils.OldHttpUtils;
import com.fenrazo.thu.utils.ViewSetting;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewMySpaceActivity extends BaseActivity {

    /**
     * Owner of the space being shown, read from the "uid" intent extra; used in request paths and
     * handed to the music and photo fragments.
     */
    private String uid;
    private ViewPager viewPager;
    private ViewPager viewPager_head;
    public  SpcaeHeadAdapter head_dap;
    /**
     * Content pages in tab order; index 0 must stay the home fragment because isShowHomeContent
     * casts it.
     */
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    public  List<Fragment>  headFragmentList = new ArrayList<Fragment>();
    private SelectButton select_button;
    private HeadFragment     headFragment;
    private LinearLayout     llayout_action;
    private ImageView   imageView_more; //标题栏更多
    /**
     * The three action buttons stay null in the viewer's own space because initView only looks
     * them up in the other branch.
     */
    private ImageView   imageView_follow;
    private ImageView   imageView_chat;
    private ImageView   imageView_giveFlower;
    /**
     * Set only in initView; onListener and loadNetWork read it to skip every action-button path in
     * the viewer's own space.
     */
    private boolean     isMySpace = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 页面的碎片由 initView 带着用户新建，不让系统用空的构造重建它们
        super.onCreate(null);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_new_my_space);
        fenraZoTitle.loadTitle(findViewById(R.id.layout_title), null, R.drawable.icon_right_point);
        fenraZoTitle.setBackGround(getResources().getColor(R.color.transparent));
        uid = getIntent().getStringExtra("uid");
        viewPager_head = (ViewPager) findViewById(R.id.viewPager_head);
        ViewSetting.setViewSize(viewPager_head,360,0);
        // The header pager only ever gets the one header fragment, so a limit of 7 keeps it alive
        // while the pager exists.
        viewPager_head.setOffscreenPageLimit(7);
        imageView_more = (ImageView) findViewById(R.id.imageView_more);
        ViewSetting.setViewSize(imageView_more, 40, 22);
        ViewSetting.setViewMargin(imageView_more, 0, 92, 20, 0, 1);
        // The header fragment is built once here and reused by the chat, follow, flower and menu
        // handlers below.
        headFragment = new HeadFragment(uid,NewMySpaceActivity.this,imageView_more);
        head_dap = new SpcaeHeadAdapter(getSupportFragmentManager(), headFragmentList);
        headFragmentList.add(headFragment);
        viewPager_head.setAdapter(head_dap);
        select_button = (SelectButton) findViewById(R.id.select_button);
        // Tab titles for home, music and photo album, in the same order as the fragments added to
        // fragmentList further down.
        String[] title = {"主页","音乐","写真集"};
        select_button.setData(title);
        ViewSetting.setViewSize(select_button, 84, 0);
        llayout_action = (LinearLayout) findViewById(R.id.llayout_action);
        // Throws if the intent carried no "uid", since equals is called on it directly.
        if (uid.equals(LocalUserService.getUid())){
            isMySpace = true;
            // The action bar is hidden rather than filled, which is why the button fields are left
            // unset in this branch.
            llayout_action.setVisibility(View.GONE);
        }else{
            isMySpace = false;
            imageView_follow = (ImageView) findViewById(R.id.imageView_follow);
            ViewSetting.setViewSize(imageView_follow,88,109);
            imageView_chat   = (ImageView) findViewById(R.id.imageView_chat);
            ViewSetting.setViewSize(imageView_chat,88,109);
            imageView_giveFlower   = (ImageView) findViewById(R.id.imageView_giveFlower);
            ViewSetting.setViewSize(imageView_giveFlower,88,109);
        }
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        ViewSetting.setViewTopMargin(viewPager,15,1);
        fragmentList.add(new SpaceHomeFragment());
        // The music and photo pages get isMySpace so they can tell the owner's view from a
        // visitor's.
        fragmentList.add(new SpaceMusicFragment(uid,isMySpace));
        fragmentList.add(new UserSpacePhotoFragment(uid,isMySpace));
        // With three pages, a limit of 3 keeps every page alive on either side of the current one,
        // so switching tabs never rebuilds them.
        viewPager.setOffscreenPageLimit(3);
        select_button.setViewPager(viewPager);


    }
    /**
     * Forwards the loaded user to the home page; called with the header's user once it is known,
     * and depends on index 0 being SpaceHomeFragment.
     */
    public void isShowHomeContent(NewUser user){
        ((SpaceHomeFragment)fragmentList.get(0)).isShowContent(user);
    }
    public List<Fragment> getFragmentList(){
        return  fragmentList;
    }

    public HeadFragment getHeadFragment(){
        return headFragment;
    }
    public boolean getIsMyspace(){
        return isMySpace;
    }

    @Override
    protected void loadNetWork() {
        if (!isMySpace) {
            isFollow();
        }
    }

    @Override
    protected void onListener() {
        // Uses viewPager and fragmentList, so initView must already have run; getItem hands back
        // the prebuilt fragments instead of creating new ones.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return fragmentList.get(i);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                super.destroyItem(container, position, object);

            }
        });
        // The same guard as in initView, because the three button fields are null in the viewer's
        // own space.
        if (!isMySpace){
            imageView_follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Does nothing while the inherited clickSwitch flag is set; otherwise the
                    // loading indicator shows before the login and uid check.
                    if (!clickSwitch) {
                        showLoading();
                        if (LocalUserService.isLogin() && uid != null) {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("uid", LocalUserService.getUid());
                            params.put("friendId", uid);
                            oldHttp.SecureObjectRequest(NewBaseModel.class, 200, params, String.format("http://api2.app.example/friend/%s/followings/state/update", uid), new OldHttpUtils.onResult<NewBaseModel>() {
                                @Override
                                public void onSuccess(NewBaseModel result) {
                                    closeLoading();
                                    if (result.isSuccess()) {
                                        // The server reports the toggle result in the message:
                                        // "取消关注" (unfollowed) lowers the fan count and any other
                                        // successful message raises it.
                                        if (result.getMessage().equals("取消关注")) {
                                            headFragment.reduceFan();
                                        } else {
                                            headFragment.addFan();
                                        }
                                    }
                                    LogUtils.e("关注用户:" + result.toString());
                                    // Re-reads the follow state after every reply, successful or
                                    // not, so the button icon matches the server rather than
                                    // guessing from the toggle.
                                    isFollow();
                                }

                                @Override
                                public void onFaild(int errCord, String errMsg) {
                                    LogUtils.e("errCord:" + errCord + "errMsg:" + errMsg);
                                    closeLoading();
                                    FenraZoApp.toast("连接服务器失败！");
                                }
                            });
                        }
                    }
                }});
            imageView_chat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (LocalUserService.isLogin(NewMySpaceActivity.this)) {
                        // The header user is only present once the header fragment has loaded it;
                        // until then the chat cannot be opened and a retry toast is shown.
                        if (headFragment.getUser() != null) {
                            Intent it = new Intent(getApplicationContext(), ChatActivity.class);
                            // ChatActivity receives a fresh User with just icon, nickname and uid
                            // copied from the header's user.
                            User user = new User();
                            user.setIcon(headFragment.getUser().getIcon());
                            user.setNickName(headFragment.getUser().getNickname());
                            user.setUid(headFragment.getUser().getUid());
                            it.putExtra("to_user", user);
                            startActivity(it);
                        } else {
                            FenraZoApp.toast("数据加载失败，请稍后重试！");
                        }
                    }
                }});
            imageView_giveFlower.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (LocalUserService.isLogin(NewMySpaceActivity.this)) {
                        if (!clickSwitch) {
                            showLoading();
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("category", "1");
                            params.put("uid", LocalUserService.getUid());
                            params.put("friendId", uid);
                            // Current time in milliseconds, sent as a string with category "1" and
                            // both user ids.
                            params.put("timestamp", Long.toString(new Date().getTime()));
                            oldHttp.SecureObjectRequest(NewBaseModel.class, 100, params, "http://api2.app.example/gift/present", new OldHttpUtils.onResult<NewBaseModel>() {
                                @Override
                                public void onSuccess(NewBaseModel result) {
                                    closeLoading();
                                    // "OK" bumps the header's flower count; "没有足够的鲜花哦" (not enough
                                    // flowers) points the user to the wallet; any other state only
                                    // closes the loading indicator.
                                    if ("OK".equals(result.getState())) {
                                        headFragment.addFllower();
                                        FenraZoApp.toast("送花成功!");
                                    } else if ("没有足够的鲜花哦".equals(result.getState())) {
                                        FenraZoApp.toast("请先去我的钱袋购买鲜花");
                                    }
                                }

                                @Override
                                public void onFaild(int errCord, String errMsg) {
                                    // A failed gift request is only logged, with no toast to the
                                    // user.
                                    closeLoading();
                                    LogUtils.i("送花失败：" + errCord);
                                }
                            });
                        }
                    }
                }
            });
        }
        fenraZoTitle.setRightViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Until the header fragment has set titles, fallback titles with zero counts are
                // used, worded as "my" or "Ta's" depending on isMySpace.
                if (headFragment.getTitle() == null) {
                    if (isMySpace) {
                        headFragment.setTitle(new String[]{"我的偶像（0）","我的粉丝（0）"});
                    }else{
                        headFragment.setTitle(new String[]{"Ta的偶像（0）","Ta的粉丝（0）"});
                    }
                }
                final SelectDialog selectDialog = new SelectDialog(NewMySpaceActivity.this,headFragment.getTitle());
                // The dropdown anchors to the top-right corner under the more icon, with its
                // triangle pointer set up by setTriangle.
                selectDialog.setDloagPosition(Gravity.TOP|Gravity.RIGHT);
                selectDialog.setX(10);
                selectDialog.setTriangle(20,false);
                selectDialog.showDialog(true);
                selectDialog.setOnClickListener(1, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A "（0）" count blocks opening the list and the dialog stays open; for
                        // example "我的偶像（3）" opens NewFolowActivity, and so does "我的偶像（10）",
                        // because that text never contains "（0）".
                        if (!headFragment.getTitle()[0].contains("（0）")){
                            Intent it = new Intent(NewMySpaceActivity.this,NewFolowActivity.class);
                            it.putExtra("uid",uid);
                            it.putExtra("title",headFragment.getTitle()[0]);
                            startActivity(it);
                            selectDialog.closeDialog();
                        }

                    }
                });
                selectDialog.setOnClickListener(2, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The same zero-count rule for the fans entry, which opens
                        // NewMyFanActivity with the owner's uid and the shown title.
                        if (!headFragment.getTitle()[1].contains("（0）")){
                        Intent it = new Intent(NewMySpaceActivity.this,NewMyFanActivity.class);
                        it.putExtra("uid",uid);
                        it.putExtra("title",headFragment.getTitle()[1]);
                        startActivity(it);
                        selectDialog.closeDialog();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void close() {

    }

    /**
     * Asks whether the logged-in user follows uid and restyles the follow button to match; called
     * from loadNetWork and after each follow toggle, and only when isMySpace is false.
     */
    private void isFollow(){
        Map<String, String> param = new HashMap<String, String>();
        param.put("uid", LocalUserService.getUid());
        oldHttp.Objectrequest(FollowingState.class, 300, param, String.format("http://api2.app.example/friend/%s/followings/state",uid), new OldHttpUtils.onResult<FollowingState>() {
            @Override
            public void onSuccess(FollowingState result) {
                // "YES" means already following: the button gets the unfollow image and the 137
                // size value, and any other state gets the follow image and 109.
                if ("YES".equals(result.getState())) {
                    imageView_follow.setBackgroundResource(R.drawable.bg_space_nofollow);
                    ViewSetting.setViewSize(imageView_follow,88,137);
                }else{
                    imageView_follow.setBackgroundResource(R.drawable.bg_space_follow);
                    ViewSetting.setViewSize(imageView_follow,88,109);
                }
            }
            @Override
            public void onFaild(int errCord, String errMsg) {}
        });
    }
}

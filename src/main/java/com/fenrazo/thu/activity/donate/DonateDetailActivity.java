/*
 * Shows one crowdfunding wish, passed in by Intent, as two swipeable tabs (detail and story) under
 * a title that follows the selected tab. onCreate stores the wish in the static field wish, which
 * the click handler and both background tasks read later, so it must be set before any of them
 * run. The header action's label depends on whether the signed-in user owns the wish and on its
 * status: owners may edit a reviewed or rejected wish, and others may fund a reviewed one. A
 * five-item bottom bar opens chat, the supporters list, the result song, comments and sharing, and
 * four of these send a user with no uid to LoginActivity instead. Any started activity that
 * returns RESULT_OK brings the pager back to the first tab.
 */
package com.fenrazo.thu.activity.donate;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.ShareInstance;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.contact.ChatActivity;
import com.fenrazo.thu.activity.home.LoginActivity;
import com.fenrazo.thu.activity.player.NewSongDetailActivity;
import com.fenrazo.thu.model.Music;
import com.fenrazo.thu.model.User;
import com.fenrazo.thu.model.Wish;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.service.UserService;
import com.fenrazo.thu.service.WishService;
import com.fenrazo.thu.ui.LoadingDailog;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase;
import com.fenrazo.thu.ui.viewpagerindicator.TabPageIndicator;
import com.fenrazo.thu.utils.Result;

public class DonateDetailActivity extends FragmentActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView> {

    /**
     * Public and static, so it holds the last wish opened beyond this instance. onCreate sets it,
     * and onClick and both tasks read it.
     */
    public static Wish wish;
    /**
     * Index of the selected tab, kept in step by onPageSelected.
     */
    private int currentIndex;
    private static final int SCANNIN_GREQUEST_CODE = 1;
    /**
     * Last song result loaded by GetMusicInfoTask.
     */
    private Music music;
    private TextView textActivityTitle;
    private Button btnBack;

    /**
     * Field names differ from the ids they bind in initView; for example, bottom_chat is bound to
     * R.id.bottom_ranking. onClick switches on the ids, so follow the ids, not these names.
     */
    private LinearLayout bottom_index;
    private LinearLayout bottom_his_space;
    private LinearLayout bottom_chat;
    private LinearLayout bottom_comment;
    private LinearLayout bottom_share;
    private ViewPager pager;

    private ImageView bottom_btn1ImageView;
    private ImageView bottom_btn2ImageView;
    private ImageView bottom_btn3ImageView;
    private ImageView bottom_btn4ImageView;
    private ImageView bottom_btn5ImageView;

    private TextView bottom_btn1TextView;
    private TextView bottom_btn2TextView;
    private TextView bottom_btn3TextView;
    private TextView bottom_btn4TextView;
    private TextView bottom_btn5TextView;

    /**
     * Used as the header action rather than for its id's meaning. Its label is set to edit ("编辑")
     * or fund them ("资助Ta") in onCreate.
     */
    private TextView textActivityGetPassword;

    /**
     * Tab titles in page order. The adapter takes its page count from this length and its titles
     * from these entries.
     */
    private static String[] TITLE = new String[]{"众筹详细", "众筹故事"};

    // 进度对话框
    private LoadingDailog mLoadingDailog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be applied before setContentView so the inflated indicator picks up its
        // styles.
        setTheme(R.style.StyledIndicators);
        setContentView(R.layout.activity_donate_detail);
        // Must run before the status checks below, which use textActivityGetPassword.
        initView();

        textActivityTitle.setText("众筹详情");
        // 得到页面传过来的对象
        wish = (Wish) getIntent().getSerializableExtra("wish");
        // A wish without an owner configures no header action, so the action keeps its visibility
        // from the layout.
        if (wish.getUser() != null) {
            // When no one is signed in, getUid() does not equal the owner's uid, so signed-out
            // users take the visitor branch.
            if (wish.getUser().getUid().equals(LocalUserService.getUid())) {
                if (wish.getstatus().equals("Reviewed") || wish.getstatus().equals("Rejected")) {
                    textActivityGetPassword.setVisibility(View.VISIBLE);
                    textActivityGetPassword.setText("编辑");
                } else if (wish.getstatus().equals("WaitingSubmit")) {
                    // An owner whose wish is still WaitingSubmit is sent straight into the create
                    // flow with request code 1. A RESULT_OK on return resets the pager in
                    // onActivityResult.
                    Intent intent = new Intent(this, CreateDonateStep1Activity.class);
                    startActivityForResult(intent, 1);
                } else if (!wish.getstatus().equals("")) {
                    textActivityGetPassword.setVisibility(View.GONE);
                }
            } else {
                if (wish.getstatus().equals("Reviewed")) {
                    textActivityGetPassword.setVisibility(View.VISIBLE);
                    textActivityGetPassword.setText("资助Ta");
                } else {
                    textActivityGetPassword.setVisibility(View.GONE);
                }
            }
        }
        // Supplies the two tab fragments, and the indicator reads the tab titles from it.
        FragmentPagerAdapter adapter = new TabPageIndicatorAdapter(getSupportFragmentManager());

        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);

        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(pager);

        // Page changes are observed through the indicator, which is bound to the pager just above.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int index) {
                // Index 0 shows the detail title and any other index shows the story title,
                // matching the order in TITLE.
                if (index == 0) {
                    textActivityTitle.setText("众筹详情");
                    currentIndex = index;
                } else {
                    textActivityTitle.setText("众筹故事");
                    currentIndex = index;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Binds views, sets the bottom bar's labels and icons in code, and registers this activity as
     * the click listener for back, the five bar items and the header action.
     */
    private void initView() {
        textActivityTitle = (TextView) findViewById(R.id.textActivityTitle);
        btnBack = (Button) findViewById(R.id.btnBack);

        bottom_index = (LinearLayout) findViewById(R.id.bottom_index);
        bottom_his_space = (LinearLayout) findViewById(R.id.bottom_nearby);
        bottom_chat = (LinearLayout) findViewById(R.id.bottom_ranking);
        bottom_comment = (LinearLayout) findViewById(R.id.bottom_contact);
        bottom_share = (LinearLayout) findViewById(R.id.bottom_plant);

        textActivityGetPassword = (TextView) findViewById(R.id.textActivityGetPassword);

        bottom_btn1ImageView = (ImageView) findViewById(R.id.bottom_btn1ImageView);
        bottom_btn2ImageView = (ImageView) findViewById(R.id.bottom_btn2ImageView);
        bottom_btn3ImageView = (ImageView) findViewById(R.id.bottom_btn3ImageView);
        bottom_btn4ImageView = (ImageView) findViewById(R.id.bottom_btn4ImageView);
        bottom_btn5ImageView = (ImageView) findViewById(R.id.bottom_btn5ImageView);

        bottom_btn1TextView = (TextView) findViewById(R.id.bottom_btn1TextView);
        bottom_btn2TextView = (TextView) findViewById(R.id.bottom_btn2TextView);
        bottom_btn3TextView = (TextView) findViewById(R.id.bottom_btn3TextView);
        bottom_btn4TextView = (TextView) findViewById(R.id.bottom_btn4TextView);
        bottom_btn5TextView = (TextView) findViewById(R.id.bottom_btn5TextView);

        // Labels read: private message, supporters, result, comments and share.
        bottom_btn1TextView.setText("私信");
        bottom_btn2TextView.setText("支持者");
        bottom_btn3TextView.setText("成果");
        bottom_btn4TextView.setText("吐槽");
        bottom_btn5TextView.setText("分享");

        bottom_btn1ImageView.setImageResource(R.drawable.follow);
        bottom_btn2ImageView.setImageResource(R.drawable.like);
        bottom_btn3ImageView.setImageResource(R.drawable.player_my_album2);
        bottom_btn4ImageView.setImageResource(R.drawable.bottom_chat);
        bottom_btn5ImageView.setImageResource(R.drawable.bottom_share);

        btnBack.setOnClickListener(this);
        bottom_index.setOnClickListener(this);
        bottom_his_space.setOnClickListener(this);
        bottom_chat.setOnClickListener(this);
        bottom_comment.setOnClickListener(this);
        bottom_share.setOnClickListener(this);
        textActivityGetPassword.setOnClickListener(this);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            // Private message: the signed-in user's profile is loaded off the main thread behind a
            // loading dialog, and GetUserInfoTask then opens the chat.
            case R.id.bottom_index:
                if (LocalUserService.getUid() == null) {
                    intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    // A new dialog is created on each tap. It must be assigned before the task
                    // starts, because the task's onPostExecute dismisses whatever this field
                    // holds.
                    mLoadingDailog = new LoadingDailog(this);
                    mLoadingDailog.setTitle("加载中...");
                    mLoadingDailog.show();
                    // THREAD_POOL_EXECUTOR runs the task in parallel instead of queueing it behind
                    // other AsyncTasks on the default serial executor.
                    new GetUserInfoTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, LocalUserService.getUid());
                }
                break;
            case R.id.bottom_nearby:
                if (LocalUserService.getUid() == null) {
                    intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    // Opens the supporters list for this wish, keyed by its wishId.
                    intent = new Intent(this, SupportListActivity.class);
                    intent.putExtra("wishId", wish.getWishid());
                    startActivity(intent);
                }
                break;
            case R.id.bottom_ranking:
                // This item needs no sign-in. The task reads the wish's id from the static field,
                // so it is given no parameters.
                new GetMusicInfoTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            case R.id.bottom_contact:
                if (LocalUserService.getUid() == null) {
                    intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(this, DonateCommentActivity.class);
                    // With CLEAR_TOP, an existing DonateCommentActivity in the task is brought
                    // forward and the activities above it are removed. The comment screen also
                    // uses request code 1.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("wishId", wish.getWishid());
                    startActivityForResult(intent, 1);
                }
                break;
            case R.id.bottom_plant:
                if (LocalUserService.getUid() == null) {
                    intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    // Shares the wish's title and intro through ShareInstance.
                    ShareInstance.getInstance().build(this, "wish", wish.getTitle(), wish.getIntro(), null, null);
                }
                break;
            case R.id.textActivityGetPassword:
                // Re-checks the same owner and status rules as onCreate, because the label alone
                // does not guard the action. Statuses not listed here do nothing on tap.
                if (wish.getUser().getUid().equals(LocalUserService.getUid())) {
                    if (wish.getstatus().equals("WaitingSubmit") || wish.getstatus().equals("Reviewed") || wish.getstatus().equals("Rejected")) {
                        intent = new Intent(this, CreateDonateStep1Activity.class);
                        startActivityForResult(intent, 1);
                    }
                } else {
                    if (wish.getstatus().equals("Reviewed")) {
                        // A visitor can fund only a Reviewed wish. The whole wish object is passed
                        // on as the "wish" extra.
                        intent = new Intent(this, ToDonateActivity.class);
                        intent.putExtra("wish", wish);
                        startActivity(intent);
                    }
                }
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity started for a result here uses code 1, so requestCode is not checked. Any
        // RESULT_OK returns to the detail tab, and any other result leaves the tab unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            pager.setCurrentItem(0);
        }
    }

    /**
     * Loads the song tied to this wish. When it has a musicId, the id is put in FenraZoApp.store
     * under "musicId" rather than in the Intent, which carries no extras, and
     * NewSongDetailActivity is started.
     */
    class GetMusicInfoTask extends AsyncTask<String, Void, Result<Music>> {

        @Override
        protected Result<Music> doInBackground(String... params) {
            return WishService.getFruitInfo(wish.getWishid());
        }

        @Override
        protected void onPostExecute(Result<Music> result) {
            super.onPostExecute(result);
            if (result.isSuccess()) {
                if (result.getReturnObj() != null) {
                    music = result.getReturnObj();
                    // A success with a song but a null musicId ends silently, with no screen and
                    // no toast.
                    if (music.getMusicId() != null) {
                        String song = music.getMusicId();
                        FenraZoApp.store("musicId", song);
                        Intent intent = new Intent(DonateDetailActivity.this, NewSongDetailActivity.class);
                        DonateDetailActivity.this.startActivity(intent);
                    }
                } else {
                    // A successful call with no object shows a fixed server-has-no-data toast. A
                    // failed call instead shows the server's message.
                    Toast toast = Toast.makeText(getApplicationContext(), "服务器没数据，请与管理员联系!", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            } else {
                Toast toast = Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }

    /**
     * Fetches the signed-in user's profile by the uid passed in strings[0]. That profile becomes
     * from_user and the wish owner becomes to_user in the chat.
     */
    class GetUserInfoTask extends AsyncTask<String, Void, Result<User>> {
        @Override
        protected Result<User> doInBackground(String... strings) {
            return UserService.info(strings[0]);
        }

        @Override
        protected void onPostExecute(Result<User> result) {
            super.onPostExecute(result);
            // Dismissed first so the dialog closes on every outcome below, including failures.
            mLoadingDailog.dismiss();
            if (result.isSuccess()) {
                if (result.getReturnObj() != null) {
                    User toUser = wish.getUser();
                    // Stops the owner from opening a chat with themselves. The check compares the
                    // wish owner's uid with the local uid.
                    if (toUser.getUid().equals(LocalUserService.getUid())) {
                        Toast toast = Toast.makeText(getApplicationContext(), "不能和自己聊天!", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {
                        Intent intent = new Intent(DonateDetailActivity.this, ChatActivity.class);
                        // Both users travel as Serializable extras under "from_user" and
                        // "to_user".
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("from_user", result.getReturnObj());
                        bundle.putSerializable("to_user", toUser);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "服务器没有该user数据，请与管理员联系!", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            } else {
                Toast toast = Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }

    /**
     * Builds one fragment per tab. FragmentPagerAdapter calls getItem only when the fragment for a
     * position is not already held by the FragmentManager.
     */
    class TabPageIndicatorAdapter extends FragmentPagerAdapter {
        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the detail fragment and position 1 is the story fragment. Positions
            // run from 0 to getCount() - 1, and with two titles that is only 0 and 1.
            return position == 0 ? new DonateDetailFragment() : position == 1 ? new DonateStoryFragment() : null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside TITLE. With two titles, position 3 maps to 1.
            return TITLE[position % TITLE.length];
        }

        @Override
        public int getCount() {
            return TITLE.length;
        }
    }
}

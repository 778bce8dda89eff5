/*
 * Shows a teacher's detail screen, with the teacher held as a Studio. The static need method hands
 * the Studio over through FenraZoApp.store before the activity starts, and onCreate reads it back,
 * binds the views, fills the text and avatar, then loads teaching works in the background.
 * LoadWorkTask fetches the works through TeacherService and, on the UI thread, inflates one tile
 * per work into a horizontal row. Tapping a tile stores the work id in FenraZoApp and opens the
 * song or album detail screen. The order button opens SubscribeActivity for a result, and
 * onActivityResult disables the button when result code 40 comes back.
 */
package com.fenrazo.thu.activity.plant;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.contact.ChatActivity;
import com.fenrazo.thu.activity.home.LoginActivity;
import com.fenrazo.thu.activity.player.AlbumDetailActivity;
import com.fenrazo.thu.activity.player.SongDetailActivity;
import com.fenrazo.thu.activity.share.oneKeyShare.ShareTask;
import com.fenrazo.thu.model.Studio;
import com.fenrazo.thu.model.TeachWork;
import com.fenrazo.thu.model.User;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.service.TeacherService;
import com.fenrazo.thu.service.UserService;
import com.fenrazo.thu.ui.LoadingDailog;
import com.fenrazo.thu.utils.Result;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CoachDetailActivity extends Activity {

    /**
     * Key under which need stores the Studio and loadParameter reads it back from the
     * application-wide store.
     */
    private static final String TEACHER = "c_teacher";

    private ImageButton ibBack;

    private ImageView ivHead;

    private TextView tvName;

    private TextView tvAddr;

    private TextView tvIntro;

    private TextView tvType;

    private Button btnShare;

    private TextView tvWorkCount;

    private HorizontalScrollView hsWorks;

    private Studio teacher;

    private LoadingDailog loadingDailog;

    private TextView tvOrder;

    /**
     * Must be called before this activity is started, since onCreate reads the Studio from the
     * same key and every later step dereferences it.
     */
    public static void need(Studio teacher) {
        FenraZoApp.store(TEACHER, teacher);
    }

    private void loadParameter() {
        this.teacher = (Studio) FenraZoApp.withdraw(TEACHER);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_details);
        // loadParameter runs first because initData, the click handlers and LoadWorkTask all read
        // teacher; findView must precede viewSetting and initData, which use the fields it
        // assigns.
        loadParameter();
        findView();
        viewSetting();
        initData();
        // 50 is passed as the page size; the task pairs it with 0 as the other paging argument, so
        // only that first batch is requested.
        new LoadWorkTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 50);
    }

    private void findView() {
        ibBack = (ImageButton) findViewById(R.id.ibBack);
        ivHead = (ImageView) findViewById(R.id.ri_head);
        tvIntro = (TextView) findViewById(R.id.tv_coach_intro);
        tvName = (TextView) findViewById(R.id.tv_coach_name);
        tvAddr = (TextView) findViewById(R.id.tv_training_addr);
        tvType = (TextView) findViewById(R.id.tv_training_type);
        btnShare = (Button) findViewById(R.id.btn_share);
        tvWorkCount = (TextView) findViewById(R.id.tv_work_count);
        hsWorks = (HorizontalScrollView) findViewById(R.id.hs_work);
        tvOrder = (TextView) findViewById(R.id.tvorder);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 100, used by the order button, together with result code 40 marks the
        // teacher as booked; any other result leaves the button active.
        if (resultCode == 40 && requestCode == 100) {
            tvOrder.setText("已预约");
            tvOrder.setTextColor(Color.GRAY);
            tvOrder.setEnabled(false);
        }
    }

    private void viewSetting() {
        tvOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SubscribeActivity.class);
                // Type 2 plus the teacher's name and id are the extras handed to
                // SubscribeActivity; request code 100 is what onActivityResult matches.
                intent.putExtra("type", 2);
                intent.putExtra("name", teacher.getName());
                intent.putExtra("id", teacher.getId());
                startActivityForResult(intent, 100);
            }
        });
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CoachDetailActivity.this.finish();
            }
        });
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the teacher's intro, icon and name with a fixed link, running the share
                // task on the thread pool.
                ShareTask.build(getApplicationContext(), "teacher",
                        teacher.getIntro(), teacher.getIcon(),
                        "http://www.sharehost.example", teacher.getName()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }

    private void initData() {
        tvIntro.setText(teacher.getIntro());
        tvName.setText(teacher.getName());
        tvAddr.setText("培训地区：" + teacher.getAddress());
        tvType.setText("培训方式：" + teacher.getService());
        ImageLoader.getInstance().displayImage(teacher.getIcon(), ivHead, FenraZoApp.getImageOptions(R.drawable.default_user));
    }

    // 跳转到聊天页面
    private class GotoChatTask extends
            AsyncTask<String, Void, Result<User>> {
        @Override
        protected Result<User> doInBackground(String... params) {
            String uid = params[0];
            return UserService.info(uid);
        }

        @Override
        protected void onPostExecute(Result<User> userResult) {
            super.onPostExecute(userResult);
            if (userResult.isSuccess()) {
                User user = userResult.getReturnObj();
                if (!LocalUserService.isUserLogin()) {
                    Toast.makeText(getApplicationContext(), "请先登录",
                            Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    User localUser = LocalUserService.getUserInfo();
                    ChatActivity.need(localUser, user);
                    Intent intent = new Intent(getApplicationContext(), ChatActivity.class);
                    startActivity(intent);
                }
            } else {
                Toast.makeText(getApplicationContext(), userResult.getMsg(), Toast.LENGTH_SHORT).show();
            }

        }
    }

    class LoadWorkTask extends AsyncTask<Integer, Void, Result<List<TeachWork>>> {

        @Override
        protected Result<List<TeachWork>> doInBackground(Integer... params) {
            // params[0] is the page size passed from onCreate.
            int pagesize = params[0];
            return TeacherService.works(teacher.getId(), 0, pagesize);
        }

        @Override
        protected void onPostExecute(Result<List<TeachWork>> listResult) {
            super.onPostExecute(listResult);
            // A loading dialog is dismissed only if one exists and is showing, so a null dialog is
            // tolerated.
            if(loadingDailog != null && loadingDailog.isShowing()){
                loadingDailog.dismiss();
            }
            if (listResult.isSuccess()) {
                LayoutInflater inflater = LayoutInflater.from(CoachDetailActivity.this);
                // A single horizontal LinearLayout holds all tiles because a HorizontalScrollView
                // takes only one direct child; one row is added per successful load.
                LinearLayout workListLayout = new LinearLayout(CoachDetailActivity.this);
                workListLayout.setOrientation(LinearLayout.HORIZONTAL);
                hsWorks.addView(workListLayout);
                // An empty list still adds the row, just with no tiles in it.
                for (TeachWork work : listResult.getReturnObj()) {
                    // Inflated with a null parent, so the item root's layout attributes are not
                    // applied relative to the row.
                    View convertView = inflater.inflate(R.layout.item_coach_details, null);
                    ImageView imgAvatar = (ImageView) convertView
                            .findViewById(R.id.img_avator);
                    View border = convertView
                            .findViewById(R.id.v_border);
                    View borderImg = convertView
                            .findViewById(R.id.v_border_img);
                    TextView tvTitle = (TextView) convertView
                            .findViewById(R.id.tv_title);
                    // The type is trimmed before comparing, so " music " still counts as music;
                    // every other value, including unknown ones, is treated as an album. getType
                    // must not return null, since trim is called on it.
                    if ("music".equals(work.getType().trim())) {
                        border.setBackgroundColor(getResources().getColor(R.color.music_border_color));
                        borderImg.setBackgroundResource(R.drawable.border_music);
                        ImageLoader.getInstance().displayImage(work.getIcon(), imgAvatar, FenraZoApp.getImageOptions(R.drawable.default_music));
                        // The work id rides on the view's tag so the click handler reads it back
                        // from v; it is stored under "musicId" here and "albumId" in the album
                        // branch before the detail screen starts.
                        imgAvatar.setTag(work.getWorkId());
                        imgAvatar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                FenraZoApp.store("musicId", v.getTag());
                                Intent intent = new Intent(getApplicationContext(), SongDetailActivity.class);
                                startActivity(intent);
                            }
                        });
                    } else {
                        border.setBackgroundColor(getResources().getColor(R.color.album_border_color));
                        borderImg.setBackgroundResource(R.drawable.border_album);
                        ImageLoader.getInstance().displayImage(work.getIcon(), imgAvatar, FenraZoApp.getImageOptions(R.drawable.default_album));
                        imgAvatar.setTag(work.getWorkId());
                        imgAvatar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                FenraZoApp.store("albumId", v.getTag());
                                Intent intent = new Intent(getApplicationContext(), AlbumDetailActivity.class);
                                startActivity(intent);
                            }
                        });
                    }
                    tvTitle.setText(work.getTitle());
                    workListLayout.addView(convertView);
                }
            } else {
                // On failure only a toast appears and the scroll view stays empty.
                Toast.makeText(getApplicationContext(), listResult.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}

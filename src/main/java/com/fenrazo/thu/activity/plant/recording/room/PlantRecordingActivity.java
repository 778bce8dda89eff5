/*
 * Shows the detail page of one recording studio. initView reads the studio id from the launching
 * intent, shows a loading dialog and starts GetRecordingDetailTask on the thread pool. The task's
 * onPostExecute hides the dialog and then either toasts the error message or calls refreshUI,
 * which copies the studio's text fields into this activity's fields and builds the photo, works
 * and comment strips in code. The click handlers set up in onListener read those fields and lists,
 * so until refreshUI has run they see nulls and empty lists. Data for the next screens travels
 * through FenraZoApp.store under string keys and through intent extras, and returning RESULT_OK
 * from the comment list clears the three containers and reloads everything.
 */
package com.fenrazo.thu.activity.plant.recording.room;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.ShareInstance;

import com.fenrazo.thu.BaseActivity;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.plant.WorkListActivity;
import com.fenrazo.thu.activity.plant.music.teachers.CommentListActivity;
import com.fenrazo.thu.activity.plant.music.teachers.CommentSongListActivity;
import com.fenrazo.thu.activity.player.NewSongDetailActivity;
import com.fenrazo.thu.activity.space.GalleryActivity;
import com.fenrazo.thu.model.Studio;
import com.fenrazo.thu.model.Studio.Comment;
import com.fenrazo.thu.model.Studio.Photo;
import com.fenrazo.thu.model.Studio.Works;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.service.StudioService;
import com.fenrazo.thu.ui.LoadingDailog;
import com.fenrazo.thu.utils.Result;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PlantRecordingActivity extends BaseActivity {

    private static final String TAG = "PlantRecordingActivity";
    /**
     * Set by refreshUI. The works, info, share and add-comment handlers read it, so it stays null
     * until the first successful load.
     */
    private String name = null;
    //地址
    private String address = null;
    //分享
    private TextView share = null;
    //电话
    private String telephone = null;
    //录音棚icon
    private ImageView imgIcon = null;
    //星星的显示
    private RatingBar barStar = null;
    //录音棚的详细简介
    private TextView textIntro = null;
    //对应页面请求码
    private final int REQUEST = 10101;
    /**
     * A new dialog is created for each load, the first in initView and later ones in
     * onActivityResult. The dialog is dismissed inside the task's isok callback.
     */
    private LoadingDailog loadingDailog;
    private String traffic_info = null;   //交通
    private String bussiness_time = null;  //营业时间
    private ScrollView scrollComments = null;  //评论
    private RelativeLayout rlRecordingInfo=null;
    //作品展示的页面
    private RelativeLayout rlRecordingWorks = null;
    //作品演示的滚动条
    private HorizontalScrollView scrollWorks = null;
    //图片展示的点击
    private RelativeLayout rlRecordingPhotos = null;
    //图片展示的滚动条
    private HorizontalScrollView scrollPhotos = null;
    //工作室的id
    private String studioId;

    /**
     * Opens the comment list for a result, so a RESULT_OK return triggers a full reload.
     */
    private TextView tvComment;

    //标题
    private TextView tvTitle;
    //工作列表
    private List<Studio.Works> worklist = new ArrayList<>();
    //图片
    private List<Studio.Photo> photolist = new ArrayList<>();
    /**
     * The studio icon URL, reused as the share image. It is null until refreshUI runs.
     */
    private String ImageUrl;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below, or those calls return null.
        setContentView(R.layout.activity_plant_recording);
        fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head), "", 0);
        // If the extra is missing, studioId is null and is passed to the task unchanged.
        studioId = getIntent().getStringExtra("plant_studio_id");
 //加载对话框
        loadingDailog = new LoadingDailog(this);
        // The task is started before the views are looked up. This works because onPostExecute is
        // posted to the main thread, so it cannot run until initView has returned.
        loadingDailog.show();
        //执行任务来获取录音棚
        new GetRecordingDetailTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, studioId);
//标题部分
        tvTitle = (TextView) findViewById(R.id.title_textView_center);
//图标部分
        imgIcon = (ImageView) findViewById(R.id.recording_icon);

//        录音棚的简介
        textIntro = (TextView) findViewById(R.id.recording_intro);

 //        图片的滚动条
        scrollPhotos = (HorizontalScrollView) findViewById(R.id.recording_scroll_photos);
//工作的滚动条
        scrollWorks = (HorizontalScrollView) findViewById(R.id.recording_scroll_work);
        // Only one vertical LinearLayout is ever added to this container, and refreshUI fills it.
        scrollComments = (ScrollView) findViewById(R.id.recording_scroll_commentList);
//        星级的评分
        barStar = (RatingBar) findViewById(R.id.recording_star);
//点击图片展示 布局
        rlRecordingPhotos = (RelativeLayout) findViewById(R.id.rlRecordingPhotos);
//        点击工作展示的布局
        rlRecordingWorks = (RelativeLayout) findViewById(R.id.rlRecordingWorks);
        //点击交通信息的布局
        rlRecordingInfo= (RelativeLayout) findViewById(R.id.rlRecordingInfo);
        //点击评论
        tvComment = (TextView) findViewById(R.id.tv_comment);
        //分享
        share = (TextView) findViewById(R.id.share);
    }

    /**
     * Left empty because loading is started from initView and from onActivityResult.
     */
    @Override
    protected void loadNetWork() {

    }

    @Override
    protected void onListener() {
 //点击图片展示布局的监听
        rlRecordingPhotos.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the first load photolist is the empty list from the field initializer, so
                // a click does nothing.
                if (photolist.size() != 0) {
                    //图片的展示
                    FenraZoApp.store(GalleryActivity.class.getSimpleName(), photolist);
                    // The photoId extra is empty and isOwnner is false, unlike the per-photo click
                    // in refreshUI, which passes the tapped photo's id.
                    Intent intent = new Intent(getApplicationContext(), GalleryActivity.class);
                    intent.putExtra("photoId", "");
                    intent.putExtra("isOwnner", false);
                    startActivity(intent);
                }
            }
        });

//        点击工作布局的监听
        rlRecordingWorks.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works are handed over through the app store keyed by WorkListActivity's simple
                // class name, and only the studio name travels as an extra.
                if (worklist.size() != 0) {
                    FenraZoApp.store(WorkListActivity.class.getSimpleName(), worklist);
                    //工作的展示
                    Intent intent = new Intent();
                    intent.putExtra("name", name);
                    intent.setClass(getApplicationContext(), WorkListActivity.class);
                    startActivity(intent);
                }
            }
        });
 //交通布局展示
        rlRecordingInfo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // There is no guard here, so a click before the load completes sends null extras.
                Intent intent = new Intent();
                intent.putExtra("studioId", studioId);
                intent.putExtra("name", name);
                intent.putExtra("address", address);
                intent.putExtra("bussiness_time", bussiness_time);
                intent.putExtra("telephone", telephone);
                intent.putExtra("traffic_info", traffic_info);
                intent.setClass(getApplicationContext(), DetailRecordingActivity.class);
                startActivity(intent);
            }
        });
        share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared link is built from studioId. ImageUrl may still be null if share is
                // pressed before the load finishes.
                ShareInstance.getInstance().build(getApplicationContext(), "recording", name, "http://m.sample.example/star/" + studioId, ImageUrl, null);
            }
        });

        tvComment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both keys get the same studio id before the comment list opens.
                FenraZoApp.store("storeid", studioId);
                FenraZoApp.store("plantId", studioId);
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), CommentListActivity.class);
                startActivityForResult(intent, REQUEST);
            }
        });
    }
//评论页面返回后重新加载
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return from the comment list reloads; any other result leaves the page
        // as it is.
        if (requestCode == REQUEST && resultCode == RESULT_OK) {
            loadingDailog = new LoadingDailog(this);
            // The three scroll containers must be emptied because refreshUI always adds a fresh
            // child to each, and a ScrollView or HorizontalScrollView accepts only one direct
            // child.
            loadingDailog.show();
//图片的滚动条
            scrollPhotos.removeAllViews();
            //评论的父容器
            scrollComments.removeAllViews();
//            工作的滚动
            scrollWorks.removeAllViews();
           //重新获取录音棚详情
            new GetRecordingDetailTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, studioId);
        }
    }

    /**
     * Left empty, so this activity has nothing to release here.
     */
    @Override
    protected void close() {

    }

    /*
    *异步任务
   */

    private class GetRecordingDetailTask extends AsyncTask<String, Void, Result<Studio>> {

        /**
         * Runs off the main thread. params[0] is the studioId given to executeOnExecutor.
         */
        @Override
        protected Result<Studio> doInBackground(String... params) {
           //录音棚的详情
            return StudioService.recordingDetail(params[0]);
        }

        @Override
        protected void onPostExecute(final Result<Studio> result) {
            super.onPostExecute(result);
            // The outcome is handled inside FenraZoApp.resultOk's callback, and only isok does any
            // work here.
            FenraZoApp.resultOk(new FenraZoApp.onOptions() {
                @Override
                public void isok() {
//加载对话框消失
                    loadingDailog.dismiss();
        //如果请求不成功，提示错误信息
                    if (!result.isSuccess()) {
                        // On failure the server message is toasted, and the page keeps whatever it
                        // showed before.
                        Toast.makeText(PlantRecordingActivity.this.getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                    } else {
//否则更新UI界面
                        refreshUI(result.getReturnObj());
                    }
                }

                @Override
                public void isNO() {

                }
            });
        }
    }

    //对应界面刷新显示
    public void refreshUI(Studio studio) {
//记录studio的id
        final String recordingId = studio.getId();
//        工作室名称
        name = studio.getName();
//地址
        address = studio.getAddress();
//        营业时间
        bussiness_time = studio.getHours();
//        电话
        telephone = studio.getTel();
//交通信息
        traffic_info = studio.getSubway();
//ICON图类
        ImageUrl = studio.getIcon();
        // Logs the icon URL before it is loaded into imgIcon, with the cat drawable as the image
        // option.
        Log.d(TAG, "加载网络图片是造成内存溢出问题对象" + studio.getIcon());
        ImageLoader.getInstance().displayImage(studio.getIcon(), imgIcon, FenraZoApp.getImageOptions(R.drawable.cat));
        textIntro.setText(studio.getIntro());
        // getStar can return null, so the rating is set only when a value exists. Otherwise the
        // bar keeps its layout default.
        if (studio.getStar() != null) {
            Log.d(TAG, "录音棚的星级数>>>网络差的时候容易空指针！>>>>>" + studio.getStar());
            barStar.setRating(studio.getStar());
        }
//布局名称显示
        tvTitle.setText(studio.getName());
        // The studio name is stored for the comment list screen to use as its title.
        FenraZoApp.store("CommentListActivityTitle", studio.getName());

//  照片展示布局
        LayoutInflater inflater = LayoutInflater.from(this);
        // A new horizontal row is built on each refresh and added as the scroll view's single
        // child below.
        LinearLayout photoLayout = new LinearLayout(this);
        photoLayout.setOrientation(LinearLayout.HORIZONTAL);
//图片页面的数组赋值
        photolist = studio.getPhotos();
        for (Photo photo : studio.getPhotos()) {
             View convertView = inflater.inflate(R.layout.recording_photo_item, null);
            ImageView imgPhoto = (ImageView) convertView.findViewById(R.id.recording_photo_image);
            ImageLoader.getInstance().displayImage(photo.getIcon(), imgPhoto, FenraZoApp.getImageOptions(R.drawable.default_image));
            // Each item is tagged with its photo id, and its click handler reads the tag back as
            // the photoId extra.
            convertView.setTag(photo.getPhotoId());
            photoLayout.addView(convertView);
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (photolist.size() != 0) {
//图片展示
                        FenraZoApp.store(GalleryActivity.class.getSimpleName(), photolist);
                        Intent intent = new Intent(getApplicationContext(), GalleryActivity.class);
                        // The tag set above carries the tapped photo's id into the gallery intent.
                        intent.putExtra("photoId", convertView.getTag().toString());
                        startActivity(intent);
                    }
                }
            });
        }
//        照片展示
        scrollPhotos.addView(photoLayout);
        // Keeps the scrollbar visible instead of letting it fade.
        scrollPhotos.setScrollbarFadingEnabled(false);
        // An empty photo list hides the whole strip.
        if (photolist.isEmpty()) {
            scrollPhotos.setVisibility(View.GONE);
        }
//作品展示布局
        LinearLayout worksLayout = new LinearLayout(getApplicationContext());
        worksLayout.setOrientation(LinearLayout.HORIZONTAL);
        worklist = studio.getWorks();
        // The loop variable is final because each item's click listener captures it.
        for (final Works work : studio.getWorks()) {
            View convertView = inflater.inflate(R.layout.recording_works_item, null);
            ImageView imgWorksPhoto = (ImageView) convertView.findViewById(R.id.recording_work_image);
            ImageLoader.getInstance().displayImage(work.getPhoto(), imgWorksPhoto, FenraZoApp.getImageOptions(R.drawable.default_music));
            TextView textWorksTitle = (TextView) convertView.findViewById(R.id.recording_work_title);
            textWorksTitle.setText(work.getTitle());
       //工作的点击
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The song id is passed through the app store rather than as an intent extra.
                    FenraZoApp.store("musicId", work.getId());
                    Intent intent = new Intent(getApplicationContext(), NewSongDetailActivity.class);
                    startActivity(intent);
                }
            }
            );

            worksLayout.addView(convertView);
        }
//        工作的滚动条,以供直接看
        scrollWorks.addView(worksLayout);
        scrollWorks.setScrollbarFadingEnabled(false);
        // An empty works list hides the works strip.
        if (worklist.isEmpty()) {
            scrollWorks.setVisibility(View.GONE);

        }

 //        评论布局
        LinearLayout commentLayout = new LinearLayout(this);
        commentLayout.setOrientation(LinearLayout.VERTICAL);
        // The vertical layout is attached first and filled afterwards, and children added later
        // still show.
        scrollComments.addView(commentLayout);
        // A null or empty comment list shows a single add-comment prompt instead of comment rows.
        if (studio.getComments() == null || studio.getComments().size() == 0) {
           View convertView = inflater.inflate(R.layout.recording_add_comment, null);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Users who are not logged in only get a toast, and nothing is opened.
                    if (!LocalUserService.isLogin(PlantRecordingActivity.this)) {
                        Toast.makeText(getApplicationContext(), "只有登录用户才能发表评论，请先登录", Toast.LENGTH_SHORT).show();
                    } else {
 //进入评论页面
                        FenraZoApp.store("storeid", recordingId);
                        // The store key for the studio id is set just before this and is read by
                        // the comment song list.
                        FenraZoApp.store("title", name);
                        Intent intent = new Intent(getApplicationContext(), CommentSongListActivity.class);
                        startActivity(intent);
                    }
                }
            });
            commentLayout.addView(convertView);
        }
        // Stops here only when comments are null. For an empty list the loop below simply adds
        // nothing.
        if (studio.getComments() == null) {
            return;
        }
  //多条评论的展示
        for (Comment comment : studio.getComments()) {
          View convertView = inflater.inflate(R.layout.recording_comment_item, null);
            ImageView imgCommentUserIcon = (ImageView) convertView.findViewById(R.id.img_avator);
            // Each comment's user is read several times to fill the avatar, sex icon and nickname.
            Log.i(TAG, "录音棚加载的图片路径:>>>>>" + comment.getUser().getIcon());
            ImageLoader.getInstance().displayImage(comment.getUser().getIcon(), imgCommentUserIcon, FenraZoApp.getImageOptions(R.drawable.cat));
            ImageView imgCommmentUserSex = (ImageView) convertView.findViewById(R.id.sex_icon);
            TextView textCommentUserName = (TextView) convertView.findViewById(R.id.user_name);
            RatingBar barCommentStar = (RatingBar) convertView.findViewById(R.id.ratingbar);
            TextView textCommentContent = (TextView) convertView.findViewById(R.id.comment_content);
            TextView textCommentTime = (TextView) convertView.findViewById(R.id.make_date);
//性别的判断展示
            if (comment.getUser().getSex().equals("male")) {
                imgCommmentUserSex.setImageResource(R.drawable.male4);
            } else if (comment.getUser().getSex().equals("female")) {
                imgCommmentUserSex.setImageResource(R.drawable.female4);
            }
//昵称
            textCommentUserName.setText(comment.getUser().getNickName());
            // Each row shows the comment's own star rating, separate from the studio rating above.
            barCommentStar.setRating(comment.getStar());
            textCommentContent.setText(comment.getContent());
           //具体的时间
            textCommentTime.setText(comment.getCtime());
  //点击评论
            convertView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Stores the studio id under "storeid" and "plantid" before opening the
                    // comment list.
                    FenraZoApp.store("storeid", recordingId);
                    FenraZoApp.store("plantid", recordingId);
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), CommentListActivity.class);
                    // Opens the list for a result so that a RESULT_OK return reloads this page
                    // through onActivityResult.
                    startActivityForResult(intent, REQUEST);
                }
            });
            commentLayout.addView(convertView);
        }
    }

}

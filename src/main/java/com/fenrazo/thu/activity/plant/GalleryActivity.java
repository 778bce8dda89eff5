/*
 * Shows a full-screen photo pager with a thumbnail strip kept in step with it, over a photo list
 * and an owner flag that the caller hands over through FenraZoApp before launch. The pager's
 * callbacks, thumbnail taps and an "update_gallery_image_action" broadcast all move the shared
 * currentPosition, which the title, the strip and the action button read. The action button does
 * one of three things. For non-owners it opens a report; for owners it picks the current photo
 * when ShowType is 1 and otherwise deletes it through DeleteImageTask. A successful delete
 * rebuilds both adapters around the shortened list.
 */
package com.fenrazo.thu.activity.plant;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.setting.ReportActivity;
import com.fenrazo.thu.model.IPhoto;
import com.fenrazo.thu.model.dto.ReportQuery;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.service.UserService;
import com.fenrazo.thu.ui.HSVLayout;
import com.fenrazo.thu.ui.ViewPager;
import com.fenrazo.thu.ui.adapter.GalleryAdpater;
import com.fenrazo.thu.ui.adapter.HSVAdapter;
import com.fenrazo.thu.utils.Result;
import com.fenrazo.thu.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends Activity {


    private ViewPager vpViewPager;
    private HorizontalScrollView hsScrollBar;
    private HSVLayout hsGallery;

    private GalleryAdpater galleryAdapter;
    private HSVAdapter hsvAdapter;
    /**
     * Index of the photo on screen. The pager's showItem callback, gotoPage callers and the delete
     * task write it, and the action button reads it.
     */
    private int currentPosition;
    private TextView tvTitle;

    private IntentFilter intentFilter;
    private BroadcastReceiver receiver;

    private String photoId;
    private List<IPhoto> photoList;

    private RelativeLayout rlHead;
    /**
     * Set to true in getParamters, then flipped by the changeBar call in onCreate, so the header
     * and strip start hidden and the first tap on an image shows them.
     */
    private boolean isShowBar;
    private ImageButton ibBack;
    private ImageButton ibReport;
    /**
     * Index of the photo whose id matches the "photoId" extra. It stays 0 when none matches, and
     * the last match wins if ids repeat.
     */
    private int mIndex;
    private Boolean isOwnner=false;
    /**
     * Becomes true after a successful delete, so the back button returns RESULT_OK and the caller
     * can reload.
     */
    private Boolean hasDelete = false;
    /**
     * Static so the chosen photo's id and URL are still readable after this activity finishes in
     * pick mode.
     */
    public static String ToPicUrl = null;
    public static String ToPicId = null;
    /**
     * Set from outside before launch. For owners, 1 means pick mode and any other value means
     * delete mode.
     */
    public static int ShowType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        // 取得定位
        photoId = getIntent().getStringExtra("photoId");

        getParamters();
        findView();
        viewSetting();
        // 设置标题栏显示与隐藏
        changeBar();
    }

    @SuppressWarnings("unchecked")
    private void getParamters() {
        // Key is the simple class name, "GalleryActivity", so the caller must have stored the list
        // under that key. A missing list becomes an empty one below.
        photoList = (List<IPhoto>) FenraZoApp.withdraw(GalleryActivity.class
                .getSimpleName());
        isOwnner = (Boolean) FenraZoApp.withdraw("isOwnner");
        // A missing flag counts as not owner, so later unboxing of isOwnner cannot meet null.
        isOwnner  = isOwnner ==null?false:isOwnner;
        if (photoList == null) {
            photoList = new ArrayList<IPhoto>(0);
        }
        isShowBar = true;
    }


    private void findView() {
        ibBack = (ImageButton) findViewById(R.id.ibBack);
        ibReport = (ImageButton) findViewById(R.id.ib_report);
        rlHead = (RelativeLayout) findViewById(R.id.rl_head);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        vpViewPager = (ViewPager) findViewById(R.id.vp_viewPager);
        hsScrollBar = (HorizontalScrollView) findViewById(R.id.hs_gallery_scroll);
        hsGallery = (HSVLayout) findViewById(R.id.hs_gallery);
    }


    private void viewSetting() {
        tvTitle.setTextColor(Color.WHITE);
        hsvAdapter = new HSVAdapter(getApplicationContext(), photoList);
        galleryAdapter = new GalleryAdpater(getApplicationContext(), photoList);
        // Scans the whole list rather than stopping at the first hit, which is why a repeated id
        // resolves to its last position.
        for (int i=0;i<photoList.size();i++)
        {
            if (photoList.get(i).getPhotoId().equals(photoId))
            {
                mIndex = i;
            }
        }

        // showItem runs when the pager settles on a page: it updates the title, records the
        // position and highlights the matching thumbnail. A tap on the image toggles the bars.
        galleryAdapter.setOnClickImageItem(new GalleryAdpater.OnClickImageItem() {

            @Override
            public void showItem(int index) {
                changeTitle(index);
                currentPosition = index;
                hsvAdapter.setSelected(currentPosition);
            }

            @Override
            public void click() {
                changeBar();
            }
        });

        hsvAdapter.setOnImageSelectedListener(luanch_listener);
        ibBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // After a delete, the result is set so the caller sees RESULT_OK; otherwise back
                // behaves normally.
                if (hasDelete){
                    setResult(Activity.RESULT_OK);
                    finish();
                }else{
                    onBackPressed();
                }
            }
        });
        // Only owners get a different icon; non-owners keep the layout's report icon.
        if (isOwnner){
            if (ShowType == 1){
                ibReport.setBackgroundResource(R.drawable.btn_commit);
            }else{
                ibReport.setBackgroundResource(R.drawable.btn_delete);
            }
        }
        ibReport.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //举报
                if(!isOwnner){
                    String uid =  LocalUserService.getUid();
                    ReportQuery query = ReportQuery.buildPhoto();
                    IPhoto pb = photoList.get(currentPosition);
                    query.setUid(uid);
                    query.setObjectId(pb.getPhotoId());
                    FenraZoApp.store(ReportActivity.class.getSimpleName(), query);

                    Intent intent = new Intent(getApplicationContext(),
                            ReportActivity.class);
                    startActivity(intent);
                }else{
                    // Pick mode writes the static ToPicId and ToPicUrl and closes the screen
                    // without any network call.
                    if (ShowType ==1){
                        IPhoto pb = photoList.get(currentPosition);
                        ToPicId = pb.getPhotoId();
                        ToPicUrl = pb.getPic();
                        Toast.makeText(getApplicationContext(), "已选择当前图片为项目图片", Toast.LENGTH_SHORT).show();
                        GalleryActivity.this.finish();
                    }else{
                        AlertDialog.Builder builder = new AlertDialog.Builder(GalleryActivity.this);
                        builder.setMessage("确定删除吗？");
                        builder.setTitle("提示");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Guards against a position outside the list before indexing into
                                // it.
                                if(currentPosition>=0 && currentPosition<photoList.size()){
                                    Log.d("lusar","start to delete image currentPosition = "+currentPosition);
                                    IPhoto pb = photoList.get(currentPosition);
                                    // Runs on the shared thread pool, so it does not queue behind
                                    // other AsyncTasks on the serial executor.
                                    new DeleteImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                            pb.getPhotoId());
                                }
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    }

                }

            }
        });
        vpViewPager.setAdapter(galleryAdapter);

        System.out.println("下标啊:" + mIndex);
        // Opens on the photo that matched the requested id.
        vpViewPager.setToScreen(mIndex);
        hsGallery.setAdapter(hsvAdapter);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so broadcasts are handled only while the screen
        // is in the foreground.
        unregisterReceiver(receiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is created once and re-registered on each resume.
        if (receiver == null) {
            receiver = new UpdateImageReceiver();
        }
        registerReceiver(receiver, getIntentFilter());
    }



    /**
     * Built lazily once and listens for the single gallery update action.
     */
    private IntentFilter getIntentFilter() {
        if (intentFilter == null) {
            intentFilter = new IntentFilter();
            intentFilter.addAction("update_gallery_image_action");
        }

        return intentFilter;
    }

    // 不自动滚动的优化操作
    private void gotoPage(int index) {

        changeTitle(index);

        // Jumps of more than three pages skip the scroll animation. For example, going from 0 to 5
        // (distance 5) jumps straight there, while going from 2 to 4 (distance 2) animates.
        if (Math.abs(index - currentPosition) > 3) {
            vpViewPager.setmNeedScrollToScreen(false);
        }

        vpViewPager.snapToScreen(index);
        // Re-enabled after the snap, so the next small move animates again.
        vpViewPager.setmNeedScrollToScreen(true);
    }

    private void changeBar() {
        // Header and thumbnail strip always share one visibility, toggled together.
        isShowBar =	 !isShowBar;

        rlHead.setVisibility(isShowBar ? View.VISIBLE : View.INVISIBLE);
        hsScrollBar.setVisibility(!isShowBar ? View.INVISIBLE : View.VISIBLE);
    }

    private void changeTitle(int index) {
        // Shows a 1-based position, e.g. index 2 of 5 photos gives "3/5".
        tvTitle.setText(String.format("%d/%d", index + 1, photoList.size()));
    }

    class UpdateImageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(
                    "update_gallery_image_action")) {


                // Page index from the broadcast, with Integer.MAX_VALUE when the "index" extra is
                // absent.
                currentPosition = intent.getIntExtra("index", Integer.MAX_VALUE);

                gotoPage(currentPosition);
            }
        }
    }


    /**
     * A thumbnail tap moves the pager and title through gotoPage.
     */
    private HSVAdapter.OnImageSelectLinstener luanch_listener = new HSVAdapter.OnImageSelectLinstener() {

        @Override
        public void selected(int index) {
            gotoPage(index);
        };
    };


    //删除
    public class DeleteImageTask extends AsyncTask<String,Void,Result<Void>>{

        /**
         * Runs off the main thread and asks the server to delete the photo for the logged-in uid.
         */
        @Override
        protected Result<Void> doInBackground(String... params) {
            String photoId = params[0];
            return UserService.deletePhoto(LocalUserService.getUid(), photoId);
        }

        @Override
        protected void onPostExecute(Result<Void> voidResult) {
            super.onPostExecute(voidResult);
            if(voidResult.isSuccess()){

                hasDelete=true;
                // Removes the photo at the position current when the result arrives.
                photoList.remove(currentPosition);
                // Deleting the last remaining photo closes the gallery with RESULT_OK.
                if(photoList.isEmpty()){
                    setResult(Activity.RESULT_OK);
                    finish();
                }else{
                    // Steps back one page. For example, deleting index 3 of 5 leaves 4 photos and
                    // shows index 2, while deleting index 0 stays at 0.
                    currentPosition =  currentPosition==0?0:(currentPosition-1);
                    galleryAdapter.change(photoList);
                    vpViewPager.setAdapterAndPoint(galleryAdapter,  currentPosition);
                    // The strip gets a fresh adapter over the shortened list, so the selection
                    // listener must be attached again.
                    hsvAdapter = new HSVAdapter(getApplicationContext(), photoList);
                    hsvAdapter.setOnImageSelectedListener(luanch_listener);
                    // Points the strip at currentPosition when it is the last photo, and one
                    // further otherwise. With 4 photos left, position 3 gives 3 and position 1
                    // gives 2.
                    if( currentPosition+1 == photoList.size()){
                        hsGallery.updateToPoint(hsvAdapter, currentPosition);
                    }else{
                        hsGallery.updateToPoint(hsvAdapter,  currentPosition+1);
                    }
                    Toast.makeText(getApplicationContext(), "删除成功!", Toast.LENGTH_SHORT).show();
                }
            }else{
                String msg =  voidResult.getMsg();
                // Falls back to a generic failure text when the server gives no message.
                if(StringUtils.isBlank(msg)){
                    msg = "删除失败";
                }
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();             }
        }
    }

}

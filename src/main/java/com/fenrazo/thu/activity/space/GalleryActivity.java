/*
 * Shows a list of photos full screen in a pager, with a strip of thumbnails below it, opened at
 * the photo whose id arrives in the intent. The list comes from FenraZoApp storage, and the pager
 * adapter and the thumbnail adapter are built over that same list. currentPosition is shared by
 * the pager callback, the thumbnail listener, the broadcast receiver and the delete task. The
 * owner of the album can delete the current photo through DeleteImageTask, and anyone else can
 * report it through ReportActivity. A receiver for "update_gallery_image_action" is registered
 * only while the activity is resumed.
 */
package com.fenrazo.thu.activity.space;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrazo.thu.BaseActivity_2;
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
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends BaseActivity_2 {
    private RelativeLayout rlHead;
    private TextView tvTitle;
    private ViewPager vpViewPager;
    private HorizontalScrollView hsScrollBar;
    private HSVLayout hsGallery;
    private GalleryAdpater galleryAdapter;
    private HSVAdapter hsvAdapter;
    private boolean isShowBar;
    private IntentFilter intentFilter;
    private int mIndex;
    private List<IPhoto> photoList;
    /**
     * Chosen by the caller through the "isOwnner" extra; true gives the delete button, false gives
     * the report button.
     */
    private Boolean isOwnner;

    private String photoId;// 本次要显示的图片Id

    public static String ToPicId;
    public static int ShowType;
    public static String ToPicUrl;
    /**
     * Set once a delete succeeds, so that leaving by the title's back button returns RESULT_OK
     * instead of a plain back press.
     */
    private Boolean hasDelete = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head), "", R.drawable.btn_delete);
        getParamters();
        findView();
        viewSetting();

        // isShowBar was set to true in getParamters, so this first toggle flips it to false and
        // the gallery opens with the header and thumbnail strip hidden.
        changeBar();
    }

    private void getParamters() {
        // The list is taken from app-wide storage under this class's simple name; if nothing is
        // stored, an empty list is used so later size() and loop calls still work.
        photoList = (List<IPhoto>) FenraZoApp.withdraw(GalleryActivity.class.getSimpleName());
        photoId = getIntent().getStringExtra("photoId");
        isOwnner = getIntent().getExtras().getBoolean("isOwnner");
        LogUtils.e("判断是不是自己的相册:" + isOwnner);
        if (photoList == null) {
            photoList = new ArrayList<>(0);
        }
        isShowBar = true;
    }

    private void findView() {
        rlHead = (RelativeLayout) findViewById(R.id.icd_ranking_head);
        tvTitle = (TextView) findViewById(R.id.title_textView_center);
        vpViewPager = (ViewPager) findViewById(R.id.vp_viewPager);
        hsScrollBar = (HorizontalScrollView) findViewById(R.id.hs_gallery_scroll);
        hsGallery = (HSVLayout) findViewById(R.id.hs_gallery);
    }

    private void viewSetting() {
        tvTitle.setTextColor(Color.WHITE);
        hsvAdapter = new HSVAdapter(getApplicationContext(), photoList);
        galleryAdapter = new GalleryAdpater(getApplicationContext(), photoList);
        // 获取当前要显示的图片索引
        for (int i = 0; i < photoList.size(); i++) {
            // If no photo matches photoId, mIndex keeps its default of 0; if several match, the
            // last one wins.
            if (photoList.get(i).getPhotoId().equals(photoId)) {
                mIndex = i;
            }
        }
        galleryAdapter.setOnClickImageItem(new GalleryAdpater.OnClickImageItem() {
            public void click() {
                changeBar();
            }

            // Called by the pager adapter with the index now on screen; it updates the "n/total"
            // title and moves the thumbnail highlight to the same index.
            public void showItem(int index) {
                changeTitle(index);
                currentPosition = index;
                hsvAdapter.setSelected(currentPosition);
            }
        });
        hsvAdapter.setOnImageSelectedListener(luanch_listener);
        fenraZoTitle.setLeftListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Without a delete this is an ordinary back press; after one, the caller gets
                // RESULT_OK.
                if (hasDelete) {
                    setResult(RESULT_OK);
                    finish();
                } else {

                    onBackPressed();
                }
            }
        });
        // 添加自己相册里的具备删除功能
        if (isOwnner) {
            fenraZoTitle.setRightViewSrc(R.drawable.btn_delete);
        } else {
            fenraZoTitle.setRightViewSrc(R.drawable.abuse);
        }
        fenraZoTitle.setRigthtViewSize(48, 48);
        fenraZoTitle.setRightViewOnClickListener(new View.OnClickListener() {//删除或举报图片操作
            @Override
            public void onClick(View v) {
                // A report stores a photo ReportQuery with the local uid and the current photo's
                // id under ReportActivity's simple name, where ReportActivity is then started to
                // read it.
                if (!isOwnner) {
                    String uid = LocalUserService.getUid();
                    ReportQuery query = ReportQuery.buildPhoto();    //构建query 通知后台是举报什么
                    IPhoto photo = photoList.get(currentPosition);
                    query.setUid(uid);
                    query.setObjectId(photo.getPhotoId());
                    FenraZoApp.store(ReportActivity.class.getSimpleName(), query);//存储
                    Intent intent = new Intent(getApplicationContext(), ReportActivity.class);
                    startActivity(intent);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(GalleryActivity.this);
                    builder.setMessage("确定删除吗？");

                    builder.setTitle("提示");

                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Bounds check on currentPosition, so a confirm tap when the index no
                            // longer fits the list starts no delete.
                            if (currentPosition >= 0 && currentPosition < photoList.size()) {
                                IPhoto photo = photoList.get(currentPosition);
                                new DeleteImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, photo.getPhotoId());
                            }
                        }
                    });

                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builder.create().show();
                }
            }
        });
        vpViewPager.setAdapter(galleryAdapter);
        vpViewPager.setToScreen(mIndex);
        hsGallery.setAdapter(hsvAdapter);
    }

    /**
     * Index of the photo treated as current; delete, report and the thumbnail listener all read
     * it.
     */
    private int currentPosition;

    private HSVAdapter.OnImageSelectLinstener luanch_listener = new HSVAdapter.OnImageSelectLinstener() {
        public void selected(int position) {
            gotoPage(position);
        }
    };


    /**
     * Deletes one photo on the server for the local user; the photo id is the single parameter,
     * and the list and views are updated only in onPostExecute on the UI thread.
     */
    public class DeleteImageTask extends AsyncTask<String, Void, Result<Void>> {

        @Override
        protected Result<Void> doInBackground(String... params) {
            String photoId = params[0];
            return UserService.deletePhoto(LocalUserService.getUid(), photoId);
        }


        @Override
        protected void onPostExecute(final Result<Void> voidResult) {
            super.onPostExecute(voidResult);

            // The result is handled inside FenraZoApp.resultOk's isok callback; the isNO branch
            // does nothing.
            FenraZoApp.resultOk(new FenraZoApp.onOptions() {
                @Override
                public void isok() {
                    if (voidResult.isSuccess()) {
                        hasDelete = true;// 删除成功

                        // The same list object backs both adapters, so removing here changes the
                        // data of each of them before they are refreshed below.
                        photoList.remove(currentPosition); //移除当前显示的图片
                        if (photoList.isEmpty()) {//移除每一张照片了。就直接退到上一页
                            setResult(RESULT_OK);
                            finish();
                        } else {//删除之后有图片
                            // Moves back one photo, or stays at 0. For example, deleting index 2
                            // of 3 leaves 2 photos and a current position of 1.
                            currentPosition = (currentPosition == 0) ? 0 : (currentPosition - 1);
                            galleryAdapter.change(photoList);

                            vpViewPager.setAdapterAndPoint(galleryAdapter, currentPosition);
                            // A new thumbnail adapter is built over the shortened list, and the
                            // selection listener must be attached again because it belongs to the
                            // adapter.
                            hsvAdapter = new HSVAdapter(getApplicationContext(), photoList);
                            hsvAdapter.setOnImageSelectedListener(luanch_listener);
                            // If the new current photo is the last one, the strip points at it;
                            // otherwise it points one further on. Deleting index 1 of 3 gives
                            // position 0, which is not the last of 2, so the strip goes to 1.
                            if (currentPosition + 1 == photoList.size()) {
                                hsGallery.updateToPoint(hsvAdapter, currentPosition);
                            } else {
                                hsGallery.updateToPoint(hsvAdapter, currentPosition + 1);
                            }
                            Toast.makeText(getApplicationContext(), "删除成功!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        String msg = voidResult.getMsg();
                        if (StringUtils.isBlank(msg)) {
                            msg = "删除失败";
                        }
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void isNO() {

                }

            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with registerReceiver in onResume, so broadcasts are received only while the
        // activity is in the foreground.
        unregisterReceiver(receiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver and the filter are each created once and reused on every resume.
        if (receiver == null) {
            receiver = new UpdateImageReceiver();
        }
        registerReceiver(receiver, getIntentFilter());
    }

    private IntentFilter getIntentFilter() {
        if (intentFilter == null) {
            intentFilter = new IntentFilter();
            intentFilter.addAction("update_gallery_image_action");
        }
        return intentFilter;
    }

    private BroadcastReceiver receiver;

    class UpdateImageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("update_gallery_image_action")) {
                // When the broadcast carries no "index" extra, Integer.MAX_VALUE is used as the
                // position.
                currentPosition = intent.getIntExtra("index", Integer.MAX_VALUE);
                gotoPage(currentPosition);
            }
        }
    }

    private void gotoPage(int position) {
        changeTitle(position);
        // For a jump of more than 3 pages, for example from 1 to 6, the pager's scroll-to-screen
        // flag is switched off for this snap and always switched back on afterwards.
        if (Math.abs(position - currentPosition) > 3) {
            vpViewPager.setmNeedScrollToScreen(false);
        }
        vpViewPager.snapToScreen(position);
        vpViewPager.setmNeedScrollToScreen(true);
    }

    private void changeBar() {
        isShowBar = !isShowBar;
        // INVISIBLE rather than GONE, so the hidden bars keep their space in the layout.
        rlHead.setVisibility(isShowBar ? View.VISIBLE : View.INVISIBLE);
        hsScrollBar.setVisibility(isShowBar ? View.VISIBLE : View.INVISIBLE);
    }

    private void changeTitle(int position) {
        // Shows a one-based position over the list size, so index 0 of 5 photos reads "1/5".
        tvTitle.setText(String.format("%d/%d", position + 1, photoList.size()));
    }
}

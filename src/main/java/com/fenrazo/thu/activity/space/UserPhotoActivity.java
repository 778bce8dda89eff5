/*
 * Shows a user's photo galleries as a horizontal strip and the photos of the selected gallery in a
 * grid. onCreate wires the views, reads the target uid from the intent and starts GetGallery,
 * which builds one strip item per gallery and loads the first gallery through GetPhotoList.
 * Clicking a strip item highlights it, records its galleryId and reloads the grid, and clicking a
 * photo hands the current photo list to GalleryActivity. CompressUpdateIcon compresses a bitmap,
 * saves it to external storage, uploads it into the selected gallery and appends the result to the
 * grid. The tasks share the activity's fields and run on the thread pool executor.
 */
package com.fenrazo.thu.activity.space;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.plant.GalleryActivity;
import com.fenrazo.thu.model.Gallery;
import com.fenrazo.thu.model.Photo;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.service.UserService;
import com.fenrazo.thu.ui.LoadingDailog;
import com.fenrazo.thu.utils.ImageCompressUtil;
import com.fenrazo.thu.utils.ImageTools;
import com.fenrazo.thu.utils.Result;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UserPhotoActivity extends Activity {

    private Button ibBack;

    private String uid;

    /**
     * Parallel to gallerys by index: item i here was built from gallerys.get(i), and the click
     * handler depends on that order.
     */
    private List<View> ivGallerys = new ArrayList<View>();

    private List<Gallery> gallerys = new ArrayList<Gallery>();

    /**
     * Only assigned when a strip item is clicked, not for the first gallery loaded by default.
     * CompressUpdateIcon uploads into this id.
     */
    private String galleryId;

    private TextView tvTitle;

    private LinearLayout llGallery;

    private GridView gvPhoto;

    /**
     * Replaced on every photo load. After a successful load it wraps the same list object as
     * photos, so appending to photos and notifying shows the new photo.
     */
    private UserPhotoManageAdapter pma;

    public static final int REQUEST = 0x1;

    public static final int RESULT_OK = 0x3;

    /**
     * Null until the first successful GetPhotoList. The grid click handler and CompressUpdateIcon
     * both read it.
     */
    private List<Photo> photos;

    /**
     * Shared by GetGallery and CompressUpdateIcon. Each creates a new dialog and overwrites this
     * reference before showing it.
     */
    private LoadingDailog loadingDailog;
    private static final String TAG = "PhotoActivity";

    private LinearLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setTitle must run before setGallery, because GetGallery's result handler writes to
        // tvTitle.
        setContentView(R.layout.activity_photo);
        setBack();
        setTitle();
        setGallery();
    }

    private void setBack() {
        ibBack = (Button) findViewById(R.id.btnBack);
        ibBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setTitle() {
        tvTitle = (TextView) findViewById(R.id.textActivityTitle);
    }



    private void setGallery() {
        llGallery = (LinearLayout) findViewById(R.id.llGallery);
        gvPhoto = (GridView) findViewById(R.id.gvPhoto);
        gvPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the photo id goes in the intent. The whole list and the ownership flag are
                // stored app-wide for GalleryActivity to read. position indexes photos directly
                // because the adapter was built from that same list.
                FenraZoApp.store(GalleryActivity.class.getSimpleName(), photos);
                // True when the viewed uid is the logged-in user's. For example, if the two uids
                // are equal, GalleryActivity is told the viewer owns the photos.
                FenraZoApp.store("isOwnner", uid.equals(LocalUserService.getUid()));
                Intent intent = new Intent(getApplicationContext(), GalleryActivity.class);
                intent.putExtra("photoId", photos.get(position).getPhotoId());
                startActivity(intent);
            }
        });
        // May be null here. GetGallery then replaces it with the logged-in user's uid before
        // querying.
        uid = getIntent().getExtras().getString("uid");
        // The thread pool executor lets this run alongside other tasks instead of queuing on the
        // serial default executor.
        new GetGallery().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Compresses, stores and uploads one bitmap into the currently selected gallery, with a
     * loading dialog shown for the duration.
     */
    class CompressUpdateIcon extends AsyncTask<Void, Void, Result<Photo>> {

        private Bitmap bitmap;

        public CompressUpdateIcon(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        protected void onPreExecute() {
            loadingDailog = new LoadingDailog(UserPhotoActivity.this);
            loadingDailog.setTitle("上传中...");
            loadingDailog.show();
        }

        @Override
        protected Result<Photo> doInBackground(Void... params) {
            try {
                // 压缩图片
                Bitmap scaleBitMap = ImageCompressUtil.compressByQuality(bitmap, 400);
                // The original is recycled once the compressed copy exists, and the field is
                // repointed so only the compressed bitmap stays referenced.
                bitmap.recycle();
                bitmap = scaleBitMap;

                // 存储到本地
                String path = Environment.getExternalStorageDirectory() + "/fenraZo/";
                File folder = new File(path);
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                // The file name is the current time in milliseconds, so two saves in the same
                // millisecond share one path.
                String filepath = path + System.currentTimeMillis() + ".png";
                ImageTools.saveBitmap(scaleBitMap, filepath);
                return UserService.uploadPhoto(uid, galleryId, filepath);
            } catch (Exception e) {
                Result<Photo> result = new Result<Photo>();
                result.setSuccess(false);
                result.setMsg("压缩图片失败");
                return result;
            }
        }

        @Override
        protected void onPostExecute(Result<Photo> result) {
            super.onPostExecute(result);

            if (result.isSuccess()) { // 上传成功后刷新照片列表
                Toast.makeText(getApplicationContext(), "修改成功!", Toast.LENGTH_SHORT)
                        .show();
                photos.add(result.getReturnObj());
                pma.notifyDataSetChanged();
            } else {
                Toast.makeText(getApplicationContext(), result.getMsg(),
                        Toast.LENGTH_SHORT).show();
            }

            // Runs after both branches, so the dialog closes whether the upload succeeded or
            // failed.
            if (loadingDailog != null && loadingDailog.isShowing()) {
                loadingDailog.dismiss();
            }
        }
    }

    /**
     * 获取相册
     *
     */
    class GetGallery extends AsyncTask<Void, Void, Result<List<Gallery>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDailog = new LoadingDailog(UserPhotoActivity.this);
            loadingDailog.setTitle("上传中...");
            loadingDailog.show();
        }

        @Override
        protected Result<List<Gallery>> doInBackground(Void... params) {
            // Falls back to the logged-in user when the intent carried no uid. This runs on a
            // background thread and writes the shared field.
            if (uid == null) {
                uid = LocalUserService.getUid();
            }
            return UserService.galleryList(uid);
        }

        @Override
        protected void onPostExecute(Result<List<Gallery>> result) {
            super.onPostExecute(result);
            // Dismissed before the result is checked, so a failed query also closes the dialog.
            if (loadingDailog != null && loadingDailog.isShowing()) {
                loadingDailog.dismiss();
            }
            if (result.isSuccess()) {
                gallerys = result.getReturnObj();
                for (int i = 0; i < gallerys.size(); i++) {
                    Gallery g = gallerys.get(i);

                    String gIcon = g.getIcon();
                    String title = g.getTitle();

                    View gInfoItem = LayoutInflater.from(UserPhotoActivity.this)
                            .inflate(R.layout.item_gallery_info, null);
                    ImageView iv = (ImageView) gInfoItem.findViewById(R.id.image);
                    ImageLoader.getInstance().displayImage(gIcon, iv, FenraZoApp.getImageOptions(R.drawable.default_image));

                    TextView tv = (TextView) gInfoItem.findViewById(R.id.tvName);
                    tv.setText(title);


                    // The title doubles as the lookup key the click handler uses to find which
                    // gallery was tapped.
                    gInfoItem.setTag(title);

                    llGallery.addView(gInfoItem);

                    ivGallerys.add(gInfoItem);

                    // 对相册添加点击事件
                    gInfoItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Every item is visited on each click: items whose tag equals the
                            // clicked title are highlighted and trigger a photo load, and the rest
                            // turn gray. Two galleries with the same title would both match, each
                            // starting its own load, with galleryId ending on the later one.
                            for (int i = 0; i < gallerys.size(); i++) {
                                if (v.getTag().equals(ivGallerys.get(i).getTag())) {
                                    tvTitle.setText(gallerys.get(i).getTitle());
                                    TextView tvClick = (TextView) v.findViewById(R.id.tvName);
                                    tvClick.setTextColor(Color.rgb(227, 0, 131));

                                    galleryId = gallerys.get(i).getGalleryId();

                                    new GetPhotoList().executeOnExecutor(
                                            AsyncTask.THREAD_POOL_EXECUTOR, galleryId);
                                } else {
                                    ((TextView) ivGallerys.get(i).findViewById(R.id.tvName))
                                            .setTextColor(Color.GRAY);
                                }
                            }
                        }
                    });
                }

                // An empty list leaves the title and grid untouched. Otherwise the first gallery
                // is shown and loaded, but galleryId keeps its previous value.
                if (!gallerys.isEmpty()) {
                    tvTitle.setText(gallerys.get(0).getTitle());
                    // 查询默认相册的内容
                    new GetPhotoList().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                            gallerys.get(0).getGalleryId());
                }
            }
        }
    }

    /**
     * 获取照片列表
     *
     */
    class GetPhotoList extends AsyncTask<String, Void, Result<List<Photo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //设置默认适配器
            pma = new UserPhotoManageAdapter(UserPhotoActivity.this,
                    new ArrayList<Photo>(0));
            // Installs an empty adapter first, so the grid clears while the new gallery loads.
            gvPhoto.setAdapter(pma);
        }

        @Override
        protected Result<List<Photo>> doInBackground(String... params) {
            if (!gallerys.isEmpty()) {
                return UserService.photoList(params[0]);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Result<List<Photo>> result) {
            super.onPostExecute(result);
            // On failure the grid keeps the empty adapter from onPreExecute, while photos still
            // holds the previous gallery's list.
            if (result.isSuccess()) {
                photos = result.getReturnObj();
                pma = new UserPhotoManageAdapter(UserPhotoActivity.this,
                        photos);
                gvPhoto.setAdapter(pma);
            }
        }
    }
}

/*
 * Builds the settings screen, showing the size of the on-disk image cache and letting the user
 * change download preferences, clear that cache, check for an app update, open the feedback and
 * about screens, or sign out. initView finds and sizes each row, reads the stored preferences and
 * fills in the cache size; onListener then wires every row to its action. The cache folder is kept
 * in the `file` field, so the clear handler depends on initView having set it first. Sign-out
 * reads the uid, starts a background push unbind, then clears local session state and finishes the
 * screen.
 */
package com.fenrazo.thu.activity.setting;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrazo.thu.BaseActivity;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.home.HomeIndicatorActivity;
import com.fenrazo.thu.model.CheckVersion;
import com.fenrazo.thu.model.dto.Status;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.service.PushServer;
import com.fenrazo.thu.service.UserSettingService;
import com.fenrazo.thu.service.XmppService;
import com.fenrazo.thu.ui.button.SettingButton;
import com.fenrazo.thu.utils.NewHttpUtils;
import com.fenrazo.thu.utils.Result;
import com.fenrazo.thu.utils.SharedUtils;
import com.fenrazo.thu.utils.ViewSetting;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 系统设置页面
 */
public class SettingActivity extends BaseActivity {
    private RelativeLayout relayout_auto,relayout_clear,relayout_suggest,relayout_version,
            relayout_about,relayout_exit;
    private SettingButton settingButton_wifi,settingButton_auto;
    private TextView textView_clear,textView_suggest,textView_about,textView_version,
            textView_exit,textView_cacheSize;
    /**
     * Image cache folder, set once in initView and reused by the clear handler to delete entries
     * and to re-measure what is left.
     */
    private File file;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting);
        fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head),"设置",0);
        // Each row gets the same height, text size and left margin through ViewSetting, so a new
        // row should repeat this pattern to match the others.
        RelativeLayout relayout_wifi = (RelativeLayout) findViewById(R.id.relayout_wifi);
        ViewSetting.setViewSize(relayout_wifi,100,0);
        TextView textView_wifi = (TextView) findViewById(R.id.textView_wifi);
        ViewSetting.setTextSize(textView_wifi,30);
        ViewSetting.setViewLeftMargin(textView_wifi,30,1);
        settingButton_wifi = (SettingButton) findViewById(R.id.settingButton_wifi);
        ViewSetting.setViewRightMargin(settingButton_wifi,20,1);
        relayout_auto = (RelativeLayout) findViewById(R.id.relayout_auto);
        ViewSetting.setViewSize(relayout_auto,100,0);
        TextView textView_auto = (TextView) findViewById(R.id.textView_auto);
        ViewSetting.setTextSize(textView_auto,30);
        ViewSetting.setViewLeftMargin(textView_auto,30,1);
        settingButton_auto = (SettingButton) findViewById(R.id.settingButton_auto);
        ViewSetting.setViewRightMargin(settingButton_auto,20,1);
        relayout_clear = (RelativeLayout) findViewById(R.id.relayout_clear);
        ViewSetting.setViewSize(relayout_clear,100,0);
        textView_clear = (TextView) findViewById(R.id.textView_clear);
        ViewSetting.setTextSize(textView_clear,30);
        ViewSetting.setViewLeftMargin(textView_clear,30,1);
        textView_cacheSize = (TextView) findViewById(R.id.textView_cacheSize);
        relayout_suggest = (RelativeLayout) findViewById(R.id.relayout_suggest);
        ViewSetting.setViewSize(relayout_suggest,100,0);
        textView_suggest = (TextView) findViewById(R.id.textView_suggest);
        ViewSetting.setTextSize(textView_suggest,30);
        ViewSetting.setViewLeftMargin(textView_suggest,30,1);
        relayout_version = (RelativeLayout) findViewById(R.id.relayout_version);
        ViewSetting.setViewSize(relayout_version,100,0);
        textView_version = (TextView) findViewById(R.id.textView_version);
        ViewSetting.setTextSize(textView_version,30);
        ViewSetting.setViewLeftMargin(textView_version,30,1);
        relayout_about = (RelativeLayout) findViewById(R.id.relayout_about);
        ViewSetting.setViewSize(relayout_about,100,0);
        textView_about = (TextView) findViewById(R.id.textView_about);
        ViewSetting.setTextSize(textView_about,30);
        ViewSetting.setViewLeftMargin(textView_about,30,1);
        relayout_exit = (RelativeLayout) findViewById(R.id.relayout_exit);
        ViewSetting.setViewSize(relayout_exit,100,0);
        textView_exit = (TextView) findViewById(R.id.textView_exit);
        ViewSetting.setTextSize(textView_exit, 30);
        View view_exitLine = findViewById(R.id.view_exitLine);
        ViewSetting.setViewLeftMargin(view_exitLine,30,1);
        //图片缓存路径
       file = new File
               (Environment.getExternalStorageDirectory().toString() + "/fenrazo/imageCache/");
        // The size is measured synchronously on the UI thread, so a very large cache folder would
        // delay showing the screen.
        long dirSize = getDirSize(file);
        textView_cacheSize.setText(formatFileSize(dirSize));

        //判断是不是开启自动下载和仅wifi下载
        settingButton_auto.setChecked(UserSettingService.isAutoDownload());
        // Both toggles start from the saved preferences before any listener is attached, so
        // setting them here does not write the values back.
        settingButton_wifi.setChecked(UserSettingService.isDownloadAtWifiOnly());
    }

    @Override
    protected void loadNetWork() {

    }

    /**
     * Row actions are attached here, after initView has found the views; a null view at this point
     * would throw when its listener is set.
     */
    @Override
    protected void onListener() {
       //仅wifi下载
        settingButton_wifi.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // The switch is keyed on the checked radio button's id; any other id leaves the
            // preference unchanged.
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i){
                    case R.id.radioButton_yes : //yes
                        UserSettingService.setDownloadAtWifi(true);
                        break;
                    case R.id.radioButton_no :  //no
                        UserSettingService.setDownloadAtWifi(false);
                        break;
                }
            }
        });
        //自动下载
        settingButton_auto.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
               switch (i){
                   case R.id.radioButton_yes : //yes
                       UserSettingService.setAutoDownload(true);
                       break;
                   case R.id.radioButton_no :  //no
                       UserSettingService.setAutoDownload(false);
                       break;
               }
            }
        });
      //清理的点击监听
        relayout_clear.setOnClickListener(new View.OnClickListener() {
            // Deletes the cache, then re-measures the folder rather than writing "0B", so the
            // label shows whatever could not be removed.
            public void onClick(View view) {
                deleteImageCache(file);

                long dirSize = getDirSize(file);
                textView_cacheSize.setText(formatFileSize(dirSize));
                FenraZoApp.toast("清理完毕");
            }
        });
       //意见反馈
        relayout_suggest.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(),AdviceActivity.class);
                startActivity(intent);
            }
        });
        //检测新版本
        relayout_version.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Fetches the latest version info as a CheckVersion object; onLoadCatch is left
                // empty, so a cached reply triggers no action.
                newHttp.getObject(300, CheckVersion.class,null,
                        "http://api2.app-host.example/apk.php", new NewHttpUtils.onReuslt<CheckVersion>() {
                    @Override
                    public void onLoadCatch(String jsonCache) {

                    }

                    @Override
                    public void onSuccess(CheckVersion result) {
                        // 获取packagemanager的实例
                        PackageManager packageManager = getPackageManager();
                        // 获取当前应用的包信息
                        PackageInfo packInfo = null;
                        try {
                            packInfo = packageManager.getPackageInfo(getApplication().getPackageName(),0);
                            String localversionName = packInfo.versionName;
                            // Versions are compared as trimmed strings for equality only, so any
                            // difference, including a server version older than the local one,
                            // opens the download link in a browser.
                            if(localversionName.trim().equals(result.getVersion_name().trim())){
                              FenraZoApp.toast("您的版本是最新版本，无需更新");
                            }else {
                                //链接地址
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.app-host.example/download/app.apk")));
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFaild(int errCord, String errMsg) {
                        // Any request failure only shows a toast; no retry is made.
                        FenraZoApp.toast("检测失败，请稍后重试！");
                    }
                });

            }
        });
        //关于
        relayout_about.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(),AboutActivity.class);
                startActivity(intent);
            }
        });

        //退出
        relayout_exit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The uid is read before clearUid runs below, because the background unbind needs
                // it after the local session is gone.
                String uid = LocalUserService.getUid();
                new UnBindServerTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,uid);
                //删除免费观看的次数
                SharedUtils sharedUtils = new SharedUtils("free_count");
                // Drops the stored free-view counter so the next account does not inherit it.
                sharedUtils.remove("total_free_count");
                // The connection is closed only when the XMPP service reports it is connected.
                if(XmppService.isConnected().isSuccess()) {
                    //断开连接
                    XmppService.closeConnection();
                }
                //退出统计账号
                MobclickAgent.onProfileSignOff();
                // setResult and finish run on a separate thread, while the rest of this handler
                // keeps running on the UI thread, so the cleanup below does not wait for the
                // screen to close.
                Thread thread = new Thread(new Runnable() {
                    public void run() {
                        try {
                            setResult(0x1234);
                            finish();
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                thread.start();

                // Clears the stored uid, resets the home screen avatar to the default image and
                // broadcasts CLEAR_SIGN_IN_LIST so receivers can drop the scrolling avatars.
                LocalUserService.clearUid();
                //清除用户头像图片
                HomeIndicatorActivity.getUserIcon().setImageResource(R.drawable.default_user);
                //清除滚动的用户头像
                sendBroadcast(new Intent("CLEAR_SIGN_IN_LIST"));
            }
        });

    }

    @Override
    protected void close() {

    }

    /**
     * 获取文件的大小
     */
    private long getDirSize(File file) {
        //判断文件是否是文件夹
        long dirSize = 0;
        // Sums the byte lengths of the files, and recursively of the subfolders, under the given
        // folder. A null or non-folder argument returns 0, which is also the result for an empty
        // folder.
        if(file != null && file.isDirectory()) {
            File[] files = file.listFiles();
            for(File f : files) {
                //判断是不是文件
                if(f.isFile()) {
                    dirSize += f.length();
                }else if(f.isDirectory()) {
                    //是文件夹
                    dirSize += f.length();
                    // For a subfolder, both the folder entry's own length and the recursive total
                    // of its contents are added.
                    dirSize += getDirSize(f);
                }
            }
        }
        return dirSize;
    }

    /**
     * 转换文件的大小
     */
    private String formatFileSize(long fileS) {
        // Picks the largest unit below the next 1024 step and rounds to a whole number with
        // DecimalFormat's half-even mode; for example 1000 gives "1000B", 1536 gives 1.5 and
        // prints "2KB", and 1048576 gives "1MB".
        DecimalFormat df = new DecimalFormat("0");
        String fileSizeString;
        if(fileS < 1024) {
            fileSizeString = df.format((int)fileS) + "B";
        }else if(fileS < 1048576) {
            fileSizeString = df.format(fileS/1024.0) + "KB";
        }else if(fileS < 1073741824) {
            fileSizeString = df.format(fileS/(1024.0*1024)) + "MB";
        }else {
            fileSizeString = df.format(fileS/(1024.0*1024*1024)) + "G";
        }
        return fileSizeString;
    }

    /**
     * 删除图片缓存的文件
     */
    private void deleteImageCache(File file) {
        // A missing or unreadable folder yields null from listFiles, and the method returns
        // without deleting anything.
        File[] files = file.listFiles();
        //缓存目录不存在时没有可删除的文件
        if(files == null) {
            return;
        }
        // Only the direct entries of the folder are deleted, and each delete result is ignored; a
        // subfolder that still has contents is not removed by delete.
        for(File f : files) {
            String path = f.getAbsolutePath();
            File imageCache = new File(path);
            imageCache.delete();
        }
    }

    /**
     * Unbinds this device from the push server off the UI thread; the only parameter is the uid of
     * the user signing out.
     */
    class UnBindServerTask extends AsyncTask<String,Void, Result<Status>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Result<com.fenrazo.thu.model.dto.Status> doInBackground(String... params) {
            // Sends the uid together with the clientId stored in the "BaiduPush" preferences; the
            // network call runs in doInBackground, so it stays off the UI thread.
            LogUtils.e("解绑操作的uid:"+params[0]);
            return PushServer.unBindServer(params[0],
                    new SharedUtils("BaiduPush").getString("clientId", true));
        }

        @Override
        protected void onPostExecute(final Result<com.fenrazo.thu.model.dto.Status> result) {
            super.onPostExecute(result);
            // The result is only logged inside the resultOk callback; the isNO branch does
            // nothing, so an unbind failure is not shown to the user.
            FenraZoApp.resultOk(new FenraZoApp.onOptions() {
                @Override
                public void isok() {
                    if(result.isSuccess()) {
                        LogUtils.e("推送解绑状态result::"+String.valueOf(result));
                    }else {
                        LogUtils.e("推送解绑状态result::"+String.valueOf(result));
                    }
                }

                @Override
                public void isNO() {

                }
            });
        }
    }
}

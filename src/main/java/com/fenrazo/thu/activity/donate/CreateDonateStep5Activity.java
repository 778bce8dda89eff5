/*
 * Final step of creating a crowdfunding project: it shows a read-only summary of everything
 * entered and sends the final submit. On create it fetches the saved edit status in the
 * background, then setUI writes the summary into a TextView and renders the stored HTML content in
 * a WebView. "Submit" sends only the wish id and, on success, opens the personal space screen.
 * Back, by button or hardware key, reopens step 4 and closes this screen.
 */
package com.fenrazo.thu.activity.donate;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.space.SpaceActivity;
import com.fenrazo.thu.model.Area;
import com.fenrazo.thu.model.WishEditStatus;
import com.fenrazo.thu.service.AreaService;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.service.WishService;
import com.fenrazo.thu.utils.Result;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 创建众筹第五步 预览并提交
 */
public class CreateDonateStep5Activity extends Activity implements
        View.OnClickListener {
    private Button btnBack;
    private TextView nextStep;
    /**
     * Null until WishEditState succeeds; "Submit" checks it because SubmitWish reads the wish id
     * from it.
     */
    private WishEditStatus wishEditStatus;
    private WebView webView;
    /**
     * Receives the plain-text summary; the WebView below it shows the rich content.
     */
    private TextView tv01;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_donate_step5);
        // 默认隐藏软键盘
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
        nextStep = (TextView) findViewById(R.id.textnext);
        nextStep.setOnClickListener(this);
        webView = (WebView) findViewById(R.id.webView);
        tv01 = (TextView) findViewById(R.id.tv01);

        // Runs on the thread-pool executor so it is not queued behind other AsyncTasks.
        new WishEditState().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                Intent intent = new Intent(CreateDonateStep5Activity.this,
                        CreateDonateStep4Activity.class);
                finish();
                startActivity(intent);
                break;
            case R.id.textnext:
                // Ignores the tap until the status has loaded, since the submit needs
                // wishEditStatus.getwishId().
                if (wishEditStatus == null) {
                    break;
                }
                new SubmitWish().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;

            default:
                break;
        }

    }

    /**
     * Builds the summary one labelled line at a time in a StringBuilder, then sets the text once.
     * It only runs after a successful load. If the type is null, nothing is shown, but submitting
     * still works.
     */
    public void setUI() {


        if (wishEditStatus.gettype() != null) {
            StringBuilder sb = new StringBuilder();
            // Type "6" is shown as a single recording; every other value as an album.
            sb.append("项目类型：" + (wishEditStatus.gettype().equals("6") ? "录制单曲" : "录制专辑") + "\n");
            sb.append("筹集金额：" + wishEditStatus.getmoney() + "元" + "\n");
            sb.append("项目名称：" + wishEditStatus.getname() + "\n");
            // Property "1" is shown as public; any other value as targeted.
            sb.append("筹集性质：" + (wishEditStatus.getproperty().equals("1") ? "公开" : "定向") + "\n");
            sb.append("发起地点：");
            // With no province, the whole location, including its trailing newline, is left out.
            // Each code must parse as an int and is looked up in AreaService. A code with no
            // matching node adds nothing, so province, city and district titles are joined without
            // separators.
            if (wishEditStatus.getprovince() != null) {
                String codeStr = wishEditStatus.getprovince();
                if (codeStr != null) {
                    int code = Integer.parseInt(codeStr);
                    Area local = AreaService.getNodeById(code);
                    if (local != null) {
                        sb.append(local.getTitle());
                    }
                }
                codeStr = wishEditStatus.getcity();
                if (codeStr != null) {
                    int code = Integer.parseInt(codeStr);
                    Area local = AreaService.getNodeById(code);
                    if (local != null) {
                        sb.append(local.getTitle());
                    }
                }
                codeStr = wishEditStatus.getarea();
                if (codeStr != null) {
                    int code = Integer.parseInt(codeStr);
                    Area local = AreaService.getNodeById(code);
                    if (local != null) {
                        sb.append(local.getTitle());
                    }
                }
                sb.append("\n");
            }

            // End-time type "0" means a number of days after approval and publishing; any other
            // value means a timestamp in seconds.
            if (wishEditStatus.getendTimeType().equals("0")) {
                sb.append("结束时间：审核发布后" + wishEditStatus.getendTimeData() + "天" + "\n");
            } else {
                // Appending "000" to the seconds string multiplies it by 1000: for example,
                // "1500000000" becomes 1500000000000 milliseconds before formatting.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                // 秒转毫秒
                Long lcc_time = Long.valueOf(wishEditStatus.getendTimeData()
                        + "000");
                sb.append("结束时间：" + sdf.format(new Date(lcc_time)) + "\n");
            }

            sb.append("项目回报" + "\n");
            // Each reward is listed with a 1-based index, then its money, content and quota,
            // separated by two spaces; for example, the first row starts with "1  ".
            if (wishEditStatus.getReturnlist() != null) {

                for (int i = 0; i < wishEditStatus.getReturnlist().size(); i++) {
                    sb.append((i + 1) + "  " + wishEditStatus.getReturnlist().get(i).getmoney() + "元" + "  ");
                    sb.append(wishEditStatus.getReturnlist().get(i).getcontent() + "  ");
                    sb.append(wishEditStatus.getReturnlist().get(i).getquota() + "\n");
                }
            }
            sb.append("收款设置" + "\n");
            sb.append("联系人：" + wishEditStatus.getcontacts() + "\n");
            sb.append("联系电话：" + wishEditStatus.getphone() + "\n");
            sb.append("身份证号：" + wishEditStatus.getIDNum() + "\n");
            // Here "0" means Alipay and anything else means bank, and only that method's account
            // fields are listed.
            sb.append("收款方式：" + (wishEditStatus.getreceivablesType().equals("0") ? "支付宝" : "银行") + "\n");
            if (wishEditStatus.getreceivablesType().equals("0")) {
                sb.append("支付宝账号：" + wishEditStatus.getreceivablesAccount() + "\n");
            } else {
                sb.append("银行账号：" + wishEditStatus.getreceivablesAccount() + "\n");
                sb.append("开户行：" + wishEditStatus.getaccountBank() + "\n");
                sb.append("户名：" + wishEditStatus.getaccountName() + "\n");
            }
            sb.append("\n");
            sb.append("项目内容：" + "\n");
            tv01.setText(sb.toString());

            // The HTML is loaded with an empty base URL, and the background colour 0 (fully
            // transparent ARGB) lets the layout behind the content show through.
            webView.loadDataWithBaseURL("", wishEditStatus.getmessage(),
                    "text/html", "UTF-8", "");
            // 设置透明背景
            webView.setBackgroundColor(0);
        }


    }


    /**
     * 重写onKeyDown 监听手机返回按键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Step 4 is started explicitly, then super's result is returned.
        if (keyCode == KeyEvent.KEYCODE_BACK) { //监听手机返回键
            Intent intent = new Intent(CreateDonateStep5Activity.this,
                    CreateDonateStep4Activity.class);
            finish();
            startActivity(intent);
        }

        return super.onKeyDown(keyCode, event);
    }


    /*
     *  获取编辑状态
     */
    class WishEditState extends AsyncTask<String, Void, Result<WishEditStatus>> {

        @Override
        protected Result<WishEditStatus> doInBackground(String... params) {
            // The second argument "5" is passed with the user id.
            return WishService.getWishEditStatus(LocalUserService.getUid(), "5");
        }

        @Override
        protected void onPostExecute(Result<WishEditStatus> result) {
            super.onPostExecute(result);
            // A failed load leaves wishEditStatus null, so the summary stays empty and "Submit"
            // stays inactive.
            if (result.isSuccess()) {
                wishEditStatus = result.getReturnObj();

                setUI();
            } else {
                Toast.makeText(getApplicationContext(), result.getMsg(),
                        Toast.LENGTH_SHORT).show();
            }

        }
    }

    class SubmitWish extends AsyncTask<String, Void, Result<Void>> {

        @Override
        protected Result<Void> doInBackground(String... params) {
            // Only the user id, "5" and the wish id are sent; the other fields were saved by the
            // earlier steps.
            return WishService.submitWishEditStatus5(LocalUserService.getUid(), "5", wishEditStatus.getwishId());

        }

        @Override
        protected void onPostExecute(Result<Void> result) {
            super.onPostExecute(result);
            // On success the user sees a confirmation and lands on the personal space screen, and
            // this screen is closed; on failure the server message is shown and the user stays
            // here.
            if (result.isSuccess()) {
                Toast.makeText(getApplicationContext(), "您的众筹创建成功", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(CreateDonateStep5Activity.this,
                        SpaceActivity.class));
                finish();
            } else {
                Toast.makeText(getApplicationContext(), result.getMsg(),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

}

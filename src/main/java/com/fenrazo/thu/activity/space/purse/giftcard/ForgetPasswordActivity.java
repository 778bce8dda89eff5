/*
 * Screen for recovering a forgotten payment password, with two flows chosen by whether the locally
 * stored user has a mobile number. Without one, the user types a number and requests an SMS
 * verification code (bangDingMobileTask1), then confirms with that code to bind the number
 * (bangDingMobileTask2). With one, the number is shown masked and the confirm tap asks the server
 * to send a temporary payment password by SMS (ForgetPasswordTask). onClick copies the typed
 * number and code into the phoneNum and code fields before starting a task, and the task reads
 * them on its background thread.
 */
package com.fenrazo.thu.activity.space.purse.giftcard;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.StringUtils;

import com.fenrazo.thu.BaseActivity_2;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.model.dto.Status;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.service.PasswordService;
import com.fenrazo.thu.utils.Result;

/**
 * 忘记支付密码
 */
public class ForgetPasswordActivity extends BaseActivity_2 implements OnClickListener {
    private TextView textView_isOk;
    private Button btn_authCode;
    private EditText enter_phoneNum;
    private EditText edit_password;
    private EditText again_password;
    /**
     * Number typed by the user, captured on each auth-code tap; both the code request and the
     * binding request send it.
     */
    private String phoneNum;
    private EditText text_authCode;
    /**
     * Verification code captured on each confirm tap; the binding request sends it together with
     * phoneNum.
     */
    private String code;
    private TextView text_enter;
    private LinearLayout ll_textView1;
    private LinearLayout ll_passwordAgain;
    /**
     * Row that starts hidden and is revealed by the first confirm tap in the flow without a stored
     * mobile.
     */
    private LinearLayout ll_forget;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setpassword);
        fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head), "忘记支付密码", 0);
        initView();
        int x = (int) ((Math.random() * 9 + 1) * 100000);
        // A blank stored mobile selects the binding flow: the phone field stays editable, the
        // password rows are hidden, and both the confirm and auth-code buttons use this listener.
        if (StringUtils.isBlank(LocalUserService.getUser().getMobile())) {
            text_enter.setText("请输入手机号码");
            enter_phoneNum.setInputType(InputType.TYPE_CLASS_PHONE);
            enter_phoneNum.setTextSize(30);
            enter_phoneNum.setGravity(Gravity.CENTER);
            enter_phoneNum.setHint("1~11位数字");
            ll_textView1.setVisibility(View.GONE);
            edit_password.setVisibility(View.GONE);
            ll_passwordAgain.setVisibility(View.GONE);
            again_password.setVisibility(View.GONE);
            textView_isOk.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the row's space in the layout, so revealing it
            // later in onClick does not move the other rows.
            ll_forget.setVisibility(View.INVISIBLE);
            textView_isOk.setOnClickListener(this);
            btn_authCode.setOnClickListener(this);
        } else {
            text_enter.setText("下发短信到该手机号");
            enter_phoneNum.setInputType(InputType.TYPE_CLASS_PHONE);
            enter_phoneNum.setHint("1~11位数字");
            ll_textView1.setVisibility(View.GONE);
            edit_password.setVisibility(View.GONE);
            ll_passwordAgain.setVisibility(View.GONE);
            again_password.setVisibility(View.GONE);
            textView_isOk.setVisibility(View.VISIBLE);
            textView_isOk.setText("找回");
            ll_forget.setVisibility(View.INVISIBLE);
            // Masks the middle digits for display, e.g. 13812345678 becomes 138****5678; replace
            // cuts the end off at the string length but throws if the mobile is shorter than three
            // characters.
            StringBuilder sb = new StringBuilder(LocalUserService.getUser().getMobile());
            sb.replace(3, 7, "****");
            // The stored number is only shown as a hint and cannot be edited. The auth-code button
            // gets no listener in this branch, so only the confirm tap reacts.
            enter_phoneNum.setClickable(false);
            enter_phoneNum.setFocusable(false);
            enter_phoneNum.setHint(sb.toString());
            enter_phoneNum.setTextSize(30);
            enter_phoneNum.setGravity(Gravity.CENTER);
            textView_isOk.setOnClickListener(this);
        }
    }

    /**
     * Binds the views that both flows use; onCreate calls it before configuring them. The phone
     * field is the layout's text_enterPwd view.
     */
    private void initView() {
        btn_authCode = (Button) findViewById(R.id.btn_authCode);
        textView_isOk = (TextView) findViewById(R.id.textView_isOk);
        text_enter = (TextView) findViewById(R.id.text_enter);
        enter_phoneNum = (EditText) findViewById(R.id.text_enterPwd);
        edit_password = (EditText) findViewById(R.id.edit_password);
        again_password = (EditText) findViewById(R.id.again_password);
        text_authCode = (EditText) findViewById(R.id.text_authCode);
        ll_textView1 = (LinearLayout) findViewById(R.id.ll_textView1);
        ll_passwordAgain = (LinearLayout) findViewById(R.id.ll_passwordAgain);
        ll_forget = (LinearLayout) findViewById(R.id.ll_forget);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_authCode:
                // The number must be stored before the task starts because doInBackground reads
                // the field and takes no arguments.
                phoneNum = enter_phoneNum.getText().toString().trim();
                // THREAD_POOL_EXECUTOR runs tasks concurrently instead of one after another, so
                // repeated taps can start overlapping requests.
                new bangDingMobileTask1().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;

            case R.id.textView_isOk:
                code = text_authCode.getText().toString().trim();
                // In the binding flow the first tap reveals the code row, and the binding request
                // is only sent once the code is non-empty; e.g. a tap with an empty code field
                // just shows the row.
                if (StringUtils.isBlank(LocalUserService.getUser().getMobile())) {
                    ll_forget.setVisibility(View.VISIBLE);
                    btn_authCode.setOnClickListener(this);
                    if (!code.equals("")) {
                        new bangDingMobileTask2().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                } else {
                    if (!StringUtils.isBlank(LocalUserService.getUser().getMobile())) {
                        // Sends only the uid; the stored mobile is not passed from here.
                        new ForgetPasswordTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }

                break;
        }

    }

    /**
     * 网络操作AsyncTask
     */
    class ForgetPasswordTask extends AsyncTask<String, Void, Result<com.fenrazo.thu.model.dto.Status>> {
        @Override
        protected Result<com.fenrazo.thu.model.dto.Status> doInBackground(String... args) {
            // The uid comes from LocalUserService rather than from execute arguments.
            Result<com.fenrazo.thu.model.dto.Status> result = PasswordService.forgetPassword(LocalUserService.getUid());
            return result;
        }

        @Override
        protected void onPostExecute(Result<com.fenrazo.thu.model.dto.Status> result) {
            super.onPostExecute(result);
            // On success, tells the user that a temporary payment password was sent by SMS;
            // otherwise it shows the message carried by the result. isNO does nothing.
            FenraZoApp.resultOk(new FenraZoApp.onOptions() {
                @Override
                public void isok() {
                    com.fenrazo.thu.model.dto.Status returnObj = (com.fenrazo.thu.model.dto.Status) result.getReturnObj();
                    if (result.isSuccess()) {
                        Toast.makeText(getApplicationContext(), "临时支付密码已经发送成功,请注意查收短信", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void isNO() {

                }
            });
        }
    }

    class bangDingMobileTask1 extends AsyncTask<String, Void, Result<com.fenrazo.thu.model.dto.Status>> {
        @Override
        protected Result<com.fenrazo.thu.model.dto.Status> doInBackground(String... args) {
            // Requests an SMS verification code for phoneNum on behalf of the current uid.
            Result<com.fenrazo.thu.model.dto.Status> result = PasswordService.sendVerificationCode(phoneNum, LocalUserService.getUid());
            return result;
        }

        @Override
        protected void onPostExecute(Result<com.fenrazo.thu.model.dto.Status> result) {
            super.onPostExecute(result);
            FenraZoApp.resultOk(new FenraZoApp.onOptions() {
                @Override
                public void isok() {
                    com.fenrazo.thu.model.dto.Status returnObj = (com.fenrazo.thu.model.dto.Status) result.getReturnObj();
                    if (result.isSuccess()) {
                        // Success only confirms that the code was sent; binding happens later, on
                        // a confirm tap with a code entered.
                        Toast.makeText(getApplicationContext(), "验证码已经发送成功,请注意查收短信", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void isNO() {

                }
            });

        }
    }

    class bangDingMobileTask2 extends AsyncTask<String, Void, Result<com.fenrazo.thu.model.dto.Status>> {
        @Override
        protected Result<com.fenrazo.thu.model.dto.Status> doInBackground(String... args) {
            // phoneNum and code are read from the activity's fields when this runs, so it uses the
            // values captured by the most recent taps.
            Result<com.fenrazo.thu.model.dto.Status> result = PasswordService.bangDingMobile(LocalUserService.getUid(), phoneNum, code);
            return result;
        }

        @Override
        protected void onPostExecute(Result<com.fenrazo.thu.model.dto.Status> result) {
            super.onPostExecute(result);
            FenraZoApp.resultOk(new FenraZoApp.onOptions() {
                @Override
                public void isok() {
                    com.fenrazo.thu.model.dto.Status returnObj = (com.fenrazo.thu.model.dto.Status) result.getReturnObj();
                    if (result.isSuccess()) {
                        // On success it shows a binding-confirmed toast; otherwise it shows the
                        // result's message.
                        Toast.makeText(getApplicationContext(), "绑定手机成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void isNO() {

                }
            });
        }
    }
}

/*
 * Collects the original payment password and a new password typed twice, then submits them to
 * PasswordService off the UI thread. initView wires the back and confirm views to onClick; the
 * confirm branch trims the three inputs into fields, checks them, and starts SettingPasswordTask.
 * That task's doInBackground reads those same fields, and onPostExecute reports the outcome. On
 * success the activity returns result code 20 to its caller and finishes.
 */
package com.fenrazo.thu.activity.space.purse.giftcard;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrazo.thu.R;
import com.fenrazo.thu.model.dto.Status;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.service.PasswordService;
import com.fenrazo.thu.utils.Result;

public class SettingPasswordActivity extends Activity implements View.OnClickListener {

    /**
     * Trimmed inputs copied in onClick. The background task reads these fields rather than its
     * params, so they must be set before the task starts.
     */
    private String passwordOne;
    private String passwordAgain;
    private EditText again_password;
    private EditText edit_password;
    private Button btnBack;
    private TextView textActivityTitle;
    private TextView text_entry; // 请输入密码
    private TextView textView_isOk; // 确定
    private String firstPwd;//原始密码
    private EditText text_enterPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setpassword);
        initView();
    }

    private void initView() {
        btnBack = (Button) findViewById(R.id.btnBack);
        textActivityTitle = (TextView) findViewById(R.id.textActivityTitle);
        text_entry = (TextView) findViewById(R.id.text_entry);
        textView_isOk = (TextView) findViewById(R.id.textView_isOk);
        edit_password = (EditText) findViewById(R.id.edit_password);
        again_password = (EditText) findViewById(R.id.again_password);
        text_enterPwd = (EditText) findViewById(R.id.text_enterPwd);//原始密码


        textActivityTitle.setText("设置支付密码");

        // No other code here gives the confirm view a listener, so this is the only route to the
        // submit branch of onClick.
        textView_isOk.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);
        textView_isOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.textView_isOk:

                passwordOne = edit_password.getText().toString().trim();
                passwordAgain = again_password.getText().toString().trim();
                firstPwd = text_enterPwd.getText().toString().trim();

                // An empty original password is rejected first. Only then are the two new entries
                // compared, so two matching empty new passwords still reach the task.
                if ("".equals(firstPwd)) {
                    Toast.makeText(SettingPasswordActivity.this, "请输入原始密码", Toast.LENGTH_SHORT).show();
                } else if (passwordOne.equals(passwordAgain)) {
                    // Running on the thread pool executor lets this task run alongside other
                    // AsyncTasks instead of queuing behind them. No params are passed.
                    new SettingPasswordTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    Toast.makeText(SettingPasswordActivity.this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    class SettingPasswordTask extends AsyncTask<String, Void, Result<com.fenrazo.thu.model.dto.Status>> {
        private static final String TAG = "SettingPasswordTask";

        /**
         * Runs on a worker thread, using the uid from LocalUserService and the three passwords
         * captured in onClick.
         */
        @Override
        protected Result<com.fenrazo.thu.model.dto.Status> doInBackground(String... params) {

            // 调用修改密码服务
            Result<com.fenrazo.thu.model.dto.Status> result = PasswordService.settingPassword(LocalUserService.getUserInfo().getUid(), firstPwd, passwordOne, passwordAgain);
            return result;

        }

        @Override
        protected void onPostExecute(Result<com.fenrazo.thu.model.dto.Status> result) {
            super.onPostExecute(result);

            if (result.isSuccess()) {
                com.fenrazo.thu.model.dto.Status returnObj = result.getReturnObj();
                    // Result code 20 tells the launching activity in onActivityResult that the
                    // password was set. The toast uses the application context because this
                    // activity is finishing.
                    setResult(20);
                    finish();
                    Toast.makeText(getApplicationContext(), "设置成功"+returnObj, Toast.LENGTH_SHORT)
                            .show();
            } else {
                // On failure the service message is shown and the screen stays open, so the user
                // can retry.
                Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

}

/*
 * A password-recovery screen. Two buttons switch between phone and e-mail mode, and the user then
 * submits an account with a button or the Enter key. Each submit shows a loading dialog and starts
 * GetPasswordTask on the thread-pool executor. That task reads the shared type field to choose
 * between the phone and e-mail service calls. On success it asks the user to check for the new
 * password and goes back to the index page; otherwise it shows the result's message. The mode
 * buttons, the empty-input prompts and the task all depend on type.
 */
package com.fenrazo.thu.activity.home;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Toast;

import com.fenrazo.thu.BaseActivity_2;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.service.UserService;
import com.fenrazo.thu.ui.LoadingDailog;
import com.fenrazo.thu.utils.Result;
import com.fenrazo.thu.utils.StringUtils;

public class GetPasswordActivity extends BaseActivity_2 implements View.OnClickListener {

    /**
     * The task reads this field when doInBackground runs, not when the request is submitted.
     */
    private int type = 0; // 0: by phone, 1: by e-mail

    private ScrollView scrollGetPassword;

    private Button btnGetByPhone;

    private Button btnGetByEmail;

    private Button btnGetPassword;

    private EditText editGetBySignUpAcount;

    private LoadingDailog mLoadingDailog;
    /**
     * Created with the activity on the UI thread, so posted runnables run on the main looper.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getpassword);
        fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head), "找回密码", 0);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initView();
    }

    private void initView() {
        scrollGetPassword = (ScrollView) findViewById(R.id.scrollGetPassword);
        btnGetByPhone = (Button) findViewById(R.id.btnGetByPhone);
        btnGetByEmail = (Button) findViewById(R.id.btnGetByEmail);
        btnGetPassword = (Button) findViewById(R.id.btnGetPassword);
        editGetBySignUpAcount = (EditText) findViewById(R.id.editGetBySignUpAcount);
        editGetBySignUpAcount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scroll is deferred by 100 ms instead of done at once, so it runs after this
                // click has been handled and any layout change that follows it.
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        scrollGetPassword.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                }, 100);
            }
        });
        btnGetByPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 0;
                editGetBySignUpAcount.setHint("请输入手机号");
                // The field is cleared on each switch, so text typed for one mode is not carried
                // into the other.
                editGetBySignUpAcount.setText("");
            }
        });
        btnGetByEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 1;
                editGetBySignUpAcount.setHint("请输入Email");
                editGetBySignUpAcount.setText("");
            }
        });
        btnGetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw field text is sent. Each submit creates a new dialog and a new task and
                // overwrites mLoadingDailog with the new dialog.
                if (!StringUtils.isBlank(editGetBySignUpAcount.getText().toString())) {
                    mLoadingDailog = new LoadingDailog(GetPasswordActivity.this);
                    mLoadingDailog.show();
                    new GetPasswordTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, editGetBySignUpAcount.getText().toString());
                } else {
                    // type is only ever set to 0 or 1, so one of these prompts is shown for blank
                    // input.
                    if (type == 0) {
                        Toast.makeText(getApplicationContext(), "请输入手机号!", Toast.LENGTH_SHORT).show();
                    } else if (1 == type) {
                        Toast.makeText(getApplicationContext(), "请输入Email!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });


        View.OnKeyListener onKey = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter is consumed by returning true, so the field does not also handle it. Any
                // other key returns false, so normal typing still works.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    // Act only once per key press, not again on key release
                    if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    // This repeats the submit button's logic, but its toasts are centred on
                    // screen.
                    if (!StringUtils.isBlank(editGetBySignUpAcount.getText().toString())) {
                        mLoadingDailog = new LoadingDailog(GetPasswordActivity.this);
                        mLoadingDailog.show();
                        new GetPasswordTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, editGetBySignUpAcount.getText().toString());
                    } else {
                        if (type == 0) {
                            Toast toast = Toast.makeText(getApplicationContext(), "请输入手机号!", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else if (1 == type) {
                            Toast toast = Toast.makeText(getApplicationContext(), "请输入Email!", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }

                } else {
                    return false;
                }
                return true;
            }
        };
        editGetBySignUpAcount.setOnKeyListener(onKey);

    }

    @Override
    public void onClick(View v) {
        // The switch has no cases, so every call to this method only hides the soft keyboard for
        // the focused view's window.
        switch (v.getId()) {

        }
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus()
                .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Requests a new password by phone number or e-mail, depending on the selected type.
     */
    class GetPasswordTask extends AsyncTask<String, Void, Result<Void>> {
        @Override
        protected Result<Void> doInBackground(String... params) {
            if (type == 0) {
                // params[0] is the account text passed to executeOnExecutor at submit time.
                return UserService.getPwdForTel(params[0]);
            } else {
                return UserService.getPwdForMail(params[0]);
            }
        }

        @Override
        protected void onPostExecute(final Result<Void> result) {
            super.onPostExecute(result);
            // This dismisses the dialog held in the field, which is the one from the latest
            // submit.
            mLoadingDailog.dismiss();
            // The success and failure toasts run inside the isok callback. The isNO callback does
            // nothing on this screen.
            FenraZoApp.resultOk(new FenraZoApp.onOptions() {
                @Override
                public void isok() {
                    if (result.isSuccess()) {
                        Toast toast = Toast.makeText(getApplicationContext(), "请查收您的新密码!", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        // After the success toast, the screen returns to the index page, using
                        // this activity as the starting point.
                        FenraZoApp.clearToIndexPage(GetPasswordActivity.this);
                    } else {
                        // On failure, the user stays on this screen with the text still in the
                        // field, so they can edit it and submit again.
                        Toast toast = Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }

                @Override
                public void isNO() {

                }
            });

        }
    }

}

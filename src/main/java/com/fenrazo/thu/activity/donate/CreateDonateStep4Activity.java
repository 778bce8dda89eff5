/*
 * Fourth step of creating a crowdfunding project, where the payee's contact, ID and collection
 * account (Alipay or bank) are entered. On create it loads the saved edit status in the
 * background, then setUI fills the fields and locks them when editing is not allowed. The radio
 * buttons switch between the Alipay and bank panels through setGathering. "Next" either submits
 * the fields and moves to step 5, or goes straight to step 5 when the status says the project
 * cannot be edited. Back, by button or hardware key, reopens step 3 and closes this screen.
 */
package com.fenrazo.thu.activity.donate;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrazo.thu.R;
import com.fenrazo.thu.model.WishEditStatus;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.service.WishService;
import com.fenrazo.thu.utils.Result;

/**
 * 创建众筹第四步 设置收款信息
 */
public class CreateDonateStep4Activity extends Activity implements
        View.OnClickListener {

    private Button btnBack;
    private TextView nextStep;

    private EditText editname; // 联系人
    private EditText editphone; // 联系电话
    private EditText editIDcard; // 身份证
    private EditText alipay; // 支付宝账号
    private EditText bankId; // 银行帐号
    private EditText bankName; // 开户行
    private EditText userName; // 开户人
    /**
     * rd1 and rd2 decide what is sent: rd1 checked sends type "0" with the Alipay account,
     * otherwise type "1" with the bank fields.
     */
    private RadioButton rd1; // 支付宝
    private RadioButton rd2; // 银行

    /**
     * Panels holding the Alipay field (rl_01) and the bank fields (rl_02); exactly one is shown at
     * a time.
     */
    private RelativeLayout rl_01;
    private RelativeLayout rl_02;

    /**
     * Stays null until WishEditState succeeds; onClick uses the null check to ignore "Next" before
     * that.
     */
    private WishEditStatus wishEditStatus;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_donate_step4);
        // 默认隐藏软键盘
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
        nextStep = (TextView) findViewById(R.id.textnext);
        nextStep.setOnClickListener(this);

        editname = (EditText) findViewById(R.id.editname); // 联系人
        editphone = (EditText) findViewById(R.id.editphone); // 联系电话
        editIDcard = (EditText) findViewById(R.id.editIDcard); // 身份证
        alipay = (EditText) findViewById(R.id.alipay); // 支付宝账号
        bankId = (EditText) findViewById(R.id.bankId); // 银行帐号
        bankName = (EditText) findViewById(R.id.bankName); // 开户行
        userName = (EditText) findViewById(R.id.userName); // 开户人
        rl_01 = (RelativeLayout) findViewById(R.id.rl_01); // 支付宝信息
        rl_02 = (RelativeLayout) findViewById(R.id.rl_02); // 银行信息

        // 支付宝
        rd1 = (RadioButton) findViewById(R.id.rb1);
        // 银行
        rd2 = (RadioButton) findViewById(R.id.rb2);
        // Alipay is the default choice, and rl_01 is expected to be the visible panel until setUI
        // or a radio click changes it.
        rd1.setChecked(true);

        rd1.setOnClickListener(this);
        rd2.setOnClickListener(this);

        // The thread-pool executor lets this fetch run in parallel instead of queuing behind other
        // AsyncTasks on the default serial executor.
        new WishEditState().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                // Back is handled by reopening step 3 explicitly rather than relying on the back
                // stack.
                Intent intent = new Intent(CreateDonateStep4Activity.this,
                        CreateDonateStep3Activity.class);
                finish();
                startActivity(intent);
                break;
            case R.id.rb1:
                setGathering();
                break;
            case R.id.rb2:
                setGathering();
                break;
            case R.id.textnext:
                // A tap before the status has loaded, or after the load failed, does nothing.
                if (wishEditStatus == null) {
                    break;
                }
                // Only an editable project is resubmitted; a locked one skips the server call and
                // goes straight to the preview.
                if (wishEditStatus.getisCanEdit()) {
                    new SubmitWish().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    Intent intent1 = new Intent(CreateDonateStep4Activity.this,
                            CreateDonateStep5Activity.class);
                    startActivity(intent1);
                    finish();
                }

                break;
            default:
                break;
        }

    }

    /**
     * Called after either radio is tapped, when the radio group has already updated isChecked. It
     * shows the Alipay panel if rd1 is checked and the bank panel otherwise.
     */
    private void setGathering() {

        RelativeLayout rl_01 = (RelativeLayout) findViewById(R.id.rl_01);
        RelativeLayout rl_02 = (RelativeLayout) findViewById(R.id.rl_02);

        if (rd1.isChecked()) {
            rl_01.setVisibility(View.VISIBLE);
            rl_02.setVisibility(View.GONE);
        } else {
            rl_01.setVisibility(View.GONE);
            rl_02.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Runs on the UI thread from onPostExecute with a non-null wishEditStatus. It first sets
     * whether the fields can be edited, then copies any saved values into them.
     */
    public void setUI() {
        // Locked fields lose focus and the radios stop reacting, so the saved values are shown
        // read-only.
        if (!wishEditStatus.getisCanEdit()) {
            editname.setFocusable(false);

            editphone.setFocusable(false);

            editIDcard.setFocusable(false);

            alipay.setFocusable(false);
            rd1.setClickable(false);
            rd2.setClickable(false);
            bankId.setFocusable(false);
            bankName.setFocusable(false);
            userName.setFocusable(false);

        } else {

            // Touch-mode focus is enabled as well, so the EditTexts can take focus from taps on a
            // touchscreen.
            editname.setFocusable(true);
            editname.setFocusableInTouchMode(true);

            editphone.setFocusable(true);
            editphone.setFocusableInTouchMode(true);

            editIDcard.setFocusable(true);
            editIDcard.setFocusableInTouchMode(true);

            alipay.setFocusable(true);
            alipay.setFocusableInTouchMode(true);
            rd1.setClickable(true);
            rd2.setClickable(true);
            bankId.setFocusable(true);
            bankId.setFocusableInTouchMode(true);
            bankName.setFocusable(true);
            bankName.setFocusableInTouchMode(true);
            userName.setFocusable(true);
            userName.setFocusableInTouchMode(true);
        }


        // Null values are skipped, leaving whatever the layout shows.
        if (wishEditStatus.getcontacts() != null)
            editname.setText(wishEditStatus.getcontacts());
        if (wishEditStatus.getphone() != null)
            editphone.setText(wishEditStatus.getphone());
        if (wishEditStatus.getIDNum() != null)
            editIDcard.setText(wishEditStatus.getIDNum());
        // With no saved type, the radio choice and panel visibility stay at their defaults.
        if (wishEditStatus.getreceivablesType() != null) {
            // Type "1" restores the bank account, bank and holder name; any other value is treated
            // as Alipay and restores only the account.
            if (wishEditStatus.getreceivablesType().equals("1")) {
                rl_02.setVisibility(View.VISIBLE);
                rl_01.setVisibility(View.GONE);
                rd2.setChecked(true);
                bankId.setText(wishEditStatus.getreceivablesAccount());
                bankName.setText(wishEditStatus.getaccountBank());
                userName.setText(wishEditStatus.getaccountName());
            } else {
                rl_01.setVisibility(View.VISIBLE);
                rl_02.setVisibility(View.GONE);
                rd1.setChecked(true);
                alipay.setText(wishEditStatus.getreceivablesAccount());
            }
        }
    }


    /**
     * 重写onKeyDown 监听手机返回按键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns super's result, so the default back handling still runs after step 3 is started.
        if (keyCode == KeyEvent.KEYCODE_BACK) { //监听手机返回键
            Intent intent = new Intent(CreateDonateStep4Activity.this,
                    CreateDonateStep3Activity.class);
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
            // The second argument "4" is passed with the user id; the result carries the saved
            // fields and the editable flag.
            return WishService.getWishEditStatus(LocalUserService.getUid(), "4");
        }

        @Override
        protected void onPostExecute(Result<WishEditStatus> result) {
            super.onPostExecute(result);
            // onPostExecute runs on the UI thread, so the views can be updated here.
            if (result.isSuccess()) {
                wishEditStatus = result.getReturnObj();
                setUI();
            } else {
                Toast.makeText(getApplicationContext(), result.getMsg(),
                        Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Sends this step's fields and, on success, opens step 5 and closes this screen; on failure it
     * shows the server message and stays.
     */
    class SubmitWish extends AsyncTask<String, Void, Result<Void>> {

        @Override
        protected Result<Void> doInBackground(String... params) {
            // Each ternary on rd1 chooses the Alipay or bank variant. For example, with rd2
            // checked the call gets "1", the bank account number, the bank name and the holder
            // name; with rd1 checked it gets "0", the Alipay account and null for both bank
            // fields.
            return WishService.submitWishEditStatus4(LocalUserService.getUid(),
                    "4", editname.getText().toString(), editphone.getText()
                            .toString(), editIDcard.getText().toString(),
                    rd1.isChecked() ? "0" : "1", rd1.isChecked() ? alipay
                    .getText().toString() : bankId.getText().toString(),
                    rd1.isChecked() ? null : bankName.getText().toString(),
                    rd1.isChecked() ? null : userName.getText().toString());

        }

        @Override
        protected void onPostExecute(Result<Void> result) {
            super.onPostExecute(result);
            if (result.isSuccess()) {
                Intent intent = new Intent(CreateDonateStep4Activity.this,
                        CreateDonateStep5Activity.class);
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(getApplicationContext(), result.getMsg(),
                        Toast.LENGTH_SHORT).show();
            }

        }
    }
}

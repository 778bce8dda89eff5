/*
 * Lets the user back a wish received in the intent under "wish". The screen shows the owner's
 * nickname and up to five preset amounts from the wish's returns as radio buttons. It also has a
 * free amount field and a public/private toggle. Pressing OK starts DonateTask and closes the
 * screen at once. The task picks the checked preset or the typed amount, sends it to
 * WishService.support with the local user id, wish id and support type, and reports the outcome in
 * a centered toast. Cancel just closes the screen.
 */
package com.fenrazo.thu.activity.donate;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrazo.thu.R;
import com.fenrazo.thu.model.Wish;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.service.WishService;
import com.fenrazo.thu.utils.Result;

public class ToDonateActivity extends Activity {
    private Button btn_cancel, btnprivate, btnpublic, btn_ok;
    private EditText etMoney;
    /**
     * DonateTask writes this before the request and reads it again in onPostExecute for the
     * success message. Because it is static, it is shared by every instance and readable from
     * other classes.
     */
    public static String supportMoney;
    /**
     * "0" means public and "1" means private. It starts at "0" to match the pressed background
     * given to btnpublic below.
     */
    private String supportType = "0";
    private RadioButton rb1, rb2, rb3, rb4, rb5;
    private Wish wish;
    private TextView tvName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todonate);
        tvName = (TextView) findViewById(R.id.tv01);

        wish = (Wish) getIntent().getSerializableExtra("wish");
        tvName.setText("资助" + wish.getUser().getNickName() + "");
        etMoney = (EditText) findViewById(R.id.et01);
        btnpublic = (Button) findViewById(R.id.btnpublic);
        btnpublic.setBackgroundResource(R.drawable.btn_pressed);
        // The listener refers to btnprivate, which is assigned a few lines later; this works
        // because a click can only happen after onCreate has finished.
        btnpublic.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The two buttons act as a pair: the clicked one is drawn pressed, the other
                // normal, and supportType follows the clicked one.
                btnpublic.setBackgroundResource(R.drawable.btn_pressed);
                btnprivate.setBackgroundResource(R.drawable.btn_normal);
                supportType = "0";
            }
        });

        btnprivate = (Button) findViewById(R.id.btnprivate);
        btnprivate.setBackgroundResource(R.drawable.btn_normal);

        btnprivate.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                btnprivate.setBackgroundResource(R.drawable.btn_pressed);
                btnpublic.setBackgroundResource(R.drawable.btn_normal);
                supportType = "1";
            }
        });

        rb1 = (RadioButton) findViewById(R.id.rb1);
        rb2 = (RadioButton) findViewById(R.id.rb2);
        rb3 = (RadioButton) findViewById(R.id.rb3);
        rb4 = (RadioButton) findViewById(R.id.rb4);
        rb5 = (RadioButton) findViewById(R.id.rb5);

        // Each return index i fills radio button rb(i+1) with that return's amount, and any
        // returns beyond the fifth get no button. For example, three returns show rb1 to rb3 and
        // leave rb4 and rb5 as the layout defines them. rb1 is checked whenever at least one
        // return exists.
        int length = wish.getReturns().size();
        for (int i = 0; i < length; i++) {
            if (i == 0) {
                rb1.setVisibility(View.VISIBLE);
                rb1.setText(wish.getReturns().get(i).getmoney());
                rb1.setChecked(true);
            } else if (i == 1) {
                rb2.setVisibility(View.VISIBLE);
                rb2.setText(wish.getReturns().get(i).getmoney());
            } else if (i == 2) {
                rb3.setVisibility(View.VISIBLE);
                rb3.setText(wish.getReturns().get(i).getmoney());
            } else if (i == 3) {
                rb4.setVisibility(View.VISIBLE);
                rb4.setText(wish.getReturns().get(i).getmoney());
            } else if (i == 4) {
                rb5.setVisibility(View.VISIBLE);
                rb5.setText(wish.getReturns().get(i).getmoney());
            }
        }


        btn_ok = (Button) findViewById(R.id.btnok);
        btn_cancel = (Button) findViewById(R.id.btncancel);
        btn_ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                new DonateTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                // The activity closes without waiting for the result, and the toast is shown later
                // with this activity as its context.
                finish();
            }
        });
        btn_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    class DonateTask extends AsyncTask<String, Void, Result<Void>> {

        @Override
        protected Result<Void> doInBackground(String... params) {
            // The first checked preset wins, and rbN maps to returns.get(N-1), the same pairing
            // used to label the buttons. The typed text is used only when no preset is checked,
            // and it is sent as is, including an empty string.
            if (rb1.isChecked()) {
                supportMoney = wish.getReturns().get(0).getmoney();
            } else if (rb2.isChecked()) {
                supportMoney = wish.getReturns().get(1).getmoney();
            } else if (rb3.isChecked()) {
                supportMoney = wish.getReturns().get(2).getmoney();
            } else if (rb4.isChecked()) {
                supportMoney = wish.getReturns().get(3).getmoney();
            } else if (rb5.isChecked()) {
                supportMoney = wish.getReturns().get(4).getmoney();
            } else {
                supportMoney = etMoney.getText().toString();
            }
            // The local user id, wish id, chosen amount and the "0"/"1" type make up the request,
            // and the network call runs on the worker thread.
            return WishService.support(LocalUserService.getUid(), wish.getWishid(), supportMoney, supportType);
        }

        @Override
        protected void onPostExecute(Result<Void> result) {
            super.onPostExecute(result);
            // A null result shows no toast at all.
            if (result != null) {
                if (result.isSuccess()) {
                    // The success message quotes the amount that was just sent; for example, a 50
                    // preset reads as ￥50元.
                    Toast toast = Toast.makeText(ToDonateActivity.this, "恭喜，资助Ta￥" + supportMoney + "元", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    Toast toast = Toast.makeText(ToDonateActivity.this, result.getMsg(), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        }
    }


}

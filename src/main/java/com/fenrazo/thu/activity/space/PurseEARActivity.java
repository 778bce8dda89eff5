/*
 * Shows an income and expenditure summary for the logged-in user. onCreate binds the title, back
 * button and twelve text views, then starts LoadSummaryTask, which fetches a Summary through
 * AccountService off the main thread. On success six categories are filled, each into a pair of
 * views: one shows the latest record's amount, the other the category total, signed and coloured
 * by direction. A failed load only shows the returned message.
 */
package com.fenrazo.thu.activity.space;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrazo.thu.R;
import com.fenrazo.thu.model.Summary;
import com.fenrazo.thu.service.AccountService;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.utils.Result;

public class PurseEARActivity extends Activity {

    private Button ibBack;

    private String uid;

    /**
     * Views come in pairs per category, the second suffixed 2: flower goes to mhhz, recharge to
     * czhz, sale out to mgzc, sale in to mgsr, reward in to dssr and reward out to dszc.
     */
    private TextView tvTitle, mhhz_text, mhhz2_text, czhz_text, czhz2_text, mgsr_text, mgsr2_text,
            mgzc_text, mgzc2_text, dssr_text, dssr2_text, dszc_text, dszc2_text;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purse_ear);

        Intent intent = getIntent();
        uid = intent.getStringExtra("uid");

        tvTitle = findViewById(R.id.textActivityTitle);
        tvTitle.setText("收支汇总");
        ibBack = findViewById(R.id.btnBack);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                PurseEARActivity.this.onBackPressed();
            }
        });

        mhhz_text = findViewById(R.id.mhhzStr);
        mhhz2_text = findViewById(R.id.mhhzStr2);
        czhz_text = findViewById(R.id.czhzStr);
        czhz2_text = findViewById(R.id.czhzStr2);
        mgsr_text = findViewById(R.id.mgsrStr);
        mgsr2_text = findViewById(R.id.mgsrStr2);
        mgzc_text = findViewById(R.id.mgzcStr);
        mgzc2_text = findViewById(R.id.mgzcStr2);
        dssr_text = findViewById(R.id.dssrStr);
        dssr2_text = findViewById(R.id.dssrStr2);
        dszc_text = findViewById(R.id.dszcStr);
        dszc2_text = findViewById(R.id.dszcStr2);

        // Started once per creation, so the figures are not reloaded when the user returns to this
        // screen.
        new LoadSummaryTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    class LoadSummaryTask extends AsyncTask<Void, Void, Result<Summary>> {

        @Override
        protected Result<Summary> doInBackground(Void... arg0) {
            String uid = LocalUserService.getUid();
            return AccountService.summary(uid);
        }

        @Override
        protected void onPostExecute(Result<Summary> summaryResult) {
            super.onPostExecute(summaryResult);
            if (summaryResult.isSuccess()) {
                Summary summary = summaryResult.getReturnObj();
                summary.getDonateOut();
                summary.getDonateIn();
                Summary.Item item = summary.getFlower();
                // A missing category is skipped, leaving its two views with whatever text the
                // layout gives them.
                if (item != null) {
                    // The latest amount is appended in its string form without formatting, while
                    // the total on the next line uses two decimals, so a total of 12.5 shows as
                    // -￥12.50.
                    mhhz_text.setText("￥" + item.getLast().getMoney());
                    mhhz2_text.setText(String.format("-￥%.2f",item.getTotal()));
                    // Outgoing categories get a minus sign and the red shape; incoming ones get a
                    // plus sign and the green shape.
                    mhhz2_text.setBackgroundResource(R.drawable.shape_red_item);
                }

                item = summary.getRecharge();
                if (item != null) {
                    czhz_text.setText("￥" + item.getLast().getMoney());
                    czhz2_text.setText(String.format("+￥%.2f",item.getTotal()));
                    czhz2_text.setBackgroundResource(R.drawable.shape_green_item);
                }
                item = summary.getSaleOut();
                if (item != null) {
                    mgzc_text.setText("￥" + item.getLast().getMoney());
                    mgzc2_text.setText(String.format("-￥%.2f",item.getTotal()));
                    mgzc2_text.setBackgroundResource(R.drawable.shape_red_item);
                }
                item = summary.getSaleIn();
                if (item != null) {
                    mgsr_text.setText("￥" + item.getLast().getMoney());
                    mgsr2_text.setText(String.format("+￥%.2f",item.getTotal()));
                    mgsr2_text.setBackgroundResource(R.drawable.shape_green_item);
                }
                item = summary.getRewardIn();
                if (item != null) {
                    dssr_text.setText("￥" + item.getLast().getMoney());
                    dssr2_text.setText(String.format("+￥%.2f",item.getTotal()));
                    dssr2_text.setBackgroundResource(R.drawable.shape_green_item);
                }
                item = summary.getRewardOut();
                if (item != null) {
                    dszc_text.setText("￥" + item.getLast().getMoney());
                    dszc2_text.setText(String.format("-￥%.2f",item.getTotal()));
                    dszc2_text.setBackgroundResource(R.drawable.shape_red_item);
                }
            } else {
                // On failure no view is changed; only the server message is shown.
                Toast.makeText(PurseEARActivity.this, summaryResult.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }

}

/*
 * Drives step three of a multi-step creation flow, where the user manages up to five rows of
 * return entries, each holding a quota, a money amount and a content text. On creation it loads
 * the current entries through WishService on a background executor. setUI then shows filled rows
 * as read-only, adds one blank row for a new entry, and hides the rest. Each row's main button
 * acts according to its own label: it submits a new entry, unlocks the fields for editing, or
 * submits the edit, while a second per-row button sends type 2 for that row's id. Every click
 * copies its payload into the shared fields type, id, money, count and quota before starting
 * SubmitWish, which reads them on a worker thread and, on success, reloads the entries so setUI
 * redraws every row.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrazo.thu.R;
import com.fenrazo.thu.model.WishEditStatus;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.service.WishService;
import com.fenrazo.thu.utils.Result;

/**
 * 创建心愿Step3
 */
public class CreateDonateStep3Activity extends Activity implements View.OnClickListener{

    //组件
    private Button btnBack;
    private TextView nextStep;

    /**
     * Row containers: ll_0n is page row n, which shows entry n-1 of wishEditStatus.returns, and
     * setUI hides it when the row lies past the blank entry row.
     */
    private LinearLayout ll_01,ll_02,ll_03,ll_04,ll_05;
    /**
     * For each row n, tv_0n holds the quota, tv_1n the money and tv_2n the content text, matching
     * the editquota, editmoney and editcontent layout ids.
     */
    private EditText tv_01,tv_02,tv_03,tv_04,tv_05,tv_11,tv_12,tv_13,tv_14,tv_15,tv_21,tv_22,tv_23,tv_24,tv_25;
    /**
     * bt_0n is row n's main button, and its label ("提交", "编辑" or "完成") selects what onClick does;
     * bt_1n sends type 2 for the row's stored id and is shown only on filled rows that are not
     * being edited.
     */
    private Button  bt_01,bt_02,bt_03,bt_04,bt_05,bt_11,bt_12,bt_13,bt_14,bt_15;
    /**
     * Last successful load result; it is null until the first WishEditState finishes and is
     * replaced on each reload after a successful submit.
     */
    private WishEditStatus wishEditStatus;
    /**
     * Request payload that onClick fills and SubmitWish.doInBackground reads later; id is null for
     * a new entry, and count takes the content field's text.
     */
    private String id,quota,money,count;
    /**
     * Operation code for SubmitWish: 0 on a new-entry submit, 1 on an edit submit, and 2 from the
     * bt_1n buttons, which set only this and id.
     */
    private int type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_donate_step3);
        // Keeps the soft keyboard closed when the screen opens, even though the blank entry row
        // has focusable fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
        nextStep = (TextView) findViewById(R.id.textnext);
        nextStep.setOnClickListener(this);

        ll_01=(LinearLayout) findViewById(R.id.ll_01);
        ll_02=(LinearLayout) findViewById(R.id.ll_02);
        ll_03=(LinearLayout) findViewById(R.id.ll_03);
        ll_04=(LinearLayout) findViewById(R.id.ll_04);
        ll_05=(LinearLayout) findViewById(R.id.ll_05);
        tv_01 = (EditText) findViewById(R.id.editquota1);
        tv_02 = (EditText) findViewById(R.id.editquota2);
        tv_03 = (EditText) findViewById(R.id.editquota3);
        tv_04 = (EditText) findViewById(R.id.editquota4);
        tv_05 = (EditText) findViewById(R.id.editquota5);
        tv_11 = (EditText) findViewById(R.id.editmoney1);
        tv_12 = (EditText) findViewById(R.id.editmoney2);
        tv_13 = (EditText) findViewById(R.id.editmoney3);
        tv_14 = (EditText) findViewById(R.id.editmoney4);
        tv_15 = (EditText) findViewById(R.id.editmoney5);
        tv_21 = (EditText) findViewById(R.id.editcontent1);
        tv_22 = (EditText) findViewById(R.id.editcontent2);
        tv_23 = (EditText) findViewById(R.id.editcontent3);
        tv_24 = (EditText) findViewById(R.id.editcontent4);
        tv_25 = (EditText) findViewById(R.id.editcontent5);

        bt_01=(Button)findViewById(R.id.btntodo1);
        bt_02=(Button)findViewById(R.id.btntodo2);
        bt_03=(Button)findViewById(R.id.btntodo3);
        bt_04=(Button)findViewById(R.id.btntodo4);
        bt_05=(Button)findViewById(R.id.btntodo5);

        bt_01.setOnClickListener(this);
        bt_02.setOnClickListener(this);
        bt_03.setOnClickListener(this);
        bt_04.setOnClickListener(this);
        bt_05.setOnClickListener(this);

        bt_11=(Button)findViewById(R.id.btntodo11);
        bt_12=(Button)findViewById(R.id.btntodo12);
        bt_13=(Button)findViewById(R.id.btntodo13);
        bt_14=(Button)findViewById(R.id.btntodo14);
        bt_15=(Button)findViewById(R.id.btntodo15);
        bt_11.setOnClickListener(this);
        bt_12.setOnClickListener(this);
        bt_13.setOnClickListener(this);
        bt_14.setOnClickListener(this);
        bt_15.setOnClickListener(this);

        // Loads the current entries. setUI runs only in onPostExecute, so the rows show their
        // layout defaults until the load returns.
        new WishEditState().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            // Back returns to step two and finishes this activity, so a later visit to step three
            // recreates it and reloads the entries.
            case R.id.btnBack:
                intent = new Intent(this, CreateDonateStep2Activity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.textnext:
                // Allows moving on only when at least one entry is in the loaded list. This checks
                // returns.size(), not gettotal(), and it also blocks while the first load is
                // pending or has failed.
                if(wishEditStatus == null || wishEditStatus.returns == null || wishEditStatus.returns.size() < 1)
                    Toast.makeText(getApplicationContext(), "请最少设置一个有效回报信息", Toast.LENGTH_SHORT).show();
                else {
                    intent = new Intent(this, CreateDonateStep4Activity.class);
                    startActivity(intent);
                    finish();
                }
                break;

            case R.id.btntodo1:
                // The label set by setUI or by the edit branch serves as the row's state, so the
                // three branches exclude each other and any other label does nothing.
                if (bt_01.getText() != null && bt_01.getText().equals("提交"))
                {
                    //新增提交

                    type=0;
                    id=null;
                    // The texts are copied into the shared fields now. SubmitWish reads those
                    // fields when its doInBackground runs, so a later click before that point
                    // changes what it sends.
                    money=tv_11.getText().toString();
                    count=tv_21.getText().toString();
                    quota=tv_01.getText().toString();
                    new SubmitWish().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                else if (bt_01.getText() != null && bt_01.getText().equals("编辑"))
                {
                    //进入编辑
                    tv_01.setFocusable(true);
                    // Both calls are needed because setUI locked these fields with
                    // setFocusable(false), which on Android also clears focus in touch mode;
                    // setFocusable(true) alone would not let a tap edit them again.
                    tv_01.setFocusableInTouchMode(true);
                    tv_11.setFocusable(true);
                    tv_11.setFocusableInTouchMode(true);
                    tv_21.setFocusable(true);
                    tv_21.setFocusableInTouchMode(true);
                    // Switching the label to "完成" makes the next click take the edit-submit branch
                    // below, and the type-2 button stays hidden while the row is being edited.
                    bt_01.setText("完成");
                    bt_11.setVisibility(View.GONE);
                }
                else if (bt_01.getText() != null && bt_01.getText().equals("完成"))
                {
                    //编辑提交
                    type=1;
                    // Row 1 maps to index 0 of returns. setUI labels the row "编辑" only when that
                    // entry exists in the loaded list.
                    id=wishEditStatus.returns.get(0).getid();
                    money=tv_11.getText().toString();
                    count=tv_21.getText().toString();
                    quota=tv_01.getText().toString();
                    new SubmitWish().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                break;
            case R.id.btntodo11:
                // Only type and id are set here; money, count and quota keep whatever the previous
                // click stored, and SubmitWish sends them as well.
                type=2;
                // The id comes from the entry this row shows, which relies on setUI having made
                // bt_11 visible only after loading at least one entry.
                id=wishEditStatus.returns.get(0).getid();
                new SubmitWish().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            case R.id.btntodo2:
                if (bt_02.getText() != null && bt_02.getText().equals("提交"))
                {
                    //新增提交

                    type=0;
                    id=null;
                    money=tv_12.getText().toString();
                    count=tv_22.getText().toString();
                    quota=tv_02.getText().toString();
                    new SubmitWish().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                else if (bt_02.getText() != null && bt_02.getText().equals("编辑"))
                {
                    //进入编辑
                    tv_02.setFocusable(true);
                    tv_02.setFocusableInTouchMode(true);
                    tv_12.setFocusable(true);
                    tv_12.setFocusableInTouchMode(true);
                    tv_22.setFocusable(true);
                    tv_22.setFocusableInTouchMode(true);
                    bt_12.setVisibility(View.GONE);
                    bt_02.setText("完成");
                }
                else if (bt_02.getText() != null && bt_02.getText().equals("完成"))
                {
                    //编辑提交
                    type=1;
                    // Row 2 edits entry index 1, following the same row n to index n-1 mapping as
                    // row 1.
                    id=wishEditStatus.returns.get(1).getid();
                    money=tv_12.getText().toString();
                    count=tv_22.getText().toString();
                    quota=tv_02.getText().toString();
                    new SubmitWish().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                break;
            case R.id.btntodo12:
                type=2;
                // Same type-2 request as row 1, for entry index 1.
                id=wishEditStatus.returns.get(1).getid();
                new SubmitWish().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            case R.id.btntodo3:
                if (bt_03.getText() != null && bt_03.getText().equals("提交"))
                {
                    //新增提交
                    type=0;
                    id=null;
                    money=tv_13.getText().toString();
                    count=tv_23.getText().toString();
                    quota=tv_03.getText().toString();
                    new SubmitWish().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                else if (bt_03.getText() != null && bt_03.getText().equals("编辑"))
                {
                    //进入编辑
                    tv_03.setFocusable(true);
                    tv_03.setFocusableInTouchMode(true);
                    tv_13.setFocusable(true);
                    tv_13.setFocusableInTouchMode(true);
                    tv_23.setFocusable(true);
                    tv_23.setFocusableInTouchMode(true);
                    bt_13.setVisibility(View.GONE);
                    bt_03.setText("完成");
                }
                else if (bt_03.getText() != null && bt_03.getText().equals("完成"))
                {
                    //编辑提交
                    type=1;
                    // Row 3 edits entry index 2.
                    id=wishEditStatus.returns.get(2).getid();
                    money=tv_13.getText().toString();
                    count=tv_23.getText().toString();
                    quota=tv_03.getText().toString();
                    new SubmitWish().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                break;
            case R.id.btntodo13:
                type=2;
                // Row 3's type-2 request uses entry index 2.
                id=wishEditStatus.returns.get(2).getid();
                new SubmitWish().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            case R.id.btntodo4:
            if (bt_04.getText() != null && bt_04.getText().equals("提交"))
            {
                //新增提交
                type=0;
                id=null;
                money=tv_14.getText().toString();
                count=tv_24.getText().toString();
                quota=tv_04.getText().toString();
                new SubmitWish().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            else if (bt_04.getText() != null && bt_04.getText().equals("编辑"))
            {
                //进入编辑
                tv_04.setFocusable(true);
                tv_04.setFocusableInTouchMode(true);
                tv_14.setFocusable(true);
                tv_14.setFocusableInTouchMode(true);
                tv_24.setFocusable(true);
                tv_24.setFocusableInTouchMode(true);
                bt_14.setVisibility(View.GONE);
                bt_04.setText("完成");
            }
            else if (bt_04.getText() != null && bt_04.getText().equals("完成"))
            {
                //编辑提交
                type=1;
                // Row 4 edits entry index 3.
                id=wishEditStatus.returns.get(3).getid();
                money=tv_14.getText().toString();
                count=tv_24.getText().toString();
                quota=tv_04.getText().toString();
                new SubmitWish().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            break;
            case R.id.btntodo14:
            type=2;
            // Row 4's type-2 request uses entry index 3.
            id=wishEditStatus.returns.get(3).getid();
            new SubmitWish().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            break;
            case R.id.btntodo5:
            if (bt_05.getText() != null && bt_05.getText().equals("提交"))
            {
                //新增提交
                type=0;
                id=null;
                money=tv_15.getText().toString();
                count=tv_25.getText().toString();
                quota=tv_05.getText().toString();
                new SubmitWish().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            else if (bt_05.getText() != null && bt_05.getText().equals("编辑"))
            {
                //进入编辑
                tv_05.setFocusable(true);
                tv_05.setFocusableInTouchMode(true);
                tv_15.setFocusable(true);
                tv_15.setFocusableInTouchMode(true);
                tv_25.setFocusable(true);
                tv_25.setFocusableInTouchMode(true);
                bt_15.setVisibility(View.GONE);
                bt_05.setText("完成");
            }
            else if (bt_05.getText() != null && bt_05.getText().equals("完成"))
            {
                //编辑提交
                type=1;
                // Row 5 edits entry index 4, the last entry the page can show.
                id=wishEditStatus.returns.get(4).getid();
                money=tv_15.getText().toString();
                count=tv_25.getText().toString();
                quota=tv_05.getText().toString();
                new SubmitWish().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            break;
            case R.id.btntodo15:
            type=2;
            // Row 5's type-2 request uses entry index 4.
            id=wishEditStatus.returns.get(4).getid();
            new SubmitWish().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            break;
    }
    }
    /**
     * Rebuilds all five rows from wishEditStatus, which must be non-null. It runs after every
     * successful load, so any row left in edit mode returns to its read-only or blank state.
     */
    public void setUI()
    {
        //根据wishEditStatus中返回的个数来设置页面中的元素是否可见和是否可编辑
        int count=0;
        if(wishEditStatus.gettotal()!=null)
        {
            // gettotal() is a string: a non-numeric value makes parseInt throw
            // NumberFormatException, and a null total leaves count at 0.
            count=Integer.parseInt(wishEditStatus.gettotal());
        }
        // Rows below count show entries, the row at count is the single blank entry row, and later
        // rows are hidden. For example, total "2" fills rows 1 and 2, leaves row 3 blank with
        // "提交", and hides rows 4 and 5, while total "0" or null shows only a blank row 1.
        for (int i=0;i<5;i++)
        {
            if(i==0)
            {
                // Reading returns.get(i) for each i below count requires the list to hold at least
                // count entries; otherwise get throws IndexOutOfBoundsException.
                if(i<count)
                {
                    //0对应页面的1行
                    ll_01.setVisibility(View.VISIBLE);
                    tv_01.setText(wishEditStatus.returns.get(i).getquota());
                    // setFocusable(false) keeps the loaded values read-only until the row's "编辑"
                    // click turns focus back on.
                    tv_01.setFocusable(false);
                    tv_11.setText(wishEditStatus.returns.get(i).getmoney());
                    tv_11.setFocusable(false);
                    tv_21.setText(wishEditStatus.returns.get(i).getcontent());
                    tv_21.setFocusable(false);
                    bt_01.setText("编辑");
                    bt_11.setVisibility(View.VISIBLE);
                }
                else if(i==count)
                {
                    //为最后一行 编辑状态
                    ll_01.setVisibility(View.VISIBLE);
                    tv_01.setFocusable(true);
                    tv_11.setFocusable(true);
                    tv_21.setFocusable(true);
                    tv_01.setFocusableInTouchMode(true);
                    tv_11.setFocusableInTouchMode(true);
                    tv_21.setFocusableInTouchMode(true);
                    // The blank row is cleared so that text typed before a successful submit does
                    // not remain after the reload.
                    tv_01.setText("");
                    tv_11.setText("");
                    tv_21.setText("");
                    // Hiding bt_11 here means the type-2 request is never offered for a row that
                    // has no stored id.
                    bt_01.setText("提交");
                    bt_11.setVisibility(View.GONE);
                }else
                {
                    // Hidden rows keep their old texts and labels; a row becomes visible again
                    // only when a later reload brings count up to its index.
                    ll_01.setVisibility(View.GONE);
                }
            }
            if(i==1)
            {
                if(i<count)
                {
                    //1对应页面的2行
                    ll_02.setVisibility(View.VISIBLE);
                    tv_02.setText(wishEditStatus.returns.get(i).getquota());
                    tv_02.setFocusable(false);
                    tv_12.setText(wishEditStatus.returns.get(i).getmoney());
                    tv_12.setFocusable(false);
                    tv_22.setText(wishEditStatus.returns.get(i).getcontent());
                    tv_22.setFocusable(false);
                    bt_02.setText("编辑");
                    bt_12.setVisibility(View.VISIBLE);
                }
                else if(i==count)
                {
                    //为最后一行 编辑状态
                    ll_02.setVisibility(View.VISIBLE);
                    tv_02.setFocusable(true);
                    tv_12.setFocusable(true);
                    tv_22.setFocusable(true);
                    tv_02.setFocusableInTouchMode(true);
                    tv_12.setFocusableInTouchMode(true);
                    tv_22.setFocusableInTouchMode(true);
                    tv_02.setText("");
                    tv_12.setText("");
                    tv_22.setText("");
                    bt_02.setText("提交");
                    bt_12.setVisibility(View.GONE);
                }else
                {
                    ll_02.setVisibility(View.GONE);
                }
            }
            if(i==2)
            {
                if(i<count)
                {
                    //2对应页面的3行
                    ll_03.setVisibility(View.VISIBLE);
                    tv_03.setText(wishEditStatus.returns.get(i).getquota());
                    tv_03.setFocusable(false);
                    tv_13.setText(wishEditStatus.returns.get(i).getmoney());
                    tv_13.setFocusable(false);
                    tv_23.setText(wishEditStatus.returns.get(i).getcontent());
                    tv_23.setFocusable(false);
                    bt_03.setText("编辑");
                    bt_13.setVisibility(View.VISIBLE);
                }
                else if(i==count)
                {
                    //为最后一行 编辑状态
                    ll_03.setVisibility(View.VISIBLE);
                    tv_03.setFocusable(true);
                    tv_13.setFocusable(true);
                    tv_23.setFocusable(true);
                    tv_03.setFocusableInTouchMode(true);
                    tv_13.setFocusableInTouchMode(true);
                    tv_23.setFocusableInTouchMode(true);
                    tv_03.setText("");
                    tv_13.setText("");
                    tv_23.setText("");
                    bt_03.setText("提交");
                    bt_13.setVisibility(View.GONE);
                }else
                {
                    ll_03.setVisibility(View.GONE);
                }
            }if(i==3)
            {
                if(i<count)
                {
                    //3对应页面的4行
                    ll_04.setVisibility(View.VISIBLE);
                    tv_04.setText(wishEditStatus.returns.get(i).getquota());
                    tv_04.setFocusable(false);
                    tv_14.setText(wishEditStatus.returns.get(i).getmoney());
                    tv_14.setFocusable(false);
                    tv_24.setText(wishEditStatus.returns.get(i).getcontent());
                    tv_24.setFocusable(false);
                    bt_04.setText("编辑");
                    bt_14.setVisibility(View.VISIBLE);
                }
                else if(i==count)
                {
                    //为最后一行 编辑状态
                    ll_04.setVisibility(View.VISIBLE);
                    tv_04.setFocusable(true);
                    tv_14.setFocusable(true);
                    tv_24.setFocusable(true);
                    tv_04.setFocusableInTouchMode(true);
                    tv_14.setFocusableInTouchMode(true);
                    tv_24.setFocusableInTouchMode(true);
                    tv_04.setText("");
                    tv_14.setText("");
                    tv_24.setText("");
                    bt_04.setText("提交");
                    bt_14.setVisibility(View.GONE);
                }else
                {
                    ll_04.setVisibility(View.GONE);
                }
            }
            if(i==4)
            {
                // Row 5 is the last row, so with a total of 5 or more no blank entry row appears
                // and no new entry can be added on this page.
                if(i<count)
                {
                    //4对应页面的5行
                    ll_05.setVisibility(View.VISIBLE);
                    tv_05.setText(wishEditStatus.returns.get(i).getquota());
                    tv_05.setFocusable(false);
                    tv_15.setText(wishEditStatus.returns.get(i).getmoney());
                    tv_15.setFocusable(false);
                    tv_25.setText(wishEditStatus.returns.get(i).getcontent());
                    tv_25.setFocusable(false);
                    bt_05.setText("编辑");
                    bt_15.setVisibility(View.VISIBLE);
                }
                else if(i==count)
                {
                    //为最后一行 编辑状态
                    ll_05.setVisibility(View.VISIBLE);
                    tv_05.setFocusable(true);
                    tv_15.setFocusable(true);
                    tv_25.setFocusable(true);
                    tv_05.setFocusableInTouchMode(true);
                    tv_15.setFocusableInTouchMode(true);
                    tv_25.setFocusableInTouchMode(true);
                    tv_05.setText("");
                    tv_15.setText("");
                    tv_25.setText("");
                    bt_05.setText("提交");
                    bt_15.setVisibility(View.GONE);
                }else
                {
                    ll_05.setVisibility(View.GONE);
                }
            }
        }
    }
    //手机自带返回键：
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按返回键回到第二步
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Goes back to step two, as the on-screen back button does; calling finish() first
            // still lets the new activity start, because finish only schedules this one to close.
            Intent intent = new Intent(this, CreateDonateStep2Activity.class);
            finish();
            startActivity(intent);
        }
        // The key is still passed to the superclass, so the platform's own back handling also sees
        // it.
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Fetches the current user's entries off the UI thread; the result reaches setUI only through
     * onPostExecute.
     */
    class WishEditState extends AsyncTask<String, Void, Result<WishEditStatus>> {
        @Override
        protected Result<WishEditStatus> doInBackground(String... params) {
            // Sends the same literal "3" that SubmitWish passes, so loading and submitting address
            // the same set of entries.
            return WishService.getWishEditStatus(LocalUserService.getUid(), "3");
        }

        @Override
        protected void onPostExecute(Result<WishEditStatus> result) {
            super.onPostExecute(result);
            // On failure wishEditStatus keeps its previous value, so the rows still show the last
            // successful load, or the layout defaults if the first load fails.
            if (result.isSuccess()) {
                wishEditStatus = result.getReturnObj();
                setUI();
            } else {
                Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Sends one type 0, 1 or 2 request built from the shared payload fields, then refreshes the
     * page.
     */
    class SubmitWish extends AsyncTask<String, Void, Result<Void>> {
        @Override
        protected Result<Void> doInBackground(String... params) {
            // The fields are read here on a worker thread. Because THREAD_POOL_EXECUTOR lets
            // several SubmitWish tasks run at once, each task reads the fields as they stand when
            // it starts.
            return WishService.submitWishEditStatus3(LocalUserService.getUid(), "3",type,id,money,count,quota);
        }

        @Override
        protected void onPostExecute(Result<Void> result) {
            super.onPostExecute(result);
            if (result.isSuccess()) {
                Toast.makeText(getApplicationContext(), "操作成功", Toast.LENGTH_SHORT).show();
                // A successful submit triggers a reload, and setUI then turns the submitted row
                // read-only and opens the next blank row.
                new WishEditState().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                // On failure the page is not reloaded, so a row in edit mode stays editable,
                // keeping its "完成" label and the typed text for another try.
                Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }

}

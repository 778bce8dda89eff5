/*
 * Shows a monthly sign-in calendar in a dialog and lets the user sign in for today through two
 * HTTP endpoints. On show, initSignLogs recomputes the calendar fields from DateUtils and, if no
 * log is held, signLogs requests the previous month's log and then chains a second request without
 * a month, collecting both into sign_list before sorting and rendering it. SignInAdapter draws
 * weekday labels plus 42 day cells, deriving each cell's date from its position and the shared
 * calendar fields, and toggles the sign-in button as it renders. The button calls the listener and
 * signIn; failures toast, clear state and close.
 */
package com.fenrazo.thu.ui.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.utils.DateUtils;
import com.fenrazo.thu.utils.NewHttpUtils;
import com.fenrazo.thu.utils.ViewSetting;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 签到Dialog
 */
public class SignInDialog extends AlertDialog {

    private RelativeLayout sign_in_layout;

    private TextView sign_in_title;

    private GridView sign_in_table;

    private Button sign_in_cancle, sign_in_ok;

    private LinearLayout text_layout;

    private TextView sign_in_number, text1, text2;

    // 签到列表Adapter
    private SignInAdapter signInAdapter;

    // 事件监听器
    private OnSignInDialogListener signInDialogListener;

    /**
     * Log entries gathered from both signLogs responses; null means nothing has been loaded yet,
     * which is what makes initSignLogs issue a new request.
     */
    private List<SignInEntity> sign_list;

    private Context context;
    private NewHttpUtils newHttp;

    public interface OnSignInDialogListener {
        void sign();
    }

    // 月份，上一个月份，上一个月份总天数,前几天被空出，月份总天数
    private int month, previous_month, previous_month_day, previous_month_day_count, month_end_day;

    // 月份天数，下一个月份天数
    private int month_day = 1, next_month_day = 1;

    /**
     * Free-ticket total shown in sign_in_number; each log response overwrites it with its own
     * total_free_count, so the chained second response wins, and signIn adds the newly granted
     * tickets to it.
     */
    private int total_free_count = 0;

    private int to = 0;

    public SignInDialog(NewHttpUtils newHttp, Context context, OnSignInDialogListener signInDialogListener) {
        super(context, R.style.Idoukoudialog);
        this.context = context;
        this.signInDialogListener = signInDialogListener;
        this.newHttp=newHttp;
        // Touches outside the dialog are ignored, so it closes only through the cancel button,
        // dismiss calls in this class, or the default back-key cancel.
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be looked up before any setter below runs; setSignInTitle, setSignInNumber
        // and the button-state methods all skip their work while their view is still null.
        setContentView(R.layout.sign_in_layout);
        sign_in_layout = (RelativeLayout) findViewById(R.id.sign_in_layout);
        sign_in_title = (TextView) findViewById(R.id.sign_in_title);
        sign_in_table = (GridView) findViewById(R.id.sign_in_table);
        sign_in_cancle = (Button) findViewById(R.id.sign_in_cancle);
        sign_in_ok = (Button) findViewById(R.id.sign_in_ok);
        text_layout = (LinearLayout) findViewById(R.id.text_layout);
        sign_in_number = (TextView) findViewById(R.id.sign_in_number);
        text1 = (TextView) findViewById(R.id.text1);
        text2 = (TextView) findViewById(R.id.text2);

        // sign_in_layout
        ViewSetting.setViewSize(sign_in_layout, 790, 600);
        ViewSetting.setViewTopMargin(sign_in_title, 30, 1);
        ViewSetting.setViewButtomMargin(sign_in_title, 30, 1);
        ViewSetting.setViewLeftMargin(sign_in_table, 20, 1);
        ViewSetting.setViewRightMargin(sign_in_table, 20, 1);
        ViewSetting.setViewSize(sign_in_cancle, 60, 260);
        ViewSetting.setViewTopMargin(sign_in_cancle, 30, 2);
        ViewSetting.setViewLeftMargin(sign_in_cancle, 20, 2);
        ViewSetting.setViewSize(sign_in_ok, 60, 260);
        ViewSetting.setViewTopMargin(sign_in_ok, 30, 2);
        ViewSetting.setViewRightMargin(sign_in_ok, 20, 2);
        ViewSetting.setViewLeftMargin(sign_in_ok, 35, 2);
        ViewSetting.setViewTopMargin(text_layout, 20, 1);
        ViewSetting.setViewButtomMargin(text_layout, 30, 1);
        ViewSetting.setTextSize(sign_in_number, 24);
        ViewSetting.setTextSize(text1, 24);
        ViewSetting.setTextSize(text2, 24);
        setSignInTitle(DateUtils.getYear() + "年" + DateUtils.getMonth() + "月");
        // The sign-in button starts disabled and grey; only the end of signLogs, the adapter's
        // rendering or signIn change it, so the user cannot sign in before the log has loaded.
        setSignInLoding();
        signInAdapter = new SignInAdapter();
        sign_in_table.setAdapter(signInAdapter);
        // Has to follow setAdapter, because seGridViewSize returns without sizing when the grid
        // has no adapter.
        seGridViewSize(sign_in_table);
        sign_in_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                SignInDialog.this.dismiss();
            }
        });
        sign_in_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is told first, and signIn then runs whether or not a listener was
                // given.
                if (signInDialogListener != null) {
                    signInDialogListener.sign();
                } 
                signIn();
            }
        });
        // Usually a second call after show() has already run initSignLogs; it fetches again only
        // if sign_list is still null because the first reply has not arrived.
        initSignLogs();
        refreshAdapter();
        setSignInNumber(total_free_count);
    }

    @Override
    public void dismiss() {
        // Guards repeated closes: faledLoading and the signIn callbacks can call dismiss after the
        // dialog has already gone.
        if (isShowing()) {
            super.dismiss();
        }
    }

    /**
     * Pushes sign_list into the adapter only when it is a different instance; because signLogs
     * fills the same list in place, later calls with that list neither re-set nor notify, so
     * signIn notifies the adapter itself.
     */
    public void refreshAdapter() {
        if (sign_list != null && signInAdapter != null) {
            if (sign_list != signInAdapter.getList()) {
                signInAdapter.setList(sign_list);
                signInAdapter.notifyDataSetChanged();
            }
        }
    }

    private void initMonthAndPreviousMonth() {
        // 当前月份
        month = DateUtils.getMonth();
        // January has no month 0, so the previous month wraps to December.
        if (month == 1) {
            previous_month = 12; // 12月
        } else {
            previous_month = month - 1;
        }
    }

    /**
     * @Description 初始化上个月被空出来的天数.在空出来的位置填上上个月的最后几天。
     */
    public void initPreviousMonthDayCount() {
        // The result is used as the number of leading grid cells taken by the previous month's
        // last days; values 0 to 6 are copied unchanged, and any other value leaves the earlier
        // count in place.
        int day = DateUtils.getFirstDayIsToday();
        switch (day) {
        case 0:
            previous_month_day_count = 0;
            break;
        case 1:
            previous_month_day_count = 1;
            break;
        case 2:
            previous_month_day_count = 2;
            break;
        case 3:
            previous_month_day_count = 3;
            break;
        case 4:
            previous_month_day_count = 4;
            break;
        case 5:
            previous_month_day_count = 5;
            break;
        case 6:
            previous_month_day_count = 6;
            break;
        }
    }

    // 回到该月第一天
    public void resetDayAll() {
        // Recomputes every calendar field from the current date, so a dialog kept across a month
        // change draws the new month; the month_day and next_month_day fields are reset here,
        // though the adapter derives its own values per cell.
        month_day = 1;
        next_month_day = 1;
        initMonthAndPreviousMonth();
        initPreviousMonthDayCount();
        initPreviousMonthDay();
        initMonthEndDay();
    }

    // 初始化上个月的最后天数。
    public void initPreviousMonthDay() {
        int[] dates = DateUtils.getYYMMDD(DateUtils.getPreviousMonthEnd());
        // The day part of the previous month's last date, which is that month's length, e.g. 30
        // when it ends on the 30th; the adapter counts back from it to fill the leading cells.
        previous_month_day = dates[2];
    }

    // 初始化当前月份的最后一天。
    public void initMonthEndDay() {
        int[] dates = DateUtils.getYYMMDD(DateUtils.getMonthEndDay());
        // Day part of the current month's last date, e.g. 31; cells past it show next-month days.
        month_end_day = dates[2];
    }

    public void initSignLogs() {
        // Recalculated on every call, even when a held log means no request is made.
        resetDayAll();
        to = 0;
        if (sign_list == null) {
            // The month parameter is the current year joined to the current month minus one, so in
            // month 3 the string ends in "-2"; a non-null month also marks this as the first of
            // the two chained requests.
            signLogs(DateUtils.getYear() + "-" + (DateUtils.getMonth() - 1));
        }
    }

    public void signInListClear() {
        if (sign_list != null) {
            sign_list.clear();
            // Setting the list to null is what lets the next initSignLogs fetch again.
            sign_list = null;
        }
        to = 0;
        total_free_count = 0;
        if (signInAdapter != null) {
            // The adapter keeps its own reference to the list, so it is detached and redrawn as
            // empty as well.
            signInAdapter.setList(null);
            signInAdapter.notifyDataSetChanged();
        }
    }

    public int getTotal_free_count() {
        return total_free_count;
    }

    public void setTotal_free_count(int total_free_count) {
        this.total_free_count = total_free_count;
    }

    private void seGridViewSize(GridView sign_in_table2) {
        // Gives the grid a fixed height equal to all rows stacked, so it does not scroll inside
        // the dialog.
        ListAdapter gridAdapter = sign_in_table2.getAdapter();
        if (gridAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int col = 7;
        // Measures one item per row by stepping through every seventh position; with 49 items it
        // measures positions 0, 7 and so on up to 42, seven rows in all. measure(0, 0) passes
        // UNSPECIFIED for both dimensions, so each item reports its natural height.
        for (int i = 0; i < gridAdapter.getCount(); i += col) {
            View listItem = gridAdapter.getView(i, null, sign_in_table2);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = sign_in_table2.getLayoutParams();
        params.height = totalHeight;
        sign_in_table2.setLayoutParams(params);
    }

    public void setSignInTitle(String title) {
        if (sign_in_title != null) {
            sign_in_title.setText(title);
        }
    }

    public void setSignInNumber(int number) {
        if (sign_in_number != null) {
            sign_in_number.setText("" + number);
        }
    }

    @SuppressLint("ResourceAsColor")
    public void setSignInOK() {
        if (sign_in_ok != null) {
            // Final state after today's sign-in is known: grey text and background, and neither
            // clickable nor focusable.
            sign_in_ok.setText("您已经签到");
            sign_in_ok.setTextColor(context.getResources().getColor(R.color.dark_gray));
            sign_in_ok.setBackgroundResource(R.drawable.sign_btn_background_false);
            sign_in_ok.setClickable(false);
            sign_in_ok.setFocusable(false);
        }
    }

    @SuppressLint("ResourceAsColor")
    public void setSignInLoding() {
        if (sign_in_ok != null) {
            // Same disabled look as the signed-in state, but with waiting text; used while the log
            // is loading.
            sign_in_ok.setText("请稍等...");
            sign_in_ok.setTextColor(context.getResources().getColor(R.color.dark_gray));
            sign_in_ok.setBackgroundResource(R.drawable.sign_btn_background_false);
            sign_in_ok.setClickable(false);
            sign_in_ok.setFocusable(false);
        }
    }

    @SuppressLint({ "ResourceAsColor", "NewApi" })
    public void setSignInNO() {
        if (sign_in_ok != null) {
            sign_in_ok.setText("签到");
            sign_in_ok.setTextColor(context.getResources().getColorStateList(R.drawable.fenrazo_ok_btn_text_color));
            // Restores the normal colour selector and background and re-enables clicks;
            // View.setBackground needs API 16, hence the NewApi suppression.
            sign_in_ok.setBackground(context.getResources().getDrawable(R.drawable.fenrazo_ok_btn_background));
            sign_in_ok.setClickable(true);
            sign_in_ok.setFocusable(true);
        }
    }

    public void signLogs(final String month) {
        // Clears the shared HttpUtils response cache before every log request so neither chained
        // request is answered from cache.
        HttpUtils.sHttpCache.clear();
        Map<String, String> params = new HashMap<String, String>();
        params.put("current_uid", LocalUserService.getUid());
        params.put("month",month );
        LogUtils.e("month:"+month);
        newHttp.getSecurityString(300, params, 
                String.format("http://api.signin.example:8080/bin/sign_in/%s/log", LocalUserService.getUid()), new NewHttpUtils.onReuslt<String>() {

            @SuppressLint("SimpleDateFormat")
            @Override
            public void onSuccess(String result) {
                LogUtils.e("result:"+result);
                if (result != null && !result.equals("")) {
                    // Only the first, month-bearing request creates the list; the chained call
                    // reuses it.
                    if (sign_list == null) {
                        if (month != null) {
                            sign_list = new ArrayList<SignInEntity>();
                        }
                    }
                    try {
                        JSONObject object = new JSONObject(result);
                        // optInt yields 0 when the key is absent, so a reply without a total
                        // resets the displayed count to 0.
                        total_free_count = object.optInt("total_free_count");
                        // getJSONArray throws when "logs" is missing, which skips the rest of this
                        // branch, including the chained request.
                        JSONArray array = object.getJSONArray("logs");
                        List<SignInEntity> list = new ArrayList<SignInEntity>();
                        for (int i = 0; i < array.length(); i++) {

                            JSONObject jsonObject = array.optJSONObject(i);
                            int signin_date = jsonObject.optInt("signin_date");
                            String ticket_num = jsonObject.optString("ticket_num");
                            list.add(new SignInEntity(signin_date, ticket_num));
                        }
                        if (sign_list != null) {
                            sign_list.addAll(list);
                        }
                        // A non-null month means the previous-month log has just arrived, so the
                        // current log is requested next; only that second reply renders the
                        // calendar and sets the button state.
                        if (month != null) {
                            signLogs(null);
                        } else {
                            // Order matters: calendar fields are recomputed and the list sorted
                            // before the adapter receives it, and the button is decided last from
                            // the complete log.
                            resetDayAll();
                            sortSignList();
                            refreshAdapter();
                            setSignInNumber(SignInDialog.this.total_free_count);
                            // 今天签过了就不能再签，否则可以签到
                            if (isSignInToday()) {
                                setSignInOK();
                            } else {
                                setSignInNO();
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // An empty first reply still moves on to the second request; an empty second
                    // reply is treated as a failed load.
                    if (month != null) {
                        signLogs(null);
                    } else {
                        faledLoading();
                    }
                }
            }

            @Override
            public void onFaild(int errCord, String errMsg) {
                faledLoading();
            }

            @Override
            public void onLoadCatch(String json) {
            }
        });

    }

    // 签到记录里有没有今天
    private boolean isSignInToday() {
        // True when any entry's month and day match today; the year is not compared.
        if (sign_list != null) {
            for (SignInEntity entity : sign_list) {
                if (entity.getMonth() == DateUtils.getMonth() && entity.getDay() == DateUtils.getToday()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void show() {
        // Loads or refreshes the log before the window appears; on first display super.show() also
        // triggers onCreate, which calls initSignLogs again.
        initSignLogs();
        super.show();
    }

     public void signIn() {
         // Without a user id there is no account to sign in for, so nothing is sent and the button
         // is left unchanged.
         if (LocalUserService.getUid() == null || LocalUserService.getUid().equals("")){
             return;
         }
    	Map<String, String> params = new HashMap<String, String>();
    	params.put("current_uid", LocalUserService.getUid());
    	newHttp.getSecurityString(100, params, 
    			String.format("http://api.signin.example:8080/bin/sign_in/%s/sign", LocalUserService.getUid()), new NewHttpUtils.onReuslt<String>() {

    		@SuppressLint("SimpleDateFormat")
    		@Override
    		public void onSuccess(String result) {
    			if (result == null) {
    				faledLoading();
    			} else {
    				try {
    					JSONObject object = new JSONObject(result);
    					String current_ticket = object.optString("current_ticket");
    					String next_ticket = object.optString("next_ticket");
    					// Both ticket fields must be present and non-empty; otherwise the reply is
    					// treated as rejected and the toast hints that the device clock may be
    					// off.
    					if ( current_ticket != null && !current_ticket.equals("")
    							&& next_ticket != null && !next_ticket.equals("")) {
    						// A current_ticket of "0" means nothing was granted, so no reward
    						// dialog is shown, but the day is still recorded below and this dialog
    						// stays open.
    						if (!current_ticket.equals("0")) {
    							SignInHomeOKDialog okDialog = new SignInHomeOKDialog(context, current_ticket, next_ticket);
    							okDialog.show();
    							SignInDialog.this.dismiss();
    						} 
    						// Records today locally from the device clock in seconds so the grid
    						// shows the mark without another log request.
    						sign_list.add(new SignInEntity((int) (System.currentTimeMillis() / 1000), current_ticket));

    						// Adds the granted count to the running total, e.g. a total of 5 and a
    						// current_ticket of "2" display 7.
    						total_free_count = total_free_count + Integer.parseInt(current_ticket);
    						setSignInNumber(total_free_count);
    						resetDayAll();
    						// Set and notified explicitly because refreshAdapter skips the same
    						// list instance.
    						signInAdapter.setList(sign_list);
    						signInAdapter.notifyDataSetChanged();
    						setSignInOK();
    					} else {
    						FenraZoApp.toast("您的系统时间可能不对");
    						SignInDialog.this.dismiss();
    					}
    				} catch (JSONException e) {
    					e.printStackTrace();
    				}
    			}
    		}

    		@Override
    		public void onFaild(int errCord, String errMsg) {
    			String state = null;
    			try {
    				// errMsg is read as JSON; any parse failure leaves state null, which falls
    				// through to the generic failure path.
    				state = new JSONObject(errMsg).optString("state");
    			} catch (Exception e) {
    			}
    			if ("already_signed_in".equals(state)) {
    				// 今天已在别处签到：提示，并重新读取签到记录
    				FenraZoApp.toast("今天已经签到过了");
    				// Clearing nulls sign_list, so initSignLogs fetches again, and the end of
    				// signLogs then finds today in the log and disables the button.
    				signInListClear();
    				initSignLogs();
    			} else {
    				faledLoading();
    			}
    		}

    		@Override
    		public void onLoadCatch(String json) {
    		}
    	});
    }

    private void faledLoading() {
        // Only acts while visible, so replies arriving after the dialog was closed neither toast
        // nor clear anything.
        if (isShowing()) {
            FenraZoApp.toast("请求超时");
            signInListClear();
            dismiss();
        }
    }

    public void sortSignList() {
        try {
            if (sign_list != null) {
                // Collections.sort requires SignInEntity to be Comparable; an
                // IllegalArgumentException from an inconsistent comparison is swallowed, and
                // loading carries on with the list as it stands.
                Collections.sort(sign_list);
            }
        } catch (IllegalArgumentException e) {
        }
    }

    /**
     * @Description 签到列表Adapter
     */
    private class SignInAdapter extends BaseAdapter {

        private List<SignInEntity> list;

        /**
         * Weekday labels for the first grid row; read from resources once, when onCreate builds
         * the adapter.
         */
        private String[] days = context.getResources().getStringArray(R.array.days);

        public List<SignInEntity> getList() {
            return list;
        }

        public void setList(List<SignInEntity> list) {
            this.list = list;
        }

        public SignInAdapter() {
        }

        @Override
        public int getCount() {
            // One cell per label plus 42 day cells, which is six rows of seven weekdays.
            return days.length + 42; // （days.length + 42）--> 7*7的GridView。days.length--first row is label
        }

        @Override
        public Object getItem(int arg0) {
            // The grid only needs views, so no item objects or stable ids are provided.
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        private class ViewHolder {
            TextView sign_day;

            ImageView sign_flag;
        }

        @SuppressLint({ "NewApi", "ResourceAsColor" })
        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            // Label cells are plain TextViews created fresh each time and never reuse convertView.
            if (position < days.length) {
                TextView label = new TextView(context);
                label.setText(days[position]);
                label.setTextColor(context.getResources().getColor(R.color.black));
                ViewSetting.setTextSize(label, 22);
                return label;
            }

            int cellPosition = position - days.length;
            ViewHolder holder = null;
            // A recycled label TextView has no ViewHolder tag, so a day cell is inflated instead
            // of reusing it.
            if (convertView == null || convertView instanceof TextView) {
                convertView = LayoutInflater.from(context).inflate(R.layout.sign_in_table_item, null);
                holder = new ViewHolder();
                holder.sign_day = (TextView) convertView.findViewById(R.id.sign_day);
                holder.sign_flag = (ImageView) convertView.findViewById(R.id.sign_flag);
                ViewSetting.setTextSize(holder.sign_day, 22);
                ViewSetting.setViewLeftMargin(holder.sign_day, 10, 1);
                ViewSetting.setViewTopMargin(holder.sign_day, 10, 1);
                ViewSetting.setViewSize(holder.sign_flag, 45, 50);
                ViewSetting.setViewRightMargin(holder.sign_flag, 10, 1);
                ViewSetting.setViewButtomMargin(holder.sign_flag, 10, 1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 由位置直接算出本格的日期
            int previous_month_day_count = SignInDialog.this.previous_month_day_count - cellPosition;
            int month_day = cellPosition - SignInDialog.this.previous_month_day_count + 1;
            // Days past the month's end restart at 1, e.g. with 31 days and 3 leading cells, cell
            // 34 is month_day 32 and shows 1.
            int next_month_day = month_day - month_end_day;
            if (previous_month_day_count > 0) {
                holder.sign_day.setTextColor(context.getResources().getColor(R.color.dark_gray));
                holder.sign_day.setText(previous_month_day - previous_month_day_count + 1 + "");
                if (isSignin(previous_month, previous_month_day - previous_month_day_count + 1)) {
                    FenraZoApp.loadPhoto(context, R.drawable.ic_sign_ok, holder.sign_flag);
                    holder.sign_flag.setAlpha(100);
                } else {
                    holder.sign_flag.setImageBitmap(null);
                }
                previous_month_day_count--;
            } else {
                // 如果不是最后一天。继续正常显示
                if (month_day <= month_end_day) {
                    holder.sign_day.setText(month_day + "");
                    holder.sign_day.setTextColor(context.getResources().getColor(R.color.black));

                    // Rendering drives the button: a mark on today disables it, and a mark on
                    // another day re-enables it only when today is not in the log.
                    if (isSignin(SignInDialog.this.month, month_day)) {
                        if (month_day == DateUtils.getToday()) {
                            setSignInOK();
                        } else if (!isSignInToday()) {
                            setSignInNO();
                        }
                        FenraZoApp.loadPhoto(context, R.drawable.ic_sign_ok, holder.sign_flag);
                    } else {
                        holder.sign_flag.setImageBitmap(null);
                    }
                    month_day++;
                } else {
                    // 月末显示将下个月的日期显示出来。（除去最后一天）
                    if (month_day > 1 && month_end_day > 0 && cellPosition < 42) {
                        holder.sign_day.setTextColor(context.getResources().getColor(R.color.dark_gray));
                        holder.sign_day.setText(next_month_day + "");
                        holder.sign_flag.setImageBitmap(null);
                        next_month_day++;
                    }

                }
            }

            // 布局
            if (convertView.getLayoutParams() == null) {
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewSetting.getHeight(82), ViewSetting.getWidth(82));
                convertView.setLayoutParams(layoutParams);
                ViewSetting.setViewSize(convertView, 80, 80);
            }

            // Passed as a one-based position so the modulo and last-row checks line up with the
            // grid's columns and rows.
            setBorder(convertView, position + 1);
            return convertView;
        }

        @SuppressLint("NewApi")
        private void setBorder(View view, int position) {
            // Later checks replace earlier backgrounds, so the final position, which is also a
            // multiple of 7 and in the last row, ends with the last-one border; e.g. with 49
            // items, 43 to 48 get the bottom border and 49 the last-one border.
            if (position % 7 == 0) {
                // 每一个的右边
                view.setBackground(context.getResources().getDrawable(R.drawable.sign_table_border_right));
            }

            if (position > (getCount() - 7)) {
                // 最后一行底部
                view.setBackground(context.getResources().getDrawable(R.drawable.sign_table_border_bottom));
            }

            if (position == getCount()) {
                // "the last one"
                view.setBackground(context.getResources().getDrawable(R.drawable.sign_table_border_lastone));
            }

        }

        /**
         * Linear search matching on month and day only; it also records the matching index in the
         * outer field.
         */
        public boolean isSignin(int month, int month_day) {
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getMonth() == month && list.get(i).getDay() == month_day) {
                        to = i;
                        return true;
                    }
                }
                return false;
            }
            return false;
        }

    }
}
